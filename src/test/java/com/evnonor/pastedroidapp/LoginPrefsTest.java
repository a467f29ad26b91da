/*
 * Tests LoginActivity and Prefs against the local server: openLogin starts the login screen from
 * its intent action, with an optional source extra naming the screen it came from, and
 * typeAndLogIn types the fields and runs the login task in two steps, as on a device. The tests
 * check the stored key after a good login, the refusals, the Up target for each source, and how
 * the Prefs screen shows the login and sets the defaults that a new paste form starts from.
 */
package com.evnonor.pastedroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 4 and 8: logging in and out, and the preferences that the paste form starts from. */
public class LoginPrefsTest extends AppTestBase {

	/**
	 * The source extra is left out when null, to test the screen's fallback when no caller is
	 * named.
	 */
	private static LoginActivity openLogin(String source) {
		Intent intent = new Intent("com.jmcountryman.action.PASTEBIN_LOGIN");
		if (source != null) {
			intent.putExtra("source", source);
		}
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static void typeAndLogIn(LoginActivity login, String username, String password) {
		login.username.setText(username);
		login.password.setText(password);
		// The executor is swapped before the click so the click's UI step returns before the
		// network step runs; runBackground then runs it and idles the looper so the result dialog
		// or finish happens.
		List<Runnable> background = holdBackground();
		login.logInButton.performClick();
		runBackground(background);
	}

	@Test
	public void logInStoresTheKeyAndCloses() {
		LoginActivity login = openLogin(Pastedroid.class.getName());
		typeAndLogIn(login, "alice", "secret");

		assertTrue(login.isFinishing());
		assertTrue(PastebinApp.getApp().getAPI().loggedIn());
		// A restarted app reads the stored key and name.
		PastebinAPI restarted = new PastebinAPI();
		assertEquals(PastebinApp.getApp().getAPI().api_user_key, restarted.api_user_key);
		assertEquals("alice", restarted.getUsername());
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = openLogin(null);
		typeAndLogIn(login, "alice", "wrong");

		assertFalse(login.isFinishing());
		assertEquals("Bad login. Please try again.", latestDialogMessage());
		// A refused login empties the password field but leaves the screen open, so the retry
		// below types both fields again.
		assertEquals("", login.password.getText().toString());
		assertNull(new PastebinAPI().api_user_key);
		typeAndLogIn(login, "alice", "secret");
		assertTrue(login.isFinishing());
	}

	@Test
	public void badInputAndNoNetworkSendNothing() {
		LoginActivity login = openLogin(null);
		PastebinAPI before = PastebinApp.getApp().getAPI();
		// An empty name, an empty password and a name with a space are all refused with the same
		// bad login message.
		for (String[] input : new String[][] {{"", "secret"}, {"alice", ""}, {"al ice", "secret"}}) {
			typeAndLogIn(login, input[0], input[1]);
			assertEquals("Bad login. Please try again.", latestDialogMessage());
		}
		ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the active network gives the no-network message; the assertSame then shows no
		// login replaced the app's API object.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		typeAndLogIn(login, "alice", "secret");
		assertTrue(latestDialogMessage().startsWith("No network connection."));
		assertSame(before, PastebinApp.getApp().getAPI());
	}

	/**
	 * Presses the home (Up) item and returns the class of the activity it starts.
	 */
	private static String upTarget(Activity activity) {
		shadowOf(activity).clickMenuItem(android.R.id.home);
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void upReturnsToWhereTheScreenWasOpenedFrom() {
		assertEquals(Pastedroid.class.getName(), upTarget(openLogin(Pastedroid.class.getName())));
		assertEquals(Pastedroid.class.getName(), upTarget(openLogin(null)));
		Prefs prefs = Robolectric.setupActivity(Prefs.class);
		assertEquals(Prefs.class.getName(), upTarget(
				Robolectric.buildActivity(LoginActivity.class, prefs.login.getIntent()).setup().get()));
		assertEquals(Pastedroid.class.getName(), upTarget(prefs));
	}

	@Test
	public void prefsShowTheLoginLogOutAndSetTheFormDefaults() {
		logIn();
		Prefs prefs = Robolectric.setupActivity(Prefs.class);
		assertEquals("Logged in to Pastebin", prefs.login.getTitle().toString());
		assertEquals("Logged in as alice", prefs.login.getSummary().toString());

		// Logging out clears the key in memory and in storage, resets the login title and disables
		// the logout item.
		prefs.onPreferenceClick(prefs.logout);
		assertFalse(PastebinApp.getApp().getAPI().loggedIn());
		assertNull(new PastebinAPI().api_user_key);
		assertEquals(prefs.getString(R.string.login), prefs.login.getTitle().toString());
		assertFalse(prefs.logout.isEnabled());

		((ListPreference) prefs.findPreference("default_language")).setValue("python");
		((ListPreference) prefs.findPreference("default_expire")).setValue("10M");
		((ListPreference) prefs.findPreference("default_privacy")).setValue("1");
		((CheckBoxPreference) prefs.findPreference("clear_after_paste")).setChecked(false);
		// The form is created after the preferences are written, so its spinners start at python,
		// 10M and privacy 1. The paste is sent without a user key, which the server allows for
		// privacy 1.
		Pastedroid form = Robolectric.setupActivity(Pastedroid.class);
		form.text.setText("print(1)");
		paste(form);
		assertEquals("python", server.pastes().get(0).format);
		assertEquals("10M", server.pastes().get(0).expire);
		assertEquals("1", server.pastes().get(0).privacy);
		assertEquals("print(1)", form.text.getText().toString());
	}
}
