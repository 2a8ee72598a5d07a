/*
 * Builds a platform BackEvent through BackEventHelper with a different value in each field and
 * checks that BackEventCompat copies the touch position, progress and swipe edge. A delta of 0
 * demands exact float equality.
 */
package app.backevent;

import static org.junit.Assert.assertEquals;

import android.window.BackEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackEventCompatTest {
    @Test
    public void copiesEachValueOfTheEventTheHelperCreates() {
        BackEventCompat copy = new BackEventCompat(BackEventHelper.instance.create(12f, 34f, 0.5f, BackEvent.EDGE_RIGHT));
        assertEquals(12f, copy.touchX, 0f);
        assertEquals(34f, copy.touchY, 0f);
        assertEquals(0.5f, copy.getProgress(), 0f);
        assertEquals(BackEvent.EDGE_RIGHT, copy.swipeEdge);
    }
}
