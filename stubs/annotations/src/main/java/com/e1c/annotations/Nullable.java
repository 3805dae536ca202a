// Stands in for the maker's com.e1c.annotations module, which no registry serves.
package com.e1c.annotations;

/**
 * Marks a value that may be null.
 */
public @interface Nullable {
}
