// Stands in for the maker's g5rt.http module, which no registry serves.
package com.e1c.g5.rt.http;

import java.util.Map;

/**
 * Query options in their order, as name and value pairs; a name may repeat.
 */
public interface IQueryOptions extends Iterable<Map.Entry<String, String>> {
}
