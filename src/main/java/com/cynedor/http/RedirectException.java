package com.cynedor.http;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Thrown when a page answers with a redirect; carries the address to follow.
 */
class RedirectException extends Exception {
	private final URL redirectUrl;

	RedirectException(URL base, String location) {
		super(location);
		URL url = base;
		try {
			// Resolves a relative location against the page address; an unparsable one leaves the
			// page address.
			url = new URL(base, location);
		} catch (MalformedURLException e) {
			// keep the page's own address
		}
		this.redirectUrl = url;
	}

	public URL getRedirectUrl() {
		return redirectUrl;
	}
}
