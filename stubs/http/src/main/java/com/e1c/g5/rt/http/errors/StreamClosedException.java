// Stands in for the maker's g5rt.http module, which no registry serves.
package com.e1c.g5.rt.http.errors;

/**
 * Thrown on a write to a stream that was closed.
 */
public class StreamClosedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public StreamClosedException() {
		super("Stream is closed.");
	}
}
