/*
 * Runnable posted by ShareHelper.shareImageToChat: Glide loads imageUrl as a bitmap tied to the
 * activity. onResourceReady then saves it as a JPEG and sends it straight to a fixed chat-app
 * activity, with no chooser. A load failure shows a toast, while a null bitmap is skipped
 * silently.
 */
package com.garnonex.vxread.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnonex.vxread.base.MyApplication;
import com.garnonex.vxread.utils.ReadFileProvider;
import com.garnonex.vxread.utils.StoragePaths;
import com.garnonex.vxread.utils.UiUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

final class ShareImageToChatTask implements Runnable {
    final Activity activity;
    final String imageUrl;

    @Override
    public final void run() {
        Glide.with(activity).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                UiUtils.showToast("获取分享图片失败...");
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (resource != null) {
                    try {
                        // This is the same path the other share tasks use, so a new share replaces
                        // the previous file; storageDir must end with a separator because none is
                        // added.
                        String str = StoragePaths.storageDir + "shareImg.jpg";
                        Log.i("TAG", "filePath = " + str);
                        File file = new File(str);
                        // The mkdirs result is ignored; if the directory cannot be made,
                        // FileOutputStream throws and the outer catch swallows the error.
                        file.getParentFile().mkdirs();
                        try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file))) {
                            // Writes a JPEG at quality 100; the stream closes before the intent is
                            // sent.
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                            bufferedOutputStream.flush();
                        }
                        Uri fromFile;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            fromFile = ReadFileProvider.getUriForFile(MyApplication.Companion.getMAppContext(), "com.garnonex.vxread.read_file_provider", file);
                        } else {
                            fromFile = Uri.fromFile(file);
                        }
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        // This is an explicit target, so if the app is missing, startActivity
                        // throws ActivityNotFoundException, which is only logged, unlike the toast
                        // in shareText.
                        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, fromFile);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    ShareImageToChatTask(Activity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }
}
