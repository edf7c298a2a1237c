package com.garnonex.vxread.share;

import android.graphics.Bitmap;

import com.garnonex.vxread.base.MyApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * Shares a caller-supplied bitmap to a chat session (scene 0), with a 150x150 scaled copy as the
 * thumbnail.
 */
final class ShareBitmapTask implements Runnable {
    final Bitmap bitmap;

    @Override
    public final void run() {
        boolean flag;
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = (WXMediaMessage.IMediaObject) imageObject;
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        flag = true;
        WeChatShare instance = WeChatShare.instance;
        // Only the scaled copy is recycled (flag true); this task never recycles the caller's full
        // bitmap.
        message.thumbData = instance.compressThumbnail(bitmap1, flag);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = instance.appendTimestamp("img");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        MyApplication.Companion.getMWXApi().sendReq((BaseReq) req);
    }

    ShareBitmapTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
