/*
 * Declares an empty tagsbuilder class with no fields or methods of its own.
 */
package com.ralnolia.framework.api.impl;

public class tagsbuilder {

}
