/*
 * Downloads an image from a URL on a worker thread and shares it to the WeChat timeline scene,
 * attaching the thumbnail only when it is small enough. The fetched stream is decoded into a
 * bitmap, and a scaled 150x150 copy is compressed through WeChatShare.instance. Any exception
 * prints its trace and posts a failure toast to the main looper. The finally block closes the
 * stream if it was opened.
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

final class ShareImageUrlTimelineTask implements Runnable {
    @Override
    public final void run() {
        InputStream inputStream = null;

        try {
            try {
                URL localURL = new URL(imageUrl);
                inputStream = localURL
                        .openConnection()
                        .getInputStream();

                // A null result from decodeStream makes the scaling step throw; the catch shows a
                // toast on the main thread, and nothing is sent.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                WXImageObject localWXImageObject = new WXImageObject(bitmap);
                WXMediaMessage localWXMediaMessage = new WXMediaMessage();
                localWXMediaMessage.mediaObject = localWXImageObject;
                if (!"".equals(imageUrl)) {
                    Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    // Recycled only after thumbBitmap has been scaled from it.
                    bitmap.recycle();
                    byte[] arrayOfByte = WeChatShare.instance.compressThumbnail(thumbBitmap, true);
                    // Thumbnails over 32768 bytes are dropped rather than sent: a 40000-byte JPEG
                    // leaves thumbData unset and the image still goes out, while a 20000-byte one
                    // is attached.
                    if (arrayOfByte.length <= 32768) {
                        localWXMediaMessage.thumbData = arrayOfByte;
                    }
                    thumbBitmap.recycle();
                }
                SendMessageToWX.Req localReq = new SendMessageToWX.Req();
                localReq.transaction = WeChatShare.instance.appendTimestamp("img");
                localReq.message = localWXMediaMessage;
                // Timeline scene, where the session task uses WXSceneSession; otherwise the
                // request is built the same way.
                localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                MyApplication.Companion.getMWXApi().sendReq(localReq);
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
                // An IOException from close is wrapped unchecked and escapes run, ending the
                // worker thread.
                throw new RuntimeException(localException1);
            }
        }
    }

    ShareImageUrlTimelineTask(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    final String imageUrl;
}
