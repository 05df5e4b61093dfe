package de.miritec.library.cast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Empfänger, der nur die Extras weitergibt */
public abstract class C_Simple_receiver extends BroadcastReceiver {

    public C_Simple_receiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        doSomeThing(intent.getExtras());
    }

    protected abstract void doSomeThing(Bundle bundle);
}
