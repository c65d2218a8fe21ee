package com.common.nativepackage;

/**
 * Ids of this package's messages (it has no R of its own).
 */
public class ResourceIds {

    public static class Ids {
        public static final int phone_recog_start = 0x7f5c0001;
        public static final int phone_recog_succeeded = 0x7f5c0002;
        public static final int phone_recog_failed = 0x7f5c0003;
        public static final int phone_restart_preview = 0x7f5c0004;
        public static final int phone_quit = 0x7f5c0005;
    }
}
