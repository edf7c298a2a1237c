/*
 * Shows the current user's message list in pages of ten and keeps each message's read status in a
 * local database. onViewCreated wires the SpringView, RecyclerView and adapter, then loadMessages
 * fetches page 0. Each non-empty "ok" response goes through addMessages, which merges stored read
 * status, saves messages it has not seen, posts the unread count as a MessageCountEvent and
 * appends to mListData. Later pages come from the adapter's load-more listener or bJ, and a
 * "message" MinePageEvent restarts from page 0. Tapping an unread row marks it read before opening
 * its detail screen; the loading flag and page counter are shared by all these paths.
 */
package com.garnonex.vxread.activity.fragment;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.liaoinstan.springview.a.b_2;
import com.liaoinstan.springview.widget.SpringView;
import com.garnonex.vxread.R;
import com.garnonex.vxread.adapter.MsgListAdapter;
import com.garnonex.vxread.base.BaseFragment;
import com.garnonex.vxread.db.DbManager;
import com.garnonex.vxread.listener.OnItemClickListener;
import com.garnonex.vxread.listener.OnLoadMoreListener;
import com.garnonex.vxread.msglist.MessageEntity;
import com.garnonex.vxread.event.MessageCountEvent;
import com.garnonex.vxread.event.MinePageEvent;
import com.garnonex.vxread.event.ReadStatusEvent;
import com.garnonex.vxread.net.Response.MsgListResponse;
import com.garnonex.vxread.net.Response.MsgListResponse.DataBean;
import com.garnonex.vxread.net.client.ApiHttpClient;
import com.garnonex.vxread.net.client.ApiResponse;
import com.garnonex.vxread.net.client.NetworkScheduler;
import com.garnonex.vxread.net.request.MsgListRequest;
import com.garnonex.vxread.utils.NetworkUtils;
import com.garnonex.vxread.utils.Navigator;
import com.garnonex.vxread.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class MessageCenterFragment extends BaseFragment implements SpringView.c {
    /**
     * Next page index to request. It starts at 0 and only addMessages advances it, so an empty,
     * failed or non-"ok" response leaves it unchanged and the next load asks for the same page
     * again; after two loads with data it is 2.
     */
    private int page = 0;
    private List<DataBean> mListData;
    private SpringView mSpringView;
    private RecyclerView mRecyclerView;
    private MsgListAdapter mAdapter;

    /**
     * Username read on first use and then cached for the fragment's lifetime; every request and
     * database key in this fragment uses it.
     */
    private final Lazy<String> uidLazy = LazyKt.lazy(UidProvider.INSTANCE);
    /**
     * The bar is looked up in mViewRoot on first access and cached, so getMProgressBar must not be
     * called before onCreateView has set mViewRoot.
     */
    private final Lazy<ProgressBar> progressBarLazy = LazyKt.lazy(new ProgressBarProvider());
    /**
     * True while a request is in flight; loadMessages sends no second request and refreshPage will
     * not clear and reload the list while it is set.
     */
    private boolean loading;
    private View mViewRoot;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean registerEventBus() {
        return true;
    }

    /**
     * Inflates without attaching to the container and keeps the root in mViewRoot, which the
     * progress bar lookup reads.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View root = inflater.inflate(R.layout.fragment_message_center, container, false);
        Intrinsics.checkExpressionValueIsNotNull(root, "inflater.inflate(R.layou…e_center,container,false)");
        this.mViewRoot = root;
        View viewRoot = this.mViewRoot;
        if(viewRoot == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewRoot");
        }

        return viewRoot;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The list exists before the adapter, which is built with it; addMessages and refreshPage
        // change this list and then notify the adapter.
        this.mListData = new ArrayList<>();
        Context context = this.getContext();
        if(context == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
        List listData = this.mListData;
        if(listData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListData");
        }

        this.mAdapter = new MsgListAdapter(context, listData);
        View foundView = view.findViewById(R.id.msg_list_spring_view);
        Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.msg_list_spring_view)");
        this.mSpringView = (SpringView)foundView;
        foundView = view.findViewById(R.id.msg_list_recycler_view);
        Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.msg_list_recycler_view)");
        this.mRecyclerView = (RecyclerView)foundView;
        SpringView springView = this.mSpringView;
        if(springView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSpringView");
        }

        // The header is disabled and this fragment becomes the listener, whose bJ loads the next
        // page.
        springView.setFooter(new b_2(springView.getContext()));
        springView.setEnableHeader(false);
        springView.setType(SpringView.d.FOLLOW);
        springView.setGive(SpringView.b_2.BOTTOM);
        springView.setListener(this);
        // loadMessages shows the bar again.
        this.getMProgressBar().setVisibility(View.GONE);
        RecyclerView recyclerView = this.mRecyclerView;
        if(recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        MsgListAdapter adapter = this.mAdapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        // Load-more asks for the current page; loadMessages ignores the call while a request is in
        // flight.
        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            public void onLoadMore() {
                MessageCenterFragment.this.mPrint(MessageCenterFragment.this, "TAG", "加载更多...");
                if(NetworkUtils.isNetworkConnected()) {
                    MessageCenterFragment.this.loadMessages(MessageCenterFragment.this.page);
                } else {
                    UiUtils.showNetworkError();
                }

            }
        });
        adapter = this.mAdapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        adapter.setItemClickListener(new OnItemClickListener() {
            public void onItemClick(View view, int position) {
                MessageCenterFragment.this.mPrint(MessageCenterFragment.this, "TAG", "点击了消息");
                DataBean data = MessageCenterFragment.this.mListData.get(position);
                if(data != null) {
                    if(MessageCenterFragment.this.getActivity() != null) {
                        Activity activity = MessageCenterFragment.this.getActivity();
                        if(activity == null) {
                            Intrinsics.throwNpe();
                        }

                        Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                        // Nothing happens when the host activity is gone or finishing, so no
                        // database write or navigation runs during teardown.
                        if(!activity.isFinishing()) {
                            // Only an unread row (status other than 1) is written: the database
                            // row is marked read for this user, the bean and its row are updated
                            // in place, and a ReadStatusEvent is posted. An already read message
                            // just opens.
                            if(data.getReadStatus() != 1) {
                                int pid = data.getPid();
                                int result = DbManager.getInstance().markAsRead(String.valueOf(pid), MessageCenterFragment.this.getMUid());
                                MessageCenterFragment.this.mPrint(MessageCenterFragment.this, "TAG", "修改当前pid=" + pid + " 的状态result = " + result);
                                data.setReadStatus(1);
                                MessageCenterFragment.this.mAdapter.notifyItemChanged(position);
                                EventBus.getDefault().post(new ReadStatusEvent(1));
                            }

                            // The detail screen opens for read and unread messages alike, after
                            // any status update.
                            Navigator navigator = Navigator.INSTANCE;
                            Activity detailActivity = MessageCenterFragment.this.getActivity();
                            if(detailActivity == null) {
                                Intrinsics.throwNpe();
                            }

                            Intrinsics.checkExpressionValueIsNotNull(detailActivity, "activity!!");
                            navigator.openMessageDetail(detailActivity, data);
                        }
                    }
                }
            }
        });
        recyclerView = this.mRecyclerView;
        if(recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }

        adapter = this.mAdapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        recyclerView.setAdapter(adapter);
        // The first load of page 0 runs after the adapter is attached, so results can be shown as
        // soon as they arrive.
        this.loadMessages(this.page);
    }

    /**
     * Requests one page of ten messages for the user, with NetworkScheduler.compose() applied; the
     * result is handled by the ApiResponse callback built below.
     */
    private final void loadMessages(int requestPage) {
        if(this.loading) {
            return;
        }

        // The flag is set before subscribing, and onReqFailed, handleResult and onReqComplete each
        // clear it and hide the bar again, so a later load can run.
        this.loading = true;
        this.getMProgressBar().setVisibility(View.VISIBLE);
        MsgListRequest req = new MsgListRequest(this.getMUid(), requestPage, 10);
        ApiHttpClient client = ApiHttpClient.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(client, "ApiHttpClient.getInstance()");
        ApiResponse callback = new ApiResponse() {
            public void onReqFailed(String errorMsg) {
                MessageCenterFragment.this.mPrint(MessageCenterFragment.this, "TAG", "获取消息中心数据 失败: " + errorMsg);
                MessageCenterFragment.this.mSpringView.bI();
                MessageCenterFragment.this.loading = false;
                MessageCenterFragment.this.getMProgressBar().setVisibility(View.GONE);
                // A failed request reports an unread count of 0.
                EventBus.getDefault().post(new MessageCountEvent(0));
            }

            public void onReqSuccess(Object result) {
                this.handleResult((MsgListResponse)result);
            }

            public void handleResult(MsgListResponse result) {
                Intrinsics.checkParameterIsNotNull(result, "result");
                MessageCenterFragment.this.mPrint(MessageCenterFragment.this, "TAG", "获取消息中心数据 成功: " + result.getRet());
                // Only an "ok" response with a non-empty data list reaches addMessages. An "ok"
                // response with a null or empty list changes nothing and posts no count, while any
                // other ret posts a count of 0.
                if(Intrinsics.areEqual("ok", result.getRet())) {
                    if(result.getData() != null) {
                        List data = result.getData();
                        Intrinsics.checkExpressionValueIsNotNull(data, "result.data");
                        if(data.size() > 0) {
                            List messages = result.getData();
                            Intrinsics.checkExpressionValueIsNotNull(messages, "result.data");
                            MessageCenterFragment.this.addMessages(messages);
                        }
                    }
                } else {
                    EventBus.getDefault().post(new MessageCountEvent(0));
                }

                MessageCenterFragment.this.mSpringView.bI();
                MessageCenterFragment.this.loading = false;
                MessageCenterFragment.this.getMProgressBar().setVisibility(View.GONE);
            }

            public void onReqComplete() {
                MessageCenterFragment.this.mSpringView.bI();
                MessageCenterFragment.this.loading = false;
                MessageCenterFragment.this.getMProgressBar().setVisibility(View.GONE);
            }
        };
        // Subscribing starts the request, with the callback above as the subscriber.
        client.getApiService().getMsgListData(req).compose(NetworkScheduler.compose()).subscribe(callback);
    }

    /**
     * Advances page first, then sets read state and the unread count from the local database, and
     * only then appends to the list.
     */
    private final void addMessages(List<? extends DataBean> messageList) {
        ++this.page;
        int unreadCount = 0;
        // Without the message table, every message is saved as unread ("0") with its top value,
        // and the posted count is the number of messages whose top is not 1; for ten messages with
        // two top ones it posts 8. The beans' own read status is left as received in this branch.
        if(!DbManager.getInstance().hasTable(MessageEntity.class)) {
            this.mPrint(this, "TAG", "本地表不存在");

            for(DataBean bean : messageList) {
                if(bean.getTop() != 1) {
                    unreadCount++;
                }

                MessageEntity messageEntity = new MessageEntity(String.valueOf(bean.getPid()), this.getMUid(), bean.getTop(), "0", System.currentTimeMillis());
                DbManager.getInstance().saveMessage(messageEntity);
            }

            EventBus.getDefault().post(new MessageCountEvent(unreadCount));
        } else {
            this.mPrint(this, "TAG", "本地表存在");

            // With the table present, a stored "0" or "1" is copied onto the bean; any other
            // result marks the bean unread and saves a new unread row for it.
            for(DataBean data : messageList) {
                String readStatus = DbManager.getInstance().getReadStatus(String.valueOf(data.getPid()), this.getMUid());
                this.mPrint(this, "TAG", "本地表中::pid=" + data.getPid() + "的阅读状态是:" + readStatus);
                if(Intrinsics.areEqual(readStatus, "0")) {
                    data.setReadStatus(0);
                } else if(Intrinsics.areEqual(readStatus, "1")) {
                    data.setReadStatus(1);
                } else {
                    data.setReadStatus(0);
                    MessageEntity msg = new MessageEntity(String.valueOf(data.getPid()), String.valueOf(this.getMUid()), data.getTop(), "0", System.currentTimeMillis());
                    DbManager.getInstance().saveMessage(msg);
                }
            }

            // This count comes from the database for the whole user, not just this page, so it
            // includes messages saved by earlier pages.
            int unreadNum = DbManager.getInstance().countUnread(String.valueOf(this.getMUid()));
            this.mPrint(this, "TAG", "查询到本地没有阅读的msg数量testReadNum = " + unreadNum);
            EventBus.getDefault().post(new MessageCountEvent(unreadNum));
        }

        List listData = this.mListData;
        if(listData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListData");
        }

        // Appended after the status merge, so the rows show the merged read status.
        listData.addAll(messageList);
        MsgListAdapter adapter = this.mAdapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing; with the header disabled, new data comes from bJ, the load-more listener and
     * refreshPage.
     */
    public void onRefresh() {
    }

    @Override
    public void bJ() {
        if(NetworkUtils.isNetworkConnected()) {
            this.loadMessages(this.page);
        } else {
            UiUtils.showNetworkError();
        }

    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public final void refreshPage(MinePageEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        if(Intrinsics.areEqual("message", event.getRefreshTag())) {
            this.page = 0;
            if(!this.loading) {
                List listData = this.mListData;
                if(listData == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mListData");
                }

                listData.clear();
                this.mAdapter.notifyDataSetChanged();
                this.loadMessages(this.page);
            }

        }
    }

    /**
     * The first call runs UidProvider; later calls return the cached value.
     */
    private final String getMUid() {
        return this.uidLazy.getValue();
    }

    private final ProgressBar getMProgressBar() {
        return this.progressBarLazy.getValue();
    }

    // Looks up the progress bar in the inflated root view on first access
    private final class ProgressBarProvider extends Lambda<ProgressBar> implements Function0<ProgressBar> {
        @Override
        public final ProgressBar invoke() {
            View viewRoot = MessageCenterFragment.this.mViewRoot;
            if(viewRoot == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewRoot");
            }

            // Because Lazy caches the result, this lookup runs once per fragment instance.
            View progressView = viewRoot.findViewById(R.id.msg_list_progress);
            Intrinsics.checkExpressionValueIsNotNull(progressView, "mViewRoot.findViewById(R.id.msg_list_progress)");
            return (ProgressBar)progressView;
        }

        ProgressBarProvider() {
            super(0);
        }
    }
}
