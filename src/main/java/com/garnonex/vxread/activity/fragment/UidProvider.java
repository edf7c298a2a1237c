/*
 * Supplies the user id for MessageCenterFragment's Lazy: the single shared instance returns
 * ApkChannelUtils' username each time invoke runs.
 */
package com.garnonex.vxread.activity.fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.garnonex.vxread.utils.ApkChannelUtils;

final class UidProvider extends Lambda<String> implements Function0<String> {
    public static final UidProvider INSTANCE = new UidProvider();

    @Override
    public final String invoke(){

        return ApkChannelUtils.INSTANCE.getUsername();
    }

    UidProvider() {
        super(0);
    }
}
