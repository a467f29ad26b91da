/*
 * Turns each Paste in the history list into a two-line row. The top line shows the title, or a
 * placeholder, followed by the language's display name. The bottom line shows the paste URL in
 * italics.
 */
package com.evnonor.pastedroidapp;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Class for rendering a Paste entry, with name and URL, to the history list.
 *
 */
public class PasteAdapter extends ArrayAdapter<Paste> {

    /**
     * The same list that is passed to the superclass; getView and isEmpty read from it directly.
     */
    private ArrayList<Paste> items;
    private Context context;

    public PasteAdapter(Context context, int textViewResourceId, ArrayList<Paste> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            this.context = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View v = convertView;
    	// A recycled row is reused; a new row is inflated only when none is offered.
    	if (v == null) {
    		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		v = vi.inflate(R.layout.row, null);
    	}
    	Paste p = items.get(position);
    	if (p != null) {
    		TextView tt = (TextView) v.findViewById(R.id.toptext);
    		TextView bt = (TextView) v.findViewById(R.id.bottomtext);
    		String pasteTitle = p.getPasteName();
    		String pasteURL = p.getURL();
    		if (tt != null) {
    			String top = (!"".equals(pasteTitle)) ? p.getPasteName() : "<No title>";
    			// The display name is taken from the position of the paste's format code in
    			// LANGUAGE_ARRAY, so the two arrays must stay in the same order.
    			top += " | " + PastebinApp.LANGUAGE_DISPLAY_ARRAY[Pastedroid.indexOf(PastebinApp.LANGUAGE_ARRAY, p.getPasteFormat())];
    			tt.setText(top);
    			Spannable boldSpan = (Spannable) tt.getText();
    			// Bold covers only the title's characters. For the title 'notes', only characters
    			// 0 to 5 of 'notes | ...' are bold, and an empty title leaves the placeholder
    			// plain.
    			boldSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, pasteTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		}
    		if (bt != null) {
    			bt.setText(pasteURL);
    			Spannable italSpan = (Spannable) bt.getText();
    			italSpan.setSpan(new StyleSpan(Typeface.ITALIC), 0, pasteURL.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		}
    	}
    	return v;
    }
    
    @Override
    public boolean isEmpty() {
    	return items.size() < 1;
    }
    
}
