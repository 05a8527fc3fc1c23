/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.ralnolia.framework.api;

public class devicetags {
}
