package com.e1c.g5rt.appengine.core.http.espi;

import com.e1c.g5.rt.http.HttpAbsoluteUri;
import com.e1c.g5.rt.http.HttpHeaders;
import com.e1c.g5.rt.http.HttpMethod;
import com.e1c.g5.rt.http.IHttpHeaders;
import com.e1c.g5.rt.http.IQueryOptions;
import com.e1c.g5.rt.http.IRequestCookies;
import com.e1c.g5.rt.http.QueryOptions;
import com.e1c.g5.rt.http.RequestCookies;
import com.e1c.g5.rt.http.ResourcePath;
import com.e1c.g5rt.bytes.ByteString;

import java.io.InputStream;

/**
 * Request backed by an in-memory body and a buffered response, so a handler can be run and its
 * output inspected without a network connection.
 */
public class BodyHttpRequest extends AbstractHttpRequest {

	private final ByteString body;
	/**
	 * One stream is opened in the constructor and returned on every call, so the body can be read
	 * only once per request.
	 */
	private final InputStream bodyStream;
	/**
	 * Kept with its concrete type so getBufferedResponse can expose the buffered body without a
	 * cast.
	 */
	private final BufferedHttpResponse bufferedResponse;
	private final RequestContext attributes;

	/**
	 * Creates empty request with specified method, uri =
	 * "http://localhost" and empty headers
	 * 
	 * @param method request method.
	 * @param path   request uri.
	 * @return new request.
	 */
	public static BodyHttpRequest create(HttpMethod method, String path) {
		return create(method, path, new HttpHeaders());
	}

	/**
	 * Creates empty request with specified method, uri =
	 * "http://localhost" and specified headers.
	 * 
	 * @param method  request method.
	 * @param path    request uri.
	 * @param headers request headers.
	 * @return new request.
	 */
	public static BodyHttpRequest create(HttpMethod method, String path, IHttpHeaders headers) {
		return create(method, path, headers, QueryOptions.empty());
	}

	/**
	 * Creates empty request with specified method, uri =
	 * "http://localhost", specified headers and query options.
	 * 
	 * @param method       request method.
	 * @param path         request uri.
	 * @param headers      request headers.
	 * @param queryOptions request query options.
	 * @return new request.
	 */
	public static BodyHttpRequest create(HttpMethod method, String path, IHttpHeaders headers,
			IQueryOptions queryOptions) {
		return create(method, path, headers, queryOptions, ByteString.EMPTY);
	}

	/**
	 * Creates empty request with specified method, uri =
	 * "http://localhost", specified headers, query options and body.
	 * 
	 * @param method       request method.
	 * @param path         request uri.
	 * @param headers      request headers.
	 * @param queryOptions request query options.
	 * @param body         request body.
	 * @return new request.
	 */
	public static BodyHttpRequest create(HttpMethod method, String path, IHttpHeaders headers,
			IQueryOptions queryOptions, ByteString body) {
		return create(method, path, headers, queryOptions, body, new DefaultRequestContext());
	}

	/**
	 * Creates empty request with specified method, uri =
	 * "http://localhost", specified headers, query options and body.
	 * 
	 * @param method       request method.
	 * @param path         request uri.
	 * @param headers      request headers.
	 * @param queryOptions request query options.
	 * @param body         request body.
	 * @param attributes   request attributes.
	 * @return new request.
	 */
	public static BodyHttpRequest create(HttpMethod method, String path, IHttpHeaders headers,
			IQueryOptions queryOptions, ByteString body, RequestContext attributes) {
		return create(method, path, headers, queryOptions, RequestCookies.empty(), body, attributes);
	}

	/**
	 * Creates empty request with specified method, uri =
	 * "http://localhost", specified headers, query options and body.
	 * 
	 * @param method       request method.
	 * @param path         request uri.
	 * @param headers      request headers.
	 * @param queryOptions request query options.
	 * @param cookies      request cookies.
	 * @param body         request body.
	 * @param attributes   request attributes.
	 * @return new request.
	 */
	public static BodyHttpRequest create(HttpMethod method, String path, IHttpHeaders headers,
			IQueryOptions queryOptions, IRequestCookies cookies, ByteString body, RequestContext attributes) {
		return new BodyHttpRequest(HttpAbsoluteUri.fromUriString("http://localhost"), ResourcePath.parse(path),
				method, headers, queryOptions, cookies, new BufferedHttpResponse(), body, attributes);
	}

	/**
	 * Creates request with specified method, uri and headers.
	 * 
	 * @param method  request method.
	 * @param uri     request base uri.
	 * @param path    request path.
	 * @param headers request headers.
	 * @return new request.
	 */
	public static BodyHttpRequest create(HttpMethod method, HttpAbsoluteUri uri, String path, IHttpHeaders headers) {
		return create(method, uri, path, headers, QueryOptions.empty());
	}

	/**
	 * Creates request with specified method, uri, headers and query options.
	 * 
	 * @param method       request method.
	 * @param uri          request base uri.
	 * @param path         request path.
	 * @param headers      request headers.
	 * @param queryOptions request query options.
	 * @return new request.
	 */
	public static BodyHttpRequest create(HttpMethod method, HttpAbsoluteUri uri, String path, IHttpHeaders headers,
			IQueryOptions queryOptions) {
		return create(method, uri, path, headers, RequestCookies.empty(), queryOptions, ByteString.EMPTY);
	}

	/**
	 * Creates request with specified method, uri, headers, query options and body.
	 * 
	 * @param method       request method.
	 * @param uri          request base uri.
	 * @param path         request path.
	 * @param headers      request headers.
	 * @param cookies      request cookies.
	 * @param queryOptions request query options.
	 * @param body         request body.
	 * @return new request.
	 */
	public static BodyHttpRequest create(HttpMethod method, HttpAbsoluteUri uri, String path, IHttpHeaders headers,
			IRequestCookies cookies, IQueryOptions queryOptions, ByteString body) {
		// Options already in the URI come first and the given ones are appended, so with "?a=1"
		// plus a=2 both values are kept in that order.
		var mergedQueryOptions = new QueryOptions();
		mergedQueryOptions.add(uri.queryOptions());
		mergedQueryOptions.add(queryOptions);

		// A fresh attribute context is always used here; there is no overload taking both a URI
		// and a context.
		return new BodyHttpRequest(uri, ResourcePath.parse(path), method, headers, mergedQueryOptions, cookies,
				new BufferedHttpResponse(), body, new DefaultRequestContext());
	}

	protected BodyHttpRequest(HttpAbsoluteUri uri, ResourcePath path, HttpMethod method, IHttpHeaders headers,
			IQueryOptions queryOptions, IRequestCookies cookies, BufferedHttpResponse response, ByteString body,
			RequestContext attributes) {
		// The given URI serves as both base and endpoint URI until a with-method changes the base.
		super(uri, uri, path, method, headers, queryOptions, cookies, response);
		this.body = body;
		this.bodyStream = body.newInput();
		this.bufferedResponse = response;
		this.attributes = attributes;
	}

	@Override
	public InputStream getBodyStream() {
		return this.bodyStream;
	}

	@Override
	public RequestContext getAttributes() {
		return this.attributes;
	}

	public BufferedHttpResponse getBufferedResponse() {
		return this.bufferedResponse;
	}

	public ByteString getBody() {
		return this.body;
	}

}
