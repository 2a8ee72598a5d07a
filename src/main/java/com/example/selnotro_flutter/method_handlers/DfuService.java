package com.example.selnotro_flutter.method_handlers;

import android.app.Activity;

import com.selnotro.app.MainActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The firmware update service that the OTA handler starts: Nordic's DFU service, whose
 * notification opens MainActivity.
 */
public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        // The DFU library builds the notification's tap intent from this class, so it must be an
        // Activity.
        return MainActivity.class;
    }
}
