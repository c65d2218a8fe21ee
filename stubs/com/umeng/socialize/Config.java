// Stand-in for Umeng U-Share (com.umeng.socialize, a vendor jar no registry serves): global flags.
package com.umeng.socialize;

public class Config {
    public static boolean isJumptoAppStore;
}
