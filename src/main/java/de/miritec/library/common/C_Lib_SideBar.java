/*
 * Draws a vertical strip of '#' and A-Z. On touch it scrolls an attached ListView to the section
 * of the touched letter and shows that letter large in the centre of an overlay layout. The caller
 * sets layout and calls initShowCharacter to create the overlay, and calls setListView so the
 * adapter is looked up. The adapter must implement SectionIndexer and is asked with the character
 * code as the section number. Drawing and touch split the view height evenly into the same rows.
 */
package de.miritec.library.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Buchstaben-Leiste (# und A-Z) neben einer Liste, deren Adapter SectionIndexer ist.
 * Die Section ist der Zeichencode, '#' (35) springt an den Anfang.
 */
public class C_Lib_SideBar extends View {

    /**
     * The order fixes both the drawn rows and the touch mapping: index 0 is '#', and 1 to 26 are A
     * to Z.
     */
    private static final char[] CHARS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /** Layout, in das der grosse Buchstabe eingeblendet wird */
    public RelativeLayout layout;

    private ListView listView;
    /**
     * Null while the list has no SectionIndexer adapter; a touch looks it up again in case the
     * adapter was set later.
     */
    private SectionIndexer sectionIndexer;
    private TextView showCharacter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public C_Lib_SideBar(Context context) {
        super(context);
        init();
    }

    public C_Lib_SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public C_Lib_SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setColor(0xFF606060);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        setAdapter();
    }

    /** Adapter der Liste neu lesen */
    public void setAdapter() {
        // Reset first so a new adapter without SectionIndexer leaves no old indexer behind.
        sectionIndexer = null;
        if (listView == null) return;
        Adapter a = listView.getAdapter();
        // A list with header or footer views wraps its real adapter, so the wrapper is opened to
        // find the indexer.
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        if (a instanceof SectionIndexer) sectionIndexer = (SectionIndexer) a;
        invalidate();
    }

    /** Grossen Buchstaben in layout anlegen (unsichtbar) */
    public void initShowCharacter() {
        if (layout == null) return;
        // Removes an earlier overlay so repeated calls do not stack several labels in the layout.
        if (showCharacter != null && showCharacter.getParent() == layout) layout.removeView(showCharacter);
        showCharacter = new TextView(getContext());
        showCharacter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        showCharacter.setTextColor(0xFFFFFFFF);
        showCharacter.setBackgroundColor(0x99000000);
        showCharacter.setGravity(Gravity.CENTER);
        // A 96 dp square turned into pixels; for example, density 2.0 gives 192 px.
        int size = Math.round(96 * getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        showCharacter.setVisibility(View.INVISIBLE);
        layout.addView(showCharacter, lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Row height; for example, 540 px / 27 rows = 20 px per letter, so the text is 16 px
        // unless 80 % of the width is smaller.
        float h = (float) getHeight() / CHARS.length;
        paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < CHARS.length; i++) {
            // The baseline sits at 80 % of the row height, so each glyph stays inside its own row.
            canvas.drawText(String.valueOf(CHARS[i]), getWidth() / 2f, h * i + h * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Lifting or cancelling the touch only hides the overlay and does not scroll.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (showCharacter != null) showCharacter.setVisibility(View.INVISIBLE);
            return true;
        }
        // Maps y to a row; for example, y = 110 in a 540 px view gives 110 / 540 * 27 = 5.5, so
        // index 5, which is 'E'.
        int idx = (int) (event.getY() / getHeight() * CHARS.length);
        // Clamped because a drag can leave the view, which gives a negative y or a y beyond the
        // height.
        idx = Math.max(0, Math.min(CHARS.length - 1, idx));
        char c = CHARS[idx];
        if (showCharacter != null) {
            showCharacter.setText(String.valueOf(c));
            showCharacter.setVisibility(View.VISIBLE);
            showCharacter.bringToFront();
        }
        if (sectionIndexer == null) setAdapter();
        if (sectionIndexer != null && listView != null) {
            // The char is widened to its code, so '#' asks for section 35 and 'A' for section 65.
            int pos = sectionIndexer.getPositionForSection(c);
            // If the indexer returns -1, the list stays where it is.
            if (pos != -1) listView.setSelection(pos);
        }
        // Always consumes the event, so the view keeps getting the move events of the same
        // gesture.
        return true;
    }
}
