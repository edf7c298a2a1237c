/*
 * Entry point for sharing. Text goes straight to a fixed chat-app activity, while each image
 * method posts a task to the main thread that downloads, saves and then sends the image. Use the
 * single instance, because the constructor is private.
 */
package com.garnonex.vxread.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.garnonex.vxread.utils.UiUtils;

public final class ShareHelper {
    public static final ShareHelper instance = new ShareHelper();

    private ShareHelper() {
    }

    public final void shareText(Activity activity, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // This is an explicit component, so if that package is not installed, startActivity
            // throws and the catch shows the install toast.
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.setAction(Intent.ACTION_SEND);
            // String.valueOf turns a null text into the literal "null".
            intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(text));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            UiUtils.showToast("找不到微信，请先下载");
        }
    }

    public final void shareImageWithChooser(Activity activity, String imageUrl) {
        try {
            // The task runs later on the main looper, so this catch only covers creating and
            // posting it; load and write errors are handled inside the task.
            new Handler(Looper.getMainLooper()).post(new ShareImageChooserTask(activity, imageUrl));
        } catch (Exception e) {
            e.printStackTrace();
            UiUtils.showToast("获取分享资源失败...msg:[" + e.getMessage() + ']');
        }
    }

    public final void shareImageToChat(Activity activity, String imageUrl) {
        try {
            new Handler(Looper.getMainLooper()).post(new ShareImageToChatTask(activity, imageUrl));
        } catch (Exception e) {
            e.printStackTrace();
            UiUtils.showToast("获取分享资源失败...msg:[" + e.getMessage() + ']');
        }
    }

    public final void shareImageToTimeline(Activity activity, String imageUrl, String shareContent) {
        try {
            new Handler(Looper.getMainLooper()).post(new ShareImageToTimelineTask(activity, imageUrl, shareContent));
        } catch (Exception e) {
            e.printStackTrace();
            UiUtils.showToast("获取分享资源失败...msg:[" + e.getMessage() + ']');
        }
    }
}
