/*
 * A read view of an incoming request, plus with* methods that return a request differing in one
 * part. AbstractHttpRequest implements these methods by building copies that share the body, the
 * attributes and the response.
 */
package com.e1c.g5rt.appengine.core.http.espi;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5.rt.http.ContentType;
import com.e1c.g5.rt.http.HttpAbsoluteUri;
import com.e1c.g5.rt.http.HttpEndpointBinding;
import com.e1c.g5.rt.http.HttpMethod;
import com.e1c.g5.rt.http.IHttpHeaders;
import com.e1c.g5.rt.http.IQueryOptions;
import com.e1c.g5.rt.http.IRequestCookies;
import com.e1c.g5.rt.http.ResourcePath;

import java.io.InputStream;

public interface ServerHttpRequest {

	HttpEndpointBinding getEndpointBinding();

	/**
	 * In AbstractHttpRequest this is the base URI, with the path appended and the query options
	 * applied.
	 */
	HttpAbsoluteUri getFullUri();

	HttpAbsoluteUri getBaseUri();

	HttpAbsoluteUri getEndpointUri();

	ResourcePath getPath();

	HttpMethod getMethod();

	IHttpHeaders getHeaders();

	@Nullable
	ContentType getContentType();

	IQueryOptions getQueryOptions();

	IRequestCookies getCookies();

	InputStream getBodyStream();

	IServerHttpResponse getResponse();
	
    @Nonnull
	RequestContext getAttributes();

	ServerHttpRequest withQueryOptions(IQueryOptions newOptions);

	ServerHttpRequest withPath(ResourcePath newPath);

	/**
	 * AbstractHttpRequest rejects negative counts and returns the same request for zero.
	 */
	ServerHttpRequest withSkippedSegments(int segments);

	ServerHttpRequest withEndpointBinding(HttpEndpointBinding newEndpointBinding);

	ServerHttpRequest withUriAndPath(HttpAbsoluteUri newEndpointUri, ResourcePath newResourcePath);

	/**
	 * AbstractHttpRequest returns the same instance when the method is already equal.
	 */
	ServerHttpRequest withMethod(HttpMethod newMethod);

	ServerHttpRequest withHeaders(IHttpHeaders newHeaders);
}
