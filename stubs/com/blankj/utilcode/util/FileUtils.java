/* Stand-in for Blankj AndroidUtilCode 1.7.x, not served (the served 1.30.7 is AndroidX with other
 * call shapes): the members the app calls. */
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {

    public static boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /** Deletes everything inside dir, keeping dir itself. */
    public static boolean deleteFilesInDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() ? !(deleteFilesInDir(file) && file.delete()) : !file.delete()) {
                    return false;
                }
            }
        }
        return true;
    }
}
