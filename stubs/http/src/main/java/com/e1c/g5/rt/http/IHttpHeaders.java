// Stands in for the maker's g5rt.http module, which no registry serves.
package com.e1c.g5.rt.http;

import java.util.List;
import java.util.Set;

/**
 * Headers in the order they were added, names matched without regard to case; a name may have
 * several values.
 */
public interface IHttpHeaders extends Iterable<HttpHeaderEntry> {

	/**
	 * Returns the first value of the name, or null when there is none.
	 */
	String get(String name);

	List<String> getAll(String name);

	List<HttpHeaderEntry> entries();

	boolean contains(String name);

	Set<String> names();

	/**
	 * Returns the Content-Type header, read through get, or null when there is none.
	 */
	default ContentType contentType() {
		var value = this.get("Content-Type");
		return value == null ? null : ContentType.parse(value);
	}
}
