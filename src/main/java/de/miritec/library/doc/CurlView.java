// Stands in for a page-curl renderer: a plain View that shows the current page and turns it on a horizontal swipe.
package de.miritec.library.doc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the current page, or in view mode 2 the previous and current page side by side, inside
 * margins given as fractions of the view size, and turns pages on a horizontal swipe. The
 * PageProvider fills a fresh CurlPage for a slot the first time onDraw needs that index. Every
 * setter, size change and lifecycle call goes through reload, which drops both cached pages and
 * schedules a redraw, so the provider is asked again at the current size.
 */
public class CurlView extends View implements View.OnTouchListener, CurlRenderer.Observer {

    public interface PageProvider {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);
    }

    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    private PageProvider pageProvider;
    private SizeChangedObserver sizeChangedObserver;
    private int currentIndex = 0;
    private int viewMode = 1;
    private final RectF margins = new RectF();
    // Seite links (nur bei viewMode 2) und rechts, mit dem jeweils geladenen Index
    private final CurlPage[] pages = {new CurlPage(), new CurlPage()};
    /**
     * Index loaded into each slot of pages; -1 marks an empty slot and never matches, because
     * drawPage returns early on negative indexes.
     */
    private final int[] pageIndex = {-1, -1};
    private final Paint paint = new Paint();
    private float downX;
    private int backgroundColor = 0xFF000000;

    /**
     * Posting this runs onDrawFrame on the UI thread after the new index is in place.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            onDrawFrame();
        }
    };

    public CurlView(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    /** Wird nach jedem Seitenwechsel aufgerufen; ohne Animation gibt es hier nichts zu tun */
    @Override
    public void onDrawFrame() {
    }

    public void setPageProvider(PageProvider pageProvider) {
        this.pageProvider = pageProvider;
        reload();
    }

    public void setSizeChangedObserver(SizeChangedObserver sizeChangedObserver) {
        this.sizeChangedObserver = sizeChangedObserver;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Index auf die vorhandenen Seiten begrenzen, Seite neu anfordern und danach onDrawFrame */
    public void setCurrentIndex(int index) {
        int count = pageProvider != null ? pageProvider.getPageCount() : 0;
        // With count 5, index 9 becomes 4 and -3 becomes 0; with no provider, count is 0, min
        // gives -1 and max lifts it to 0.
        currentIndex = Math.max(0, Math.min(index, count - 1));
        reload();
        // Drops a frame still pending from an earlier call, so quick repeated calls lead to one
        // onDrawFrame.
        removeCallbacks(frame);
        post(frame);
    }

    /** 1: eine Seite, 2: zwei Seiten nebeneinander */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        reload();
    }

    /** Ränder als Anteil der Breite bzw. Höhe */
    public void setMargins(float left, float top, float right, float bottom) {
        margins.set(left, top, right, bottom);
        reload();
    }

    public void onResume() {
        reload();
    }

    public void onPause() {
        reload();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && pageProvider != null) {
            float dx = event.getX() - downX;
            int index = currentIndex;
            // A swipe must cover more than a fifth of the width; on a 1000 px view dx must exceed
            // 200. Leftward goes forward, rightward back; at the first or last page the index
            // stays and nothing reloads.
            if (Math.abs(dx) > getWidth() / 5f) {
                if (dx < 0 && index < pageProvider.getPageCount() - 1) index++;
                if (dx > 0 && index > 0) index--;
            }
            if (index != currentIndex) {
                currentIndex = index;
                reload();
                onDrawFrame();
            }
        }
        // Consuming every event, ACTION_DOWN included, keeps the gesture coming to this view up to
        // ACTION_UP.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedObserver != null) sizeChangedObserver.onSizeChanged(w, h);
        reload();
    }

    /** Wie die Zeichenfläche des Renderers: die Farbe ohne Transparenz, darunter Liegendes bleibt verdeckt */
    @Override
    public void setBackgroundColor(int color) {
        // Forcing the alpha byte to 0xFF makes the colour opaque: 0x80123456 becomes 0xFF123456.
        backgroundColor = color | 0xFF000000;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        if (pageProvider == null) return;
        // On a 1000 x 800 view with 0.05 on every side, the page area runs from 50 to 950 across
        // and 40 to 760 down.
        float left = getWidth() * margins.left;
        float top = getHeight() * margins.top;
        float right = getWidth() * (1 - margins.right);
        float bottom = getHeight() * (1 - margins.bottom);
        if (viewMode == 2) {
            float middle = (left + right) / 2;
            // At index 0 drawPage skips the left half, so only the background shows there.
            drawPage(canvas, 0, currentIndex - 1, new RectF(left, top, middle, bottom));
            drawPage(canvas, 1, currentIndex, new RectF(middle, top, right, bottom));
        } else {
            drawPage(canvas, 1, currentIndex, new RectF(left, top, right, bottom));
        }
    }

    /** Links liegt die Rückseite der vorigen Seite, rechts die Vorderseite der aktuellen */
    private void drawPage(Canvas canvas, int slot, int index, RectF rect) {
        // Areas under one pixel are skipped, so the provider is never asked for a zero-sized page.
        if (index < 0 || index >= pageProvider.getPageCount() || rect.width() < 1 || rect.height() < 1) return;
        if (pageIndex[slot] != index) {
            pages[slot] = new CurlPage();
            pageProvider.updatePage(pages[slot], (int) rect.width(), (int) rect.height(), index);
            pageIndex[slot] = index;
        }
        Bitmap bitmap = slot == 0 ? pages[slot].back : pages[slot].front;
        paint.setColor(slot == 0 ? pages[slot].colorBack : pages[slot].colorFront);
        // The side colour fills the rectangle first and the bitmap, scaled to the rectangle, is
        // drawn over it, so the colour shows wherever there is no bitmap.
        canvas.drawRect(rect, paint);
        if (bitmap != null) canvas.drawBitmap(bitmap, null, rect, null);
    }

    /** Geladene Seiten verwerfen und neu zeichnen */
    private void reload() {
        pages[0] = new CurlPage();
        pages[1] = new CurlPage();
        pageIndex[0] = -1;
        pageIndex[1] = -1;
        postInvalidate();
    }
}
