/**
 * Stands in for the maker's HTTP types module, which no registry serves.
 */
module g5rt.http {
	requires org.apache.httpcomponents.core5.httpcore5;

	exports com.e1c.g5.rt.http;
	exports com.e1c.g5.rt.http.errors;
}
