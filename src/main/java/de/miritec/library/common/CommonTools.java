/*
 * Static helpers with no shared state: a connectivity check, a runtime permission check and
 * request, a message dialog with one button, array growth by copying, listing a directory and
 * opening a PDF in an outside viewer. Each method works only on its own arguments, and the array
 * helpers return a new array and do not change the input.
 */
package de.miritec.library.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import de.miritec.wws1.R;

/**
 * Allgemeine Hilfen: Verbindung, Berechtigungen, Meldungen, Arrays, Dateien.
 */
public class CommonTools {

    /**
     * Looks only at the active network, which must be connected and not just present; a missing
     * service gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Denied and never-requested permissions both give false.
     */
    public static boolean hasPermission(String permission, Activity activity) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Ergebnis kommt in onRequestPermissionsResult mit requestCode (siehe Permissions) */
    public static void requestPermission(String permission, int requestCode, Activity activity) {
        // Returns at once, so the permission is not yet granted when this call comes back.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /** Einfache Meldung mit OK */
    public static void getMessageBox(Context context, String title, String message) {
        // The null listener makes OK only close the dialog; the dialog is shown directly, so call
        // this on the main thread.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.lib_general_message_ok), null)
                .show();
    }

    /** Um n Plaetze verlaengerte Kopie, neue Plaetze hinten; null ergibt new String[n] */
    public static String[] incSimpleStringArray(String[] arr, int n) {
        // Example: a 3-element array with n = 2 gives length 5, with places 3 and 4 null. A
        // negative n makes the copy fail with an exception.
        String[] r = new String[(arr == null ? 0 : arr.length) + n];
        if (arr != null) System.arraycopy(arr, 0, r, 0, arr.length);
        return r;
    }

    public static int[] incSimpleIntArray(int[] arr, int n) {
        // Same as incSimpleStringArray for int, with new places set to 0; LayoutTools grows its ID
        // list one place at a time with it.
        int[] r = new int[(arr == null ? 0 : arr.length) + n];
        if (arr != null) System.arraycopy(arr, 0, r, 0, arr.length);
        return r;
    }

    /** dir 0: neue Plaetze vorn, dir 1: hinten */
    public static Integer[] incSimpleIntArrayDir(Integer[] arr, int n, int dir) {
        int len = arr == null ? 0 : arr.length;
        Integer[] r = new Integer[len + n];
        // dir 0 copies to offset n and leaves the first n places null; any other dir adds the new
        // places at the end. Example: [7, 8] with n = 1 and dir 0 gives [null, 7, 8].
        if (arr != null) System.arraycopy(arr, 0, r, dir == 0 ? n : 0, len);
        return r;
    }

    /** kind 0: alle Eintraege; null, wenn dir fehlt */
    public static File[] getFiles(int kind, File dir) {
        // listFiles returns files and subdirectories alike, and can itself return null on an I/O
        // error.
        if (dir == null || !dir.isDirectory()) return null;
        return dir.listFiles();
    }

    /** PDF im externen Betrachter oeffnen (FileProvider <package>.fileprovider) */
    public static void showPDF(File dir, String fileName, Context context) {
        File f = new File(dir, fileName);
        try {
            // Needs a FileProvider registered under <package>.fileprovider whose paths cover dir;
            // otherwise getUriForFile throws and the error is only logged.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", f);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            // Lets the viewer app read the content URI without needing storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Starting an activity from a context that is not an activity needs a new task.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Also catches the case where no PDF viewer is installed; in every failure the user
            // sees nothing.
            Log.e("CommonTools", "showPDF " + f.getAbsolutePath(), e);
        }
    }
}
