package de.miritec.library.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Unterschriftenfeld. signListener.callBack(0) beim ersten Strich, callBack(1) sobald die
 * Unterschrift mindestens touchTolerance Pixel hoch oder breit ist.
 */
public class C_CaptureSignatureView extends View {

    public interface SignListener {
        void callBack(int mode);
    }

    public boolean touchToleranceOnlyFirstTime = true;
    public int bitmapHeight;
    public int bitmapWidth;
    public int touchTolerance;
    public SignListener signListener;

    private Bitmap bitmap;
    private Canvas canvas;
    private Bitmap pending;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean started, signed;
    private float lastX, lastY, minX, minY, maxX, maxY;

    public C_CaptureSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4f);
        initSign();
    }

    /** Strichstaerke passend zur Feldgroesse */
    public void setStrokeWidth(int w, int h) {
        paint.setStrokeWidth(Math.max(2f, Math.min(w, h) / 80f));
    }

    /** b != null: gespeicherte Unterschrift laden; b == null: Zeichnung in bitmapWidth x bitmapHeight liefern */
    public Bitmap getBitmap(Bitmap b) {
        if (b != null) {
            if (canvas == null) {
                pending = b;
            } else {
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(b, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
                invalidate();
            }
            return b;
        }
        if (bitmap == null) return null;
        if (bitmapWidth > 0 && bitmapHeight > 0) return Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void ClearCanvas() {
        path.reset();
        if (canvas != null) canvas.drawColor(Color.WHITE);
        invalidate();
    }

    /** Zustand "unterschrieben" und Ausdehnung zuruecksetzen */
    public void initSign() {
        started = false;
        signed = false;
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        Bitmap old = bitmap;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (pending != null) old = pending;
        pending = null;
        if (old != null) canvas.drawBitmap(old, null, new Rect(0, 0, w, h), null);
    }

    @Override
    protected void onDraw(Canvas c) {
        if (bitmap != null) c.drawBitmap(bitmap, 0, 0, null);
        c.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX(), y = event.getY();
        minX = Math.min(minX, x);
        maxX = Math.max(maxX, x);
        minY = Math.min(minY, y);
        maxY = Math.max(maxY, y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!started) {
                    started = true;
                    if (signListener != null) signListener.callBack(0);
                }
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                if (canvas != null) canvas.drawPath(path, paint);
                path.reset();
                checkSigned();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void checkSigned() {
        if (signed && touchToleranceOnlyFirstTime) return;
        if (Math.max(maxX - minX, maxY - minY) >= touchTolerance) {
            signed = true;
            if (signListener != null) signListener.callBack(1);
        }
    }
}
