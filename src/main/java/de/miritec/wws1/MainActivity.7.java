package de.miritec.wws1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import de.miritec.library.common.C_Lib_SideBar;
import de.miritec.library.common.CommonTools;
import de.miritec.wws1.db.C_DB_WWS1;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends Activity {

    // ***************************
    // VARIABLEN
    // ***************************
    public static C_DB_WWS1 cDB_WWS1;
    public static SQLiteDatabase db;
    public static C_MandantListAdapter dataAdapter = null;
    private static LayoutInflater alertInflater;
    public static ListView listView = null;
    public static String customer_AWD;
    public static int isDeleteAll= 0;


    /**
     * Decides whether client data is due for a refresh, based on the stored date of the last
     * refresh and the chosen refresh cycle.
     */
    public boolean determineClientActualization() {
        boolean ret = false;
        // calculate actual day and month and year
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        Calendar dateActualization = Calendar.getInstance();

        // date of the last actualization
        String lastActualization = handleMemVar(this,
                0,
                1,
                11,
                null,
                "2014_00_01");
        // This default comes back when no refresh date is stored yet, so a refresh is always due
        // in that case.
        if (lastActualization.equals("2014_00_01")) {
            ret = true;
        } else {
            // The stored form is year_month_day with a 1-based month, while Calendar counts months
            // from 0, so a middle part of "03" becomes month index 2. Hour, minute and second are
            // set to zero.
            String[] items = lastActualization.split("_");
            dateActualization.set(Integer.parseInt(items[0]),
                    Integer.parseInt(items[1]) - 1,
                    Integer.parseInt(items[2]), 0, 0, 0);

            // get actualization intervall for all mandants
            // check only, if at least 1 client is in the list
            String actualizationCycle = MainActivity.handleMemVar(this,
                    0,
                    1,
                    10, null, "1");
            // With no adapter or an empty client list, a refresh is due whatever the cycle says.
            if (MainActivity.dataAdapter != null && MainActivity.dataAdapter.aListOrig.size() != 0) {
                // Cycles "2", "3" and "4" add a day, a week or a month. Any other value, including
                // the default "1", never makes a non-empty list due.
                if (actualizationCycle.equals("2")) {
                    // day
                    dateActualization.add(Calendar.DAY_OF_MONTH, 1);
                    // Due when the last refresh plus the interval is not later than c.
                    if (dateActualization.compareTo(c) != 1) {
                        ret = true;
                    }
                }
                if (actualizationCycle.equals("3")) {
                    // week
                    dateActualization.add(Calendar.DAY_OF_MONTH, 7);
                    if (dateActualization.compareTo(c) != 1) {
                        ret = true;
                    }
                }
                if (actualizationCycle.equals("4")) {
                    // month
                    dateActualization.add(Calendar.MONTH, 1);
                    if (dateActualization.compareTo(c) != 1) {
                        ret = true;
                    }
                }
            } else {
                ret = true;
            }
        }
        return ret;
    }


    /**
     * Deletes all clients in the database, then empties both adapter lists so the shown list
     * matches.
     */
    public static void clearDataAdapter(Activity activity) {
        int isCompressed = 1;
        // A nonzero isDeleteAll selects mode 0 for del_client_all, otherwise mode 1.
        if (MainActivity.isDeleteAll==0) {
            isCompressed = 1;
        } else {
            isCompressed = 0;
        }
        // The flag is reset before the deletion, so it only affects this one call.
        MainActivity.isDeleteAll = 0;
        MainActivity.cDB_WWS1.del_client_all(isCompressed, activity, MainActivity.db);
        // The deletion above runs on the caller's thread. Only the adapter changes and
        // notifyDataSetChanged are posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing is skipped while the list has no adapter attached.
                if (MainActivity.listView.getAdapter() != null) {
                    MainActivity.dataAdapter.aList.clear();
                    MainActivity.dataAdapter.aListOrig.clear();
                    MainActivity.dataAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Maps the running region number to a region code. 7 and 8 both give RVG, and 6 and any
     * unlisted number fall through to APP2.
     */
    public static String getRegion(int aLfdzNrReg) {
        String strRegion = "VZF";
        switch (aLfdzNrReg) {
            case 1:
                strRegion = "VZF";
                break;
            case 2:
                strRegion = "ZNVG";
                break;
            case 3:
                strRegion = "VZF";
                // Region 3 has a single override that depends on customer_AWD.
                if (MainActivity.customer_AWD.equals("2561")) {
                    strRegion = "MAiS_I";
                }
                break;
            case 4:
                strRegion = "TOE";
                break;
            case 5:
                strRegion = "APP";
                break;
            case 7:
                strRegion = "RVG";
                break;
            case 8:
                strRegion = "RVG";
                break;
            case 9:
                strRegion = "WF";
                break;
            case 10:
                strRegion = "ARS";
                break;
            case 11:
                strRegion = "WWM";
                break;
            case 12:
                strRegion = "AGZ";
                break;
            case 13:
                strRegion = "IC";
                break;
            case 14:
                strRegion = "CERT";
                break;
            case 15:
                strRegion = "TW";
                break;
            case 16:
                strRegion = "BEK";
                break;
            default:
                strRegion = "APP2";
                break;
        }
        return strRegion;
    }


    /**
     * Returns the client's non-blank, trimmed phone numbers in the order Phone1, Phone2, Phone3.
     * Returns null when no row matches IDCompany or all three are blank, so callers must handle
     * null.
     */
    public static String[] getMandantPhones(final Context context, int nContactMode, String numberidcompany) {
        String strCompany = "";
        String[] contactList = null;
        Cursor curMandant = MainActivity.db.query(
                "client",
                new String[]{"c_name_company", "c_Phone1", "c_Phone2",
                        "c_Phone3"}, "IDCompany=?",
                new String[]{numberidcompany}, null, null, null);

        // read name and phones
        if (curMandant.moveToFirst()) {
            strCompany = curMandant.getString(curMandant.getColumnIndex("c_name_company")).trim();
            String Phone1 = curMandant.getString(curMandant.getColumnIndex("c_Phone1")).trim();
            if (Phone1.length() != 0) {
                // The array grows by one slot per number, and the new number goes into the last
                // slot.
                contactList = CommonTools.incSimpleStringArray(contactList, 1);
                contactList[contactList.length - 1] = Phone1;
            }
            String Phone2 = curMandant.getString(curMandant.getColumnIndex("c_Phone2")).trim();
            if (Phone2.length() != 0) {
                contactList = CommonTools.incSimpleStringArray(contactList, 1);
                contactList[contactList.length - 1] = Phone2;
            }
            String Phone3 = curMandant.getString(curMandant.getColumnIndex("c_Phone3")).trim();
            if (Phone3.length() != 0) {
                contactList = CommonTools.incSimpleStringArray(contactList, 1);
                contactList[contactList.length - 1] = Phone3;
            }
        }
        curMandant.close();
        return contactList;
    }


    // Zeigt die Kontakte der Mandanten in einem Dialog mit Sidebar an
    public static void listContacts(final Context context, ArrayList<C_mandant_list_adapter> mandantList,
                             boolean isCreate, final Integer backgroundHeaderCompany) {
        AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(context,R.style.wws1_alert_dialog);

        // Configure alert view
        LayoutInflater factory = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View textEntryView = factory.inflate(
                R.layout.layout_alert_list,
                (ViewGroup) ((Activity) context).findViewById(R.id.wws1_layout_alert_list__listview));
        mAlertBuilder.setView(textEntryView);
        mAlertBuilder.setInverseBackgroundForced(true);

        // Header
        View title = new View(context);
        LayoutInflater inflater = MainActivity.alertInflater = ((Activity) context).getLayoutInflater();
        title = inflater.inflate(R.layout.layout_alert_list_header, null);
        TextView tv = (TextView) title.findViewById(R.id.wws1_layout_alert_list_header__text);
        SpannableString s;
        // For exactly one client the header names that client; otherwise a general header is used.
        if (mandantList.size() == 1) {
            s = new SpannableString(context.getString(R.string.wws1_main_alert_header_stem) + " " + mandantList.get(0).mandant_name);
        } else {
            s = new SpannableString(context.getString(R.string.wws1_main_alert_header));
        }
        s.setSpan(new UnderlineSpan(), 0, s.length(), 0);
        tv.setText(s);
        mAlertBuilder.setCustomTitle(title);

        // Kontaktliste erzeugen
        ArrayList<C_alert_list_data_adapter> arrayListCommon = new ArrayList<C_alert_list_data_adapter>();
        final ArrayList<C_alert_list_data_adapter> arrayList = getContacts(context, mandantList, isCreate);

        // Set and initialisise view
        ListView list = (ListView) textEntryView.findViewById(R.id.wws1_layout_alert_list__listview);
        C_alert_list_adapter msa = new C_alert_list_adapter((Activity) context, arrayList);
        // These are static fields, so every call overwrites the values from the previous dialog.
        C_alert_list_adapter.backgroundHeaderCompany = backgroundHeaderCompany;
        list.setAdapter(msa);
        msa.getFilter().filter(" ");

        mAlertBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog alert_dialog = mAlertBuilder.create();
        C_alert_list_adapter.dialog = alert_dialog;
        alert_dialog.show();

        // Style the cancel button
        Button b = (Button) alert_dialog.findViewById(android.R.id.button2);
        b.setBackgroundResource(R.drawable.wws1_user_button_reset_background);
        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.activity_user__buttonreset__textsize));
        ViewGroup.LayoutParams params = b.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        b.setLayoutParams(params);
        b.setText(context.getString(R.string.wws1_general_message_cancel));

        // Scrollbar und Initialisieerung (Object erzeugen, Liste uebergeben, Rahmen und Maße setzen)
        final C_Lib_SideBar scrollbar = (C_Lib_SideBar) textEntryView.findViewById(R.id.wws1_alert_list__sidebar);
        scrollbar.setListView(list);
        scrollbar.layout = (RelativeLayout) textEntryView.findViewById(R.id.wws1_layout_alert_list);
        scrollbar.initShowCharacter();

        // ListView klickbar machen (ohne Aktion)
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });

        // Scrollbar sichtbar machen
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            /**
             * Erste oder letzte sichtbare Anzeige Position merken
             */
            int oldFirstVisibleItem = 0;
            int oldLastVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int i = 0;
                if ((firstVisibleItem > oldFirstVisibleItem)) {
                    for (i = oldFirstVisibleItem; i < firstVisibleItem; i++) {
                    }
                }
                if ((firstVisibleItem < oldFirstVisibleItem)) {
                    for (i = firstVisibleItem; i < oldFirstVisibleItem; i++) {
                    }
                }

                // Index of the last visible row. For example, first 5 with 8 visible gives 12.
                int lastItemOfVisibles = firstVisibleItem + visibleItemCount - 1;
                if ((lastItemOfVisibles < oldLastVisibleItem)) {
                    for (i = oldLastVisibleItem + 1; i <= lastItemOfVisibles; i++) {
                    }
                }
                if ((lastItemOfVisibles > oldLastVisibleItem)) {
                    for (i = oldLastVisibleItem + 1; i <= lastItemOfVisibles; i++) {
                    }
                }

                // then merge the new values for next time
                oldFirstVisibleItem = firstVisibleItem;
                oldLastVisibleItem = lastItemOfVisibles;

                // Scrollbar nur sichtbar machen, wenn die gesamte Liste nicht auf einmal dargestellt werden kann
                C_alert_list_data_adapter a = null;
                // The sidebar is shown only when the first entry has type 2 and the rows do not
                // all fit on screen. For example, rows 0 to 7 visible out of 20 gives 8 < 20, so
                // it is shown.
                if (list != null && list.getAdapter() != null && list.getAdapter().getCount() != 0) {
                    a = ((C_alert_list_adapter) list.getAdapter()).listarray.get(0);
                }
                if (list != null && list.getAdapter() != null && list.getAdapter().getCount() != 0 &&
                        a != null && a.type == 2 && (list.getLastVisiblePosition() - list.getFirstVisiblePosition() + 1) < list.getAdapter().getCount()) {
                    scrollbar.setVisibility(View.VISIBLE);
                } else {
                    scrollbar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    static void dismissAlert(Dialog d) {
        d.dismiss();
    }
}
