package com.syvetra.posthouse.util.update;

import java.io.File;

/**
 * Told when an update file has been downloaded.
 */
public interface UpdateCallback {
    void onDownloaded(File file);
}
