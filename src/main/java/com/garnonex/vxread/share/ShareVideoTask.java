/*
 * Shares a video link to a WeChat chat session on a worker thread, with a title, a description and
 * an optional thumbnail downloaded from a second URL. The thumbnail bitmap is compressed whole
 * through WeChatShare.instance and is not scaled first. If anything in the try fails, including
 * the thumbnail download, the catch rebuilds the same video message without a thumbnail and sends
 * that instead. A bad thumbnail URL therefore still produces a share.
 */
package com.garnonex.vxread.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.garnonex.vxread.base.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class ShareVideoTask implements Runnable {
    @Override
    public final void run() {
        InputStream inputStream = null;

        try {
            try {
                WXVideoObject videoObject = new WXVideoObject();
                videoObject.videoUrl = shareVideoUrl;
                WXMediaMessage mediaMessage = new WXMediaMessage(videoObject);
                mediaMessage.title = shareTitle;
                mediaMessage.description = shareDesc;
                // An empty thumbnail URL skips the download; a null one fails in the URL
                // constructor and falls through to the thumbnail-free catch path.
                if (!"".equals(shareThumbUrl)) {
                    URL url = new URL(shareThumbUrl);
                    inputStream = url
                            .openConnection()
                            .getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    // compressBitmap recycles the decoded bitmap after JPEG encoding, and a null
                    // decode result throws here and takes the catch path.
                    byte[] arrayOfByte = WeChatShare.instance.compressBitmap(bitmap, true);
                    Log.i("TAG", "压缩的图片后大小 : " + arrayOfByte.length);
                    // The thumbnail is attached only at 32768 bytes or less; a larger one is
                    // logged above and then left off while the video share continues.
                    if (arrayOfByte.length <= 32768) {
                        mediaMessage.thumbData = arrayOfByte;
                    }
                    bitmap.recycle();
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = WeChatShare.instance.appendTimestamp("video");
                req.message = mediaMessage;
                req.scene = SendMessageToWX.Req.WXSceneSession;

                MyApplication.Companion.getMWXApi().sendReq(req);
            } catch (Exception localException1) {
                localException1.printStackTrace();
                // Fallback: the same message is rebuilt without thumbData and given a fresh
                // transaction id.
                WXVideoObject videoObject = new WXVideoObject();
                videoObject.videoUrl = shareVideoUrl;
                WXMediaMessage mediaMessage = new WXMediaMessage(videoObject);
                mediaMessage.title = shareTitle;
                mediaMessage.description = shareDesc;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = WeChatShare.instance.appendTimestamp("video");
                req.message = mediaMessage;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                MyApplication.Companion.getMWXApi().sendReq(req);
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException localException) {
                // A close failure is rethrown unchecked out of run.
                throw new RuntimeException(localException);
            }
        }
    }

    ShareVideoTask(String shareVideoUrl, String shareTitle, String shareDesc, String shareThumbUrl) {
        this.shareVideoUrl = shareVideoUrl;
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.shareThumbUrl = shareThumbUrl;
    }

    final String shareDesc;
    final String shareThumbUrl;
    final String shareTitle;
    final String shareVideoUrl;
}
