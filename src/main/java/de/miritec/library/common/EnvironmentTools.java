/*
 * Reads device state: whether Wi-Fi is switched on and whether a mobile data connection is
 * connected. Both methods return false when the system service is missing.
 */
package de.miritec.library.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Umgebungsabfragen.
 */
public class EnvironmentTools {

    public static boolean getWifiEnabled(Context context) {
        // Wi-Fi being switched on does not mean it is connected; the service comes from the
        // application context.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    /** Mobile Datenverbindung vorhanden */
    public static boolean getMobileConnectionEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        // Checks only the mobile network, whether or not it is the active one.
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return ni != null && ni.isConnected();
    }
}
