/*
 * Builds a sharing screen. On creation it requests link data for the current user id; the
 * asynchronous reply fills an editable text box with the headbanner lines and decodes the base64
 * PNG QR code through Glide into an image view. The reply data and the decoded bitmap are kept in
 * fields that the two share buttons read later. Until a reply arrives, the text share button does
 * nothing. The QR button then shares only when a bitmap is cached or data is present, reloading
 * the image itself if needed.
 */
package com.garnonex.vxread.activity.shoutu;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnonex.vxread.R;
import com.garnonex.vxread.base.BaseActivity;
import com.garnonex.vxread.base.MyApplication;
import com.garnonex.vxread.net.Response.ShouTuResponse;
import com.garnonex.vxread.net.Response.ShouTuResponse.DataBean;
import com.garnonex.vxread.net.client.ApiHttpClient;
import com.garnonex.vxread.net.client.ApiResponse;
import com.garnonex.vxread.net.client.NetworkScheduler;
import com.garnonex.vxread.net.request.ShouTuRequest;
import com.garnonex.vxread.share.WeChatShare;
import com.garnonex.vxread.utils.UiUtils;

import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class ShouTuActivity extends BaseActivity {
  private final String TAG = "ShouTuActivity";
  private DataBean shouTuData;
  private RelativeLayout qrcodeLayout;
  /**
   * Cached decoded QR image, set by whichever Glide load finishes first; once it is set,
   * saveQrCode shares it directly instead of decoding it again.
   */
  private Bitmap qrBitmap;
  /**
   * The user id is computed by UidProvider only on first access and reused after that for the life
   * of this activity.
   */
  private final Lazy<String> uidLazy = LazyKt.lazy(UidProvider.INSTANCE);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_shoutu);
    initViews();
  }

  @SuppressLint(value="RestrictedApi")
  private void initViews() {
    this.qrcodeLayout = (RelativeLayout)this.findViewById(R.id.shoutu_share_qrcode_layout);
    Toolbar mToolBar = (Toolbar)this.findViewById(R.id.base_back_tool_bar);
    mToolBar.setTitle("收徒");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mToolBar.setElevation(UiUtils.dpToPx(this, 5.0f));
    }
    mToolBar.setTitleTextColor(Color.WHITE);
    this.setSupportActionBar(mToolBar);
    mToolBar.setNavigationOnClickListener(new View.OnClickListener(){

      @Override
      public final void onClick(View v) {
        ShouTuActivity.this.finish();
      }
    });
    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    if ((actionBar = this.getSupportActionBar()) != null) {
      actionBar.setHomeButtonEnabled(true);
    }
    // The request starts before the share buttons get their listeners, and its result arrives
    // later on a callback. Clicks in between therefore see null data.
    this.requestShouTu();
    Button shoutuShareBtn = (Button)this.findViewById(R.id.shoutu_share_btn);
    if (shoutuShareBtn != null) {
      shoutuShareBtn.setOnClickListener(this);
    }
    Button qrCodeShareButton = (Button)this.findViewById(R.id.shoutu_qrcode_share_img_btn);
    if (qrCodeShareButton != null) {
      qrCodeShareButton.setOnClickListener(this);
    }
    ImageView qrCodeBackground = (ImageView)this.findViewById(R.id.shoutu_qrcode_bg);
    if (qrCodeBackground != null) {
      qrCodeBackground.setOnLongClickListener(QrCodeLongClickListener.instance);
    }
  }

  private final void requestShouTu() {
    ShouTuRequest shouTuReq = new ShouTuRequest(this.getMUid());
    Intrinsics.checkExpressionValueIsNotNull(ApiHttpClient.getInstance(), "ApiHttpClient.getInstance()");
    // The NetworkScheduler transformer is applied before subscribing. The anonymous ApiResponse
    // receives the result, and onReqSuccess casts it to ShouTuResponse and forwards it to
    // handleResult.
    ApiHttpClient.getInstance().getApiService().getLinkInfoData(shouTuReq).compose(NetworkScheduler.compose()).subscribe(new ApiResponse(){

      public void handleResult(ShouTuResponse result) {
        Intrinsics.checkParameterIsNotNull(result, "result");
        ShouTuActivity.this.mPrint(ShouTuActivity.this, ShouTuActivity.this.TAG, "请求收徒suc : " + result);
        // Only a ret of exactly "ok" stores and binds the data; any other ret leaves the screen
        // unfilled, with only the log line above.
        if (Intrinsics.areEqual(result.getRet(), "ok")) {
          ShouTuActivity.this.shouTuData = result.getData();
          ShouTuActivity.this.bindData(result.getData());
        }
      }

      @Override
      public void onReqSuccess(Object obj) {
        this.handleResult((ShouTuResponse)obj);
      }

      @Override
      public void onReqFailed(String failedMsg) {
        ShouTuActivity.this.mPrint(ShouTuActivity.this, ShouTuActivity.this.TAG, "请求收徒fail : " + failedMsg);
      }

      @Override
      public void onReqComplete() {
      }
    });
  }

  /**
   * Joins every headbanner entry with a trailing newline, so ["a","b"] becomes "a\nb\n", and
   * writes it into the input box. A null or empty list leaves the input untouched, but the QR load
   * below still runs.
   */
  private final void bindData(DataBean shouTuData) {
    StringBuffer sb = new StringBuffer();
    if (shouTuData != null) {
      Iterator iterator;
      if (shouTuData.getHeadbanner() != null) {
        List<String> list = shouTuData.getHeadbanner();
        Intrinsics.checkExpressionValueIsNotNull(list, "data.headbanner");
        if (list.size() > 0) {
          String string;
          for (iterator = shouTuData.getHeadbanner().iterator(); iterator.hasNext(); sb.append(string).append("\n")) {
            string = (String)iterator.next();
          }
          ((EditText)this.findViewById(R.id.shoutu_content_input)).setText(String.valueOf(sb));
        }
      }
      // The QR code is base64 PNG text, so it is prefixed into a data URI that Glide decodes into
      // a Bitmap. The load uses the application context, and the result is cached in qrBitmap for
      // later sharing.
      Glide.with(MyApplication.Companion.getMAppContext()).asBitmap().load("data:image/png;base64," + this.shouTuData.getQrcode()).into(new SimpleTarget<Bitmap>(){

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
          if (resource != null) {
            ShouTuActivity.this.qrBitmap = resource;
            ImageView qrCodeBackground = (ImageView)ShouTuActivity.this.findViewById(R.id.shoutu_qrcode_bg);
            if (qrCodeBackground != null) {
              qrCodeBackground.setImageBitmap(resource);
            }
          }
        }
      });
    }
  }

  /**
   * Rebuilds the same newline-joined text from the stored headbanner list, not from the possibly
   * edited input box, and sends it as a text share to a WeChat session. It does nothing until data
   * has arrived, or when the list is empty.
   */
  private final void copyBanner() {
    if (this.shouTuData != null) {
      DataBean dataBean = this.shouTuData;
      if (dataBean == null) {
        Intrinsics.throwNpe();
      }
      if (dataBean.getHeadbanner() != null) {
        List<String> list = this.shouTuData.getHeadbanner();
        Intrinsics.checkExpressionValueIsNotNull(list, "mShouTuResponseData!!.headbanner");
        if (list.size() > 0) {
          StringBuffer sb = new StringBuffer();
          DataBean dataBean2 = this.shouTuData;
          if (dataBean2 == null) {
            Intrinsics.throwNpe();
          }
          Iterator iterator2 = dataBean2.getHeadbanner().iterator();
          while (iterator2.hasNext()) {
            String string = (String)iterator2.next();
            sb.append(string);
            sb.append("\n");
          }
          WeChatShare.instance.shareTextToSession(String.valueOf(sb));
        }
      }
    }
  }

  /**
   * Shares the cached bitmap at once when it exists. Otherwise, if there is data with a qrcode
   * string, it decodes the image the same way bindData does, caches it and shares it once decoding
   * finishes, so that share happens asynchronously.
   */
  private final void saveQrCode() {
    if (this.qrBitmap != null) {
      WeChatShare.instance.shareBitmap(this.qrBitmap);
    } else if (this.shouTuData != null) {
      DataBean dataBean = this.shouTuData;
      if (dataBean == null) {
        Intrinsics.throwNpe();
      }
      if (dataBean.getQrcode() != null) {
        Glide.with(MyApplication.Companion.getMAppContext()).asBitmap().load("data:image/png;base64," + this.shouTuData.getQrcode()).into(new SimpleTarget<Bitmap>(){

          @Override
          public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            if (resource != null) {
              ShouTuActivity.this.qrBitmap = resource;
              WeChatShare.instance.shareBitmap(resource);
            }
          }
        });
      }
    }
  }

  @Override
  public void onClickView(View view) {
    // A null view maps to a null id, so neither branch runs. The share button shares the banner
    // text, the QR button shares the image, and any other id is ignored.
    Integer n = view != null ? Integer.valueOf(view.getId()) : null;
    if (n == null || n.intValue() != R.id.shoutu_share_btn) {
      if (n != null && n.intValue() == R.id.shoutu_qrcode_share_img_btn) {
        this.saveQrCode();
      }
    } else {
      this.copyBanner();
    }
  }

  private final String getMUid() {
    return this.uidLazy.getValue();
  }

  @Override
  public boolean registerEventBus() {
    return false;
  }
}
