/*
 * Holds a top message row's layout and text view, found by id once when the holder is built; a
 * missing id makes the Intrinsics check throw IllegalStateException.
 */
package com.garnonex.vxread.viewholder;

import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnonex.vxread.R;

public final class TopMessageViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout topLayout;
    public TextView mMsgListTopText;

    /**
     * Only the text has a getter; topLayout is read through its public field.
     */
    public TextView getTopText(){
        return mMsgListTopText;
    }

    public TopMessageViewHolder(View view){
        super(view);
        View layoutView = view.findViewById(R.id.item_msg_list_top_layout);
        Intrinsics.checkExpressionValueIsNotNull(layoutView,"view.findViewById(R.id.item_msg_list_top_layout)");
        topLayout = (LinearLayout)layoutView;

        View textView = view.findViewById(R.id.item_msg_list_top_text);
        Intrinsics.checkExpressionValueIsNotNull(textView,"view.findViewById(R.id.item_msg_list_top_text)");
        mMsgListTopText = (TextView)textView;
    }
}
