/*
 * Singleton entry point for sending text, images, web pages and videos to WeChat chats or the
 * timeline. Each public share method first checks through UiUtils that the WeChat package is
 * installed, and shows a toast if it is not. Text shares are built and sent on the calling thread.
 * Image, web page and video shares start a new Thread running one of the package's task classes,
 * because those fetch or encode images first. The tasks call back into instance for JPEG
 * compression and transaction ids, every request goes out through the application's API object,
 * and exceptions thrown here are caught and only printed.
 */
package com.garnonex.vxread.share;

import android.graphics.Bitmap;
import android.util.Log;

import com.garnonex.vxread.base.MyApplication;
import com.garnonex.vxread.utils.AppConstants;
import com.garnonex.vxread.utils.UiUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import java.io.ByteArrayOutputStream;

public final class WeChatShare {
    /**
     * Only this instance exists because the constructor is private, and it has no instance fields,
     * so the worker tasks share it without coordination.
     */
    public static final WeChatShare instance = new WeChatShare();


    /**
     * 发送一个sample文字消息。
     *
     * @param shareText 要分享的文字
     */
    public final void shareTextToSession(String shareText) {
        try {
            if (UiUtils.isPackageInstalled(AppConstants.Companion.getWeChatPackageName())) {
                WXTextObject localWXTextObject = new WXTextObject();
                localWXTextObject.text = shareText;
                WXMediaMessage localWXMediaMessage = new WXMediaMessage();
                localWXMediaMessage.mediaObject = localWXTextObject;
                localWXMediaMessage.description = shareText;
                // No transaction is set on text requests, unlike the requests built in the task
                // classes.
                SendMessageToWX.Req localReq = new SendMessageToWX.Req();
                localReq.message = localWXMediaMessage;
                // The text also goes into description.
                localReq.scene = SendMessageToWX.Req.WXSceneSession;
                MyApplication.Companion.getMWXApi().sendReq(localReq);
            } else {
                // Shown on the calling thread, unlike the task failure toasts, which are posted to
                // the main looper.
                UiUtils.showToast("没有找到微信");
            }
        } catch (
                Exception e
                ) {
            e.printStackTrace();
        }

    }


    /**
     * 发送文字消息到朋友圈
     *
     * @param shareText 要分享的文字
     */
    public final void shareTextToTimeline(String shareText) {
        try {
            if (UiUtils.isPackageInstalled(AppConstants.Companion.getWeChatPackageName())) {
                WXTextObject localWXTextObject = new WXTextObject();
                localWXTextObject.text = shareText;
                WXMediaMessage localWXMediaMessage = new WXMediaMessage();
                localWXMediaMessage.mediaObject = localWXTextObject;
                localWXMediaMessage.description = shareText;
                SendMessageToWX.Req localReq = new SendMessageToWX.Req();
                localReq.message = localWXMediaMessage;
                // Timeline scene; apart from this the message matches shareTextToSession.
                localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                MyApplication.Companion.getMWXApi().sendReq(localReq);
            } else {
                UiUtils.showToast("没有找到微信");
            }
        } catch (
                Exception e
                ) {
            e.printStackTrace();
        }

    }

    /**
     * 分享图片
     *
     * @param bitmap 要分享的图片
     */
    public final void shareBitmap(Bitmap bitmap) {
        try {
            if (UiUtils.isPackageInstalled(AppConstants.Companion.getWeChatPackageName())) {
                try {
                    // The bitmap is handed to the worker as it is, and the task reads it when it
                    // scales the thumbnail, so the caller must not recycle it before then.
                    new Thread(new ShareBitmapTask(bitmap)).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                UiUtils.showToast("没有找到微信");
            }
        } catch (
                Exception e
                ) {
            e.printStackTrace();
        }

    }

    /**
     * 描述：分享图片到微信
     *
     * @param imageUrl 要分享图片的地址
     */
    public final void shareImageUrlToSession(String imageUrl) {
        try {
            if (UiUtils.isPackageInstalled(AppConstants.Companion.getWeChatPackageName())) {
                // An empty URL is ignored without a toast; null passes this check, fails inside
                // the task, and the task then shows the failure toast.
                if (!"".equals(imageUrl)) {
                    new Thread(new ShareImageUrlSessionTask(imageUrl)).start();
                }
            } else {
                UiUtils.showToast("没有找到微信");
            }
        } catch (
                Exception e
                ) {
            e.printStackTrace();
        }

    }

    /**
     * 描述：分享图片到朋友圈
     *
     * @param imageUrl 要分享图片的地址
     */
    public final void shareImageUrlToTimeline(String imageUrl) {
        try {
            if (UiUtils.isPackageInstalled(AppConstants.Companion.getWeChatPackageName())) {
                // Same empty-URL rule as shareImageUrlToSession.
                if (!"".equals(imageUrl)) {
                    new Thread(new ShareImageUrlTimelineTask(imageUrl)).start();
                }
            } else {
                UiUtils.showToast("没有找到微信");
            }
        } catch (
                Exception e
                ) {
            e.printStackTrace();
        }

    }

    /**
     * 描述：分享网页到微信
     *
     * @param shareUrl      网页 URL 地址
     * @param shareTitle    网页标题
     * @param shareDesc     网页描述
     * @param shareImageUrl 分享图片的网络地址
     */
    public final void shareWebpage(String shareUrl, String shareTitle, String shareDesc, String shareImageUrl) {
        try {
            if (UiUtils.isPackageInstalled(AppConstants.Companion.getWeChatPackageName())) {
                // No URL checks here; an empty image URL just means the task sends the page
                // without a thumbnail.
                new Thread(new ShareWebpageSessionTask(shareUrl, shareTitle, shareDesc, shareImageUrl)).start();
            } else {
                UiUtils.showToast("没有找到微信");
            }
        } catch (
                Exception e
                ) {
            e.printStackTrace();
        }

    }

    /**
     * 描述：分享网页到朋友圈
     *
     * @param shareUrl      网页 URL 地址
     * @param shareTitle    网页标题
     * @param shareDesc     网页描述
     * @param shareImageUrl 分享图片的网络地址
     */
    public final void shareWebpageToTimeline(String shareUrl, String shareTitle, String shareDesc, String shareImageUrl) {
        try {
            if (UiUtils.isPackageInstalled(AppConstants.Companion.getWeChatPackageName())) {
                new Thread(new ShareWebpageTimelineTask(shareUrl, shareTitle, shareDesc, shareImageUrl)).start();
            } else {
                UiUtils.showToast("没有找到微信");
            }
        } catch (
                Exception e
                ) {
            e.printStackTrace();
        }

    }

    /**
     * 描述：分享视频到微信
     *
     * @param shareVideoUrl 分享视频的URL地址
     * @param shareTitle    视频标题
     * @param shareDesc     视频描述
     * @param shareThumbUrl 视频缩略图地址
     */
    public final void shareVideo(String shareVideoUrl, String shareTitle, String shareDesc, String shareThumbUrl) {
        try {
            if (UiUtils.isPackageInstalled(AppConstants.Companion.getWeChatPackageName())) {
                // Runs on a new thread because the task may download the thumbnail before sending.
                new Thread(new ShareVideoTask(shareVideoUrl, shareTitle, shareDesc, shareThumbUrl)).start();
            } else {
                UiUtils.showToast("没有找到微信");
            }
        } catch (
                Exception e
                ) {
            e.printStackTrace();
        }

    }


    private WeChatShare() {
    }

    /**
     * 将位图压缩为JPEG字节数组
     *
     * @param img     位图
     * @param recycle 压缩后是否回收位图
     * @return 压缩后的字节数组
     */
    final byte[] compressBitmap(Bitmap img, boolean recycle) {
        // Returns on the first pass unless closing the stream throws; the loop repeats only in
        // that case.
        while (true) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The JPEG quality is fixed at 30 with no resizing, so the output size depends on the
            // bitmap's dimensions, and callers apply their own 32768-byte limit where they need
            // one.
            img.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);
            // With recycle true, the caller's bitmap is recycled right after encoding and must not
            // be drawn or compressed again.
            if (recycle && !img.isRecycled()) {
                img.recycle();
            }
            byte[] arrayOfByte = outputStream.toByteArray();
            try {
                outputStream.close();
                return arrayOfByte;
            } catch (Exception localException2) {
                // 关闭失败时重新压缩
            }
        }
    }

    /**
     * 把图片变成byte[]
     */
    final byte[] compressThumbnail(Bitmap img, boolean recycle) {
        // Wraps compressBitmap and also logs the compressed byte count; recycling follows the
        // recycle flag as in compressBitmap.
        byte[] arrayOfByte = compressBitmap(img, recycle);
        Log.i("TAG", "压缩后的图片大小 :: size = " + arrayOfByte.length);
        return arrayOfByte;
    }

    /**
     * Builds a transaction id: appendTimestamp("img") gives img followed by the millisecond clock,
     * such as img1234567, and a null prefix gives just the digits.
     */
    final String appendTimestamp(String prefix) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        if (prefix == null) {
            return timestamp;
        }
        // The clock is read again here, so the result can differ from timestamp by a millisecond
        // or more.
        return (prefix + System.currentTimeMillis());
    }
}
