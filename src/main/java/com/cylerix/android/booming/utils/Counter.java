/*
 * Declares a counter type whose constructor takes a tag and a starting value.
 */
package com.cylerix.android.booming.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class Counter {

    public Counter(String tag, int inited) {
        new AtomicInteger();
    }
}
