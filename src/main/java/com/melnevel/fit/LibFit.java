/*
 * Declares an empty public class with no fields or methods.
 */
package com.melnevel.fit;

public class LibFit {

}
