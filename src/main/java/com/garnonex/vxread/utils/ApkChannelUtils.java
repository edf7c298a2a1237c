/*
 * Reads data the app needs about itself. getApkComment opens the installed APK at the context's
 * package code path, reads a length-prefixed trailer from the end of the file, and URL-decodes it
 * as UTF-8. getUsername returns a stored preference. Both fall back to an empty string when the
 * handled read or decode errors occur.
 */
package com.garnonex.vxread.utils;

import android.content.Context;

import com.garnonex.vxread.base.MyApplication;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class ApkChannelUtils {
    public static final ApkChannelUtils INSTANCE = new ApkChannelUtils();

    private ApkChannelUtils() {
    }

    /**
     * Returns the value saved under the login-profile key through SpUtils, or "" when it is
     * missing or the lookup throws.
     */
    public final String getUsername() {
        String username = "";
        try {
            username = SpUtils.getPref(MyApplication.Companion.getMAppContext(), AppConstants.Companion.getAKEY_USER_LOGIN_PROFILE(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return username;
    }

    /**
     * Get apk comment from apk path in Android
     */
    public final String getApkComment(Context context) {
        String comment = "";
        try {
            String apkPath = getApkPath(context);
            comment = URLDecoder.decode(readCommentFromFile(new File(apkPath)), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return comment;
    }

    /**
     * The last two bytes of the file hold the trailer length n as a little-endian short, and the n
     * bytes just before them are the text. For example, a 1000-byte file ending in 05 00 gives n=5
     * and reads offsets 993 to 997. Any I/O error yields "".
     */
    private final String readCommentFromFile(File file) {
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
            long fileLength = randomAccessFile.length();
            byte[] lenbuf = new byte[2];
            randomAccessFile.seek(fileLength - lenbuf.length);
            randomAccessFile.readFully(lenbuf);
            int commentlen = readShortLE(lenbuf, 0);
            byte[] comment = new byte[commentlen];
            randomAccessFile.seek(fileLength - lenbuf.length - comment.length);
            randomAccessFile.readFully(comment);
            return new String(comment, Charset.forName("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private final short readShortLE(byte[] buf, int offset) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(buf[offset]);
        byteBuffer.put(buf[offset + 1]);
        return byteBuffer.getShort(0);
    }

    private final String getApkPath(Context context) {
        return context != null ? context.getPackageCodePath() : null;
    }

}
