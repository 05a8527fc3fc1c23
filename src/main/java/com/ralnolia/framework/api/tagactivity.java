/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralnolia.framework.api;

public class tagactivity {
}
