/*
 * Checks the buffered response of a BodyHttpRequest, which a handler fills through
 * IServerHttpResponse and a caller then reads back as a BufferedHttpResponse. The tests fix its
 * commit rule: a write to content, even of zero bytes, a close of content or a redirect commits
 * the response. From then on, status, headers, trailing headers, cookies, content type, redirect
 * and reset throw IllegalStateException. A write after close or redirect throws
 * StreamClosedException.
 */
package com.e1c.g5rt.appengine.core.http.espi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5.rt.http.ContentType;
import com.e1c.g5.rt.http.Cookie;
import com.e1c.g5.rt.http.HttpAbsoluteUri;
import com.e1c.g5.rt.http.HttpMethod;
import com.e1c.g5.rt.http.errors.StreamClosedException;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class BufferedHttpResponseTest {

	/**
	 * Each call builds a new request, so the responses share no state.
	 */
	private static BufferedHttpResponse newResponse() {
		return BodyHttpRequest.create(HttpMethod.GET, "p").getBufferedResponse();
	}

	@Test
	void buffersWhatHandlerWrites() throws IOException {
		var request = BodyHttpRequest.create(HttpMethod.GET, "p");
		IServerHttpResponse response = request.getResponse();

		response.setStatusCode(404);
		response.headers().add("X-A", "1");
		response.setContentType(ContentType.parse("text/plain; charset=utf-8"));
		response.trailingHeaders().add("X-T", "2");
		// Setting the status and headers does not commit; only the content does.
		assertFalse(response.isCommitted());
		response.content().write("héllo".getBytes(UTF_8));

		assertTrue(response.isCommitted());
		// After the first write the status and headers are frozen.
		assertThrows(IllegalStateException.class, () -> response.setStatusCode(200));
		assertThrows(IllegalStateException.class, () -> response.headers().add("X-B", "1"));
		response.content().close();
		assertThrows(StreamClosedException.class, () -> response.content().write('!'));

		var buffered = request.getBufferedResponse();
		// getResponse and getBufferedResponse give the same object.
		assertSame(response, buffered);
		assertEquals(404, buffered.statusCode());
		// The reason phrase follows from the status code: 404 gives "Not Found".
		assertEquals("Not Found", buffered.reasonPhrase());
		// Header names match regardless of case: "X-A" was added and "x-a" finds it.
		assertEquals("1", buffered.headers().get("x-a"));
		// setContentType is stored as a Content-Type header.
		assertEquals("text/plain; charset=utf-8", buffered.headers().contentType().toString());
		// Trailing headers are kept apart from the headers.
		assertEquals("2", buffered.trailingHeaders().get("X-T"));
		// The bytes written are decoded back as UTF-8, and toString returns the same text.
		assertEquals("héllo", buffered.getBodyBytes().toString(UTF_8));
		assertEquals("héllo", buffered.toString());
	}

	@Test
	void anyWriteOrCloseCommitsAndFreezesHeaders() throws IOException {
		var written = newResponse();
		// Even a write of zero bytes commits.
		written.content().write(new byte[0], 0, 0);
		assertTrue(written.isCommitted());

		var closed = newResponse();
		// Closing without writing commits and leaves an empty body.
		closed.content().close();
		assertTrue(closed.isCommitted());
		assertEquals("", closed.toString());

		for (var response : List.of(written, closed)) {
			assertThrows(IllegalStateException.class, () -> response.headers().set("X-A", "1"));
			assertThrows(IllegalStateException.class, () -> response.headers().remove("X-A"));
			assertThrows(IllegalStateException.class, () -> response.headers().clear());
			assertThrows(IllegalStateException.class, () -> response.setContentType(ContentType.parse("text/html")));
			assertThrows(IllegalStateException.class, () -> response.trailingHeaders().add("X-T", "1"));
			// The status stays at its default of 200.
			assertEquals(200, response.statusCode());
		}
		assertThrows(StreamClosedException.class, () -> closed.content().write(new byte[1], 0, 1));
	}

	@Test
	void addsOneSetCookieHeaderPerCookie() throws IOException {
		var response = newResponse();
		// addCookie returns the response so calls chain; each cookie gets its own Set-Cookie
		// header, in the order added.
		response.addCookie(new Cookie("a", "1")).addCookies(List.of(new Cookie("b", "2"), new Cookie("c", "3")));

		assertEquals(List.of("a=1", "b=2", "c=3"), response.headers().getAll("Set-Cookie"));
		assertThrows(IllegalArgumentException.class, () -> response.addCookie(null));
		assertThrows(IllegalArgumentException.class, () -> response.addCookies(null));

		response.content().close();
		// After commit addCookie throws and adds nothing, so the count stays 3.
		assertThrows(IllegalStateException.class, () -> response.addCookie(new Cookie("d", "4")));
		assertEquals(3, response.headers().getAll("Set-Cookie").size());
	}

	@Test
	void redirectsWithSeeOtherAndCommits() throws IOException {
		var response = newResponse();
		// A redirect sets 303 and puts the URI in Location in its encoded form, with its percent
		// escapes as given.
		response.sendRedirect(HttpAbsoluteUri.fromUriString("http://localhost/a%20b?q=x%20y"));

		assertEquals(303, response.statusCode());
		assertEquals("http://localhost/a%20b?q=x%20y", response.getLocation());
		assertEquals("http://localhost/a%20b?q=x%20y", response.headers().get("Location"));
		assertTrue(response.isCommitted());
		// A redirect also closes the content, so a later write throws StreamClosedException.
		assertThrows(StreamClosedException.class, () -> response.content().write('x'));

		var relative = newResponse();
		// The string overload takes a relative location as given.
		relative.sendRedirect("/login");
		assertEquals(303, relative.statusCode());
		assertEquals("/login", relative.getLocation());
		assertEquals("/login", relative.headers().get("Location"));
		assertTrue(relative.isCommitted());

		var written = newResponse();
		written.content().write('x');
		// Once content is written both overloads throw, leaving the status at 200 and no location.
		assertThrows(IllegalStateException.class, () -> written.sendRedirect("/other"));
		assertThrows(IllegalStateException.class, () -> written.sendRedirect(HttpAbsoluteUri.fromUriString("http://localhost/other")));
		assertEquals(200, written.statusCode());
		assertNull(written.getLocation());

		var unsent = newResponse();
		// An empty string or null is rejected before any change, so the response stays
		// uncommitted.
		assertThrows(IllegalArgumentException.class, () -> unsent.sendRedirect(""));
		assertThrows(IllegalArgumentException.class, () -> unsent.sendRedirect((HttpAbsoluteUri) null));
		assertThrows(IllegalArgumentException.class, () -> unsent.setContentType(null));
		assertFalse(unsent.isCommitted());
	}

	@Test
	void resetsBeforeCommitOnly() throws IOException {
		var response = newResponse();
		// Both resets run the same steps in turn on one response: each brings back status 200 and
		// empty headers and trailing headers.
		for (Runnable reset : List.<Runnable>of(response::reset, response::resetBuffered)) {
			// setStatusCode returns the response, so headers() chains on it.
			response.setStatusCode(500).headers().add("X-A", "1");
			response.trailingHeaders().add("X-T", "1");
			reset.run();

			assertEquals(200, response.statusCode());
			assertTrue(response.headers().entries().isEmpty());
			assertTrue(response.trailingHeaders().entries().isEmpty());
		}

		response.content().close();
		// Once a close has committed the response, both resets throw.
		assertThrows(IllegalStateException.class, response::reset);
		assertThrows(IllegalStateException.class, response::resetBuffered);
	}
}
