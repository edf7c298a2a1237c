/*
 * Shows one notice passed in through the launching Intent. It sets up a toolbar whose back arrow
 * closes the screen, reads the serialized DataBean stored under the "data" extra, and, when that
 * is present, fills the title, content and creation-time views from it. Without the extra, only
 * the toolbar is set up and the three views keep whatever the layout gives them.
 */
package com.garnonex.vxread.activity.msg;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.garnonex.vxread.R;
import com.garnonex.vxread.base.BaseActivity;
import com.garnonex.vxread.net.Response.MsgListResponse.DataBean;
import com.garnonex.vxread.utils.DataUtils;
import com.garnonex.vxread.utils.UiUtils;

public final class MsgListDetailActivity extends BaseActivity {
  private final String TAG = "MsgListDetailActivity";

  private DataBean detailData;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_msg_detail);
    Toolbar mToolBar = (Toolbar) findViewById(R.id.base_back_tool_bar);
    mToolBar.setTitle("99阅读");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Elevation is applied only on API 21 and later, where Toolbar.setElevation exists; the 5 dp
      // are converted to pixels for the device density.
      mToolBar.setElevation(UiUtils.dpToPx(this, 5.0F));
    }
    mToolBar.setTitleTextColor(Color.WHITE);
    setSupportActionBar(mToolBar);

    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar = getSupportActionBar();
    if (actionBar != null) actionBar.setHomeButtonEnabled(true);

    // The caller must put a Serializable DataBean under the key "data"; a missing extra yields
    // null, and binding is skipped.
    detailData = (DataBean) getIntent().getSerializableExtra("data");
    if (detailData != null) {
      bindDetail(detailData);
    }
  }

  /**
   * Each view lookup is null-checked, so a layout that lacks one of these ids just leaves that
   * field unset instead of crashing.
   */
  private void bindDetail(DataBean data) {
    TextView detailTitle = (TextView) findViewById(R.id.msg_detail_title);
    if (detailTitle != null) {
      detailTitle.setText(data.getNoticetitle());
    }

    TextView detailContent = (TextView) findViewById(R.id.msg_detail_content);
    if (detailContent != null) {
      detailContent.setText(data.getNoticecontent());
    }

    TextView detailCreateTime = (TextView) findViewById(R.id.msg_detail_create_time);
    if (detailCreateTime != null) {
      // The creation time is turned into a string before formatting, so DataUtils.formatTimestamp
      // always receives text, whatever type getCreatetime returns.
      detailCreateTime.setText(DataUtils.formatTimestamp(String.valueOf(data.getCreatetime())));
    }
  }

  @Override public boolean registerEventBus() {
    return false;
  }

  @Override public void onClickView(View view) {

  }
}
