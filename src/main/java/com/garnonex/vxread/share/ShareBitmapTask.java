/*
 * Shares an in-memory bitmap as an image message to a WeChat chat session, and is meant to run on
 * a worker thread. The full bitmap becomes the image payload. A 150x150 scaled copy is
 * JPEG-compressed through WeChatShare.instance to make the thumbnail, and the request is sent
 * through the application's API object.
 */
package com.garnonex.vxread.share;

import android.graphics.Bitmap;

import com.garnonex.vxread.base.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

final class ShareBitmapTask implements Runnable {
    final Bitmap bitmap;

    @Override
    public final void run() {
        WXImageObject localWXImageObject = new WXImageObject(bitmap);
        WXMediaMessage localWXMediaMessage = new WXMediaMessage();
        localWXMediaMessage.mediaObject = localWXImageObject;
        // Scaled to exactly 150x150 whatever the aspect ratio, so non-square images are stretched
        // in the thumbnail.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // Only the scaled copy is recycled; this task never recycles the caller's full
        // bitmap.
        localWXMediaMessage.thumbData = WeChatShare.instance.compressThumbnail(thumbBitmap, true);
        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        localReq.transaction = WeChatShare.instance.appendTimestamp("img");
        localReq.message = localWXMediaMessage;
        localReq.scene = SendMessageToWX.Req.WXSceneSession;
        MyApplication.Companion.getMWXApi().sendReq(localReq);
    }

    ShareBitmapTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
