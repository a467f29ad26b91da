package com.evnonor.pastedroidapp;

import java.net.URLEncoder;

/**
 * Represents a paste sent to Pastebin.
 *
 */
public class Paste {

	// paste key on Pastebin, used to build the paste URL
	private String key;
	private String api_paste_code;
	private String api_paste_name;
	private String api_paste_format;
	private String api_paste_private;
	private String api_paste_expire_date;

	/**
	 * Constructor - supply paste text and default name, language, privacy, and expiration
	 * @param text string to be pasted
	 */
	public Paste(String text) {
		this.api_paste_code         = text;
		this.api_paste_name         = "";
		this.api_paste_format       = PastebinApp.getApp().getDefaultLanguage();
		// Concatenation with "" turns the default privacy into its string form.
		this.api_paste_private      = PastebinApp.getApp().getDefaultPrivacy() + "";
		this.api_paste_expire_date  = PastebinApp.getApp().getDefaultExpire();
	}

	/**
	 * Convert paste parameters to URL string for post request.
	 */
	@Override
	public String toString() {
		String params = "";
		// Each parameter, including the first, begins with '&', so the result is meant to follow
		// other parameters. For example, code "a b" gives "&api_paste_code=a+b". The one-argument
		// encode uses the platform default charset.
		params += "&api_paste_code=" + URLEncoder.encode(this.api_paste_code);
		params += "&api_paste_private=" + URLEncoder.encode(this.api_paste_private);
		params += "&api_paste_format=" + URLEncoder.encode(this.api_paste_format);
		params += "&api_paste_expire_date=" + URLEncoder.encode(this.api_paste_expire_date);
		// The name is sent only when non-empty. The constructor sets it to "", so equals is called
		// on a non-null value.
		if(!api_paste_name.equals("")) {
			params += "&api_paste_name=" + URLEncoder.encode(this.api_paste_name);
		}
		return params;
	}

	/**
	 * Set paste text.
	 * @param text text to set paste to
	 */
	public void setPasteCode(String text) {
		this.api_paste_code = text;
	}

	public String getPasteCode() {
		return this.api_paste_code;
	}

	/**
	 * Set paste title (optional).
	 * @param text text to set title to
	 */
	public void setPasteName(String text) {
		this.api_paste_name = text;
	}

	public String getPasteName() {
		return this.api_paste_name;
	}

	/**
	 * Set paste language, from available options.
	 * @see PastebinApp#LANGUAGE_ARRAY
	 * @param format language identifier
	 */
	public void setPasteFormat(String format) {
		// A format not found in LANGUAGE_ARRAY leaves the current format unchanged.
		for (String language : PastebinApp.LANGUAGE_ARRAY) {
			if (format.equals(language)) {
				this.api_paste_format = format;
				break;
			}
		}
	}

	public String getPasteFormat() {
		return this.api_paste_format;
	}

	/**
	 * Set paste privacy, using Pastebin's values
	 * @param privacy privacy value 0, 1 or 2; other values are ignored
	 */
	public void setPastePrivacy(int privacy) {
		if (privacy == 0) {api_paste_private = "0";}
		if (privacy == 1) {api_paste_private = "1";}
		if (privacy == 2) {api_paste_private = "2";}
	}
	/**
	 * This overload accepts only "0" and "1", and any other value is ignored.
	 */
	public void setPastePrivacy(String privacy) {
		if (privacy.equals("0")) {api_paste_private = privacy;}
		if (privacy.equals("1")) {api_paste_private = privacy;}
	}
	public int getPastePrivacy() {
		// Any value other than "0" reads as 1, so a stored "2" is reported as 1.
		return (api_paste_private.equals("0")) ? 0 : 1;
	}

	/**
	 * Set paste expiration.
	 * @param date
	 */
	public void setPasteExpireDate(String date) {
		// Only these five codes are accepted, and any other value keeps the previous expiry.
		if (date.equals("N")) {
			this.api_paste_expire_date = date;
		} else if (date.equals("10M")) {
			this.api_paste_expire_date = date;
		} else if (date.equals("1H")) {
			this.api_paste_expire_date = date;
		} else if (date.equals("1D")) {
			this.api_paste_expire_date = date;
		} else if (date.equals("1M")) {
			this.api_paste_expire_date = date;
		}
	}

	public String getPasteExpireDate() {
		return this.api_paste_expire_date;
	}

	public void setPasteKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return this.key;
	}

	public String getURL() {
		// Builds the page address from the key. With no key set, it ends in "null".
		return "http://pastebin.com/" + getKey();
	}
}
