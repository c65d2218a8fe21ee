/*
 * Stand-in for the maker's cundong update module (com.cundong.utils, a modified SmartAppUpdates
 * copy no registry serves). Its native bspatch can't be had here, so no patch is applied:
 * verifyAndPatch only checks the new apk against the expected MD5 and emits 1 when it matches,
 * 0 otherwise (then the app falls back to the whole package).
 */
package com.cundong.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PatchUtils {
    public static Observable<Integer> verifyAndPatch(Context context, final String apkMd5) {
        return Observable.fromCallable(() -> apkMd5 != null && apkMd5.equalsIgnoreCase(md5(new File(UpdateConstants.apkPath))) ? 1 : 0)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    static String md5(File file) throws Exception {
        if (!file.isFile()) {
            return "";
        }
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
        }
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
