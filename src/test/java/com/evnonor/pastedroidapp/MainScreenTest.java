/*
 * Checks Pastedroid on its own, without the local server, since this class does not extend
 * AppTestBase and so runs no test that sends a request: the three tabs and the spinners' starting
 * values from preferences, the form surviving recreation, email checking, and the intents that
 * open the login and preferences screens. Preferences are written before the activity is built
 * because the spinners read them when it is created.
 */
package com.evnonor.pastedroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1, 9 and 11, and the screens that the app opens from its intents. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void startsWithThreeTabsAndSpinnersAtTheDefaults() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("default_privacy", "1").putString("default_expire", "1D")
				.putString("default_language", "java").commit();
		Pastedroid activity = Robolectric.setupActivity(Pastedroid.class);

		for (String tab : new String[] {"basicTab", "advancedTab", "historyTab"}) {
			// The tab specs are looked up by tag, which is also what onTabChanged receives in
			// HistoryTest.
			assertNotNull(shadowOf(activity.getTabHost()).getSpecByTag(tab));
		}
		assertEquals(1, activity.publicPrivate.getSelectedItemPosition());
		// Spinner positions index the app's EXPIRE_ARRAY and LANGUAGE_ARRAY, so a code maps to a
		// position and back.
		assertEquals("1D", PastebinApp.EXPIRE_ARRAY[activity.expire.getSelectedItemPosition()]);
		assertEquals("java", PastebinApp.LANGUAGE_ARRAY[activity.language.getSelectedItemPosition()]);
		// Five expiry choices, the same count as the codes the local server accepts.
		assertEquals(5, activity.expire.getCount());
	}

	@Test
	public void keepsTheFormOnRecreate() {
		ActivityController<Pastedroid> controller = Robolectric.buildActivity(Pastedroid.class).setup();
		Pastedroid activity = controller.get();
		activity.title.setText("A title");
		activity.text.setText("Some text");
		activity.publicPrivate.setSelection(1);
		activity.expire.setSelection(3);
		activity.language.setSelection(4);

		// recreate destroys the activity and builds a new one from its saved state, so each value
		// below must come back from that state.
		activity = controller.recreate().get();

		assertEquals("A title", activity.title.getText().toString());
		assertEquals("Some text", activity.text.getText().toString());
		assertEquals(1, activity.publicPrivate.getSelectedItemPosition());
		assertEquals(3, activity.expire.getSelectedItemPosition());
		assertEquals(4, activity.language.getSelectedItemPosition());
	}

	@Test
	public void checkEmailTellsGoodFromBad() {
		assertTrue(Pastedroid.checkEmail("someone.else+tag@mail.example.org"));
		assertFalse(Pastedroid.checkEmail("someone@"));
		assertFalse(Pastedroid.checkEmail("no spaces@example.org"));
	}

	@Test
	public void prefsAndLoginOpenFromTheirIntents() {
		Pastedroid main = Robolectric.setupActivity(Pastedroid.class);
		// onClick ignores its view argument here; the started intent is then resolved through the
		// manifest to show that it reaches LoginActivity.
		main.onClick(null);
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(),
				main.getPackageManager().resolveActivity(login, 0).activityInfo.name);
		LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		assertTrue(loginActivity.logInButton.isShown());

		main.openPrefs();
		Intent prefs = shadowOf(main).getNextStartedActivity();
		Prefs prefsActivity = Robolectric.buildActivity(Prefs.class, prefs).setup().get();
		// No test in this class logs in, so the preferences screen opens with logout disabled.
		assertFalse(prefsActivity.logout.isEnabled());
	}
}
