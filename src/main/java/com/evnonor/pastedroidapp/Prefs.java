/*
 * Runs the preferences screen loaded from the preferences resource, showing login state on the
 * login entry and letting the logout entry end the session. onCreate sets the login title, summary
 * and logout enablement, and onResume refreshes them so they are current on return from login.
 * onPreferenceClick logs out and resets them.
 */
package com.evnonor.pastedroidapp;

import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

public class Prefs extends PreferenceActivity implements Preference.OnPreferenceClickListener {

	Preference login;
	Preference logout;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(null);
		addPreferencesFromResource(com.evnonor.pastedroidapp.R.layout.preferences);
		login = findPreference("login_pref");
		logout = findPreference("logout_pref");
		logout.setOnPreferenceClickListener(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// With no API object, logout is disabled and the login entry keeps its resource text.
		if (PastebinApp.getApp().getAPI() == null) {
			logout.setEnabled(false);

		} else if (PastebinApp.getApp().getAPI().loggedIn()) {
			login.setTitle("Logged in to Pastebin");
			login.setSummary("Logged in as " + PastebinApp.getApp().getAPI().getUsername());
		} else {
			logout.setEnabled(false);
		}

		PastebinApp.getApp().setActiveContext(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button, enabled above on Honeycomb and later, returns to the main screen.
			PastebinApp.goTo(this, Pastedroid.class);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without an API object this leaves the state that onCreate set.
		if (login != null && PastebinApp.getApp().getAPI() != null) {
			if (PastebinApp.getApp().getAPI().loggedIn()) {
				login.setTitle("Logged in to Pastebin");
				login.setSummary("Logged in as " + PastebinApp.getApp().getAPI().getUsername());
				logout.setEnabled(true);
			} else {
				logout.setEnabled(false);
			}

		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Logs out only when a session exists, and reports the click as handled either way.
		if (PastebinApp.getApp().getAPI().loggedIn()) {
			PastebinApp.getApp().getAPI().logOut();
			login.setTitle(getResources().getString(R.string.login));
			login.setSummary("");
			logout.setEnabled(false);
		}
		return true;
	}
}
