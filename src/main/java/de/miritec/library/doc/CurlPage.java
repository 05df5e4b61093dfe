// Stands in for a page-curl renderer's page: holds bitmap and colour of each side.
package de.miritec.library.doc;

import android.graphics.Bitmap;

/** side: 1 Vorderseite, 2 Rückseite, 3 beide */
public class CurlPage {

    Bitmap front, back;
    int colorFront = 0xFFFFFFFF, colorBack = 0xFFFFFFFF;

    public void setTexture(Bitmap bitmap, int side) {
        if ((side & 1) != 0) front = bitmap;
        if ((side & 2) != 0) back = bitmap;
    }

    public void setColor(int color, int side) {
        if ((side & 1) != 0) colorFront = color;
        if ((side & 2) != 0) colorBack = color;
    }
}
