/*
 * Shows a non-cancelable question dialog with two buttons and sends each press to an overridable
 * hook, so subclasses react by overriding doButton1 and doButton2. The dialog is built and shown
 * through DisplayTools.runInMainThread, which is why run may be called from any thread.
 */
package de.miritec.library.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Frage mit zwei Buttons. doButton1/doButton2 gehoeren zum ersten/zweiten Text in run.
 * run darf auch ausserhalb des UI-Threads aufgerufen werden.
 */
public class C_Lib_DialogText2Buttons {

    /**
     * Protected so subclasses can reach it from their button hooks, as the geolocation dialog in
     * DisplayTools does when it opens settings.
     */
    protected Context context;

    public C_Lib_DialogText2Buttons(Context context) {
        this.context = context;
    }

    public void run(final String title, final String text, final String button1, final String button2) {
        DisplayTools.runInMainThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(text)
                        .setCancelable(false)
                        .setNegativeButton(button1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doButton1();
                            }
                        })
                        .setPositiveButton(button2, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doButton2();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Empty by default, so a button that is not overridden only closes the dialog.
     */
    protected void doButton1() {
    }

    protected void doButton2() {
    }
}
