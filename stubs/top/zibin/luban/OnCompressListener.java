/*
 * Stand-in for Luban 1.1.x's OnCompressListener (top.zibin.luban; top.zibin:Luban is not served
 * from the registries).
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
