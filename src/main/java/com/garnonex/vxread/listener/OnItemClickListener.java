/*
 * Callback that receives a clicked View together with an int position.
 */
package com.garnonex.vxread.listener;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
