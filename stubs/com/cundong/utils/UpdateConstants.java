// Stand-in for the maker's cundong update module (com.cundong.utils, a modified SmartAppUpdates
// copy no registry serves): where the update files go.
package com.cundong.utils;

import android.os.Environment;

import java.io.File;

public class UpdateConstants {
    public static final String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "update";
    public static final String patchPath = cachePath + File.separator + "update.patch";
    public static final String apkPath = cachePath + File.separator + "update.apk";
}
