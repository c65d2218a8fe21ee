package com.syvetra.posthouse.react.modules.printer.cloud.entity;

/**
 * White-on-black text in a cloud print job: padding is "left,top,right,bottom" in dots, cmd is
 * the printer's image command.
 */
public class ReverseCmd {
    private String padding;
    private int textsize;
    private String text;
    private String cmd;

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public int getTextsize() {
        return textsize;
    }

    public void setTextsize(int textsize) {
        this.textsize = textsize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
