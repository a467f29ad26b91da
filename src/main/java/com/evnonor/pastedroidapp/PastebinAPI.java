/*
 * Wraps the Pastebin HTTP API: login, pasting, deleting, listing a user's pastes and reading user
 * details. Each call builds a query-style parameter string with the dev key and, when logged in,
 * the user key, then sends it with HTTPUtils.POST to API_BASE. Logged-in state is simply a
 * non-null api_user_key, which is saved in the app's SharedPreferences so the no-argument
 * constructor can restore it. A failed POST surfaces as a PastebinException, which the paste,
 * delete, list and user-details calls catch and show as a dialog on the app's active context.
 */
package com.evnonor.pastedroidapp;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PastebinAPI
{

   // The system property points the app at another server, such as the replacement in stubs/.
   private static final String API_BASE = System.getProperty("pastebin.api.base",
         "https://pastebin.com/api/");
   private static final String API_DEV_KEY = "YOUR_PASTEBIN_API_DEV_KEY";

   /**
    * Login has its own endpoint, while paste, delete, list and userdetails all go to API_POST and
    * are told apart by api_option.
    */
   private static final String API_LOGIN = "api_login.php";
   private static final String API_POST = "api_post.php";

   /**
    * loggedIn() only checks this for null; it is public, so code outside this class can also
    * replace it, and storeUserKey writes whatever it holds.
    */
   public String api_user_key = null;

   /**
    * Set only when the login constructor catches an exception; stays null if POST returns null
    * without throwing.
    */
   private String loginError = null;

   public PastebinAPI()
   {
      // Gives back the key saved by an earlier successful login, or null if none was saved or
      // logOut removed it, so the instance starts logged out.
      api_user_key = loadUserKey();
   }
   
   /**
    * Create a Pastebin API instance and log in with a username and password.
    * Upon failure, the instance of this class will remain logged out instead of
    * throwing an exception
    * 
    * @param username The username
    * @param password The password
    */
   public PastebinAPI(String username, String password)
   {
      Log.i(PastebinApp.TAG, "Logging in to Pastebin");
      // Username and password go through the one-argument URLEncoder.encode, which uses the
      // platform default charset.
      String params = "?api_dev_key=" + API_DEV_KEY;
      params += "&api_user_name=" + URLEncoder.encode(username);
      params += "&api_user_password=" + URLEncoder.encode(password);
      try
      {
         api_user_key = HTTPUtils.POST(API_BASE + API_LOGIN, params);
      }
      catch (PastebinException e)
      {
         // On failure nothing is written, so any username and key saved by an earlier login stay
         // in the preferences.
         api_user_key = null;
         loginError = e.getMessage();
         return;
      }
      Log.i(PastebinApp.TAG, "Got api_user_key");
      // Only a non-null key is saved; the username and key go in two separate commits, username
      // first.
      if (api_user_key != null)
      {
         storeUsername(username);
         storeUserKey();
         loginError = null;
      }
   }

   public String getLoginError()
   {
      return loginError;
   }

   public void logOut()
   {
      // Both entries are removed in one commit. Only this instance's field is cleared afterwards;
      // other PastebinAPI objects keep their own copy.
      SharedPreferences.Editor prefs = PastebinApp.getApp().getPreferences()
            .edit();
      prefs.remove("api_username");
      prefs.remove("api_user_key");
      prefs.commit();

      api_user_key = null;
   }

   public void storeUsername(String username)
   {
      SharedPreferences.Editor prefs = PastebinApp.getApp().getPreferences()
            .edit();
      prefs.putString("api_username", username);
      prefs.commit();
   }

   public String getUsername()
   {
      return PastebinApp.getApp().getPreferences().getString("api_username",
            null);
   }

   public void storeUserKey()
   {
      SharedPreferences.Editor prefs = PastebinApp.getApp().getPreferences()
            .edit();
      prefs.putString("api_user_key", api_user_key);
      prefs.commit();
   }

   public String loadUserKey()
   {
      return PastebinApp.getApp().getPreferences().getString("api_user_key",
            null);
   }

   /**
    * Performs a paste to Pastebin.com using pastebin.com's official API
    * 
    * @param paste The paste to send to Pastebin
    * @return A string value with either the Pastebin URL on paste success or an
    *         error message on paste failure.
    */
   public String paste(Paste paste)
   {
      Log.i(PastebinApp.TAG, "Pasting to Pastebin");
      String params = "?api_option=" + URLEncoder.encode("paste");
      params += "&api_dev_key=" + API_DEV_KEY;
      // Without a user key the paste is sent with the dev key alone.
      if (loggedIn())
      {
         params += "&api_user_key="
               + URLEncoder.encode(api_user_key);
      }
      // Paste.toString is appended verbatim, so its text has to carry its own '&' separators and
      // encoding.
      params += paste.toString();

      String response;
      try
      {
         response = HTTPUtils.POST(API_BASE + API_POST, params);
      }
      catch (PastebinException e)
      {
         // The error is both shown and returned, so the caller gets error text in place of a URL
         // and can only tell the two apart by content.
         Pastedroid.showDialog("Error", "Pastebin error:\n\n"
               + e.getMessage(), PastebinApp.getApp().getActiveContext());
         return e.getMessage();
      }
      Log.i(PastebinApp.TAG, "Received response from Pastebin: " + response);
      return response;
   }

   public String deletePaste(String pasteID)
   {
      String response;
      // Returns a fixed error string without making any request.
      if (!loggedIn())
      {
         Log.w(PastebinApp.TAG, "Cannot remove paste with ID " + pasteID
               + "; not logged in");
         return "Bad API request: not logged in";
      }
      Log.i(PastebinApp.TAG, "Removing paste with ID " + pasteID);
      String params = "?api_option=" + URLEncoder.encode("delete");
      params += "&api_dev_key=" + API_DEV_KEY;
      params += "&api_user_key=" + api_user_key;
      params += "&api_paste_key=" + URLEncoder.encode(pasteID);
      // Preset to empty so that if POST throws, the method logs and returns an empty string.
      response = "";
      try
      {
         response = HTTPUtils.POST(API_BASE + API_POST, params);
      }
      catch (PastebinException e)
      {
         // e.toString() prefixes the exception's class name to the message, unlike paste(), which
         // shows only the message.
         Pastedroid.showDialog("Error", "Pastebin error:\n\n"
               + e.toString(), PastebinApp.getApp().getActiveContext());
      }
      Log.i(PastebinApp.TAG, "Received response from Pastebin: " + response);
      return response;
   }

   /**
    * Get a list of the current user's pastes from Pastebin. When there is no
    * user logged in, an empty list is returned
    * 
    * @return An ArrayList containing the current user's pastes, empty if there
    *         is a parsing error
    */
   public ArrayList<Paste> getPastes()
   {
      ArrayList<Paste> pastes = new ArrayList<Paste>();
      // If the POST below throws, this stays empty and is parsed as the bare wrapper element.
      String response = "";

      if (loggedIn())
      {
         Log.i(PastebinApp.TAG, "Getting pastes from Pastebin");
         String params = "?api_option=" + URLEncoder.encode("list");
         params += "&api_dev_key="
               + URLEncoder.encode(API_DEV_KEY);
         params += "&api_user_key="
               + URLEncoder.encode(api_user_key);
         try
         {
            response = HTTPUtils.POST(API_BASE + API_POST, params);
         }
         catch (PastebinException e)
         {
            Pastedroid.showDialog("Error", "Pastebin error:\n\n"
                  + e.toString(), PastebinApp.getApp().getActiveContext());
         }
      }
      else
      {
         Log.w(PastebinApp.TAG, "Cannot get pastes from Pastebin; not logged in");
         return pastes;
      }
      
      // Exact text match only; any other non-XML reply goes on to the parser and ends in the catch
      // below.
      if (response.equals("No pastes found."))
      {
         return pastes;
      }
      
      // XML allows one root element, so wrapping lets a reply made of several sibling elements
      // parse as one document.
      response = "<pastes>" + response;
      response = response + "</pastes>";
      
      try
      {
         SAXParserFactory spf = SAXParserFactory.newInstance();
         spf.setNamespaceAware(true);
         SAXParser sp = spf.newSAXParser();
         XMLReader xr = sp.getXMLReader();

         PastesXMLParser parser = new PastesXMLParser();
         xr.setContentHandler(parser);
         xr.parse(new InputSource(new StringReader(response)));
         // The list is replaced only when parsing finishes; on an exception the empty list from
         // above is returned.
         pastes = parser.getData();
      }
      catch (Exception e)
      {
         String stackTrace = "";
         stackTrace += e.getMessage() + ":\n";
         for (StackTraceElement el : e.getStackTrace())
            stackTrace += el + "\n\t";
         Log.e("Pastedroid", "Encountered exception: " + stackTrace);
         // The dialog shows e.getCause(), while the message and stack trace go to the log.
         Pastedroid.showDialog(
               "Error",
               "An error occurred while contacting Pastebin.\n"
                     + "The error was:\n\n" + e.getCause(),
               PastebinApp.getApp().getActiveContext());
      }
      return pastes;
   }

   public String getUserDetails()
   {
      // Stays null when not logged in or when the POST throws.
      String response = null;
      if (loggedIn())
      {
         String params = "?api_option=" + URLEncoder.encode("userdetails");
         params += "&api_dev_key="
               + URLEncoder.encode(API_DEV_KEY);
         params += "&api_user_key=" + api_user_key;
         try
         {
            response = HTTPUtils.POST(API_BASE + API_POST, params);
         }
         catch (PastebinException e)
         {
            Pastedroid.showDialog("Error", "Pastebin error:\n\n"
                  + e.toString(), PastebinApp.getApp().getActiveContext());
         }
      }
      else
      {
         Log.w(PastebinApp.TAG, "Cannot get user information from Pastebin; not logged in");
      }
      return response;
   }

   /**
    * A key is not checked against the server here; a stored key counts as logged in.
    */
   public boolean loggedIn()
   {
      return api_user_key != null;
   }
}
