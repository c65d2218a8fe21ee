/* Stand-in for Blankj AndroidUtilCode 1.7.x, not served (the served 1.30.7 is AndroidX with other
 * call shapes): the members the app calls. */
package com.blankj.utilcode.util;

import android.provider.Settings;

public final class DeviceUtils {

    public static String getAndroidID() {
        return Settings.Secure.getString(Utils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
