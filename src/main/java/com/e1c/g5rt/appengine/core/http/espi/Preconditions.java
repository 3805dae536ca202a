/*
 * Static argument and state checks that throw IllegalArgumentException or IllegalStateException
 * with the given message, as used by the request and response classes here.
 */
package com.e1c.g5rt.appengine.core.http.espi;

import com.e1c.annotations.Nullable;

final class Preconditions {
	private Preconditions() {
	}

	public static void checkArgument(boolean expression, String message) {
		if (!expression) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void checkState(boolean expression, String message) {
		if (!expression) {
			throw new IllegalStateException(message);
		}
	}

	/**
	 * Throws IllegalArgumentException for null, not NullPointerException.
	 */
	public static void checkNotNull(Object reference, String message) {
		if (reference == null) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void checkNotEmpty(String reference, String message) {
		if (reference == null || reference.isEmpty()) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void checkNotBlank(String reference, String message) {
		if (isBlank(reference)) {
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * True for null, for an empty string, or when every character passes Character.isWhitespace. A
	 * space followed by a tab is blank; " a" is not.
	 */
	public static boolean isBlank(@Nullable String str) {
		final int length;

		if (str == null || (length = str.length()) == 0) {
			return true;
		}

		for (var i = 0; i < length; i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}

		return true;
	}
}
