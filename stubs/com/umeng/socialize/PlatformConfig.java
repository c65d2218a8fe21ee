// Stand-in for Umeng U-Share (com.umeng.socialize, a vendor jar no registry serves): platform keys.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinAppId, weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }
}
