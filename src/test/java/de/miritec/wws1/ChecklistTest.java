/*
 * Drives the CRM checklist flow against the local server. Logging in as crm stores two orders, a
 * swipe on MainActivity opens TrAufActivity, and a tap on an order opens WebActivity. The tests
 * call WebActivity's X1 JavaScript bridge directly to write criteria, elements, photos and
 * signatures into the app's database and folders. The main and trauf fields carry the activities
 * between helper steps, so loginCrm() must run before openTrAuf() and openOrder(). count() and
 * value() read MainActivity.db, and touch() injects motion events. One test works on a fresh
 * C_DB_WWS1 without logging in; the last one checks the upload page that MainActivity builds for
 * changed orders.
 */
package de.miritec.wws1;

import static de.miritec.wws1.MenuActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import de.miritec.library.common.C_CaptureSignatureView;
import de.miritec.wws1.db.C_DB_WWS1;

/** CRM checklist orders (TrAufActivity, uploader), WebActivity and SignActivity. */
public class ChecklistTest extends AppTest
{
    /**
     * Set by loginCrm() and openTrAuf(). openOrder() needs trauf to take the WebActivity started
     * from it.
     */
    MainActivity main;
    TrAufActivity trauf;

    /** CRM user: login, the automatic list refresh and CRMLF fill the orders. */
    void loginCrm()
    {
        saveUser("crm", "crm2024");
        main = launch();
        // Waits, running the main looper for up to 30 s, until loginSuccess is 3 and two
        // commission rows have com_registered=2.
        waitFor(() -> MainActivity.loginSuccess == 3 && count("select * from commission where com_registered=2") == 2);
    }

    /**
     * Runs the query on the app's open database and returns its row count. args bind the ?
     * placeholders in order.
     */
    static int count(String sql, String... args)
    {
        Cursor c = MainActivity.db.rawQuery(sql, args);
        int n = c.getCount();
        c.close();
        return n;
    }

    static String value(String sql, String... args)
    {
        Cursor c = MainActivity.db.rawQuery(sql, args);
        // Returns the first column of the first row, or null when the query finds no row.
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    static void touch(View view, int action, float x, float y)
    {
        // Down time and event time are both the current uptime, and the meta state is 0.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Swipe right to left on Main: TrAufActivity with the two orders. */
    ListView openTrAuf()
    {
        // The motion runs from x 600 to x 100 at the same y within 100 ms, a right-to-left move
        // across MainActivity.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 300, 0);
        MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 300, 0);
        main.dispatchTouchEvent(down);
        main.dispatchTouchEvent(up);
        trauf = next(main, TrAufActivity.class);
        // TrAufActivity fills its static listView asynchronously, so the test waits until an
        // adapter holds both orders.
        waitFor(() -> TrAufActivity.listView.getAdapter() != null && TrAufActivity.listView.getAdapter().getCount() == 2);
        return TrAufActivity.listView;
    }

    /** Tap the order's row in TrAufActivity: WebActivity with the checklist. */
    WebActivity openOrder(String idCom)
    {
        ListView list = openTrAuf();
        int pos = 0;
        // Linear search for the row whose ID_com equals the requested order id.
        while (!((C_trauf_list_adapter) list.getItemAtPosition(pos)).ID_com.equals(idCom))
            pos++;
        // The row view is built fresh from the adapter, and its property area is clicked as a tap
        // on that part of the row would.
        list.getAdapter().getView(pos, null, list).findViewById(R.id.layout_trauf_prop_list).performClick();
        return next(trauf, WebActivity.class);
    }

    static WebActivity.JSInterface bridge(WebActivity web)
    {
        // The bridge is the object WebActivity registered on its WebView under the name X1.
        // Calling its methods does what the page's scripts do through X1.
        return (WebActivity.JSInterface) shadowOf((WebView) web.findViewById(R.id.wws1_web_webview)).getJavascriptInterface("X1");
    }

    @Test
    public void bridgeValueLandsInCriterionAndElementAndOrderShowsChanged()
    {
        loginCrm();
        WebActivity web = openOrder("9001");
        // The checklist HTML arrives in the intent's body extra.
        assertTrue(web.getIntent().getStringExtra("body").contains("Bestandsregister aktuell?"));
        String tech = value("select ID_com_tech from commission where ID_com=?", "9001");

        // the page reports a radio group: both buttons of f1
        WebActivity.JSInterface x1 = bridge(web);
        // Each button of radio group f1 is reported as its own element (f1=1, f1=0) under the
        // shared criterion f1. The result is one criterion row and two element rows.
        x1.setData("f1=1", "f1", 4, "1", "1", "Bestandsregister aktuell? ja nein");
        x1.setData("f1=0", "f1", 4, "0", "0", "Bestandsregister aktuell? ja nein");
        assertEquals(1, count("select * from criterion where ID_com_tech=? and ID_crit='f1' and crit_text like 'Bestandsregister%'", tech));
        assertEquals("1", value("select el_val from element where ID_com_tech=? and ID_el='f1=1'", tech));
        assertEquals("0", value("select el_val from element where ID_com_tech=? and ID_el='f1=0'", tech));
        // a second answer updates the element instead of adding one
        x1.setData("f1=1", "f1", 4, "1", "0", "Bestandsregister aktuell? ja nein");
        assertEquals(2, count("select * from element where ID_com_tech=?", tech));
        assertEquals("0", value("select el_val from element where ID_com_tech=? and ID_el='f1=1'", tech));

        // back: TrAufActivity takes the state, stores it and shows the row as changed
        web.doFinish(null);
        TrAufActivity back = next(web, TrAufActivity.class);
        assertEquals("changed", value("select com_DT_file from commission where ID_com=?", "9001"));
        waitFor(() -> TrAufActivity.listView.getAdapter() != null && TrAufActivity.listView.getAdapter().getCount() == 2);
        ListView list = TrAufActivity.listView;
        // Only the edited order 9001 shows status_write 1; the other row stays at 0.
        for (int i = 0; i < 2; i++)
        {
            C_trauf_list_adapter row = (C_trauf_list_adapter) list.getItemAtPosition(i);
            assertEquals(row.ID_com.equals("9001") ? 1 : 0, (int) row.status_write);
        }
    }

    /** The note fetched from the server (option 33 = 2) fills TrAuf's own dialog after the overwrite question. */
    @Test
    public void traufNoteFromServerFillsTraufDialog()
    {
        loginCrm();
        MainActivity.handleMemVar(context, 1, 1, 33, "2", null);
        // A local note with a different text is stored first, so fetching the server's note raises
        // the overwrite question.
        MainActivity.db.execSQL("insert into note (ID_note_tech, ID_comp, note_DT, note_text, note_who) values (?,?,?,?,?)",
                new Object[]{"n1", "1001", "01.03.2024", "Tor klemmt", "crm"});
        ListView list = openTrAuf();
        int pos = 0;
        while (!((C_trauf_list_adapter) list.getItemAtPosition(pos)).IDMandant.equals("1001"))
            pos++;
        list.getAdapter().getView(pos, null, list).findViewById(R.id.wws1_trauf_list_image_note).performClick();
        // The note dialog is kept so it can be told apart from the question dialog that opens
        // after the server answers.
        AlertDialog d = TrAufActivity.alertDlg;
        waitFor(() -> ShadowDialog.getLatestDialog() != d);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's handler. That handler writes the server note into
        // TrAuf's dialog and into the note table.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CustomerListTest.noteText(d).getText().toString().endsWith("Notiz:\n\nBitte Rampe 2 benutzen, Hofhund ist angeleint."));
        assertTrue(d.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());
        assertEquals("Bitte Rampe 2 benutzen, Hofhund ist angeleint.", value("select note_text from note where ID_comp='1001'"));
    }

    /** The contact dialog opens for a row shown before the login turned out failed. */
    @Test
    public void contactDialogOpensAfterFailedLogin()
    {
        loginCrm();
        // CALL_PHONE is granted first, so the tap opens the dialog without a permission request.
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.CALL_PHONE);
        ListView list = openTrAuf();
        View phone = list.getAdapter().getView(0, null, list).findViewById(R.id.wws1_trauf_list_image_phone);
        // loginSuccess is set to -1 after the row view was built, as if the login had failed
        // later.
        MainActivity.loginSuccess = -1;
        phone.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Deleting a criterion's only element takes the criterion with it; deleting all notes takes a company's two. */
    @Test
    public void singleElementDeleteTakesItsCriterionAndNoteDeleteAllTakesEveryNote()
    {
        // A separate helper instance, used without login or any activity.
        C_DB_WWS1 helper = new C_DB_WWS1(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Criterion c1 with id f1 on order t1, with element e1 below it on the same order.
        db.execSQL("insert into criterion values ('c1','f1','f1','t1','Bestandsregister aktuell?',4,0,'','',0,'')");
        db.execSQL("insert into element values ('e1','f1=1','c1','t1',4,'','1',0,'','','')");
        // del_element_single returns 3 here. Because e1 was c1's only element, the criterion table
        // is empty afterwards.
        assertEquals(3, (int) helper.del_element_single(context, db, "e1"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "criterion"));

        // Two notes for company 1001 and one for company 1002.
        for (String[] n : new String[][]{{"n1", "1001"}, {"n2", "1001"}, {"n3", "1002"}})
            db.execSQL("insert into note (ID_note_tech, ID_comp, note_text) values (?,?,'Tor klemmt')", n);
        // Called with 5 and empty values, updt_note returns 3 and leaves no note of either
        // company.
        assertEquals(3, (int) helper.updt_note(context, 5, db, new ContentValues()));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "note"));
        helper.close();
    }

    @Test
    public void photoTakenForAPhotoElementLandsInPhotos() throws Exception
    {
        loginCrm();
        WebActivity web = openOrder("9001");
        // The page asks for a photo for element Foto_8_8_0. The camera intent shows up after the
        // looper idles.
        bridge(web).photo("Foto_8_8_0", "Foto Stall");
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // the camera writes its picture to the file the screen handed over
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's path starts with /files/; the rest is resolved under the external files
        // directory.
        File photo = new File(context.getExternalFilesDir(null), out.getPath().substring("/files/".length()));
        // The file name carries the suffix 8_8_0 of Foto_8_8_0, inside the 9001_QS folder of
        // company 1001.
        assertTrue(photo.getPath(), photo.getPath().contains("/1001/commissions/9001_QS/photos/8_8_0_"));
        // A few bytes are written so the file exists with content before the camera result
        // arrives.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        shadowOf(web).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(photo.exists());
        String tech = value("select ID_com_tech from commission where ID_com=?", "9001");
        // After RESULT_OK, the order gets exactly one kind-8 element with the id FotoCount_8_8_0.
        assertEquals(1, count("select * from element where ID_com_tech=? and el_kind=8 and ID_el='FotoCount_8_8_0'", tech));
    }

    @Test
    public void signatureSavedInSignActivityLandsInSigns()
    {
        loginCrm();
        WebActivity web = openOrder("9001");
        bridge(web).sign("Sign_7_16_0", "Unterschrift Betriebsleiter");
        SignActivity sign = next(web, SignActivity.class);
        // waitFor with an always-true condition idles the main looper once, so SignActivity gets
        // laid out before the pad is measured.
        waitFor(() -> true);

        C_CaptureSignatureView pad = sign.findViewById(R.id.wws1_sign__sign);
        assertTrue(pad.getWidth() > 0);
        // A stroke from near the top-left corner, through the middle, to near the bottom-right
        // corner. Afterwards the pad shows its verified border.
        touch(pad, MotionEvent.ACTION_DOWN, 5, 5);
        touch(pad, MotionEvent.ACTION_MOVE, pad.getWidth() / 2f, pad.getHeight() / 2f);
        touch(pad, MotionEvent.ACTION_UP, pad.getWidth() - 5, pad.getHeight() - 5);
        assertEquals(View.VISIBLE, sign.findViewById(R.id.wws1_sign__sign_border_verified).getVisibility());
        ((CheckBox) sign.findViewById(R.id.wws1_sign__check_agree)).setChecked(true);
        // With agreement checked, saving gives the element el_values 1| and writes one non-empty
        // jpg named 7_16_0_… into the signs folder.
        sign.doSave(null);

        String tech = value("select ID_com_tech from commission where ID_com=?", "9001");
        assertEquals("1|", value("select el_values from element where ID_com_tech=? and el_kind=9 and ID_el='Sign_7_16_0'", tech));
        // The path parts come from MainActivity's constants, with company 1001 and order folder
        // 9001_QS.
        File[] signs = new File(MainActivity.PATH_MANDANT + "1001" + MainActivity.PATH_SUB_COMMISSIONS + "9001_QS"
                + MainActivity.PATH_SUB_SIGNS).listFiles((d, n) -> n.startsWith("7_16_0_") && n.endsWith(".jpg"));
        assertEquals(1, signs.length);
        assertTrue(signs[0].length() > 0);
    }

    /** A signature that cannot be written is reported, not lost silently. */
    @Test
    public void signatureThatCannotBeWrittenIsReported() throws Exception
    {
        loginCrm();
        WebActivity web = openOrder("9001");
        // a file stands where the order's signs folder belongs, so the signature cannot be written
        File signs = new File(MainActivity.PATH_MANDANT + "1001" + MainActivity.PATH_SUB_COMMISSIONS + "9001_QS" + MainActivity.PATH_SUB_SIGNS);
        signs.getParentFile().mkdirs();
        // createNewFile succeeds only if nothing exists at that path yet. The plain file then sits
        // where the signs folder would have to be created.
        assertTrue(signs.createNewFile());
        bridge(web).sign("Sign_7_16_0", "Unterschrift Betriebsleiter");
        SignActivity sign = next(web, SignActivity.class);
        waitFor(() -> true);

        C_CaptureSignatureView pad = sign.findViewById(R.id.wws1_sign__sign);
        touch(pad, MotionEvent.ACTION_DOWN, 5, 5);
        // Only down and up, with no move event in between.
        touch(pad, MotionEvent.ACTION_UP, pad.getWidth() - 5, pad.getHeight() - 5);
        sign.doSave(null);
        // The latest toast must begin with the library's general error title.
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast != null && toast.startsWith(sign.getString(R.string.lib_general_message_title_error)));
    }

    /**
     * Writes a 20x10 JPEG at quality 90 into the given subfolder of order 9001 of company 1001,
     * creating the folders as needed.
     */
    static void jpeg(String folder, String name) throws Exception
    {
        File dir = new File(MainActivity.PATH_MANDANT + "1001" + MainActivity.PATH_SUB_COMMISSIONS + "9001_QS" + folder);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name)))
        {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The upload sends the order's own photo, signature and agreement, whichever customer was tapped last. */
    @Test
    @Config(shadows = MapActivityTest.RecordingWebView.class)
    public void listRefreshUploadsOnlyOlderChangedOrdersThroughTheBridge() throws Exception
    {
        loginCrm();
        // Only 9001 is marked changed, so the page must contain 9001 and not 9002.
        MainActivity.db.execSQL("update commission set com_DT_file='changed' where ID_com='9001'");
        String tech = value("select ID_com_tech from commission where ID_com=?", "9001");
        // Signature element s1, kind 9, with agreement value 1| on the order.
        MainActivity.db.execSQL("insert into element values ('s1','Sign_7_16_0','c1',?,9,'Sign','',0,'1|','','')", new Object[]{tech});
        jpeg(MainActivity.PATH_SUB_PHOTOS, "8_8_0_1.jpg");
        jpeg(MainActivity.PATH_SUB_SIGNS, "7_16_0_1.jpg");
        // The last tapped customer is set to company 1002, while the expected upload names still
        // carry the order's own company 1001.
        MainActivity.listMandantID = "1002";
        WebView hidden = main.findViewById(R.id.wws1_web_webview_upload);
        ShadowWebView shadow = shadowOf(hidden);

        // saveMainList(null) starts the refresh, which loads the upload page into the upload
        // WebView with a base URL.
        main.saveMainList(null);
        waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null);
        String page = shadow.getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Auftrag 9001") && page.contains("name=idauftr value=9001"));
        assertFalse(page.contains("Auftrag 9002"));

        // the page, once loaded, calls back through X1 and is told to upload
        shadow.getWebViewClient().onPageFinished(hidden, "file:///android_asset/WWS1_checklist/crm.html");
        assertEquals("javascript: actualizeHTML();", shadow.getLastLoadedUrl());
        MainActivity.JSInterface x1 = (MainActivity.JSInterface) shadow.getJavascriptInterface("X1");
        // The list is cleared so the check below sees only calls made after actualizeHTML.
        MapActivityTest.RecordingWebView.urls.clear();
        x1.actualizeHTML();
        // The upload is underway once do_upload() is the last URL loaded. The appended names
        // combine company 1001, order 9001 and the element suffixes.
        waitFor(() -> "javascript: do_upload();".equals(shadow.getLastLoadedUrl()));
        String calls = String.join("\n", MapActivityTest.RecordingWebView.urls);
        assertTrue(calls, calls.contains("do_upload_append('foto_1001_9001_8_8_0'")
                && calls.contains("do_upload_append('sign_1001_9001_7_16_0'") && calls.contains("do_upload_agreed('signagreed_1001_9001_7_16_0'"));
    }
}
