/*
 * Builds a report page inside a RelativeLayout by adding one text view per entry, set out in rows
 * and columns through relative layout rules, with an optional round rating badge after an entry.
 * The pos array decides whether an entry starts a new row below the previous row start or sits to
 * the right of the last view. Every added view gets a generated ID, and the IDs are returned in
 * order of creation so the caller can find the views later.
 */
package de.miritec.library.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Aufbau von Berichtsseiten.
 */
public class LayoutTools {

    /**
     * Baut eine Seite in container unterhalb von anchor: je Zeile ein C_TextView_CurlWWS1.
     * pos 0 beginnt eine neue Zeile, pos 1 steht rechts der vorigen Ansicht; tab 1 = Tabellenzeile.
     * opin >= 0 zeigt die Bewertung als runde Marke rechts daneben. Gibt die IDs aller erzeugten Views zurueck.
     */
    public static int[] addView2RelativeLayout(Activity activity, RelativeLayout root, RelativeLayout container, View anchor,
                                               String[] texts, int[] pos, int[] tab, int[] colors, int[] opin, int[] tend,
                                               int textSizeSp, int paddingHorizontalDp, Drawable textBackground,
                                               int borderWidthPx, int imageTopPadDp, int textSizePx) {
        float density = activity.getResources().getDisplayMetrics().density;
        int padH = Math.round(paddingHorizontalDp * density);
        // The count comes from texts alone; pos, tab and colors, and opin when given, must be at
        // least as long, or indexing throws.
        int n = texts == null ? 0 : texts.length;
        int[] ids = new int[0];
        // Row anchor: the first row goes below anchor, or is not placed below anything when anchor
        // is null.
        int lineStartId = anchor != null ? anchor.getId() : View.NO_ID;
        // NO_ID until the first view is added, which makes the first entry start a row even if its
        // pos is 1.
        int lastId = View.NO_ID;

        for (int i = 0; i < n; i++) {
            C_TextView_CurlWWS1 tv = new C_TextView_CurlWWS1(activity);
            tv.setId(View.generateViewId());
            tv.curl_pos = pos[i];
            tv.curl_tab = tab[i];
            tv.setText(texts[i] == null ? "" : texts[i]);
            tv.setTextColor(colors[i]);
            // The text size is in px; textSizeSp is used only for the badge.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            tv.setPadding(padH, borderWidthPx, padH, borderWidthPx);
            if (textBackground != null && textBackground.getConstantState() != null) {
                // newDrawable().mutate() gives each view its own drawable, so a change to one
                // background does not reach the others.
                tv.setBackground(textBackground.getConstantState().newDrawable().mutate());
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Example: pos {0, 1, 0} puts entry 0 at the start of row 1 below anchor, entry 1 to
            // the right of entry 0 and aligned to its top, and entry 2 at the start of row 2 below
            // entry 0.
            if (pos[i] == 0 || lastId == View.NO_ID) {
                if (lineStartId != View.NO_ID) lp.addRule(RelativeLayout.BELOW, lineStartId);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // The row start changes only here, so later columns and the next row refer to this
                // view.
                lineStartId = tv.getId();
            } else {
                // Columns align to the top of the row start, not of the previous view, so a badge
                // margin does not move later entries.
                lp.addRule(RelativeLayout.RIGHT_OF, lastId);
                lp.addRule(RelativeLayout.ALIGN_TOP, lineStartId);
            }
            container.addView(tv, lp);
            // Grows by one place each time; a text's ID comes just before its badge's ID.
            ids = CommonTools.incSimpleIntArray(ids, 1);
            ids[ids.length - 1] = tv.getId();
            lastId = tv.getId();

            // A null opin or a negative value means no badge.
            if (opin != null && opin[i] >= 0) {
                TextView mark = new TextView(activity);
                mark.setId(View.generateViewId());
                mark.setText(String.valueOf(opin[i]));
                mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                mark.setTextColor(0xFFFFFFFF);
                mark.setGravity(Gravity.CENTER);
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(colors[i]);
                mark.setBackground(circle);
                // Badge side in px; for example, 10 sp at density 2 gives round(32.0) = 32 px.
                int size = Math.round(textSizeSp * 1.6f * density);
                RelativeLayout.LayoutParams lpm = new RelativeLayout.LayoutParams(size, size);
                lpm.addRule(RelativeLayout.RIGHT_OF, lastId);
                lpm.addRule(RelativeLayout.ALIGN_TOP, lineStartId);
                // The top margin moves the badge down within its row.
                lpm.topMargin = Math.round(imageTopPadDp * density);
                lpm.leftMargin = padH;
                container.addView(mark, lpm);
                ids = CommonTools.incSimpleIntArray(ids, 1);
                ids[ids.length - 1] = mark.getId();
                // The next column entry is placed to the right of the badge, not of the text.
                lastId = mark.getId();
            }
        }
        return ids;
    }
}
