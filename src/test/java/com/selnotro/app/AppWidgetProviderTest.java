package com.selnotro.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Saves the widget data as the Dart side does (null leaves a key unset) and adds one widget. */
    private View widget(String name, String room, String names) {
        app.getSharedPreferences("HomeWidgetPreferences", 0).edit()
                .putString("_name", name).putString("_room", room).putString("_names", names).commit();
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget runs the provider's update for the new id, and getViewFor returns the view
        // that update set.
        return manager.getViewFor(manager.createWidget(AppWidgetProvider.class, R.layout.selnotro_widget));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static void assertVisibility(View widget, int visibility, int... ids) {
        for (int id : ids) {
            // The entry name is the failure message, so a wrong visibility names the control.
            assertEquals(widget.getResources().getResourceEntryName(id), visibility, widget.findViewById(id).getVisibility());
        }
    }

    @Test
    public void fillsTextsShowsControlsAndClicksCarryTheirUris() {
        // Saved first and apart from widget(), which puts only three keys, so it is in place for
        // the widget's first update.
        app.getSharedPreferences("HomeWidgetPreferences", 0).edit().putString("_speedText", "Speed 3").commit();
        View widget = widget("Front door lock", "Upstairs living room", "[\"Front door lock\",\"Garage\"]");

        // Longer labels keep a fixed prefix plus "...": the 15-character name keeps its first 12
        // characters and the 20-character room its first 18; the next test shows that exactly 12
        // and 18 characters stay whole.
        assertEquals("Front door l...", text(widget, R.id.text1));
        assertEquals("Upstairs living ro...", text(widget, R.id.room));
        assertEquals("Speed 3", text(widget, R.id.levelTxt));
        assertVisibility(widget, View.VISIBLE, R.id.prev_btn, R.id.next_btn, R.id.dim_up, R.id.plus_btn, R.id.minus_btn);

        String[][] clicks = {{"prev_btn", "prev"}, {"next_btn", "next"}, {"plus_btn", "upcounter"},
                {"minus_btn", "downcounter"}, {"dim_up", "power"}};
        for (String[] click : clicks) {
            // Ids are looked up by entry name so the table can pair each control with the URI host
            // its broadcast must carry.
            widget.findViewById(widget.getResources().getIdentifier(click[0], "id", app.getPackageName())).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            assertEquals("SelnotroHomeWidget://" + click[1], sent.get(sent.size() - 1).getDataString());
        }
        widget.findViewById(R.id.colorImage).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void labelsUpToTheirLimitStayWholeAndOneDeviceHidesPrevAndNext() {
        View widget = widget("Front door l", "Upstairs living ro", "[\"Front door l\"]");

        assertEquals("Front door l", text(widget, R.id.text1));
        assertEquals("Upstairs living ro", text(widget, R.id.room));
        assertVisibility(widget, View.GONE, R.id.prev_btn, R.id.next_btn);
        assertVisibility(widget, View.VISIBLE, R.id.dim_up, R.id.plus_btn, R.id.minus_btn);
    }

    @Test
    public void nothingSavedShowsDefaultsAndNoControls() {
        // A null value removes the key, so all three texts fall back to their defaults and all
        // five controls are hidden.
        View widget = widget(null, null, null);

        assertEquals("Name", text(widget, R.id.text1));
        assertEquals("Room", text(widget, R.id.room));
        assertEquals("Speed", text(widget, R.id.levelTxt));
        assertVisibility(widget, View.GONE, R.id.prev_btn, R.id.next_btn, R.id.dim_up, R.id.plus_btn, R.id.minus_btn);
    }
}
