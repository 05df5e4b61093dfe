/*
 * Drives the app from the main list through a database refresh into the map screen, and checks
 * what the map page is sent, the located-customers toast, the route to a customer, the way back to
 * Main and the note fetched for a company chosen from a two-pin tap. RecordingWebView collects
 * every URL loaded into a WebView in one static list shared by the whole class, so the test clears
 * it itself before the page-finished callback and reads the pins from it afterwards. Pin taps are
 * simulated by calling the page's "X1" JavaScript interface with customer IDs, and each following
 * step waits for a new dialog before tapping in it.
 */
package de.miritec.wws1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/** Customers on the map (MapActivity). */
@Config(shadows = MapActivityTest.RecordingWebView.class)
public class MapActivityTest extends AppTest
{
    /** Keeps every URL the page is given (ShadowWebView keeps only the last). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView
    {
        /**
         * Static, so it holds URLs from every WebView and every test until cleared; the test
         * empties it right before the pins are sent.
         */
        static final List<String> urls = new ArrayList<>();

        /**
         * Records first and then delegates, so getLastLoadedUrl on the shadow still reports the
         * newest URL.
         */
        @Implementation
        @Override
        protected void loadUrl(String url)
        {
            urls.add(url);
            super.loadUrl(url);
        }
    }

    /** The customer of Main's list with that name. */
    static C_mandant_list_adapter customer(ListView list, String name)
    {
        // Linear scan by adapter index; with duplicate names the first row wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((C_mandant_list_adapter) list.getAdapter().getItem(i)).mandant_name.equals(name))
                return (C_mandant_list_adapter) list.getAdapter().getItem(i);
        // Fails the test with the name rather than returning null, so a missing row is reported
        // where it is looked up.
        throw new AssertionError("no customer " + name);
    }

    @Test
    public void locatedCustomersArePinnedCountedAndOpenTheirMenu()
    {
        // Credentials and options are stored before launch so the first start already sees them.
        saveUser("mueller", "geheim1");
        MainActivity.handleMemVar(context, 1, 1, 20, "1", null);   // alle Betriebe
        MainActivity.handleMemVar(context, 1, 1, 26, "1", null);   // Hinweis zur Abdeckung an
        MainActivity main = launch();
        ListView list = main.findViewById(R.id.wws1_main_list);
        MainActivityTest.waitForList(main);
        main.findViewById(R.id.wws1_main_db).performClick();
        // Six rows are needed because the toast's percentage is taken over all entries: 2 located
        // of 6 gives 33.
        waitFor(() -> MainActivity.dbActualizeDone == 1 && MainActivity.isProceedMANDL == 0 && list.getAdapter() != null
                && list.getAdapter().getCount() == 6);

        // Permission and GPS provider are set before the map button is tapped, so the started map
        // screen finds location available.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = context.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main.findViewById(R.id.wws1_main_map).performClick();
        // Robolectric only records the start, so the map activity is built from the recorded
        // intent; taking it also clears it for later checks.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class, intent).setup();
        MapActivity map = c.get();
        WebView web = map.findViewById(R.id.wws1_map_webview);
        // Only the page itself is loaded at this point; the pins follow once the page reports it
        // has finished.
        assertEquals("file:///android_asset/WWS1_map_cluster/customer.htm", shadowOf(web).getLastLoadedUrl());

        // Cleared so that only the URLs sent in answer to the finished page are inspected.
        RecordingWebView.urls.clear();
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());   // die Seite ist geladen

        // nur Hof Meyer und Schulte Agrar haben Koordinaten
        String pins = String.join("\n", RecordingWebView.urls);
        assertTrue(pins, pins.contains("\"Hof Meyer\",52.845,8.041,"));
        assertTrue(pins, pins.contains("\"Schulte Agrar\",52.727,8.286,"));
        // Splitting on the marker yields one more piece than there are occurrences, e.g. two
        // pushes give three pieces.
        assertEquals(2, pins.split("GeoPunkte.push").length - 1);
        // The init call must come last so the page starts only after all pins are pushed.
        assertEquals("javascript: init(true);", RecordingWebView.urls.get(RecordingWebView.urls.size() - 1));
        // 2 von 6 Eintraegen verortet = 33 %
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("2 ") && ShadowToast.getTextOfLatestToast().contains(" 33 "));

        // Route zum Betrieb, zweimal: jedes Mal wird vom eigenen Standort aus navigiert
        String meyer = customer(list, "Hof Meyer").IDComp_tech;
        // The fix's 52.7, 8.2 reappears as saddr in the expected route below.
        CustomerListTest.fix(lm, 52.7, 8.2, 20f);
        for (int n = 0; n < 2; n++)
        {
            // Remembered so the wait below notices the contact dialog that the pin tap opens.
            Dialog shown = ShadowDialog.getLatestDialog();
            ((MapActivity.JSInterface) shadowOf(web).getJavascriptInterface("X1")).do_send(meyer);
            waitFor(() -> ShadowDialog.getLatestDialog() != shown);
            CustomerListTest.tapContact("Aktionen", 0);
            CustomerListTest.tapContact("GeoCalcRouteToCustomer", R.id.wws1_layout_alert_list_row_action);
            // Focus is handed back to the map screen as it would be after the dialog closes.
            c.windowFocusChanged(true);
            waitFor(() -> true);
            // May be null; the assertion then reports null with the round number instead of
            // throwing.
            Intent nav = shadowOf(main).getNextStartedActivity();
            assertEquals("route " + n, "http://maps.google.com/maps?saddr=52.7, 8.2&daddr=52.845, 8.041", nav == null ? null : nav.getDataString());
        }

        // Pin angetippt -> Kontaktdialog mit "Hauptmenue" -> zurueck zu Main, das den Betrieb oeffnet
        Dialog routed = ShadowDialog.getLatestDialog();
        ((MapActivity.JSInterface) shadowOf(web).getJavascriptInterface("X1")).do_send(meyer);
        waitFor(() -> ShadowDialog.getLatestDialog() != routed);
        Dialog contacts = ShadowDialog.getLatestDialog();
        CustomerListTest.tapContact("Aktionen", 0);
        CustomerListTest.tapContact("GoMainMenu", R.id.wws1_layout_alert_list_row_action);
        c.windowFocusChanged(true);
        // Choosing the main menu ends the map screen and leaves the chosen company in Main's
        // static fields.
        assertTrue(map.isFinishing());
        assertEquals(1, MainActivity.doMainBehaviour);
        assertEquals("Hof Meyer", MainActivity.listMandantName);

        // two pins: unfolding the second company's header fetches that company's note (option 33 "current")
        C_mandant_list_adapter schulte = customer(list, "Schulte Agrar");
        // Option 33 is set before the two-pin tap so the header tap follows that setting.
        MainActivity.handleMemVar(context, 1, 1, 33, "2", null);
        List<String> fetched = new ArrayList<>();
        // Collects extra "0" of each single-note ready broadcast, to see which company's note was
        // fetched.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context ctx, Intent i) { fetched.add(i.getStringExtra("0")); }
        }, new IntentFilter("streamEvent_NOTIZ_single_ready"));
        ((MapActivity.JSInterface) shadowOf(web).getJavascriptInterface("X1")).do_send(meyer + "|" + schulte.IDComp_tech);
        waitFor(() -> ShadowDialog.getLatestDialog() != contacts);
        CustomerListTest.tapContact("Schulte Agrar", 0);
        waitFor(() -> !fetched.isEmpty());
        // Exactly one fetch, and for the second company, not for the one shown before.
        assertEquals(List.of(schulte.IDMandant), fetched);
    }
}
