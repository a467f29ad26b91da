/*
 * Builds a Paste from the main screen's text, title and three spinner choices, then sends it
 * through the current API object on a background thread. Afterwards it shows either the returned
 * link or the error text.
 */
package com.evnonor.pastedroidapp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Asynchronous task to create a paste on Pastebin with parameters taken from the Pastedroid paste fields.
 */
public class PasteTask extends AsyncTask<Void, Void, String> {
	Pastedroid activity;
	ProgressDialog progress;
	
	public PasteTask(Pastedroid activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(activity, null, "Pasting...");
	}

	@Override
	protected String doInBackground(Void... params) {
		String paste_code = activity.text.getText().toString();
		Log.d("Pastedroid", "paste_code: " + paste_code);
		Paste p = new Paste(paste_code);
		if (activity.title.getText().toString() != null && !activity.title.getText().toString().equals("")) {
			p.setPasteName(activity.title.getText().toString());
		}
		// Spinner positions are used directly as values or array indices, so each spinner must
		// list its items in the same order as the values it maps to.
		int privacy = activity.publicPrivate.getSelectedItemPosition();
		p.setPastePrivacy(privacy);
		int expire = activity.expire.getSelectedItemPosition();
		p.setPasteExpireDate(PastebinApp.EXPIRE_ARRAY[expire]);
		int language = activity.language.getSelectedItemPosition();
		p.setPasteFormat(PastebinApp.LANGUAGE_ARRAY[language]);
		return PastebinApp.getApp().getAPI().paste(p);
	}
	
	@Override
	protected void onPostExecute(String result) {
		progress.dismiss();
		if (result.contains("https://")) {
			activity.showPastebinResultDialog(result, activity);
		} else {
			Pastedroid.showDialog("Error", "Pastebin error:\n\n" + result, activity);
		}
		// The fields are cleared after both success and error when the preference is set.
		if(PastebinApp.getApp().getClearFields()) {
			activity.clearFields();
		}
	}
}
