/*
 * Fetches the user's paste list from Pastebin on a background thread while a progress dialog is
 * shown. It then hands the list to the activity and redraws its history tab.
 */
package com.evnonor.pastedroidapp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

/**
 * Asynchronous task to load paste history from Pastebin.
 */
public class LoadHistoryTask extends AsyncTask<Void, Void, ArrayList<Paste>> {
	Pastedroid activity;
	ArrayList<Paste> entries;
	ProgressDialog progress;
	
	public LoadHistoryTask(Pastedroid activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(activity, null, "Loading history...");
	}

	@Override
	protected ArrayList<Paste> doInBackground(Void... params) {
		Log.d("Pastedroid", "Loading history from database");
		PastebinAPI pbin = PastebinApp.getApp().getAPI();
		return pbin.getPastes();
	}
	
	@Override
	protected void onPostExecute(ArrayList<Paste> entries) {
		// The list is stored on the activity first, then the tab is redrawn, and only after that
		// is the dialog closed.
		activity.entries = entries;
		activity.updateHistoryTab();
		progress.dismiss();
	}
}
