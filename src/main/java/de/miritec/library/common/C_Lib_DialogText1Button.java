package de.miritec.library.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Meldung mit einem Button. run darf auch ausserhalb des UI-Threads aufgerufen werden.
 */
public class C_Lib_DialogText1Button {

    protected Context context;

    public C_Lib_DialogText1Button(Context context) {
        this.context = context;
    }

    public void run(final String title, final String text, final String buttonText) {
        DisplayTools.runInMainThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(text)
                        .setCancelable(false)
                        .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doButton();
                            }
                        })
                        .show();
            }
        });
    }

    /** Button gedrueckt */
    protected void doButton() {
    }
}
