// Stands in for the maker's g5rt.http module, which no registry serves.
package com.e1c.g5.rt.http;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Path of a resource as its segments, written without the leading slash.
 */
public final class ResourcePath {

	private final List<String> segments;

	private ResourcePath(List<String> segments) {
		this.segments = List.copyOf(segments);
	}

	/**
	 * Splits the path at its slashes; empty segments are dropped.
	 */
	public static ResourcePath parse(String path) {
		return new ResourcePath(Arrays.stream(path.split("/")).filter(segment -> !segment.isEmpty()).toList());
	}

	/**
	 * Returns the first count segments.
	 */
	public ResourcePath take(int count) {
		return new ResourcePath(this.segments.subList(0, count));
	}

	/**
	 * Returns the segments after the first count.
	 */
	public ResourcePath skip(int count) {
		return new ResourcePath(this.segments.subList(count, this.segments.size()));
	}

	ResourcePath append(ResourcePath other) {
		var segments = new ArrayList<>(this.segments);
		segments.addAll(other.segments);
		return new ResourcePath(segments);
	}

	@Override
	public String toString() {
		return String.join("/", this.segments);
	}
}
