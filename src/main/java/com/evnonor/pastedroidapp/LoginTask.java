package com.evnonor.pastedroidapp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

/**
 * Asynchronous task to log in to a Pastebin account.
 */
public class LoginTask extends AsyncTask<Void, Void, String> {
	LoginActivity activity;
	ArrayList<Paste> entries;
	ProgressDialog progress;
	
	public LoginTask(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(activity, null, "Logging in...");
	}

	@Override
	protected String doInBackground(Void... params) {
		Log.i("Pastedroid", "Logging in to Pastebin");
		// A new PastebinAPI built from the typed credentials replaces the app-wide one before the
		// user key is fetched.
		PastebinApp.getApp().setAPI(
				new PastebinAPI(activity.username.getText().toString(),
						activity.password.getText().toString()));
		return PastebinApp.getApp().getAPI().loadUserKey();
	}
	
	@Override
	protected void onPostExecute(String userKey) {
		// Dismisses only if the dialog is still showing.
		if (progress.isShowing()) {
			progress.dismiss();
		}
		// A null key means login failed, and the API's error text chooses the message; a refused
		// password is cleared. On success the login screen closes.
		if (userKey == null) {
			if(PastebinApp.getApp().getAPI().getLoginError().contains("invalid login")) {
				activity.password.setText("");
				Pastedroid.showDialog("Error", "Bad login. Please try again.",
						activity);
			} else {
				Pastedroid.showDialog("Error", "Error while logging in:\n\n"+PastebinApp.getApp().getAPI().getLoginError(),
						activity);
			}
		} else {
			activity.finish();
		}
	}
}
