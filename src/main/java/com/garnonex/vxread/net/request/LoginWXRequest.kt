/*
 * Login request carrying the WeChat authorization code and an encoded upcode.
 */
package com.garnonex.vxread.net.request

import java.io.Serializable

data class LoginWXRequest(val code: String = "", var upcode: String = ""): BaseRequest(), Serializable
