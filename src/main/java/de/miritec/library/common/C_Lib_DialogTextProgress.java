/*
 * Shows a modal dialog with a message, a horizontal progress bar and a status line, and moves the
 * bar on once per second on the main looper. The caller passes a C_Lib_DialogTextProgressTask
 * whose goOn flag and color are read again on every tick. setText and setTextProgress work before
 * or after run. The dialog ends when the time runs out, when goOn turns false or when the button
 * is pressed, and it then sends the local broadcast given to run.
 */
package de.miritec.library.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Dialog mit Text und Zeitbalken. Endet nach maxSeconds, per Button oder wenn task.goOn false wird,
 * und sendet dann den LocalBroadcast endBroadcastAction.
 */
public class C_Lib_DialogTextProgress {

    private final Activity activity;
    private final C_Lib_DialogTextProgressTask task;
    private final String header;
    /**
     * Bound to the main looper so tick always runs on the UI thread, where the views may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlertDialog dialog;
    private TextView textView, textProgressView;
    private ProgressBar bar;
    /**
     * Texts are buffered so values set before run are applied when run creates the views.
     */
    private String text = "", textProgress = "", endAction;
    private int maxSeconds, seconds;
    /**
     * Makes end run only once, so a button press and a tick close together send the broadcast at
     * most once.
     */
    private boolean ended;

    public C_Lib_DialogTextProgress(Activity activity, C_Lib_DialogTextProgressTask task, String header) {
        this.activity = activity;
        this.task = task;
        this.header = header;
    }

    /**
     * Builds and shows views directly, so it must be called on the main thread. Unlike the texts,
     * the button text is only passed here.
     */
    public void run(int maxSeconds, String buttonText, String endBroadcastAction) {
        this.maxSeconds = maxSeconds;
        this.endAction = endBroadcastAction;
        int pad = DisplayTools.getDpValue(activity, 16);
        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(pad, pad, pad, pad);
        textView = new TextView(activity);
        textView.setText(text);
        bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // Clamped to at least 1 so setMax never gets zero when maxSeconds is 0; such a dialog then
        // ends on its first tick.
        bar.setMax(Math.max(1, maxSeconds));
        textProgressView = new TextView(activity);
        textProgressView.setText(textProgress);
        ll.addView(textView);
        ll.addView(bar);
        ll.addView(textProgressView);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(header)
                .setView(ll)
                .setCancelable(false)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        end();
                    }
                })
                .create();
        dialog.show();
        // The first tick runs at once and shows the bar at 0 before any second has passed.
        handler.post(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (ended) return;
            // Example: maxSeconds 3 shows progress 0, 1 and 2 one second apart and ends on the
            // fourth tick, three seconds after start.
            if (!task.goOn || seconds >= maxSeconds) {
                end();
                return;
            }
            bar.setProgress(seconds);
            // The color is read on every tick, so a change to task.color shows within a second.
            bar.setProgressTintList(ColorStateList.valueOf(task.getColorValue()));
            seconds++;
            handler.postDelayed(this, 1000);
        }
    };

    private void end() {
        if (ended) return;
        ended = true;
        // Drops a tick that is already queued so nothing runs after the end.
        handler.removeCallbacks(tick);
        // The dialog may already be closed; the check skips dismissing it a second time.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // A null action ends the dialog without sending any broadcast.
        if (endAction != null) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(endAction));
        }
    }

    public void setText(String text) {
        this.text = text;
        if (textView != null) textView.setText(text);
    }

    public void setTextProgress(String text) {
        this.textProgress = text;
        if (textProgressView != null) textProgressView.setText(text);
    }

    /**
     * Works only after run has shown the dialog; earlier calls do nothing and the text is not
     * kept.
     */
    public void setButtonText(String text) {
        if (dialog != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(text);
        }
    }
}
