/*
 * Holds the five child views of a message list row, so binding code reads them from fields or
 * getters instead of searching the row each time. The constructor finds each one by id once.
 * Intrinsics.checkExpressionValueIsNotNull throws IllegalStateException when an id is missing from
 * the inflated row.
 */
package com.garnonex.vxread.viewholder;

import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnonex.vxread.R;

public final class MessageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Public fields that only the constructor sets; each getter returns the same reference as its
     * field.
     */
    public LinearLayout mMsgListLayout;
    public TextView mMsgListTitle;
    public TextView mMsgListReadStatus;
    public TextView mMsgListContent;
    public TextView mMsgListCreateTime;

    public LinearLayout getMsgListLayout(){
        return this.mMsgListLayout;
    }
    public TextView getMsgListTitle(){
        return this.mMsgListTitle;
    }
    public TextView getMsgListReadStatus(){
        return this.mMsgListReadStatus;
    }
    public TextView getMsgListContent(){
        return this.mMsgListContent;
    }
    public TextView getMsgListCreateTime(){
        return this.mMsgListCreateTime;
    }
    /**
     * The row passed in must contain all five ids: the layout plus the title, read status, content
     * and create time text views. A cast fails with ClassCastException if an id names a different
     * view type.
     */
    public MessageViewHolder(View view){
        super(view);
        View layoutView = view.findViewById(R.id.item_msg_list_layout);
        Intrinsics.checkExpressionValueIsNotNull(layoutView,"view.findViewById(R.id.item_msg_list_layout)");
        mMsgListLayout = (LinearLayout)layoutView;

        View titleView = view.findViewById(R.id.item_msg_list_read_title);
        Intrinsics.checkExpressionValueIsNotNull(titleView,"view.findViewById(R.id.item_msg_list_read_title)");
        mMsgListTitle = (TextView)titleView;

        View readStatusView = view.findViewById(R.id.item_msg_list_read_status);
        Intrinsics.checkExpressionValueIsNotNull(readStatusView,"view.findViewById(R.id.item_msg_list_read_status)");
        mMsgListReadStatus = (TextView)readStatusView;

        View contentView = view.findViewById(R.id.item_msg_list_read_content);
        Intrinsics.checkExpressionValueIsNotNull(contentView,"view.findViewById(R.id.item_msg_list_read_content)");
        mMsgListContent = (TextView)contentView;

        View createTimeView = view.findViewById(R.id.item_msg_list_read_create_time);
        Intrinsics.checkExpressionValueIsNotNull(createTimeView,"view.findViewById(R.id.i\u2026sg_list_read_create_time)");
        mMsgListCreateTime = (TextView)createTimeView;
    }
}
