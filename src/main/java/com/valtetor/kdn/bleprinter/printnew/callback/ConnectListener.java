package com.valtetor.kdn.bleprinter.printnew.callback;

/**
 * The outcome of a connect attempt of the new-generation printer handle.
 */
public interface ConnectListener {
    void success();

    void fail(Exception e);
}
