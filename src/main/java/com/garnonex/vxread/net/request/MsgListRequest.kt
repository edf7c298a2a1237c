/*
 * Paged message-list query for a uid, defaulting to page 0 of 10 items.
 */
package com.garnonex.vxread.net.request

import java.io.Serializable

data class MsgListRequest(var uid:String="",var page:Int=0,var pagesize:Int=10):Serializable
