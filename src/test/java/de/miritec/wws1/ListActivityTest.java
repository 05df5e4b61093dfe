package de.miritec.wws1;

import static de.miritec.wws1.MenuActivityTest.login;
import static de.miritec.wws1.MenuActivityTest.next;
import static de.miritec.wws1.MenuActivityTest.openCustomer;
import static de.miritec.wws1.MenuActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Animals list, transport orders list and delete (ListActivity). */
@Config(shadows = ListActivityTest.PageWebView.class)
public class ListActivityTest extends AppTest
{
    /** Keeps every URL and script the app hands to a WebView (Robolectric's runs no JavaScript). */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView
    {
        final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url)
        {
            scripts.add(url);
            super.loadUrl(url);
        }
    }

    /** The table page has loaded: its client runs what the app does then. */
    static void pageFinished(WebView web)
    {
        ShadowWebView s = Shadow.extract(web);
        s.getWebViewClient().onPageFinished(web, s.getLastLoadedUrl());
    }

    static List<String> scripts(WebView web)
    {
        return ((PageWebView) Shadow.extract(web)).scripts;
    }

    /** Waits for a script after the first "from" ones that fills the page's mainTable and returns it. */
    static String waitForTable(WebView web, int from)
    {
        List<String> scripts = scripts(web);
        waitFor(() -> scripts.subList(from, scripts.size()).stream().anyMatch(s -> s.contains("'mainTable'")));
        return scripts.subList(from, scripts.size()).stream().filter(s -> s.contains("'mainTable'")).findFirst().get();
    }

    @Test
    public void animalsRowListsTheCustomersAnimals()
    {
        MenuActivity menu = openCustomer(login(this, "mueller", "geheim1"), "1003");
        tapRow(menu, 3);
        ListActivity list = next(menu, ListActivity.class);
        assertEquals(101, list.getIntent().getIntExtra("AnimalKind", -1));

        pageFinished(list.mWebView);
        String table = waitForTable(list.mWebView, 0);
        assertTrue(table.contains("<th>Ohrmarke</th>"));
        assertTrue(table.contains("<td>DE 03 123 45674</td><td>Emma</td>"));
        assertEquals(1, DatabaseUtils.queryNumEntries(MainActivity.db, "list", "IDCompany='1003' and list_kind=3"));
    }

    @Test
    public void deletedTransportOrderIsRemovedOnTheServer()
    {
        MenuActivity menu = openCustomer(login(this, "mueller", "geheim1"), "1001");
        tapRow(menu, 1);
        QuickRepActivity quick = next(menu, QuickRepActivity.class);
        quick.doTransport(null);
        ListActivity list = next(quick, ListActivity.class);
        pageFinished(list.mWebView);
        String table = waitForTable(list.mWebView, 0);
        assertTrue(table.contains("<td>7001</td>") && table.contains("<td>7002</td>"));

        // the page's table hands the marked row's id to the bridge, as its JS would
        list.doDeleteTA(null);
        list.new JsInterface(list).onData("7001");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> scripts(list.mWebView).contains("javascript:delRow();"));

        // DELTR reached the server: the refreshed list no longer holds the order
        int from = scripts(list.mWebView).size();
        list.doActualize(null);
        String after = waitForTable(list.mWebView, from);
        assertFalse(after.contains("<td>7001</td>"));
        assertTrue(after.contains("<td>7002</td>"));
    }
}
