/*
 * Collects a transport order for the current client (animal group, count, date, comment, callback
 * flag) and hands it to MainActivity.getLogin in mode 12, with the reply broadcast as
 * "streamEvent_NEWTR". Before sending, doSend also stores the SMS text, comment and callback flag
 * in MainActivity's static fields. newTrReceiver only stops the wait indicator and reports a
 * refused reply. The screen closes only when a "newTrReceiverReady" broadcast arrives, which opens
 * the transport list. Both receivers are registered in onCreate and removed in onDestroy.
 */
package de.miritec.wws1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.cast.C_stream_receiver;
import de.miritec.library.common.DisplayTools;
import de.miritec.library.common.VarTools;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Neuer Transportauftrag für den aktuellen Mandanten: Senden als NEWTR (Modus 12). Lehnt der Server ab,
 * sendet MainActivity den Auftrag (newTr_message, newTr_comment, newTr_callback) per SMS.
 */
public class TransActivity extends Activity {

    /**
     * Read from the "AnimalKind" extra (0 if absent) and passed on unchanged to ListActivity.
     */
    int animalKind;
    /**
     * Group IDs in the same order as the spinner's names, so a spinner position indexes this list
     * directly.
     */
    private ArrayList<String> aGroupID = new ArrayList<>();

    // Auftrag angenommen (Server oder SMS): Transportliste neu laden
    private BroadcastReceiver newTrReadyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // FLAG_ACTIVITY_CLEAR_TOP reuses a ListActivity already on the back stack and closes
            // what lies above it; an empty IDReport and today's date as second header line
            // describe the list to show.
            Intent i = new Intent(TransActivity.this, ListActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("AnimalKind", animalKind);
            i.putExtra("what", "TransActivity");
            i.putExtra("IDReport", "");
            i.putExtra("HTMLHeader", getString(R.string.wws1_quick_rep_cow__html_header_transportcommissions));
            i.putExtra("HTMLHeader2", VarTools.DateToStrText(Calendar.getInstance(), true));
            startActivity(i);
            // Finished after starting the list, so this form does not come back on Back.
            finish();
        }
    };

    // Antwort auf NEWTR; angenommen nur bei result 1 und "1" am Ende (wie MainActivity.newtrReceiver)
    private C_stream_receiver newTrReceiver = new C_stream_receiver() {
        @Override
        protected void doSomeThing(String stream, Integer result) {
            // Runs before the check, so the wait image is hidden and the send button restored on
            // success and failure alike.
            DisplayTools.showActionEnd(getApplicationContext(), findViewById(R.id.wws1_trans_send), (ImageView) findViewById(R.id.wws1_trans_wait));
            // Both conditions must hold for acceptance: result 1 with stream "OK 1" passes
            // silently, while "OK 0", or any result other than 1, shows the error toast. On
            // success nothing else happens here; closing the screen is left to newTrReadyReceiver.
            if (result != 1 || !stream.trim().endsWith("1")) {
                Toast.makeText(getApplicationContext(), R.string.wws1_trans_error_send, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans);

        animalKind = getIntent().getIntExtra("AnimalKind", 0);

        // customer and color come from MainActivity's static state, so MainActivity must have set
        // them before this screen opens.
        setColors(MainActivity.customer, MainActivity.color);

        TextView header = findViewById(R.id.wws1_trans_header);
        header.setText(MainActivity.listMandantNr + " (" + MainActivity.listMandantName + ")");

        // Tiergruppen (TGLIS)
        ArrayList<String> aGroupName = new ArrayList<>();
        // Sorted by AG_name so the dropdown is alphabetical; ID and name are taken from the same
        // row to keep both lists aligned.
        Cursor c = MainActivity.db.query("animal_group", new String[]{"ID_AG", "AG_name"}, null, null, null, null, "AG_name");
        while (c.moveToNext()) {
            aGroupID.add(c.getString(0));
            aGroupName.add(c.getString(1));
        }
        c.close();
        ArrayAdapter<String> groupAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, aGroupName);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner) findViewById(R.id.wws1_trans_group)).setAdapter(groupAdapter);

        ((EditText) findViewById(R.id.wws1_trans_date)).setText(VarTools.DateToStrText(Calendar.getInstance(), true));

        // Both registrations are undone in onDestroy, so a finished activity no longer receives
        // these broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(newTrReceiver, new IntentFilter("streamEvent_NEWTR"));
        LocalBroadcastManager.getInstance(this).registerReceiver(newTrReadyReceiver, new IntentFilter("newTrReceiverReady"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newTrReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newTrReadyReceiver);
    }

    // "?" trennt die Parameter der Anfrage
    private String getInput(int id) {
        // The request line built in doSend uses "?" to start each parameter, so "?" inside an
        // input is turned into a blank; for example "2?3 " becomes "2 3".
        return ((EditText) findViewById(id)).getText().toString().replace('?', ' ').trim();
    }

    public void doSend(View view) {
        String count = getInput(R.id.wws1_trans_count);
        // Removing all zeros rejects an empty field and entries like "0" or "000", while "10"
        // leaves "1" and passes.
        if (count.replace("0", "").isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.wws1_trans_error_count, Toast.LENGTH_LONG).show();
            return;
        }
        Spinner group = findViewById(R.id.wws1_trans_group);
        int pos = group.getSelectedItemPosition();
        // getSelectedItemPosition returns -1 when the spinner has no items (no animal groups
        // stored), so ID and name then fall back to empty strings instead of indexing the list.
        String groupID = pos >= 0 ? aGroupID.get(pos) : "";
        String groupName = pos >= 0 ? group.getSelectedItem().toString() : "";
        String date = getInput(R.id.wws1_trans_date);
        String comment = getInput(R.id.wws1_trans_comment);
        boolean callback = ((CheckBox) findViewById(R.id.wws1_trans_callback)).isChecked();

        // Text für den SMS-Ersatzweg
        MainActivity.newTr_message = MainActivity.listMandantNr + " " + MainActivity.listMandantName + ": "
                + count + " " + groupName + " " + getString(R.string.wws1_trans_date) + " " + date;
        // Set before the request goes out, so these values are already in place when a reply is
        // handled.
        MainActivity.newTr_comment = comment;
        MainActivity.newTr_callback = callback;

        DisplayTools.showActionStart(getApplicationContext(), view, (ImageView) findViewById(R.id.wws1_trans_wait));
        // Each parameter is appended as "?KEY=value"; group "7", count "12", date "05.03.2024",
        // empty comment and callback checked give "?TG=7?ANZ=12?TERMIN=05.03.2024?BEM=?RR=1".
        MainActivity.getLogin(getApplicationContext(), 12, "streamEvent_NEWTR", null, MainActivity.listMandantID,
                "?TG=" + groupID + "?ANZ=" + count + "?TERMIN=" + date + "?BEM=" + comment + "?RR=" + (callback ? "1" : "0"));
    }

    /**
     * The customer number picks the logo and the color number picks background and button images;
     * any value not listed falls back to the default logo or the default background with green
     * buttons.
     */
    private void setColors(int customer, int color) {

        RelativeLayout root = findViewById(R.id.wws1_trans);
        ImageView logo1 = findViewById(R.id.imageLogoMais);
        ImageView back = findViewById(R.id.wws1_trans_return);
        ImageView user = findViewById(R.id.wws1_trans_user);

        switch (customer) {
            case 1:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.app_vzf));
                break;
            case 4:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.app_toe));
                break;
            case 13:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.app_ifta));
                break;
            case 15:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.app_rvv));
                break;
            case 16:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.app_bek));
                break;
            default:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.mais_logo114));
        }

        switch (color) {
            case 1:
                root.setBackgroundResource(R.drawable.background_main_vzf);
                back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back));
                user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_blue));
                break;
            case 2:
                root.setBackgroundResource(R.drawable.background_main_rvv1);
                back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
                break;
            case 3:
                root.setBackgroundResource(R.drawable.background_main_rvv2);
                back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
                break;
            default:
                root.setBackgroundResource(R.drawable.background_main_mais);
                back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
        }
    }

    /**
     * Closes the form without sending anything.
     */
    public void doFinish(View view) {
        finish();
    }

    /**
     * Opens UserActivity on top; this form stays underneath.
     */
    public void doUser(View view) {
        Intent intent = new Intent(this, UserActivity.class);
        startActivity(intent);
    }
}
