package de.miritec.wws1;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import de.miritec.library.cast.C_Location;
import de.miritec.library.common.C_EndlessProgress;
import de.miritec.library.common.C_Lib_DialogText1Button;
import de.miritec.library.common.C_Lib_DialogTextProgress;
import de.miritec.library.common.C_Lib_DialogTextProgressTask;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.DisplayTools;
import de.miritec.library.common.Permissions;
import de.miritec.library.common.VarTools;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Hauptaktivität
 */
public class MainActivity extends Activity {

    /**
     * The static helpers here dereference currentActivity, so it must be set before they are
     * called.
     */
    public static Activity currentActivity = null;
    public static Activity mainActivityInstance;

    public static int loginSuccess = 0;

    public final Context context = this;
    static C_EndlessProgress endlessProgress = null;

    static int firstLoginAndListReady;

    public static Double actualLon = null, actualLat = null;
    public static boolean locationGPS;
    public static Float locationAccuracy;
    public static C_Location location;
    public static Double locationLat = Double.valueOf("0"), locationLon = Double.valueOf("0");
    public static int searchLocationMaxTime;
    public static C_Lib_DialogTextProgressTask progressTask = null;
    static public C_Lib_DialogTextProgress progressDialog = null;

    public static String customer_AWD;
    public static String listMandantNr;
    public static String listMandantName;
    public static String listMandantID;
    public static C_MandantListAdapter dataAdapter;
    public static ListView listView;
    public static Integer listMandantPos;
    public static Integer customer;
    public static int color;

    static public int modeExe = 0;

    public static SQLiteDatabase db;

    /**
     * Benötigt für doppeltes Beenden
     */
    static boolean doubleBackToExitPressedOnce;
    static Context mainContext;


    /**
     * Emulation Back-Button des Symbols.
     *
     * @param view (RelativeLayout)findViewById(R.id.wws1_main)
     */
    public void doInitiateFinish(View view) {
        doBackPressed();
    }

    /**
     * Setzt das Ergebnis der Standortermittlung auf die Ausgangswerte zurück
     */
    public static void initLocationResult() {
        // Reset before every location search (see getGeoLocation).
        locationAccuracy = 10000f;

        locationLon = Double.valueOf("0");
        locationLat = Double.valueOf("0");
        locationGPS = false;
    }

    /**
     * Stellt den Progressbalkendialog dar und startet die Standortermittlung.
     * Meldet sich auf den Eventempfang "br_geo_valid_pos" an.
     */
    public static void getGeoLocation(Intent intentDetailView) {

        // The result is reset and the receiver registered before the search starts, so a
        // "br_geo_valid_pos" broadcast from the search can be received.
        initLocationResult();

        // Note that the passed intent is itself modified.
        intentDetailView.putExtra("GeoLocation", 0);

        // Needs listView with a C_MandantListAdapter. The selection is taken from the intent's
        // "IDComp_tech".
        setListPos(intentDetailView.getStringExtra("IDComp_tech"));

        registerGeoValidPos();

        View view = new View(currentActivity);

        progressTask = new C_Lib_DialogTextProgressTask();

        progressDialog = new C_Lib_DialogTextProgress(currentActivity, progressTask, currentActivity.getString(R.string.wws1_layout_c_dialog_text_progress__header_text));
        progressDialog.run(MainActivity.searchLocationMaxTime, currentActivity.getString(R.string.wws1_general_message_cancel), "bc_get_location_read_receiver");
        progressTask.color = "red";			// Fortschrittsbalken-Farbe

        // Without fine location permission on API 23+, only the permission request is made here,
        // and no C_Location is created.
        if( (Build.VERSION.SDK_INT >= 23) && (CommonTools.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, currentActivity) == false) ) {
            // Standortberechtigung anfordern
            CommonTools.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, Permissions.ACCESS_FINE_LOCATION_1, currentActivity);
        } else {
            location = new C_Location(MainActivity.currentActivity, false, "br_geo_valid_pos", null, null);
        }

        // Meldung
        progressDialog.setText(currentActivity.getString(R.string.wws1_main_location_on_check_dialog__first_status));
    }

    /**
     * Fragt, sofern in der Konfiguration vorgesehen, nach dem Einschalten des GPS.
     *
     * @return boolean Wenn true, dann wird auf Meldungsantwort gewartet. Bei false, kann direkt das Geolocation durchgeführt werden
     */
    public static boolean askGPSOn() {

        // Without configuration value 25 equal to "1", no GPS question is asked and the caller can
        // continue immediately.
        if( handleMemVar(currentActivity, 0, 1, 25, null,"1").equals("1") ) {
        } else {
            return false;
        }

        // Prüfen, ob GPS aktiviert ist
        LocationManager locationManager = (LocationManager) currentActivity.getSystemService( Context.LOCATION_SERVICE );

        // Wenn GPS nicht eingeschaltet, dann nachfragen, ob es eingeschaltet werden soll
        if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {

            C_Dialog2Buttons4GeoLocation alertDialog;
            View view = new View(currentActivity);

            alertDialog = new C_Dialog2Buttons4GeoLocation(currentActivity, view);

            alertDialog.run(
                    currentActivity.getString(R.string.wws1_main_gps_header),									// Mitteilung Überschrift
                    currentActivity.getString(R.string.wws1_main_gps_question_turn_on),						// Mitteilungstext
                    currentActivity.getString(R.string.wws1_main_gps_button_goon_without),					// Button 1 (ohne GPS)
                    currentActivity.getString(R.string.wws1_main_gps_button_turn_on));						// Button 2 (GPS einschalten)

            // Es muß auf eine Antwort gewartet werden
            return true;
        } else {
            return false;
        }
    }

    void waitGeneralEnd() { endlessProgress.setVisibility(false); }

    public static class C_Dialog2Buttons4GeoLocation extends DisplayTools.C_Lib_Dialog2Buttons4GeoLocation {

        // Konstruktor, Klasse aufsetzen
        public C_Dialog2Buttons4GeoLocation(Activity activity, View view) {
            super(activity);
        }

        @Override
        protected void doButton1() {

            // Button 1 continues without GPS and starts the location search with the current
            // activity's intent.
            MainActivity.getGeoLocation(MainActivity.currentActivity.getIntent());

        }
    }

    /**
     * Stellt die Kontaktdaten eines Kunden (bzw. bei Art 7 dessen Notiz) als Listeneinträge zusammen
     * und hängt sie mit einer Überschrift an die übergebene Liste an.
     *
     * @param context Kontext
     * @param kind Art der Überschrift (7 = Notiz)
     * @param list Liste, an die angehängt wird
     * @param idCompany Kunden-ID
     * @param idCompTech technische Kunden-ID
     * @param listPos Listenposition
     * @param header Überschrift
     * @param selected Auswahlzustand der Überschrift
     * @param withGeoLocation 1 = Eintrag zum Setzen des Kundenstandorts hinzufügen
     * @return die ergänzte Liste
     */
    static ArrayList<C_alert_list_data_adapter> getContacts_details(Context context, int kind,
            ArrayList<C_alert_list_data_adapter> list, String idCompany, String idCompTech, int listPos,
            String header, boolean selected, int withGeoLocation) {

        ArrayList<C_alert_list_data_adapter> contacts = new ArrayList<>();
        ArrayList<C_alert_list_data_adapter> propContacts = new ArrayList<>();
        String companyName = "";

        // Kind 7 always adds one entry, with empty text when there is no note. So the header is
        // always appended for notes.
        if (kind == 7) {
            // Notiz
            Cursor cursor = db.query("note", new String[]{"note_DT", "note_text", "note_who"}, "id_comp=?",
                    new String[]{idCompany}, null, null, null);
            // Only the first note row is used.
            if (cursor.moveToFirst()) {
                contacts.add(new C_alert_list_data_adapter(UUID.randomUUID().toString(), "Note", "Note",
                        cursor.getString(cursor.getColumnIndex("note_DT")).trim() + "\n"
                        + cursor.getString(cursor.getColumnIndex("note_who")).trim() + "\nNotiz:\n\n"
                        + cursor.getString(cursor.getColumnIndex("note_text")).trim(), 0, listPos, false, idCompTech, 7, idCompany));
            } else {
                contacts.add(new C_alert_list_data_adapter(UUID.randomUUID().toString(), "Note", "Note", "", 0, listPos, false,
                        idCompTech, 7, idCompany));
            }
        } else {
            // Kundendaten
            Cursor cursor = db.query("client", null, "IDCompany=?", new String[]{idCompany}, null, null, null);
            // If no client row exists, the company name stays empty, but contact persons are still
            // read below.
            if (cursor.moveToFirst()) {
                if (withGeoLocation == 1) {
                    // The text offers "update" only if both stored coordinates are non-empty,
                    // otherwise "new". The entry gets kind 4.
                    String geoText = !cursor.getString(cursor.getColumnIndex("c_geo_x")).trim().equals("")
                            && !cursor.getString(cursor.getColumnIndex("c_geo_y")).trim().equals("")
                            ? context.getString(R.string.wws1_main_alert_actions_geo_customer_location_updt)
                            : context.getString(R.string.wws1_main_alert_actions_geo_customer_location_new);
                    contacts.add(new C_alert_list_data_adapter(UUID.randomUUID().toString(), "GeoLocation", geoText, geoText, 0, 4,
                            false, idCompTech, listPos, idCompany));
                }
                String nameCompany = cursor.getString(cursor.getColumnIndex("c_name_company")).trim();
                // Gives "Company, First" when a first name is present, otherwise just the company
                // name.
                companyName = (cursor.getString(cursor.getColumnIndex("c_name_first")).trim().length() != 0 ? nameCompany + ", " : nameCompany)
                        + cursor.getString(cursor.getColumnIndex("c_name_first")).trim();

                // Telefonnummern (Mobilnummern: Art 2, sonst 1)
                String[] mandantPhones = getMandantPhones(context, 0, idCompany);
                if (mandantPhones != null) {
                    for (int a = 0; a < mandantPhones.length; a++) {
                        int phoneKind = VarTools.isMobilPhoneNumber(mandantPhones[a], 49) ? 2 : 1;
                        contacts.add(new C_alert_list_data_adapter(UUID.randomUUID().toString(), "",
                                "     " + mandantPhones[a], "     " + mandantPhones[a], 0, phoneKind, false, idCompTech, listPos, idCompany));
                    }
                }

                // E-Mail (Art 3)
                String mail = cursor.getString(cursor.getColumnIndex("c_mail")).trim();
                if (mail.trim().length() != 0) {
                    contacts.add(new C_alert_list_data_adapter(UUID.randomUUID().toString(), "", "     " + mail,
                            "     " + mail, 0, 3, false, idCompTech, listPos, idCompany));
                }
            } else {
                companyName = "";
            }

            // Ansprechpartner: Name|Funktion|Telefon|Telefon|Telefon|E-Mail
            Cursor cursorProp = db.query("client_prop", null, "IDCompany=? and cp_category=0", new String[]{idCompany}, null, null,
                    "cp_order");
            if (cursorProp.getCount() != 0) {
                cursorProp.moveToFirst();
                while (!cursorProp.isAfterLast()) {
                    // The limit -1 keeps trailing empty fields. "Name|Func||||" therefore still
                    // gives 6 parts and passes the length check.
                    String[] parts = cursorProp.getString(cursorProp.getColumnIndex("cp_value")).trim().split("\\|", -1);
                    // A record with fewer than 6 fields ends the loop. Contact persons after it
                    // are not read at all.
                    if (parts.length <= 5) {
                        break;
                    }
                    String label;
                    if (parts[0].trim().length() != 0) {
                        label = parts[0].trim();
                    } else {
                        label = "";
                    }
                    if (parts[1].trim().length() != 0) {
                        if (parts[0].trim().length() != 0) {
                            label = label + ", ";
                        }
                        label = label + parts[1].trim();
                    }
                    if (label.length() != 0) {
                        label = label + ":\n";
                    }
                    String indent;
                    // Indent only when a label exists, so numbers line up under "Name, Function:".
                    if (label.length() > 0) {
                        indent = "     ";
                    } else {
                        indent = "";
                    }
                    // Fields 2 to 4 are phone numbers (kind 1, or kind 2 if mobile with country
                    // code 49), and field 5 is the e-mail address (kind 3). Empty fields are
                    // skipped.
                    for (int a = 2; a <= 5; a++) {
                        int entryKind;
                        if (a == 5) {
                            entryKind = 3;
                        } else {
                            entryKind = 1;
                        }
                        parts[a] = parts[a].trim();
                        if (parts[a].length() != 0) {
                            if (entryKind == 1 && VarTools.isMobilPhoneNumber(parts[a].trim(), 49)) {
                                entryKind = 2;
                            }
                            C_alert_list_data_adapter entry;
                            // Name and function are placed only in front of field 2. If field 2 is
                            // empty, the label does not appear.
                            if (a == 2) {
                                // erster Eintrag mit Name/Funktion
                                entry = new C_alert_list_data_adapter(UUID.randomUUID().toString(),
                                        "", label + indent + parts[a], label + indent + parts[a], 0, entryKind, false, idCompTech, listPos, idCompany);
                            } else {
                                entry = new C_alert_list_data_adapter(UUID.randomUUID().toString(),
                                        "", indent + parts[a], indent + parts[a], 0, entryKind, false, idCompTech, listPos, idCompany);
                            }
                            propContacts.add(entry);
                        }
                    }
                    cursorProp.moveToNext();
                }
            }
            cursorProp.close();
            cursor.close();
        }

        // The header (type 1) is appended only when at least one entry exists. Kinds -1, 1 and 4
        // show the bare header, all others "header: companyName".
        if (contacts.size() != 0 || propContacts.size() != 0) {
            C_alert_list_data_adapter headerEntry;
            if (kind != -1 && kind != 1 && kind != 4) {
                headerEntry = new C_alert_list_data_adapter(UUID.randomUUID().toString(), "",
                        header + ": " + companyName, header + ": " + companyName, 1, kind, selected, idCompTech, listPos, idCompany);
            } else {
                headerEntry = new C_alert_list_data_adapter(UUID.randomUUID().toString(), "", header, header, 1,
                        kind, selected, idCompTech, listPos, idCompany);
            }
            // Entries are appended in place to the passed list: header, then client data, then
            // contact persons. The same list object is returned.
            list.add(headerEntry);
            if (contacts.size() != 0) {
                for (int a = 0; a < contacts.size(); a++) {
                    list.add(contacts.get(a));
                }
            }
            if (propContacts.size() != 0) {
                for (int a = 0; a < propContacts.size(); a++) {
                    list.add(propContacts.get(a));
                }
            }
        }
        return list;
    }

    /**
     * Hängt die Überschrift mit dem Kundennamen an die Liste an
     */
    static ArrayList<C_alert_list_data_adapter> getContact_details_headerCompany(ArrayList<C_alert_list_data_adapter> list,
            C_mandant_list_adapter mandant, int listPos) {
        // The company header uses type 2 and is always marked selected.
        list.add(new C_alert_list_data_adapter(UUID.randomUUID().toString(), "", mandant.mandant_name,
                mandant.mandant_name, 2, 0, true, mandant.IDComp_tech, listPos,
                mandant.IDMandant));
        return list;
    }

    /**
     * Sucht den ersten Eintrag mit passendem Typ und Art
     *
     * @return Position oder -1
     */
    static int searchContactTypeKind(ArrayList<C_alert_list_data_adapter> list, int type, int kind) {
        // Returns the first match only. An empty list or no match gives -1.
        if (list.size() != 0) {
            for (int a = 0; a < list.size(); a++) {
                if (list.get(a).type.intValue() == type && list.get(a).kind.intValue() == kind) {
                    return a;
                }
            }
        }
        return -1;
    }

    /**
     * Fordert die CRM-Daten an.
     *
     * @param idCom Identifikation für CRM-Datensatz
     * @param id_com_tech technische Identifikation
     * @param HeaderText1 Anzeige im Titel
     * @param HeaderText2 Anzeige im Titel, 2. Zeile
     * @param location Standortdaten
     */
    public void showCom( String idCom, String id_com_tech, String HeaderText1, String HeaderText2, String location ) {

        getLogin( context, 26, "streamEvent_HTML_"
                , null, listMandantID, idCom, new String[]{ location, listMandantID, idCom, id_com_tech, HeaderText1 } );
    }

    /**
     * Eingabeformular.
     *
     * @param idCom Identifikation für CRM-Datensatz
     * @param id_com_tech technische Identifikation
     * @param HeaderText1 Anzeige im Titel
     * @param HeaderText2 Anzeige im Titel, 2. Zeile
     * @param location Inhalt des Formulars
     * @param CheckTyp Art der Prüfung
     */
    void showComProceed( String idCom, String id_com_tech, String HeaderText1, String HeaderText2, String location, String CheckTyp) {

        Intent intentDetailView = new Intent(this, WebActivity.class);

        intentDetailView.putExtra("url", "file:///android_asset/WWS1_checklist/crm.html");
        intentDetailView.putExtra("body", location);

        intentDetailView.putExtra("HeaderText", HeaderText1);
        intentDetailView.putExtra("HeaderTextSub", HeaderText2);

        intentDetailView.putExtra("ID_com", idCom);
        intentDetailView.putExtra("ID_com_tech", id_com_tech);
        intentDetailView.putExtra("com_CheckTyp", CheckTyp);

        startActivity(intentDetailView);

    }

    /**
     * Meldung, dass noch kein Standort vorliegt
     */
    public static void displayNoLocationMessage() {

        // The message is shown only when askLocationProviderOn returns true.
        boolean bF = DisplayTools.askLocationProviderOn(currentActivity);

        if ( bF ){
            CommonTools.getMessageBox(
                    currentActivity,
                    currentActivity.getString(R.string.lib_general_message_title_message),
                    MainActivity.currentActivity.getString(R.string.wws1_map_no_location_yet) );
        }
    }

    // Empfangen des LocalBroadcast
    public static void registerGeoValidPos() {
        // LocalBroadcastManager.getInstance works on the application context. Registering via
        // currentActivity and unregistering via this therefore reach the same manager.
        LocalBroadcastManager.getInstance(MainActivity.currentActivity).registerReceiver(MainActivity.geoValidPosReceiver,
                new IntentFilter("br_geo_valid_pos"));
    }
    public void unregisterGeoValidPos() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(geoValidPosReceiver);
    }



    /**
     * Liefert einen Wert aus der gespeicherten Statusvorgabe
     *
     * @param context Kontext
     * @param nType 1-7: Zeichen an dieser Stelle, 100, 101, 10, 11: weitere Felder
     * @return String Wert, leer wenn nicht gesetzt
     */
    static public String getStatusValue(Context context, int nType) {

        String sString = "";
        String sMandantStatusDefaultTupel = handleMemVar(context, 0, 1, 21, null, "");
        String sMandantStatusDefaultList [];

        // split without a limit drops trailing empty fields. "ABCDEFG||" yields one field, so
        // types 100, 101, 10 and 11 return "".
        sMandantStatusDefaultList = sMandantStatusDefaultTupel.split("\\|");

        if( (nType >= 1)&&(nType <= 7) ) {

            if( sMandantStatusDefaultList.length != 0 ) {
                // Positions 1 to 7 map to characters 0 to 6 of the first field, e.g. nType 3 on
                // "ABCDEFG" gives "C".
                sString = VarTools.getSingeCharFromString(sMandantStatusDefaultList[0], nType - 1);
            }

        } else if(nType == 100) {

            if( sMandantStatusDefaultList.length > 1 ) {
                sString = sMandantStatusDefaultList[1];
            }

        } else if(nType == 101) {

            if( sMandantStatusDefaultList.length > 2 ) {
                sString = sMandantStatusDefaultList[2];
            }

        } else if(nType == 10) {

            if( sMandantStatusDefaultList.length > 3 ) {
                sString = sMandantStatusDefaultList[3];
            }

        } else if(nType == 11) {

            if( sMandantStatusDefaultList.length > 4 ) {
                sString = sMandantStatusDefaultList[4];
            }

        }

        // Every returned value is trimmed. Unknown types return "".
        return sString.trim();
    }

    public static void setListPos(String IDCom_tech) {

        C_MandantListAdapter customListAdapter = (C_MandantListAdapter) listView.getAdapter();

        if( customListAdapter.aList.size() != 0 ) {

            // The loop does not stop at a match, so the last matching entry wins. Without a match,
            // the previous selection stays unchanged.
            for(int a = 0; a < customListAdapter.aList.size(); a++) {

                if( customListAdapter.aList.get(a).IDComp_tech.equals(IDCom_tech)) {
                    listMandantPos = a;
                    listMandantName = customListAdapter.aList.get(a).mandant_name;
                    listMandantNr = customListAdapter.aList.get(a).mandant_nr;
                    listMandantID = customListAdapter.aList.get(a).IDMandant;
                }
            }
        }
    }

    /**
     * Prozessierung des Back-Buttons: beim zweiten Druck innerhalb von 3,5 Sekunden wird beendet
     *
     */
    private void doBackPressed() {
        // A second press within 3500 ms finishes. The first press only shows the hint and arms the
        // flag.
        if (doubleBackToExitPressedOnce) {
            doFinish((RelativeLayout)findViewById(R.id.wws1_main));
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.wws1_main_return_confirm, Toast.LENGTH_LONG).show();
        // The Handler binds to the calling thread's Looper. It resets the flag after 3.5 seconds
        // so a later single press does not exit.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 3500);
    }

    /**
     * Ermittelt Anzahl der Kunden mit Kategoriezuordnungen
     *
     * @return nErg[] [0] Alle | [1] GPS_OK | [2] 0 | [3] 1 | [4] 2
     */
    public static int[] getClientCount() {

        int[] nErg = new int[5];

        // Without an adapter or with an empty list, all five counters are 0.
        if( dataAdapter == null ) return nErg;
        if( dataAdapter.getCount() == 0 ) return nErg;

        for (int i = 0; i < dataAdapter.getCount(); i++) {

            nErg[0]++;

            // Verborgene Abteilungen ohne Beschreibung werden nicht weiter gezählt
            if( (dataAdapter.getItem(i).subbranch.trim().length() == 0)
                    && (dataAdapter.getItem(i).c_sort_hidden_subbranch == 1) ) {
                continue;
            }

            // Bei doppelter Null wird nicht mitgezählt
            if( (dataAdapter.getItem(i).c_geo_x == 0)
                    && (dataAdapter.getItem(i).c_geo_y == 0) ) {	;
            } else {
                nErg[1] ++;
            }

            // Kinds other than 0, 1 and 2 count only in [0] and [1].
            if( (dataAdapter.getItem(i).c_kind == 0) ) {
                nErg[2] ++;
            } else if( (dataAdapter.getItem(i).c_kind == 1) ) {
                nErg[3] ++;
            } else if( (dataAdapter.getItem(i).c_kind == 2) ) {
                nErg[4] ++;
            }
        }

        return nErg;
    }

    /**
     * Startet die Navigation in Google Maps vom aktuellen Standort zum ausgewählten Kunden.
     * Ziel sind dessen Koordinaten (c_geo_x und c_geo_y), sonst die über die Adresse ermittelte Position.
     *
     * @param view Kontext für Meldungen
     */
    public static void doGoogleMapNavigate(final Context view) {

        Double lat = null, lon = null;

        Intent intentDetailView = new Intent( mainActivityInstance, HTMLActivity.class);
        intentDetailView.putExtra("customer", customer );
        intentDetailView.putExtra("color", color );
        intentDetailView.putExtra("title", mainActivityInstance.getString(R.string.wws1_main_navigation_title));

        final Geocoder coder = new Geocoder(mainActivityInstance, Locale.getDefault());

        List<Address> addresses;

        Double lat1 = actualLat;
        Double lon1 = actualLon;
        // listMandantPos must already point into dataAdapter, as set by setListPos. c_geo_x is
        // read as latitude and c_geo_y as longitude.
        Integer nLat = dataAdapter.getItem(listMandantPos).c_geo_x;
        Integer nLon = dataAdapter.getItem(listMandantPos).c_geo_y;

        // Both values must be non-zero to be used. If either is 0, the destination is taken from
        // the address instead.
        if( (nLat != 0) && (nLon != 0) ) {

            // Stored coordinates are whole numbers in millionths of a degree, e.g. 48137154 /
            // 1000000 = 48.137154.
            lat = (double) ((double)nLat / 1000000);
            lon = (double) ((double)nLon / 1000000);

        } else {

            // Ziel über die Adresse ermitteln
            if( (dataAdapter.getItem(listMandantPos).c_country.trim().length() != 0)
                    && (dataAdapter.getItem(listMandantPos).c_postal_code.trim().length() != 0) ) {

                try {
                    // The geocoder query is "country postal_code address", asking for at most one
                    // result. It only runs when both country and postal code are filled.
                    addresses = coder.getFromLocationName(dataAdapter.getItem(listMandantPos).c_country.trim() + " "
                            + dataAdapter.getItem(listMandantPos).c_postal_code.trim() + " "
                            + dataAdapter.getItem(listMandantPos).c_adress.trim(),
                            1);
                    // With no result, lat and lon stay null, and the "no destination" message is
                    // shown further down.
                    if ((addresses == null) || (addresses.size() <= 0)) {


                    } else {
                        Address aEnd = addresses.get(0);
                        lat = aEnd.getLatitude();
                        lon = aEnd.getLongitude();

                    }

                } catch (IOException ex) {
                    // A geocoder failure also leaves the destination null. It is only logged here.
                    ex.printStackTrace();
                }
            }
        }

        // The start point comes from actualLat/actualLon and is checked first. Without it, the "no
        // start" message appears even when a destination exists.
        if( (lat1 != null) && (lon1 != null) ){

            if( (lat != null) && (lon != null) ) {

                // baue Url der Navigation
                String begin = lat1 + ", " + lon1;
                String end = lat + ", " + lon;

                String geoURI = String.format(Locale.ENGLISH,
                    "http://maps.google.com/maps?saddr="
                            + begin
                            + "&daddr="
                            + end);

                Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(geoURI));

                // The intent is bound to the Google Maps app. If that app is not installed,
                // startActivity throws ActivityNotFoundException, which is caught below.
                navigation.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

                try {
                    mainActivityInstance.startActivity(navigation);
                } catch (ActivityNotFoundException ex_act) {

                    // Google Maps nicht verfügbar
                    new C_Lib_DialogText1Button(MainActivity.currentActivity).run(MainActivity.currentActivity.getString(R.string.lib_general_message_title_error),
                            MainActivity.currentActivity.getString(R.string.lib_general_no_google_maps),
                            MainActivity.currentActivity.getString(R.string.lib_general_message_ok));
                }

            } else {		// kein Ziel

                CommonTools.getMessageBox(
                        view, view.getString(R.string.lib_general_message_title_message), view.getString(R.string.wws1_main_navigation_error_no_end));

                return;
            }
        } else {		// kein Startpunkt

            CommonTools.getMessageBox(
                    view, view.getString(R.string.lib_general_message_title_message), view.getString(R.string.wws1_main_navigation_error_no_begin));

            return;
        }
    }


    public static void setEndlessProgressInvisible() {

        // Runs on the UI thread because it changes a view.
        mainActivityInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Erst beim zweiten Aufruf wird die Animation ausgeblendet

                if( firstLoginAndListReady < 2) {
                    firstLoginAndListReady++;
                }

                if( firstLoginAndListReady >= 2) {
                    endlessProgress.setVisibility(false);
                }
            }
        });
    }
    void setEndlessProgress2Main(){

        View viewMainActivity;

        viewMainActivity = findViewById(R.id.wws1_main);

        endlessProgress = new C_EndlessProgress(currentActivity, (RelativeLayout)viewMainActivity, endlessProgress);
        endlessProgress.run();
    }

    /**
     * Endlos-Progressbalken im Listenbereich.
     */
    void setEndlessProgress2MainList(){

        View viewMainActivity;

        viewMainActivity = findViewById(R.id.wws1_main__list__endlessprogress);

        endlessProgress = new C_EndlessProgress(currentActivity, (RelativeLayout)viewMainActivity, endlessProgress);
        endlessProgress.run();
    }
    public static void streamGeneralData(){

        // Nicht bei loginSuccess 3 oder 4
        if( (loginSuccess != 3) && (loginSuccess != 4) ) {
            getLogin( mainContext, 11, "streamEvent_TGList", null );
            getLogin( mainContext, 16, "streamEvent_PREIS", null);
        }

        getLogin( mainContext, 18, "streamEvent_STATUS"
                , null, customer_AWD);

        getLogin( mainContext, 25, "streamEvent_VERZC", null);
    }
    public static String getServerExe(){
        String sServerCode;

        // Only modeExe 1 selects the second server program. Every other value, including the
        // default 0, selects the first.
        if( modeExe != 1 ) {
            sServerCode = "WWSApp.exe";
        } else {
            sServerCode = "WWSApp2.exe";
        }
        return sServerCode;
    }
}
