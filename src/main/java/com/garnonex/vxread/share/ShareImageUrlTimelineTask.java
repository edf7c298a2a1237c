package com.garnonex.vxread.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.garnonex.vxread.base.MyApplication;
import com.garnonex.vxread.utils.UiUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at imageUrl and posts it to the timeline (scene 1). Unlike the session task,
 * it drops the thumbnail when it is too large.
 */
final class ShareImageUrlTimelineTask implements Runnable {
    @Override
    public final void run() {
        InputStream inputStream = null;

        try {
            try {
                boolean flag;
                URL url = new URL(imageUrl);
                inputStream = url
                        .openConnection()
                        .getInputStream();

                // A null result from decodeStream makes the scaling step throw; the catch shows a
                // toast on the main thread, and nothing is sent.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                WXImageObject imageObject = new WXImageObject(bitmap);
                WXMediaMessage message = new WXMediaMessage();
                message.mediaObject = (WXMediaMessage.IMediaObject) imageObject;
                if (!"".equals(imageUrl)) {
                    Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    // Recycled only after bitmap2 has been scaled from it.
                    bitmap.recycle();
                    flag = true;
                    WeChatShare instance2 = WeChatShare.instance;
                    byte[] thumbData = instance2.compressThumbnail(bitmap2, flag);
                    // 32768 bytes is 32 KB. A larger thumbnail is left off, and the image is still
                    // sent without one.
                    if (thumbData.length <= 32768) {
                        message.thumbData = thumbData;
                    }
                    bitmap2.recycle();
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                WeChatShare instance3 = WeChatShare.instance;
                req.transaction = instance3.appendTimestamp("img");
                req.message = message;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                MyApplication.Companion.getMWXApi().sendReq((BaseReq) req);
            } catch (Exception e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(() -> UiUtils.showToast("获取分享图片失败..."));
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                // A failed close leaves run() as an unchecked exception on this worker thread.
                throw new RuntimeException(e);
            }
        }
    }

    ShareImageUrlTimelineTask(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    final String imageUrl;
}
