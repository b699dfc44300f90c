package com.zhouyou.http.cache.model;

/**
 * Stand-in for RxEasyHttp's CacheMode: NO_CACHE (default), or CACHEANDREMOTEDISTINCT: the cached
 * reply first, then the remote one only when it differs (and it replaces the cached one).
 */
public enum CacheMode {
    NO_CACHE,
    CACHEANDREMOTEDISTINCT
}
