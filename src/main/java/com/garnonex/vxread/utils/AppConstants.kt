package com.garnonex.vxread.utils

class AppConstants {
    companion object {
        /**
         * SP key of the web domain that start-up stores
         */
        val AKEY_SERVER_DOMAIN = "AKEY_SERVER_DOMAIN"
        /**
         * SP key of the signed-in user's uid
         */
        val AKEY_USER_LOGIN_PROFILE = "AKEY_USER_LOGIN_PROFILE"
        val WeChatPackageName = "com.tencent.mm"
    }
}
