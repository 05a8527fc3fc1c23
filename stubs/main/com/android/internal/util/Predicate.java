/*
 * Stand-in for Android's hidden com.android.internal.util.Predicate, which ACRA 4.9.2 (IOUtils,
 * reached from ACRA.init) refers to and which newer Android releases no longer ship.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
