package com.evnonor.pastedroidapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pastebin.PastebinServer;

/** Runs the app against the Pastebin replacement in stubs/, at the address that the pom sets. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected PastebinServer server;

	@Before
	public void startServer() throws Exception {
		String port = System.getProperty("pastebin.api.base").replaceAll(".*:(\\d+)/.*", "$1");
		server = new PastebinServer(Integer.parseInt(port), Map.of("alice", "secret"));
		server.start();
		// The app's tasks run their background step at once, so a test only has to idle the looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds the app's background steps back, as on a device, where they run after the UI step returns. */
	protected static List<Runnable> holdBackground() {
		List<Runnable> background = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		return background;
	}

	/** Runs the held steps and lets their results reach the screen. */
	protected static void runBackground(List<Runnable> background) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		background.forEach(Runnable::run);
		idle();
	}

	protected static void logIn() {
		PastebinApp.getApp().setAPI(new PastebinAPI("alice", "secret"));
	}

	/** Chooses the menu item Paste and lets PasteTask finish. */
	protected static void paste(Pastedroid activity) {
		shadowOf(activity).clickMenuItem(activity.MENU_PASTE);
		idle();
	}

	protected static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}
}
