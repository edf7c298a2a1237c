/*
 * Request whose uid defaults to the channel username from ApkChannelUtils.
 */
package com.garnonex.vxread.net.request

import com.garnonex.vxread.utils.ApkChannelUtils

import java.io.Serializable

data class ShouTuRequest(var uid: String = ApkChannelUtils.INSTANCE.getUsername()): BaseRequest(), Serializable
