/*
 * Downloads an image from a URL on a worker thread and sends it to a WeChat chat session as an
 * image message with a 150x150 thumbnail. The stream is opened and decoded inside a nested try.
 * Any failure prints the trace and posts a failure toast to the main looper, because the task does
 * not run on the UI thread. The outer finally closes the stream if it was opened.
 */
package com.garnonex.vxread.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.garnonex.vxread.base.MyApplication;
import com.garnonex.vxread.utils.UiUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class ShareImageUrlSessionTask implements Runnable {
    final String imageUrl;

    @Override
    public final void run() {
        InputStream inputStream = null;

        try {
            try {
                URL localURL = new URL(imageUrl);
                inputStream = localURL
                        .openConnection()
                        .getInputStream();

                // decodeStream returns null for data it cannot decode. The next steps then throw,
                // and the catch shows a toast on the main thread, so nothing is sent.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                WXImageObject imageObj = new WXImageObject(bitmap);
                WXMediaMessage message = new WXMediaMessage();
                message.mediaObject = imageObj;

                //创建一个缩略图
                Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                bitmap.recycle();
                // No 32768-byte limit is applied here, unlike the timeline task, so the compressed
                // thumbnail is attached whatever its size.
                message.thumbData = WeChatShare.instance.compressThumbnail(thumbBitmap, true);
                thumbBitmap.recycle();

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // appendTimestamp("img") yields img followed by the millisecond clock, such as
                // img1234567, and that string becomes the request's transaction id.
                req.transaction = WeChatShare.instance.appendTimestamp("img");

                req.message = message;
                req.scene = SendMessageToWX.Req.WXSceneSession;

                MyApplication.Companion.getMWXApi().sendReq(req);
            } catch (Exception localException) {
                localException.printStackTrace();
                new Handler(Looper.getMainLooper()).post(() -> UiUtils.showToast("获取分享图片失败..."));
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException localException1) {
                // A failed close is rethrown unchecked; on this raw thread it goes uncaught and
                // ends the thread.
                throw new RuntimeException(localException1);
            }
        }
    }

    ShareImageUrlSessionTask(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
