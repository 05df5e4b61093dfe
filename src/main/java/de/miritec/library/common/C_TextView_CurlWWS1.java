package de.miritec.library.common;

import android.content.Context;
import android.widget.TextView;

/**
 * Text einer Berichtsseite; curl_pos = Spalte (0/1), curl_tab = 1 fuer Tabellenzeilen.
 */
public class C_TextView_CurlWWS1 extends TextView {

    public int curl_tab;
    public int curl_pos;

    public C_TextView_CurlWWS1(Context context) {
        super(context);
    }
}
