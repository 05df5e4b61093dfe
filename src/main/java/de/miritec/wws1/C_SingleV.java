/*
 * Page-curl view that, after each rendered frame, syncs the page index of the owning
 * QuickRepActivity. When the index changes, it asks that activity, through the broadcast
 * "streamEvent_quick", to load the neighbouring page. The context must be a QuickRepActivity,
 * because both constructors cast it and onDrawFrame reads and writes its fields directly.
 */
package de.miritec.wws1;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.doc.CurlRenderer;
import de.miritec.library.doc.CurlView;

public class C_SingleV extends CurlView implements View.OnTouchListener, CurlRenderer.Observer
{
    protected QuickRepActivity myQuickRep;

    public C_SingleV(Context context)
    {
        super(context);
        myQuickRep = (QuickRepActivity) context;
    }

    /**
     * defStyle is ignored.
     */
    public C_SingleV(Context context, AttributeSet attr, int defStyle)
    {
        this(context, attr);
    }

    public C_SingleV(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        myQuickRep = (QuickRepActivity) context;
    }


    @Override
    public void onDrawFrame() // CurlRenderer.Observer
    {
        super.onDrawFrame();
        // The index is clamped into range: with 5 bitmaps, index 7 or -1 becomes 4, and with no
        // bitmap array it is 0.
        int aIndex = getCurrentIndex();
        String aServerCall = null;
        if (myQuickRep.aBitmap != null)
        {
            if ((aIndex < myQuickRep.aBitmap.length) && (aIndex >= 0))
            {
                myQuickRep.globalIndex = aIndex;
            }
            else
            {
                myQuickRep.globalIndex = myQuickRep.aBitmap.length - 1;
            }
        }
        else
        {
            myQuickRep.globalIndex = 0;
        }
        // Moving from old index 2 to new index 3 gives "next", and from 3 to 2 gives "prev". An
        // unchanged index sends nothing, so redrawing the same page doesn't repeat the request.
        if (!myQuickRep.globalIndex.equals(myQuickRep.oldGlobalIndex))
        {
            if (myQuickRep.oldGlobalIndex > myQuickRep.globalIndex)
                aServerCall = "prev";
            else
                aServerCall = "next";
        }
        myQuickRep.oldGlobalIndex = myQuickRep.globalIndex;
        if ((aServerCall != null) && (myQuickRep.aBitmapID != null) && (myQuickRep.aBitmap != null))
        {
            // aBitmapID is indexed with the clamped index, so it needs at least as many entries as
            // aBitmap.
            myQuickRep.resetStreamReceiver();
            myQuickRep.serverCall = aServerCall;
            Intent intent = new Intent("streamEvent_quick");
            intent.putExtra("stream", "0_1_2_" + myQuickRep.aBitmapID[myQuickRep.globalIndex].toString());
            intent.putExtra("result", "1");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }
}
