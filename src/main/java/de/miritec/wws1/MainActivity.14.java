package de.miritec.wws1;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import de.miritec.library.common.C_EndlessProgress;
import java.util.ArrayList;

public class MainActivity extends Activity {

    public final Context context = this;
    public C_mandant_list_adapter listSalmo = null;

    public static Activity currentActivity;

    public static String appInstance;
    public static Integer customer;
    public static int isProceedMANDL = 0;

    public static String listMandantName;
    public static String listMandantID;
    public static String listMandantID4Salmo;
    public static String listMandantIDHQ;
    public static String listMandantID_tech;
    public static String listMandantNr;
    public static String listMandantPhone;
    public static Integer listMandantPos;

    static C_EndlessProgress endlessProgress;

    public static SQLiteDatabase db = null;
    public static ListView listView;
    public static C_MandantListAdapter dataAdapter = null;

    // Loads the mandant list from the local database in the background, builds the list adapter
    // from the rows and handles a click on a list item by storing the chosen mandant and starting the login steps.
    class C_DisplayListView extends AsyncTask<Void, Integer, Boolean> {

        ArrayList<C_mandant_list_adapter> aList;
        public String appInstance;

        protected void onPreExecute() {

            // Each task carries its own appInstance, and it only acts while that value still
            // equals MainActivity.appInstance. A task started under an older value does nothing
            // here, in doInBackground or in onPostExecute.
            if (appInstance.equals(MainActivity.appInstance)) {

                // Stage 5 selects the waiting text shown under the progress indicator.
                isProceedMANDL = 5;

                MainActivity.showWorkButtonActive(false);
                endlessProgress.setVisibility(true);
                endlessProgress.setSubtext(MainActivity.this.getText4Wait_MANDL(isProceedMANDL));
                endlessProgress.setSubtextVisibility(true);

            }

        }

        protected Boolean doInBackground(Void... params) {

            Context context = MainActivity.this.context;

            if (!appInstance.equals(MainActivity.appInstance)) {
                return false;
            }

            listView = findViewById(R.id.wws1_main_list);

            Cursor cursor;

            cursor = db.query("client", new String[]{"IDCompany"}, null, null, null, null, null);

            Boolean empty = !cursor.moveToFirst();

            if (!empty) {

                do {

                    // The first query only lists IDCompany values. The full row is read again per
                    // id, and an id that no longer matches a row adds nothing.
                    Cursor cursorMandant = db.query("client", null, "IDCompany=?", new String[]{cursor.getString(cursor.getColumnIndex("IDCompany"))}, null, null, null);

                    if (cursorMandant.moveToFirst()) {

                        String IDComp_tech = cursorMandant.getString(cursorMandant.getColumnIndex("IDComp_tech"));
                        String IDMandant = cursorMandant.getString(cursorMandant.getColumnIndex("IDCompany"));

                        String MandantNr = (cursorMandant.getString(cursorMandant.getColumnIndex("c_custom_no"))).trim();
                        String MandantName = (cursorMandant.getString(cursorMandant.getColumnIndex("c_name_company"))).trim();
                        String MandantVorname = cursorMandant.getString(cursorMandant.getColumnIndex("c_name_first"));
                        String MandantOrt = (cursorMandant.getString(cursorMandant.getColumnIndex("c_loc"))).trim();

                        // A status column counts as open (1) only for "x" in either case. Any
                        // other value gives 0.
                        Integer MacOpen = cursorMandant.getString(cursorMandant.getColumnIndex("c_status_1")).equalsIgnoreCase("x") ? 1 : 0;
                        Integer ILOpen = cursorMandant.getString(cursorMandant.getColumnIndex("c_status_2")).equalsIgnoreCase("x") ? 1 : 0;
                        Integer TickOpen = cursorMandant.getString(cursorMandant.getColumnIndex("c_status_3")).equalsIgnoreCase("x") ? 1 : 0;
                        Integer TawoOpen = cursorMandant.getString(cursorMandant.getColumnIndex("c_status_4")).equalsIgnoreCase("x") ? 1 : 0;

                        String IDHQ = cursorMandant.getString(cursorMandant.getColumnIndex("IDHQ"));

                        // Blank or whitespace-only IDHQ becomes "", so the later length checks
                        // treat it as "no HQ".
                        if (IDHQ.trim().length() == 0)
                            IDHQ = "";

                        String SubbranchName = null;
                        String SubbranchNr = null;
                        String SubbranchOrt = null;
                        String subbranchHasSub = "";
                        String subbranchText = "";
                        Integer hasSubs = 0;
                        boolean noHQFound = false;

                        String phone1 = cursorMandant.getString(cursorMandant.getColumnIndex("c_Phone1")).trim();
                        String phone2 = cursorMandant.getString(cursorMandant.getColumnIndex("c_Phone2")).trim();
                        String phone3 = cursorMandant.getString(cursorMandant.getColumnIndex("c_Phone3")).trim();

                        String mail = cursorMandant.getString(cursorMandant.getColumnIndex("c_mail")).trim();

                        String vet1 = cursorMandant.getString(cursorMandant.getColumnIndex("c_vetinary1")).trim();
                        String vet2 = cursorMandant.getString(cursorMandant.getColumnIndex("c_vetinary2")).trim();

                        String advisor1 = cursorMandant.getString(cursorMandant.getColumnIndex("c_advisor1")).trim();
                        String advisor2 = cursorMandant.getString(cursorMandant.getColumnIndex("c_advisor2")).trim();

                        Integer kind = cursorMandant.getInt(cursorMandant.getColumnIndex("c_kind"));
                        Integer kind_sub = cursorMandant.getInt(cursorMandant.getColumnIndex("c_kind_sub"));

                        Integer geoX = cursorMandant.getInt(cursorMandant.getColumnIndex("c_geo_x"));
                        Integer geoY = cursorMandant.getInt(cursorMandant.getColumnIndex("c_geo_y"));

                        String postalCode = cursorMandant.getString(cursorMandant.getColumnIndex("c_postal_code"));
                        String adress = cursorMandant.getString(cursorMandant.getColumnIndex("c_adress"));
                        String country = cursorMandant.getString(cursorMandant.getColumnIndex("c_country"));
                        Integer hasOpenComm = cursorMandant.getInt(cursorMandant.getColumnIndex("c_hasopencomm"));

                        // 1 if any of the three trimmed phone numbers is non-empty. Example: "", "
                        // 123", "" gives 1.
                        int isPhone = (phone1.length() == 0 && phone2.length() == 0 && phone3.length() == 0) ? 0 : 1;
                        int isMail = (mail.length() == 0) ? 0 : 1;

                        if (vet1.length() == 0 && vet2.length() == 0) {
                        } else {

                            if (vet1.equals("-1")) {

                            }

                            if (vet2.equals("-1")) {

                            }
                        }

                        if (advisor1.length() == 0 && advisor2.length() == 0) {
                        } else {

                            if (advisor1.equals("-1")) {

                            }

                            if (advisor2.equals("-1")) {

                            }
                        }

                        // Without an HQ the subbranch fields repeat the row's own name, number and
                        // place.
                        if (IDHQ.length() == 0) {

                            SubbranchName = MandantName;
                            SubbranchNr = MandantNr;
                            SubbranchOrt = MandantOrt;

                        } else {

                            Cursor cursorSubbranch;
                            cursorSubbranch = db.query("client", null, "IDCompany=?", new String[]{IDHQ}, null, null, null);

                            if (cursorSubbranch.moveToFirst()) {
                                SubbranchName = cursorSubbranch.getString(cursorSubbranch.getColumnIndex("c_name_company"));
                                SubbranchNr = cursorSubbranch.getString(cursorSubbranch.getColumnIndex("c_custom_no"));
                                SubbranchOrt = cursorSubbranch.getString(cursorSubbranch.getColumnIndex("c_loc"));
                                // Trimmed so that an HQ with a blank IDHQ counts as top level in
                                // the check below.
                                subbranchHasSub = cursorSubbranch.getString(cursorSubbranch.getColumnIndex("IDHQ")).trim();
                                subbranchText = MainActivity.this.getResources().getText(R.string.wws1_layout_mandant_text_not_hq) +
                                        " " + cursorSubbranch.getString(cursorSubbranch.getColumnIndex("c_name_company")) +
                                        " (" + MainActivity.this.getResources().getText(R.string.wws1_layout_mandant_text_not_hq_nr) +
                                        " " + cursorSubbranch.getString(cursorSubbranch.getColumnIndex("c_custom_no")) + ")";

                            } else {
                                // A missing HQ suppresses the entry with HQ data. The subbranch
                                // fields become "" and only the short text is kept.
                                noHQFound = true;
                                subbranchText = (String) MainActivity.this.getResources().getText(R.string.wws1_layout_mandant_text_not_hq_short);
                                SubbranchName = SubbranchNr = SubbranchOrt = "";
                            }

                            cursorSubbranch.close();
                            // Set whenever IDHQ is non-empty, even when the HQ row was not found.
                            hasSubs = 1;
                        }

                        if (!noHQFound) {

                            // The same as "no HQ, or an HQ whose own IDHQ is blank". A row under a
                            // top-level HQ gets this entry with the HQ's data in the subbranch
                            // fields. A row whose HQ itself points to another HQ gets none.
                            if (IDHQ.length() == 0 || (IDHQ.length() != 0 && subbranchHasSub.length() == 0)) {
                                C_mandant_list_adapter itemCurrent = new C_mandant_list_adapter(IDComp_tech, IDMandant, MandantNr, MandantName, MandantVorname, MandantOrt, MacOpen,
                                        ILOpen, TickOpen, TawoOpen, IDHQ, SubbranchName, SubbranchNr, SubbranchOrt, hasSubs, isMail, isPhone, subbranchText, kind, kind_sub, geoX, geoY, postalCode, adress, country, hasOpenComm);
                                aList.add(itemCurrent);
                            }
                        }

                        // Every row with an HQ also gets a second entry with IDHQ "" and its own
                        // name, number and place as subbranch fields. A row under a top-level HQ
                        // therefore shows twice, and a row whose HQ is missing shows once.
                        if (IDHQ.length() != 0) {
                            C_mandant_list_adapter itemCurrent = new C_mandant_list_adapter(IDComp_tech, IDMandant, MandantNr, MandantName, MandantVorname, MandantOrt, MacOpen,
                                    ILOpen, TickOpen, TawoOpen, "", MandantName, MandantNr, MandantOrt, hasSubs, isMail, isPhone, subbranchText, kind, kind_sub, geoX, geoY, postalCode, adress, country, hasOpenComm);
                            aList.add(itemCurrent);

                        }
                    }

                    cursorMandant.close();

                } while (cursor.moveToNext());

            } else {
                // An empty client table clears the adapter instead of building a list.
                clearDataAdapter(currentActivity);

            }

            cursor.close();

            // Both paths return false; onPostExecute does not use the result.
            return false;
        }

        protected void onPostExecute(Boolean res) {

            if (!appInstance.equals(MainActivity.appInstance))
                return;

            dataAdapter = new C_MandantListAdapter(context, R.layout.layout_mandant_list, aList);
            listView.setAdapter(dataAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The list is disabled, so further taps are ignored while the login for this
                    // pick runs.
                    listView.setEnabled(false);
                    C_mandant_list_adapter itemCurrent = (C_mandant_list_adapter) parent.getItemAtPosition(position);

                    // The pick is kept in static fields so the login steps can read it after this
                    // listener returns.
                    listMandantPos = position;
                    listMandantName = itemCurrent.mandant_name;
                    listMandantID = itemCurrent.IDMandant;
                    listMandantIDHQ = itemCurrent.subbranch;
                    listMandantID_tech = itemCurrent.IDComp_tech;
                    listMandantNr = itemCurrent.mandant_nr;

                    String[] phones = getMandantPhones(MainActivity.this.context, 0, itemCurrent.IDMandant);
                    // Only the first phone number is kept. Null or an empty array leaves
                    // listMandantPhone null.
                    listMandantPhone = (phones == null || phones.length == 0) ? null : phones[0];

                    // The id is copied to its own field alongside the chosen item in listSalmo.
                    listMandantID4Salmo = listMandantID;
                    listSalmo = itemCurrent;

                    getLogin(getBaseContext(), 34, "streamEvent_SALMO", null, listMandantID);

                    // Step 35 follows step 34 only when customer is not 1.
                    if (customer != 1)
                        getLogin(getBaseContext(), 35, "streamEvent_SALMO", null, listMandantID);
                }

            });

            // Sorting runs after the new adapter is set, and only for a task that is still
            // current.
            sortList(true, appInstance);
        }
    }
}
