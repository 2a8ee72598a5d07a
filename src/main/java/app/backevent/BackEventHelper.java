/*
 * Stateless wrapper over android.window.BackEvent whose single shared instance reads an event's
 * four gesture values for BackEventCompat, while create builds a new event from those values in
 * the same order.
 */
package app.backevent;

import android.window.BackEvent;

public final class BackEventHelper {
    public static final BackEventHelper instance = new BackEventHelper();

    public final float progressOf(BackEvent backEvent) {
        return backEvent.getProgress();
    }

    public final BackEvent create(float touchX, float touchY, float progress, int swipeEdge) {
        return new BackEvent(touchX, touchY, progress, swipeEdge);
    }

    public final int swipeEdgeOf(BackEvent backEvent) {
        return backEvent.getSwipeEdge();
    }

    public final float touchXOf(BackEvent backEvent) {
        return backEvent.getTouchX();
    }

    public final float touchYOf(BackEvent backEvent) {
        return backEvent.getTouchY();
    }
}
