/*
 * Holds the fixed parts of a server HTTP request and builds changed copies of it. Each with*
 * method creates an anonymous subclass, passes the changed part into the constructor, and forwards
 * getBodyStream and getAttributes to the request it came from. A chain of derived requests
 * therefore shares one body stream and one attribute context. The response object and the endpoint
 * URI go unchanged into every copy, so all of them write to the same response. Concrete subclasses
 * such as BodyHttpRequest supply only the body stream and the attributes.
 */
package com.e1c.g5rt.appengine.core.http.espi;

import com.e1c.g5.rt.http.ContentType;
import com.e1c.g5.rt.http.HttpAbsoluteUri;
import com.e1c.g5.rt.http.HttpEndpointBinding;
import com.e1c.g5.rt.http.HttpMethod;
import com.e1c.g5.rt.http.IHttpHeaders;
import com.e1c.g5.rt.http.IQueryOptions;
import com.e1c.g5.rt.http.IRequestCookies;
import com.e1c.g5.rt.http.ResourcePath;

import java.io.InputStream;

abstract class AbstractHttpRequest implements ServerHttpRequest {

	private final IHttpHeaders headers;
	private final IQueryOptions queryOptions;
	private final IRequestCookies cookies;
	private final IServerHttpResponse response;
	/**
	 * The base URI that the path is resolved against. getEndpointBinding reads the binding from
	 * it, and withSkippedSegments, withEndpointBinding and withUriAndPath build copies with a
	 * different one.
	 */
	private final HttpAbsoluteUri baseUri;
	/**
	 * Passed unchanged into every copy made by the with* methods, so it keeps the value of the
	 * first request even when the base URI moves.
	 */
	private final HttpAbsoluteUri endpointUri;
	private final ResourcePath path;
	private final HttpMethod method;
	private final HttpAbsoluteUri fullUri;

	AbstractHttpRequest(HttpAbsoluteUri uri, HttpAbsoluteUri endpointUri, ResourcePath path, HttpMethod method,
			IHttpHeaders headers,IQueryOptions queryOptions, IRequestCookies cookies, IServerHttpResponse response) {
		this.baseUri = uri;
		this.path = path;
		this.method = method;
		this.headers = headers;
		this.queryOptions = queryOptions;
		this.cookies = cookies;
		this.response = response;
		this.endpointUri = endpointUri;
		// Computed once: the base URI, then the path appended, then the query options replacing
		// any on the result. The fields are final, so this value cannot drift, and each copy
		// recomputes it in its own constructor.
		this.fullUri = uri.appendPath(path).replaceQueryOptions(queryOptions);
	}

	@Override
	public HttpEndpointBinding getEndpointBinding() {
		// Derived from the base URI rather than stored, so it follows withEndpointBinding and
		// withUriAndPath.
		return this.baseUri.endpointBinding();
	}

	@Override
	public HttpAbsoluteUri getFullUri() {
		return this.fullUri;
	}

	@Override
	public HttpAbsoluteUri getBaseUri() {
		return this.baseUri;
	}

	@Override
	public HttpAbsoluteUri getEndpointUri() {
		return this.endpointUri;
	}

	@Override
	public ResourcePath getPath() {
		return this.path;
	}

	@Override
	public HttpMethod getMethod() {
		return this.method;
	}

	@Override
	public IHttpHeaders getHeaders() {
		return this.headers;
	}

	@Override
	public ContentType getContentType() {
		// Read from the headers on each call, so withHeaders changes the content type as well.
		return this.headers.contentType();
	}

	@Override
	public IQueryOptions getQueryOptions() {
		return this.queryOptions;
	}

	@Override
	public IRequestCookies getCookies() {
		return this.cookies;
	}

	@Override
	public ServerHttpRequest withQueryOptions(IQueryOptions newOptions) {
		Preconditions.checkArgument(newOptions != null, "newOptions should not be null.");

		// The copy returns this instance's body stream and attributes, so both requests hand out
		// the same stream object and the same context.
		return new AbstractHttpRequest(this.baseUri, this.endpointUri, this.path, this.method, this.headers,
				newOptions, this.cookies, this.response) {
			@Override
			public InputStream getBodyStream() {
				return AbstractHttpRequest.this.getBodyStream();
			}

			@Override
			public RequestContext getAttributes() {
				return AbstractHttpRequest.this.getAttributes();
			}
		};
	}

	@Override
	public ServerHttpRequest withPath(ResourcePath newPath) {
		Preconditions.checkArgument(newPath != null, "newPath should not be null.");

		return new AbstractHttpRequest(this.baseUri, this.endpointUri, newPath, this.method, this.headers,
				this.queryOptions, this.cookies, this.response) {
			@Override
			public InputStream getBodyStream() {
				return AbstractHttpRequest.this.getBodyStream();
			}

			@Override
			public RequestContext getAttributes() {
				return AbstractHttpRequest.this.getAttributes();
			}
		};
	}

	@Override
	public ServerHttpRequest withSkippedSegments(int count) {
		// Negative counts are rejected, and zero returns this request unchanged.
		Preconditions.checkArgument(count >= 0, "segmentCount should be greater or equal to 0.");

		if (count == 0) {
			return this;
		}

		// The first count segments of the path, from take, are appended to the base URI, and skip
		// leaves the rest as the new path. For a path a/b/c and a count of 1, a moves onto the
		// base and b/c remains.
		var newBaseUri = this.baseUri.appendPath(this.getPath().take(count));
		var newPath = this.path.skip(count);

		return new AbstractHttpRequest(newBaseUri, this.endpointUri, newPath, this.method, this.headers,
				this.queryOptions, this.cookies, this.response) {
			@Override
			public InputStream getBodyStream() {
				return AbstractHttpRequest.this.getBodyStream();
			}

			@Override
			public RequestContext getAttributes() {
				return AbstractHttpRequest.this.getAttributes();
			}
		};
	}

	@Override
	public ServerHttpRequest withEndpointBinding(HttpEndpointBinding newEndpointBinding) {
		Preconditions.checkArgument(newEndpointBinding != null, "newEndpointBinding should not be null.");

		// Only the base URI's binding changes; the endpoint URI keeps its original binding.
		return new AbstractHttpRequest(this.baseUri.replaceEndpointBinding(newEndpointBinding), this.endpointUri,
				this.path, this.method, this.headers, this.queryOptions, this.cookies, this.response) {
			@Override
			public InputStream getBodyStream() {
				return AbstractHttpRequest.this.getBodyStream();
			}

			@Override
			public RequestContext getAttributes() {
				return AbstractHttpRequest.this.getAttributes();
			}
		};
	}

	@Override
	public ServerHttpRequest withUriAndPath(HttpAbsoluteUri newEndpointUri, ResourcePath newResourcePath) {
		Preconditions.checkArgument(newEndpointUri != null, "newEndpointUri should not be null.");
		Preconditions.checkArgument(newResourcePath != null, "newResourcePath should not be null.");

		// The first argument becomes the base URI of the copy, while the stored endpoint URI is
		// carried over unchanged.
		return new AbstractHttpRequest(newEndpointUri, this.endpointUri, newResourcePath, this.method, this.headers,
				this.queryOptions, this.cookies, this.response) {
			@Override
			public InputStream getBodyStream() {
				return AbstractHttpRequest.this.getBodyStream();
			}

			@Override
			public RequestContext getAttributes() {
				return AbstractHttpRequest.this.getAttributes();
			}
		};
	}

	@Override
	public ServerHttpRequest withHeaders(IHttpHeaders newHeaders) {
		Preconditions.checkArgument(newHeaders != null, "newHeaders should not be null.");

		return new AbstractHttpRequest(this.baseUri, this.endpointUri, this.path, this.method, newHeaders,
				this.queryOptions, this.cookies, this.response) {
			@Override
			public InputStream getBodyStream() {
				return AbstractHttpRequest.this.getBodyStream();
			}

			@Override
			public RequestContext getAttributes() {
				return AbstractHttpRequest.this.getAttributes();
			}
		};
	}

	@Override
	public ServerHttpRequest withMethod(HttpMethod newMethod) {
		Preconditions.checkArgument(newMethod != null, "NewMethod should not be null or empty.");

		// An equal method returns this, so callers can't rely on getting a new instance.
		if (newMethod.equals(this.method)) {
			return this;
		}

		return new AbstractHttpRequest(this.baseUri, this.endpointUri, this.path, newMethod, this.headers,
				this.queryOptions, this.cookies, this.response) {
			@Override
			public InputStream getBodyStream() {
				return AbstractHttpRequest.this.getBodyStream();
			}

			@Override
			public RequestContext getAttributes() {
				return AbstractHttpRequest.this.getAttributes();
			}
		};
	}

	@Override
	public IServerHttpResponse getResponse() {
		// Every request derived from this one returns this same response object.
		return this.response;
	}

	@Override
	public String toString() {
		// Rebuilds the same URI that fullUri holds and prefixes it with the method and a space.
		return this.method + " " + this.baseUri.appendPath(this.path).replaceQueryOptions(this.queryOptions).toString();
	}
}
