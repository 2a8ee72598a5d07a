/*
 * Holds the touch coordinates, progress and swipe edge of a back gesture as final fields. They are
 * filled either directly or from an android.window.BackEvent, whose four values are read through
 * the shared BackEventHelper.instance.
 */
package app.backevent;

import android.window.BackEvent;

public final class BackEventCompat {
    public static final Companion helper = new Companion();
    public final float progress;
    public final int swipeEdge;
    public final float touchX;
    public final float touchY;

    public BackEventCompat(float touchX, float touchY, float progress, int swipeEdge) {
        this.touchX = touchX;
        this.touchY = touchY;
        this.progress = progress;
        this.swipeEdge = swipeEdge;
    }

    public final float getProgress() {
        return this.progress;
    }

    public String toString() {
        return "BackEventCompat{touchX=" + this.touchX + ", touchY=" + this.touchY + ", progress=" + this.progress + ", swipeEdge=" + this.swipeEdge + '}';
    }

    /**
     * Each value is read from the platform event by the helper, then passed in touchX, touchY,
     * progress, swipeEdge order to the primary constructor.
     */
    public BackEventCompat(BackEvent backEvent) {
        this(BackEventHelper.instance.touchXOf(backEvent), BackEventHelper.instance.touchYOf(backEvent), BackEventHelper.instance.progressOf(backEvent), BackEventHelper.instance.swipeEdgeOf(backEvent));
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
