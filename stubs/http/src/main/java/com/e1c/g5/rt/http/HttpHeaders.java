// Stands in for the maker's g5rt.http module, which no registry serves.
package com.e1c.g5.rt.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Headers that can be changed. Each change that takes several steps goes through add, set and
 * remove, so a subclass that guards those guards every change.
 */
public class HttpHeaders implements IHttpHeaders {

	private final List<HttpHeaderEntry> entries = new ArrayList<>();

	public HttpHeaders add(String name, Object value) {
		this.entries.add(new HttpHeaderEntry(name, String.valueOf(value)));
		return this;
	}

	public HttpHeaders add(String name, Iterable<?> values) {
		for (var value : values) {
			this.add(name, value);
		}
		return this;
	}

	public HttpHeaders add(IHttpHeaders headers) {
		for (var entry : headers) {
			this.add(entry.name(), entry.value());
		}
		return this;
	}

	public HttpHeaders set(String name, Object value) {
		this.remove(name);
		return this.add(name, value);
	}

	public HttpHeaders set(String name, Iterable<?> values) {
		this.remove(name);
		return this.add(name, values);
	}

	public HttpHeaders set(IHttpHeaders headers) {
		for (var name : headers.names()) {
			this.set(name, headers.getAll(name));
		}
		return this;
	}

	public HttpHeaders remove(String name) {
		this.entries.removeIf(entry -> entry.name().equalsIgnoreCase(name));
		return this;
	}

	public HttpHeaders clear() {
		this.entries.clear();
		return this;
	}

	public HttpHeaders setContentType(ContentType contentType) {
		return this.set("Content-Type", contentType);
	}

	@Override
	public String get(String name) {
		var values = this.getAll(name);
		return values.isEmpty() ? null : values.get(0);
	}

	@Override
	public List<String> getAll(String name) {
		return this.entries.stream().filter(entry -> entry.name().equalsIgnoreCase(name)).map(HttpHeaderEntry::value)
				.toList();
	}

	@Override
	public List<HttpHeaderEntry> entries() {
		return List.copyOf(this.entries);
	}

	@Override
	public boolean contains(String name) {
		return !this.getAll(name).isEmpty();
	}

	@Override
	public Set<String> names() {
		var names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		this.entries.forEach(entry -> names.add(entry.name()));
		return names;
	}

	@Override
	public Iterator<HttpHeaderEntry> iterator() {
		return this.entries().iterator();
	}
}
