/*
 * Robolectric tests for the paged cattle reports of customer 1003, opened from menu row 2 with
 * AnimalKind 1. The shadow WebView runs no JavaScript, so each test calls pageFinished to start
 * what the app does once its page has loaded. It then reads the table-filling script from the URLs
 * that ListActivityTest.PageWebView records. A recorded list size taken before an action makes the
 * next wait skip tables shown earlier. The prev/next images are static fields of ListNaviActivity
 * and are polled, since they change only after an answer is handled.
 */
package de.miritec.wws1;

import static de.miritec.wws1.ListActivityTest.pageFinished;
import static de.miritec.wws1.ListActivityTest.scripts;
import static de.miritec.wws1.ListActivityTest.waitForTable;
import static de.miritec.wws1.MenuActivityTest.login;
import static de.miritec.wws1.MenuActivityTest.next;
import static de.miritec.wws1.MenuActivityTest.openCustomer;
import static de.miritec.wws1.MenuActivityTest.tapRow;
import static de.miritec.wws1.QuickRepActivityTest.serverRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Cattle reports, paged (ListNaviActivity AnimalKind 1), and their online/offline switch. */
@Config(shadows = ListActivityTest.PageWebView.class)
public class ListNaviActivityTest extends AppTest
{
    private ListNaviActivity openCattle()
    {
        MenuActivity menu = openCustomer(login(this, "mueller", "geheim1"), "1003");
        tapRow(menu, 2);
        ListNaviActivity navi = next(menu, ListNaviActivity.class);
        // AnimalKind 1 selects cattle reports; the other tests rely on it for rep_kind=1 rows.
        assertEquals(1, navi.getIntent().getIntExtra("AnimalKind", -1));
        return navi;
    }

    @Test
    public void newestCattleReportShownAndPrevPageLoadsOlderOne()
    {
        ListNaviActivity navi = openCattle();
        pageFinished(navi.mWebView);
        // ID_LR, INFID for 5202 and 5201: the newest is shown, only "prev" leads on
        String table = waitForTable(navi.mWebView, 0);
        assertTrue(table.contains("<td>Emma</td><td>38,2</td>"));
        // Prev becomes enabled only once the answer is processed, hence the wait; next stays
        // disabled because this is the newest report.
        waitFor(() -> ListNaviActivity.imagePrev.isEnabled());
        assertFalse(ListNaviActivity.imageNext.isEnabled());
        // Both reports, 5201 and 5202, are stored, which is what lets later paging work from the
        // database.
        assertEquals(2, DatabaseUtils.queryNumEntries(MainActivity.db, "report", "IDCompany='1003' and rep_kind=1"));

        // Only scripts after this index count, so the Emma table already shown is not matched
        // again.
        int from = scripts(navi.mWebView).size();
        navi.doPrev(null);
        table = waitForTable(navi.mWebView, from);
        assertTrue(table.contains("<td>Dora</td><td>35,0</td>"));
        assertFalse(table.contains("Emma"));
        waitFor(() -> ListNaviActivity.imageNext.isEnabled());
        // On the oldest report the buttons swap: next enabled, prev disabled.
        assertFalse(ListNaviActivity.imagePrev.isEnabled());

        // refreshing the page fetches the shown report again and shows it, not the newest
        int before = scripts(navi.mWebView).size();
        onScreen(navi.findViewById(R.id.wws1_list_navi__actualize)).performClick();
        // the WebView reports a finished page only where a page was loaded again
        if (scripts(navi.mWebView).subList(before, scripts(navi.mWebView).size()).stream().anyMatch(s -> s.startsWith("file:")))
            pageFinished(navi.mWebView);
        // Starting at "before" forces a table produced by the refresh, which must still be Dora's
        // and not the newest.
        table = waitForTable(navi.mWebView, before);
        assertTrue(table.contains("<td>Dora</td>") && !table.contains("Emma"));
        waitFor(() -> ListNaviActivity.imageNext.isEnabled());
    }

    @Test
    public void reportsOfTwoCowsAreTooShortToKeepAndShowNoData() throws Exception
    {
        // a herd of two cows: every report answer is too short to be kept, the screen tells there is no data
        serverRows(server, "values").removeIf(k -> k[1].equals("Dora") || k[1].equals("Emma"));
        // With Dora and Emma removed from the server's values rows, the two-cow herd gives report
        // answers too short to keep.
        ListNaviActivity navi = openCattle();
        pageFinished(navi.mWebView);
        String noData = navi.getString(R.string.wws1_list__html_header__no_data);
        waitFor(() -> scripts(navi.mWebView).stream().anyMatch(s -> s.contains(noData)));
        // Nothing is stored, so the screen has no report to fall back on.
        assertEquals(0, DatabaseUtils.queryNumEntries(MainActivity.db, "report", "IDCompany='1003' and rep_kind=1"));
    }

    @Test
    public void failedRecordDownloadWhilePagingShowsStoredNeighbour()
    {
        ListNaviActivity navi = openCattle();
        pageFinished(navi.mWebView);
        waitForTable(navi.mWebView, 0);
        waitFor(() -> ListNaviActivity.imagePrev.isEnabled());

        // the connection breaks after the first answer to "prev": the records are not fetched
        int from = scripts(navi.mWebView).size();
        navi.doPrev(null);
        // After the first answer to prev, the server address points at a dead path, so fetching
        // the records fails. Dora's report is still shown from the copy stored at the first load.
        System.setProperty("wws1.server", "http://127.0.0.1:" + server.getPort() + "/gone");
        assertTrue(waitForTable(navi.mWebView, from).contains("<td>Dora</td>"));
        waitFor(() -> ListNaviActivity.imageNext.isEnabled());
    }

    @Test
    public void offlineSwitchShowsOnlyStoredReports()
    {
        ListNaviActivity navi = openCattle();
        // Switching offline shows the disabled icon; no request is then sent for the page.
        onScreen(navi.findViewById(R.id.wws_list_navi_online_click)).performClick();
        assertEquals(View.VISIBLE, navi.findViewById(R.id.wws_list_navi_online_click_disabled).getVisibility());

        // no request: nothing stored yet, so the header tells there is no data
        pageFinished(navi.mWebView);
        String noData = navi.getString(R.string.wws1_list__html_header__no_data);
        waitFor(() -> scripts(navi.mWebView).stream().anyMatch(s -> s.contains(noData)));
        assertEquals(0, DatabaseUtils.queryNumEntries(MainActivity.db, "report", "IDCompany='1003' and rep_kind=1"));
        // Without stored reports there is no older page to reach.
        assertFalse(ListNaviActivity.imagePrev.isEnabled());

        onScreen(navi.findViewById(R.id.wws_list_navi_online_click_disabled)).performClick();
        assertEquals(View.VISIBLE, navi.findViewById(R.id.wws_list_navi_online_click).getVisibility());
        int from = scripts(navi.mWebView).size();
        // Back online, a finished page triggers the request again and Emma's newest report
        // appears.
        pageFinished(navi.mWebView);
        assertTrue(waitForTable(navi.mWebView, from).contains("<td>Emma</td>"));
    }
}
