// Stands in for the maker's g5rt.http module, which no registry serves.
package com.e1c.g5.rt.http;

/**
 * Media type of a body, as the Content-Type header carries it.
 */
public final class ContentType {

	private final String value;

	private ContentType(String value) {
		this.value = value;
	}

	public static ContentType parse(String value) {
		return new ContentType(value.trim());
	}

	@Override
	public String toString() {
		return this.value;
	}
}
