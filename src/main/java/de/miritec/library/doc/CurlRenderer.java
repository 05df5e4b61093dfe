// Stands in for a page-curl renderer: only the observer interface its callers use.
package de.miritec.library.doc;

public class CurlRenderer {

    public interface Observer {
        /** Nach jedem Bild (hier: nach jedem Seitenwechsel) */
        void onDrawFrame();
    }
}
