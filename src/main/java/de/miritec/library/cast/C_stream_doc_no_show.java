package de.miritec.library.cast;

import android.content.Intent;

/** Dokument laden und nur speichern */
public class C_stream_doc_no_show extends C_stream_file {

    public String idDoc;
    public String doctype;

    public C_stream_doc_no_show() {
    }

    @Override
    protected void putExtras(Intent intent) {
        intent.putExtra("idDoc", idDoc);
        intent.putExtra("doctype", doctype);
    }
}
