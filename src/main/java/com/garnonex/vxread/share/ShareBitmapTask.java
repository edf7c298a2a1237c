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
        WXImageObject localWXImageObject = new WXImageObject(bitmap);
        WXMediaMessage localWXMediaMessage = new WXMediaMessage();
        localWXMediaMessage.mediaObject = (WXMediaMessage.IMediaObject) localWXImageObject;
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        flag = true;
        WeChatShare instance = WeChatShare.instance;
        // Only the scaled copy is recycled (flag true); this task never recycles the caller's full
        // bitmap.
        localWXMediaMessage.thumbData = instance.compressThumbnail(bitmap1, flag);
        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        localReq.transaction = instance.appendTimestamp("img");
        localReq.message = localWXMediaMessage;
        localReq.scene = 0;
        MyApplication.Companion.getMWXApi().sendReq((BaseReq) localReq);
    }

    ShareBitmapTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
