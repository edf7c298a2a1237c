/*
 * Hosts the three tab fragments in one container and switches between them by hiding all but one,
 * driven by the tab buttons and by a "btnId" extra on the launching or a new intent. onCreate
 * reuses any fragment the fragment manager already holds under a tab's tag, or adds a fresh hidden
 * one. It then lets selectTab pick the visible tab and post a MinePageEvent so that page reloads.
 * Separately, EventBus events keep an unread counter that drives the message badge: a
 * MessageCountEvent sets it and a ReadStatusEvent subtracts from it.
 */
package com.garnonex.vxread;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.garnonex.vxread.activity.fragment.MessageCenterFragment;
import com.garnonex.vxread.activity.fragment.MineFragment;
import com.garnonex.vxread.activity.fragment.QuestCenterFragment;
import com.garnonex.vxread.base.BaseActivity;
import com.garnonex.vxread.event.MessageCountEvent;
import com.garnonex.vxread.event.MinePageEvent;
import com.garnonex.vxread.event.ReadStatusEvent;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The three tabs: task centre, message centre and mine, named by the tags MinePageEvent uses.
 */
public class MainActivity extends BaseActivity {
    /**
     * Index i of TAGS, buttonIds and fragments is the same tab, and the tag strings double as the
     * btnId values selectTab accepts.
     */
    private static final String[] TAGS = {"quest", "message", "mine"};
    private final int[] buttonIds = {R.id.main_tab_quest, R.id.main_tab_message, R.id.main_tab_mine};
    private final Fragment[] fragments = new Fragment[TAGS.length];
    private TextView msgCount;
    private int unreadNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initStatsBar(android.R.color.white);
        msgCount = findViewById(R.id.main_msg_count);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            // After the activity is recreated, the fragment manager already holds the fragments
            // under these tags; reusing them keeps a second copy from being stacked in the
            // container.
            fragments[i] = manager.findFragmentByTag(TAGS[i]);
            if (fragments[i] == null) {
                fragments[i] = i == 0 ? new QuestCenterFragment() : i == 1 ? new MessageCenterFragment() : new MineFragment();
                transaction.add(R.id.main_container, fragments[i], TAGS[i]).hide(fragments[i]);
            }
            findViewById(buttonIds[i]).setOnClickListener(this);
        }
        // Runs synchronously, so the fragments are in the manager before selectTab builds its
        // show/hide transaction on them.
        transaction.commitNow();
        selectTab(getIntent().getStringExtra("btnId"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(intent.getStringExtra("btnId"));
    }

    /**
     * Shows the tab that btnId names (the first one when it names none) and asks it to reload.
     */
    private void selectTab(String btnId) {
        // indexOf gives -1 for null or an unknown id, and max turns that into the first tab:
        // "mine" shows index 2, "abc" shows index 0.
        showTab(Math.max(0, Arrays.asList(TAGS).indexOf(btnId)));
        // An unknown non-null id still posts its event while tab 0 is shown.
        if (btnId != null) {
            EventBus.getDefault().post(new MinePageEvent(btnId));
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            findViewById(buttonIds[i]).setSelected(i == index);
        }
        transaction.commitNow();
    }

    @Override
    public void onClickView(View view) {
        for (int i = 0; view != null && i < buttonIds.length; i++) {
            if (view.getId() == buttonIds[i]) {
                showTab(i);
            }
        }
    }

    @Subscribe
    public void onMessageCount(MessageCountEvent event) {
        unreadNum = event.getNoReadNum();
        showUnreadNum();
    }

    @Subscribe
    public void onReadStatus(ReadStatusEvent event) {
        // Not clamped: a count of 1 minus 2 gives -1, which showUnreadNum hides just as it hides
        // zero.
        unreadNum -= event.getModifyNum();
        showUnreadNum();
    }

    private void showUnreadNum() {
        msgCount.setText(String.valueOf(unreadNum));
        msgCount.setVisibility(unreadNum > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean registerEventBus() {
        return true;
    }
}
