package com.syvetra.posthouse.business.entity;

/**
 * The notice chosen for parcels stored in: an SMS template and/or a voice (yunhu) template.
 * UserUtils keeps it as JSON, so every part has getters and setters.
 */
public class SmsNoticeTypeEntry {
    private SmsType smsType;
    private YunhuType yunhuType;

    public SmsType getSmsType() {
        return smsType;
    }

    public void setSmsType(SmsType smsType) {
        this.smsType = smsType;
    }

    public YunhuType getYunhuType() {
        return yunhuType;
    }

    public void setYunhuType(YunhuType yunhuType) {
        this.yunhuType = yunhuType;
    }

    /** The SMS template: its id, text and title. */
    public static class SmsType {
        private String tid;
        private String content;
        private String title;

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /** The voice template: title, length in seconds, local path and its id. */
    public static class YunhuType {
        private String title;
        private int length;
        private String path;
        private String ivId;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getIvId() {
            return ivId;
        }

        public void setIvId(String ivId) {
            this.ivId = ivId;
        }
    }
}
