package com.e1c.g5rt.appengine.core.http.espi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.e1c.g5.rt.http.HttpAbsoluteUri;
import com.e1c.g5.rt.http.HttpEndpointBinding;
import com.e1c.g5.rt.http.HttpHeaders;
import com.e1c.g5.rt.http.HttpMethod;
import com.e1c.g5.rt.http.QueryOptions;
import com.e1c.g5.rt.http.RequestCookies;
import com.e1c.g5.rt.http.ResourcePath;
import com.e1c.g5rt.bytes.ByteString;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class BodyHttpRequestTest {

	/**
	 * Port -1 means no port, so localhost URIs print with no ":port" part.
	 */
	private static final HttpEndpointBinding LOCALHOST = new HttpEndpointBinding("http", "localhost", -1);

	@Test
	void createsRequestOnLocalhost() throws IOException {
		var headers = new HttpHeaders().add("Content-Type", "text/plain");
		var options = new QueryOptions().add("a", "1");
		var cookies = RequestCookies.empty();
		var body = ByteString.copyFrom("hi".getBytes(UTF_8));
		// This overload takes query options before cookies, unlike the base-URI overload in the
		// next test, and it takes the context that holds the attributes.
		ServerHttpRequest request = BodyHttpRequest.create(HttpMethod.POST, "x/y", headers, options, cookies, body,
				new DefaultRequestContext());

		assertEquals(HttpMethod.POST, request.getMethod());
		assertEquals("x/y", request.getPath().toString());
		// The path follows the host and the query option follows "?".
		assertEquals("http://localhost/x/y?a=1", request.getFullUri().toString());
		// With no base URI given, the base and endpoint URIs are both the bare host; they differ
		// only on derived views.
		assertEquals("http://localhost", request.getBaseUri().toString());
		assertEquals("http://localhost", request.getEndpointUri().toString());
		assertEquals(LOCALHOST, request.getEndpointBinding());
		// assertSame shows the request keeps the objects it was given, not copies.
		assertSame(headers, request.getHeaders());
		// The content type is read from the Content-Type header added above.
		assertEquals("text/plain", request.getContentType().toString());
		assertSame(options, request.getQueryOptions());
		assertSame(cookies, request.getCookies());
		// toString is the method, one space, then the full URI.
		assertEquals("POST http://localhost/x/y?a=1", request.toString());
		assertEquals("hi", new String(request.getBodyStream().readAllBytes(), UTF_8));
		// getBody still returns every byte after the stream was read to its end.
		assertEquals("hi", ((BodyHttpRequest) request).getBody().toString(UTF_8));

		// The two-argument create gives no headers and an empty body, so there is no content type
		// and the stream is at its end at once.
		var empty = BodyHttpRequest.create(HttpMethod.GET, "p");
		assertEquals("GET http://localhost/p", empty.toString());
		assertNull(empty.getContentType());
		assertEquals(-1, empty.getBodyStream().read());
	}

	@Test
	void createsRequestOnGivenBaseUriWithItsQueryOptionsFirst() throws IOException {
		var uri = HttpAbsoluteUri.fromUriString("https://example.org:8443/api?a=1");
		var request = BodyHttpRequest.create(HttpMethod.PUT, uri, "items", new HttpHeaders(), RequestCookies.empty(),
				new QueryOptions().add("a", "2"), ByteString.copyFrom("doc".getBytes(UTF_8)));

		// The base URI's a=1 comes before the given a=2, and both are kept although the name
		// repeats; "items" is appended after "api".
		assertEquals("https://example.org:8443/api/items?a=1&a=2", request.getFullUri().toString());
		assertEquals("PUT https://example.org:8443/api/items?a=1&a=2", request.toString());
		// The base URI keeps its own query but not the appended path.
		assertEquals("https://example.org:8443/api?a=1", request.getBaseUri().toString());
		assertEquals(new HttpEndpointBinding("https", "example.org", 8443), request.getEndpointBinding());
		assertEquals("doc", new String(request.getBodyStream().readAllBytes(), UTF_8));
	}

	@Test
	void derivesViews() {
		var request = BodyHttpRequest.create(HttpMethod.GET, HttpAbsoluteUri.fromUriString("http://h/api"), "x/y/z",
				new HttpHeaders());

		// Skipping 2 of the segments x/y/z moves x and y into the base URI and leaves z as the
		// path, so the full and endpoint URIs do not change.
		var skipped = request.withSkippedSegments(2);
		assertEquals("http://h/api/x/y", skipped.getBaseUri().toString());
		assertEquals("z", skipped.getPath().toString());
		assertEquals("http://h/api", skipped.getEndpointUri().toString());
		assertEquals("http://h/api/x/y/z", skipped.getFullUri().toString());
		// A count of zero returns the same instance.
		assertSame(request, request.withSkippedSegments(0));

		// The binding replaces the scheme, host and port of the base URI only; the endpoint URI
		// still names the original host h.
		var bound = request.withEndpointBinding(LOCALHOST);
		assertEquals("http://localhost/api", bound.getBaseUri().toString());
		assertEquals(LOCALHOST, bound.getEndpointBinding());
		assertEquals("http://h/api", bound.getEndpointUri().toString());

		assertEquals("http://h/api/x/y/z?q=1",
				request.withQueryOptions(new QueryOptions().add("q", "1")).getFullUri().toString());
		// withPath replaces the whole path x/y/z with v under the same base.
		assertEquals("http://h/api/v", request.withPath(ResourcePath.parse("v")).getFullUri().toString());

		// The base URI and path are both replaced, but the endpoint URI stays the one the request
		// was created with.
		var moved = request.withUriAndPath(HttpAbsoluteUri.fromUriString("http://other/root"), ResourcePath.parse("w"));
		assertEquals("http://other/root/w", moved.getFullUri().toString());
		assertEquals("http://h/api", moved.getEndpointUri().toString());

		var headers = new HttpHeaders().add("X-A", "1");
		assertSame(headers, request.withHeaders(headers).getHeaders());
		// Asking for the method the request already has returns it unchanged; another method gives
		// a new view.
		assertSame(request, request.withMethod(HttpMethod.GET));
		assertEquals("DELETE http://h/api/x/y/z", request.withMethod(HttpMethod.DELETE).toString());
	}

	@Test
	void storesAttributesInHandedInOrFreshContext() {
		var context = new DefaultRequestContext();
		var request = BodyHttpRequest.create(HttpMethod.GET, "p", new HttpHeaders(), QueryOptions.empty(),
				ByteString.EMPTY, context);
		// Attributes set through the request land in the context handed to create.
		request.getAttributes().setAttribute(RequestContext.PRINCIPAL, "alice");
		request.getAttributes().setAttribute(RequestContext.AUTH_SESSION_ID, 7);

		assertEquals("alice", context.<String>getAttribute(RequestContext.PRINCIPAL));
		assertEquals(7, context.<Integer>getAttribute(RequestContext.AUTH_SESSION_ID));

		// Each two-argument create makes a fresh context; an unset attribute reads null, and
		// session operations throw.
		var fresh = BodyHttpRequest.create(HttpMethod.GET, "p").getAttributes();
		assertNull(fresh.getAttribute(RequestContext.AUTH_TOKEN));
		assertNotSame(fresh, BodyHttpRequest.create(HttpMethod.GET, "p").getAttributes());
		assertThrows(UnsupportedOperationException.class, fresh::getSessionId);
		assertThrows(UnsupportedOperationException.class, fresh::invalidate);
	}

	@Test
	void viewsShareBodyStreamAttributesAndResponse() throws IOException {
		var request = BodyHttpRequest.create(HttpMethod.POST, HttpAbsoluteUri.fromUriString("http://h"), "x/y",
				new HttpHeaders(), RequestCookies.empty(), QueryOptions.empty(), ByteString.copyFrom("abc".getBytes(UTF_8)));
		// One view from each with method, each checked against the request it came from.
		var views = List.of(request.withQueryOptions(QueryOptions.empty()), request.withPath(ResourcePath.parse("v")),
				request.withSkippedSegments(1), request.withEndpointBinding(LOCALHOST),
				request.withUriAndPath(HttpAbsoluteUri.fromUriString("http://o"), ResourcePath.parse("w")),
				request.withHeaders(new HttpHeaders()), request.withMethod(HttpMethod.GET));

		for (var view : views) {
			assertSame(request.getBodyStream(), view.getBodyStream());
			assertSame(request.getAttributes(), view.getAttributes());
			assertSame(request.getResponse(), view.getResponse());
		}

		// The body is read once, whichever view reads it.
		assertEquals('a', views.get(0).getBodyStream().read());
		// One byte was read through a view, so the request's own stream yields only the remaining
		// "bc", and another view then finds it at its end.
		assertEquals("bc", new String(request.getBodyStream().readAllBytes(), UTF_8));
		assertEquals(-1, views.get(1).getBodyStream().read());
		// getBody does not depend on how far the stream was read.
		assertEquals("abc", request.getBody().toString(UTF_8));
	}

	@Test
	void rejectsNullArgumentsAndNegativeCount() {
		var request = BodyHttpRequest.create(HttpMethod.GET, "x");

		// Null arguments and a negative skip count throw IllegalArgumentException rather than
		// NullPointerException.
		assertThrows(IllegalArgumentException.class, () -> request.withQueryOptions(null));
		assertThrows(IllegalArgumentException.class, () -> request.withPath(null));
		assertThrows(IllegalArgumentException.class, () -> request.withSkippedSegments(-1));
		assertThrows(IllegalArgumentException.class, () -> request.withEndpointBinding(null));
		assertThrows(IllegalArgumentException.class, () -> request.withUriAndPath(null, ResourcePath.parse("w")));
		assertThrows(IllegalArgumentException.class, () -> request.withUriAndPath(request.getBaseUri(), null));
		assertThrows(IllegalArgumentException.class, () -> request.withHeaders(null));
		assertThrows(IllegalArgumentException.class, () -> request.withMethod(null));
	}
}
