/*
 * Exercises MainActivity's customer list as the user mueller against the local server. The tests
 * cover search and the option that limits it to own branches, sorting by place, and jumping with
 * the letter side bar. They also cover the contact dialog's call, SMS and mail intents, notes kept
 * locally or fetched and written to the server, recording a GPS position, and starting navigation.
 * mainWithList() logs in, waits for the list, then reloads it with the DB button. The helpers find
 * rows by name in the adapter, tap row icons and contact-dialog rows, and feed simulated GPS
 * fixes. Options are set through MainActivity.handleMemVar before the step that reads them.
 */
package de.miritec.wws1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.miritec.library.common.C_Lib_SideBar;
import de.miritec.library.common.Permissions;

/** Search/filter/sort/index, contact dialog, note, GPS position and navigation on MainActivity's list. */
public class CustomerListTest extends AppTest
{
    /**
     * Set by mainWithList(); every helper below reads main and list.
     */
    MainActivity main;
    ListView list;

    /** mueller logs in and loads the customer list with the DB button (option 20: all branches). */
    void mainWithList()
    {
        saveUser("mueller", "geheim1");
        // Option 20 = 1 lists all branches; one test later switches it to 0.
        MainActivity.handleMemVar(context, 1, 1, 20, "1", null);
        main = launch();
        list = main.findViewById(R.id.wws1_main_list);
        // wie ein Benutzer: erst wenn die Liste beim Start geladen ist, die DB-Taste
        MainActivityTest.waitForList(main);
        main.findViewById(R.id.wws1_main_db).performClick();
        // The second wait lets the DB-button reload finish before the test reads the adapter.
        MainActivityTest.waitForList(main);
    }

    List<String> names()
    {
        // Names in adapter order, that is, as the list shows them after filtering and sorting.
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            l.add(((C_mandant_list_adapter) list.getAdapter().getItem(i)).mandant_name);
        return l;
    }

    int row(String name)
    {
        // Returns -1 when the name is not in the current, possibly filtered list.
        return names().indexOf(name);
    }

    /** Taps an icon (phone, mail, note) in the list row of the customer. */
    void tapRowIcon(String name, int iconId)
    {
        int p = row(name);
        assertTrue(name, p >= 0);
        View v = list.getAdapter().getView(p, null, list);
        // performClick returns true only when a click listener ran, so a row icon without a
        // handler fails here.
        assertTrue(v.findViewById(iconId).performClick());
        shadowOf(main.getMainLooper()).idle();
    }

    static C_alert_list_adapter contactAdapter()
    {
        // The latest dialog is taken to be the contact dialog, and the adapter of its list holds
        // the rows.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        return (C_alert_list_adapter) ((ListView) d.findViewById(R.id.wws1_layout_alert_list__listview)).getAdapter();
    }

    /** Taps the row of the contact dialog whose text is `text` (area: left or right part, 0 the row). */
    static void tapContact(String text, int area)
    {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        C_alert_list_adapter a = contactAdapter();
        ListView lv = (ListView) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.wws1_layout_alert_list__listview);
        for (int i = 0; i < a.getCount(); i++)
            if (text.equals(a.listarray.get(i).text.trim()) || text.equals(a.listarray.get(i).function))
            {
                View v = a.getView(i, null, lv);
                // area 0 clicks the row itself; any other value clicks the view with that id
                // inside the row.
                assertTrue((area == 0 ? v : v.findViewById(area)).performClick());
                return;
            }
        // Reached only when no row matched.
        fail("no row " + text);
    }

    @Test
    public void searchFiltersNamePlaceNumberFromThreeCharsAndOwnBranchesOption()
    {
        mainWithList();
        // The unfiltered list shows six customers.
        assertEquals(6, list.getAdapter().getCount());
        onScreen(main.findViewById(R.id.main_loupe)).performClick();
        SearchView search = main.findViewById(R.id.wws1_main_loupe_edit);
        assertEquals(View.VISIBLE, search.getVisibility());

        // Three characters are enough to filter. The query is kept as option 8 and read back with
        // a 0 first flag.
        search.setQuery("Kru", false);
        waitFor(() -> names().equals(List.of("Viehhandel Kruse")));
        assertEquals("Kru", MainActivity.handleMemVar(context, 0, 1, 8, null, ""));
        // The lower-case place and the customer number each narrow the list to one customer.
        search.setQuery("vechta", false);
        waitFor(() -> names().equals(List.of("Schulte Agrar")));
        search.setQuery("n1009", false);
        waitFor(() -> names().equals(List.of("Neukunde")));
        // unter 3 Zeichen: kein Filter
        search.setQuery("Ve", false);
        waitFor(() -> list.getAdapter().getCount() == 6);
        // Below three characters the stored query is cleared: reading option 8 with the default x
        // gives an empty string.
        assertEquals("", MainActivity.handleMemVar(context, 0, 1, 8, null, "x"));

        // nur eigene Betriebe (Option 20 aus): c_kind != 0 verschwindet
        MainActivity.handleMemVar(context, 1, 1, 20, "0", null);
        // With option 20 off, Cloppenburg leaves only Neukunde.
        search.setQuery("Cloppenburg", false);
        waitFor(() -> names().equals(List.of("Neukunde")));
    }

    @Test
    public void sortByPlaceAndIndexJumpsToLetter()
    {
        mainWithList();
        MainActivity.handleMemVar(context, 1, 1, 7, "3", null);   // UserActivity: sort by place
        // Pausing and resuming MainActivity makes it rebuild the list with the new sort. The wait
        // ends once isProceedMANDL is 0 and Schulte Agrar is the last row.
        mainController.pause().resume();
        waitFor(() -> MainActivity.isProceedMANDL == 0 && row("Schulte Agrar") == list.getAdapter().getCount() - 1);
        List<String> places = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            places.add(((C_mandant_list_adapter) list.getAdapter().getItem(i)).c_sort_loc);   // Filialen stehen beim Ort ihres Stammsitzes
        List<String> sorted = new ArrayList<>(places);
        // The c_sort_loc values must already be in plain String order.
        sorted.sort(String::compareTo);
        assertEquals(sorted, places);

        // Index: 'L' (27 Zeichen #A..Z) springt auf Lohne
        C_Lib_SideBar bar = main.findViewById(R.id.wws1_main_list_sidebar);
        // Laying the bar out 540 px high gives each of the 27 index entries a 20 px slot.
        bar.layout(0, 0, 40, 540);
        // Aims at the middle of L's slot: L is entry 12 counting # as 0, so y = (11 + 1.5) * 540 /
        // 27 = 250, inside 240 to 260.
        float y = ('L' - 'A' + 1.5f) * 540 / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 20, y, 0));
        shadowOf(main.getMainLooper()).idle();
        assertEquals(row("Viehhandel Kruse"), list.getSelectedItemPosition());
    }

    @Test
    public void contactDialogCallsTextsAndMails()
    {
        mainWithList();
        Application app = (Application) context;
        tapRowIcon("Hof Meyer", R.id.wws1_main_list_image_phone);
        // ohne CALL_PHONE: erst die Berechtigung, dann der Dialog
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(Permissions.CALL_PHONE, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(main.getMainLooper()).idle();

        // The Betrieb row opens the company's numbers. The left area of a number calls it, and the
        // right area starts a text message.
        tapContact("Betrieb", 0);
        tapContact("04471 1111", R.id.wws1_layout_alert_list_row_left_area);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Spaces are stripped in the URI: 04471 1111 becomes tel:044711111.
        assertEquals("tel:044711111", call.getDataString());

        tapContact("0171 1111111", R.id.wws1_layout_alert_list_row_right_area);
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:01711111111", sms.getDataString());

        // Ansprechpartnerin aus ANSPR
        tapContact("anna@hof-meyer.example", R.id.wws1_layout_alert_list_row_left_area);
        // The ACTION_SEND intent arrives wrapped as EXTRA_INTENT of the activity that was started.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("anna@hof-meyer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].trim());
    }

    /** After a failed login the contact dialog still opens, with the customer's actions. */
    @Test
    public void contactDialogAfterFailedLogin()
    {
        mainWithList();
        // A reply with result 1 and a wrong-credentials text is delivered straight to the login
        // receiver after the list is already shown.
        new MainActivity.C_LoginReceiver().onReceive(context, MainActivityTest.answer("1", "0_Benutzer oder Passwort falsch"));
        tapRowIcon("Hof Meyer", R.id.wws1_main_list_image_mail);
        // The full row list of the contact dialog must contain the GeoLocation action.
        assertTrue(contactAdapter().listarrayOrig.stream().anyMatch(r -> "GeoLocation".equals(r.function)));
    }

    AlertDialog openNote(String name)
    {
        tapRowIcon(name, R.id.wws1_main_list_image_note);
        // MainActivity keeps the note dialog in its static alertDlg.
        return MainActivity.alertDlg;
    }

    static EditText noteText(AlertDialog d)
    {
        // The note's text field, also used by ChecklistTest.
        return d.findViewById(R.id.wws1_layout_alert_list_row_info__text);
    }

    String localNote(String id)
    {
        // Returns the first stored note text for the company id, or null when there is none.
        try (Cursor c = MainActivity.db.query("note", new String[]{"note_text"}, "ID_comp=?", new String[]{id}, null, null, null))
        {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void noteLocalThenFetchedAndUploaded()
    {
        mainWithList();
        // lokal (Option 33 = 1): Schliessen speichert
        AlertDialog d = openNote("Hof Meyer");
        // For a local note the neutral button, which uploads, is disabled.
        assertFalse(d.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());
        noteText(d).setText("Tor klemmt");
        // The negative button closes the dialog and stores the edited text.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("Tor klemmt", localNote("1001"));

        // vom Server (Option 33 = 2): andere Notiz -> Rueckfrage, "Ja" uebernimmt sie
        MainActivity.handleMemVar(context, 1, 1, 33, "2", null);
        AlertDialog d2 = openNote("Hof Meyer");
        // Waits for the overwrite question, which is any dialog other than the note dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != d2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals("Bitte Rampe 2 benutzen, Hofhund ist angeleint.", localNote("1001"));
        assertTrue(noteText(d2).getText().toString().endsWith("Notiz:\n\nBitte Rampe 2 benutzen, Hofhund ist angeleint."));
        assertTrue(d2.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());

        // hochladen: Text nach "Notiz:\n\n" geht als WRITE an den Server; neu geholt kommt er zurueck
        noteText(d2).setText(noteText(d2).getText().toString().replace("Hofhund", "Hund"));
        boolean[] written = {false};
        // The write counts as done when a streamEvent_WRITE local broadcast carries result 1.
        // AppTest clears the LocalBroadcastManager singleton before each test, so this receiver
        // does not outlive it.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context c, Intent i) { written[0] = "1".equals(i.getStringExtra("result")); }
        }, new IntentFilter("streamEvent_WRITE"));
        d2.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The neutral button asks for confirmation, and the positive button of that question
        // confirms it.
        shadowOf(main.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> written[0]);
        d2.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Option 33 is still 2, so reopening fetches the note again and the dialog ends with the
        // text just written.
        AlertDialog d3 = openNote("Hof Meyer");
        waitFor(() -> noteText(d3).getText().toString().endsWith("Notiz:\n\nBitte Rampe 2 benutzen, Hund ist angeleint."));
    }


    LocationManager gps()
    {
        // The phone permission is granted too, because action() opens the contact dialog through
        // the phone icon.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = context.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    static void fix(LocationManager lm, double lat, double lon, float accuracy)
    {
        // The looper clock is moved on 2 s first, so each simulated fix falls past the minimum
        // update interval.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));   // Updates kommen hoechstens jede Sekunde
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        // Wall time and elapsed realtime are both set to now, so the fix counts as current.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Contact dialog of the customer, then the action row `function`; the dialog closes and Main gets the focus back. */
    void action(String name, String function)
    {
        tapRowIcon(name, R.id.wws1_main_list_image_phone);
        tapContact("Aktionen", 0);
        tapContact(function, R.id.wws1_layout_alert_list_row_action);
        main.onWindowFocusChanged(true);
        shadowOf(main.getMainLooper()).idle();
    }

    String geo(String id)
    {
        try (Cursor c = MainActivity.db.query("client", new String[]{"c_geo_x", "c_geo_y"}, "IDCompany=?", new String[]{id}, null, null, null))
        {
            // Returns the stored coordinates as text joined by a slash, or null for an unknown
            // company.
            return c.moveToFirst() ? c.getString(0) + "/" + c.getString(1) : null;
        }
    }

    @Test
    public void recordGpsPositionOnlyWithinTolerance()
    {
        mainWithList();
        LocationManager lm = gps();
        // Option 23 holds the tolerance in metres.
        MainActivity.handleMemVar(context, 1, 1, 23, "50", null);   // Toleranz 50 m
        action("Viehhandel Kruse", "GeoLocation");
        // An accuracy of 300 m exceeds the 50 m tolerance, so ending the measurement shows the
        // save-error dialog.
        fix(lm, 52.1, 8.1, 300f);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();  // Messung beenden
        shadowOf(main.getMainLooper()).idle();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(refused).getMessage().toString().startsWith(main.getString(R.string.wws1_main_location_save_error_stem)));
        refused.dismiss();

        action("Viehhandel Kruse", "GeoLocation");
        fix(lm, 52.1, 8.1, 300f);
        // 12 m is within the tolerance and the best fix so far.
        fix(lm, 52.5, 8.25, 12f);
        fix(lm, 52.2, 8.2, 40f);   // ungenauer: bleibt bei der besten Position
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // "Ja"
        // Stored as whole millionths of a degree: 52.5 becomes 52500000 and 8.25 becomes 8250000.
        waitFor(() -> "52500000/8250000".equals(geo("1004")));
    }

    @Test
    public void navigateFromOwnPositionToCustomerOrSayNoDestination()
    {
        mainWithList();
        LocationManager lm = gps();
        action("Hof Meyer", "GeoCalcRouteToCustomer");
        // The own fix 52.7/8.2 becomes saddr, and the customer's position becomes daddr.
        fix(lm, 52.7, 8.2, 20f);
        Intent nav = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertEquals("http://maps.google.com/maps?saddr=52.7, 8.2&daddr=52.845, 8.041", nav.getData().toString());
        assertEquals("com.google.android.apps.maps", nav.getComponent().getPackageName());

        // ohne Koordinaten und ohne Geocoder-Treffer: kein Ziel
        action("Viehhandel Kruse", "GeoCalcRouteToCustomer");
        fix(lm, 52.7, 8.2, 20f);
        // No activity is started, and the latest dialog reports that there is no destination.
        assertNull(shadowOf((Application) context).getNextStartedActivity());
        assertEquals(main.getString(R.string.wws1_main_navigation_error_no_end),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }
}
