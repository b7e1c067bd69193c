/*
 * Stand-in for the QuitNowCache library's builder: creates an empty in-memory QNCache.
 */
package com.fewlaps.quitnowcache;

public class QNCacheBuilder {

    public <T> QNCache<T> createQNCache() {
        return new QNCache<T>();
    }
}
