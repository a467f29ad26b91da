/*
 * Hosts the main tabbed screen for writing a paste and browsing the user's paste history. initUI
 * builds three tabs. Basic and Advanced hold the title, the text and the privacy, expiry and
 * language spinners. History lists Paste objects through a PasteAdapter bound to the shared
 * entries list. Choosing Paste from the options menu checks the input and starts a PasteTask.
 * Opening the History tab, resuming on it or confirming a removal starts a LoadHistoryTask. The
 * context menu depends on onCreateContextMenu storing selectedIndex before onContextItemSelected
 * reads it.
 */
package com.evnonor.pastedroidapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One activity object is the listener for list clicks, tab changes, context-menu creation and the
 * login button's clicks, so each callback below reads and writes the same fields.
 */
public class Pastedroid extends TabActivity implements AdapterView.OnItemClickListener, TabHost.OnTabChangeListener, View.OnCreateContextMenuListener, View.OnClickListener {

	// UI elements
	protected EditText title;
	protected EditText text;
	protected Spinner publicPrivate;
	protected Spinner expire;
	protected Spinner language;
	private TabHost tabHost;
	private ListView history;
	protected Button logInButton;
	ProgressDialog progress = null;

	// Miscellaneous variables
	private int selectedIndex = -1;
	/**
	 * Tag of the tab last reported to onTabChanged. It starts as basicTab because initUI selects
	 * tab 0 before it attaches the tab listener, so no callback reports the first tab. onResume
	 * reads this tag to decide whether to reload history.
	 */
	private String currentTab = "basicTab";

	// Lists of pastes
	public ArrayList<Paste> entries;

	// Adapters for adding pastes to UI
	private PasteAdapter historyAdapter;

	// Asynchronous tasks
	private PasteTask paste;
	/**
	 * Replaced with a new task object each time history is reloaded, in onTabChanged and in the
	 * remove confirmation.
	 */
	private LoadHistoryTask loadHistory;

	// Menu IDs
	public final int MENU_PASTE = 0;
	public final int MENU_PREFS = 1;
	/**
	 * Context item IDs overlap the options IDs in value, but the two menus are separate and are
	 * handled by different callbacks.
	 */
	public final int CONTEXT_OPEN = 0;
	public final int CONTEXT_SHARE = 1;
	public final int CONTEXT_COPY = 2;
	public final int CONTEXT_REMOVE = 3;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);

		// The list must exist before the adapter wraps it, because initUI binds the history view
		// to this adapter.
		entries = new ArrayList<Paste>();
		historyAdapter = new PasteAdapter(this, R.layout.row, entries);

		initUI();
		// Empties both text fields and applies the default spinner selections again, the same ones
		// initUI has just set.
		clearFields();

		// Only a SEND intent fills in the paste text. Any other launch starts with empty fields.
		if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals("android.intent.action.SEND")) {
			handleIntent(getIntent());
		}

		// Set first focus to title
		title.requestFocus();
		PastebinApp.getApp().setActiveContext(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle icicle) {
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		icicle.putString("paste_title", title.getText().toString());
		icicle.putString("paste_text", text.getText().toString());
		icicle.putInt("paste_privacy", publicPrivate.getSelectedItemPosition());
		icicle.putInt("paste_expire", expire.getSelectedItemPosition());
		icicle.putInt("paste_language", language.getSelectedItemPosition());
		super.onSaveInstanceState(icicle);
	}

	@Override
	protected void onRestoreInstanceState(Bundle icicle) {
		// This runs after onCreate has built the views and called clearFields, so the saved values
		// replace the defaults. The keys must match the ones written in onSaveInstanceState.
		super.onRestoreInstanceState(icicle);
		// Restore UI state from the savedInstanceState.
		// This bundle has also been passed to onCreate.
		title.setText(icicle.getString("paste_title"));
		text.setText(icicle.getString("paste_text"));
		publicPrivate.setSelection(icicle.getInt("paste_privacy"));
		expire.setSelection(icicle.getInt("paste_expire"));
		language.setSelection(icicle.getInt("paste_language"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Load the history page correctly when loading the app back from
		// background.
		if (currentTab.equals("historyTab")) {
			// Returning from the background does not fire a tab change, so calling the listener
			// directly reloads history and also hides the keyboard.
			onTabChanged(currentTab);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Action-bar placement flags exist only from Honeycomb onward. Older devices get plain
		// menu items with icons.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			menu.add(0, MENU_PASTE, 0, "Paste").setIcon(android.R.drawable.ic_menu_send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			menu.add(0, MENU_PREFS, 0, "Preferences").setIcon(android.R.drawable.ic_menu_preferences).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		} else {

			menu.add(0, MENU_PASTE, 0, "Paste").setIcon(android.R.drawable.ic_menu_send);
			menu.add(0, MENU_PREFS, 0, "Preferences").setIcon(android.R.drawable.ic_menu_preferences);
		}

		return true;

	}

	@Override public boolean onPrepareOptionsMenu(Menu menu) {

		// Update the "Paste" menu item.
		MenuItem item = menu.getItem(MENU_PASTE);
		// Both items are hidden first, then shown again only under the conditions below. The Paste
		// item is disabled, not hidden, when the device is offline.
		item.setVisible(false);
		// Update the "Preferences" menu item.
		menu.getItem(MENU_PREFS).setVisible(false);

		// Paste can only be invoked from the two leftmost tabs.
		if (tabHost.getCurrentTab() == 0 || tabHost.getCurrentTab() == 1) {
			item = menu.getItem(MENU_PASTE);
			item.setVisible(true);

			// Paste can only be used when the phone is online.
			if (isOnline()) {
				item.setEnabled(true);
			} else {
				item.setEnabled(false);
			}

		}

		// Preferences can be accessed from any tab.
		menu.getItem(MENU_PREFS).setVisible(true);

		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;
		// The options panel is closed before any dialog or task starts.
		getWindow().closePanel(Window.FEATURE_OPTIONS_PANEL);

		switch (item.getItemId()) {
		case MENU_PASTE: {
			// An empty paste box shows an error dialog and starts no task. The menu event still
			// counts as handled.
			if (text.getText().toString().equals("") || text.getText().toString() == null) {
				showDialog("Error", "You have to enter something to paste!", this);
			} else {
				// Position 2 of the privacy spinner is the one the error calls private, and it
				// needs a login. Other positions go straight to the task.
				if (publicPrivate.getSelectedItemPosition() == 2 && !PastebinApp.getApp().getAPI().loggedIn()) {
					showDialog("Error", "You must log in to Pastebin to create private pastes!\n\nGo to the preferences to log in.", this);
				} else {
					// A new task object is built for every paste request.
					paste = new PasteTask(this);
					paste.execute();
				}
			}
			handled = true;

			break;
		}
		case MENU_PREFS: {
			openPrefs();
			handled = true;
		}
			// The break sits outside the braces but still ends the MENU_PREFS case.
			break;
		}
		return handled;

	}

	public void handleIntent(Intent intent) {
		// Replaces whatever text is already in the paste box with the shared text.
		text.setText(intent.getExtras().getCharSequence(Intent.EXTRA_TEXT));
		Log.d("Pastedroid", "Got intent with extras: " + intent.getExtras().getCharSequence(Intent.EXTRA_TEXT));
	}

	public void openPrefs() {
		startActivity(new Intent(getApplicationContext(), Prefs.class));
	}

	public static boolean checkEmail(String email) {
		Pattern p = Pattern.compile("[a-z0-9\\._\\-\\+]+@[a-z0-9\\-]+(\\.[a-z0-9\\-]+){1,2}");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) PastebinApp.getApp().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no active network. Otherwise it returns whether the active
		// network is connected.
		return cm.getActiveNetworkInfo() == null ? false : cm.getActiveNetworkInfo().isConnected();
	}

	public void updateHistoryTab() {
		Log.d("Pastebin", "Updating history tab content");
		// Exactly one of the two empty views is made visible and set as the list's empty view,
		// chosen by login state. An empty history therefore shows either a login prompt or a
		// no-history message.
		if (PastebinApp.getApp().getAPI().loggedIn()) {
			findViewById(R.id.empty_not_logged_in).setVisibility(View.GONE);
			history.setEmptyView(findViewById(R.id.empty_logged_in));
			findViewById(R.id.empty_logged_in).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.empty_logged_in).setVisibility(View.GONE);
			history.setEmptyView(findViewById(R.id.empty_not_logged_in));
			findViewById(R.id.empty_not_logged_in).setVisibility(View.VISIBLE);
		}

		// Clear old adapter, create a new one, and set it
		historyAdapter = new PasteAdapter(this, R.layout.row, entries);
		history.setAdapter(historyAdapter);
		historyAdapter.notifyDataSetChanged();
	}

	public void initUI() {
		// Initialise tabs
		tabHost = getTabHost();
		// These tags must match the strings compared in onTabChanged and onResume.
		tabHost.addTab(
				tabHost.newTabSpec("basicTab")
				.setIndicator("Basic", getApplicationContext().getResources().getDrawable(android.R.drawable.ic_menu_edit))
				.setContent(R.id.basicTab));
		tabHost.addTab(
				tabHost.newTabSpec("advancedTab")
				.setIndicator("Advanced", getApplicationContext().getResources().getDrawable(android.R.drawable.ic_menu_manage))
				.setContent(R.id.advancedTab));
		tabHost.addTab(
				tabHost.newTabSpec("historyTab")
				.setIndicator("History", getApplicationContext().getResources().getDrawable(android.R.drawable.ic_menu_recent_history))
				.setContent(R.id.historyTab));
		// Set before the listener is attached, so this selection fires no onTabChanged.
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(this);
		// Get EditTexts
		text = (EditText) findViewById(R.id.paste_code);
		title = (EditText) findViewById(R.id.paste_title);
		// Get spinners
		publicPrivate = (Spinner) findViewById(R.id.paste_private);
		expire = (Spinner) findViewById(R.id.paste_expire_date);
		language = (Spinner) findViewById(R.id.paste_language);
		// Get button
		logInButton = (Button) findViewById(R.id.empty_login_button);
		// The button sits inside the not-logged-in empty view, and its clicks go to onClick below.
		logInButton.setOnClickListener(this);
		// Get history list
		history = (ListView) findViewById(R.id.historyList);
		history.setOnItemClickListener(this);
		history.setOnCreateContextMenuListener(this);
		// Set list adapter
		history.setAdapter(historyAdapter);
		registerForContextMenu(history);
		// Set spinner adapters
		ArrayAdapter<String> adapter =
				new ArrayAdapter<String>(
						getApplicationContext(),
						android.R.layout.simple_spinner_item,
						PastebinApp.LANGUAGE_DISPLAY_ARRAY);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		language.setAdapter(adapter);
		adapter =
				new ArrayAdapter<String>(
						getApplicationContext(),
						android.R.layout.simple_spinner_item,
						PastebinApp.PRIVATE_ARRAY);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		publicPrivate.setAdapter(adapter);
		adapter =
				new ArrayAdapter<String>(
						getApplicationContext(),
						android.R.layout.simple_spinner_item,
						PastebinApp.EXPIRE_DISPLAY_ARRAY);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		expire.setAdapter(adapter);
		// Set spinner selections
		publicPrivate.setSelection(PastebinApp.getApp().getDefaultPrivacy());
		expire.setSelection(indexOf(PastebinApp.EXPIRE_ARRAY, PastebinApp.getApp().getDefaultExpire()));
		language.setSelection(indexOf(PastebinApp.LANGUAGE_ARRAY, PastebinApp.getApp().getDefaultLanguage()));
	}

	public void clearFields() {
		text.setText("");
		title.setText("");
		publicPrivate.setSelection(PastebinApp.getApp().getDefaultPrivacy());
		expire.setSelection(indexOf(PastebinApp.EXPIRE_ARRAY, PastebinApp.getApp().getDefaultExpire()));
		language.setSelection(indexOf(PastebinApp.LANGUAGE_ARRAY, PastebinApp.getApp().getDefaultLanguage()));

	}

	/**
	 * Linear search with equals that returns the first matching index, or -1 if nothing matches. A
	 * null search never matches. For example, indexOf({"N","1D"}, "1D") returns 1.
	 */
	public static int indexOf(String[] array, String search) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(search)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Posts the dialog to the UI thread, so background tasks can call this. Because of the cast, c
	 * must be an Activity.
	 */
	public static void showDialog(final String title, final String message, final Context c) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(c);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton("Ok", null);
				builder.show();
			}
		};
		((Activity) c).runOnUiThread(r);
	}

	/**
	 * Unlike showDialog, this builds and shows the dialog directly, so callers must already be on
	 * the UI thread. Choosing No just closes the dialog.
	 */
	public static void showQuestionDialog(String title, String message, DialogInterface.OnClickListener onConfirm, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("Yes", onConfirm);
		builder.setNegativeButton("No", null);
		builder.show();
	}

	public void showPastebinResultDialog(String URL, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.paste_result_title);
		// Get layout
		View view = getLayoutInflater().inflate(R.layout.result_dialog, null);
		// Set text
		TextView resultText = (TextView) view.findViewById(R.id.result_dialog_text);
		// The layout's own text is the prefix, then the URL and the suffix string are appended,
		// giving prefix + URL + suffix. This local text hides the EditText field of the same name.
		String text = (String) resultText.getText();
		text += URL;
		text += PastebinApp.getApp().getResources().getString(R.string.paste_result_text_suffix);
		resultText.setText(text);
		// Set view and show.
		builder.setView(view);
		builder.setNeutralButton("Ok", null);
		builder.show();
	}

	public static void openURL(String url, Context context) {
		Intent i = new Intent("android.intent.action.VIEW");
		i.setData(Uri.parse(url));
		context.startActivity(i);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The click position indexes entries directly, so the adapter must show entries in list
		// order.
		String url = entries.get(position).getURL();
		openURL(url, this);
	}

	@Override
	public void onTabChanged(String tabId) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden on every tab switch, using the paste box's window token.
		imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
		// Store for later usage.
		currentTab = tabId;
		// Load history if necessary.
		if (tabId.equals("historyTab")) {
			// History is fetched again every time the tab is opened, not kept between visits.
			loadHistory = new LoadHistoryTask(this);
			loadHistory.execute();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;

		// selectedIndex comes from onCreateContextMenu. The entry is captured in a final local so
		// the remove confirmation still acts on that entry after the dialog closes.
		final Paste selectedEntry = entries.get(selectedIndex);

		if (item.getItemId() == CONTEXT_OPEN) { //Open in browser
			openURL(selectedEntry.getURL(), this);
		} else if (item.getItemId() == CONTEXT_SHARE){ //Share
			Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_SUBJECT, "Pastebin post: " + selectedEntry.getPasteName());
			i.putExtra(Intent.EXTRA_TEXT, selectedEntry.getURL());
			i.setType("text/plain");
			startActivity(Intent.createChooser(i, "Share paste..."));
		} else if (item.getItemId() == CONTEXT_COPY){ //Copy
			String url = selectedEntry.getURL();
			PastebinApp.getApp().getClipboardManager().setText(url);
		} else if (item.getItemId() == CONTEXT_REMOVE){ //Remove
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The delete is identified by the paste key.
					DeleteTask delete = new DeleteTask(Pastedroid.this, selectedEntry.getKey());
					delete.execute();
					// Entries are emptied before the reload so it starts from an empty list, and the
					// list is told. The delete and the reload are started back to back as separate tasks.
					Pastedroid.this.entries.clear();
					historyAdapter.notifyDataSetChanged();
					loadHistory = new LoadHistoryTask(Pastedroid.this);
					loadHistory.execute();
				}
			};
			showQuestionDialog("Remove item?",
					"Are you sure you want to remove this item?\nThis CANNOT be undone.",
					listener,
					this);
		} else {
			handled = false;
		}

		return handled;

	}

	@Override public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		// Stores the long-pressed row's position for onContextItemSelected. The header shows that
		// paste's name.
		selectedIndex = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		menu.setHeaderTitle(entries.get(selectedIndex).getPasteName());
		menu.add(0, CONTEXT_OPEN, 0, "Open in browser");
		menu.add(0, CONTEXT_SHARE, 0, "Share URL");
		menu.add(0, CONTEXT_COPY, 0, "Copy URL");
		menu.add(0, CONTEXT_REMOVE, 0, "Remove");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// Log in button
	@Override
	public void onClick(View view) {
		// Opens the login screen by its action string. The extra carries this class's name as the
		// source.
		startActivity(new Intent("com.jmcountryman.action.PASTEBIN_LOGIN").putExtra("source", getClass().getName()));
	}

}
