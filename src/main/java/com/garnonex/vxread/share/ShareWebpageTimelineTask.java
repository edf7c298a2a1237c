/*
 * Shares a web page link to the WeChat timeline on a worker thread, with a title, a description
 * and an optional thumbnail from an image URL. The flow matches the session webpage task step for
 * step, except that both the main request and its fallback use WXSceneTimeline. The thumbnail
 * bitmap is JPEG-compressed whole through WeChatShare.instance and is attached only at 32768 bytes
 * or less. Any exception in the main path leads to a plain send of the page without a thumbnail.
 */
package com.garnonex.vxread.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.garnonex.vxread.base.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class ShareWebpageTimelineTask implements Runnable {
    /**
     * Fields are set once by the constructor and only read by run, which the worker thread calls.
     */
    final String shareDesc;
    final String shareImageUrl;
    final String shareTitle;
    final String shareUrl;

    @Override
    public final void run() {
        InputStream inputStream = null;

        try {
            try {
                WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                localWXWebpageObject.webpageUrl = shareUrl;
                WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
                localWXMediaMessage.title = shareTitle;
                localWXMediaMessage.description = shareDesc;
                // Only an exactly empty image URL skips the download; null or malformed values
                // throw and take the thumbnail-free fallback.
                if (!"".equals(shareImageUrl)) {
                    URL url = new URL(shareImageUrl);
                    inputStream = url
                            .openConnection()
                            .getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    byte[] arrayOfByte = WeChatShare.instance.compressBitmap(bitmap, true);
                    Log.i("TAG", "压缩的图片后大小 : " + arrayOfByte.length);
                    // At 32768 bytes the thumbnail is kept; at 32769 it is dropped and thumbData
                    // stays unset.
                    if (arrayOfByte.length <= 32768) {
                        localWXMediaMessage.thumbData = arrayOfByte;
                    }
                    bitmap.recycle();
                }

                SendMessageToWX.Req localReq = new SendMessageToWX.Req();
                localReq.message = localWXMediaMessage;
                // The transaction id is webpage followed by the current milliseconds, as built by
                // appendTimestamp.
                localReq.transaction = WeChatShare.instance.appendTimestamp("webpage");
                localReq.scene = SendMessageToWX.Req.WXSceneTimeline;

                MyApplication.Companion.getMWXApi().sendReq(localReq);
            } catch (Exception localException1) {
                localException1.printStackTrace();
                WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                localWXWebpageObject.webpageUrl = shareUrl;
                WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
                localWXMediaMessage.title = shareTitle;
                localWXMediaMessage.description = shareDesc;

                // Same request as in the try block minus the thumbnail, still aimed at the
                // timeline.
                SendMessageToWX.Req localReq = new SendMessageToWX.Req();
                localReq.message = localWXMediaMessage;
                localReq.transaction = WeChatShare.instance.appendTimestamp("webpage");
                localReq.scene = SendMessageToWX.Req.WXSceneTimeline;

                MyApplication.Companion.getMWXApi().sendReq(localReq);

            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException localException) {
                // A close failure escapes run as an unchecked exception on the worker thread.
                throw new RuntimeException(localException);
            }

        }
    }

    ShareWebpageTimelineTask(String shareUrl, String shareTitle, String shareDesc, String shareImageUrl) {
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.shareImageUrl = shareImageUrl;
    }
}
