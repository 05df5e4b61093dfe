/*
 * Shows one stored cow report (rep_kind 1) of the current company in a WebView and lets the user
 * step to the previous or next report, downloading reports from the server and caching them in the
 * local report and report_value tables. Downloads run as a state machine: the static serverStep
 * selects which handler streamReceiver runs for each "streamEvent_list_navi" broadcast, and steps
 * 3 and 5 are reached by the receiver broadcasting an empty event to itself. IDs to fetch collect
 * in aToDo and fetched streams in aServerRecord, which writeData stores, links through
 * IDPrev/IDNext and shows with showRecord. act holds the shown report and is the starting point
 * for prev, next and refresh.
 */
package de.miritec.wws1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.HTML.C_WebView;
import de.miritec.library.HTML.innerHTML;
import de.miritec.library.cast.C_stream_receiver;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.DisplayTools;
import de.miritec.library.common.VarTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

/**
 * Buttons, drawables and download state are static, so every instance shares them and the static
 * button helpers need onCreate to have run first.
 */
public class ListNaviActivity extends Activity {

    /* *******************************************************************
     * CLASS C_record                                                    */
    public static class C_record {
        /**
         * Report ID from aToDo that the stream was downloaded for.
         */
        String id = null;
        /**
         * Whole downloaded text; writeData reads its second line for the report date and stores
         * all of it as rep_v_text.
         */
        String stream = null;

        public C_record(String id, String stream) {
            this.id = id;
            this.stream = stream;
        }
    }/* class C_record                                                    *
     ******************************************************************* */

    public final Context context = this;
    /**
     * True only between initVars and the next setColors call; it makes setColors load the HTML
     * page exactly once, and that load is what starts the first download.
     */
    private boolean firstURLLoad = false;
    public int animalKind;
    public String idReport;
    public static ImageView imagePrev;
    public static ImageView imageNext;
    public static ImageView imageTransport;
    public static ImageView imageActualizePage;
    public static ImageView imageReturn;

    /**
     * Put on prev and next while a download step is running, through deactiveButtons.
     */
    public static Drawable busyDrawable;
    /**
     * The _1 selectors are used for colour 1, the _2 ones for every other colour.
     */
    public static Drawable buttonDrawablePrev_1;
    public static Drawable buttonDrawableNext_1;
    public static Drawable buttonDrawableActualizePage_1;
    public static Drawable buttonDrawableActualizePage_2;
    public static Drawable buttonDrawablePrev_2;
    public static Drawable buttonDrawableNext_2;

    /**
     * ID of the report now shown; set by showRecord only when its value row exists and null until
     * then, in which case prev, next and refresh do nothing.
     */
    public static String act;

    /**
     * Download step 1 to 5 that streamReceiver runs on the next stream event; 0 after
     * resetActualize, which matches no case, so events are ignored until a caller sets a step.
     */
    public static int serverStep;
    /**
     * "first", "prev" or "next"; decides the offline fallback, the direction writeData links
     * records in and which record it shows.
     */
    public static String serverCall;
    /**
     * Number of server answers loadMore has handled for one prev/next request, at most 2.
     */
    public static int loadMoreCounter;
    /**
     * Report IDs still to fetch, filled by loadFirst or loadMore and read in order by loadData.
     */
    public static String[] aToDo;
    /**
     * 1-based index of the aToDo entry last requested by loadData.
     */
    public static int toDoCount;
    /**
     * Set only by loadFirst; makes writeData move the rep_is_last flag to the first stored record.
     */
    public static boolean isLast;
    /**
     * Streams that passed the row check in collectData, in aToDo order.
     */
    public static ArrayList<C_record> aServerRecord;
    /**
     * 0 until a single-page refresh, then 1, which selects the _after refresh icons in setColors.
     */
    private int actualizeDone;

    public C_WebView mWebView;

    @Override
    protected void onCreate(Bundle i_savedInstanceState) {
        super.onCreate(i_savedInstanceState);
        setContentView(R.layout.activity_list_navi);
        Intent intent = getIntent();

        // Buttons
        imagePrev = findViewById(R.id.wws1_list_navi_prev);
        imageNext = findViewById(R.id.wws1_list_navi_next);
        imageTransport = findViewById(R.id.wws1_list_navi_transport);
        busyDrawable = getResources().getDrawable(R.drawable.lib_light_yellow);
        buttonDrawablePrev_1 = getResources().getDrawable(R.drawable.selector_background_prev);
        buttonDrawableNext_1 = getResources().getDrawable(R.drawable.selector_background_next);
        buttonDrawableActualizePage_1 = getResources().getDrawable(R.drawable.lib_selector_background_actualize_blue);
        buttonDrawablePrev_2 = getResources().getDrawable(R.drawable.selector_background_prev_green);
        buttonDrawableNext_2 = getResources().getDrawable(R.drawable.selector_background_next_green);
        buttonDrawableActualizePage_2 = getResources().getDrawable(R.drawable.lib_selector_background_actualize_green);
        // Parameter
        intent.getStringExtra("HTTP");
        animalKind = intent.getIntExtra("AnimalKind", -1);
        idReport = intent.getStringExtra("IDReport");
        // View
        RelativeLayout mainLayout = findViewById(R.id.wws1_quick_rep_cow);
        TextView textViewHeader = findViewById(R.id.wws1_quick_rep_header);
        // Header
        textViewHeader.setText(MenuActivity.menuName + " - " + MainActivity.listMandantNr + " (" + MainActivity.listMandantName + ")");
        imageReturn = findViewById(R.id.wws1_quick_rep_return);

        // WebView
        mWebView = findViewById(R.id.wws1_quick_rep_webview);
        mWebView.initNormal(true);
        mWebView.setPermanentZoomOut(true);
        mWebView.clearCache(true);
        mWebView.setInitialScale(100);
        mWebView.setBackgroundColor(getResources().getColor(R.color.wws1_map_background));
        mWebView.setTouchPermanentZoomOut();
        // The header and table are filled by injected JavaScript that needs the loaded page, which
        // is why the first download starts from this hook and not from onCreate.
        mWebView.setWebViewClient(mWebView.new C_WebViewClient() {
            @Override
            protected void doSomethingAfterPageFinish() {
                // An empty string leaves only the report-kind text in the header.
                showData("");
                getFirstData();
            }
        });
        // Must run before setColors: it sets firstURLLoad, without which setColors would not load
        // the page and no download would ever start.
        initVars();
        // Both buttons start disabled; showRecord enables them once a report is known.
        actualizeButtons(false,false);
        setColors(MainActivity.customer, MainActivity.color);
        // Sets the initial online icons; later changes arrive through bc_showOnlineStatus.
        showOnlineStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stream events are received only between onResume and onPause, so a download step
        // answered while the activity is paused is not handled.
        LocalBroadcastManager.getInstance(this).registerReceiver(streamReceiver,
                new IntentFilter("streamEvent_list_navi")
        );
        LocalBroadcastManager.getInstance(this).registerReceiver(bc_showOnlineStatus,
                new IntentFilter("bc_NetworkStatusChanged")
        );
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bc_showOnlineStatus);
    }

    public void doFinish(View view) {
        finish();
    }

    /**
     * Applies the customer logo and the colour theme to the views, loads the matching HTML table
     * page while firstURLLoad is set, and ends by putting the colour's prev/next selectors on the
     * buttons.
     */
    private void setColors(int i_custID, int i_color) {
        RelativeLayout mainLayout = findViewById(R.id.wws1_quick_rep_cow);
        ImageView imageLogoMais = findViewById(R.id.imageLogoMais);
        ImageView imageMenu = findViewById(R.id.wws1_quick_rep_return);
        ImageView imageUser = findViewById(R.id.wws1_list_navi_user);
        ImageView imageTransport = findViewById(R.id.wws1_list_navi_transport);
        ImageView imageActualize = findViewById(R.id.wws1_list_navi__actualize);
        // Customer IDs 1, 4, 13 and 16 get their own logo; any other value the default one.
        switch (i_custID) {
            case 1:
                imageLogoMais.setImageDrawable(getResources().getDrawable(R.drawable.app_vzf));
                break;
            case 4:
                imageLogoMais.setImageDrawable(getResources().getDrawable(R.drawable.app_toe));
                break;
            case 13:
                imageLogoMais.setImageDrawable(getResources().getDrawable(R.drawable.app_ifta));
                break;
            case 16:
                imageLogoMais.setImageDrawable(getResources().getDrawable(R.drawable.app_bek));
                break;
            default:
                imageLogoMais.setImageDrawable(getResources().getDrawable(R.drawable.mais_logo114));
        }
        // Colour 1 uses the blue icon set; 2, 3 and every other value use green icons with their
        // own background and page.
        switch (i_color) {
            case 1:
                mainLayout.setBackgroundResource(R.drawable.background_main_vzf);
                imageMenu.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back));
                imageUser.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_blue));
                imagePrev.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_plus_blue));
                imageNext.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_plus_blue));
                imageTransport.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_transport));
                if(actualizeDone==0) imageActualize.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_blue));
                else imageActualize.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_blue_after));
                // The page is loaded only on the first call (firstURLLoad). When it finishes,
                // doSomethingAfterPageFinish clears the header and starts getFirstData; later
                // calls, as from the single-page refresh, only change the icons.
                if(firstURLLoad) mWebView.loadUrl("file:///android_asset/WWS1_quick_rep_cow/table_vzf.htm");
                break;
            case 2:
                mainLayout.setBackgroundResource(R.drawable.background_main_rvv1);
                imageMenu.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                imageUser.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
                imagePrev.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_plus_green));
                imageNext.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_plus_green));
                imageTransport.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_transport_green));
                if(actualizeDone==0) imageActualize.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green));
                else imageActualize.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green_after));
                if(firstURLLoad) mWebView.loadUrl("file:///android_asset/WWS1_quick_rep_cow/table_rvv1.htm");
                break;
            default:
                mainLayout.setBackgroundResource(R.drawable.background_main_mais);
                imageMenu.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                imageUser.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
                imagePrev.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_plus_green));
                imageNext.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_plus_green));
                imageTransport.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_transport_green));
                if(actualizeDone==0) imageActualize.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green));
                else imageActualize.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green_after));
                if(firstURLLoad) mWebView.loadUrl("file:///android_asset/WWS1_quick_rep_cow/table_mais.htm");
                break;
            // Still matched for colour 3 even though it follows default, since default only
            // catches values no case names.
            case 3:
                mainLayout.setBackgroundResource(R.drawable.background_main_rvv2);
                imageMenu.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                imageUser.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
                imagePrev.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_plus_green));
                imageNext.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_plus_green));
                imageTransport.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_transport_green));
                if(actualizeDone==0) imageActualize.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green));
                else imageActualize.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green_after));
                if(firstURLLoad) mWebView.loadUrl("file:///android_asset/WWS1_quick_rep_cow/table_rvv2.htm");
                break;
        }
        // Cleared so later calls, such as from doActualizeSinglePage, never reload the page and
        // restart the first download.
        firstURLLoad = false;
        // Replaces the plus icons set in the switch with the prev/next selectors of the colour.
        setColors4ActiveButton(i_color);
    }

    /**
     * Colour 1 gets the _1 drawables, any other the _2 ones; works on the static views, so
     * onCreate must have run.
     */
    private static void setColors4ActiveButton(int i_color) {
        switch (i_color) {
            case 1:
                imagePrev.setImageDrawable(buttonDrawablePrev_1);
                imageNext.setImageDrawable(buttonDrawableNext_1);
                break;
            default:
                imagePrev.setImageDrawable(buttonDrawablePrev_2);
                imageNext.setImageDrawable(buttonDrawableNext_2);
                break;
        }
    }

    /**
     * Builds the page header from a pipe-separated line date|time|count|label and injects it into
     * the element with id header; an empty input shows only the cow text and the literal noData
     * appends the no-data text.
     */
    void showData(String i_html) {
        String datum = "";
        String time = "";
        String rowCount = "";
        String noData = "";
        String[] strings;
        if (i_html.trim().length() != 0) {
            if (i_html.trim().equals("noData")) {
                noData = " - " + getString(R.string.wws1_list__html_header__no_data);
            } else {
                strings = i_html.split("\\|");
                // Each field is HTML-encoded and added on its own line only when it is not blank.
                if (strings.length > 0 && strings[0].trim().length() != 0) datum = "<br>" + getString(R.string.wws1_list_navi__html_header__at) + " " + TextUtils.htmlEncode(strings[0]);
                if (strings.length > 1 && strings[1].trim().length() != 0) time = "<br>" + getString(R.string.wws1_list_navi__html_header__in) + " " + TextUtils.htmlEncode(strings[1]);
                // A blank count drops the label too; a blank label is replaced by the count
                // string. Example: a|b|7 gives the cow text, then "at a", "in b" and "7" plus the
                // count string on separate lines.
                if (strings.length > 2 && strings[2].trim().length() != 0) {
                    if (strings.length > 3 && strings[3].trim().length() != 0) rowCount = "<br>" + TextUtils.htmlEncode(strings[2]) + " " + TextUtils.htmlEncode(strings[3]);
                    else rowCount = "<br>" + TextUtils.htmlEncode(strings[2]) + " " + getString(R.string.wws1_list_navi__html_header__count);
                }
            }
        }
        String reportKind = getString(R.string.wws1_list_navi__html_header__cow);
        // jsLiteral keeps quotes and line breaks in the text from ending the single-quoted
        // JavaScript string.
        String js = "javascript: (function(){document.getElementById('header').innerHTML='" + jsLiteral(reportKind + datum + time + rowCount + noData) + "';})()";
        mWebView.loadUrl(js);
    }

// ****************************************************************************
// PRIVATE- MEMBER-FUNCTIONS
// ****************************************************************************
    private static String jsLiteral(String i_text) {
        // Backslash is escaped first, otherwise the backslashes added for quotes and line breaks
        // would be doubled again. % becomes \x25 because a javascript: URL is percent-decoded
        // before it runs. Example: it's 5% turns into it\'s 5\x25.
        return i_text.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r")
                .replace("\n", "\\n").replace("%", "\\x25");
    }

    /**
     * Resets state for a new screen: page load pending, no report shown, no download running and
     * the first refresh icon.
     */
    private void initVars() {
        firstURLLoad = true;
        act = null;
        resetActualize();
        actualizeDone=0;
    }

    /**
     * Clears the download state before each request; aServerRecord is emptied in place rather than
     * replaced. serverStep 0 makes streamReceiver ignore events until the caller sets the next
     * step.
     */
    private void resetActualize() {
        serverStep = 0;
        if (aServerRecord != null) aServerRecord.clear();
        else aServerRecord = new ArrayList<C_record>();
        loadMoreCounter = 0;
        aToDo = null;
        toDoCount = 0;
        isLast = false;
    }

    /**
     * The changes run through mWebView.post, so they happen after the current main-thread work;
     * showRecord relies on this to apply hasPrev/hasNext after activateButtons has enabled both
     * buttons.
     */
    public void actualizeButtons(boolean enablePrev, boolean enableNext) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (enablePrev) imagePrev.setEnabled(true);
                else imagePrev.setEnabled(false);
                if (enableNext) imageNext.setEnabled(true);
                else imageNext.setEnabled(false);
            }
        });
    }

    /**
     * Shows report i_act from the local tables. The first report_value row by rep_v_order is split
     * into CRLF lines: the line at dataRow fills the header through showData and all lines,
     * HTML-encoded, become the table. A neighbour counts only when its ID is not -1 and that
     * report is stored locally, so prev/next stay disabled at the ends of the cached chain.
     */
    private void showRecord(String i_act) {
        Cursor myCursor = null;
        Cursor dbReport;
        String nextID;
        String prevID;
        String mainTableRows;
        String[] strings;
        boolean hasNext = false;
        boolean hasPrev = false;
        int dataRow;
        int rowsCount;

        // No report: the buttons are enabled and the no-data header is shown.
        if(i_act==null){
            activateButtons();
            showData("noData");
            return;
        }
        if (animalKind == 1) {
            dataRow = 1;
            rowsCount = 3;
        } else {
            dataRow = 0;
            rowsCount = 2;
        }
        // Load Data
        dbReport = MainActivity.db.query("report", null,
                "IDCompany=? and rep_kind=1 and IDReport=?",
                new String[]{MainActivity.listMandantID, i_act},
                null, null, null);
        // ------------------------------------------------------------------------------- Content
        if (i_act != null) {
            // If the report row is missing, nothing is shown and both buttons end disabled.
            if (dbReport.moveToFirst()) {
                myCursor = MainActivity.db.query("report_value", null,
                        "IDCompany=? and rep_kind=1 and IDReport=?",
                        new String[]{MainActivity.listMandantID, dbReport.getString(dbReport.getColumnIndex("IDReport")).trim()},
                        null, null, "rep_v_order");
                if (myCursor.moveToFirst()) {
                    mainTableRows = myCursor.getString(myCursor.getColumnIndex("rep_v_text")).toString();
                    strings = mainTableRows.split("\r\n");
                    showData(strings[dataRow]);
                    // dataValues, rowsCount
                    String[] textRows = new String[strings.length];
                    for (int i = 0; i < strings.length; i++) textRows[i] = TextUtils.htmlEncode(strings[i]);
                    mainTableRows = innerHTML.getHTMLTableInnerMais(rowsCount, -1, textRows, "\\|");
                    // Replaces the table body and makes it sortable through the page's jQuery
                    // tablesorter.
                    String js = "javascript: (function(){document.getElementById('mainTable').innerHTML='"+ jsLiteral(mainTableRows) + "';$('#mainTable').tablesorter();})()";
                    mWebView.loadUrl(js);
                    // act changes only when content was shown, so a report without value rows
                    // leaves the previous act in place.
                    act = i_act;
                }
                nextID = dbReport.getString(dbReport.getColumnIndex("IDNext")).trim();
                prevID = dbReport.getString(dbReport.getColumnIndex("IDPrev")).trim();
                // ------------------------------------------------------------------------------- Next
                if (!nextID.equals("-1")) {
                    // Each cursor is closed before dbReport is reused; the last one is closed
                    // after the branch.
                    dbReport.close();
                    dbReport = MainActivity.db.query("report", null,
                            "IDCompany=? and rep_kind=1 and IDReport=?",
                            new String[]{MainActivity.listMandantID, nextID},
                            null, null, null);
                    if (dbReport.moveToFirst()) hasNext = true;
                } else hasNext = false;
                // ------------------------------------------------------------------------------- Prev
                if (!prevID.equals("-1")) {
                    dbReport.close();
                    dbReport = MainActivity.db.query("report", null,
                            "IDCompany=? and rep_kind=1 and IDReport=?",
                            new String[]{MainActivity.listMandantID, prevID},
                            null, null, null);
                    if (dbReport.moveToFirst()) hasPrev = true;
                } else hasPrev = false;
            }
        }
        if (dbReport != null) dbReport.close();
        if (myCursor != null) myCursor.close();
        // activateButtons enables both at once; the posted actualizeButtons then disables those
        // without a neighbour.
        activateButtons();
        actualizeButtons(hasPrev, hasNext);
    }// showRecord-Function

    /**
     * Asks the server for reports before act: state is reset, step 2 routes the answers to
     * loadMore, and act is sent with the request. A process other than -1 is passed only when the
     * mode flag is not 1.
     */
    public void doPrev(View v) {
        if(act==null) return;
        resetActualize();
        serverCall = "prev";
        serverStep = 2;
        boolean isDemo = !MainActivity.handleMemVar(context, 0, 1, 22, null, "").equals("1");
        int process = -1;
        if (isDemo) process = 7;
        MainActivity.getLogin(getApplicationContext(), process, "streamEvent_list_navi", (String) getText(R.string.lib_general_message_download_start), MainActivity.listMandantID, act);
    }

    /**
     * Same as doPrev for the other direction; only serverCall and the process differ, and
     * serverCall later decides the link direction in writeData.
     */
    public void doNext(View v) {
        if(act==null) return;
        resetActualize();
        serverCall = "next";
        serverStep = 2;
        boolean isDemo = !MainActivity.handleMemVar(context, 0, 1, 22, null, "").equals("1");
        int process = -1;
        if (isDemo) process = 19;
        MainActivity.getLogin(getApplicationContext(), process, "streamEvent_list_navi", (String) getText(R.string.lib_general_message_download_start), MainActivity.listMandantID, act);
    }

    /**
     * Opens ListActivity for animal kind 1 with no report ID and today's date text as second
     * header.
     */
    public void doTransCow(View v){
        startActivity(new Intent(ListNaviActivity.this, ListActivity.class)
            .putExtra("AnimalKind", 1)
            .putExtra("IDReport", "")
        .putExtra("HTMLHeader", getString(R.string.wws1_quick_rep_cow__html_header_transportcommissions))
            .putExtra("HTMLHeader2", VarTools.DateToStrText(Calendar.getInstance(),true))
        );
    }

    /**
     * Dispatches each stream event by serverStep. Step 1 (first answer) or 2 (prev/next answers)
     * leads to 3, then 3 and 4 alternate once per aToDo entry, and 5 stores and shows the result.
     * Steps 3 and 5 ignore the event's data; they are triggered by the empty broadcast the
     * previous step sends.
     */
    private BroadcastReceiver streamReceiver = new C_stream_receiver() {
        // Minimum number of CRLF lines a downloaded report needs to be kept.
        int maxRowProof = 6;
        @Override
        protected void doSomeThing(String i_stream, Integer i_result) {
            switch(serverStep){
                case 1:
                    loadFirst(i_result, i_stream);
                    break;
                case 2:
                    loadMore(i_result, i_stream);
                    break;
                case 3:
                    loadData();
                    break;
                case 4:
                    collectData(i_result, i_stream);
                    break;
                case 5:
                    writeData();
                    break;
            }
        }
        void loadFirst(int i_result, String i_stream) {
            String stream = i_stream;
            // Removes the underscore from the first MAiS_I so the split on _ does not cut that
            // token into two blocks.
            stream = stream.replaceFirst("MAiS_I", "MAiSI");
            // The buttons show the busy state until showRecord reactivates them.
            deactiveButtons();
            String[] blocks = null;
            if(i_result>0) blocks = stream.split("_");
            // Falls back to the stored last report when the request failed, the answer starts with
            // NIL, or block 3 is missing, blank or 0; the || order reads blocks only when the
            // result is positive and the split has run.
            if (i_result <= 0 || blocks[0].trim().equals("NIL") || blocks.length<=3 || blocks[3].trim().length()==0 || blocks[3].trim().equals("0")) {
                loadFirstOffline();
            } else {
                // Block 3 and, when present and not 0, block 4 become the IDs to fetch; example:
                // blocks x_y_z_11_12 queue 11, then 12.
                aToDo = CommonTools.incSimpleStringArray(aToDo, 1);
                aToDo[aToDo.length - 1] = blocks[3].trim();
                if (blocks.length>=5 && blocks[4].trim().length() != 0 && !blocks[4].trim().equals("0")) {
                    aToDo = CommonTools.incSimpleStringArray(aToDo, 1);
                    aToDo[aToDo.length - 1] = blocks[4].trim();
                }
                // Marks this download as the latest report, so writeData moves rep_is_last.
                isLast = true;
                toDoCount = 0;
                serverStep = 3;
                // The empty broadcast to the same action runs loadData through the receiver;
                // LocalBroadcastManager delivers it asynchronously, after this handler returns.
                Intent intent = new Intent("streamEvent_list_navi");
                intent.putExtra("result", "0");
                intent.putExtra("stream", "");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }// void loadFirst
        // Shows the locally stored report flagged rep_is_last; a failing query is treated as no
        // report.
        void loadFirstOffline(){// Load Data
            Cursor cursor = null;
            String showIDReport = null;
            try {
                cursor = MainActivity.db.query("report", null, "IDCompany=? and rep_kind=1 and rep_is_last=1", new String[]{MainActivity.listMandantID}, null, null, null);
            } catch (Exception e) {
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) showIDReport = cursor.getString(cursor.getColumnIndex("IDReport")).trim();
                cursor.close();
            }
            showRecord(showIDReport);
            // showRecord(null) enabled the buttons, so they get their normal colours but are
            // disabled again.
            if(showIDReport==null){
                setColors4ActiveButton(MainActivity.color);
                setButtonDisabled();
            }
        }// void loadFirstOffline
        // Fallback for prev/next: shows the IDPrev or IDNext stored for act, chosen by serverCall;
        // with no stored neighbour showRecord shows the no-data header.
        void loadOffline() {
            Cursor cursor = null;
            String showIDReport = null;
            try {
                cursor = MainActivity.db.query("report", null, "IDCompany=? and IDReport=? and rep_kind=1", new String[]{MainActivity.listMandantID, act}, null, null, null);
            } catch (Exception e) {
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (serverCall.equals("prev") && !cursor.getString(cursor.getColumnIndex("IDPrev")).trim().equals("-1")) showIDReport = cursor.getString(cursor.getColumnIndex("IDPrev")).trim();
                    if (serverCall.equals("next") && !cursor.getString(cursor.getColumnIndex("IDNext")).trim().equals("-1")) showIDReport = cursor.getString(cursor.getColumnIndex("IDNext")).trim();
                }
                cursor.close();
            }
            showRecord(showIDReport);
            // deactiveButtons runs last, so the buttons end disabled and in the busy colour.
            if(showIDReport==null){
                setColors4ActiveButton(MainActivity.color);
                deactiveButtons();
            }
        }
        // Handles up to two answers of a prev/next request. The first answer may queue block 3 and
        // block 4; if both were queued, a second request is sent from block 4's ID and its answer
        // may add its own block 4. Example: the first answer queues 11 and 12, the second request
        // asks from 12 and queues 13, so aToDo is 11, 12, 13. Otherwise fetching starts at step 3.
        void loadMore(int i_result, String i_stream) {
            String stream = i_stream;
            stream = stream.replaceFirst("MAiS_I", "MAiSI");
            deactiveButtons();
            String[] blocks = null;
            if(i_result>0) blocks = stream.split("_");
            // Only a failed first answer falls back to offline; a failed second answer just adds
            // nothing.
            if (loadMoreCounter==0 && (i_result <= 0 || blocks[0].trim().equals("NIL") || blocks.length<=3 || blocks[3].trim().length()==0 || blocks[3].trim().equals("0"))) loadOffline();
            else {
                if (loadMoreCounter==0 && blocks.length>=4 && blocks[3].trim().length() != 0 && !blocks[3].trim().equals("0")) {
                    aToDo = CommonTools.incSimpleStringArray(aToDo, 1);
                    aToDo[aToDo.length - 1] = blocks[3].trim();
                }
                // Short-circuiting keeps blocks from being read when the second answer failed and
                // blocks is null.
                if ((loadMoreCounter==0 || (loadMoreCounter==1 && i_result>0 && !blocks[0].trim().equals("NIL"))) && blocks.length>=5 && blocks[4].trim().length() != 0 && !blocks[4].trim().equals("0")) {
                    aToDo = CommonTools.incSimpleStringArray(aToDo, 1);
                    aToDo[aToDo.length - 1] = blocks[4].trim();
                }
                loadMoreCounter++;
                // serverStep stays 2, so the next answer comes back here with loadMoreCounter 1.
                if(loadMoreCounter==1 && aToDo.length==2){
                    serverStep = 2;
                    boolean isDemo = !MainActivity.handleMemVar(context, 0, 1, 22, null, "").equals("1");
                    int process = -1;
                    if (serverCall.equals("prev")) {
                        if (isDemo) process = 7;
                    } else {
                        if (isDemo) process = 19;
                    }
                    MainActivity.getLogin(getApplicationContext(), process, "streamEvent_list_navi", (String) getText(R.string.lib_general_message_download_start), MainActivity.listMandantID, aToDo[aToDo.length-1]);
                }else{
                    toDoCount = 0;
                    serverStep = 3;
                    Intent intent = new Intent("streamEvent_list_navi");
                    intent.putExtra("result", "0");
                    intent.putExtra("stream", "");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        }// void loadMore
        void loadData() {
            boolean isDemo = !MainActivity.handleMemVar(context, 0, 1, 22, null, "").equals("1");
            toDoCount++;
            if(toDoCount<=aToDo.length) {
                serverStep = 4;
                int process = -1;
                if (isDemo) process = 5;
                MainActivity.getLogin(getApplicationContext(), process, "streamEvent_list_navi", (String) getText(R.string.lib_general_message_download_start), MainActivity.listMandantID, aToDo[toDoCount-1]);
            }
        }// void loadData
        // Keeps the answer for the ID just requested if it has at least maxRowProof lines. A
        // shorter answer is dropped and ends fetching, since the next step is then 5 even with IDs
        // left. Example: with 3 IDs, a first answer of 10 lines and a second of 4 lines, one
        // record is kept and writeData runs.
        void collectData(int i_result, String i_stream) {
            String[] rows = null;
            if(i_result>0) rows = i_stream.split("\r\n");
            // Only a result of exactly 1 counts as success. On failure the "first" download falls
            // back to the local last report, and prev and next to the stored neighbour of act.
            if (i_result != 1 || i_stream == null || i_stream.length() == 0 || i_stream.equalsIgnoreCase("NIL")) {
                if (serverCall.equals("first")) {
                    loadFirstOffline();
                } else loadOffline();
            } else {
                if(rows.length>=maxRowProof) {
                    C_record rec = new C_record(aToDo[toDoCount-1], i_stream);
                    aServerRecord.add(rec);
                }
                if(toDoCount<aToDo.length && rows.length>=maxRowProof) serverStep = 3;
                else serverStep = 5;
                Intent intent = new Intent("streamEvent_list_navi");
                intent.putExtra("result", "0");
                intent.putExtra("stream", "");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }// void collectData
        // Stores every collected record and links neighbours in collection order. For first and
        // prev, record k gets IDPrev of record k+1 and IDNext of record k-1; for next it is the
        // other way round. Example with prev and records A, B, C: B gets IDPrev C and IDNext A,
        // while A's IDNext and C's IDPrev keep their stored values, or -1 when new.
        void writeData(){// write data
            boolean reportOK;
            int writeType;
            String IDRep_tech;
            int changed;
            boolean first = false;
            // write Data
            for (int k=0; k < aServerRecord.size(); k++) {
                ContentValues vReport = new ContentValues();
                ContentValues vValue1 = new ContentValues();
                // Only with isLast and only for the first record: rep_is_last is cleared for all
                // cow reports of the company, so that this record alone gets it.
                if(k==0 && isLast){
                    vReport.clear();
                    vReport.put("rep_is_last", 0);
                    MainActivity.db.update("report", vReport, "IDCompany=? and rep_kind=1", new String[]{MainActivity.listMandantID});
                    vReport.clear();
                    first = true;
                }
                reportOK = false;
                writeType = -1;
                // ---------------------------------------------------------------------------------------------
                // Suche in Report nach ReportID
                IDRep_tech = null;
                Cursor dbReport = MainActivity.db.query("report", null, "IDReport=? and IDCompany=? and rep_kind=1", new String[]{aServerRecord.get(k).id.toString(), MainActivity.listMandantID.toString()}, null, null, null);
                vReport.put("IDReport", aServerRecord.get(k).id);
                vReport.put("IDCompany", MainActivity.listMandantID);
                vReport.put("rep_kind", 1);
                // update
                if (dbReport != null) {
                    // An existing report keeps its IDRep_tech and is updated (writeType 2); a new
                    // one gets a random UUID and is inserted (writeType 1).
                    if (dbReport.moveToFirst()) {
                        writeType = 2;
                        IDRep_tech = dbReport.getString(dbReport.getColumnIndex("IDRep_tech")).trim();
                        // While isLast holds, only the first record is set to 1; later existing
                        // records keep their flag, since isLast is cleared after the first pass.
                        if(isLast) vReport.put("rep_is_last", first ? 1 : 0);
                    }
                    else {// insert
                        writeType = 1;
                        IDRep_tech = UUID.randomUUID().toString();
                        vReport.put("IDPrev", "-1");
                        vReport.put("IDNext", "-1");
                        vReport.put("rep_is_last", first ? 1 : 0);
                    }
                        dbReport.close();
                }
                vReport.put("IDRep_tech", IDRep_tech);
                if(serverCall.equals("first") || serverCall.equals("prev")) {
                    if((k+1)<aServerRecord.size()) vReport.put("IDPrev", aServerRecord.get(k+1).id);
                    if(k>0) vReport.put("IDNext", aServerRecord.get(k-1).id);
                }
                else{
                    if((k+1)<aServerRecord.size()) vReport.put("IDNext", aServerRecord.get(k+1).id);
                    if(k>0) vReport.put("IDPrev", aServerRecord.get(k-1).id);
                }
                vReport.put("rep_PDF", "");
                String[] rows = aServerRecord.get(k).stream.toString().split("\r\n");
                if (rows.length > 1) {
                    // The limit -1 keeps trailing empty fields, so blank values still count toward
                    // the 7.
                    String[] values = rows[1].split("\\|",-1);
                    if (values.length >= 7) {
                        if (VarTools.StrAToCalendar(values[0], "\\.") != null) {
                            vReport.put("rep_date", values[0]);
                            reportOK = true;
                        }
                    }
                }
                // The value row is written only when updt_report returns the same writeType, so a
                // failed report write also skips its content.
                if(writeType!=0 && IDRep_tech!=null && reportOK && MainActivity.cDB_WWS1.updt_report(getApplicationContext(), writeType, MainActivity.db, vReport) == writeType) {
                    // ---------------------------------------------------------------------------- Neuer Wert
                    vValue1.put("IDRep_tech", IDRep_tech);
                    vValue1.put("IDReport", aServerRecord.get(k).id.toString());
                    vValue1.put("IDCompany", MainActivity.listMandantID);
                    vValue1.put("rep_kind", 1);
                    vValue1.put("rep_v_order", 0);
                    vValue1.put("rep_v_pos", 0);
                    vValue1.put("rep_v_tab", 0);
                    vValue1.put("rep_v_color", 0);
                    // The whole stream is stored as one value row with order 0, which showRecord
                    // later splits into lines.
                    vValue1.put("rep_v_text", aServerRecord.get(k).stream.toString());
                    vValue1.put("rep_v_tend", -1);
                    vValue1.put("rep_v_opin", -1);
                    // Update DB 3.1) report_value1 in DB speichern (1 tab. into)
                    if (vValue1.size() != 0) changed = MainActivity.cDB_WWS1.updt_report_value(getApplicationContext(), writeType, MainActivity.db, vValue1);
                }
                // Cleared after the first pass so that only record 0 takes the rep_is_last path.
                first = false;
                isLast = false;
            }// for aServer
            // For "first", or when only one record arrived, the first collected record is shown.
            // For prev and next the second one is shown. With none collected, the stored reports
            // are shown as after a failed download.
            if(aServerRecord.isEmpty()) { if(serverCall.equals("first")) loadFirstOffline(); else loadOffline(); }
            else if(serverCall.equals("first") || aServerRecord.size()==1) showRecord(aServerRecord.get(0).id.toString());
            else showRecord(aServerRecord.get(1).id.toString());
        }// void writeData
    };// BroadcastReceiver streamReceiver

    static void setBusyColors(){
        imagePrev.setImageDrawable(busyDrawable);
        imageNext.setImageDrawable(busyDrawable);
    }

    static void setButtonDisabled(){
        imagePrev.setEnabled(false);
        imageNext.setEnabled(false);
    }
    static void setButtonEnabled(){
        imagePrev.setEnabled(true);
        imageNext.setEnabled(true);
    }
    /**
     * Enables both buttons and restores their arrow colour; callers narrow this afterwards where
     * needed.
     */
    static void activateButtons(){
        setButtonEnabled();
        setColors4ActiveButton(MainActivity.color);
    }
    /**
     * Used while a download step runs: both buttons disabled and shown in the busy colour.
     */
    static void deactiveButtons(){
        setButtonDisabled();
        setBusyColors();
    }
    /**
     * Refreshes the online icons on bc_NetworkStatusChanged while registered between onResume and
     * onPause.
     */
    public class C_ShowOnlineStatus extends BroadcastReceiver {
        @Override
        public void onReceive(Context i_context, Intent i_intent) {
            showOnlineStatus();
        }
    }   //public class C_ShowOnlineStatus extends BroadcastReceiver {

    C_ShowOnlineStatus bc_showOnlineStatus = new C_ShowOnlineStatus();

    void setVersion(int i_version){
    }

    /**
     * Encodes connectivity and the mode flag as one code: online with flag 1 is 2, online
     * otherwise 1, offline with flag 1 is 3, offline otherwise 0; DisplayTools.onlineStatus then
     * sets the four icons.
     */
    public void showOnlineStatus(){
        int online;
        if(CommonTools.isOnline(context)) {
            // Online
            if (MainActivity.handleMemVar(context, 0, 1, 22, null, "").equals("1")) online = 2;
            else online = 1;
        } else {
            // Offline
            if (MainActivity.handleMemVar(context, 0, 1, 22, null, "").equals("1")) online = 3;
            else online = 0;
        }

        ImageView onlineOn = findViewById(R.id.wws_list_navi_online_click);
        ImageView onlineOff = findViewById(R.id.wws_list_navi_online_click_disabled);
        ImageView offlineOn = findViewById(R.id.wws_list_navi_offline_click);
        ImageView offlineOff = findViewById(R.id.wws_list_navi_offline_click_disabled);
        DisplayTools.onlineStatus(getApplicationContext(), online, onlineOn, onlineOff,offlineOn, offlineOff);
    }

    /**
     * Toggles the mode flag between 1 and 0 and refreshes the icons; later requests read the flag
     * to choose their process.
     */
    public void showWhatOnline(View view){
        if(MainActivity.handleMemVar(context, 0, 1, 22, null, "").equals("1")){// Real
            MainActivity.handleMemVar(context, 1, 1, 22, "0", null);
        } else {// Demo
            MainActivity.handleMemVar(context, 1, 1, 22, "1", null);
        }
        showOnlineStatus();
    }
    public void doUser(View view){
        startActivity(new Intent(ListNaviActivity.this, UserActivity.class));
    }

    /**
     * Reloads the current report by moving act to its next neighbour and requesting prev from
     * there. With no next neighbour it falls back to the first download. The following setColors
     * only swaps the refresh icon; the page itself is not loaded again.
     */
    public void doActualizeSinglePage(View view){
        if(act==null) return;
        String nextID;
        Cursor dbReport;
        dbReport = MainActivity.db.query("report", null, "IDCompany=? and rep_kind=1 and IDReport=?", new String[]{MainActivity.listMandantID, act}, null, null, null);
        // When act is not stored, no request is made, but the refresh icon still switches.
        if (dbReport.moveToFirst()) {
            nextID = dbReport.getString(dbReport.getColumnIndex("IDNext")).trim();
            if(!nextID.equals("-1")) {
                act = nextID;
                doPrev((ImageView)findViewById(R.id.wws1_list_navi_next));
            }else getFirstData();
        }
        dbReport.close();
        actualizeDone = 1;
        setColors(MainActivity.customer, MainActivity.color);
    }
    /**
     * Starts the download chain for the latest report: step 1 sends the answer to loadFirst, and
     * no report ID goes with the request.
     */
    private void getFirstData(){
        resetActualize();
        serverCall = "first";
        serverStep = 1;
        boolean isDemo = !MainActivity.handleMemVar(context, 0, 1, 22, null, "").equals("1");
        int process = -1;
        if(isDemo) process = 4;
        MainActivity.getLogin(getApplicationContext(), process, "streamEvent_list_navi", (String) getText(R.string.lib_general_message_download_start), MainActivity.listMandantID);
    }
}
