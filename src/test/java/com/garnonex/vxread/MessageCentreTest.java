/*
 * Robolectric tests of the main screen's badge and tab selection, the message-centre list with its
 * paging, refresh and failure handling, the detail screen, and the per-uid read-status store. Each
 * test starts signed in as UID with the message table dropped. It opens MainActivity through
 * openMain so the message fragment and its RecyclerView are at hand, and it waits on the list's
 * state. The stub servers answer requests until tearDown stops them; some tests stop, restart or
 * re-script them mid-test to force failures.
 */
package com.garnonex.vxread;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.garnonex.vxread.activity.fragment.MessageCenterFragment;
import com.garnonex.vxread.activity.msg.MsgListDetailActivity;
import com.garnonex.vxread.db.DbConfig;
import com.garnonex.vxread.db.DbManager;
import com.garnonex.vxread.event.MessageCountEvent;
import com.garnonex.vxread.event.MinePageEvent;
import com.garnonex.vxread.event.ReadStatusEvent;
import com.garnonex.vxread.msglist.MessageEntity;
import com.garnonex.vxread.stubserver.ApiServer;
import com.garnonex.vxread.viewholder.MessageViewHolder;
import com.garnonex.vxread.viewholder.SimpleViewHolder;
import com.garnonex.vxread.viewholder.TopMessageViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4, 5, 6 and 16: the main screen, the message centre, the message detail, the local store. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    private static final String UID = "100777";
    /** createtime of pid 2 in seconds, as the phone's clock shows it */
    static final String TIME = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(1765007200000L));
    private ActivityController<MainActivity> controller;
    private MessageCenterFragment fragment;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.signIn(UID);
        // Dropping the table gives each test an empty store, which the store test checks with
        // hasTable before saving.
        DbConfig.getInstance().getDatabase().dropTable(MessageEntity.class);
    }

    @After
    public void tearDown() {
        TestSupport.stopServers();
    }

    private MainActivity openMain(String btnId) {
        // setup() runs create, start and resume, so onCreate's selectTab has already run with the
        // given btnId.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("btnId", btnId)).setup();
        fragment = (MessageCenterFragment) controller.get().getSupportFragmentManager().findFragmentByTag("message");
        list = fragment.getView().findViewById(R.id.msg_list_recycler_view);
        return controller.get();
    }

    private void waitForRows(int count) throws InterruptedException {
        // Also waits for the progress view to be gone, so reaching the count before loading
        // finishes does not end the wait early.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == count && fragment.getView().findViewById(R.id.msg_list_progress).getVisibility() == View.GONE);
    }

    private static String badge(MainActivity main) {
        TextView count = main.findViewById(R.id.main_msg_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "hidden";
    }

    private MessageViewHolder row(int position) {
        return (MessageViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void mainScreenBadgeFollowsTheEventsAndBtnIdSelectsTheTab() throws Exception {
        MainActivity main = openMain("mine");
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("mine");
        assertFalse(mine.isHidden());
        assertTrue(fragment.isHidden());
        assertTrue(main.findViewById(R.id.main_tab_mine).isSelected());
        // The message fragment loads its first page even while hidden; waiting for it keeps that
        // load's own count from landing after the events posted below.
        waitForRows(10);
        EventBus.getDefault().post(new MessageCountEvent(3));
        assertEquals("3", badge(main));
        // 3 minus 1 leaves 2; the later count of 0 hides the badge instead of showing "0".
        EventBus.getDefault().post(new ReadStatusEvent(1));
        assertEquals("2", badge(main));
        EventBus.getDefault().post(new MessageCountEvent(0));
        assertEquals("hidden", badge(main));

        // The intent reaches the running activity through onNewIntent and swaps the visible tab
        // without recreating anything.
        controller.newIntent(new Intent().putExtra("btnId", "message"));
        assertFalse(fragment.isHidden());
        assertTrue(mine.isHidden());
    }

    @Test
    public void messageCentreShowsPageZeroAndLoadsTheNextPageOnFooterPull() throws Exception {
        MainActivity main = openMain("message");
        waitForRows(10);
        // Row 0 is the pinned row, so row 1 is the first ordinary message, pid 2.
        assertEquals("9", badge(main));
        assertEquals("提现成功", row(1).getMsgListTitle().getText().toString());
        assertEquals(TIME, row(1).getMsgListCreateTime().getText().toString());
        assertEquals(View.VISIBLE, row(1).getMsgListReadStatus().getVisibility());
        // a second pull before page 1 arrives asks for nothing more
        fragment.bJ();
        fragment.bJ();
        // The two pulls bring only one extra page: 10 rows become 20.
        waitForRows(20);
        // Scrolling to the last row loads the next page without a pull, bringing the list to 28
        // rows.
        list.scrollToPosition(19);
        waitForRows(28);
        assertEquals(26, DbManager.getInstance().countUnread(UID));
    }

    @Test
    public void tappingAnUnreadMessageMarksItReadAndOpensTheDetail() throws Exception {
        MainActivity main = openMain("message");
        waitForRows(10);
        // Tapping an unread row stores status "1" for pid 2, lowers the badge from 9 to 8, and
        // starts the detail screen, whose intent carries the message.
        row(1).getMsgListLayout().performClick();
        assertEquals("1", DbManager.getInstance().getReadStatus("2", UID));
        assertEquals("8", badge(main));
        Intent detail = shadowOf(main).getNextStartedActivity();
        MsgListDetailActivity screen = Robolectric.buildActivity(MsgListDetailActivity.class, detail).setup().get();
        assertEquals("提现成功", ((TextView) screen.findViewById(R.id.msg_detail_title)).getText().toString());
        assertEquals("第2条消息：提现成功的详细内容，请在任务中心查看", ((TextView) screen.findViewById(R.id.msg_detail_content)).getText().toString());
        assertEquals(TIME, ((TextView) screen.findViewById(R.id.msg_detail_create_time)).getText().toString());
        Toolbar toolbar = screen.findViewById(R.id.base_back_tool_bar);
        assertEquals("99阅读", toolbar.getTitle());
        // The row's dot disappears only after the main looper runs, so the list update is posted
        // rather than made during the click.
        idle();
        assertEquals(View.GONE, row(1).getMsgListReadStatus().getVisibility());

        // A second tap on the now-read row leaves the badge at 8 but still opens the detail.
        row(1).getMsgListLayout().performClick();
        assertEquals("8", badge(main));
        assertEquals(MsgListDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void storeCountsUnreadPerUidAndTakesQuotes() {
        DbManager store = DbManager.getInstance();
        assertFalse(store.hasTable(MessageEntity.class));
        // The third constructor argument differs only for pid 2, and the test expects that entry
        // to count nowhere and to read back as "-1", like a pid never stored.
        store.saveMessage(new MessageEntity("1", "o'neil", 0, "0", 1L));
        store.saveMessage(new MessageEntity("2", "o'neil", 1, "0", 1L));
        store.saveMessage(new MessageEntity("3", "o'neil", 0, "1", 1L));
        store.saveMessage(new MessageEntity("1", "other", 0, "0", 1L));
        assertTrue(store.hasTable(MessageEntity.class));
        // Only pid 1 of the quoted uid counts: pid 3 is stored read and pid 2 is not found, while
        // the other uid's pid 1 is kept apart.
        assertEquals(1, store.countUnread("o'neil"));
        assertEquals("0", store.getReadStatus("1", "o'neil"));
        assertEquals("-1", store.getReadStatus("2", "o'neil"));
        // Single quotes in the uid and the pid are expected to reach the query without breaking
        // it.
        assertEquals("-1", store.getReadStatus("9'", "o'neil"));
        assertEquals(1, store.markAsRead("1", "o'neil"));
        assertEquals(0, store.countUnread("o'neil"));
        assertEquals(1, store.countUnread("other"));
    }

    @Test
    public void laterLoadsTakeTheReadStatusFromTheDatabase() throws Exception {
        // Stored as read before the first load, so the list takes pid 3's status from the store:
        // row 2 shows no dot and the badge starts at 8, not 9.
        DbManager.getInstance().saveMessage(new MessageEntity("3", UID, 0, "1", 1L));
        MainActivity main = openMain("message");
        waitForRows(10);
        assertEquals(View.GONE, row(2).getMsgListReadStatus().getVisibility());
        assertEquals(View.VISIBLE, row(3).getMsgListReadStatus().getVisibility());
        assertEquals("8", badge(main));
    }

    @Test
    public void pinnedAndPlaceholderRows() throws Exception {
        openMain("message");
        waitForRows(10);
        TopMessageViewHolder pinned = (TopMessageViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("欢迎来到99阅读，每天阅读文章即可获得金币奖励", pinned.getTopText().getText().toString());
        assertTrue(list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(8)) instanceof SimpleViewHolder);
    }

    @Test
    public void failedLoadPostsZeroAndKeepsThePageThenRefreshStartsFromPageZeroAndAFailedRefreshEmptiesTheList() throws Exception {
        MainActivity main = openMain("message");
        waitForRows(10);
        // A nonzero badge first, so the failed load's zero can be seen to hide it.
        EventBus.getDefault().post(new MessageCountEvent(5));
        TestSupport.stopServers();
        // With the servers stopped the pull fails: the badge goes hidden while the 10 loaded rows
        // stay.
        fragment.bJ();
        TestSupport.waitFor(() -> "hidden".equals(badge(main)));
        assertEquals(10, list.getAdapter().getItemCount());
        ApiServer.ensureStarted();
        // After the restart the same pull succeeds; row 10 holding the 11th message shows that the
        // failed page was asked for again, not skipped.
        fragment.bJ();
        waitForRows(20);
        list.scrollToPosition(10);
        // Lets the RecyclerView bind the row it scrolled to before that row's holder is read.
        idle();
        assertEquals("第11条消息：新任务上线的详细内容，请在任务中心查看", row(10).getMsgListContent().getText().toString());
        list.scrollToPosition(0);
        idle();
        // Refreshes from the first page, bringing the list back to 10 rows with the pinned row at
        // 0.
        EventBus.getDefault().post(new MinePageEvent("message"));
        waitForRows(10);
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof TopMessageViewHolder);
        // Every request now gets an error reply, and the refresh that follows empties the list
        // entirely.
        TestSupport.answerEverything("{\"ret\":\"error\"}");
        EventBus.getDefault().post(new MinePageEvent("message"));
        waitForRows(0);
        idle();
        assertEquals(0, list.getChildCount());

        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, the pull shows the network-failure toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        fragment.bJ();
        assertEquals("网络链接失败...请检查网络链接", ShadowToast.getTextOfLatestToast());
    }
}
