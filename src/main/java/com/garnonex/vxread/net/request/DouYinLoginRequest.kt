/*
 * Request that pairs a dycode with the channel username, which is read each time the default is
 * used.
 */
package com.garnonex.vxread.net.request

import com.garnonex.vxread.utils.ApkChannelUtils

import java.io.Serializable

data class DouYinLoginRequest(var usercode: String = ApkChannelUtils.INSTANCE.getUsername(),var dycode: String = ""): BaseRequest(), Serializable
