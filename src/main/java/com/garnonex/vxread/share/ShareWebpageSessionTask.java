/*
 * Shares a web page link to a WeChat chat session on a worker thread, with a title, a description
 * and an optional thumbnail fetched from an image URL. The fetched bitmap goes through
 * WeChatShare.instance.compressBitmap at JPEG quality 30 without scaling. The result is attached
 * only if it fits in 32768 bytes. Any exception in the main path falls back to sending the same
 * page without a thumbnail, so the share goes ahead even when the image cannot be fetched or
 * decoded.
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

final class ShareWebpageSessionTask implements Runnable {

    @Override
    public final void run() {
        InputStream inputStream = null;

        try {
            try {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = shareUrl;
                WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
                mediaMessage.title = shareTitle;
                mediaMessage.description = shareDesc;
                // An empty image URL means no thumbnail; a null one throws in the URL constructor
                // and reaches the fallback.
                if (!"".equals(shareImageUrl)) {
                    URL localURL = new URL(shareImageUrl);
                    inputStream = localURL
                            .openConnection()
                            .getInputStream();
                    Bitmap localBitmap = BitmapFactory.decodeStream(inputStream);
                    // compressBitmap is told to recycle, so the bitmap is already recycled by the
                    // time the recycle call below runs.
                    byte[] arrayOfByte = WeChatShare.instance.compressBitmap(localBitmap, true);
                    Log.i("TAG", "压缩的图片后大小 : " + arrayOfByte.length);
                    // For example, a page image that compresses to 50000 bytes is logged and left
                    // off, and the page still goes out with its title and description.
                    if (arrayOfByte.length <= 32768) {
                        mediaMessage.thumbData = arrayOfByte;
                    }
                    localBitmap.recycle();
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = mediaMessage;
                req.transaction = WeChatShare.instance.appendTimestamp("webpage");
                req.scene = SendMessageToWX.Req.WXSceneSession;

                MyApplication.Companion.getMWXApi().sendReq(req);
            } catch (Exception localException1) {
                localException1.printStackTrace();

                // Rebuilt from the stored fields because the message from the try block is out of
                // scope here; this version never carries thumbData.
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = shareUrl;
                WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
                mediaMessage.title = shareTitle;
                mediaMessage.description = shareDesc;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = mediaMessage;
                req.transaction = WeChatShare.instance.appendTimestamp("webpage");
                req.scene = SendMessageToWX.Req.WXSceneSession;

                MyApplication.Companion.getMWXApi().sendReq(req);

            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException localException) {
                throw new RuntimeException(localException);
            }

        }
    }

    ShareWebpageSessionTask(String shareUrl, String shareTitle, String shareDesc, String shareImageUrl) {
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.shareImageUrl = shareImageUrl;
    }

    final String shareDesc;
    final String shareImageUrl;
    final String shareTitle;
    final String shareUrl;
}
