// Stand-in for Umeng U-Share (com.umeng.socialize, a vendor jar no registry serves): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
