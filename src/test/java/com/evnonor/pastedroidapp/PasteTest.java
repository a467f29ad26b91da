/*
 * Sends pastes through Pastedroid's form and menu to the local server and checks what the server
 * stored, the result dialog, the clearing of the fields, the error dialogs, the menu's Paste item,
 * shared text arriving as an intent, and the user details call. paste() from the base class picks
 * the menu item and idles the looper, so each check runs after the paste task's result has reached
 * the screen.
 */
package com.evnonor.pastedroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import pastebin.PastebinServer.StoredPaste;

/** Jobs 2, 3 and 10, through Pastedroid's form and menu against the Pastebin replacement. */
public class PasteTest extends AppTestBase {

	@Test
	public void pasteReachesTheServerAndTheDialogShowsItsAddress() {
		logIn();
		Pastedroid activity = Robolectric.setupActivity(Pastedroid.class);
		activity.title.setText("Greeting");
		// The ampersand checks that the form body is encoded, since the server splits the body on
		// & before decoding.
		activity.text.setText("hello & goodbye");
		// Privacy 2 is only allowed with a user key, so logIn above is needed for this paste to be
		// stored.
		activity.publicPrivate.setSelection(2);
		activity.expire.setSelection(Pastedroid.indexOf(PastebinApp.EXPIRE_ARRAY, "1H"));
		activity.language.setSelection(Pastedroid.indexOf(PastebinApp.LANGUAGE_ARRAY, "java"));

		paste(activity);

		StoredPaste stored = server.pastes().get(0);
		assertEquals("hello & goodbye", stored.code);
		assertEquals("Greeting", stored.name);
		assertEquals("2", stored.privacy);
		assertEquals("1H", stored.expire);
		assertEquals("java", stored.format);
		assertEquals("alice", stored.owner);
		TextView result = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.result_dialog_text);
		// The dialog shows the address exactly as the server returned it, with https, between the
		// two string resources.
		assertEquals(activity.getString(R.string.paste_result_text_prefix) + "https://pastebin.com/" + stored.key
				+ activity.getString(R.string.paste_result_text_suffix), result.getText().toString());
		// Clearing after a paste is on unless the preference turns it off, as the next test does.
		assertEquals("", activity.text.getText().toString());
		assertEquals("", activity.title.getText().toString());
	}

	@Test
	public void fieldsStayWhenClearAfterPasteIsOff() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("clear_after_paste", false).commit();
		Pastedroid activity = Robolectric.setupActivity(Pastedroid.class);
		activity.text.setText("kept");

		paste(activity);

		assertEquals(1, server.pastes().size());
		assertEquals("kept", activity.text.getText().toString());
	}

	@Test
	public void errorsAreShownAndNothingIsStored() {
		Pastedroid activity = Robolectric.setupActivity(Pastedroid.class);
		// An empty text field is refused in the app, before any request.
		paste(activity);
		assertEquals("You have to enter something to paste!", latestDialogMessage());

		activity.text.setText("secret text");
		activity.publicPrivate.setSelection(2);
		paste(activity);
		// Privacy 2 with no login is also refused in the app; nothing reaches the server.
		assertTrue(latestDialogMessage().startsWith("You must log in"));

		// A key that the server doesn't know gives a server error.
		PastebinApp.getApp().getAPI().api_user_key = "unknown";
		paste(activity);
		assertEquals("Pastebin error:\n\nBad API request, invalid api_user_key", latestDialogMessage());
		// None of the three attempts above stored a paste.
		assertTrue(server.pastes().isEmpty());
	}

	@Test
	public void pasteItemIsHiddenOnHistoryAndDisabledOffline() {
		Pastedroid activity = Robolectric.setupActivity(Pastedroid.class);
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		// MENU_PASTE and MENU_PREFS are used as item indexes in this menu.
		assertTrue(menu.getItem(activity.MENU_PASTE).isVisible());
		assertTrue(menu.getItem(activity.MENU_PASTE).isEnabled());

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.onPrepareOptionsMenu(menu);
		// onPrepareOptionsMenu reads the network state each time it runs, so calling it again
		// after the network is removed disables Paste.
		assertFalse(menu.getItem(activity.MENU_PASTE).isEnabled());

		activity.getTabHost().setCurrentTab(2);
		idle();
		activity.onPrepareOptionsMenu(menu);
		// On the History tab the Paste item is hidden, not just disabled, while the preferences
		// item stays.
		assertFalse(menu.getItem(activity.MENU_PASTE).isVisible());
		assertTrue(menu.getItem(activity.MENU_PREFS).isVisible());
	}

	@Test
	public void sharedTextOpensInThePasteField() {
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared text");
		// Resolving the share intent through the package manager checks the manifest's filter, not
		// only the activity's handling of it.
		assertEquals(Pastedroid.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(share, 0).activityInfo.name);

		Pastedroid activity = Robolectric.buildActivity(Pastedroid.class, share).setup().get();

		assertEquals("shared text", activity.text.getText().toString());
	}

	@Test
	public void userDetailsOnlyWhenLoggedIn() {
		// With no user key the call gives null; after logIn it gives the server's user XML.
		assertNull(PastebinApp.getApp().getAPI().getUserDetails());
		logIn();
		assertTrue(PastebinApp.getApp().getAPI().getUserDetails().contains("<user_name>alice</user_name>"));
	}
}
