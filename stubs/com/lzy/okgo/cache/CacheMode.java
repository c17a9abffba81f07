// Stand-in for OkGo 3.0.x's cache.CacheMode (com.lzy.okgo, not served): the modes this project names.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Always asks the server. */
    NO_CACHE,
    /** Answers from the cache when it holds the request's key, else asks the server and keeps the answer. */
    IF_NONE_CACHE_REQUEST
}
