// Stands in for the maker's com.e1c.g5rt.bytes module, which no registry serves.
package com.e1c.g5rt.bytes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Immutable sequence of bytes.
 */
public final class ByteString {

	public static final ByteString EMPTY = new ByteString(new byte[0]);

	private final byte[] bytes;

	private ByteString(byte[] bytes) {
		this.bytes = bytes;
	}

	public static ByteString copyFrom(byte[] bytes) {
		return new ByteString(bytes.clone());
	}

	public static Output newOutput() {
		return new Output();
	}

	public InputStream newInput() {
		return new ByteArrayInputStream(this.bytes);
	}

	public String toString(Charset charset) {
		return new String(this.bytes, charset);
	}

	/**
	 * Collects written bytes in memory; nothing it does throws a checked exception.
	 */
	public static final class Output extends ByteArrayOutputStream {

		@Override
		public void flush() {
			// Bytes are kept in memory, so there is nothing to flush.
		}

		@Override
		public void close() {
			// Nothing to release.
		}

		public ByteString toByteString() {
			return new ByteString(this.toByteArray());
		}
	}
}
