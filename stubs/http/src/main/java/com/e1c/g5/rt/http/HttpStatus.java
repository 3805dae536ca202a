// Stands in for the maker's g5rt.http module, which no registry serves.
package com.e1c.g5.rt.http;

import java.util.Locale;

import org.apache.hc.core5.http.impl.EnglishReasonPhraseCatalog;

/**
 * Reason phrases of HTTP status codes.
 */
public final class HttpStatus {

	private HttpStatus() {
	}

	/**
	 * Returns the English reason phrase of the code, or null for a code that has none.
	 */
	public static String getStatusMessage(int code) {
		return EnglishReasonPhraseCatalog.INSTANCE.getReason(code, Locale.ENGLISH);
	}
}
