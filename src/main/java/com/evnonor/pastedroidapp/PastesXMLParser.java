package com.evnonor.pastedroidapp;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns a list of paste elements into Paste objects. Each closing paste element
 * appends the current Paste and starts a new one.
 */
public class PastesXMLParser extends DefaultHandler {

	private Paste paste;
	private ArrayList<Paste> pastes;
	private boolean in_pastekey = false;
	private boolean in_pastetitle = false;
	private boolean in_pasteexpiredate = false;
	private boolean in_pasteprivate = false;
	private boolean in_pasteformatname = false;
	private String formatname = "";

	public ArrayList<Paste> getData() {
		return pastes;
	}

	public PastesXMLParser() {
		super();
	}

	@Override
	public void startDocument() {
		// State is reset per document, so one handler can parse several documents.
		paste = new Paste("");
		pastes = new ArrayList<Paste>();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		// Matches on localName, which SAX fills only when the parser is namespace aware.
		if (localName.equals("paste_key")) {
			in_pastekey = true;
		} else if (localName.equals("paste_title")) {
			in_pastetitle = true;
		} else if (localName.equals("paste_expire_date")) {
			in_pasteexpiredate = true;
		} else if (localName.equals("paste_private")) {
			in_pasteprivate = true;
		} else if (localName.equals("paste_format_short")) {
			in_pasteformatname = true;
			formatname = "";
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		if (localName.equals("paste")) {
			pastes.add(paste);
			paste = new Paste("");
		} else if (localName.equals("paste_key")) {
			in_pastekey = false;
		} else if (localName.equals("paste_title")) {
			in_pastetitle = false;
		} else if (localName.equals("paste_expire_date")) {
			in_pasteexpiredate = false;
		} else if (localName.equals("paste_private")) {
			in_pasteprivate = false;
		} else if (localName.equals("paste_format_short")) {
			in_pasteformatname = false;
			// Set once the whole name is in, as the setter keeps only known formats.
			paste.setPasteFormat(formatname);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text goes to whichever field's element is currently open. Text outside those elements is
		// ignored. SAX may deliver a text in several pieces, split at entities such as &amp; or at
		// the end of its buffer, so the pieces of a key, title or format are joined.
		if (in_pastekey) {
			paste.setPasteKey((paste.getKey() == null ? "" : paste.getKey()) + new String(ch, start, length));
		} else if (in_pastetitle) {
			paste.setPasteName(paste.getPasteName() + new String(ch, start, length));
		} else if (in_pasteexpiredate) {
			paste.setPasteExpireDate(new String(ch, start, length));
		} else if (in_pasteprivate) {
			paste.setPastePrivacy(Integer.parseInt(new String(ch, start, length)));
		} else if (in_pasteformatname) {
			formatname += new String(ch, start, length);
		}
	}

}
