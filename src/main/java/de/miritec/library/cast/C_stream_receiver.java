package de.miritec.library.cast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Empfänger der Stream-Meldungen: result, stream und das mitgegebene Array ("0", "1", ...) an
 * beide doSomeThing-Varianten geben; die Ableitung überschreibt die passende.
 */
public class C_stream_receiver extends BroadcastReceiver {

    public C_stream_receiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Integer result = Integer.parseInt(intent.getStringExtra("result"));
        String stream = intent.getStringExtra("stream");
        Bundle extras = intent.getExtras();
        int n = 0;
        while (extras != null && extras.containsKey(String.valueOf(n))) n++;
        String[] aString = new String[n];
        for (int i = 0; i < n; i++) aString[i] = extras.getString(String.valueOf(i));
        doSomeThing(stream, result);
        doSomeThing(stream, result, aString);
    }

    protected void doSomeThing(String stream, Integer result) {
    }

    protected void doSomeThing(String stream, Integer result, String[] aString) {
    }
}
