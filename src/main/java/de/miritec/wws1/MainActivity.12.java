package de.miritec.wws1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import de.miritec.library.cast.C_Location;
import de.miritec.library.cast.C_stream_receiver;
import de.miritec.library.cast.CastTools;
import de.miritec.library.common.C_EndlessProgress;
import de.miritec.library.common.C_Lib_DialogText2Buttons;
import de.miritec.library.common.C_Lib_SideBar;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.Crypter_mais;
import de.miritec.library.common.VarTools;
import de.miritec.library.sqlite.Work_db;
import de.miritec.wws1.db.C_DB_WWS1;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Most state is static and shared across instances; appInstance marks the current instance, and
 * receivers and tasks drop work whose instance no longer matches it.
 */
public class MainActivity extends Activity {
    public static Activity currentActivity;
    public static Activity mainActivityInstance = null;
    private static int listSort = 0;
    // die Nummer (= Position) des gesetzten Mandanten in MainList / MainList_Adapter
    public static Integer listMandantPos;

    public static String listMandantID;
    public static String listMandantName;

    public static Float locationAccuracy;
    public static C_Location location;
    public static ListView listView;
    public static C_MandantListAdapter dataAdapter;
    public static int isProceedMANDL = 0;
    public static int dbActualizeDone = 0;
    public static SQLiteDatabase db;
    public static C_DB_WWS1 cDB_WWS1;
    public static int loginSuccess = 0;
    public static Integer customer;
    public static int color;
    static Context mainContext;
    final public Context context = this;
    public static Double locationLat = Double.valueOf("0");
    public static Double locationLon = Double.valueOf("0");
    public static int demo6 = 0;

    static C_EndlessProgress endlessProgress;

    static boolean tgList_receiver_isBusy = false;
    public static String appInstance;
    /**
     * Set to 2 elsewhere; the first finished sort of the current instance moves it to 3, so the
     * client actualization check after login runs only once.
     */
    static int firstLoginAndListReady = 0;

    /**
     * Sorts the client list in the background by the stored sort mode, then rebuilds the adapter,
     * sidebar and filter on the UI thread.
     */
    private class C_SortList extends AsyncTask<Void, Void, Boolean> {
        boolean goOn = true;
        boolean doEndlessProgress = false;
        C_MandantListAdapter adapter;
        ArrayList<C_mandant_list_adapter> aList;
        String appInstance;
        /**
         * Sort mode from stored slot 7, "1" if unset: 2 sorts by number, 3 by location, any other
         * value by name. A non-numeric stored value throws here, when the task is created.
         */
        final int what = Integer.parseInt(handleMemVar(context, 0, 1, 7, null, "1"));

        /**
         * appInstanceIn is the instance that started the task; if another instance is current by
         * onPreExecute, nothing is sorted.
         */
        public C_SortList(boolean doEndlessProgress, String appInstanceIn) {
            this.doEndlessProgress = doEndlessProgress;
            this.appInstance = appInstanceIn;
        }

        @Override
        protected void onPreExecute() {
            adapter = (C_MandantListAdapter) listView.getAdapter();
            // disable sort or sort only if the list sort has not the selected sort
            if (adapter == null || listSort == what || !appInstance.equals(MainActivity.appInstance)) {
                // doInBackground then returns false, so onPostExecute keeps the adapter but still
                // re-enables the work button and hides the progress.
                goOn = false;
                return;
            }
            // Same list object that doInBackground sorts in place, so the adapter built in
            // onPostExecute gets the sorted order.
            aList = adapter.aListOrig;

            if (doEndlessProgress) {
                setEndlessProgress2MainList();
                isProceedMANDL = 6;    // abc order
                endlessProgress.setVisibility(true);
                endlessProgress.setSubtext(getText4Wait_MANDL(isProceedMANDL));
                endlessProgress.setSubtextVisibility(true);
                showWorkButtonActive(false);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            if (!goOn) {
                return false;
            }
            // Set before sorting, so a task with the same mode whose onPreExecute runs after this
            // point skips.
            listSort = what;

            // goto sort Collections
            Collections.sort(adapter.aListOrig, new Comparator<C_mandant_list_adapter>() {
                @Override
                public int compare(C_mandant_list_adapter entry1, C_mandant_list_adapter entry2) {
                    // a criterion that can't be compared (null) ranks entry1 first
                    int res = -1;
                    // SECONDARY strength ignores case but not accents: "meier" and "Meier" compare
                    // equal and fall through to the next criterion.
                    Collator collatorUS = Collator.getInstance(Locale.getDefault());
                    collatorUS.setStrength(Collator.SECONDARY);
                    switch (what) {
                        // Covers mode 1 and any value other than 2 or 3.
                        default:// SORT on GK Name (Additional Sort Critera GK Number is used if GK Name is equal)

                            try {
                                res = collatorUS.compare(entry1.c_sort_name_company, entry2.c_sort_name_company);
                            } catch (NullPointerException e1) {
                            }

                            // Reset to -1 before each tie-breaker, so a null in that criterion
                            // ranks entry1 first instead of leaving a tie.
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = collatorUS.compare(entry1.c_sort_custom_no, entry2.c_sort_custom_no);
                                } catch (NullPointerException e1) {
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    // Natural order of the field's own type, not the collator.
                                    res = entry1.c_sort_hidden_subbranch.compareTo(entry2.c_sort_hidden_subbranch);
                                } catch (NullPointerException e1) {
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    // Negated: subbranch runs in descending order, ignoring case.
                                    res = -1 * entry1.subbranch.compareToIgnoreCase(entry2.subbranch);
                                } catch (NullPointerException e1) {
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = collatorUS.compare(entry1.mandant_nr, entry2.mandant_nr);
                                } catch (NullPointerException e1) {
                                }
                            }
                            break;
                        case 2:// SORT on GK Number (Additional Sort Criteria GK Name is used if GK Number is equal)

                            try {
                                res = collatorUS.compare(entry1.c_sort_custom_no, entry2.c_sort_custom_no);
                            } catch (NullPointerException e1) {
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = collatorUS.compare(entry1.c_sort_name_company, entry2.c_sort_name_company);
                                } catch (NullPointerException e1) {
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = entry1.c_sort_hidden_subbranch.compareTo(entry2.c_sort_hidden_subbranch);
                                } catch (NullPointerException e1) {
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = -1 * entry1.subbranch.compareToIgnoreCase(entry2.subbranch);
                                } catch (NullPointerException e1) {
                                }
                            }
                            // Mode 2 ends on mandant_name; modes 1 and 3 end on mandant_nr.
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = collatorUS.compare(entry1.mandant_name, entry2.mandant_name);
                                } catch (NullPointerException e1) {
                                }
                            }

                            break;
                        case 3:// SORT on location (Additional Sort Criteria GK Name is used if location is equal)

                            try {
                                res = collatorUS.compare(entry1.c_sort_loc, entry2.c_sort_loc);
                            } catch (NullPointerException e1) {
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = collatorUS.compare(entry1.c_sort_name_company, entry2.c_sort_name_company);
                                } catch (NullPointerException e1) {
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = collatorUS.compare(entry1.c_sort_custom_no, entry2.c_sort_custom_no);
                                } catch (NullPointerException e1) {
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = entry1.c_sort_hidden_subbranch.compareTo(entry2.c_sort_hidden_subbranch);
                                } catch (NullPointerException e1) {
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = -1 * entry1.subbranch.compareToIgnoreCase(entry2.subbranch);
                                } catch (NullPointerException e1) {
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = collatorUS.compare(entry1.mandant_name, entry2.mandant_name);
                                } catch (NullPointerException e1) {
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = collatorUS.compare(entry1.mandant_nr, entry2.mandant_nr);
                                } catch (NullPointerException e1) {
                                }
                            }
                            break;
                    }
                    return res;
                }
            });

            return true;
        }

        @Override
        protected void onPostExecute(Boolean successful) {
            super.onPostExecute(false);
            if (successful) {
                // New adapter over the sorted list rather than the old one.
                dataAdapter = new C_MandantListAdapter(mainActivityInstance, R.layout.layout_mandant_list, aList);
                listView.setAdapter(dataAdapter);
                C_Lib_SideBar sidebar = (C_Lib_SideBar) findViewById(R.id.wws1_main_list_sidebar);
                // Refreshed after setAdapter so the sidebar indexes the new adapter.
                sidebar.setAdapter();

                // tell the display
                dataAdapter.notifyDataSetChanged();
                // Re-applies the current filter, which the new adapter does not carry over.
                setFilter();
            }
            // Runs whether or not a sort happened.
            showWorkButtonActive(true);
            setEndlessProgressInvisible();
            isProceedMANDL = 0;

            // Only the task of the current instance may move 2 to 3, and saveMainList runs only if
            // determineClientActualization returns true.
            if (firstLoginAndListReady == 2 && MainActivity.appInstance.equals(appInstance)) {
                firstLoginAndListReady = 3;
                if (determineClientActualization()) {
                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.wws1_main);
                    saveMainList(layout);
                }
            }
        }
    }

    // ------------------> C_ANSPR_init_receiver
    public class C_ANSPR_init_receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts from another app instance are ignored.
            if (!CastTools.compareAppInstance(appInstance, intent)) return;

            showDBActionStart();
            isProceedMANDL = 3;    // load contacts
            endlessProgress.setSubtext(getText4Wait_MANDL(isProceedMANDL));
            // Job 17 loads the contacts; its result arrives on the "streamEvent_ANSPR" receiver.
            getLogin(getBaseContext(), 17, "streamEvent_ANSPR", null);
        }
    }

    // ------------------> C_ANSPR_receiver
    public class C_ANSPR_receiver extends C_stream_receiver {

        public String appInstance = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!CastTools.compareAppInstance(MainActivity.appInstance, intent)) return;
            // Kept so the background task can tell later whether this instance is still current.
            appInstance = intent.getStringExtra("appInstance");

            isProceedMANDL = 4;    // writ Anspr
            endlessProgress.setSubtext(getText4Wait_MANDL(isProceedMANDL));
            boolean errorMessage = false;
            showDBActionWait();

            // The result extra is a string; only "1" with a non-empty stream counts as success.
            Integer result = Integer.parseInt(intent.getStringExtra("result").toString());
            String stream = intent.getStringExtra("stream");

            if ((result == 1) && (stream.length() > 0)) {
                doSomeThing(stream, result);
            } else {
                errorMessage = true;
            }

            // On failure, the ready broadcast is still sent so C_MainListReceiverReady can leave
            // the wait state.
            if (errorMessage) {
                Toast.makeText(MainActivity.this.getApplicationContext(),
                        MainActivity.this.getString(R.string.wws1_main_error_stream_contacts), Toast.LENGTH_LONG).show();
                Intent intentNew = new Intent("bc_mainListInsertReady");
                intentNew.putExtra("appInstance", intent.getStringExtra("appInstance"));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentNew);
            }

        }

        @Override
        protected void doSomeThing(String stream, final Integer result) {
            if (result == 1 && stream.length() != 0) {
                new AsyncTask<Void, Void, Boolean>() {

                    String[] aStringRows = new String[0];
                    // Taken when the task is created; if the instance changes meanwhile, both
                    // steps skip their work.
                    String appInstanceIn = C_ANSPR_receiver.this.appInstance;

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        if (appInstanceIn.equals(MainActivity.appInstance)) {
                            // One encrypted record per CRLF-terminated line; each is decrypted
                            // separately.
                            aStringRows = stream.split("\r\n");
                            if (aStringRows.length != 0) {
                                for (int i = 0; i < aStringRows.length; i++)
                                    aStringRows[i] = Crypter_mais.decrypt(aStringRows[i]);
                            }
                        }
                        // The result is never read; onPostExecute checks the instance itself.
                        return false;
                    }

                    @Override
                    protected void onPostExecute(Boolean successful) {
                        // Checked again on the UI thread because the instance may change during
                        // decryption.
                        if (appInstanceIn.equals(MainActivity.appInstance)) {
                            ProgressBar progressBar = (ProgressBar) MainActivity.this.findViewById(R.id.wws1_main_progressBar1);
                            TextView progressbarText = (TextView) MainActivity.this.findViewById(R.id.wws1_main_progressbar_text);
                            progressbarText.setText(MainActivity.this.getResources().getString(R.string.lib_general_actualize));
                            // reference the UI-ProgressBar
                            cDB_WWS1.progressBar = progressBar;
                            cDB_WWS1.progressbarText = progressbarText;
                            //
                            cDB_WWS1.db = db;
                            cDB_WWS1.context = MainActivity.this.context;
                            cDB_WWS1.aStringRows = aStringRows;

                            // write in Database
                            cDB_WWS1.insAllContacts(appInstanceIn);

                            // remember the time of the contacts update
                            handleMemVar(MainActivity.this.context, 1, 1, 29, VarTools.DateTimeToStrText(Calendar.getInstance(), false, false), null);
                        }
                    }

                }.execute();
            } else {
                Intent intentNew = new Intent("bc_mainListInsertReady");
                intentNew.putExtra("appInstance", appInstance);
                LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(intentNew);
            }
        }

    }

    // ------------------> C_PREIS_receiver
    public class C_PREIS_receiver extends C_stream_receiver {
        @Override
        protected void doSomeThing(String stream, Integer result) {
            if ((result == 1) && (stream.length() != 0)) {
                // Any exception is swallowed; the user sees no message.
                try {
                    ContentValues values = new ContentValues();
                    values.clear();
                    // The fixed key "GENERAL_PREIS" with kind 4 holds the price list as one text
                    // row.
                    values.put("IDCompany", "GENERAL_PREIS");
                    values.put("IDReport", "");
                    values.put("list_kind", 4); // default
                    values.put("list_kind_sub", 0); // default
                    values.put("list_kind_sub2", 0); // default
                    values.put("list_kind_sub3", ""); // default
                    values.put("list_text", stream.trim());
                    cDB_WWS1.updt_list(getApplicationContext(), 1, db, values);
                } catch (Exception e) {
                }
            }
        }
    }

    // ------------------> C_TGList_receiver
    public class C_TGList_receiver extends C_stream_receiver {

        @Override
        protected void doSomeThing(String stream, Integer result) {

            // Every exit path calls goBack so tgList_receiver_isBusy is cleared.
            if (result != 1) {
                goBack(); // Fehler
                return;
            }
            String[] aStringRows = stream.split("\r\n");
            String txt;
            // A stream of only line breaks splits into no rows.
            if (aStringRows.length == 0) {
                goBack(); // Fehler
                return;
            }
            // The delete and all inserts commit together; an exception skips
            // setTransactionSuccessful, so the old table contents stay.
            db.beginTransaction();
            try {
                // empty the animal group table
                Work_db.del_table(MainActivity.this.getBaseContext(), db, "animal_group");

                String[] aStringRow;
                ContentValues values = new ContentValues();
                for (int i = 0; i < aStringRows.length; i++) {
                    aStringRow = aStringRows[i].split("\\|");
                    // Rows with fewer than four '|' fields are skipped.
                    if (aStringRow.length >= 4) {
                        values.clear();
                        // A non-numeric ID throws and rolls back the whole import.
                        values.put("ID_AG", Integer.parseInt(aStringRow[0]));
                        values.put("AG_name", aStringRow[1].trim());
                        // type 'N' gets the fourth column appended
                        if (aStringRow[2].trim().equals("N")) {
                            // e.g. type "N" with fourth column "12" is stored as "N12".
                            txt = aStringRow[2].trim();
                            txt += aStringRow[3].trim();
                            aStringRow[2] = txt;
                        }
                        values.put("AG_type", aStringRow[2].trim());
                        cDB_WWS1.updt_animal_group(getApplicationContext(), 1, db, values);
                    }
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
                // In finally, so the busy flag is cleared even after an exception.
                goBack();
            }
        }

        void goBack() {
            tgList_receiver_isBusy = false;
        }

    }

    // ------------------> C_GetLocationSendReceiver
    public class C_GetLocationSendReceiver extends C_stream_receiver {
        /**
         * Saves the position that the server accepted (result 1) into the selected list entry and
         * the local client table.
         */
        @Override
        public void doSomeThing(String stream, Integer result) {
            if (result != 1) return;
            C_MandantListAdapter adapter = (C_MandantListAdapter) listView.getAdapter();
            // Degrees scaled by 1,000,000 and truncated toward zero, e.g. 52.520008 becomes
            // 52520008. Absolute values up to 180,000,000 fit in an int. x holds latitude, y
            // longitude.
            Long c_geo_x = (long) (locationLat * 1000000);
            Long c_geo_y = (long) (locationLon * 1000000);

            // In demo mode the fixed position 55.0 / 12.0 is stored.
            if (demo6 == 1) {
                c_geo_x = (long) 55000000;
                c_geo_y = (long) 12000000;
            }
            // store the position in the selected list entry
            adapter.aList.get(listMandantPos).c_geo_x = c_geo_x.intValue();
            adapter.aList.get(listMandantPos).c_geo_y = c_geo_y.intValue();

            ContentValues values = new ContentValues();
            values.clear();
            values.put("IDComp_tech", adapter.aList.get(listMandantPos).IDComp_tech);
            values.put("c_geo_x", c_geo_x.toString());
            values.put("c_geo_y", c_geo_y.toString());

            Integer resp = cDB_WWS1.updt_client(mainContext, 2, db, values);
            // Only a return value of 2 triggers the move broadcast, which carries result "0" and
            // an empty stream.
            if (resp != 2) return;
            Intent intent = new Intent("bc_get_location_move_receiver");
            intent.putExtra("result", "0");
            intent.putExtra("stream", "");
            LocalBroadcastManager.getInstance(MainActivity.mainContext).sendBroadcast(intent);
        }
    }

    // ------------------> C_GetLocationReadReceiver
    public class C_GetLocationReadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int accuracy;
            String str;
            // One reading is enough; location updates stop before it is evaluated.
            if (location != null) {
                location.removeUpdate();
                location = null;
            }

            // Tolerance from stored slot 23, 2000 if unset. A reading less accurate than this is
            // refused.
            accuracy = Integer.parseInt(handleMemVar(context, 0, 1, 23, null, "2000"));
            if (locationAccuracy > accuracy) {

                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // The refusal text depends on whether GPS is switched on.
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    str = getString(R.string.wws1_main_location_save_error_stem) + "\n\n"
                            + getString(R.string.wws1_main_location_save_error_short_tolerance);
                } else {
                    str = getString(R.string.wws1_main_location_save_error_stem) + "\n\n"
                            + getString(R.string.wws1_main_location_save_error_no_gps);
                }
                CommonTools.getMessageBox(currentActivity,
                        getString(R.string.lib_general_message_title_message),
                        str
                );
                return;
            }

            // ---------------------------------------------------
            // ask whether the location is saved for the selected client
            // ---------------------------------------------------
            C_Lib_DialogText2Buttons dialogText2Buttons = new C_Lib_DialogText2Buttons(currentActivity) {

                @Override
                protected void doButton1() {
                    // Same scaling as in C_GetLocationSendReceiver.
                    Long c_geo_x = (long) (locationLat * 1000000);
                    Long c_geo_y = (long) (locationLon * 1000000);
                    Integer geoX = c_geo_x.intValue();
                    Integer geoY = c_geo_y.intValue();

                    // parameter are non standard !
                    // jobfunction 20
                    MainActivity.getLogin(mainContext,
                            20,
                            "bc_get_location_send_receiver",
                            mainContext.getString(R.string.wws1_general_text_download_begin_main_list),
                            listMandantID,
                            "?LAENGE=" + geoY.toString() +
                                    "?BREITE=" + geoX.toString()
                    );

                }

            };

            // Shows the client name and the reading's accuracy so the user can decide.
            String message =
                    getString(R.string.wws1_main_location_save_text_part1) + "\n\n"
                            + listMandantName + "\n\n"
                            + getString(R.string.wws1_main_location_save_text_part2) + " "
                            + locationAccuracy.toString() + " "
                            + getString(R.string.wws1_main_location_save_text_part3);
            dialogText2Buttons.run(
                    getString(R.string.lib_general_message_title_question),
                    message,
                    getString(R.string.lib_general_message_yes),
                    getString(R.string.lib_general_message_no)
            );
        }
    }

    // ------------------> C_MainListReceiverReady
    public class C_MainListReceiverReady extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!CastTools.compareAppInstance(appInstance, intent)) return;

            setEndlessProgress2Main();
            // Reset so the next C_SortList sees a mode different from the stored one and sorts the
            // fresh list (unless the stored mode is 0).
            listSort = 0;
            displayListView(intent.getStringExtra("appInstance"));

            // A non-zero "actualized" extra marks the database as actualized.
            if (intent.getIntExtra("actualized", 0) != 0) {
                dbActualizeDone = 1;
            }
            setColors(customer, color);
            showDBActionEnd();

            // Only for loginSuccess 3 or 4 and a non-null reference: upload the batch first, then
            // start job 40.
            if (loginSuccess == 3 || loginSuccess == 4) {
                String referenz = getReferenz();
                if (referenz != null) {

                    uploadBatch();
                    // Parameter nicht standard !
                    // jobfunction 40
                    getLogin(mainContext, 40,
                            "streamEvent_CRMLF",
                            null, referenz
                    );
                }
            }
        }
    }

    // ------------------> C_MainListReceiver
    public class C_MainListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!CastTools.compareAppInstance(appInstance, intent)) return;

            boolean errorMessage = false;
            showDBActionWait();
            // Same result convention as C_ANSPR_receiver: "1" plus a non-empty stream.
            Integer result = Integer.parseInt(intent.getStringExtra("result").toString());
            String stream = intent.getStringExtra("stream");

            if ((result == 1) && (stream.length() > 0)) {
                doSomeThing(stream, intent);
            } else {
                errorMessage = true;
            }
            // Sends the ready broadcast even on failure, so showDBActionEnd still runs.
            if (errorMessage) {
                Toast.makeText(MainActivity.this.getApplicationContext(),
                        MainActivity.this.getString(R.string.wws1_main_error_stream_clients), Toast.LENGTH_LONG).show();
                Intent intentNew = new Intent("bc_mainListInsertReady");
                intentNew.putExtra("appInstance", intent.getStringExtra("appInstance"));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentNew);
            }
        }

        protected void doSomeThing(String stream, Intent intent) {
            getStream(stream, intent);
        }
    }

}
