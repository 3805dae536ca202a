// Stands in for the maker's g5rt.http module, which no registry serves.
package com.e1c.g5.rt.http;

/**
 * Cookies that a request carries.
 */
public interface IRequestCookies {
}
