package de.miritec.library.cast;

import android.content.Intent;

/** PDF laden und nur speichern */
public class C_stream_pdf_no_show extends C_stream_file {

    public String idPDF;

    public C_stream_pdf_no_show() {
    }

    @Override
    protected boolean isFile(byte[] head, int len) {
        return len >= 4 && new String(head, 0, 4).equals("%PDF");
    }

    @Override
    protected void putExtras(Intent intent) {
        intent.putExtra("idPDF", idPDF);
    }
}
