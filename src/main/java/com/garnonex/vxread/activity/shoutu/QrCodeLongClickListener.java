/*
 * Long-press handler shared as one stateless instance; it shows a centered toast and returns true,
 * so the long press is consumed.
 */
package com.garnonex.vxread.activity.shoutu;

import android.view.View;

import com.garnonex.vxread.utils.UiUtils;

final class QrCodeLongClickListener implements View.OnLongClickListener {
  public static final QrCodeLongClickListener instance = new QrCodeLongClickListener();

  @Override public final boolean onLongClick(View it) {
    UiUtils.showCenterToast("长按保存二维码");
    return true;
  }
}
