/*
 * Event carrying the uid posted on EventBus after WeChat login succeeds.
 */
package com.garnonex.vxread.event

import java.io.Serializable

data class EventLoginWX(var uid:String): Serializable
