/*
 * Common Serializable parent of request bodies such as NullRequest.
 */
package com.garnonex.vxread.net.request;

import java.io.Serializable;

public class BaseRequest implements Serializable {
}
