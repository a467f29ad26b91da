/*
 * Sends requests to Pastebin over HTTP and returns the whole response body as one string with its
 * line breaks dropped. GET appends the params to the URL, while POST sends them as a form-encoded
 * body. Both raise a PastebinException when the body contains the Pastebin error marker, and they
 * also wrap any other failure in one.
 */
package com.evnonor.pastedroidapp;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class HTTPUtils {

	static String PASTEBIN = "https://pastebin.com/api_public.php";
	/**
	 * Text that Pastebin puts in a failed response; if it appears anywhere in the body, the call
	 * counts as failed.
	 */
	static String PASTEBIN_ERROR = "Bad API request";
	
	/**
	 * Sends a given string via HTTP GET
	 * @param baseURL url to send to
	 * @param params params appended to the url
	 * @throws PastebinException 
	 */

	public static String GET(String baseURL, String params) throws PastebinException {
		URL url;
		String result = "";
		Log.d("Pastebin", "Beginning GET request to " + baseURL);
		DataInputStream responseStream = null;
		try {
			url = new URL(baseURL + params);
			URLConnection urlConn = url.openConnection();
			urlConn.setDoInput(true);
			urlConn.setDoOutput(false);
			responseStream = new DataInputStream(urlConn.getInputStream());
			for (String line; (line = responseStream.readLine()) != null;) {
				result += line;
				// The check runs after each line is added, so GET fails as soon as the marker
				// shows up instead of after the full body is read.
				if(result.contains(PASTEBIN_ERROR)) {
					throw new PastebinException(result);
				}
			}
			Log.d("Pastedroid", "Pastebin response: " + result);
		} catch (PastebinException e) {
			// Rethrown unchanged so the general catch below does not wrap it a second time.
			throw e;
		} catch (Exception e) {
			// Any other failure is logged and reaches the caller as a PastebinException.
			String stackTrace = e.getMessage() + ":\n";
			for (StackTraceElement el : e.getStackTrace()) {
				stackTrace += el + "\n\t";
			}
			Log.e("Pastedroid", "Encountered exception: " + stackTrace);
			throw new PastebinException(e.toString());
		} finally {
			// The finally block runs even when the stream was never opened. The exception from
			// closing a null stream is swallowed, so it cannot replace the result or the exception
			// already being thrown.
			try {responseStream.close();} catch (Exception e2) { }
		}
		return result;
	}
	
	public static String POST(String baseURL, String params) throws PastebinException {
		
		// Only the first '?' is removed, so '?a=1&b=2' is sent as 'a=1&b=2'. A string with no '?'
		// is sent unchanged.
		params = params.replaceFirst("\\?", "");

		Log.d("Pastedroid", "Beginning Pastebin POST");
		DataInputStream responseStream = null;
		String result = "";
		try {
			URL url = new URL(baseURL);
			URLConnection conn = url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			DataOutputStream wr = new DataOutputStream (conn.getOutputStream());
			wr.write(params.getBytes());
			wr.close();
			responseStream = new DataInputStream(conn.getInputStream());
			for (String line; (line = responseStream.readLine()) != null;) {
				result += line;
			}
			if(result.contains(PASTEBIN_ERROR)) {
				throw new PastebinException(result);
			}
			Log.d("Pastedroid", "Pastebin response: " + result);
		} catch (PastebinException e) {
			throw e;
		} catch (Exception e) {
			String stackTrace = e.getMessage() + ":\n";
			for (StackTraceElement el : e.getStackTrace()) {
				stackTrace += el + "\n\t";
			}
			Log.e("Pastedroid", "Encountered exception: " + stackTrace);
			throw new PastebinException(e.toString());
		} finally {
			try {responseStream.close();} catch (Exception e2) { }
		}
		return result;
	}
}
