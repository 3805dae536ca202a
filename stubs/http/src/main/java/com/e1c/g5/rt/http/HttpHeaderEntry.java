// Stands in for the maker's g5rt.http module, which no registry serves.
package com.e1c.g5.rt.http;

/**
 * One header line: a name and one value.
 */
public record HttpHeaderEntry(String name, String value) {
}
