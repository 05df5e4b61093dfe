/*
 * UI helpers: a check for an enabled location provider, opening system settings screens,
 * dp-to-pixel conversion, switching online-status icons, starting and stopping a blinking wait
 * indicator, and toasts from any thread. runInMainThread is the common path to the UI thread and
 * is also used by C_Lib_DialogText2Buttons. startSettings is the common path to a settings screen,
 * used by the location check, the mobile-data helper and the nested geolocation dialog.
 */
package de.miritec.library.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import de.miritec.wws1.R;

/**
 * Anzeige-Hilfen.
 */
public class DisplayTools {

    /** true, wenn ein Standort-Anbieter an ist; sonst die Standort-Einstellungen oeffnen und false */
    public static boolean askLocationProviderOn(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location counts as on; a missing LocationManager counts as off.
        if (lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            return true;
        }
        // Opens the settings right away, so on false the caller does not need to open them again.
        startSettings(activity, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        return false;
    }

    /** Offline: zu den Einstellungen fuer mobile Daten */
    public static void decideMobileDataSettings(Context context) {
        // If no app handles this screen, startSettings falls back to the main settings screen.
        startSettings(context, Settings.ACTION_DATA_ROAMING_SETTINGS);
    }

    public static int getDpValue(Activity activity, int dp) {
        // Example: 16 dp at density 2.75 gives 44 px after rounding.
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * status: 1 online/demo, 2 online/real, 0 offline/demo, 3 offline/real.
     * Nur das passende Bild ist sichtbar.
     */
    public static void onlineStatus(Context context, int status, ImageView onlineOn, ImageView onlineOff,
                                    ImageView offlineOn, ImageView offlineOff) {
        // The array order makes the index equal the status: 0 offlineOn, 1 onlineOn, 2 onlineOff,
        // 3 offlineOff. Any other status hides all four images.
        ImageView[] views = {offlineOn, onlineOn, onlineOff, offlineOff};
        for (int i = 0; i < views.length; i++) {
            // Null views are skipped, so callers may pass only some of the images.
            if (views[i] != null) views[i].setVisibility(i == status ? View.VISIBLE : View.GONE);
        }
    }

    /** Warte-Lampe blinken lassen; button (falls da) sperren */
    public static void showActionStart(Context context, View button, ImageView waitImage) {
        // The button is disabled before the image check, so it is locked even without a wait
        // image.
        if (button != null) button.setEnabled(false);
        if (waitImage == null) return;
        waitImage.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.lib_blinking_1);
        // Clearing first restarts the blink instead of running it on top of an animation that is
        // still going.
        waitImage.clearAnimation();
        waitImage.startAnimation(anim);
    }

    public static void showActionEnd(Context context, View button, ImageView waitImage) {
        if (button != null) button.setEnabled(true);
        if (waitImage == null) return;
        // The counterpart of showActionStart; it enables the button again whether or not there is
        // an image.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.lib_blinking_out);
        waitImage.clearAnimation();
        waitImage.startAnimation(anim);
        waitImage.setVisibility(View.INVISIBLE);
    }

    /** Toast auch aus einem Hintergrund-Thread */
    public static void showToastInMainThread(final Context context, final String text, final boolean longDuration) {
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the toast does not rely on the passed activity
                // staying alive.
                Toast.makeText(context.getApplicationContext(), text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    static void runInMainThread(Runnable r) {
        // On the main thread the action runs before the call returns; from other threads it is
        // posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    private static void startSettings(Context context, String action) {
        Intent intent = new Intent(action);
        // A context that is not an activity needs a new task to start an activity.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Falls back to the main settings screen when the specific one is missing, and always
            // adds NEW_TASK there.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Frage nach dem Einschalten des GPS. Button 2 oeffnet die Standort-Einstellungen,
     * Button 1 ueberschreibt die App.
     */
    public static class C_Lib_Dialog2Buttons4GeoLocation extends C_Lib_DialogText2Buttons {

        /**
         * The activity is passed as the context, so startSettings starts the settings without
         * NEW_TASK.
         */
        public C_Lib_Dialog2Buttons4GeoLocation(Activity activity) {
            super(activity);
        }

        @Override
        protected void doButton2() {
            // Button 1 keeps the empty inherited hook, so it only closes the dialog.
            startSettings(context, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }
    }
}
