package de.miritec.library.cast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.common.DisplayTools;

/**
 * Holt die Antwort des Servers als Text (CRLF bleibt erhalten) und meldet sie per LocalBroadcast
 * streamEvent mit result ("1"/"0"), stream, appInstance und aString unter "0", "1", ...
 */
public class C_stream extends AsyncTask<URL, Void, String> {

    public String[] aString;
    public String art, user, login, idauftr;
    public String appInstance;

    private Context context;
    private String streamEvent;
    private Class<?> activityClass;
    private String textDownloadBegin, textDownloadUnsuccess;

    public C_stream() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setStreamEvent(String streamEvent) {
        this.streamEvent = streamEvent;
    }

    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    public void setTextDownloadBegin(String text) {
        textDownloadBegin = text;
    }

    public void setTextDownloadUnsuccess(String text) {
        textDownloadUnsuccess = text;
    }

    @Override
    protected void onPreExecute() {
        showText(textDownloadBegin);
    }

    @Override
    protected String doInBackground(URL... urls) {
        try {
            HttpURLConnection con = CastTools.open(urls[0]);
            if (con == null) return null;
            String charset = "UTF-8";
            String type = con.getContentType();
            if (type != null && type.toLowerCase().contains("charset=")) {
                charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).replace("\"", "").split(";")[0].trim();
            }
            String stream = new String(CastTools.readAll(con.getInputStream()), Charset.forName(charset));
            con.disconnect();
            // HTML_ (Modus 26): Checkliste wie bei CRMLF in das Formular des Portals einbetten
            if (art != null && stream.length() > 0 && !stream.trim().equals("NIL")) {
                stream = "<form name=form method=post action=https://portal.example/php5/crm/anzeigen_check1.php><input type=hidden name=art value=" + art
                        + "><input type=hidden name=user value=" + user
                        + "><input type=hidden name=login value=" + login
                        + "><input type=hidden name=idauftr value=" + idauftr
                        + "><input type=hidden name=dat_kvon value=''><input type=hidden name=dat_kbis value=''><input type=hidden name=ti value=''><input type=hidden name=speich value=1><input type=hidden name=AArt value=C>"
                        + stream.replace("BeginnCheck####", "") + "</form>";
            }
            return stream;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String stream) {
        if (stream == null) showText(textDownloadUnsuccess);
        if (streamEvent == null || context == null) return;
        Intent intent = CastTools.putArrayInIntent(new Intent(streamEvent), aString);
        intent.putExtra("result", stream != null ? "1" : "0");
        intent.putExtra("stream", stream != null ? stream : "");
        intent.putExtra("appInstance", appInstance);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void showText(String text) {
        if (text != null && text.trim().length() != 0 && context != null) {
            DisplayTools.showToastInMainThread(context, text, false);
        }
    }
}
