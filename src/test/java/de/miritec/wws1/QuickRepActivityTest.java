package de.miritec.wws1;

import static de.miritec.wws1.MenuActivityTest.login;
import static de.miritec.wws1.MenuActivityTest.next;
import static de.miritec.wws1.MenuActivityTest.openCustomer;
import static de.miritec.wws1.MenuActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import wwsserver.WwsServer;

/** Pig quick reports, paged, with PDF; the single-animal list of a report; the online/offline switch. */
@Config(shadows = ListActivityTest.PageWebView.class)
public class QuickRepActivityTest extends AppTest
{
    /** Opens the customer's quick reports from the menu and waits for the first pages. */
    private QuickRepActivity openQuickRep(String id)
    {
        MenuActivity menu = openCustomer(login(this, "mueller", "geheim1"), id);
        tapRow(menu, 1);
        QuickRepActivity quick = next(menu, QuickRepActivity.class);
        waitFor(() -> quick.aBitmapID != null && QuickRepActivity.imagePrev.isEnabled());
        return quick;
    }

    /** A table of the server replacement as read from its data file, changed in place by a test. */
    @SuppressWarnings("unchecked")
    static List<String[]> serverRows(WwsServer server, String table) throws Exception
    {
        Field tab = WwsServer.class.getDeclaredField("tab");
        tab.setAccessible(true);
        return ((Map<String, List<String[]>>) tab.get(server)).get(table);
    }

    private static long reports(String id)
    {
        return DatabaseUtils.queryNumEntries(MainActivity.db, "report", "IDReport=? and rep_kind=0", new String[]{id});
    }

    @Test
    public void firstLoadShowsNewestPagesTurningBackLoadsOlderAndPdfDownloads()
    {
        QuickRepActivity quick = openQuickRep("1001");
        // ID_LS, NEXTS and INFID per report: the three newest, oldest first, the newest shown
        assertEquals(Arrays.asList(5102, 5103, 5104), Arrays.asList(quick.aBitmapID));
        assertEquals(2, (int) quick.globalIndex);
        assertEquals(0, reports("5101"));

        // turning back runs C_SingleV's "prev" path: NEXTS from 5103, INFID for the unknown 5101
        quick.doCurlPrev(null);
        waitFor(() -> quick.aBitmapID.length == 4 && QuickRepActivity.imagePrev.isEnabled());
        assertEquals(Arrays.asList(5101, 5102, 5103, 5104), Arrays.asList(quick.aBitmapID));
        assertEquals(5103, (int) quick.aBitmapID[quick.globalIndex]);
        assertEquals(1, reports("5101"));

        // PDF of the shown report: DownLoad_S into the report's folder
        File pdf = new File(MainActivity.PATH_MANDANT + "1001" + MainActivity.PATH_SUB_REPORTS + "5103_S" + MainActivity.PATH_SUB_PDF, "5103_S.pdf");
        assertTrue(QuickRepActivity.imagePDF.isEnabled());
        quick.doPDF(0);
        waitFor(pdf::exists);

        // refresh page: the shown report is fetched again, the paging waits for it
        onScreen(quick.findViewById(R.id.wws1_quickrep__actualize_page)).performClick();
        assertEquals(quick.getString(R.string.wws1_quick_rep_actualize_page_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(QuickRepActivity.imagePrev.isEnabled());
        waitFor(() -> QuickRepActivity.imagePrev.isEnabled());
    }

    @Test
    public void gradeWithSpacesIsStoredAndUnreadableLinesLeaveThePageUsable() throws Exception
    {
        // the newest report grades a line " 5 ", spaces around the digit
        serverRows(server, "values").add(new String[]{"5104", "Tiergesundheit", " 5 "});
        QuickRepActivity quick = openQuickRep("1001");
        assertEquals(1, DatabaseUtils.queryNumEntries(MainActivity.db, "report_value", "IDReport='5104' and rep_v_text='Tiergesundheit' and rep_v_opin=5"));

        // a number too long for a grade stops writing a report: turning back and refreshing still end usable
        serverRows(server, "values").add(new String[]{"5101", "VVVO-Nr.", "276031234567890"});
        serverRows(server, "values").add(new String[]{"5103", "VVVO-Nr.", "276031234567890"});
        quick.doCurlPrev(null);
        waitFor(() -> quick.globalIndex == 1 && QuickRepActivity.imagePrev.isEnabled());
        onScreen(quick.findViewById(R.id.wws1_quickrep__actualize_page)).performClick();
        assertFalse(QuickRepActivity.imagePrev.isEnabled());
        waitFor(() -> QuickRepActivity.imagePrev.isEnabled());
    }

    @Test
    public void singlePigButtonOpensAnimalListOfShownReport()
    {
        QuickRepActivity quick = openQuickRep("1001");
        quick.doCurlPrev(null);
        waitFor(() -> quick.aBitmapID.length == 4 && QuickRepActivity.imagePrev.isEnabled());

        quick.doSinglePig(null);
        ListActivity list = next(quick, ListActivity.class);
        assertEquals(100, list.getIntent().getIntExtra("AnimalKind", -1));
        assertEquals("5103", list.getIntent().getStringExtra("IDReport"));
        assertTrue(list.getIntent().getStringExtra("HTMLHeader").contains("11.03.2024"));

        // ETL_S for the report, stored as list kind 2 and handed to the page as table rows
        ListActivityTest.pageFinished(list.mWebView);
        String table = ListActivityTest.waitForTable(list.mWebView, 0);
        assertTrue(table.contains("<td>DE 0301 0001</td>"));
        assertFalse(table.contains("DE 0301 0101"));
        assertEquals(1, DatabaseUtils.queryNumEntries(MainActivity.db, "list", "IDReport='5103' and list_kind=2"));
    }

    @Test
    public void offlineSwitchKeepsPagingLocalAndIndicatorFollowsConnectivity()
    {
        QuickRepActivity quick = openQuickRep("1001");
        View online = quick.findViewById(R.id.wws_quickrep_online_click), onlineOff = quick.findViewById(R.id.wws_quickrep_online_click_disabled);
        assertEquals(View.VISIBLE, online.getVisibility());

        onScreen(online).performClick();
        assertEquals("1", MainActivity.handleMemVar(context, 0, 1, 22, null, ""));
        assertEquals(View.VISIBLE, onlineOff.getVisibility());
        assertEquals(View.GONE, online.getVisibility());

        // turning back now sends nothing: the pages stay those stored, 5101 is not fetched
        quick.doCurlPrev(null);
        waitFor(() -> QuickRepActivity.imagePrev.isEnabled() && quick.globalIndex == 1);
        assertEquals(Arrays.asList(5102, 5103, 5104), Arrays.asList(quick.aBitmapID));
        assertEquals(0, reports("5101"));

        // losing the network: the system broadcast reaches the screen as bc_NetworkStatusChanged
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> quick.findViewById(R.id.wws_quickrep_offline_click_disabled).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, onlineOff.getVisibility());
    }
}
