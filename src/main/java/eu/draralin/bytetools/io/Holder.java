/*
 * Declares an empty public class with no fields or methods.
 */
package eu.draralin.bytetools.io;

public class Holder {

}
