/*
 * Drives the History tab of Pastedroid against the local Pastebin server: openWithTwoPastes logs
 * in, pastes twice through the form and switches to the tab, and each test then checks the list
 * rows, the reload on resume and on tab change, the empty views for logged-in and logged-out
 * users, row clicks and the four context menu actions. The last test feeds PastesXMLParser an XML
 * string directly, with no server or screen involved.
 */
package com.evnonor.pastedroidapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import pastebin.PastebinServer.StoredPaste;

/** Jobs 5, 6 and 7: the History tab with pastes made through the app, against the replacement. */
public class HistoryTest extends AppTestBase {

	/**
	 * Set by openWithTwoPastes, which every test except the parser test calls first; the
	 * controller is kept so a test can pause and resume the same activity.
	 */
	private ActivityController<Pastedroid> controller;
	private Pastedroid activity;
	private ListView list;

	/**
	 * The order matters: logIn must come before the form pastes so both pastes are stored under
	 * alice and show up in her list. Only the first paste gets a title and the java format; the
	 * second is sent after the form has been cleared.
	 */
	private void openWithTwoPastes() {
		logIn();
		controller = Robolectric.buildActivity(Pastedroid.class).setup();
		activity = controller.get();
		list = activity.findViewById(R.id.historyList);
		activity.title.setText("First");
		activity.text.setText("one");
		activity.language.setSelection(Pastedroid.indexOf(PastebinApp.LANGUAGE_ARRAY, "java"));
		paste(activity);
		activity.text.setText("two");
		paste(activity);
		activity.getTabHost().setCurrentTab(2);
		// Robolectric's TabHost only records the tab; a real one shows the tab's content.
		activity.findViewById(R.id.historyTab).setVisibility(View.VISIBLE);
		idle();
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading the ListView's children, so the
	 * test does not depend on which rows have been laid out on screen.
	 */
	private String rowText(int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void historyTabListsThePastesAndItsEmptyStates() {
		openWithTwoPastes();
		List<StoredPaste> stored = server.pastes();
		assertEquals(2, list.getAdapter().getCount());
		// The row reads title, a bar, then the language's display name, so the server's short
		// format java is shown as Java.
		assertEquals("First | Java", rowText(0, R.id.toptext));
		// The server's paste_url uses https, but the row expects http with the key, so the row's
		// address is not the paste_url text as sent.
		assertEquals("http://pastebin.com/" + stored.get(0).key, rowText(0, R.id.bottomtext));
		// The second paste was sent from a cleared form, so it has no title and its format shows
		// as None.
		assertEquals("<No title> | None", rowText(1, R.id.toptext));

		// Coming back to the app on the History tab reloads it.
		PastebinApp.getApp().getAPI().paste(new Paste("three"));
		controller.pause().resume();
		idle();
		assertEquals(3, list.getAdapter().getCount());

		// Deletes every paste behind the app's back; the list still shows the old rows until
		// onTabChanged reloads it.
		for (StoredPaste paste : server.pastes()) {
			PastebinApp.getApp().getAPI().deletePaste(paste.key);
		}
		activity.onTabChanged("historyTab");
		idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_logged_in).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.empty_not_logged_in).getVisibility());

		// After logOut the reload has no user key, so the logged-out empty view replaces the
		// logged-in one.
		PastebinApp.getApp().getAPI().logOut();
		activity.onTabChanged("historyTab");
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_not_logged_in).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.empty_logged_in).getVisibility());
		activity.findViewById(R.id.empty_login_button).performClick();
		// The login button starts an intent by action string, not by class, so the check is on the
		// action.
		assertEquals("com.jmcountryman.action.PASTEBIN_LOGIN", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void clickOnARowOpensItsAddress() {
		openWithTwoPastes();
		// Position 1 is the second, untitled paste, so its key is the one expected in the opened
		// address.
		list.performItemClick(null, 1, 1);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://pastebin.com/" + server.pastes().get(1).key, view.getDataString());
	}

	@Test
	public void contextMenuOpensSharesCopiesAndRemoves() {
		openWithTwoPastes();
		String first = "http://pastebin.com/" + server.pastes().get(0).key;
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		// Position 0 in the menu info makes every action below work on the first paste.
		activity.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(null, 0, 0));
		// Four items: open, share, copy and remove, picked below through the activity's CONTEXT_
		// constants as item indexes.
		assertEquals(4, menu.size());

		activity.onContextItemSelected(menu.getItem(activity.CONTEXT_OPEN));
		assertEquals(first, shadowOf(activity).getNextStartedActivity().getDataString());

		activity.onContextItemSelected(menu.getItem(activity.CONTEXT_SHARE));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(first, share.getStringExtra(Intent.EXTRA_TEXT));

		activity.onContextItemSelected(menu.getItem(activity.CONTEXT_COPY));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(first, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		String second = server.pastes().get(1).key;
		activity.onContextItemSelected(menu.getItem(activity.CONTEXT_REMOVE));
		// Held from here so that the delete and the reload started by the dialog's positive button
		// wait until the empty-list check has run.
		List<Runnable> background = holdBackground();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The list is told at once that its rows are gone, before the reload comes back.
		assertEquals(0, list.getCount());
		// Runs the delete of the first paste and the reload; the second paste is then the only one
		// left, on the server and in the list.
		runBackground(background);
		assertEquals(1, server.pastes().size());
		assertEquals(second, server.pastes().get(0).key);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("http://pastebin.com/" + second, rowText(0, R.id.bottomtext));
	}

	@Test
	public void parserReadsPastesAndKeepsTheDefaultForAnUnknownFormat() throws Exception {
		// The title uses an entity to check that the parser joins the decoded text, and the second
		// paste carries a format that the app does not know.
		String xml = "<pastes><paste><paste_key>abc</paste_key><paste_title>Tom &amp; Jerry</paste_title>"
				+ "<paste_expire_date>0</paste_expire_date><paste_private>1</paste_private>"
				+ "<paste_format_short>python</paste_format_short></paste>"
				+ "<paste><paste_key>def</paste_key><paste_title>Two</paste_title>"
				+ "<paste_format_short>klingon</paste_format_short></paste></pastes>";
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Without namespace awareness SAX may give handlers an empty localName, so this matches a
		// reader that reports local names.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		PastesXMLParser parser = new PastesXMLParser();
		reader.setContentHandler(parser);
		reader.parse(new InputSource(new StringReader(xml)));

		ArrayList<Paste> pastes = parser.getData();
		assertEquals(2, pastes.size());
		assertEquals("abc", pastes.get(0).getKey());
		assertEquals("Tom & Jerry", pastes.get(0).getPasteName());
		assertEquals("python", pastes.get(0).getPasteFormat());
		assertEquals("def", pastes.get(1).getKey());
		// Klingon is not a known format, so the paste keeps its default of text.
		assertEquals("text", pastes.get(1).getPasteFormat());
	}
}
