/*
 * A per-request attribute store with typed get and set, session hooks, and three shared attribute
 * names.
 */
package com.e1c.g5rt.appengine.core.http.espi;

import com.e1c.annotations.Nullable;

public interface RequestContext {
	
	final static String PRINCIPAL = "principal";
	
	final static String AUTH_TOKEN = "authToken";
	
	final static String AUTH_SESSION_ID = "authSessionId";
	
	<T> void setAttribute(String name, T value);
	
	
	@Nullable
	<T> T getAttribute(String name);
	
	
	String getSessionId();
	
	
	void invalidate();
	

}
