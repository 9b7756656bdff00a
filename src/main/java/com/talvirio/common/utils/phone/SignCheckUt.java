/*
 * Compares the SHA1 of the app's own signing certificates with an expected colon-separated hex
 * string. getSignatures uses the API that fits the running platform level and always returns a
 * non-null array, sha1Of formats each certificate's digest, and checkEqual accepts on the first
 * match.
 */
package com.talvirio.common.utils.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.talvirio.common.utils.XHHDLogger;

import java.security.MessageDigest;

/**
 * 正版校验：应用签名证书的 SHA1 与给定值比对
 */
public class SignCheckUt {

    /**
     * @param sha1 期望的证书 SHA1，形如 "55:E9:...:6F"（不区分大小写）
     * @return 任一签名证书的 SHA1 与之相同时为 true；取不到签名时为 false
     */
    public static boolean checkEqual(Context context, String sha1) {
        if (context == null || sha1 == null) {
            return false;
        }
        // Only the expected value is trimmed. The computed digest is upper-case hex with colons,
        // so the expected string needs the same colon layout; only case is ignored.
        String expected = sha1.trim();
        for (Signature signature : getSignatures(context)) {
            if (expected.equalsIgnoreCase(sha1Of(signature.toByteArray()))) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("PackageManagerGetSignatures")
    private static Signature[] getSignatures(Context context) {
        Signature[] signatures = null;
        try {
            PackageManager pm = context.getPackageManager();
            // From API 28 the signing-certificates flag and getApkContentsSigners are used; lower
            // levels read the older signatures field.
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                if (info.signingInfo != null) {
                    signatures = info.signingInfo.getApkContentsSigners();
                }
            } else {
                signatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
        } catch (Exception e) {
            XHHDLogger.getInstance().e("getSignatures : " + e.toString());
        }
        // An empty array on failure makes the loop in checkEqual run zero times, so it returns
        // false.
        return signatures == null ? new Signature[0] : signatures;
    }

    private static String sha1Of(byte[] cert) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA1").digest(cert);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Each digest byte becomes two upper-case hex digits joined by colons, so a
                // 20-byte SHA1 gives 40 digits plus 19 colons, 59 characters in all.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
