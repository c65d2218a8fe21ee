package com.syvetra.posthouse.util.speech;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * Holds the stroke paint of IntroView's guide arrows; PathPaint pairs one path with the paint
 * that draws it and the path's length (the phase range of its dash effect).
 */
public class PathHolder {
    private final Paint paint;

    public PathHolder(Paint paint) {
        this.paint = paint;
    }

    public static class PathPaint {
        public final Path path;
        public final Paint paint;
        public final float length;

        public PathPaint(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
            this.length = new PathMeasure(path, false).getLength();
        }
    }
}
