// Stands in for the maker's g5rt.http module, which no registry serves.
package com.e1c.g5.rt.http;

/**
 * HTTP request methods.
 */
public enum HttpMethod {
	GET, HEAD, POST, PUT, DELETE, CONNECT, OPTIONS, TRACE, PATCH
}
