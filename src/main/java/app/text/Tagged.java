/*
 * Empty marker interface with no methods to implement.
 */
package app.text;

public interface Tagged { }
