/**
 * Stands in for the maker's byte string module, which no registry serves.
 */
module com.e1c.g5rt.bytes {
	exports com.e1c.g5rt.bytes;
}
