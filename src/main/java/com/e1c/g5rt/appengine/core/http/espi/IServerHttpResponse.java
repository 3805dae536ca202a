/*
 * Contract for a writable server response: status, headers, trailers, cookies, redirects and a
 * body output stream. BufferedHttpResponse implements it with an in-memory buffer and a commit
 * flag.
 */
package com.e1c.g5rt.appengine.core.http.espi;

import com.e1c.g5.rt.http.ContentType;
import com.e1c.g5.rt.http.Cookie;
import com.e1c.g5.rt.http.HttpAbsoluteUri;
import com.e1c.g5.rt.http.HttpHeaders;

import java.io.OutputStream;

public interface IServerHttpResponse {
	
	int statusCode();

	String reasonPhrase();
	
	HttpHeaders headers();
	

	void setContentType(ContentType contentType);

	HttpHeaders trailingHeaders();

	OutputStream content();

	IServerHttpResponse setStatusCode(int value);

	IServerHttpResponse addCookie(Cookie value);

	IServerHttpResponse addCookies(Iterable<Cookie> values);

	void sendRedirect(HttpAbsoluteUri location);

	void sendRedirect(String location);

	void reset();

	boolean isCommitted();
}
