package com.garnonex.vxread.net.request;

/**
 * An empty JSON body.
 */
public class NullRequest extends BaseRequest {
}
