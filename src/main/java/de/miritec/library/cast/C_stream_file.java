package de.miritec.library.cast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Gemeinsame Basis der Datei-Downloads: Body nach destinationPath/fileName schreiben und
 * streamEvent mit result und stream (Dateipfad) senden. Fehler oder Textantwort: keine Datei.
 */
abstract class C_stream_file extends AsyncTask<URL, Void, Boolean> {

    public String destinationPath;
    public String streamEvent;

    protected Context context;
    protected String fileName;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** Kopf der Datei prüfen; Standard: nicht leer und kein "NIL" */
    protected boolean isFile(byte[] head, int len) {
        return len > 0 && !new String(head, 0, len).trim().equals("NIL");
    }

    /** Zusätzliche Extras der Meldung */
    protected void putExtras(Intent intent) {
    }

    @Override
    protected Boolean doInBackground(URL... urls) {
        File dir = new File(destinationPath);
        File part = new File(dir, fileName + ".part");
        try {
            HttpURLConnection con = CastTools.open(urls[0]);
            if (con == null) return false;
            dir.mkdirs();
            InputStream in = con.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            out.close();
            in.close();
            con.disconnect();
            byte[] head = new byte[8];
            InputStream check = new FileInputStream(part);
            n = check.read(head);
            check.close();
            File file = new File(dir, fileName);
            if (isFile(head, Math.max(n, 0)) && (!file.exists() || file.delete()) && part.renameTo(file)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        part.delete();
        return false;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (streamEvent == null || context == null) return;
        Intent intent = new Intent(streamEvent);
        intent.putExtra("result", ok ? "1" : "0");
        intent.putExtra("stream", ok ? new File(destinationPath, fileName).getAbsolutePath() : "");
        putExtras(intent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
