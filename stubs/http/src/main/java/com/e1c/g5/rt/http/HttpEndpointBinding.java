// Stands in for the maker's g5rt.http module, which no registry serves.
package com.e1c.g5.rt.http;

/**
 * Scheme, host and port of a URI; the port is -1 when the URI names none.
 */
public record HttpEndpointBinding(String scheme, String host, int port) {
}
