package de.miritec.library.cast;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.common.C_EndlessProgress;
import de.miritec.wws1.R;

/**
 * Startet die Standortabfrage und meldet jede Position per LocalBroadcast action (latitude,
 * londitude, accuracy, provider, gpsStatus). single: nur die erste Position. waitMillis: ohne
 * Position in dieser Zeit wird -1.0/-1.0 gemeldet.
 */
public class C_Location {

    private final Context context;
    private final String action;
    private final boolean single;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean gotFix = false;
    private boolean stopped = false;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (stopped) return;
            gotFix = true;
            Intent intent = new Intent(action);
            intent.putExtra("latitude", location.getLatitude());
            intent.putExtra("londitude", location.getLongitude());
            intent.putExtra("accuracy", location.getAccuracy());
            intent.putExtra("provider", location.getProvider());
            intent.putExtra("gpsStatus", locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0);
            if (single) removeUpdate();
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    };

    public C_Location(final Context context, boolean single, String action, Long waitMillis, final C_EndlessProgress progress) {
        this.context = context;
        this.single = single;
        this.action = action;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 1000L, 0f, listener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (waitMillis != null) {
            final long end = SystemClock.uptimeMillis() + waitMillis;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stopped || gotFix) return;
                    long left = end - SystemClock.uptimeMillis();
                    if (left > 0) {
                        if (progress != null) progress.setSubtext(context.getString(R.string.lib_location_wait)
                                + ((left + 999) / 1000) + " " + context.getString(R.string.lib_general_seconds));
                        handler.postDelayed(this, Math.min(1000L, left));
                    } else {
                        removeUpdate();
                        Intent intent = new Intent(C_Location.this.action);
                        intent.putExtra("latitude", -1.0);
                        intent.putExtra("londitude", -1.0);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
            });
        }
    }

    /** Standortabfrage beenden */
    public void removeUpdate() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(listener);
    }
}
