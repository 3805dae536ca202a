// Stands in for the maker's g5rt.http module, which no registry serves.
package com.e1c.g5.rt.http;

/**
 * A cookie that a response sets.
 */
public record Cookie(String name, String value) {

	/**
	 * Returns the value of the Set-Cookie header that sets this cookie.
	 */
	@Override
	public String toString() {
		return this.name + "=" + this.value;
	}
}
