package de.miritec.library.cast;

import java.io.File;

import de.miritec.library.common.CommonTools;

/** PDF laden, speichern und anzeigen */
public class C_stream_pdf extends C_stream_pdf_no_show {

    public C_stream_pdf() {
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        super.onPostExecute(ok);
        if (ok && context != null) CommonTools.showPDF(new File(destinationPath), fileName, context);
    }
}
