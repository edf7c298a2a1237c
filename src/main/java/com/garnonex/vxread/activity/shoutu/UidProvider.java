/*
 * Supplies the user id for ShouTuActivity's lazy field: a singleton zero-argument function
 * returning ApkChannelUtils' username whenever invoked.
 */
package com.garnonex.vxread.activity.shoutu;

import com.garnonex.vxread.utils.ApkChannelUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UidProvider extends Lambda<String> implements Function0<String> {
  public static final UidProvider INSTANCE = new UidProvider();

  @Override
  public final String invoke() {
    return ApkChannelUtils.INSTANCE.getUsername();
  }

  UidProvider() {
    super(0);
  }
}
