package com.syvetra.posthouse.react.modules.printer.cloud.entity;

/**
 * An image in a cloud print job: type 274 draws url as watermark text, 273 prints the downloaded
 * image at url; cmd is the printer's image command (e.g. "BITMAP x,y,...").
 */
public class ImageCmd {
    private int type;
    private String cmd;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
