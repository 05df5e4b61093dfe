/*
 * Shows a server-supplied list (a transport list, or the lists for kinds 100 and 101) as an HTML
 * table inside a WebView built from a bundled page. onCreate reads the intent extras and styles
 * the screen, and setColors loads the table page that fits the colour scheme. When that page
 * finishes loading, the header is injected and actualizeData asks MainActivity.getLogin for a
 * download under the broadcast action "streamEvent_dispo". streamReceiver, registered only between
 * onResume and onPause, stores or deletes the row in the database table "list", then reads it back
 * and injects the rendered table. Deletion goes from doDeleteTA through the page script,
 * JsInterface.onData, a confirmation dialog, a server request and doDeleteRow. The class shares
 * static state with MainActivity: the client id, database, customer and colour.
 */
package de.miritec.wws1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.HTML.C_WebView;
import de.miritec.library.HTML.innerHTML;
import de.miritec.library.cast.C_stream_receiver;
import de.miritec.library.common.C_Lib_DialogText1Button;
import de.miritec.library.common.C_Lib_DialogText2Buttons;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.DisplayTools;
import de.miritec.library.common.VarTools;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

@SuppressLint("Registered")
public class ListActivity extends Activity {

    /**
     * The activity itself. JsInterface dialogs use it, and the error box in streamReceiver casts
     * it to Activity.
     */
    public final Context context = this;

    /**
     * Static, so it is shared by every instance. onWindowFocusChanged reloads only when it is 1,
     * then resets it to 0, and initVars clears it on each create.
     */
    static public int what2Do;
    /**
     * 0 until doActualize sets it to 1. setColors then shows the "_after" variant of the refresh
     * icon.
     */
    private int actualizeDone;

    public C_WebView mWebView;

    /**
     * Read from the "AnimalKind" extra, -1 when missing. It selects the request code, the parse
     * parameters, the visible buttons and whether init_tbr runs.
     */
    public int animalKind;
    public String htmlHeader = "";
    public String htmlHeader2 = "";
    /**
     * Sent with request 14 for kind 100 and used as part of the key of the stored row in table
     * "list".
     */
    public String idReport;

    /**
     * Static. onCreate assigns it, while setColors uses a local of the same name. streamReceiver
     * posts its error dialog through this view.
     */
    static public ImageView imageReturn;
    static public String serverCall;

    public boolean firstURLLoad = true;

    private boolean startFromTransActivity=false;

    /**------------------------------------------------------------------------------
     * create list and write the external js function
     *------------------------------------------------------------------------------
     */
    @SuppressLint("SetJavaScriptEnabled")
        /*----------------------------------------------------------------
         * O N C R E A T E
         *----------------------------------------------------------------
         */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent i;
        RelativeLayout listLayout;

        TextView header;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        // initialize variables
        initVars();

        i = getIntent();

        i.getStringExtra("HTTP");
        // Missing extra gives -1 here, but the header check below reads it again with default 0;
        // both then take their non-101 branch.
        animalKind = i.getIntExtra("AnimalKind", -1);

        htmlHeader = i.getStringExtra("HTMLHeader");
        htmlHeader2 = i.getStringExtra("HTMLHeader2");
        idReport = i.getStringExtra("IDReport");

        listLayout = findViewById(R.id.wws1_quick_rep_cow);

        // find header mask 
        header = findViewById(R.id.wws1_quick_rep_header);
        // and show Mandant at this
        int kind = i.getIntExtra("AnimalKind", 0);
        // Only kind 101 puts the menu name in front. Kind 100, for example, shows just "<number>
        // (<name>)".
        if (kind == 101 /* Kühe */) {
            header.setText(MenuActivity.menuName + " - " + MainActivity.listMandantNr + " (" + MainActivity.listMandantName + ")");
        } else {
            header.setText(MainActivity.listMandantNr + " (" + MainActivity.listMandantName + ")");
        }

        // setup graphic appearance
        imageReturn = findViewById(R.id.wws1_quick_rep_return);
        ImageView deleteTA = findViewById(R.id.wws1_list_delete_ta);

        mWebView = findViewById(R.id.wws1_quick_rep_webview);

        // prepare for open the html part on first use
        // but do not open it here

        mWebView.getSettings().setJavaScriptEnabled(true);

        // add some js functions
        mWebView.addJavascriptInterface(new JsInterface(this), "Android");

        mWebView.setPermanentZoomOut(true);

        mWebView.initNormal(true);
        mWebView.clearCache(true);
        mWebView.setInitialScale(100);
        mWebView.setBackgroundColor(getResources().getColor(R.color.wws1_map_background));
        mWebView.setTouchPermanentZoomOut();

        // Runs after each completed page load. The header and table elements exist only then, so
        // injection and the download start here. Any reload of the table page, such as the one
        // setColors does, triggers this again.
        mWebView.setWebViewClient(mWebView.new C_WebViewClient() {

            @Override
            protected void doSomethingAfterPageFinish() {
                // scripts can only run once the page is loaded
                showData(htmlHeader,htmlHeader2);
                actualizeData("first");
            }
        });

        // setColors starts loading the table page, which leads to the page-finish callback above.
        // setVersion only sets button visibility.
        setColors(MainActivity.customer, MainActivity.color);
        setVersion(animalKind);
    }        /* end of onCreate() */

    /*----------------------------------------------------------------
     * O N R E S U M E
     *----------------------------------------------------------------
     */
    @Override
    public void onResume() {
        super.onResume();

        // Same action name that actualizeData passes to getLogin. While paused the receiver is
        // unregistered, so results broadcast then are not handled here.
        LocalBroadcastManager.getInstance(this).registerReceiver(streamReceiver, new IntentFilter("streamEvent_dispo"));

        Intent i=getIntent();
        // "TransActivity" is set by doTrans. That start then gets a download here in addition to
        // the one started when the page finishes.
        String what=i.getStringExtra("what");
        if(what!=null)
        {
            if(what.equals("TransActivity")) {
                actualizeData("first");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver);
    }

    /**------------------------------------------------------------------------------
     * tells when screen is locked etc
     *------------------------------------------------------------------------------
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Called both when focus is gained and when it is lost. The flag is consumed by the first
        // change either way.
        super.onWindowFocusChanged(hasFocus);
        if(what2Do==1) {
            actualizeData("first");
        }
        what2Do=0;
    }

    public void doFinish(View v) {
        finish();
    }

    /**
     * Customer chooses the logo: 1, 4, 13, 15 and 16 have their own, and any other gets the
     * default. Color chooses the background, the icon set and the table page: 1 is blue, 2 and 3
     * are green with their own pages, and others use the default page. Every call reloads the
     * WebView, which discards injected content until the page-finish callback runs again.
     */
    private void setColors(int Customer, int Color) {

        RelativeLayout listLayout;

        ImageView imo;
        ImageView imageReturn;
        ImageView user,trans,actualize;
        ImageView plus;

        listLayout = findViewById(R.id.wws1_quick_rep_cow);

        imo = findViewById(R.id.imageLogoMais);

        imageReturn = findViewById(R.id.wws1_quick_rep_return);
        user=findViewById(R.id.wws1_list_user);
        trans=findViewById(R.id.wws1_list_trans);
        actualize =findViewById(R.id.wws1_list__actualize);

        plus = findViewById(R.id.wws1_quickrep__transport_plus);

        // set Logo and trans-symbole for each customer
        //-------------------------------------------------------------------------------------
        switch (Customer) {
            case 1:
                imo.setImageDrawable(getResources().getDrawable(R.drawable.app_vzf));
                break;
            case 4:
                imo.setImageDrawable(getResources().getDrawable(R.drawable.app_toe));
                break;
            case 13:
                imo.setImageDrawable(getResources().getDrawable(R.drawable.app_ifta));
                break;
            case 15:
                imo.setImageDrawable(getResources().getDrawable(R.drawable.app_rvv));
                break;
            case 16:
                imo.setImageDrawable(getResources().getDrawable(R.drawable.app_bek));
                break;
            default:
                imo.setImageDrawable(getResources().getDrawable(R.drawable.mais_logo114));
                break;
        }

        // set background and back-button-colour for number of Color (1-4)
        //-------------------------------------------------------------------------------------
        switch (Color) {
            case 1:
                listLayout.setBackgroundResource(R.drawable.background_main_vzf);
                imageReturn.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back));
                trans.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_transport));
                plus.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_plus_blue));
                user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_blue));
                // Same choice in every colour branch: the plain icon before a manual refresh, the
                // "_after" icon once doActualize has run.
                if(actualizeDone==0) {
                    actualize.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_blue));
                }
                else {
                    actualize.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_blue_after));
                }

                mWebView.loadUrl("file:///android_asset/WWS1_quick_rep_cow/table_vzf.htm");
                break;
            case 2:
                listLayout.setBackgroundResource(R.drawable.background_main_rvv1);
                imageReturn.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                trans.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_transport_green));
                plus.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_plus_green));
                user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));

                if(actualizeDone==0) {
                    actualize.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green));
                }
                else {
                    actualize.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green_after));
                }

                mWebView.loadUrl("file:///android_asset/WWS1_quick_rep_cow/table_rvv1.htm");
                break;
            case 3:
                listLayout.setBackgroundResource(R.drawable.background_main_rvv2);
                imageReturn.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                trans.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_transport_green));
                plus.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_plus_green));
                user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));

                if(actualizeDone==0) {
                    actualize.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green));
                }
                else {
                    actualize.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green_after));
                }

                mWebView.loadUrl("file:///android_asset/WWS1_quick_rep_cow/table_rvv2.htm");
                break;
            default:
                listLayout.setBackgroundResource(R.drawable.background_main_mais);
                imageReturn.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                trans.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_transport_green));
                plus.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_plus_green));
                user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));

                if(actualizeDone==0) {
                    actualize.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green));
                }
                else {
                    actualize.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green_after));
                }

                mWebView.loadUrl("file:///android_asset/WWS1_quick_rep_cow/table_mais.htm");
                break;
        }
    }

    /*----------------------------------------------------------------
     * sets the version
     *----------------------------------------------------------------
     */
    /*
    Params:
        what ->  BSchaf 100
                 BRind  101
    */
    void setVersion(int what) {
        ImageView tran,plus;

        plus = findViewById(R.id.wws1_quickrep__transport_plus);
        tran = findViewById(R.id.wws1_list_trans);

        plus.setVisibility(View.VISIBLE);
        tran.setVisibility(View.VISIBLE);

        switch(what) {
            case 0: // Schaf
                tran.setVisibility(View.INVISIBLE);

                break;

            case 1: // Riding
                tran.setVisibility(View.INVISIBLE);
                break;

            case 2: // Rind
                tran.setVisibility(View.INVISIBLE);
                break;

            case 100: // BSchaf
                plus.setVisibility(View.INVISIBLE);
                tran.setVisibility(View.INVISIBLE);
                break;

            case 101: // Brind
                plus.setVisibility(View.INVISIBLE);
                break;

            default:
                plus.setVisibility(View.INVISIBLE);
                tran.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /*----------------------------------------------------------------
     * set the headers
     *----------------------------------------------------------------
     */
    void showData(String header, String header2) {
        // The header text becomes a single-quoted JS literal, hence toJsString. With header "A"
        // and header2 "B" the result is "A B"; with an empty header2 it is just "A".
        String what = "javascript:(function(){document.getElementById('header').innerHTML='";
        what += toJsString(header2.length()!=0?header+" "+header2:header);
        what += "';})()";

        mWebView.loadUrl(what);
    }

    /*----------------------------------------------------------------
     * escape a value for use inside a single quoted js string
     *----------------------------------------------------------------
     */
    private static String toJsString(String value) {
        String s = String.valueOf(value);
        // The extra 16 chars leave room for a few escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int n = 0; n < s.length(); n++) {
            char c = s.charAt(n);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\u0025"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void doTransport(View v) {

        // TransActivity receives the same kind as this list.
        Intent i = new Intent(this, TransActivity.class);

        i.putExtra("AnimalKind", animalKind);
        startActivity(i);
    }

    /**
     * Opens another ListActivity as a transport list. Kind 2 hides the transport button, requests
     * code 13, stores as list kind 1 and calls init_tbr. The "what" extra makes onResume start a
     * download too. The header is the transport-commission text plus today's date.
     */
    public void doTrans(View v) {
        Intent i2;

        i2 = new Intent(this, ListActivity.class);
        i2.putExtra("AnimalKind", 2);
        i2.putExtra("what","TransActivity");

        i2.putExtra("IDReport", "");

        Calendar time = Calendar.getInstance();

        i2.putExtra("HTMLHeader", getString(R.string.wws1_quick_rep_cow__html_header_transportcommissions));
        i2.putExtra("HTMLHeader2", VarTools.DateToStrText(time, true));

        startActivity(i2);
    }
    
    /*----------------------------------------------------------------
     * get actual data from server 
     *----------------------------------------------------------------
     */
    void actualizeData(String what) {

        if (what.equals("first")) {
            switch(animalKind) {
                case 100:
                    ImageView imageWait = findViewById(R.id.wws1_list_wait);
                    DisplayTools.showActionStart(getApplicationContext(), null, imageWait);

                    MainActivity.getLogin(
                            getApplicationContext(),
                            14 /*BSchaf-Liste*/,
                            "streamEvent_dispo",
                            (String) getText(R.string.lib_general_message_download_start),
                            MainActivity.listMandantID,
                            idReport);
                    break;
                case 101:
                    imageWait = findViewById(R.id.wws1_quick_rep_cow_wait);
                    DisplayTools.showActionStart(getApplicationContext(), null, imageWait);

                    MainActivity.getLogin(
                            getApplicationContext(),
                            15 /*BRind-Liste*/,
                            "streamEvent_dispo",
                            (String) getText(R.string.lib_general_message_download_start),
                            MainActivity.listMandantID);
                    break;

                default:
                    imageWait = findViewById(R.id.wws1_quick_rep_cow_wait);
                    DisplayTools.showActionStart(getApplicationContext(), null, imageWait);

                    MainActivity.getLogin(
                        getApplicationContext(),
                        13 /*Transport-Liste*/,
                        "streamEvent_dispo",
                        (String) getText(R.string.lib_general_message_download_start),
                        MainActivity.listMandantID);
                    break;
            }
        }
    }

    /*----------------------------------------------------------------
     * initialize global use variables
     *----------------------------------------------------------------
     */
    private void initVars() {

        what2Do=0;

        actualizeDone=0;
    }

    public void doUser(View v) {

        Intent i = new Intent(this, UserActivity.class);

        startActivity(i);
    }

    /**
     * The flag is set before setColors so the refresh icon switches to its "_after" form.
     * setColors also reloads the page, which starts the page-finish callback again.
     */
    public void doActualize(View v) {
        actualizeData("first");
        actualizeDone=1;
        setColors(MainActivity.customer, MainActivity.color);
    }

    /*----------------------------------------------------------------
     * events
     *----------------------------------------------------------------
     */
    public void doDeleteTA(View v) {
        mWebView.loadUrl("javascript:get_id();");
    }

    /**
     * Removes the row only in the page; no reload and no database change happen here.
     */
    public void doDeleteRow() {
        mWebView.loadUrl("javascript:delRow();");
    }


    /*----------------------------------------------------------------
    * handle messages coming from javascript
    *----------------------------------------------------------------
    */
    public class JsInterface {

        Context mContext;

        JsInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void onData(String id) {

            // WebView.loadUrl must run on the UI thread, so doDeleteRow is posted through this
            // handler.
            Handler handler=new Handler(Looper.getMainLooper());

            // An empty id means nothing is selected; the user only gets an info dialog telling
            // them to tap a transport order first.
            if(id.isEmpty()) {
                new C_Lib_DialogText1Button(context) {
                    @Override
                    protected void doButton() {
                    }
                }.run(getString(R.string.lib_general_message_title_attention),
                        "Sie müssen den Transportauftrag durch Tippen markieren, den Sie löschen möchten.",
                        getString(R.string.lib_general_message_ok)
                );
            }
            else {
                // Only doButton2, the second button (labelled yes), has an action here. It sends
                // request 31 with the id and no broadcast action or message. It then removes the
                // row from the page without waiting for any server answer.
                new C_Lib_DialogText2Buttons(context) {
                    @Override
                    protected void doButton2() {

                        MainActivity.getLogin(getApplicationContext(), 31 /*DELTR*/, null, null, MainActivity.listMandantID, id);
                        Runnable runnable=new Runnable() {
                            @Override
                            public void run() {
                                doDeleteRow();
                            }
                        };
                        handler.post(runnable);
                    }
                }.run(getString(R.string.lib_general_message_title_question),
                        "Wollen Sie diesen Transportauftrag löschen?",
                        getString(R.string.lib_general_message_no),
                        getString(R.string.lib_general_message_yes));
            }
        }
    }

    /*----------------------------------------------------------------
    * get the feedback from the streamServer
    *----------------------------------------------------------------
    */
     private C_stream_receiver streamReceiver = new C_stream_receiver() {
         @Override
         protected void doSomeThing(String stream, Integer result) {
             /*----------------------------------------------------------------
              * try to use data
              *----------------------------------------------------------------
              */
             int ret = 1;

             int listKind;
             int listSubKind;
             int listSubKindMin;

             switch(animalKind) {

                 case 100: // BSchaf
                     listKind = 2;
                     listSubKind = 2;
                     listSubKindMin = 5;
                     break;
                 case 101: // BRind
                     listKind = 3;
                     listSubKind = 2;
                     listSubKindMin = 5;
                     break;
                 default:
                     listKind = 1;
                     listSubKind = 1;
                     listSubKindMin = 4;
                     break;
             }

             try {

                 // result is an Integer. If it is null, unboxing throws, and the catch below
                 // reports it.
                 if (result != 1) {
                     ret = 0;
                 } else {
                     ret = 1;
                 }

                 if (ret == 1) {

                     // Trimming removes outer whitespace so a leading line break does not count as
                     // an empty line. Only "\r\n" separates lines, so text using bare "\n" counts
                     // as one line.
                     stream = stream.trim();
                     // control min length
                     String[] lineTab = stream.split("\r\n");

                     if (lineTab.length < listSubKindMin) {
                         ret = -1;
                     }
                 }

                 if (ret == 1) {
                     ContentValues contentValues = new ContentValues();

                     contentValues.clear();
                     contentValues.put("IDCompany", MainActivity.listMandantID);
                     contentValues.put("IDReport", idReport);
                     contentValues.put("list_kind", listKind);
                     contentValues.put("list_kind_sub", 0);
                     contentValues.put("list_kind_sub2", 0);
                     contentValues.put("list_kind_sub3", "");
                     contentValues.put("list_text", stream);

                     // Mode 1 writes the whole trimmed stream as list_text for this client, report
                     // and list kind. It is read back below.
                     MainActivity.cDB_WWS1.updt_list(getApplicationContext(), 1, MainActivity.db, contentValues);
                 }

                 if (ret == -1) {

                     // delete one or more entries from db

                     ContentValues contentValues = new ContentValues();

                     contentValues.clear();
                     contentValues.put("IDCompany", MainActivity.listMandantID);
                     contentValues.put("IDReport", idReport);
                     contentValues.put("list_kind", listKind);

                     // Mode 4 receives only the client, report and list kind, without list_text.
                     MainActivity.cDB_WWS1.updt_list(getApplicationContext(), 4, MainActivity.db, contentValues);
                 }

             } catch (Exception e) {
                 // The message and full stack trace are posted to the return button's UI queue and
                 // shown after this handler. Processing then continues, so any stored table is
                 // still displayed.
                 final String eMessage = getString(R.string.wws1_quick_rep_error_header_4_main_stream) + "\n" + e.getMessage();
                 final StringWriter sw = new StringWriter();
                 e.printStackTrace(new PrintWriter(sw));
                 final String stacktrace = sw.toString();

                 Runnable runEr = new Runnable() {
                     @Override
                     public void run() {
                         CommonTools.getMessageBox((Activity) context, context.getString(R.string.lib_general_message_title_error), eMessage + "\n\n" + stacktrace);
                     }
                 };
                 imageReturn.post(runEr);
             }

             // Uses the same key as the write. Several matching rows are possible, but only the
             // first is used.
             Cursor cursor = MainActivity.db.query("list",
                     null,
                     "IDCompany=? and list_kind=? and IDReport=?",
                     new String[]{MainActivity.listMandantID, String.valueOf(listKind), idReport},
                     null, null, null);

             boolean dataOk = true;

             if (cursor.getCount() == 0) {
                 dataOk = false;
             }

             if (dataOk) {

                 cursor.moveToFirst();
                 // Each stored line becomes a table row. "\\|" is the regex form of a literal
                 // pipe, the field separator passed to the renderer. All three kind branches make
                 // the same call.
                 String text = cursor.getString(cursor.getColumnIndex("list_text")).trim();

                 String[] lineTab = text.split("\r\n");

                 switch (animalKind) {
                     case 0:
                         text = innerHTML.getHTMLTableInnerMais(listSubKind, -1, lineTab, "\\|");
                         break;
                     case 100: // Bschaf
                         text = innerHTML.getHTMLTableInnerMais(listSubKind, -1, lineTab, "\\|");
                         break;
                     default:
                         text = innerHTML.getHTMLTableInnerMais(listSubKind, -1, lineTab, "\\|");
                 }

                 String what;
                 // Kinds up to 2, including -1, also call the page's init_tbr. Kinds 100 and 101
                 // get only the table, tablesorter and the 0.9 zoom.
                 if (animalKind <= 2) {
                     what = "javascript: (function(){document.getElementById('mainTable').innerHTML='" + toJsString(text) + "'; $('#mainTable').tablesorter(); document.body.style.zoom=" + 0.9 + "; this.blur(); init_tbr();})()";
                 } else {
                     what = "javascript: (function(){document.getElementById('mainTable').innerHTML='" + toJsString(text) + "'; $('#mainTable').tablesorter(); document.body.style.zoom=" + 0.9 + "; this.blur();})()";
                 }

                 mWebView.loadUrl(what);
                 // Forces a redraw after the injection.
                 mWebView.invalidate();

                 // stored table is shown, but this download did not succeed
                 if (ret != 1) {
                     dataOk = false;
                 }
             }

             // Without usable data, the header shows the old-data label, htmlHeader2 and the
             // no-data label. Otherwise it shows the label and the list_DT_LastUpdt value, split
             // on "_" into date text. The cursor is read here, so closing it must come after.
             if (!dataOk) {
                 showData(htmlHeader, getString(R.string.wws1_list__html_header__old_data_value) + " " + htmlHeader2 + " - " + getString(R.string.wws1_list__html_header__no_data));
             } else {
                 showData(htmlHeader, getString(R.string.wws1_list__html_header__old_data_value) + " " + VarTools.splitString2DateText(cursor.getString(cursor.getColumnIndex("list_DT_LastUpdt")).trim(), "_"));
             }
             cursor.close();

             // what about the wait-symbol ?
             ImageView imageWait = null;
             // Same image choice as actualizeData, so the animation that was started is the one
             // stopped. This step runs even after an exception.
             switch (animalKind) {
                 case 100: // BSchaf
                     imageWait = findViewById(R.id.wws1_list_wait);
                     break;
                 case 101: // Rind
                     imageWait = findViewById(R.id.wws1_quick_rep_cow_wait);
                     break;
                 default:
                     imageWait = findViewById(R.id.wws1_quick_rep_cow_wait);
                     break;
             }
             DisplayTools.showActionEnd(getApplicationContext(), null, imageWait);
         }
     };

}
