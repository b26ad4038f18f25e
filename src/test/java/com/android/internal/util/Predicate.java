package com.android.internal.util;

/**
 * ACRA 4.9.2 was compiled against this interface, which android-all 15 no longer has;
 * without it on the test class path ACRA.init throws NoClassDefFoundError.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
