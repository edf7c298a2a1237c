/*
 * Adapts a list of message records to a RecyclerView with three row kinds: pinned notices,
 * ordinary messages and placeholder rows. getItemViewType derives the kind from each record's
 * getTop value, and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder
 * fills notice and message rows and leaves placeholders untouched. Message rows forward clicks to
 * an optional item listener and, on long lists, ask an optional load-more listener for the next
 * page when the last row is bound.
 */
package com.garnonex.vxread.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnonex.vxread.R;
import com.garnonex.vxread.viewholder.MessageViewHolder;
import com.garnonex.vxread.viewholder.SimpleViewHolder;
import com.garnonex.vxread.viewholder.TopMessageViewHolder;
import com.garnonex.vxread.listener.OnItemClickListener;
import com.garnonex.vxread.listener.OnLoadMoreListener;
import com.garnonex.vxread.net.Response.MsgListResponse;
import com.garnonex.vxread.utils.DataUtils;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class MsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<MsgListResponse.DataBean> dataList;
    private final Context context;
    /**
     * These view-type ids only need to differ from one another, and each maps to one layout in
     * onCreateViewHolder.
     */
    private final int TYPE_TOP = 1;
    private final int TYPE_MSG = 10;
    private final int TYPE_AD = 20;
    private final Lazy<LayoutInflater> inflaterLazy;

    public MsgListAdapter(Context context, List<MsgListResponse.DataBean> mList) {
        this.context = context;
        this.dataList = mList;
        // The inflater is created on first use
        this.inflaterLazy = LazyKt.lazy(new Function0<LayoutInflater>() {
            @Override
            public LayoutInflater invoke() {
                return LayoutInflater.from(context);
            }
        });
    }

    public int getItemViewType(int position) {
        int viewType;
        // getTop 0 marks a normal message (10) and 1 a pinned notice (1); any other value, for
        // example 2, becomes a placeholder row (20).
        switch (this.dataList.get(position).getTop()) {
            case 0:
                viewType = this.TYPE_MSG;
                break;
            case 1:
                viewType = this.TYPE_TOP;
                break;
            default:
                viewType = this.TYPE_AD;
        }

        return viewType;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == this.TYPE_MSG) {
            View view = this.getInflater().inflate(R.layout.item_msg_list_layout, parent, false);
            holder = new MessageViewHolder(view);
        } else if (viewType == this.TYPE_TOP) {
            View view = this.getInflater().inflate(R.layout.item_msg_list_top_layout, parent, false);
            holder = new TopMessageViewHolder(view);
        } else {
            View view = this.getInflater().inflate(R.layout.item_ad_zhanwei_layout, parent, false);
            holder = new SimpleViewHolder(view);
        }

        return holder;
    }

    /**
     * Optional; it stays null until set, and clicks are ignored while it is null.
     */
    private OnItemClickListener itemClickListener;

    public final void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Optional; when it is null, reaching the end of the list requests nothing.
     */
    private OnLoadMoreListener loadMoreListener;

    public final void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public int getItemCount() {
        return this.dataList.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the data rather than taken from the holder, and the
        // instanceof checks in the bind helpers guard against a mismatched holder.
        int type = this.getItemViewType(position);
        if (type == this.TYPE_TOP) {
            this.bindTopItem(holder, position);
        } else if (type != this.TYPE_AD && type == this.TYPE_MSG) {
            this.bindMsgItem(holder, position);
        }
    }

    private final void bindTopItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopMessageViewHolder) {
            // String.valueOf shows a null notice content as the text "null" instead of throwing.
            String content = String.valueOf(this.dataList.get(position).getNoticecontent());
            ((TopMessageViewHolder) holder).getTopText().setText(content);
        }
    }

    private final void bindMsgItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            MsgListResponse.DataBean item = this.dataList.get(position);
            if (item == null) {
                return;
            }
            String title = String.valueOf(item.getNoticetitle());
            String content = String.valueOf(item.getNoticecontent());
            String createTime = String.valueOf(item.getCreatetime());
            ((MessageViewHolder) holder).getMsgListTitle().setText(title);
            ((MessageViewHolder) holder).getMsgListContent().setText(content);
            ((MessageViewHolder) holder).getMsgListCreateTime().setText(DataUtils.formatTimestamp(createTime));
            // Both branches set the indicator and all three colours because holders are recycled.
            // A holder last bound to a read item must not keep its grey when it is reused for an
            // unread one, and vice versa.
            if (item.getReadStatus() == 1) {
                ((MessageViewHolder) holder).getMsgListReadStatus().setVisibility(View.GONE);
                ((MessageViewHolder) holder).getMsgListTitle().setTextColor(Color.parseColor("#999999"));
                ((MessageViewHolder) holder).getMsgListCreateTime().setTextColor(Color.parseColor("#999999"));
                ((MessageViewHolder) holder).getMsgListContent().setTextColor(Color.parseColor("#999999"));
            } else {
                ((MessageViewHolder) holder).getMsgListReadStatus().setVisibility(View.VISIBLE);
                ((MessageViewHolder) holder).getMsgListTitle().setTextColor(Color.parseColor("#333333"));
                ((MessageViewHolder) holder).getMsgListCreateTime().setTextColor(Color.parseColor("#666666"));
                ((MessageViewHolder) holder).getMsgListContent().setTextColor(Color.parseColor("#666666"));
            }
            ((MessageViewHolder) holder).getMsgListLayout().setOnClickListener(new View.OnClickListener() {
                // Reports the position this row was bound with, captured when the listener was
                // attached.
                public final void onClick(View it) {
                    OnItemClickListener listener = MsgListAdapter.this.itemClickListener;
                    if (listener != null) {
                        listener.onItemClick(it, position);
                    }

                }
            });
            // Reaching the last item of a longer list asks for more data
            if (this.dataList.size() > 6) {
                // With 7 items, binding position 6 fires onLoadMore; with 6 items or fewer it
                // never fires. Each rebind of the last row fires it again, and a last row that is
                // a notice or placeholder never reaches this check.
                if (position == this.dataList.size() - 1) {
                    OnLoadMoreListener listener = this.loadMoreListener;
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                }
            }
        }
    }

    private final LayoutInflater getInflater() {
        // Every layout in onCreateViewHolder is inflated through this single cached instance.
        return this.inflaterLazy.getValue();
    }
}
