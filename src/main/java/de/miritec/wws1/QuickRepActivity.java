/*
 * Shows a company's reports as turnable pages. Each report is fetched through
 * MainActivity.getLogin, stored in the report and report_value tables by writeData, drawn into a
 * bitmap by createCurlBitmap and handed to the curl view by PageProvider. Loading runs as a chain
 * of local broadcasts: streamReceiver first reads an overview that lists at most three report IDs,
 * then checks or downloads each ID in turn, links the records through IDPrev and IDNext, and calls
 * showData once every record is handled. showData follows those links from the newest or the
 * current report and fills aBitmap and aBitmapID as parallel arrays. While a download runs,
 * setCurlDisabled blocks page turning and shows the busy image on the buttons, and setCurlEnabled
 * restores them; the receivers are registered only between onResume and onPause.
 */
package de.miritec.wws1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.cast.C_stream_receiver;
import de.miritec.library.common.C_TextView_CurlWWS1;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.DisplayTools;
import de.miritec.library.common.FileTools;
import de.miritec.library.common.LayoutTools;
import de.miritec.library.common.VarTools;
import de.miritec.library.doc.CurlPage;
import de.miritec.library.doc.CurlView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

/**
 * Page data (aBitmap, aBitmapID, aID, globalIndex) belongs to the instance. The views, drawables,
 * curl view and download counters are static, so every instance of the class shares them.
 */
public class QuickRepActivity extends Activity {

    // ################################################################################################
    // Vars
    // ################################################################################################

    public static RelativeLayout quickRepLayout;
    /**
     * Toolbar buttons, assigned in onCreate before anything reads them. They are static because
     * setCurlButtonDisabled and setCurlBusyColors are static methods that change them.
     */
    public static ImageView imagePrev, imageNext, imagePDF, imageSList, imageActualizePage, imageTransport;
    /**
     * View IDs that LayoutTools.addView2RelativeLayout returned for the last page built.
     * createCurlLayout removes these views before it adds new ones, and the resize helpers scan
     * them for table cells.
     */
    public int[] aID = null;
    public String[] streamPig_10 = null;
    /**
     * Rendered page images, parallel to aBitmapID. showData's next branch appends later reports at
     * the end, and its prev branch places earlier reports at index 0.
     */
    public Bitmap[] aBitmap = null;
    public static String IDReport;
    /**
     * Report IDs that match aBitmap index by index. The entry at globalIndex selects the report
     * row for PDF, list, refresh and header lookups.
     */
    public Integer[] aBitmapID = null;
    /**
     * Placeholder image that setCurlBusyColors puts on the buttons while a download runs;
     * setColors4ActiveButton replaces it afterwards.
     */
    public static Drawable busyDrawable;
    /**
     * Button images used when MainActivity.color is 1. The a variants are used when existPDF or
     * existSList finds nothing stored for the current report.
     */
    public static Drawable buttonDrawablePrev_1, buttonDrawableNext_1, buttonDrawablePDF_1, buttonDrawablePDF_1a, buttonDrawableSList_1, buttonDrawableSList_1a;
    public static Drawable buttonDrawableActualizePage_1;
    /**
     * The same set of button images, used for every other color value.
     */
    public static Drawable buttonDrawablePrev_2, buttonDrawableNext_2, buttonDrawablePDF_2, buttonDrawablePDF_2a, buttonDrawableSList_2, buttonDrawableSList_2a;
    public static Drawable buttonDrawableActualizePage_2;

    /**
     * initVars sets this and the first window focus clears it, so the first full load runs once
     * per start.
     */
    public static boolean firstStart;

    // ### Curl-Page

    public RelativeLayout[] aLayout;
    /**
     * Index of the page on screen. showData keeps it in step with curlView, and every per-report
     * action reads it; oldGlobalIndex receives the same values.
     */
    public Integer globalIndex, oldGlobalIndex;
    /**
     * Static, so the static setCurlDisabled can replace its touch listener.
     */
    private static C_SingleV curlView;

    // ### Stream

    public static String[] aServerRecs;
    /**
     * aServerRecs holds the report IDs from the overview answer. aServerRecsDone gives each ID a
     * state: 0 not checked yet, 1 download requested, 2 stored locally, -1 failed.
     */
    public static int[] aServerRecsDone;
    /**
     * Holds first, prev or next. It decides how overview answers are parsed, how records are
     * chained and which branch showData takes.
     */
    public String serverCall;
    /**
     * serverStepLevel1 counts overview answers: 0 before the first, 1 after it, 2 while records
     * are handled. serverStepLevel2 is the aServerRecs index being handled, or -1 after a failure.
     * serverStep_ActualizePage is the pass of a page refresh: 0, 1, or -1 on failure.
     */
    public static int serverStepLevel1, serverStepLevel2, serverStep_ActualizePage;

    // ### Broadcast

    C_ShowOnlineStatus bc_showOnlineStatus = new C_ShowOnlineStatus();

    // ################################################################################################
    // Stream-Receiver
    // ################################################################################################

    private C_stream_receiver streamReceiver = new C_stream_receiver() {

        // Runs once for each broadcast on streamEvent_quick, both for server answers and for the
        // re-sends that getSingleData makes. It routes by serverStepLevel1 and draws only when
        // every record is handled or the chain has stopped.
        @Override
        protected void doSomeThing(final String response, Integer result) {
            try {
                // Every response disables page turning and the buttons. They come back through
                // setCurlEnabled once the data is drawn, or when processing fails.
                setCurlDisabled(true);

                // #############################################################
                // Data according to server-call
                // #############################################################

                if (serverStepLevel1 <= 1) getOverviewData(response, result);
                // This is not an else branch. When getOverviewData has just raised
                // serverStepLevel1 to 2, the same answer goes straight on to getSingleData, which
                // starts with record 0.
                if (serverStepLevel1 == 2) getSingleData(response, result);

                // #############################################################
                // Intialize curl-display
                // #############################################################

                int iReceivedButNotYetCompletedCounter;

                // Drawing is considered only in two cases: the overview step fell back to 0, or
                // the record stage has reached the last index, has no IDs, or recorded a failure
                // through serverStepLevel2 = -1.
                if (serverStepLevel1 == 0 || (serverStepLevel1 == 2 &&
                        (aServerRecs == null ||

                         (aServerRecs != null && aServerRecs.length == serverStepLevel2 + 1) || serverStepLevel2 == -1))) {

                    // Count the handled records (downloaded or failed) before showing the data

                    if (serverStepLevel2 >= 0 && aServerRecs != null && aServerRecs.length != 0) {
                        // The count starts at -1 so that it can equal the last record index. With
                        // three records all handled (state -1 or 2) it is -1 + 3 = 2, which
                        // matches serverStepLevel2 = 2. While a record still waits for its
                        // download (state 0 or 1) the count stays lower, so nothing is drawn yet.
                        iReceivedButNotYetCompletedCounter = -1;
                        for (int i = 0; i < aServerRecs.length; i++) {
                            if (aServerRecsDone[i] == -1 || aServerRecsDone[i] == 2) iReceivedButNotYetCompletedCounter++;
                        }
                    } else iReceivedButNotYetCompletedCounter = -1;

                    // Level 0 means an empty, NIL or failed overview answer. In that case showData
                    // redraws from the stored tables, so reports saved earlier still appear.
                    if (iReceivedButNotYetCompletedCounter == serverStepLevel2 || serverStepLevel1 == 0 || serverStepLevel2 == -1) {
                        // The counters and ID lists are cleared before showData, so the next load
                        // begins again at the overview step.
                        resetStreamReceiver();
                        showData(serverCall);
                        setCurlEnabled();
                    }

                }

            } catch (Exception e) {
                // Paging and the buttons are restored before the error box opens, so the screen is
                // not left locked.
                setCurlEnabled();
                final String eMessage = getString(R.string.wws1_quick_rep_error_header_4_main_stream)+ "\n" + e.getMessage();
                java.io.StringWriter sw = new java.io.StringWriter();
                e.printStackTrace(new java.io.PrintWriter(sw));
                final String exceptionAsString = sw.toString();
                // The message box is posted through a button view so it opens on the UI thread,
                // with the full stack trace below the message.
                imagePrev.post(new Runnable() {
                    public void run() {

                        CommonTools.getMessageBox(QuickRepActivity.this, getString(R.string.lib_general_message_title_error), eMessage+ "\n\n" + exceptionAsString);

                    }
                });
            }
        }

        // Two answers pass through here. The first raises serverStepLevel1 to 1 and sends a second
        // request for the ID in field 3. The second raises it to 2 and fills aServerRecs. A failed
        // or empty answer resets the level to 0.
        private void getOverviewData(String response, Integer result) {

            String[] aS;
            int i1;
            // bOffline is true unless the setting read through handleMemVar with key 22 is "1",
            // the value that showWhatOnline toggles. When that setting is "1", every request kind
            // below becomes -1.
            boolean bOffline = !MainActivity.handleMemVar(quickRepActivityContext, 0, 1, 22, null, "").equals("1");

            if (result == 1 && response != null && response.length() != 0) {
                serverStepLevel1 += 1;
            } else {
                serverStepLevel1 = 0;
            }

            // First step: the region text from MainActivity.getRegion is replaced by "region",
            // then the answer is split on "_". With more than three fields and a field 0 other
            // than NIL, field 3 is sent with the follow-up request.
            if (serverCall.equals("first") || serverCall.equals("prev") || serverCall.equals("next")) {
                if (serverStepLevel1 == 1) {
                    response = response.replace(MainActivity.getRegion(MainActivity.customer), "region");
                    aS = response.split("_");
                    if (!aS[0].trim().equals("NIL") && aS.length > 3) {
                        // When bOffline is true, next uses request kind 8 and first or prev use
                        // kind 6; otherwise both use -1.
                        if (serverCall.equals("next")) MainActivity.getLogin(getApplicationContext(), bOffline ? 8 : -1, "streamEvent_quick", (String) getText(R.string.lib_general_message_download_start), MainActivity.listMandantID, aS[3]);
                        else MainActivity.getLogin(getApplicationContext(), bOffline ? 6 : -1, "streamEvent_quick", (String) getText(R.string.lib_general_message_download_start), MainActivity.listMandantID, aS[3]);
                    } else {
                        // A NIL or short answer ends the load at level 0, and doSomeThing then
                        // draws from the stored data.
                        QuickRepActivity.serverStepLevel1 = 0;
                    }
                }
            }

            // Second step: for first and prev, fields 3 to 5 become record IDs (up to three); for
            // next, fields 3 and 4 do (up to two).
            if (serverStepLevel1 == 2) {
                if (serverCall.equals("first") || serverCall.equals("prev")) {
                    response = response.replace(MainActivity.getRegion(MainActivity.customer), "region");
                    aS = response.split("_");
                    if (!aS[0].trim().equals("NIL") && aS.length > 3) {
                        // Example: the answer a_b_c_X_Y stores X at index 0 and Y at index 1, then
                        // stops at the end of the array. Each step grows both lists by one and
                        // marks the new ID as state 0. Writing at i1 - 3 relies on
                        // resetStreamReceiver having emptied both lists first.
                        i1 = 3;
                        while (i1 <= 5 && aS.length > i1) {
                            aServerRecs = CommonTools.incSimpleStringArray(aServerRecs, 1);
                            aServerRecsDone = CommonTools.incSimpleIntArray(aServerRecsDone, 1);
                            aServerRecs[i1 - 3] = aS[i1].trim();
                            aServerRecsDone[i1 - 3] = 0;
                            i1++;
                        }
                    } else {
                        QuickRepActivity.serverStepLevel1 = 0;
                    }
                }
                if (serverCall.equals("next")) {
                    response = response.replace(MainActivity.getRegion(MainActivity.customer), "region");
                    aS = response.split("_");
                    // next requires at least five fields, so an answer with only one ID after
                    // field 3 ends the load.
                    if (!aS[0].trim().equals("NIL") && aS.length > 4) {
                        i1 = 3;
                        while (i1 <= 4 && aS.length > i1) {
                            aServerRecs = CommonTools.incSimpleStringArray(aServerRecs, 1);
                            aServerRecsDone = CommonTools.incSimpleIntArray(aServerRecsDone, 1);
                            aServerRecs[i1 - 3] = aS[i1].trim();
                            aServerRecsDone[i1 - 3] = 0;
                            i1++;
                        }
                    } else {
                        QuickRepActivity.serverStepLevel1 = 0;
                    }
                }
            }
        }

        // Moves aServerRecs[serverStepLevel2] through its states. An unchecked ID is either found
        // in the report table (2) or starts a download and returns (1). The download answer is
        // then stored by writeData (2) or marked failed (-1). A stored record is chained to its
        // neighbours, and the next index is started by re-sending a broadcast.
        private void getSingleData(String response, Integer result) {

            Cursor cReport;
            ContentValues cv;
            Intent stream;
            boolean bOffline = !MainActivity.handleMemVar(quickRepActivityContext, 0, 1, 22, null, "").equals("1");

            // With serverStepLevel2 = 2, at least three IDs must exist; otherwise the answer is
            // ignored here.
            if (aServerRecs != null && aServerRecs.length >= serverStepLevel2 + 1) {

                // #############################################################
                // Check, if record did not exist before
                // #############################################################

                if (aServerRecsDone[serverStepLevel2] == 0) {
                    // Checks whether this report is already stored for the company. If the query
                    // throws, the record is marked -1, which ends the chain further down.
                    try {
                        cReport = MainActivity.db.query("report", null, "IDReport=? and IDCompany=? and rep_kind=0", new String[]{aServerRecs[serverStepLevel2], MainActivity.listMandantID}, null, null, null);
                    } catch (Exception ex) {
                        cReport = null;
                        aServerRecsDone[serverStepLevel2] = -1;
                    }
                    if (cReport != null) {
                        if (cReport.getCount() == 0) {
                            aServerRecsDone[serverStepLevel2] = 1; //--> start download
                            // Downloads this one record. Its answer comes back on
                            // streamEvent_quick and re-enters here with state 1. The request kind
                            // is 5 when bOffline is true, otherwise -1.
                            MainActivity.getLogin(getApplicationContext(), bOffline ? 5 : -1, "streamEvent_quick", (String) getText(R.string.lib_general_message_download_start), MainActivity.listMandantID, aServerRecs[serverStepLevel2]);
                            cReport.close();

                            // Returns without chaining; nothing more happens for this record until
                            // the download answer arrives.
                            return;

                        } else {
                            aServerRecsDone[serverStepLevel2] = 2; //--> downloaded
                        }
                        cReport.close();
                    }
                }

                // #############################################################
                // Check, if download was succesful
                // #############################################################

                if (aServerRecsDone[serverStepLevel2] == 1) {
                    // Handles the answer to the download above. writeData must return the new
                    // IDRep_tech; otherwise the record counts as failed.
                    if (result == 1 && response != null && response.length() != 0) {
                        if (writeData(MainActivity.customer, response, aServerRecs[serverStepLevel2]) != null) {
                            aServerRecsDone[serverStepLevel2] = 2; //--> downloaded
                        } else {
                            aServerRecsDone[serverStepLevel2] = -1; //--> error
                        }
                    } else {
                        aServerRecsDone[serverStepLevel2] = -1; //--> error
                    }
                }

                // A failure stops the chain: serverStepLevel2 = -1 skips chaining and re-sending,
                // and doSomeThing then draws whatever is stored.
                if (aServerRecsDone[serverStepLevel2] == -1) {
                    serverStepLevel2 = -1;
                }

                // #############################################################
                // Make chain manually
                // #############################################################

                if (serverStepLevel2 >= 0 && aServerRecsDone[serverStepLevel2] == 2) {

                    // Links the record to its neighbours in aServerRecs through IDPrev and IDNext.
                    // The lists from first and prev run newest first, while the list from next
                    // runs oldest first, so the neighbour roles are swapped between them.
                    cv = new ContentValues();

                    // Mark the newest report as last
                    if (serverCall.equals("first") && serverStepLevel2 == 0) {
                        // For a first load, record 0 becomes the only report of the company with
                        // rep_is_last = 1; showData("first") starts from that row.
                        cv.clear();
                        cv.put("rep_is_last", 0);
                        MainActivity.db.update("report", cv, "IDCompany=? and rep_kind=0", new String[]{MainActivity.listMandantID});
                        cv.clear();
                        cv.put("IDReport", aServerRecs[serverStepLevel2]);
                        cv.put("IDCompany", MainActivity.listMandantID);
                        cv.put("rep_kind", 0);
                        cv.put("rep_is_last", 1);
                        // updt_report with mode 2 must return 2. Any other result ends the method,
                        // so the record is not chained and the next index is not started.
                        if (MainActivity.cDB_WWS1.updt_report(getApplicationContext(), 2, MainActivity.db, cv) != 2) {
                            return;
                        }
                    }
                    cv.clear();
                    cv.put("IDReport", aServerRecs[serverStepLevel2]);
                    cv.put("IDCompany", MainActivity.listMandantID);
                    cv.put("rep_kind", 0);
                    // Example for first with IDs [A, B, C]: A gets IDNext -1 and IDPrev B; B gets
                    // IDNext A and IDPrev C; C gets only IDNext B.
                    if (serverCall.equals("first") && serverStepLevel2 == 0) {
                        cv.put("IDNext", "-1");
                    }
                    // Example for next with IDs [D, E]: D gets IDNext E and E gets IDPrev D. The
                    // outer ends receive no link here.
                    if (serverCall.equals("next") && aServerRecs.length > serverStepLevel2 + 1) {
                        cv.put("IDNext", aServerRecs[serverStepLevel2 + 1]);
                    }
                    if ((serverCall.equals("first") || serverCall.equals("prev")) && aServerRecs.length >= serverStepLevel2 + 1 && serverStepLevel2 > 0) {
                        cv.put("IDNext", aServerRecs[serverStepLevel2 - 1]);
                    }
                    if ((serverCall.equals("first") || serverCall.equals("prev")) && aServerRecs.length > serverStepLevel2 + 1) {
                        cv.put("IDPrev", aServerRecs[serverStepLevel2 + 1]);
                    }
                    if (serverCall.equals("next") && aServerRecs.length >= serverStepLevel2 + 1 && serverStepLevel2 > 0) {
                        cv.put("IDPrev", aServerRecs[serverStepLevel2 - 1]);
                    }


                    if (cv.size() > 0) {
                        if (MainActivity.cDB_WWS1.updt_report(getApplicationContext(), 2, MainActivity.db, cv) != 2) {
                            return;
                        }
                    }
                }

                // #############################################################
                // next recursive call for additional data.
                // #############################################################


                if (serverStepLevel2 >= 0 && aServerRecsDone[serverStepLevel2] == 2 && aServerRecs.length > serverStepLevel2 + 1) {
                    // Moves to the next ID and re-sends the last answer with result 1 on
                    // streamEvent_quick. The receiver then runs getSingleData for the new index,
                    // which in state 0 only queries the database and does not parse the payload
                    // passed along.
                    serverStepLevel2++;
                    stream = new Intent("streamEvent_quick");
                    stream.putExtra("stream", response);
                    stream.putExtra("result", "1");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(stream);
                }

            }

        }

    };

    // ################################################################################################
    // Stream-Receiver ActualizePage
    // ################################################################################################

    private C_stream_receiver streamReceiver_ActualizePage = new C_stream_receiver() {
        // Refreshes the page on screen in two passes. Pass 0 replaces the stored report with the
        // answer, redraws the page and re-sends to itself. Pass 1 updates the PDF button and
        // fetches the PDF again. A failure in pass 0 sets -1 and re-enables the screen.
        @Override
        protected void doSomeThing(final String response, Integer result) {

            // Actualize Data of actual element:
            // the old record is deleted, the data is written to a new record,
            // the kept fields are written back and the Curl-Page is redrawn

            try {

                Integer newPage;
                Cursor cReport, cValue;
                String LatestID, IDPrev, IDNext, newReportID;
                int rep_is_last;

                if (result == 1) {

                    // Pass 0 reads the row for aBitmapID[globalIndex] first, because its chain
                    // links and rep_is_last must survive the delete.
                    if (serverStep_ActualizePage == 0) {

                        cReport = MainActivity.db.query("report", new String[]{"IDRep_tech", "IDPrev", "IDNext", "rep_is_last"},
                                "IDReport=? and IDCompany=? and rep_kind=0", new String[]{aBitmapID[globalIndex].toString(), MainActivity.listMandantID}, null, null, null);

                        if (cReport.moveToFirst()) {
                            LatestID = cReport.getString(cReport.getColumnIndex("IDRep_tech")).toString();
                            IDPrev = cReport.getString(cReport.getColumnIndex("IDPrev")).toString();
                            IDNext = cReport.getString(cReport.getColumnIndex("IDNext")).toString();
                            rep_is_last = cReport.getInt(cReport.getColumnIndex("rep_is_last"));
                        } else {
                            // No stored row means nothing to replace; -1 makes every later step of
                            // pass 0 skip.
                            serverStep_ActualizePage = -1;
                            IDPrev = null;
                            IDNext = null;
                            rep_is_last = 0;
                        }

                        // delete old element

                        if (serverStep_ActualizePage != -1) {
                            // del_report_single must return 3, which is taken as success; any
                            // other value stops the refresh before new data is written.
                            if (MainActivity.cDB_WWS1.del_report_single(getApplicationContext(), MainActivity.db, cReport.getString(cReport.getColumnIndex("IDRep_tech"))) != 3) {
                                serverStep_ActualizePage = -1;
                            }
                        }


                        // write element
                        if (serverStep_ActualizePage != -1) {
                            // writeData stores the answer under the same IDReport with a new
                            // IDRep_tech and returns that ID, or null on a parse or insert
                            // failure.
                            newReportID = writeData(MainActivity.customer, response, aBitmapID[globalIndex].toString());
                        } else newReportID = null;

                        if (serverStep_ActualizePage != -1) {
                            if (newReportID == null) serverStep_ActualizePage = -1;
                        }

                        // Kept fields, write back to new report

                        if (serverStep_ActualizePage != -1) {
                            ContentValues cv = new ContentValues();
                            cv.clear();
                            // writeData wrote IDPrev and IDNext -1 and rep_is_last 0. The saved
                            // values go to updt_report mode 3 together with the new IDRep_tech, so
                            // the chain walk in showData can still reach this report.
                            cv.put("IDRep_tech", newReportID);
                            cv.put("IDPrev", IDPrev);
                            cv.put("IDNext", IDNext);
                            cv.put("rep_is_last", rep_is_last);
                            MainActivity.cDB_WWS1.updt_report(getApplicationContext(), 3, MainActivity.db, cv);
                        }

                        // read new element

                        if (serverStep_ActualizePage != -1) {
                            // Reads the rows just written, in rep_v_order, for the new page image;
                            // no rows counts as failure.
                            cValue = MainActivity.db.query("report_value", null,
                                    "IDCompany=? and rep_kind=0 and IDReport=?", new String[]{MainActivity.listMandantID, aBitmapID[globalIndex].toString()}, null, null, "rep_v_order");
                        } else cValue = null;

                        if (cValue == null || cValue.getCount() == 0) {
                            serverStep_ActualizePage = -1;
                        }

                        //add curl page

                        if (serverStep_ActualizePage != -1) {
                            newPage = globalIndex;
                            aBitmap[globalIndex] = createCurlBitmap(cValue);
                            curlView.setCurrentIndex(newPage);
                        }

                    } else {
                        cReport = null;
                        cValue = null;
                    }

                    // Pass 1, reached through the re-send below. The PDF button is enabled only
                    // when the new row's rep_PDF is not -1; then paging returns and doPDF(-2)
                    // loads the PDF again.
                    if (serverStep_ActualizePage == 1) {
                        cReport = MainActivity.db.query("report", null, "IDCompany=? and rep_kind=0 and IDReport=?", new String[]{MainActivity.listMandantID, aBitmapID[globalIndex].toString()}, null, null, null);
                        imagePDF.setEnabled(false);
                        if (cReport != null) {
                            if (cReport.getCount() > 0) {
                                cReport.moveToFirst();
                                if (!cReport.getString(cReport.getColumnIndex("rep_PDF")).trim().equals("-1")) {
                                    imagePDF.setEnabled(true);
                                }
                            }
                        }
                        cReport.close();
                        setCurlEnabled();
                        // doPDF(-2) asks FileTools to delete the stored file and then always
                        // requests the PDF with kind 10. The PDF receiver re-enables the screen
                        // when its answer arrives.
                        doPDF(-2);
                    }

                    // close cursors

                    if (cReport != null) {
                        cReport.close();
                    }
                    if (cValue != null) {
                        cValue.close();
                    }

                    // Prepare data download

                    if (serverStep_ActualizePage == 0) {
                        // Pass 0 succeeded, so the receiver switches to pass 1 by broadcasting to
                        // itself. The cursors are already closed above.
                        serverStep_ActualizePage = 1;
                        Intent stream = new Intent("streamEvent_quick_ActualizePage");
                        stream.putExtra("stream", response);
                        stream.putExtra("result", "1");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(stream);
                    }

                    // Any failure in pass 0 ends here with paging and buttons restored; aBitmap
                    // keeps the old page image.
                    if (serverStep_ActualizePage == -1) {
                        setCurlEnabled();
                    }

                } else {
                    // The server answer was not successful: nothing is changed and a toast reports
                    // the failure.
                    setCurlEnabled();
                    Toast.makeText(getApplicationContext(), getString(R.string.wws1_quick_rep_actualize_page_error_toast), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                setCurlEnabled();
                final String eMessage;
                eMessage = getString(R.string.wws1_quick_rep_error_header_4_actualize_stream) + "\n" + e.getMessage();
                java.io.StringWriter sw = new java.io.StringWriter();
                e.printStackTrace(new java.io.PrintWriter(sw));
                final String exceptionAsString = sw.toString();
                imagePrev.post(new Runnable() {
                    public void run() {

                        CommonTools.getMessageBox(QuickRepActivity.this, getString(R.string.lib_general_message_title_error), eMessage+ "\n\n" + exceptionAsString);

                    }
                });
            }
        }
    };

    // ################################################################################################
    // Stream-Receiver PDF
    // ################################################################################################

    private C_stream_receiver streamReceiver_PDF = new C_stream_receiver() {
        // Any answer on streamEvent_quick_PDF, successful or not, only restores paging and the
        // buttons; nothing else is done with the answer here.
        @Override
        protected void doSomeThing(String response, Integer result) {

            setCurlEnabled();
        }
    };

    // ################################################################################################
    // Misc-functions
    // ################################################################################################

    public final Context quickRepActivityContext = this;


    // ################################################################################################
    // Activity-functions
    // ################################################################################################

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Builds the screen in a fixed order. Views and drawables come first, because setColors
        // and setColors4ActiveButton use them. Then initVars runs, then the curl view, whose
        // starting index comes from globalIndex.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_rep);
        TextView headerTextView = findViewById(R.id.wws1_quick_rep_header);
        headerTextView.setText(MenuActivity.menuName + " - " + MainActivity.listMandantNr + " (" + MainActivity.listMandantName + ")");
        imagePrev = findViewById(R.id.quickrep_prev);
        imageNext = findViewById(R.id.quickrep_next);
        imagePDF = findViewById(R.id.quickrep_pdf);
        imageSList = findViewById(R.id.quickrep_s_list);
        imageActualizePage = findViewById(R.id.wws1_quickrep__actualize_page);
        imageTransport = findViewById(R.id.quickrep_transport);

        // Loaded once into static fields; setColors4ActiveButton and setCurlBusyColors swap them
        // onto the buttons.
        busyDrawable = getResources().getDrawable(R.drawable.lib_light_yellow);
        buttonDrawablePrev_1 = getResources().getDrawable(R.drawable.selector_background_prev);
        buttonDrawableNext_1 = getResources().getDrawable(R.drawable.selector_background_next);
        buttonDrawablePDF_1 = getResources().getDrawable(R.drawable.selector_background_pdf);
        buttonDrawablePDF_1a = getResources().getDrawable(R.drawable.lib_selector_background_pdf_blue_new);
        buttonDrawableSList_1 = getResources().getDrawable(R.drawable.lib_selector_background_list_blue);
        buttonDrawableSList_1a = getResources().getDrawable(R.drawable.lib_selector_background_list_blue_new);
        buttonDrawableActualizePage_1 = getResources().getDrawable(R.drawable.lib_selector_background_actualize_blue);
        buttonDrawablePrev_2 = getResources().getDrawable(R.drawable.selector_background_prev_green);
        buttonDrawableNext_2 = getResources().getDrawable(R.drawable.selector_background_next_green);
        buttonDrawablePDF_2 = getResources().getDrawable(R.drawable.selector_background_pdf_green);
        buttonDrawablePDF_2a = getResources().getDrawable(R.drawable.lib_selector_background_pdf_green_new);
        buttonDrawableSList_2 = getResources().getDrawable(R.drawable.lib_selector_background_list_green);
        buttonDrawableSList_2a = getResources().getDrawable(R.drawable.lib_selector_background_list_green_new);
        buttonDrawableActualizePage_2 = getResources().getDrawable(R.drawable.lib_selector_background_actualize_green);

        setColors(MainActivity.customer, MainActivity.color);
        // The next button stays off until actualizeButtons finds a later page.
        imageNext.setEnabled(false);

        showOnlineStatus();

        final GestureDetector imagePDFButtonGestureDetector;
        // Tells a tap from a long press on the PDF button. A tap opens the stored file or
        // downloads it; a long press deletes it and downloads it again.
        imagePDFButtonGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public int kindTouch = 0;
            public boolean onDown(MotionEvent e) {
                kindTouch = 0;
                return false;
            }
            public boolean onSingleTapUp(MotionEvent e) {
                int iKindTouch = kindTouch;
                kindTouch = 0;

                // a tap ending a long press is ignored
                if (iKindTouch == 2) {
                    return true;
                } else {
                    doPDF(0);
                    return false;
                }
            }
            // Marks the gesture as a long press, so a tap reported afterwards is ignored.
            public void onLongPress(MotionEvent e) {
                kindTouch = 2;
                doPDF(-1);
            }
        });
        // Every touch on the PDF button goes to the gesture detector.
        imagePDF.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View view, final MotionEvent event) {
                return imagePDFButtonGestureDetector.onTouchEvent(event);
            }
        });

        // Must come before the curl view setup, which reads globalIndex.
        initVars();

        // ## Activate curl

        curlView = (C_SingleV) findViewById(R.id.curl);
        // PageProvider draws from aBitmap, so the view shows no pages until showData fills the
        // arrays.
        curlView.setPageProvider(new PageProvider());
        curlView.setSizeChangedObserver(new SizeChangedObserver());
        curlView.setCurrentIndex(globalIndex);
        // Alpha 0 gives the curl view a fully transparent background.
        curlView.setBackgroundColor(0x00000000);

    }

    /**
     * Registers the four local receivers each time the activity comes to the front. onPause
     * removes them, so answers that arrive while the activity is paused are not handled here.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.currentActivity = this;
        if (QuickRepActivity.curlView != null) {
            curlView.onResume();
        }

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(streamReceiver, new IntentFilter("streamEvent_quick")

                );

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(streamReceiver_ActualizePage, new IntentFilter("streamEvent_quick_ActualizePage"));

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(streamReceiver_PDF, new IntentFilter("streamEvent_quick_PDF"));

        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(bc_showOnlineStatus, new IntentFilter("bc_NetworkStatusChanged"));

        // The button images depend on the current report's PDF file and list rows, so they are
        // recomputed on every resume.
        setColors4ActiveButton(MainActivity.color);

    }

    /**
     * Starts the first full load when the window first gains focus; firstStart limits this to once
     * per initVars.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstStart) {
            firstStart = false;
            actualizeDataIfEmpty();
        }
    }


    // ################################################################################################
    // Curl-Page functions
    // ################################################################################################

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Passes the current page index across a configuration change.
        if (QuickRepActivity.curlView != null) {
            return curlView.getCurrentIndex();
        } else return null;
    }

    /**
     * Pauses the curl view and unregisters every receiver that onResume added.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (QuickRepActivity.curlView != null) {
            curlView.onPause();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver_ActualizePage);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver_PDF);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bc_showOnlineStatus);

    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void doFinish(View v) {
        finish();
    }

    /**
     * Turns one page forward, only when the next button is enabled and a later page exists.
     */
    public void doCurlNext(View v) {
        if (imageNext.isEnabled()) {
            int index = curlView.getCurrentIndex();
            if (aBitmap == null || index >= aBitmap.length - 1)
                return;
            curlView.setCurrentIndex(index + 1);
        }
    }

    /**
     * Turns one page back, only when the prev button is enabled and the page is not the first.
     */
    public void doCurlPrev(View v) {
        if (imagePrev.isEnabled()) {
            int index = curlView.getCurrentIndex();
            if (index <= 0)
                return;
            curlView.setCurrentIndex(index - 1);
        }
    }


    /**
     * Sets the button states from the curl view's index, posted so it runs on the UI thread. Prev
     * needs an earlier page and next a later one; refresh and transport are always enabled; the
     * list button needs at least one page. Example: with 3 pages at index 2, prev is on and next
     * is off.
     */
    public void actualizeButtons() {

        if (curlView == null) return;
        curlView.post(new Runnable() {
            public void run() {

                int index = curlView.getCurrentIndex();

                if (index > 0 && index < aBitmap.length)
                    imagePrev.setEnabled(true);
                else
                    imagePrev.setEnabled(false);
                if (aBitmap != null && index < aBitmap.length - 1 && index >= 0)
                    imageNext.setEnabled(true);
                else
                    imageNext.setEnabled(false);

                imageActualizePage.setEnabled(true);

                if (aBitmap == null || aBitmap.length == 0) imageSList.setEnabled(false);
                else imageSList.setEnabled(true);

                imageTransport.setEnabled(true);
            }
        });
    }

    /**
     * Handles the current report's PDF. 0 opens an existing file or downloads it; -1 deletes it
     * and downloads; -2 deletes it and downloads even if a file remains. Does nothing without a
     * valid page index or a report row.
     */
    public void doPDF(int whatToDo) {
        Cursor cursor;
        File path, oFile;
        String fname;
        int iDownloadKind;

        // whatToDo -2, used by the page refresh, selects request kind 10; every other value
        // selects 9.
        iDownloadKind = (whatToDo == -2 ? 10 : 9);

        if (globalIndex == null) return;
        if (globalIndex < 0 || globalIndex > aBitmapID.length - 1) return;

        try {
            cursor = MainActivity.db.query("report", null, "IDReport=? and IDCompany=? and rep_kind=0", new String[] { aBitmapID[globalIndex].toString(), MainActivity.listMandantID }, null, null, null);
        } catch (Exception e) {
            cursor = null;
        }
        if (cursor == null) return;
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }

        cursor.moveToFirst();
        // The folder is PATH_MANDANT + company ID + PATH_SUB_REPORTS + rep_PDF + _S +
        // PATH_SUB_PDF, and the file name is rep_PDF + _S.pdf. Example: rep_PDF 123 gives
        // 123_S.pdf. existPDF builds the same path.
        path = new File(
                MainActivity.PATH_MANDANT
                + MainActivity.listMandantID
                + MainActivity.PATH_SUB_REPORTS
                + cursor.getString(cursor.getColumnIndex("rep_PDF"))
                + "_S"
                + MainActivity.PATH_SUB_PDF);
        fname = cursor.getString(cursor.getColumnIndex("rep_PDF")) + "_S" + ".pdf";
        oFile = new File(path, fname);

        // ### Delete file on long press

        if (whatToDo < 0) FileTools.delExternalFileGo(getApplicationContext(), fname, path.getAbsolutePath());
        // A file that exists is opened directly, except for -2. Otherwise the PDF is requested and
        // the answer arrives on streamEvent_quick_PDF.
        if (existPDF() && whatToDo != -2) {
            CommonTools.showPDF(path, fname, this);
        } else {
            // ### Load Data now
            MainActivity.getLogin(getApplicationContext(), iDownloadKind, "streamEvent_quick_PDF", (String) getText(R.string.lib_general_message_download_start), MainActivity.listMandantID, cursor.getString(cursor.getColumnIndex("rep_PDF")));
        }

        cursor.close();
    }

    /**
     * iMandant picks the two logo images: customers 1, 4, 13, 15 and 16 have their own, and any
     * other value gets the default. iColor picks the background and the fixed toolbar icons. The
     * buttons whose image depends on state are set last.
     */
    private void setColors(int iMandant, int iColor) {
        RelativeLayout aRelativeLayout;
        ImageView aImageView, aImageViewC, aImageViewD, aImageViewE, aImageViewF, aImageViewG;

        aRelativeLayout = findViewById(R.id.wws1_quick);
        aImageView = findViewById(R.id.quick_rep_imageLogoMais);
        aImageViewC = findViewById(R.id.quickrep_return);
        aImageViewD = findViewById(R.id.quickrep_transport);
        aImageViewE = findViewById(R.id.imageLogoVZF);
        aImageViewF = findViewById(R.id.quickrep_menu);
        aImageViewG = findViewById(R.id.quickrep_s_list);

        switch (iMandant) {
            case 1:
                aImageView.setImageDrawable(getResources().getDrawable(R.drawable.app_vzf));
                aImageViewE.setImageDrawable(getResources().getDrawable(R.drawable.icon_vzf));
                break;
            case 4:
                aImageView.setImageDrawable(getResources().getDrawable(R.drawable.app_toe));
                aImageViewE.setImageDrawable(getResources().getDrawable(R.drawable.icon_toe));
                break;
            case 13:
                aImageView.setImageDrawable(getResources().getDrawable(R.drawable.app_ifta));
                aImageViewE.setImageDrawable(getResources().getDrawable(R.drawable.mais_logo114));
                break;
            case 15:
                aImageView.setImageDrawable(getResources().getDrawable(R.drawable.app_rvv));
                aImageViewE.setImageDrawable(getResources().getDrawable(R.drawable.icon_rvv));
                break;
            case 16:
                aImageView.setImageDrawable(getResources().getDrawable(R.drawable.app_bek));
                aImageViewE.setImageDrawable(getResources().getDrawable(R.drawable.app_bek));
                break;
            default:
                aImageView.setImageDrawable(getResources().getDrawable(R.drawable.mais_logo114));
                aImageViewE.setImageDrawable(getResources().getDrawable(R.drawable.mais_logo114));
                break;
        }

        switch (iColor) {
            case 1:
                aRelativeLayout.setBackgroundResource(R.drawable.background_main_vzf);
                aImageViewC.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back));
                aImageViewD.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_transport));
                aImageViewF.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_blue));
                aImageViewG.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_list_blue_new));
                break;
            case 2:
                aRelativeLayout.setBackgroundResource(R.drawable.background_main_rvv1);
                aImageViewC.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                aImageViewD.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_transport_green));
                aImageViewF.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
                aImageViewG.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_list_green_new));
                break;
            case 3:
                aRelativeLayout.setBackgroundResource(R.drawable.background_main_rvv2);
                aImageViewC.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                aImageViewD.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_transport_green));
                aImageViewF.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
                aImageViewG.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_list_green_new));
                break;
            default:
                aRelativeLayout.setBackgroundResource(R.drawable.background_main_mais);
                aImageViewC.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                aImageViewD.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_transport_green));
                aImageViewF.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
                aImageViewG.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_list_green_new));
                break;
        }

        setColors4ActiveButton(iColor);

    }

    /**
     * Picks each button image from the color set (1, or any other value). For the PDF and list
     * buttons it also depends on whether existPDF or existSList finds data for the current report.
     */
    protected void setColors4ActiveButton(int iColor) {

        existPDF();

        if ((iColor) != 1) {
            imagePrev.setImageDrawable(buttonDrawablePrev_2);
            imageNext.setImageDrawable(buttonDrawableNext_2);
            if (existPDF()) imagePDF.setImageDrawable(buttonDrawablePDF_2);
            else imagePDF.setImageDrawable(buttonDrawablePDF_2a);
            if (existSList()) imageSList.setImageDrawable(buttonDrawableSList_2);
            else imageSList.setImageDrawable(buttonDrawableSList_2a);
            imageActualizePage.setImageDrawable(buttonDrawableActualizePage_2);
        } else {
            imagePrev.setImageDrawable(buttonDrawablePrev_1);
            imageNext.setImageDrawable(buttonDrawableNext_1);
            if (existPDF()) imagePDF.setImageDrawable(buttonDrawablePDF_1);
            else imagePDF.setImageDrawable(buttonDrawablePDF_1a);
            if (existSList()) imageSList.setImageDrawable(buttonDrawableSList_1);
            else imageSList.setImageDrawable(buttonDrawableSList_1a);
            imageActualizePage.setImageDrawable(buttonDrawableActualizePage_1);
        }

    }

    /**
     * Opens ListActivity with AnimalKind 0 and an empty IDReport, headed by a fixed title and
     * today's date as text.
     */
    public void doTransport(View view) {

        Intent intent;

        intent = new Intent(this , ListActivity.class);
        intent.putExtra("AnimalKind", 0);
        intent.putExtra("IDReport", "");
        Calendar today = Calendar.getInstance();
        intent.putExtra("HTMLHeader", (getString(R.string.wws1_quick_rep_cow__html_header_transportcommissions)));
        intent.putExtra("HTMLHeader2", (VarTools.DateToStrText(today,true)));


        startActivity(intent);

    }

    /**
     * Turns the report_value rows of curlCursor into views inside prep_short_pig_vzf. Old views
     * listed in aID are removed first. Each row's text, position, tab, color, opin and tend are
     * copied into parallel arrays by cursor position, and LayoutTools lays them out relative to
     * the anchor view.
     */
    void createCurlLayout(Cursor curlCursor) {

        RelativeLayout rl1;
        RelativeLayout rl1_1;
        View v1;
        Drawable d1;
        int iTextSize, iIntWIDTH, iCurlColorRed, iCurlcolorYellow, iCurlcolorBlack;
        int[] iColors;
        int[] iPoss;
        int[] iTabs;
        int[] iOpins;
        int[] iTends;
        String[] sTexts;

        rl1 = findViewById(R.id.wws1_quick);
        rl1_1 = findViewById(R.id.prep_short_pig_vzf);

        // Without this removal, each rebuild would add a second set of views to the same layout.
        if (aID != null) {
            for (int i = 0; i < aID.length; i++) {
                rl1_1.removeView(findViewById(aID[i]));
            }
        }

        v1 = findViewById(R.id.wws1_quick_rep_anchor);
        d1 = getResources().getDrawable(R.drawable.wws1_background_quick_rep_invisible_page_text);
        iCurlColorRed = getResources().getColor(R.color.wws1_quick_rep___prep_short_pig_vzf_text__textColor2);
        iCurlcolorYellow = getResources().getColor(R.color.wws1_quick_rep___prep_short_pig_vzf_text__textColor3);
        iCurlcolorBlack = getResources().getColor(R.color.wws1_quick_rep___prep_short_pig_vzf_text__textColor1);
        iIntWIDTH = (int) getResources().getDimension(R.dimen.wws1_activity_quick_rep__curltexts__textborder);

        // One slot per row; the cursor position serves as the array index.
        sTexts = CommonTools.incSimpleStringArray(null, curlCursor.getCount());
        iPoss = CommonTools.incSimpleIntArray(null, curlCursor.getCount());
        iTabs = CommonTools.incSimpleIntArray(null, curlCursor.getCount());
        iColors = CommonTools.incSimpleIntArray(null, curlCursor.getCount());
        iOpins = CommonTools.incSimpleIntArray(null, curlCursor.getCount());
        iTends = CommonTools.incSimpleIntArray(null, curlCursor.getCount());

        curlCursor.moveToFirst();
        while (!curlCursor.isAfterLast()) {
            sTexts[curlCursor.getPosition()] = curlCursor.getString(curlCursor.getColumnIndex("rep_v_text"));
            iPoss[curlCursor.getPosition()] = curlCursor.getInt(curlCursor.getColumnIndex("rep_v_pos"));
            iTabs[curlCursor.getPosition()] = curlCursor.getInt(curlCursor.getColumnIndex("rep_v_tab"));
            // rep_v_color 1 takes textColor2 and 2 takes textColor3. Any other value, including
            // the -1 that writeData stores by default, takes textColor1.
            switch (curlCursor.getInt(curlCursor.getColumnIndex("rep_v_color"))) {
                case 1:
                    iColors[curlCursor.getPosition()] = iCurlColorRed;
                    break;
                case 2:
                    iColors[curlCursor.getPosition()] = iCurlcolorYellow;
                    break;
                default:
                    iColors[curlCursor.getPosition()] = iCurlcolorBlack;
                    break;
            }
            iOpins[curlCursor.getPosition()] = curlCursor.getInt(curlCursor.getColumnIndex("rep_v_opin"));
            iTends[curlCursor.getPosition()] = curlCursor.getInt(curlCursor.getColumnIndex("rep_v_tend"));
            curlCursor.moveToNext();
        }

        // Dimensions are read in pixels and divided by the display density to get dp values. The
        // last argument below passes the text size in pixels without dividing.
        iTextSize = (int) (getResources().getDimension(R.dimen.wws1_activity_quick_rep__wws1_prep_short_pig_vzf_text__textsize) / getResources().getDisplayMetrics().density);

        int iImageTopMargin = (int) (getResources().getDimension(R.dimen.wws1_activity_quick_rep__wws1_prep_short__imagetopmargin) / getResources().getDisplayMetrics().density);


        // The returned IDs are kept for the next removal and for the column-width passes.
        aID =
        LayoutTools.addView2RelativeLayout(this, rl1, rl1_1, v1,
            sTexts, iPoss, iTabs, iColors, iOpins, iTends, iTextSize,
            (int) (getResources().getDimensionPixelOffset(R.dimen.wws1_activity_quick_rep__wws1_quick_rep_text_tab_r1c1__padding_horizontal) / getResources().getDisplayMetrics().density),
            d1, iIntWIDTH, iImageTopMargin, (int) (getResources().getDimension(R.dimen.wws1_activity_quick_rep__wws1_prep_short_pig_vzf_text__textsize)));
    }

    /**
     * Renders one report as a bitmap in two layout passes so table columns line up. The first pass
     * measures the widest cell in column 0 and in column 1. The second rebuilds the views, gives
     * every cell of a column that width, and draws the result.
     */
    Bitmap createCurlBitmap(Cursor cValue) {

        RelativeLayout ll2;
        ByteArrayOutputStream bos;
        int iWidth0, iWidth1;

        // ### Size1 bestimmen:

        // Layout aufbauen
        createCurlLayout(cValue);

        // Berechnung der Breite initiieren
        ll2 = (RelativeLayout) findViewById(R.id.prep_short_pig_vzf);
        // UNSPECIFIED in both directions lets the layout take its natural size, so the bitmap
        // covers the whole report.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = widthSpec;
        ll2.measure(widthSpec, heightSpec);
        // Laying out gives each view its width, which the reads below need.
        ll2.layout(0, 0, ll2.getMeasuredWidth(), ll2.getMeasuredHeight());

        // Actual width to know for draw procedure
        iWidth0 = resizeCurlTabViewsRead(0);
        // The layout is then rebuilt from fresh views, and the widest widths read here are forced
        // onto every cell of each column.
        iWidth1 = resizeCurlTabViewsRead(1);

        // Layout aufbauen
        createCurlLayout(cValue);

        // Actual width to compute location
        resizeCurlTabViewsWrite(0, iWidth0);
        // Example: if the column-0 cells measured 80, 120 and 95 pixels, every column-0 cell of
        // the rebuilt layout gets width 120.
        resizeCurlTabViewsWrite(1, iWidth1);

        // ### Grafik erzeugen

        ll2.setDrawingCacheEnabled(true);

        // measure again for unspecified size to get the full height
        ll2.measure(widthSpec, heightSpec);
        // Measured and laid out again so the forced widths take effect before drawing.
        ll2.layout(0, 0, ll2.getMeasuredWidth(), ll2.getMeasuredHeight());

        // Now we use the drawing cache to get a bitmap of our layout
        ll2.buildDrawingCache(true);
        // The drawing cache is switched off right after this, so the bitmap returned is a copy
        // made from the cache.
        Bitmap bitmap = Bitmap.createBitmap(ll2.getDrawingCache());

        ll2.setDrawingCacheEnabled(false);

        bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        return bitmap;

    }

    /**
     * Returns the widest width among table cells (curl_tab 1) in column iPos, or 0 when there is
     * no such cell or no views at all.
     */
    int resizeCurlTabViewsRead(int iPos) {

        int iRetW = 0;

        if (aID == null) return 0;
        for (int i = 0; i < aID.length; i++) {
            if (findViewById(aID[i]) instanceof C_TextView_CurlWWS1) {
                C_TextView_CurlWWS1 ctv = (C_TextView_CurlWWS1) findViewById(aID[i]);
                if (ctv.getWidth() > iRetW) {
                    if (ctv.curl_tab == 1) {
                        if (ctv.curl_pos == iPos) {
                            iRetW = ctv.getWidth();
                        }
                    }
                }
            }
        }
        return iRetW;

    }

    /**
     * Sets the layout width of every table cell in column iPos; the change takes effect at the
     * next measure and layout.
     */
    void resizeCurlTabViewsWrite(int iPos, int iWidth) {

        if (aID == null) return;
        for (int i = 0; i < aID.length; i++) {
            if (findViewById(aID[i]) instanceof C_TextView_CurlWWS1) {
                C_TextView_CurlWWS1 ctv = (C_TextView_CurlWWS1) findViewById(aID[i]);
                if (ctv.curl_tab == 1) {
                    if (ctv.curl_pos == iPos) {
                        ctv.getLayoutParams().width = iWidth;
                    }
                }
            }
        }

    }

    /**
     * Parses one report answer and stores it as one new report row plus ordered report_value rows,
     * all under a new random IDRep_tech. Returns that ID, or null when the answer is empty, has no
     * header line, has a date that does not parse, or any insert fails.
     */
    private String writeData(int iMandant, String response, String IDReport) {

        // Vars
        String[] aS, aSline;
        int i1, i2, current_order, iTableRows, line_colspan;
        ContentValues cv1, cv2;
        String IDRep_tech_Local;
        Calendar cal;

        // ### cv

        cv1 = new ContentValues();
        cv2 = new ContentValues();

        if (cv1 != null) {
            if (cv1.size() != 0) cv1.clear();
        }

        // ### Split

        if (response == null || response.length() == 0) {
            return null;
        }
        aS = response.split("\r\n");
        if (aS.length <= 1) return null;
        // The -1 limit keeps trailing empty fields, so a header that ends in empty fields still
        // reaches index 6.
        aSline = aS[1].split("\\|", -1);

        // ################################################################################################
        // ### report-Rec.
        // ################################################################################################

        IDRep_tech_Local = null;

        // The header needs at least seven fields and a field 0 that VarTools reads as a date
        // separated by dots. A bad date shows a toast, and the method then returns null below.
        if (aSline.length >= 7) {
            cal= VarTools.StrAToCalendar(aSline[0], "\\.");
            if (cal != null) IDRep_tech_Local = UUID.randomUUID().toString();
            else {
                Toast.makeText(getApplicationContext(), (getString(R.string.wws1_quick_rep__error_stream1)), Toast.LENGTH_LONG).show();
            }
        }

        // ###  Write Record

        if (IDRep_tech_Local != null) {

            cv1.clear();
            cv1.put("IDRep_tech", IDRep_tech_Local);
            cv1.put("IDReport", IDReport);
            cv1.put("IDCompany", MainActivity.listMandantID);
            cv1.put("rep_kind", 0);


            cv1.put("rep_date", aSline[0]);
            cv1.put("IDPrev", -1);
            cv1.put("IDNext", -1);
            // An empty field 6 is stored as -1, which showData and the page refresh treat as no
            // PDF.
            cv1.put("rep_PDF", aSline[6].trim().length() == 0 ? "-1" : aSline[6]);
            cv1.put("rep_is_last", 0);

            // updt_report mode 1 must return 1.
            i1 = MainActivity.cDB_WWS1.updt_report(getApplicationContext(), 1, MainActivity.db, cv1);
            if (i1 != 1) return null;

        }

        // ################################################################################################
        // ### report_value
        // ################################################################################################

        // ###  Write Record

        // insert the header items in report_value
        if (IDRep_tech_Local != null) {

            // Seven fixed rows follow, orders 0 to 6: the __am text with field 0, the __in text
            // with field 1, field 2, then fields 3, 5 and 4 at position 1, and an empty line.
            // doSinglePig appends each position-1 row to the line before it.
            cv2.clear();
            cv2.put("IDRep_tech", IDRep_tech_Local);
            cv2.put("IDReport", IDReport);
            cv2.put("IDCompany", MainActivity.listMandantID);
            cv2.put("rep_kind", 0);

            cv2.put("rep_v_order", 0);
            cv2.put("rep_v_pos", 0);
            cv2.put("rep_v_tab", 0);
            cv2.put("rep_v_color", 0);
            cv2.put("rep_v_text", (getString(R.string.wws1_quick_rep__am))+" "+ aSline[0]);
            cv2.put("rep_v_tend", -1);
            cv2.put("rep_v_opin", -1);

            if (cv2.size() != 0) {
                i1 = MainActivity.cDB_WWS1.updt_report_value(getApplicationContext(), 1, MainActivity.db, cv2);
                if (i1 != 1) return null;
            }

            cv2.clear();
            cv2.put("IDRep_tech", IDRep_tech_Local);
            cv2.put("IDReport", IDReport);
            cv2.put("IDCompany", MainActivity.listMandantID);
            cv2.put("rep_kind", 0);

            cv2.put("rep_v_order", 1);
            cv2.put("rep_v_pos", 0);
            cv2.put("rep_v_tab", 0);
            cv2.put("rep_v_color", 0);
            cv2.put("rep_v_text", (getString(R.string.wws1_quick_rep__in))+" "+ aSline[1]);
            cv2.put("rep_v_tend", -1);
            cv2.put("rep_v_opin", -1);

            if (cv2.size() != 0) {
                i1 = MainActivity.cDB_WWS1.updt_report_value(getApplicationContext(), 1, MainActivity.db, cv2);
                if (i1 != 1) return null;
            }

            cv2.clear();
            cv2.put("IDRep_tech", IDRep_tech_Local);
            cv2.put("IDReport", IDReport);
            cv2.put("IDCompany", MainActivity.listMandantID);
            cv2.put("rep_kind", 0);

            cv2.put("rep_v_order", 2);
            cv2.put("rep_v_pos", 0);
            cv2.put("rep_v_tab", 0);
            cv2.put("rep_v_color", 0);
            cv2.put("rep_v_text", aSline[2]);
            cv2.put("rep_v_tend", -1);
            cv2.put("rep_v_opin", -1);

            if (cv2.size() != 0) {
                i1 = MainActivity.cDB_WWS1.updt_report_value(getApplicationContext(), 1, MainActivity.db, cv2);
                if (i1 != 1) return null;
            }

            cv2.clear();
            cv2.put("IDRep_tech", IDRep_tech_Local);
            cv2.put("IDReport", IDReport);
            cv2.put("IDCompany", MainActivity.listMandantID);
            cv2.put("rep_kind", 0);

            cv2.put("rep_v_order", 3);
            cv2.put("rep_v_pos", 1);
            cv2.put("rep_v_tab", 0);
            cv2.put("rep_v_color", 0);
            cv2.put("rep_v_text", aSline[3]);
            cv2.put("rep_v_tend", -1);
            cv2.put("rep_v_opin", -1);

            if (cv2.size() != 0) {
                i1 = MainActivity.cDB_WWS1.updt_report_value(getApplicationContext(), 1, MainActivity.db, cv2);
                if (i1 != 1) return null;
            }

            cv2.clear();
            cv2.put("IDRep_tech", IDRep_tech_Local);
            cv2.put("IDReport", IDReport);
            cv2.put("IDCompany", MainActivity.listMandantID);
            cv2.put("rep_kind", 0);

            cv2.put("rep_v_order", 4);
            cv2.put("rep_v_pos", 1);
            cv2.put("rep_v_tab", 0);
            // Field 5 is written before field 4 and is the only header row with rep_v_color 1.
            cv2.put("rep_v_color", 1);
            cv2.put("rep_v_text", aSline[5]);
            cv2.put("rep_v_tend", -1);
            cv2.put("rep_v_opin", -1);

            if (cv2.size() != 0) {
                i1 = MainActivity.cDB_WWS1.updt_report_value(getApplicationContext(), 1, MainActivity.db, cv2);
                if (i1 != 1) return null;
            }

            cv2.clear();
            cv2.put("IDRep_tech", IDRep_tech_Local);
            cv2.put("IDReport", IDReport);
            cv2.put("IDCompany", MainActivity.listMandantID);
            cv2.put("rep_kind", 0);

            cv2.put("rep_v_order", 5);
            cv2.put("rep_v_pos", 1);
            cv2.put("rep_v_tab", 0);
            cv2.put("rep_v_color", 0);
            cv2.put("rep_v_text", aSline[4]);
            cv2.put("rep_v_tend", -1);
            cv2.put("rep_v_opin", -1);

            if (cv2.size() != 0) {
                i1 = MainActivity.cDB_WWS1.updt_report_value(getApplicationContext(), 1, MainActivity.db, cv2);
                if (i1 != 1) return null;
            }

            // Empty line

            cv2.clear();
            cv2.put("IDRep_tech", IDRep_tech_Local);
            cv2.put("IDReport", IDReport);
            cv2.put("IDCompany", MainActivity.listMandantID);
            cv2.put("rep_kind", 0);

            cv2.put("rep_v_order", 6);
            cv2.put("rep_v_pos", 0);
            cv2.put("rep_v_tab", 0);
            cv2.put("rep_v_color", 0);
            cv2.put("rep_v_text", "");
            cv2.put("rep_v_tend", -1);
            cv2.put("rep_v_opin", -1);

            if (cv2.size() != 0) {
                i1 = MainActivity.cDB_WWS1.updt_report_value(getApplicationContext(), 1, MainActivity.db, cv2);
                if (i1 != 1) return null;
            }

        } //### V_OK?

        // Nothing after the header is read when the header was rejected.
        if (IDRep_tech_Local == null) return null;

        // ### Further lines

        i1 = 2;
        // Body rows continue after the seven header rows, so the first body row gets order 7.
        current_order = 6;
        iTableRows = 0;
        line_colspan = 0;

        // Each body line is one of: NIL (skipped); a line containing END and LIST in any case
        // (stops reading); a TAB= line that opens a table; or a data row, written as one or two
        // report_value rows.
        while (i1 < aS.length) {

            // Lines are trimmed before splitting; the untrimmed line is still used for the ||
            // check below.
            aSline = aS[i1].trim().split("\\|", -1);

            if (aSline.length < 1) {

                // ### Write Line1
                current_order += 1;
                cv2.clear();
                cv2.put("IDRep_tech", IDRep_tech_Local);
                cv2.put("IDReport", IDReport);
                cv2.put("IDCompany", MainActivity.listMandantID);
                cv2.put("rep_kind", 0);

                cv2.put("rep_v_order", current_order);
                cv2.put("rep_v_pos", 0);
                cv2.put("rep_v_tab", 0);
                cv2.put("rep_v_color", 0);
                cv2.put("rep_v_text", "");
                cv2.put("rep_v_tend", -1);
                cv2.put("rep_v_opin", -1);

                if (cv2.size() != 0) {
                    i2 = MainActivity.cDB_WWS1.updt_report_value(getApplicationContext(), 1, MainActivity.db, cv2);
                    if (i2 != 1) return null;
                }

            }

            if (aSline.length < 1) {

            } else if (aSline[0].equals("NIL")) {

            } else if (aSline[0].toUpperCase().contains("END") && aSline[0].toUpperCase().contains("LIST")) {

                break;
            } else if (aSline[0].contains("TAB=") && aSline.length >= 2 && aSline[0].length() > 4) {

                // ### Open New Table

                iTableRows = Integer.parseInt(aSline[0].substring("TAB=".length()));
                // TAB=3|x opens a table of three rows: the text after the first four characters of
                // field 0 is parsed as the row count, and a non-numeric count throws
                // NumberFormatException out of writeData.
                line_colspan = 0;

            } else {


                // Inside a table, rows are counted. The row after the last one closes the table
                // with an empty line and is then written as an ordinary row. Example: after TAB=2,
                // the third data row closes the table.
                if (iTableRows != 0) {
                    line_colspan++;

                    if (line_colspan > iTableRows) {

                        // ### Close Table with an empty line

                        current_order += 1;
                        cv2.clear();

                        cv2.put("IDRep_tech", IDRep_tech_Local);
                        cv2.put("IDReport", IDReport);
                        cv2.put("IDCompany", MainActivity.listMandantID);
                        cv2.put("rep_kind", 0);

                        cv2.put("rep_v_order", current_order);
                        cv2.put("rep_v_pos", 0);
                        cv2.put("rep_v_tab", 0);
                        cv2.put("rep_v_color", 0);
                        cv2.put("rep_v_text", "");
                        cv2.put("rep_v_tend", -1);
                        cv2.put("rep_v_opin", -1);

                        if (cv2.size() != 0) {
                            i2 = MainActivity.cDB_WWS1.updt_report_value(getApplicationContext(), 1, MainActivity.db, cv2);
                            if (i2 != 1) return null;
                        }

                        iTableRows = 0;

                    }
                }

                // ### Zweite Spalte bestimmen

                int scala;

                // Outside tables, a second field of 5, 6, 8 or 9 becomes the starting rep_v_opin.
                scala = -1;
                if (iTableRows == 0 && aSline.length >= 2 && (
                        aSline[1].trim().equals("5") ||
                                aSline[1].trim().equals("6") ||
                                aSline[1].trim().equals("8") ||
                                aSline[1].trim().equals("9")
                )) scala = Integer.parseInt(aSline[1].trim());

                int color;

                // Outside tables, a row with at least three fields, a second field of 0 to 4 and
                // an all-digit third field uses the third field as rep_v_color. Example: Milk|2|1
                // gets color 1 and, below, opin 2.
                color = -1;
                if (iTableRows == 0 && (
                    aSline.length >= 3 && (
                        aSline[1].trim().equals("0") ||
                        aSline[1].trim().equals("1") ||
                        aSline[1].trim().equals("2") ||
                        aSline[1].trim().equals("3") ||
                        aSline[1].trim().equals("4")
                    ) && VarTools.isCorrectChars(aSline[2].trim(), "0123456789")
                )) color = Integer.parseInt(aSline[2].trim());

                // ### Write Line1

                current_order += 1;
                cv2.clear();

                cv2.put("IDRep_tech", IDRep_tech_Local);
                cv2.put("IDReport", IDReport);
                cv2.put("IDCompany", MainActivity.listMandantID);
                cv2.put("rep_kind", 0);
                cv2.put("rep_v_order", current_order);
                cv2.put("rep_v_pos", 0);
                // Table cells get rep_v_tab 1. The width passes in createCurlBitmap and the header
                // scan in doSinglePig look for that value.
                cv2.put("rep_v_tab", iTableRows != 0 ? 1 : 0);
                cv2.put("rep_v_color", color);
                // A raw line of exactly || is stored with empty text.
                cv2.put("rep_v_text", aS[i1].equals("||") ? "" : aSline[0]);
                cv2.put("rep_v_tend", -1);
                cv2.put("rep_v_opin", scala);

                // Outside a table, any all-digit second field replaces the opin value that came
                // from scala.
                if (iTableRows == 0 && aSline.length >= 2) {
                    if (VarTools.isCorrectChars(aSline[1], "0123456789")) {
                        cv2.put("rep_v_opin", Integer.parseInt(aSline[1]));
                    }
                }

                if (cv2.size() != 0) {
                    i2 = MainActivity.cDB_WWS1.updt_report_value(getApplicationContext(), 1, MainActivity.db, cv2);
                    if (i2 != 1) return null;
                }

                // ### Write Line2

                if (iTableRows != 0) {

                    // A table row with a second field gets a second row at position 1 holding that
                    // field, with color 0 and no opin.
                    if (aSline.length >= 2) {

                        current_order += 1;
                        cv2.clear();

                        cv2.put("IDRep_tech", IDRep_tech_Local);
                        cv2.put("IDReport", IDReport);
                        cv2.put("IDCompany", MainActivity.listMandantID);
                        cv2.put("rep_kind", 0);
                        cv2.put("rep_v_order", current_order);
                        cv2.put("rep_v_pos", 1);
                        cv2.put("rep_v_tab", iTableRows != 0 ? 1 : 0);
                        cv2.put("rep_v_color", 0);
                        cv2.put("rep_v_text", aS[i1].equals("||") ? "" : aSline[1]);
                        cv2.put("rep_v_tend", -1);
                        cv2.put("rep_v_opin", -1);

                        if (cv2.size() != 0) {
                            i2 = MainActivity.cDB_WWS1.updt_report_value(getApplicationContext(), 1, MainActivity.db, cv2);
                            if (i2 != 1) return null;
                        }


                    }

                }


            }

            i1++;

        }

        return IDRep_tech_Local;
    }

    /**
     * Resets the page index and load state for a new screen. serverStepLevel2 and the ID lists are
     * reset later by resetStreamReceiver.
     */
    private void initVars() {
        // Actualize-Stuff
        globalIndex = oldGlobalIndex = 0;
        serverCall = null;
        serverStepLevel1 = 0;

        firstStart = true;

    }

    /**
     * Starts a full load. Only "first" is accepted; any other value leaves serverCall null and
     * sends nothing.
     */
    void actualizeData(String start) {

        boolean bOffline = !MainActivity.handleMemVar(quickRepActivityContext, 0, 1, 22, null, "").equals("1");

        serverCall = null;
        if (start.equals("first")) {
            serverCall = start;
            MainActivity.getLogin(getApplicationContext(), bOffline ? 3 : -1, "streamEvent_quick", (String) getText(R.string.lib_general_message_download_start), MainActivity.listMandantID);
        }

    }

    /**
     * Starts a load relative to the report ID, for "prev" or "next"; other values leave serverCall
     * null and send nothing.
     */
    void actualizeData(String start, String ID) {

        boolean bOffline = !MainActivity.handleMemVar(quickRepActivityContext, 0, 1, 22, null, "").equals("1");

        serverCall = null;
        if (start.equals("prev")) {
            serverCall = start;
            MainActivity.getLogin(getApplicationContext(), bOffline ? 3 : -1, "streamEvent_quick", (String) getText(R.string.lib_general_message_download_start), MainActivity.listMandantID, ID);
        }
        if (start.equals("next")) {
            serverCall = start;
            MainActivity.getLogin(getApplicationContext(), bOffline ? 3 : -1, "streamEvent_quick", (String) getText(R.string.lib_general_message_download_start), MainActivity.listMandantID, ID);
        }
    }

    /**
     * Builds or updates the page window from stored data by following IDPrev and IDNext links.
     * "first" takes up to three reports going back from the rep_is_last row. "prev" refreshes the
     * current page and up to two earlier ones. "next" refreshes it and adds at most one later
     * page. The index is then moved so the same report stays on screen, or to the last page after
     * "first".
     */
    void showData(String start) {

        int i1;
        boolean bContinue;
        Cursor cReport = null, cValue;
        String s;
        Bitmap nearBitmap = null, farBitmap = null;
        Integer[] nearIDArray = null, farIDArray = null;
        int nearCount = 0, farCount = 0;
        // 1: pages appended for "next", -1: the first page has to be dropped too
        int nextState = 0;

        // ###
        // ### 1. Get first report
        // ###

        // ## Search for all selections belonging to this report

        if (start.equals("first")) {
            // "first" starts from the row marked rep_is_last, which getSingleData sets on record
            // 0.
            cReport = MainActivity.db.query("report", null, "IDCompany=? and rep_kind=0 and rep_is_last=1", new String[] { MainActivity.listMandantID }, null, null, null);
        }
        if (start.equals("prev") || start.equals("next")) {
            // prev and next start from the report on screen, so aBitmapID must already be filled.
            cReport = MainActivity.db.query("report", null, "IDCompany=? and rep_kind=0 and IDReport=?", new String[] { MainActivity.listMandantID, aBitmapID[globalIndex].toString() }, null, null, null);
        }

        int pdfnumber;

        // The PDF button is on only when rep_PDF parses as a number above 0; -1 or non-numeric
        // text leaves it off.
        imagePDF.setEnabled(false);
        if (cReport != null) {
            if (cReport.getCount() > 0) {
                cReport.moveToFirst();
                pdfnumber = -1;
                try {
                    pdfnumber = Integer.parseInt(cReport.getString(cReport.getColumnIndex("rep_PDF")).trim());
                } catch (NumberFormatException e) {
                }
                if (pdfnumber > 0) imagePDF.setEnabled(true);
            }
        }

        if (cReport != null && cReport.getCount() > 0) {

            bContinue = true;
            i1 = 1;
            nearCount = 0;
            farCount = 0;
            // At most three steps; bContinue turns false as soon as a step finds no report or no
            // values.
            while (i1 < 4 && bContinue == true) {

                // IDPrev holen
                if (start.equals("first") || start.equals("prev")) {
                    // From the second step on, the walk moves to the IDPrev row; -1 ends it.
                    if (i1 != 1) {
                        if (cReport.getString(cReport.getColumnIndex("IDPrev")).trim().equals("-1")) {
                            cReport.close();
                            cReport = null;
                        } else {
                            s = cReport.getString(cReport.getColumnIndex("IDPrev")).trim();
                            cReport.close();
                            cReport = MainActivity.db.query("report", null, "IDCompany=? and rep_kind=0 and IDReport=?", new String[] { MainActivity.listMandantID, s }, null, null, null);
                        }
                    }
                }

                // IDNext holen
                if (start.equals("next")) {
                    if (i1 != 1) {
                        // next follows IDNext only in the second step; the third step always ends
                        // the walk.
                        if (i1 <= 2 && !cReport.getString(cReport.getColumnIndex("IDNext")).trim().equals("-1")) {
                            s = cReport.getString(cReport.getColumnIndex("IDNext")).trim();
                            cReport.close();
                            cReport = MainActivity.db.query("report", null, "IDCompany=? and rep_kind=0 and IDReport=?", new String[] { MainActivity.listMandantID, s }, null, null, null);
                        } else {
                            cReport.close();
                            cReport = null;
                        }
                    }
                }

                // get dataset

                cValue = null;
                if (cReport != null && cReport.getCount() > 0) {
                    cReport.moveToFirst();
                    cValue = MainActivity.db.query("report_value", null, "IDCompany=? and rep_kind=0 and IDReport=?",
                                new String[] { MainActivity.listMandantID, cReport.getString(cReport.getColumnIndex("IDReport")).trim() }, null, null, "rep_v_order");
                }

                if (cValue != null) {
                    if (cValue.getCount() > 0) {

                        if (start.equals("first")) {
                            // Each report found is stored at index 0 of the grown arrays. The
                            // newest report comes first in the walk, and the index is moved to the
                            // last page after the loop.
                            aBitmap = VarTools.incSimpleBitmapArray(aBitmap, 0);
                            aBitmap[0] = createCurlBitmap(cValue);
                            aBitmapID = CommonTools.incSimpleIntArrayDir(aBitmapID, 1, 0);
                            aBitmapID[0] = cReport.getInt(cReport.getColumnIndex("IDReport"));
                        } else bContinue = false;

                        // The current report is refreshed in place. Earlier reports go into the
                        // near and far variables and are placed after the loop: a count of 1 means
                        // insert at the front, 2 means replace the slot one or two places back.
                        if (start.equals("prev")) {

                            // ## handle of new data according current data from data array
                            if (i1 == 1) {

                                // ## if neccessary, delete last
                                if (aBitmap.length > globalIndex + 2) {
                                    // When more than one page follows the current one, the last
                                    // page is dropped. Example: index 0 with pages [X, Y, Z] gives
                                    // 3 > 2, so Z goes.
                                    aBitmap = Arrays.copyOf(aBitmap, aBitmap.length - 1);
                                    aBitmapID = Arrays.copyOf(aBitmapID, aBitmapID.length - 1);
                                }

                                // ## fill new data
                                if (aBitmapID[globalIndex] != cReport.getInt(cReport.getColumnIndex("IDReport"))) {
                                    // These IDs are normally equal, since the query used this ID;
                                    // only a different ID is redrawn.
                                    aBitmap[globalIndex] = createCurlBitmap(cValue);
                                    aBitmapID[globalIndex] = cReport.getInt(cReport.getColumnIndex("IDReport"));
                                }

                            }

                            if (i1 == 2) {
                                // The report one step back is inserted at the front when the
                                // current page is the first. Otherwise it replaces the page before
                                // it if that page holds another ID.
                                if (globalIndex == 0) {
                                    nearBitmap = createCurlBitmap(cValue);
                                    nearIDArray = new Integer[1];
                                    nearIDArray[0] = cReport.getInt(cReport.getColumnIndex("IDReport"));
                                    nearCount = 1;
                                } else if (aBitmapID[globalIndex - 1] != cReport.getInt(cReport.getColumnIndex("IDReport"))) {
                                    nearBitmap = createCurlBitmap(cValue);
                                    nearIDArray = new Integer[1];
                                    nearIDArray[0] = cReport.getInt(cReport.getColumnIndex("IDReport"));
                                    nearCount = 2;
                                }
                            }

                            if (i1 == 3) {
                                // The report two steps back is inserted at the front when the
                                // current page is the second. It replaces the slot two places back
                                // when that slot exists and holds another ID. For a first page
                                // nothing is done.
                                if (globalIndex == 1) {
                                    farBitmap = createCurlBitmap(cValue);
                                    farIDArray = new Integer[1];
                                    farIDArray[0] = cReport.getInt(cReport.getColumnIndex("IDReport"));
                                    farCount = 1;
                                }
                                else if (globalIndex >= 2) {
                                    if (aBitmapID[globalIndex - 2] != cReport.getInt(cReport.getColumnIndex("IDReport"))) {
                                        farBitmap = createCurlBitmap(cValue);
                                        farIDArray = new Integer[1];
                                        farIDArray[0] = cReport.getInt(cReport.getColumnIndex("IDReport"));
                                        farCount = 2;
                                    }
                                }
                            }

                            bContinue = true;
                        }


                        // Any report found here sets nextState to 1, which triggers the
                        // repositioning below.
                        if (start.equals("next")) {

                            if (nextState == 0) nextState = 1;

                            // ## Add new data to array
                            if (i1 == 1) {
                                // ## the first page is dropped after the loop
                                if (globalIndex > 2) {
                                    // With more than two pages before the current one, the oldest
                                    // page is dropped after the loop. Example: index 3 in [A, B,
                                    // C, D] plus E gives [B, C, D, E], with D at index 2.
                                    nextState = -1;
                                }

                                // ## fill new data
                                if (aBitmapID[aBitmapID.length - 1] != cReport.getInt(cReport.getColumnIndex("IDReport"))) {
                                    // The current report is written into the last slot when that
                                    // slot holds another ID.
                                    aBitmap[aBitmapID.length - 1] = createCurlBitmap(cValue);
                                    aBitmapID[aBitmapID.length - 1] = cReport.getInt(cReport.getColumnIndex("IDReport"));
                                }
                            } else {
                                // The later report is appended as the new last page.
                                aBitmap = VarTools.incSimpleBitmapArray(aBitmap, 1);
                                aBitmap[aBitmap.length - 1] = createCurlBitmap(cValue);
                                aBitmapID = CommonTools.incSimpleIntArrayDir(aBitmapID, 1, 1);
                                aBitmapID[aBitmapID.length - 1] = cReport.getInt(cReport.getColumnIndex("IDReport"));
                            }

                            bContinue = true;
                        }

                    } else bContinue = false;
                } else bContinue = false;
                if (cValue != null) cValue.close();

                i1++;
            }

            int iActID;                      // Merke die aktuelle ID
            // ID of the report on screen before any insert or removal; its new position becomes
            // the page index. Example: [B, C, D] at index 1 showing C, with A inserted at the
            // front, finds C at index 2.
            iActID = aBitmapID[globalIndex];

            // ### Reposition this ID

            if (start.equals("prev")) {
                // Inserts at the front shift every index by one; the current page is found again
                // below through iActID.
                if (nearCount == 1 || nearCount == 2) {
                    if (nearCount == 1) {
                        aBitmap = VarTools.incSimpleBitmapArray(aBitmap, 0);
                        aBitmap[0] = nearBitmap;
                        aBitmapID = CommonTools.incSimpleIntArrayDir(aBitmapID, 1, 0);
                        aBitmapID[0] = nearIDArray[0];
                    }
                    if (nearCount == 2) {
                        aBitmap[globalIndex - 1] = nearBitmap;
                        aBitmapID[globalIndex - 1] = nearIDArray[0];
                    }
                }
                if (farCount == 1 || farCount == 2) {
                    if (farCount == 1) {
                        aBitmap = VarTools.incSimpleBitmapArray(aBitmap, 0);
                        aBitmap[0] = farBitmap;
                        aBitmapID = CommonTools.incSimpleIntArrayDir(aBitmapID, 1, 0);
                        aBitmapID[0] = farIDArray[0];
                    }
                    if (farCount == 2) {
                        aBitmap[globalIndex - 2] = farBitmap;
                        aBitmapID[globalIndex - 2] = farIDArray[0];
                    }
                }

            }

            if (start.equals("next") && nextState == -1) {
                // After "next", the oldest page is dropped when nextState was set to -1.
                aBitmap = VarTools.delFirstFromSimpleBitmapArray(aBitmap);
                aBitmapID = VarTools.delFirstFromSimpleIntArray(aBitmapID);
            }

            // The index is searched and the view moved only when a page was added, replaced or
            // removed.
            if (nearCount != 0 || farCount != 0 || nextState != 0) {
                for (int i = 0; i < aBitmapID.length; i++) {
                    if (aBitmapID[i].equals(iActID)) {
                        oldGlobalIndex = i;
                        globalIndex = i;
                        curlView.setCurrentIndex(globalIndex);
                        break;
                    }
                }
            }

        }

        if (cReport != null) {
            cReport.close();
        }

        // ### Auf letzten Index setzen

        if (start.equals("first")) {
            // After "first", the last page is shown. Both index fields are then taken back from
            // the view's own index.
            if (aBitmap != null && aBitmap.length != 0) {
                oldGlobalIndex = aBitmap.length - 1;
                globalIndex = oldGlobalIndex;
                curlView.setCurrentIndex(globalIndex);
                globalIndex = curlView.getCurrentIndex();
                oldGlobalIndex = curlView.getCurrentIndex();
            }
        }

    }

    /**
     * Refreshes the online icons on each bc_NetworkStatusChanged broadcast received while
     * registered.
     */
    public class C_ShowOnlineStatus extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            showOnlineStatus();

        }

    }

    /**
     * Drops all pages, so PageProvider then reports 0 pages.
     */
    void resetCurlPages() {
        aBitmap = null;
        aBitmapID = null;
    }

    /**
     * Clears the load state, so the next streamEvent_quick answer is read as a first overview
     * answer.
     */
    public void resetStreamReceiver() {
        serverStepLevel1 = 0;
        serverStepLevel2 = 0;
        aServerRecs = null;
        aServerRecsDone = null;
    }

    /**
     * Undoes setCurlDisabled: the curl view handles its own touches again, and the button images
     * and states are recomputed.
     */
    public void setCurlEnabled() {
        curlView.setOnTouchListener(curlView);
        setColors4ActiveButton(MainActivity.color);
        actualizeButtons();

    }

    /**
     * Disables every toolbar button; the PDF button is disabled only when bPDFToo is true.
     */
    public static void setCurlButtonDisabled(boolean bPDFToo) {
        imagePrev.setEnabled(false);
        imageNext.setEnabled(false);
        if (bPDFToo) imagePDF.setEnabled(false);
        imageSList.setEnabled(false);
        imageActualizePage.setEnabled(false);
        imageTransport.setEnabled(false);
    }

    /**
     * Blocks page turning with a touch listener that consumes every event, disables the buttons
     * and shows the busy image on them. bPDFToo decides whether the PDF button is disabled as
     * well.
     */
    public static void setCurlDisabled(boolean bPDFToo) {
        setCurlButtonDisabled(bPDFToo);
        setCurlBusyColors();
        QuickRepActivity.curlView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });

    }

    /**
     * imageTransport is disabled elsewhere but keeps its image here.
     */
    static void setCurlBusyColors() {
        imagePrev.setImageDrawable(busyDrawable);
        imageNext.setImageDrawable(busyDrawable);
        imagePDF.setImageDrawable(busyDrawable);
        imageSList.setImageDrawable(busyDrawable);
        imageActualizePage.setImageDrawable(busyDrawable);
    }

    // ### Curl-Page inner

    private class PageProvider implements CurlView.PageProvider {

        // Bitmap resources.
        private int[] mBitmapIds = { R.drawable.short_5, R.drawable.short_4, R.drawable.short_3, R.drawable.short_2, R.drawable.short_1 };
        /**
         * The page count follows aBitmap, so it is 0 before any load.
         */
        @Override
        public int getPageCount() {

            if (aBitmap == null) return  0;
            else return aBitmap.length;
        }

        /**
         * Draws aBitmap[index] on a white page of the requested size, scaled to fit with its
         * aspect ratio kept, and centred. Example: for a 600x800 page and a 300x500 image, fitting
         * the width gives 600x1000, which is too tall, so the image becomes 480x800, placed 60
         * pixels from the left.
         */
        protected Bitmap loadBitmap(int width, int height, int index) {

            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFFFFFFFF);
            Canvas c = new Canvas(b);
            Drawable d = new BitmapDrawable(getResources(), aBitmap[index]);

            Rect r = new Rect(0, 0, width, height);

            int imageMargin = 0;

            // First scale to width.
            int imageWidth = r.width() - (imageMargin * 1);
            int imageHeight = imageWidth * d.getIntrinsicHeight()
                    / d.getIntrinsicWidth();

            // Scale to height if necessary.
            if (imageHeight > r.height() - (imageMargin * 1))
            {
                imageHeight = r.height() + (imageMargin * 1);
                imageWidth = imageHeight * d.getIntrinsicWidth()
                        / d.getIntrinsicHeight();
            }

            // Center
            r.left += ((r.width() - imageWidth) / 2) - imageMargin;
            r.right = r.left + imageWidth + imageMargin + imageMargin;
            r.top += ((r.height() - imageHeight) / 2) - imageMargin;
            r.bottom = r.top + imageHeight + imageMargin + imageMargin;

            // With imageMargin 0, the grey rectangle matches the image bounds exactly.
            Paint p = new Paint();
            p.setColor(0xFFC0C0C0);
            c.drawRect(r, p);
            r.left += imageMargin;
            r.right -= imageMargin;
            r.top += imageMargin;
            r.bottom -= imageMargin;

            d.setBounds(r);
            d.draw(c);

            return b;
        }

        /**
         * Chooses the page kind from its index: first, middle or last. A single page is index 0
         * and also the last, and the later check makes it the last kind. First and middle pages
         * get the same image on both sides, with a white and a grey tint; the last page gets one
         * texture passed with side value 3.
         */
        @Override
        public void updatePage(CurlPage page, int width, int height, int index) {
            Bitmap front = null;
            Bitmap back;
            int front_index = -1;

            if (index == 0) {
                front_index = 0;
            }

            if (index != 0 && index < getPageCount() - 1) {
                front_index = 1;
            }

            if (index == (getPageCount() - 1)) {
                front_index = 2;
            }

            switch (front_index) {
                // First page.
                case 0: {
                    // Allocate bitmaps for both sides of the sheet.
                    front = loadBitmap(width, height, index);
                    back = loadBitmap(width, height, index);

                    page.setTexture(front, 1);
                    page.setTexture(back, 2);

                    page.setColor(Color.rgb(255, 255, 255), 1);
                    page.setColor(Color.argb(255, 180, 180, 180), 2);

                    break;
                }
                // Last page.
                case 2: {

                    front = loadBitmap(width, height, index);

                    page.setTexture(front, 3);
                    page.setColor(Color.argb(255, 180, 180, 180), 2);

                    break;
                }
                // All others.
                case 1: {
                    front = loadBitmap(width, height, index);
                    back = loadBitmap(width, height, index);

                    page.setTexture(front, 1);
                    page.setTexture(back, 2);

                    page.setColor(Color.rgb(255, 255, 255), 1);
                    page.setColor(Color.argb(255, 180, 180, 180), 2);

                    break;
                }
            }
        }

    }

    // ### Size Changed-Observer

    private class SizeChangedObserver implements CurlView.SizeChangedObserver {

        /**
         * Wider than high gives view mode 2 with 15% side margins; otherwise view mode 1 with 5%
         * margins all round.
         */
        @Override
        public void onSizeChanged(int w, int h) {
            if (w > h) {
                curlView.setViewMode(2);
                curlView.setMargins(.15f, .05f, .15f, .05f);
            } else {
                curlView.setViewMode(1);
                curlView.setMargins(.05f, .05f, .05f, .05f);
            }
        }
    }

    public void doUser(View view) {

        Intent intent = new Intent(this, UserActivity.class);
        startActivity(intent);
    }

    // Online-Offline

    public void showOnlineStatus() {

        // APP-Verhalten anpassen
        // -----------------------------------------------
        // Verbindung und Button-Verhalten koppeln

        Integer iStatus;

        // Status 0 to 3 comes from two facts: whether the device is online, and whether the key-22
        // setting is "1". Online with "1" gives 2, online without gives 1, offline with "1" gives
        // 3, offline without gives 0.
        if (CommonTools.isOnline(quickRepActivityContext))
            iStatus = MainActivity.handleMemVar(this.quickRepActivityContext, 0, 1, 22, null, "").equals("1") ? 2 : 1;
        else
            iStatus =  MainActivity.handleMemVar(this.quickRepActivityContext, 0, 1, 22, null, "").equals("1") ? 3 : 0;

        ImageView v;

        v = findViewById(R.id.wws_quickrep_online_click);
        ImageView v1 = findViewById(R.id.wws_quickrep_online_click_disabled);

        ImageView v2 = findViewById(R.id.wws_quickrep_offline_click);
        ImageView v3 = findViewById(R.id.wws_quickrep_offline_click_disabled);

        DisplayTools.onlineStatus(getApplicationContext(), iStatus, v, v1, v2, v3);

    }

    /**
     * Toggles the key-22 setting between "1" and "0" and redraws the status icons; the bOffline
     * flags in the download calls follow this setting.
     */
    public void showWhatOnline(View v) {
        if (MainActivity.handleMemVar(this.quickRepActivityContext, 0, 1, 22, null, "").equals("1"))
            MainActivity.handleMemVar(this.quickRepActivityContext, 1, 1, 22, "0", null);
        else
            MainActivity.handleMemVar(this.quickRepActivityContext, 1, 1, 22, "1", null);
        showOnlineStatus();
    }

    /**
     * Reloads the current page from the server. With no pages it starts a full load, but only when
     * online; with an index out of range it does nothing. Otherwise the screen is locked and the
     * answer goes to streamEvent_quick_ActualizePage, starting at pass 0.
     */
    public void actualizeSinglePage(View v) {

        // Check, if data allready loaded

        if (aBitmap == null || aBitmapID == null || aBitmap.length == 0 || aBitmapID.length == 0) {
            if (CommonTools.isOnline(quickRepActivityContext)) actualizeDataIfEmpty();
            return;
        }

        // Check, if pointer is pointing to a reasonable object

        if (globalIndex < 0 || globalIndex >= aBitmapID.length) return;

        boolean bOffline = !MainActivity.handleMemVar(quickRepActivityContext, 0, 1, 22, null, "").equals("1");
        Toast.makeText(getApplicationContext(), getString(R.string.wws1_quick_rep_actualize_page_toast), Toast.LENGTH_SHORT).show();
        // Pass 0 must be set before the request, because the receiver reads it when the answer
        // arrives.
        serverStep_ActualizePage = 0;
        setCurlDisabled(true);
        MainActivity.getLogin(getApplicationContext(), bOffline ? 5 : -1, "streamEvent_quick_ActualizePage", (String) getText(R.string.lib_general_message_download_start), MainActivity.listMandantID, aBitmapID[globalIndex].toString());

    }

    /**
     * Opens ListActivity with AnimalKind 100 for the current report. The title is the fixed header
     * plus the report's leading text rows joined by <br>. For rows written by writeData this
     * yields the date line, the __in line, and field 2 followed by fields 3, 5 and 4.
     */
    public void doSinglePig(View v) {

        Cursor cReport;
        Intent intent;
        String[] aHeaders;
        String sHeader, sTmp1;

        sHeader = getString(R.string.wws1_quick_rep_header_etl_s);

        aHeaders = null;

        try {
            cReport = MainActivity.db.query("report_value", null, "IDReport=? and IDCompany=? and rep_kind=0",
                    new String[]{aBitmapID[globalIndex].toString(), MainActivity.listMandantID}, null, null, "rep_v_order");
        } catch (Exception ex) {
            cReport = null;
        }
        if (cReport != null) {
            cReport.moveToFirst();
            while (!cReport.isAfterLast()) {
                sTmp1 = cReport.getString(cReport.getColumnIndex("rep_v_text"));
                int iVtab = cReport.getInt(cReport.getColumnIndex("rep_v_tab"));
                int iVpos = cReport.getInt(cReport.getColumnIndex("rep_v_pos"));
                // The scan stops at the first empty text or table cell; for rows written by
                // writeData that is the empty row at order 6. Position 0 starts a new header, and
                // any other position is appended with a space.
                if (sTmp1.trim().length() == 0 || iVtab != 0) break;
                if (iVpos == 0) {
                    aHeaders = CommonTools.incSimpleStringArray(aHeaders, 1);
                    aHeaders[aHeaders.length - 1] = sTmp1.trim();
                } else {
                    aHeaders[aHeaders.length - 1] = aHeaders[aHeaders.length - 1] + " " + sTmp1.trim();
                }
                cReport.moveToNext();
            }
            cReport.close();
        }
        intent = new Intent(this, ListActivity.class);
        intent.putExtra("AnimalKind", 100);
        if (aHeaders != null && aHeaders.length > 0) {
            for (int i = 0; i < aHeaders.length; i++) {
                sHeader += "<br>"+ aHeaders[i];
            }
        }
        intent.putExtra("HTMLHeader", sHeader);
        intent.putExtra("HTMLHeader2", "");

        intent.putExtra("IDReport", aBitmapID[globalIndex].toString());
        startActivity(intent);

    }

    /**
     * Returns true when the PDF file for the current report exists at the path doPDF uses, and
     * false when there are no pages or no report row.
     */
    public boolean existPDF() {

        boolean bRet;
        boolean bExist;
        Cursor cursor;
        File path, oFile;
        String fname;

        bRet = true;

        if (aBitmapID == null || aBitmapID.length == 0) return false;

        bExist = true;
        cursor = null;
        fname = null;

        try {
            cursor = MainActivity.db.query("report", null, "IDReport=? and IDCompany=? and rep_kind=0", new String[] { aBitmapID[globalIndex].toString(), MainActivity.listMandantID }, null, null, null);
        } catch (Exception ex) {
            cursor = null;
        }

        if (cursor.moveToFirst()) {
            fname = cursor.getString(cursor.getColumnIndex("rep_PDF")) + "_S" + ".pdf";
        } else {
            bExist = false;
            cursor.close();
        }

        if (!bExist) {
            bRet = false;
        } else {
            path = new File(
                    MainActivity.PATH_MANDANT
                            + MainActivity.listMandantID
                            + MainActivity.PATH_SUB_REPORTS
                            + cursor.getString(cursor.getColumnIndex("rep_PDF"))
                            + "_S"
                            + MainActivity.PATH_SUB_PDF
            );
            cursor.close();
            oFile = new File(path, fname);
            bRet = oFile.exists();
        }

        return bRet;
    }

    /**
     * Returns true when the list table holds at least one row of list_kind 2 for the current
     * report in this company.
     */
    public boolean existSList() {

        Cursor cursor;

        if (aBitmapID == null || aBitmapID.length == 0) return false;

        cursor = null;
        try {
            cursor = MainActivity.db.query("list", null, "IDCompany=? and list_kind=? and IDReport=?",
                    new String[] { MainActivity.listMandantID, "2", aBitmapID[globalIndex].toString() }, null, null, null);
        } catch (Exception ex) {
        }
        // A failing query leaves cursor null, which counts as no rows.
        int iNo = cursor != null ? cursor.getCount() : 0;
        if (cursor != null) cursor.close();
        if (iNo == 0) return false;

        return true;

    }

    /**
     * Reloads everything regardless of the current content: disables the buttons, clears the load
     * state and pages, then requests "first".
     */
    private void actualizeDataIfEmpty() {
        // ## Getting Data

        setCurlButtonDisabled(true);
        resetStreamReceiver();
        resetCurlPages();
        actualizeData("first");

    }

}
