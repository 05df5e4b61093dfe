package de.miritec.wws1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.miritec.wws1.db.C_DB_WWS1;

/** Start and customer list, refresh, reference data, leaving; the login rules they rest on. */
public class MainActivityTest extends AppTest
{
    static long count(String table, String where, String... args)
    {
        return DatabaseUtils.queryNumEntries(MainActivity.db, table, where, args);
    }

    static void waitForList(MainActivity main)
    {
        ListView list = main.findViewById(R.id.wws1_main_list);
        waitFor(() -> MainActivity.dbActualizeDone == 1 && MainActivity.isProceedMANDL == 0 && list.getAdapter() != null
                && list.getAdapter().getCount() > 0);
    }

    static List<String> names(MainActivity main)
    {
        ListView list = main.findViewById(R.id.wws1_main_list);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            l.add(((C_mandant_list_adapter) list.getAdapter().getItem(i)).mandant_name);
        return l;
    }

    /** Saved login, empty client table: Ident, then MANDL and ANSPR by themselves, list drawn. */
    @Test
    public void startLogsInAndLoadsCustomerList()
    {
        saveUser("mueller", "geheim1");
        MainActivity main = launch();
        waitForList(main);
        assertEquals(2, MainActivity.loginSuccess);
        assertEquals(5, count("client", null));
        assertEquals(5, count("client_prop", "cp_category=0"));
        assertTrue(names(main).contains("Viehhandel Kruse"));
        assertFalse(MainActivity.handleMemVar(context, 0, 1, 11, null, "").isEmpty());
    }

    /** List is current (no automatic refresh); the DB button replaces the stored clients with the server's. */
    @Test
    public void dbButtonRefreshesCustomersAndContacts()
    {
        saveUser("mueller", "geheim1");
        MainActivity main = launch();
        waitForList(main);
        MainActivity.db.execSQL("delete from client_prop");
        MainActivity.db.execSQL("update client set c_name_company='alt' where IDCompany='1004'");
        MainActivity.dbActualizeDone = 0;
        main.findViewById(R.id.wws1_main_db).performClick();
        waitForList(main);
        assertEquals(5, count("client_prop", "cp_category=0"));
        assertEquals(0, count("client", "c_name_company='alt'"));
        assertTrue(names(main).contains("Viehhandel Kruse"));
    }

    /** After login TGLIS, PREIS, STATU and VERZC fill animal_group, list kinds 4/5 and memvar21. */
    @Test
    public void loginLoadsStatusAndReferenceData()
    {
        saveUser("mueller", "geheim1");
        launch();
        waitFor(() -> count("list", "list_kind=5") == 3 && count("animal_group", null) == 5
                && count("list", "list_kind=4 and IDCompany='GENERAL_PREIS'") == 1);
        assertEquals("1111001|1|1|1|1", MainActivity.handleMemVar(context, 0, 1, 21, null, ""));
    }

    /** A CRM user (state 3) gets status and checklists, but no TGLIS/PREIS are sent. */
    @Test
    public void crmUserGetsNoGroupsOrPrices()
    {
        saveUser("crm", "crm2024");
        MainActivity main = launch();
        waitForList(main);
        waitFor(() -> count("list", "list_kind=5") == 3);
        assertEquals(3, MainActivity.loginSuccess);
        assertEquals("0001000|0|0|1|1", MainActivity.handleMemVar(context, 0, 1, 21, null, ""));
        assertEquals(0, count("animal_group", null));
        assertEquals(0, count("list", "list_kind=4"));
    }

    /** The new-customer button asks, A_CRM makes the order, CRMLM stores it and its checklist opens. */
    @Test
    public void newCustomerButtonCreatesOrderAndOpensItsChecklist()
    {
        saveUser("mueller", "geheim1");
        MainActivity main = launch();
        waitForList(main);
        View button = main.findViewById(R.id.main_newcust);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WebActivity checklist = MenuActivityTest.next(main, WebActivity.class);
        Intent web = checklist.getIntent();
        String id = web.getStringExtra("ID_com");
        assertEquals(1, count("commission", "ID_com=? and ID_comp='1009' and com_CheckTyp='B' and com_HTML like '%Ansprechpartner erfasst?%'", id));
        assertEquals("Neukunde", web.getStringExtra("HeaderText"));
        assertEquals("", web.getStringExtra("ID_com_tech"));
        assertTrue(web.getStringExtra("body").contains("Ansprechpartner erfasst?"));

        // an answer lands under the order (WebActivity found its ID_com_tech), going back marks it changed
        ChecklistTest.bridge(checklist).setData("f3=1", "f3", 4, "1", "1", "Ansprechpartner erfasst? ja nein");
        assertEquals(1, count("element", "el_val='1' and ID_com_tech=(select ID_com_tech from commission where ID_com=?)", id));
        checklist.doFinish(null);
        assertEquals(1, count("commission", "ID_com=? and com_DT_file='changed'", id));
        mainController.pause().stop().destroy();   // its list must not lay out against the next test's static listView
    }

    /** At the start an order whose com_DT does not parse is aged by com_DT_Lastupdt: kept inside 760 days, deleted outside. */
    @Test
    public void startDeletesOrdersOlderThan760DaysByLastUpdate()
    {
        SQLiteDatabase db = new C_DB_WWS1(context).getWritableDatabase();
        for (int days : new int[] {755, 765})
        {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -days);
            db.execSQL("insert into commission (ID_com, ID_comp, com_CheckTyp, com_DT, com_DT_Lastupdt) values (?,?,?,?,?)",
                    new Object[] {String.valueOf(days), "1001", "QS", "", String.format("%tY_%<tm_%<td", c)});
        }
        db.close();
        launch();
        waitFor(() -> count("commission", "ID_com='765'") == 0);
        assertEquals(1, count("commission", "ID_com='755'"));
    }

    /** A CRMLF answer of fewer than three lines changes nothing, and the ready broadcast still comes. */
    @Test
    public void shortCrmlfAnswerStillEndsReady()
    {
        saveUser("mueller", "geheim1");
        waitForList(launch());
        boolean[] ready = {false};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context c, Intent i) { ready[0] = true; }
        }, new IntentFilter("streamEvent_CRMLF_ready"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(answer("1", "Fehler").setAction("streamEvent_CRMLF").putExtra("0", "1001"));
        waitFor(() -> ready[0]);
    }

    /** Refresh for a CRM user: changed older orders go up one by one, the next once the page answered the one before. */
    @Test
    public void refreshUploadsChangedOrdersOneAfterAnother()
    {
        saveUser("crm", "crm2024");
        MainActivity main = launch();
        waitFor(() -> MainActivity.loginSuccess == 3 && count("commission", "com_registered=2") == 2);
        MainActivity.db.execSQL("update commission set com_DT_file='changed'");
        ShadowWebView upload = shadowOf((WebView) main.findViewById(R.id.wws1_web_webview_upload));
        main.saveMainList(null);
        waitFor(() -> upload.getLastLoadDataWithBaseURL() != null);
        String first = upload.getLastLoadDataWithBaseURL().data;
        ((MainActivity.JSInterface) upload.getJavascriptInterface("X1")).uploadResponse("gespeichert");
        shadowOf(Looper.getMainLooper()).idle();
        String second = upload.getLastLoadDataWithBaseURL().data;
        assertTrue(first.contains("Auftrag 9001") ? second.contains("Auftrag 9002") : second.contains("Auftrag 9001"));
    }

    /** Without the app's metadata the start shows the configuration error instead of crashing. */
    @Test
    public void missingMetadataShowsConfigError()
    {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = null;
        MainActivity.customer = null;   // as in a new process
        MainActivity main = launch();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.lib_general_config_error), shadowOf(error).getMessage().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    /** Back once only warns, a second back within 3.5 s finishes; after 3.5 s the first press is forgotten. */
    @Test
    public void backTwiceLeavesTheApp()
    {
        MainActivity main = launch();
        main.findViewById(R.id.main_return).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Ident answer: first character 1..4 is the state (memvar6), anything else -1 and memvar6 "0". */
    @Test
    public void loginStateFromIdentAnswer()
    {
        MainActivity.C_LoginReceiver receiver = new MainActivity.C_LoginReceiver();
        for (String state : new String[] {"1", "2", "3", "4"})
        {
            receiver.onReceive(context, answer("1", state + "_mueller_Hans"));
            assertEquals(Integer.parseInt(state), MainActivity.loginSuccess);
            assertEquals(state, MainActivity.handleMemVar(context, 0, 1, 6, null, ""));
        }
        receiver.onReceive(context, answer("1", "0_Benutzer oder Passwort falsch"));
        assertEquals(-1, MainActivity.loginSuccess);
        assertEquals("0", MainActivity.handleMemVar(context, 0, 1, 6, null, ""));

        // field 12 without a new-customer checklist (empty last part): stored, and the button hides
        MainActivity.newCustButtonVisible = true;
        receiver.onReceive(context, answer("1", "2_mueller_Hans_d_t_5_1_0170_Org_0441_info@x_1111001_mueller|web|info@x|1009|"));
        assertEquals("1009", MainActivity.handleMemVar(context, 0, 1, 30, null, ""));
        assertFalse(MainActivity.newCustButtonVisible);
    }

    /** No answer: offline the stored state of memvar6 is reused, online the login fails. */
    @Test
    public void offlineReusesStoredLoginState()
    {
        MainActivity.C_LoginReceiver receiver = new MainActivity.C_LoginReceiver();
        MainActivity.handleMemVar(context, 1, 1, 6, "3", null);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        receiver.onReceive(context, answer("0", ""));
        assertEquals(3, MainActivity.loginSuccess);
        assertEquals("3", MainActivity.handleMemVar(context, 0, 1, 6, null, ""));

        shadowOf(cm).setActiveNetworkInfo(online);
        receiver.onReceive(context, answer("0", ""));
        assertEquals(-1, MainActivity.loginSuccess);
        assertEquals("0", MainActivity.handleMemVar(context, 0, 1, 6, null, ""));
    }

    /** Requests are answered locally with result 0 when logged out (mode > 1), for mode -1, and without credentials. */
    @Test
    public void requestsRefusedLocally()
    {
        List<String> results = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context c, Intent i)
            {
                results.add(i.getStringExtra("result") + "/" + i.getStringExtra("stream"));
            }
        }, new IntentFilter("tA_event"));
        saveUser("mueller", "geheim1");
        MainActivity.loginSuccess = 0;
        MainActivity.startLogin(context, 2, "tA_event", null, null, null, null);
        MainActivity.loginSuccess = 2;
        MainActivity.startLogin(context, -1, "tA_event", null, null, null, null);
        MainActivity.handleMemVar(context, 1, 1, 5, "", null);
        MainActivity.startLogin(context, 1, "tA_event", null, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("0/", "0/", "0/"), results);
    }

    static Intent answer(String result, String stream)
    {
        return new Intent("streamEvent").putExtra("result", result).putExtra("stream", stream);
    }
}
