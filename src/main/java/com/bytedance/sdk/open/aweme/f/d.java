/*
 * Reads an installed package's signing certificates through PackageManager and hashes each with
 * the MD5 helper in b_2. Callers can then match a given hash against that list or join the list
 * into one comma-separated string.
 */
package com.bytedance.sdk.open.aweme.f;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class d {

    /**
     * 传入签名md5是否与app签名匹配
     */
    public static boolean a(Context context, String targetPackageName, String signature) {
        if (TextUtils.isEmpty(targetPackageName)
                || TextUtils.isEmpty(signature) || context == null) return false;
        List<String> signatureList = d(context, targetPackageName);
        if (signatureList != null && signatureList.size() > 0) {
            for (String sig : signatureList) {
                // The comparison ignores case, so an uppercase hex digest still matches the
                // lowercase hashes produced by b_2.e.
                if (signature.equalsIgnoreCase(sig)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static List<String> d(Context context, String packageName) {
        // Returns null, not an empty list, for an empty name, an unknown package or a null
        // signature array, so callers must null-check the result.
        if (TextUtils.isEmpty(packageName)) return null;

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        List<String> signatureList = new ArrayList<>();
        Signature[] signatures = packageInfo.signatures;
        if (signatures != null) {
            for (Signature sig : signatures) {
                signatureList.add(b_2.e(sig.toByteArray()));
            }
            return signatureList;
        } else {
            return null;
        }
    }

    public static String e(List<String> signatures) {
        // For example, ["ab", "cd"] gives "ab,cd"; a null or empty list gives null.
        if (signatures == null || signatures.isEmpty()) return null;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < signatures.size(); i++) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append(signatures.get(i));
        }
        return builder.toString();
    }
}
