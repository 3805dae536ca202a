/**
 * Needs the HTTP, bytes and annotations modules and exports its one package.
 */
module com.e1c.g5rt.appengine.core.http.espi {
    
    requires g5rt.http;
    
    requires com.e1c.g5rt.bytes;

    requires com.e1c.annotations;

    exports com.e1c.g5rt.appengine.core.http.espi;
}
