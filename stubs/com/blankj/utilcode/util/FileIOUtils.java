/* Stand-in for Blankj AndroidUtilCode 1.7.x, not served (the served 1.30.7 is AndroidX with other
 * call shapes): the members the app calls. */
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class FileIOUtils {

    /** Writes bytes over the file (not appending); isForce syncs them to the device. */
    public static boolean writeFileFromBytesByChannel(File file, byte[] bytes, boolean isForce) {
        if (bytes == null || !FileUtils.createOrExistsDir(file.getParentFile())) {
            return false;
        }
        FileChannel fc = null;
        try {
            fc = new FileOutputStream(file, false).getChannel();
            fc.write(ByteBuffer.wrap(bytes));
            if (isForce) {
                fc.force(true);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
