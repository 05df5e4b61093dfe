package de.miritec.library.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Endlos-Kreisel mit Untertext als Overlay ueber parent. Alle Methoden duerfen auch
 * ausserhalb des UI-Threads aufgerufen werden.
 */
public class C_EndlessProgress {

    private final Activity activity;
    private final RelativeLayout parent;
    private final C_EndlessProgress previous;
    private LinearLayout overlay;
    private TextView subtextView;
    private boolean visible = false;
    private boolean subtextVisible = true;
    private String subtext = "";

    public C_EndlessProgress(Activity activity, RelativeLayout parent, C_EndlessProgress previous) {
        this.activity = activity;
        this.parent = parent;
        this.previous = previous;
    }

    /** Overlay aufbauen (unsichtbar); ein vorheriges wird entfernt */
    public void run() {
        DisplayTools.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (previous != null) previous.remove();
                if (parent == null) return;
                overlay = new LinearLayout(activity);
                overlay.setOrientation(LinearLayout.VERTICAL);
                overlay.setGravity(Gravity.CENTER);
                overlay.setBackgroundColor(0x66000000);
                overlay.setClickable(true);     // Eingaben darunter sperren
                ProgressBar bar = new ProgressBar(activity);
                bar.setIndeterminate(true);
                subtextView = new TextView(activity);
                subtextView.setTextColor(0xFFFFFFFF);
                subtextView.setGravity(Gravity.CENTER);
                int pad = DisplayTools.getDpValue(activity, 12);
                subtextView.setPadding(pad, pad, pad, pad);
                overlay.addView(bar);
                overlay.addView(subtextView);
                parent.addView(overlay, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                apply();
            }
        });
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
        update();
    }

    public void setSubtext(String text) {
        this.subtext = text == null ? "" : text;
        update();
    }

    public void setSubtextVisibility(boolean visible) {
        this.subtextVisible = visible;
        update();
    }

    private void update() {
        DisplayTools.runInMainThread(new Runnable() {
            @Override
            public void run() {
                apply();
            }
        });
    }

    private void apply() {
        if (overlay == null) return;
        subtextView.setText(subtext);
        subtextView.setVisibility(subtextVisible ? View.VISIBLE : View.GONE);
        overlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) overlay.bringToFront();
    }

    private void remove() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
