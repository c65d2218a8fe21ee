/*
 * Stand-in for Luban 1.1.x's OnCompressListener (renamed b.a.a.e; top.zibin:Luban is not served
 * from the registries).
 */
package b.a.a;

import java.io.File;

public interface e {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
