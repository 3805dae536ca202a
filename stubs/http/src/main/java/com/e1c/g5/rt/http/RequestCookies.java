// Stands in for the maker's g5rt.http module, which no registry serves.
package com.e1c.g5.rt.http;

/**
 * Cookies of a request that carries none.
 */
public final class RequestCookies implements IRequestCookies {

	private RequestCookies() {
	}

	public static IRequestCookies empty() {
		return new RequestCookies();
	}
}
