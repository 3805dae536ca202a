// Stands in for the maker's g5rt.http module, which no registry serves.
package com.e1c.g5.rt.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Query options that grow as they are added; a repeated name keeps every value.
 */
public class QueryOptions implements IQueryOptions {

	private final List<Map.Entry<String, String>> options = new ArrayList<>();

	public static IQueryOptions empty() {
		return new QueryOptions();
	}

	public QueryOptions add(String name, String value) {
		this.options.add(Map.entry(name, value));
		return this;
	}

	public QueryOptions add(IQueryOptions options) {
		options.forEach(this.options::add);
		return this;
	}

	@Override
	public Iterator<Map.Entry<String, String>> iterator() {
		return Collections.unmodifiableList(this.options).iterator();
	}
}
