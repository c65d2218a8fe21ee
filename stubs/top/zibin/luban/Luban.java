/*
 * Stand-in for Luban 1.1.x (top.zibin.luban.Luban; top.zibin:Luban is not served from the
 * registries): with(Context) gives the Builder with load(File), ignoreBy(int) (KB),
 * setTargetDir(String), setCompressListener(OnCompressListener) and launch(). launch compresses
 * off the main thread: the picture is scaled down by powers of two until its long side is at most
 * 1280 px, written as a JPEG of quality 60 into the target dir; files up to ignoreBy KB are handed
 * back unchanged. The listener hears onStart, then onSuccess or onError, on the main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private File file;
        private int ignoreKb = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        public Builder ignoreBy(int ignoreBy) {
            this.ignoreKb = ignoreBy;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            if (listener != null) {
                listener.onStart();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Object result;
                    try {
                        result = compress();
                    } catch (Exception ex) {
                        result = ex;
                    }
                    final Object outcome = result;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null && outcome instanceof File) {
                                listener.onSuccess((File) outcome);
                            } else if (listener != null) {
                                listener.onError((Throwable) outcome);
                            }
                        }
                    });
                }
            }).start();
        }

        private File compress() throws IOException {
            if (file == null || !file.exists()) {
                throw new IOException("no image file: " + file);
            }
            if (file.length() <= ignoreKb * 1024L) {
                return file;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (longSide / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new IOException("not an image: " + file);
            }
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't make " + dir);
            }
            File out = new File(dir, System.currentTimeMillis() + ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            } finally {
                stream.close();
                bitmap.recycle();
            }
            return out;
        }
    }
}
