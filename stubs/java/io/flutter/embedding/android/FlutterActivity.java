package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for Flutter's FlutterActivity: onCreate builds a FlutterEngine and hands it to
 * configureFlutterEngine, where the app sets its channels. No Flutter UI is shown.
 */
public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    /**
     * Empty here, while Flutter's registers the generated plugins.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** Public here (protected in Flutter) so the host-side Dart stand-in can reach the channels. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
