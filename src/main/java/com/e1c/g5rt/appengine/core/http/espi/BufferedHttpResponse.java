/*
 * Collects a server response in memory: the status, the headers, the trailers and the body bytes,
 * which getBodyBytes, toString and getLocation read back. Two flags drive its lifecycle. committed
 * turns true on the first body write or on close; after that, setStatusCode, the cookie methods,
 * sendRedirect, the resets and every header change in either header set throw
 * IllegalStateException. closed turns true on close and makes later writes throw
 * StreamClosedException. The guarded header sets and the body stream are inner classes that read
 * these flags of the enclosing response, so all lifecycle state lives in one object.
 */
package com.e1c.g5rt.appengine.core.http.espi;

import com.e1c.annotations.Nullable;
import com.e1c.g5.rt.http.ContentType;
import com.e1c.g5.rt.http.Cookie;
import com.e1c.g5.rt.http.HttpAbsoluteUri;
import com.e1c.g5.rt.http.HttpHeaderEntry;
import com.e1c.g5.rt.http.HttpHeaders;
import com.e1c.g5.rt.http.HttpStatus;
import com.e1c.g5.rt.http.IHttpHeaders;
import com.e1c.g5.rt.http.errors.StreamClosedException;
import com.e1c.g5rt.bytes.ByteString;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BufferedHttpResponse implements IServerHttpResponse {

	private final HttpHeaders headers;
	private final HttpHeaders trailers;
	private final BodyStream body;
	/**
	 * Starts at 200 and goes back to 200 on reset and resetBuffered; sendRedirect sets it to 303.
	 */
	private int statusCode;
	/**
	 * Null until a redirect is sent.
	 */
	private String location;
	/**
	 * Set by the body stream on its first write or on close, and never cleared.
	 */
	private boolean committed;
	/**
	 * Set only by closing the body stream, either directly or through sendRedirect.
	 */
	private boolean closed;

	public BufferedHttpResponse() {
		this.headers = new GuardedHeaders();
		this.trailers = new GuardedHeaders();
		this.body = new BodyStream();
		this.statusCode = 200;
	}

	@Override
	public int statusCode() {
		return this.statusCode;
	}

	@Override
	public String reasonPhrase() {
		return HttpStatus.getStatusMessage(this.statusCode);
	}

	@Override
	public HttpHeaders headers() {
		return this.headers;
	}

	@Override
	public void setContentType(ContentType contentType) {
		Preconditions.checkArgument(contentType != null, "contentType must not be null.");

		this.headers.setContentType(contentType);
	}

	@Override
	public HttpHeaders trailingHeaders() {
		return this.trailers;
	}

	@Override
	public OutputStream content() {
		return this.body;
	}

	@Override
	public IServerHttpResponse setStatusCode(int value) {
		// Once any body byte has been written, changing the status throws.
		Preconditions.checkState(!this.committed, "Response is not committed.");
		this.statusCode = value;
		return this;
	}

	@Override
	public IServerHttpResponse addCookie(Cookie cookie) {
		Preconditions.checkArgument(cookie != null, "Cookie must not be null.");
		Preconditions.checkState(!this.committed, "Response is not committed.");

		// Uses add rather than set, so each cookie gets its own Set-Cookie header.
		this.headers.add("Set-Cookie", cookie.toString());
		return this;
	}

	@Override
	public IServerHttpResponse addCookies(Iterable<Cookie> cookies) {
		Preconditions.checkArgument(cookies != null, "Cookie must not be null.");

		// Each cookie goes through addCookie, so a null entry throws after the earlier cookies
		// have already been added.
		for (var cookie : cookies) {
			this.addCookie(cookie);
		}

		return this;
	}

	@Override
	public void sendRedirect(HttpAbsoluteUri location) {
		Preconditions.checkArgument(location != null, "Location must not be null.");
		Preconditions.checkState(!this.committed, "Response is not committed.");

		// Send all locations as 303
		this.statusCode = 303;

		// The encoded form of the URI is what gets stored and sent as the header value.
		this.location = location.toEncodedString();
		// The header is set before the body is closed, because closing commits the response and
		// the guarded headers would then refuse the change. After this call a second redirect
		// fails the committed check.
		this.headers.set("Location", this.location);

		// Finish content stream
		this.body.close();
	}

	@Override
	public void sendRedirect(String location) {
		Preconditions.checkNotEmpty(location, "Location must not be null or empty.");
		Preconditions.checkState(!this.committed, "Response is not committed.");

		// Send all locations as 303
		this.statusCode = 303;

		// Stored as given, unlike the URI overload, which stores the encoded form.
		this.location = location;
		this.headers.set("Location", this.location);

		// Finish content stream
		this.body.close();
	}

	@Override
	public void reset() {
		Preconditions.checkState(!this.committed, "Response is not committed.");

		// Allowed only before anything is written to the body, since any write commits the
		// response.
		this.headers.clear();
		this.trailers.clear();
		this.statusCode = 200;
	}

	public void resetBuffered() {
		Preconditions.checkState(!this.committed, "Response is not committed.");

		this.headers.clear();
		this.trailers.clear();
		this.body.reset();
		this.statusCode = 200;
	}

	@Override
	public boolean isCommitted() {
		return this.committed;
	}

	@Nullable
	public String getLocation() {
		return this.location;
	}

	/**
	 * Always an empty string.
	 */
	public String getPathPrefix() {
		return "";
	}

	@Override
	public String toString() {
		// Decodes the buffered body as UTF-8.
		return this.body.toByteString().toString(StandardCharsets.UTF_8);
	}

	/**
	 * A subclass of HttpHeaders that keeps its entries in a separate delegate. Each overridden
	 * mutator checks the enclosing response's committed flag first, and each overridden reader
	 * forwards to the delegate, so headers stay readable after commit.
	 */
	private class GuardedHeaders extends HttpHeaders {

		private final HttpHeaders delegate;

		private GuardedHeaders() {
			super();
			this.delegate = new HttpHeaders();
		}

		@Override
		public HttpHeaders add(String name, Object value) {
			Preconditions.checkState(!committed, "Response headers cannot be changed after data was committed to stream.");

			this.delegate.add(name, value);
			return this;
		}

		@Override
		public HttpHeaders add(String name, Iterable<?> values) {
			Preconditions.checkState(!committed, "Response headers cannot be changed after data was committed to stream.");

			this.delegate.add(name, values);
			return this;
		}

		@Override
		public HttpHeaders add(IHttpHeaders headers) {
			Preconditions.checkState(!committed, "Response headers cannot be changed after data was committed to stream.");

			this.delegate.add(headers);
			return this;
		}

		@Override
		public HttpHeaders set(String name, Object value) {
			Preconditions.checkState(!committed, "Response headers cannot be changed after data was committed to stream.");

			this.delegate.set(name, value);
			return this;
		}

		@Override
		public HttpHeaders set(String name, Iterable<?> values) {
			Preconditions.checkState(!committed, "Response headers cannot be changed after data was committed to stream.");

			this.delegate.set(name, values);
			return this;
		}

		@Override
		public HttpHeaders set(IHttpHeaders headers) {
			Preconditions.checkState(!committed, "Response headers cannot be changed after data was committed to stream.");

			this.delegate.set(headers);
			return this;
		}

		@Override
		public HttpHeaders remove(String name) {
			Preconditions.checkState(!committed, "Response headers cannot be changed after data was committed to stream.");

			this.delegate.remove(name);
			return this;
		}

		@Override
		public HttpHeaders clear() {
			Preconditions.checkState(!committed, "Response headers cannot be changed after data was committed to stream.");

			this.delegate.clear();
			return this;
		}

		@Nullable
		@Override
		public String get(String name) {
			return this.delegate.get(name);
		}

		@Override
		public List<String> getAll(String name) {
			return this.delegate.getAll(name);
		}

		@Override
		public List<HttpHeaderEntry> entries() {
			return this.delegate.entries();
		}

		@Override
		public boolean contains(String name) {
			return this.delegate.contains(name);
		}

		@Override
		public Set<String> names() {
			return this.delegate.names();
		}

		@Override
		public Iterator<HttpHeaderEntry> iterator() {
			return this.delegate.iterator();
		}

	}

	/**
	 * Returns the buffered body bytes as a ByteString.
	 */
	public ByteString getBodyBytes() {
		return this.body.toByteString();
	}

	private class BodyStream extends OutputStream {

		private ByteString.Output buffer;

		public BodyStream() {
			this.buffer = ByteString.newOutput();
		}

		@Override
		public void write(int b) {
			// The closed check comes first, so a write after close throws without reaching the
			// commit step.
			if (closed) {
				throw new StreamClosedException();
			}

			// The response is marked committed before the bytes are stored, so even a single byte
			// locks the status and the headers.
			committed = true;
			this.buffer.write(b);
		}

		@Override
		public void write(byte[] b, int off, int len) {
			if (closed) {
				throw new StreamClosedException();
			}

			committed = true;
			this.buffer.write(b, off, len);
		}

		@Override
		public void flush() {
			// Flushes without checking the closed flag.
			this.buffer.flush();
		}

		@Override
		public void close() {
			// A repeated close does nothing.
			if (closed) {
				return;
			}

			// Closing commits even when nothing was written; sendRedirect relies on this to lock
			// the response.
			committed = true;
			closed = true;
			this.buffer.close();
		}

		public ByteString toByteString() {
			return this.buffer.toByteString();
		}

		public void reset() {
			// Does nothing once closed; otherwise it swaps in a new, empty buffer.
			if (closed) {
				return;
			}

			this.buffer = ByteString.newOutput();

		}

	}

}
