/*
 * Login screen that collects a username and password, checks the network and the input, then
 * starts a LoginTask to sign in off the main thread. An optional 'source' extra in the starting
 * intent records which screen opened it. The action bar's up button uses that extra to choose
 * where to return.
 */
package com.evnonor.pastedroidapp;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class LoginActivity extends Activity implements View.OnClickListener {
	
	protected EditText username;
	protected EditText password;
	Button logInButton;
	TextView createAccount;
	
	/**
	 * Holds the class name from the 'source' extra, or null when the intent has none.
	 */
	String previous;

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		setContentView(R.layout.login);

		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);

		logInButton = (Button) findViewById(R.id.login_button);
		createAccount = (TextView) findViewById(R.id.create_account);
		createAccount.setMovementMethod(LinkMovementMethod.getInstance());

		logInButton.setOnClickListener(this);
		// getActionBar exists only from Honeycomb onward, so the up arrow is enabled only on those
		// versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		if (getIntent() != null && getIntent().hasExtra("source")) {
			previous = getIntent().getExtras().getString("source");
		}
		
		PastebinApp.getApp().setActiveContext(this);
	}

	/**
	 * Login button click handler. Validates the input and starts a LoginTask.
	 * 
	 * @param v
	 *            view that was clicked
	 */
	@Override
	public void onClick(View v) {
		InputMethodManager mgr = (InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(this.password.getWindowToken(), 0);
		
		if (!Pastedroid.isOnline()) {
			Pastedroid
				.showDialog(
						"Error",
						"No network connection. Please connect to a network to log in to Pastebin.",
						this);
		} else if (username.getText().length() > 0
				&& !username.getText().toString().contains(" ")
				&& password.getText().length() > 0) {
			// Reached only when the username is non-empty and has no spaces and the password is
			// non-empty. For example, 'my name' fails the check and shows the bad-login dialog.
			LoginTask task = new LoginTask(this);
			task.execute();
		} else {
			Pastedroid.showDialog("Error", "Bad login. Please try again.",
					this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up returns to Pastedroid when no source was given or the source is Pastedroid. Any
			// other source name returns to Prefs.
			if (previous != null) {
				if (previous.equals(Pastedroid.class.getName())) {
					PastebinApp.goTo(this, Pastedroid.class);
				} else {
					PastebinApp.goTo(this, Prefs.class);
				}
			} else {
				PastebinApp.goTo(this, Pastedroid.class);
			}
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}
}
