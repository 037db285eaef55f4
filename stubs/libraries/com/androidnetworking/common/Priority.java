/*
 * Stand-in for the Fast Android Networking library's request priority. OkHttp serves requests in
 * the order they come, so the value is only carried.
 */
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
