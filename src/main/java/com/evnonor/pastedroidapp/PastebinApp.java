/*
 * Application subclass holding process-wide state in static fields: string arrays from resources,
 * the clipboard manager, the default SharedPreferences and the shared PastebinAPI. onCreate has to
 * finish before other code calls getApp() or getPreferences(), because PastebinAPI's constructor
 * reads them. The getters read user settings with fixed fallbacks, and goTo is a small helper for
 * moving between activities.
 */
package com.evnonor.pastedroidapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;

public class PastebinApp extends Application
{
   protected static String[] LANGUAGE_DISPLAY_ARRAY;
   protected static String[] LANGUAGE_ARRAY;
   protected static String[] PRIVATE_ARRAY;
   protected static String[] EXPIRE_DISPLAY_ARRAY;
   protected static String[] EXPIRE_ARRAY;

   protected static int default_privacy;
   protected static String default_expire;
   protected static String default_language;
   protected static boolean clear_fields;

   public static Context CONTEXT;

   public static final String TAG = "Pastebin";
   public static final String EMAIL_REGEX = "[a-z0-9\\._\\-\\+]+@[a-z0-9\\-]+(\\.[a-z0-9\\-]+){1,2}";
   
   /**
    * Null until some code calls setActiveContext; PastebinAPI uses it as the parent for error
    * dialogs.
    */
   private Context m_ActiveContext;
   private static PastebinApp m_App;
   public static PastebinAPI m_API = null;
   private static ClipboardManager m_ClipboardManager;
   public static SharedPreferences m_Prefs;

   // initialization of the application data
   @Override
   public void onCreate()
   {
      // Assigned first because the PastebinAPI constructor below reaches the preferences through
      // getApp().
      m_App = this;
      LANGUAGE_DISPLAY_ARRAY = getApplicationContext().getResources()
            .getStringArray(R.array.paste_language_display);
      LANGUAGE_ARRAY = getApplicationContext().getResources()
            .getStringArray(R.array.paste_language);
      PRIVATE_ARRAY = getApplicationContext().getResources().getStringArray(
            R.array.paste_private_array);
      EXPIRE_DISPLAY_ARRAY = getApplicationContext().getResources()
            .getStringArray(R.array.paste_expire_display);
      EXPIRE_ARRAY = getApplicationContext().getResources().getStringArray(
            R.array.paste_expire);
      m_ClipboardManager = (ClipboardManager)
         getSystemService(CLIPBOARD_SERVICE);
      // Must be set before the API is created, since loadUserKey reads these preferences.
      m_Prefs = PreferenceManager.getDefaultSharedPreferences(this);
      
      // Restores any saved login, so the app starts logged in if a key was stored.
      m_API = new PastebinAPI();
   }
   
   public static PastebinApp getApp()
   {
      return m_App;
   }
   
   public PastebinAPI getAPI()
   {
      return m_API;
   }

   /**
    * Replaces the single static instance every caller of getAPI sees, for example after logging in
    * with new PastebinAPI(username, password).
    */
   public void setAPI(PastebinAPI newAPI)
   {
      m_API = newAPI;
   }
   
   public Context getActiveContext()
   {
      return m_ActiveContext;
   }

   public void setActiveContext(Context context)
   {
      m_ActiveContext = context;
   }

   public ClipboardManager getClipboardManager()
   {
      return m_ClipboardManager;
   }
   
   public SharedPreferences getPreferences()
   {
      return m_Prefs;
   }
   
   public boolean getClearFields()
   {
      // Defaults to true when the setting has never been stored.
      return m_Prefs.getBoolean("clear_after_paste", true);
   }

   public int getDefaultPrivacy()
   {
      // The value is kept as a string and parsed here: "2" gives 2, a missing entry gives 0, and
      // non-numeric text throws NumberFormatException.
      return Integer.parseInt(m_Prefs.getString("default_privacy", "0"));
   }

   public String getDefaultExpire()
   {
      return m_Prefs.getString("default_expire", "N");
   }

   public String getDefaultLanguage()
   {
      return m_Prefs.getString("default_language", "text");
   }

   /*
    * Utility method for simple navigation from one activity to another.
    */
   public static void goTo(Activity source, Class<?> target)
   {
      Intent intent = new Intent(source, target);
      // CLEAR_TOP: if the target is already in the task, the activities above it are closed and it
      // is brought forward.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // A Class object is Serializable, so it can travel as an intent extra.
      intent.putExtra("source", source.getClass());
      source.startActivity(intent);
   }
}
