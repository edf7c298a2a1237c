/*
 * Stand-in for part of the Douyin open SDK (com.bytedance.sdk.open.aweme), which no registry
 * serves: only the members that the app's copy of its share classes (aweme.e) uses.
 */
package com.bytedance.sdk.open.aweme;

/** The open API that owns a handler list. */
public interface b_2 {
}
