/*
 * Stand-in for part of the Douyin open SDK (com.bytedance.sdk.open.aweme), which no registry
 * serves: only the members that the app's copy of its share classes (aweme.e) uses.
 */
package com.bytedance.sdk.open.aweme.a;

/** Receives the requests and responses decoded from a Bundle. */
public interface a_2 {
    void a(com.bytedance.sdk.open.aweme.c.c.a_2 request);

    void a(com.bytedance.sdk.open.aweme.c.c.b_2 response);
}
