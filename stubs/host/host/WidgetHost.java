package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.selnotro.app.AppWidgetProvider;
import com.selnotro.app.R;

import java.util.List;

/**
 * The start's host side for the widget and the live-remote notification: writes the prefs that the
 * Dart side writes, updates the widget, prints the widget's and the notification's views, and
 * clicks their controls. Runs under Robolectric on the start's main looper.
 */
public final class WidgetHost {
    private static int widgetId;

    private WidgetHost() {
    }

    /** Writes jsonValue as Dart would: a string as is, a whole number as a long, a boolean, a list or map as its JSON text. */
    public static void setPrefs(Context context, String file, String key, String jsonValue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        JsonElement value = JsonParser.parseString(jsonValue);
        JsonPrimitive primitive = value.isJsonPrimitive() ? value.getAsJsonPrimitive() : null;
        if (primitive == null) {
            editor.putString(key, value.toString());
        } else if (primitive.isBoolean()) {
            editor.putBoolean(key, primitive.getAsBoolean());
        } else if (primitive.isNumber()) {
            editor.putLong(key, primitive.getAsLong());
        } else {
            editor.putString(key, primitive.getAsString());
        }
        editor.commit();
    }

    /** Adds the widget on first use, else updates it (AppWidgetProvider.onUpdate), and prints its views. */
    public static void updateWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (widgetId == 0) {
            widgetId = shadowOf(manager).createWidget(AppWidgetProvider.class, R.layout.selnotro_widget);
        } else {
            new AppWidgetProvider().onUpdate(context, manager, new int[] {widgetId});
        }
        print("widget", shadowOf(manager).getViewFor(widgetId));
    }

    /** Prints the live-remote notification's channel and its collapsed and expanded views. */
    public static void printNotification(Context context) {
        Notification notification = notification(context);
        if (notification == null) {
            System.out.println("notification none");
            return;
        }
        System.out.println("notification channel " + notification.getChannelId());
        print("notification small", notification.contentView.apply(context, null));
        print("notification big", notification.bigContentView.apply(context, null));
    }

    /**
     * Clicks a widget control (prev_btn, next_btn, plus_btn, minus_btn, dim_up, colorImage) or a
     * notification control (prev, next, up, down, power) and prints what its PendingIntent sent.
     */
    public static void click(Context context, String control) throws InterruptedException {
        int id = context.getResources().getIdentifier(control, "id", context.getPackageName());
        View view = widgetId == 0 ? null : shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId).findViewById(id);
        Notification notification = notification(context);
        boolean inNotification = view == null && notification != null;
        if (inNotification) {
            view = notification.bigContentView.apply(context, null).findViewById(id);
        }
        if (view == null) {
            System.out.println("click " + control + ": no such control");
            return;
        }
        Application app = (Application) context.getApplicationContext();
        int before = shadowOf(app).getBroadcastIntents().size();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        if (started != null) {
            System.out.println("click " + control + ": opened " + started.getComponent().getClassName());
        } else if (sent.size() == before) {
            System.out.println("click " + control + ": nothing sent");
        } else {
            Intent last = sent.get(sent.size() - 1);
            System.out.println("click " + control + ": broadcast " + (last.getData() != null ? last.getDataString() : last.getAction()));
        }
        if (inNotification) {
            // LiveRemoteService polls the selected index every 0.5 s of real time.
            Thread.sleep(1000);
        }
    }

    private static Notification notification(Context context) {
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1);
    }

    /** One line per view with an id: its name, visibility and, for a text view, its text. */
    private static void print(String prefix, View view) {
        if (view.getId() != View.NO_ID) {
            String line = prefix + " " + view.getResources().getResourceEntryName(view.getId())
                    + " " + new String[] {"visible", "invisible", "gone"}[view.getVisibility() / 4];
            if (view instanceof TextView) {
                line += " \"" + ((TextView) view).getText() + "\"";
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(prefix, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
