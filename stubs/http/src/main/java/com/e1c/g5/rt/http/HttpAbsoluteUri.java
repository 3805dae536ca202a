// Stands in for the maker's g5rt.http module, which no registry serves.
package com.e1c.g5.rt.http;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.StringJoiner;

/**
 * Immutable absolute URI: its endpoint binding, a resource path and query options.
 */
public final class HttpAbsoluteUri {

	private final HttpEndpointBinding endpointBinding;
	private final ResourcePath path;
	private final IQueryOptions queryOptions;

	private HttpAbsoluteUri(HttpEndpointBinding endpointBinding, ResourcePath path, IQueryOptions queryOptions) {
		this.endpointBinding = endpointBinding;
		this.path = path;
		this.queryOptions = queryOptions;
	}

	/**
	 * Parses an absolute URI; each query option's name and value is decoded.
	 */
	public static HttpAbsoluteUri fromUriString(String value) {
		var uri = URI.create(value);
		if (!uri.isAbsolute() || uri.getHost() == null) {
			throw new IllegalArgumentException("Not an absolute URI: " + value);
		}

		var options = new QueryOptions();
		if (uri.getRawQuery() != null) {
			for (var option : uri.getRawQuery().split("&")) {
				var pair = option.split("=", 2);
				options.add(decode(pair[0]), pair.length == 2 ? decode(pair[1]) : "");
			}
		}
		return new HttpAbsoluteUri(new HttpEndpointBinding(uri.getScheme(), uri.getHost(), uri.getPort()),
				ResourcePath.parse(uri.getPath()), options);
	}

	private static String decode(String raw) {
		return URI.create("?" + raw).getQuery();
	}

	public HttpEndpointBinding endpointBinding() {
		return this.endpointBinding;
	}

	public IQueryOptions queryOptions() {
		return this.queryOptions;
	}

	public HttpAbsoluteUri appendPath(ResourcePath path) {
		return new HttpAbsoluteUri(this.endpointBinding, this.path.append(path), this.queryOptions);
	}

	public HttpAbsoluteUri replaceQueryOptions(IQueryOptions queryOptions) {
		return new HttpAbsoluteUri(this.endpointBinding, this.path, queryOptions);
	}

	public HttpAbsoluteUri replaceEndpointBinding(HttpEndpointBinding endpointBinding) {
		return new HttpAbsoluteUri(endpointBinding, this.path, this.queryOptions);
	}

	/**
	 * Returns the URI with every character that a URI may not hold percent-encoded.
	 */
	public String toEncodedString() {
		try {
			return new URI(this.endpointBinding.scheme(), null, this.endpointBinding.host(), this.endpointBinding.port(),
					this.pathPart(), this.query(), null).toASCIIString();
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the URI as it reads, nothing encoded.
	 */
	@Override
	public String toString() {
		var port = this.endpointBinding.port() < 0 ? "" : ":" + this.endpointBinding.port();
		var query = this.query();
		return this.endpointBinding.scheme() + "://" + this.endpointBinding.host() + port + this.pathPart()
				+ (query == null ? "" : "?" + query);
	}

	private String pathPart() {
		var path = this.path.toString();
		return path.isEmpty() ? "" : "/" + path;
	}

	private String query() {
		var query = new StringJoiner("&");
		for (var option : this.queryOptions) {
			query.add(option.getKey() + "=" + option.getValue());
		}
		return query.length() == 0 ? null : query.toString();
	}
}
