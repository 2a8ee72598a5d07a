package com.selnotro.app;

import widget.ActivityPendingIntents;
import widget.PendingIntentFactory;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import com.google.gson.Gson;

import es.antonborri.home_widget.HomeWidgetProvider;

import java.util.ArrayList;
import java.util.List;

public final class AppWidgetProvider extends HomeWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, SharedPreferences widgetData) {
        int i = 0;
        while (i < appWidgetIds.length) {
            int appWidgetId = appWidgetIds[i];
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.selnotro_widget);
            PendingIntent openAppIntent = ActivityPendingIntents.create(ActivityPendingIntents.INSTANCE, context, MainActivity.class, null, 4, null);
            views.setOnClickPendingIntent(R.id.colorImage, openAppIntent);

            String name = widgetData.getString("_name", "Name");
            String room = widgetData.getString("_room", "Room");
            String speedText = widgetData.getString("_speedText", "Speed");

            // Shorten long labels so they fit the widget
            if (name != null && name.length() > 12) {
                // A 20-character name becomes its first 12 characters plus "...", 15 in all; names
                // of 12 or fewer stay unchanged.
                name = name.substring(0, 12) + "...";
            }

            if (room != null && room.length() > 18) {
                // Same rule with an 18-character limit, so a 25-character room shows as 21
                // characters.
                room = room.substring(0, 18) + "...";
            }

            views.setTextViewText(R.id.text1, name);
            views.setTextViewText(R.id.room, room);
            // The speed text has no length cap and is shown exactly as stored.
            views.setTextViewText(R.id.levelTxt, speedText);

            String allNamesJson = widgetData.getString("_names", "[]");
            Gson gson = new Gson();
            // Only the list's size is read below, so element types don't matter; the default "[]"
            // yields an empty list.
            List<?> allNames = (List<?>) gson.fromJson(allNamesJson, new ArrayList<String>().getClass());
            // Prev/next are only shown when there is more than one device to switch between
            if (allNames.size() < 2) {
                // 8 is View.GONE, which also frees the buttons' space; 0 below is View.VISIBLE.
                views.setViewVisibility(R.id.prev_btn, 8);
                views.setViewVisibility(R.id.next_btn, 8);
            } else {
                views.setViewVisibility(R.id.prev_btn, 0);
                views.setViewVisibility(R.id.next_btn, 0);
            }

            // Controls are hidden when there is no device at all
            if (allNames.size() < 1) {
                // With one saved name, prev/next are hidden but these three show; with none, all
                // five are hidden.
                views.setViewVisibility(R.id.dim_up, 8);
                views.setViewVisibility(R.id.plus_btn, 8);
                views.setViewVisibility(R.id.minus_btn, 8);
            } else {
                views.setViewVisibility(R.id.dim_up, 0);
                views.setViewVisibility(R.id.plus_btn, 0);
                views.setViewVisibility(R.id.minus_btn, 0);
            }

            PendingIntentFactory intentFactory = PendingIntentFactory.INSTANCE;
            // The URI host tells the actions apart: prev, next, upcounter, downcounter and power.
            PendingIntent prevClick = intentFactory.create(context, Uri.parse("SelnotroHomeWidget://prev"));
            PendingIntent nextClick = intentFactory.create(context, Uri.parse("SelnotroHomeWidget://next"));
            PendingIntent plusClick = intentFactory.create(context, Uri.parse("SelnotroHomeWidget://upcounter"));
            PendingIntent minusClick = intentFactory.create(context, Uri.parse("SelnotroHomeWidget://downcounter"));
            PendingIntent colorClick = intentFactory.create(context, Uri.parse("SelnotroHomeWidget://power"));

            views.setOnClickPendingIntent(R.id.prev_btn, prevClick);
            views.setOnClickPendingIntent(R.id.next_btn, nextClick);
            views.setOnClickPendingIntent(R.id.plus_btn, plusClick);
            views.setOnClickPendingIntent(R.id.minus_btn, minusClick);
            // The dim_up view sends the power action.
            views.setOnClickPendingIntent(R.id.dim_up, colorClick);

            // Replaces this widget's whole content with the freshly built views.
            appWidgetManager.updateAppWidget(appWidgetId, views);
            i++;
        }
    }
}
