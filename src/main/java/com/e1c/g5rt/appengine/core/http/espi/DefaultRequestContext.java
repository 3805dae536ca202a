/*
 * Keeps request attributes in a HashMap, where setting a name again overwrites the old value; the
 * session methods throw UnsupportedOperationException.
 */
package com.e1c.g5rt.appengine.core.http.espi;

import java.util.HashMap;
import java.util.Map;

public class DefaultRequestContext implements RequestContext {
	
	private final Map<String, Object> attributes;
	
	
	public DefaultRequestContext() {
		attributes = new HashMap<>();
	}

	@Override
	public <T> void setAttribute(String name, T value) {
		this.attributes.put(name, value);
	}

	@Override
	public <T> T getAttribute(String name) {
		// An unchecked cast, so a wrong T fails at the caller.
		return (T) this.attributes.get(name);
	}

	@Override
	public String getSessionId() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void invalidate() {
		throw new UnsupportedOperationException();
	}

}
