package de.miritec.library.HTML;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** WebView mit Standard-Einstellungen, Checklisten-Rahmen und dauerhaftem Herauszoomen */
public class C_WebView extends WebView {

    /** Kopf und Fuß um das HTML einer Checkliste (Basis-URL WWS1_checklist/crm.html) */
    public String checkHeader = "";
    public String simpleFooter = "";

    private boolean permanentZoomOut = false;

    public C_WebView(Context context) {
        super(context);
    }

    public C_WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * withScript: crm.js der Checkliste einbinden, withStyle: crm.css einbinden, head: weiterer
     * Inhalt für den Kopf
     */
    public void setCheckHeader(boolean withScript, boolean withStyle, String head) {
        checkHeader = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + (withStyle ? "<link rel=\"stylesheet\" href=\"crm.css\">" : "")
                + (withScript ? "<script src=\"crm.js\"></script>" : "")
                + (head != null ? head : "") + "</head><body>";
        simpleFooter = "</body></html>";
    }

    /** localPages: Seiten aus den Assets dürfen Dateien und andere Hosts erreichen */
    @SuppressLint("SetJavaScriptEnabled")
    public void initNormal(boolean localPages) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(localPages);
        settings.setAllowFileAccessFromFileURLs(localPages);
        settings.setAllowUniversalAccessFromFileURLs(localPages);
    }

    /** scale > 0 setzt die Anfangsskalierung; danach url laden */
    public void initNormal(boolean localPages, int scale, String url) {
        initNormal(localPages);
        if (scale > 0) setInitialScale(scale);
        if (url != null) loadUrl(url);
    }

    public void setPermanentZoomOut(boolean permanentZoomOut) {
        this.permanentZoomOut = permanentZoomOut;
        if (permanentZoomOut) zoomOutFull();
    }

    /** Nach jeder Berührung wieder ganz herauszoomen */
    @SuppressLint("ClickableViewAccessibility")
    public void setTouchPermanentZoomOut() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (permanentZoomOut && (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            zoomOutFull();
                        }
                    });
                }
                return false;
            }
        });
    }

    private void zoomOutFull() {
        for (int i = 0; i < 20 && zoomOut(); i++) ;
    }

    /** WebViewClient, der nach dem Laden einer Seite doSomethingAfterPageFinish aufruft */
    public class C_WebViewClient extends WebViewClient {

        public C_WebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (permanentZoomOut) zoomOutFull();
            doSomethingAfterPageFinish();
        }

        protected void doSomethingAfterPageFinish() {
        }
    }
}
