package es.antonborri.home_widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the home_widget plugin's HomeWidgetProvider: an AppWidgetProvider whose onUpdate
 * hands the widget data that the Dart side saved ("HomeWidgetPreferences") to the 4-argument
 * onUpdate.
 */
public abstract class HomeWidgetProvider extends android.appwidget.AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        onUpdate(context, appWidgetManager, appWidgetIds,
                context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE));
    }

    public abstract void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds,
            SharedPreferences widgetData);
}
