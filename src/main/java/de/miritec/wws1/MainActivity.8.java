package de.miritec.wws1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import de.miritec.library.common.C_Lib_DialogText2Buttons;
import de.miritec.library.common.CommonTools;
import de.miritec.wws1.db.C_DB_WWS1;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class MainActivity extends Activity {


    public static AlertDialog alertDlg;


    private static LayoutInflater alertInflater;


    public static C_DB_WWS1 cDB_WWS1;


    public static Integer customer;


    public static SQLiteDatabase db;


    public static int loginSuccess;


    /**
     * Builds the alert list for the given companies: contacts, actions and info entries per company
     * and, after the last company, the marketer entries. Afterwards the entries are counted and
     * their fold state is set.
     */
    static ArrayList<C_alert_list_data_adapter> getContacts(final Context context,
                                                            ArrayList<C_mandant_list_adapter> itemList,
                                                            boolean login_status) {
        // Counts processed companies. It reaches itemList.size() only in the last iteration, so
        // the marketer entries are appended once, after the last company's rows.
        Integer cunrtHeader = 0;
        String alertContacts_comp = "";
        String alertAction_GeoIcon = "";

        ArrayList<C_alert_list_data_adapter> list = new ArrayList<>();

        // Stays empty unless a company is processed with loginSuccess at -1 or below. It is then
        // put in front of the marketer header text.
        String ALERT_Contacts = "";

        Cursor cursor_c_mandant;
        for (int masterTable_count = 0; masterTable_count < itemList.size(); masterTable_count++) {

            String idCompany = itemList.get(masterTable_count).IDMandant;
            Integer c_kind = itemList.get(masterTable_count).c_kind;

            // Alle Adressen eines Mandanten aus dem Mandantenlistenadapter auch einzeln mit den
            // Kontakten anzeigen
            if (itemList.size() > 1) {
                list = getContact_details_headerCompany(list, itemList.get(masterTable_count), c_kind);
            }

            cursor_c_mandant = db.query("client", null, "IDCompany=?", new String[]{idCompany}, null, null, null);

            // Contact sections are built only when loginSuccess is above -1. The action entries
            // below instead require login_status or loginSuccess 1 to 4, and the info header
            // requires login_status or loginSuccess 2 to 4.
            if (loginSuccess > -1) {

                // Get mandator for company at client
                if (cursor_c_mandant.moveToFirst()) {


                    // Mandant
                    list = getContacts_details(context, 1, list, idCompany,
                            cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                            c_kind, context.getString(R.string.wws1_main_alert_header_mandant),
                            false, ((login_status) ? 0 : 1));


                    // Veterinär (1)
                    alertContacts_comp = cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("c_vetinary1")).trim();
                    // A stored value of "-1" means no veterinarian or advisor is assigned, so that
                    // section is skipped. The value is trimmed first, so padding around "-1" still
                    // counts as unassigned.
                    if (!alertContacts_comp.equals("-1")) {
                        list = getContacts_details(context, 2, list, alertContacts_comp,
                                cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                                c_kind, context.getString(R.string.wws1_main_alert_header_vetinary),
                                false, 0);
                    }

                    // Veterinär (2)
                    alertContacts_comp = cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("c_vetinary2")).trim();
                    if (!alertContacts_comp.equals("-1")) {
                        list = getContacts_details(context, 2, list, alertContacts_comp,
                                cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                                c_kind, context.getString(R.string.wws1_main_alert_header_vetinary),
                                true, 0);
                    }


                    // Berater (1)
                    alertContacts_comp = cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("c_advisor1")).trim();
                    if (!alertContacts_comp.equals("-1")) {
                        list = getContacts_details(context, 3, list, alertContacts_comp,
                                cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                                c_kind, context.getString(R.string.wws1_main_alert_header_counc),
                                false, 0);
                    }

                    // Berater (2)
                    alertContacts_comp = cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("c_advisor2")).trim();
                    if (!alertContacts_comp.equals("-1")) {
                        list = getContacts_details(context, 3, list, alertContacts_comp,
                                cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                                c_kind, context.getString(R.string.wws1_main_alert_header_counc),
                                true, 0);
                    }

                    // Mitteillung in der Adressverwaltung
                    list = getContacts_details(context, 7, list, idCompany,
                            cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                            c_kind, context.getString(R.string.wws1_main_alert_header_note),
                            true, 0);


                }
            } else {
                ALERT_Contacts = context.getString(R.string.wws1_main_alert_error_text) + "\n\n";
            }


            // Aktionen
            if (login_status || loginSuccess == 4 || loginSuccess == 3 || loginSuccess == 2 || loginSuccess == 1) {
                list.add(new C_alert_list_data_adapter(
                        UUID.randomUUID().toString(), "",
                        context.getString(R.string.wws1_main_alert_header_actions),
                        context.getString(R.string.wws1_main_alert_header_actions), 1, 4, false,
                        cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                        c_kind, cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDCompany")).trim()));
            }

            // Hauptmenü
            if (login_status) {

                list.add(new C_alert_list_data_adapter(
                        UUID.randomUUID().toString(), "GoMainMenu",
                        context.getString(R.string.wws1_main_alert_actions_go_main_menu),
                        context.getString(R.string.wws1_main_alert_actions_go_main_menu), 0, 4, false,
                        cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                        c_kind, cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDCompany")).trim()));
            }

            // Geo Kunde
            alertAction_GeoIcon = (
                    (!cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("c_geo_x")).trim().equals("") &&
                            !cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("c_geo_y")).trim().equals(""))) ?
                    context.getString(R.string.wws1_main_alert_actions_geo_customer_location_updt) :
                    context.getString(R.string.wws1_main_alert_actions_geo_customer_location_new);

            list.add(new C_alert_list_data_adapter(
                    UUID.randomUUID().toString(), "GeoLocation",
                    alertAction_GeoIcon, alertAction_GeoIcon, 0, 4, false,
                    cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                    c_kind, cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDCompany")).trim()));

            // Geo Route
            list.add(new C_alert_list_data_adapter(
                    UUID.randomUUID().toString(), "GeoCalcRouteToCustomer",
                    context.getString(R.string.wws1_main_alert_actions_geo_calc_route_to_customer),
                    context.getString(R.string.wws1_main_alert_actions_geo_calc_route_to_customer), 0, 4, false,
                    cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                    c_kind, cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDCompany")).trim()));



            // Prüfen, ob Berechtigung vorhanden ist für Info ----------------------------------------------
            if (getPermission(1, customer)) {
                // Info

                if (login_status || loginSuccess == 2 || loginSuccess == 3 || loginSuccess == 4) {
                    list.add(new C_alert_list_data_adapter(
                            UUID.randomUUID().toString(), "",
                            context.getString(R.string.wws1_main_alert_header_info),
                            context.getString(R.string.wws1_main_alert_header_info), 1, 5, false,
                            cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                            c_kind, cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDCompany")).trim()));
                }

                // QS
                if (loginSuccess == 2 || loginSuccess == 3 || loginSuccess == 4) {
                    list.add(new C_alert_list_data_adapter(
                            UUID.randomUUID().toString(), "",
                            "", "QS|30.04.2014 Muster, Hans\nangekündigtes Systemaudit\nZert. gültig von 30.04.2014 bis 30.04.2014\nAud. gültig von 30.04.2014 bis 30.04.2014\nnächster Audit 21.04.2016 Muster, Hans angekündigtes Systemaudit", 0, 5, false,
                            cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                            c_kind, cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDCompany")).trim()));
                }

                // GMP+
                if (loginSuccess == 2 || loginSuccess == 3 || loginSuccess == 4) {
                    list.add(new C_alert_list_data_adapter(
                            UUID.randomUUID().toString(), "",
                            "", "GMP+|20.04.2015 Beispiel, Peter\nRe-Zertifizierungsaudit\nZert. gültig von 19.05.2015 bis 18.05.2018\nAud. gültig von 20.05.2015 bis 19.05.2018\nnächster Audit 22.02.2016 Beispiel, Peter 1.Überwachungsaudit", 0, 5, false,
                            cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                            c_kind, cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDCompany")).trim()));
                }

            }


            // After the last company: marketer entries
            if (itemList.size() == ++cunrtHeader) {

                // The marketer entries are added only when memory value 13 is non-empty. The extra
                // row from value 15 is added only when that value is non-blank after trimming.
                if (handleMemVar(context, 0, 1, 13, "", "").length() != 0) {

                    // The marketer header takes IDComp_tech and c_kind from the last company's
                    // cursor and leaves IDCompany empty.
                    list.add(new C_alert_list_data_adapter(
                            UUID.randomUUID().toString(), "",
                            ALERT_Contacts + context.getString(R.string.wws1_main_alert_header_marketer) + ": " + handleMemVar(context, 0, 1, 12, "", ""),
                            handleMemVar(context, 0, 1, 12, "", ""),
                            1, -1, false,
                            cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                            c_kind, ""));

                    list.add(new C_alert_list_data_adapter(
                            UUID.randomUUID().toString(), "",
                            handleMemVar(context, 0, 1, 13, "", ""),
                            handleMemVar(context, 0, 1, 13, "", ""),
                            0, 1, false,
                            cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                            c_kind, ""));

                    if (handleMemVar(context, 0, 1, 15, "", "").trim().length() != 0)
                    {
                        list.add(new C_alert_list_data_adapter(
                                UUID.randomUUID().toString(), "",
                                handleMemVar(context, 0, 1, 15, "", ""),
                                handleMemVar(context, 0, 1, 15, "", ""),
                                0, 3, false,
                                cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                                c_kind, ""));
                    }


                }
            }

            cursor_c_mandant.close();
        }

        // An empty itemList gives an empty list, and the fold logic below is skipped.
        if (list.size() == 0) return list;


        Integer nmb_contacts = 0;

        for (int i = 0; i < list.size(); i++) {

            // Counts the entries used to choose the fold layout: rows of type 0 with kind 1, 2 or
            // 3, and headers of type 1 with kind 4, 5 or 7. Kinds 1 to 3 and 7 match the section
            // numbers passed to getContacts_details; 4 and 5 are the action and info entries built
            // above.
            if ((list.get(i).getType() == 0 && (list.get(i).getKind() == 1 || list.get(i).getKind() == 2 || list.get(i).getKind() == 3)) || (list.get(i).getType() == 1 && (list.get(i).getKind() == 4 || list.get(i).getKind() == 5 || list.get(i).getKind() == 7))) {
                nmb_contacts++;
            }
        }



        // With at most five counted entries, only the kind 4, 5 and 7 sections get fold 2 and
        // foldCompany 1. All other entries keep the fold values they were built with.
        if (nmb_contacts <= 5) {
            Integer counter = 0;
            // Walking backwards lets each header receive the number of rows that follow it before
            // the next header. Example: [H4, R4, R4, H5, R5] gives H5.count = 1 and H4.count = 2.
            // Only rows of kind 4, 5 or 7 are counted.
            for (int i = list.size() - 1; i >= 0; i--) {


                if (list.get(i).getType() == 0 && (list.get(i).getKind() == 4 || list.get(i).getKind() == 5 || list.get(i).getKind() == 7)) {
                    counter++;
                    list.get(i).setFold(2);
                    list.get(i).setFoldCompany(1);
                }

                if (list.get(i).getType() == 1 && (list.get(i).getKind() == 4 || list.get(i).getKind() == 5 || list.get(i).getKind() == 7)  ) {
                    list.get(i).setFold(2);
                    list.get(i).setFoldCompany(1);
                    list.get(i).count = counter;
                    counter = 0;
                }
            }


        } else {

            Integer counterFact = 0;
            Integer counterInfo = 0;

            // Same backward count, on two levels. A type 1 header receives the number of type 0
            // rows below it. A type 2 entry receives the number of type 1 headers below it, not
            // counting kinds -1, 4, 5 and 7. Type 2 entries are not built directly in this method.
            for (int i = list.size() - 1; i >= 0; i--) {

                if (list.get(i).getType() == 1) {
                    list.get(i).count = counterFact;
                    counterFact = 0;
                } else if (list.get(i).getType() == 0) {
                    counterFact++;

                }


                if (list.get(i).getType() == 2) {
                    list.get(i).count = counterInfo;
                    counterInfo = 0;
                } else if (list.get(i).getType() == 1 && list.get(i).getKind() != -1 && list.get(i).getKind() != 4 && list.get(i).getKind() != 5  && list.get(i).getKind() != 7 ) {
                    counterInfo++;

                }

                list.get(i).setFold(2);
                // With a single company, foldCompany keeps its value and only fold is changed.
                if (itemList.size() != 1) list.get(i).setFoldCompany(2);


            }


            // After the loop above, every entry has foldCompany 2. This gives only the first
            // marketer header (type 1, kind -1) foldCompany 1; the break leaves any later ones
            // unchanged.
            if (itemList.size() > 1) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getType() == 1 && list.get(i).getKind() == -1 && list.get(i).fold != 0 && list.get(i).foldCompany != 0) {
                        list.get(i).setFold(2);
                        list.get(i).setFoldCompany(1);
                        break;
                    }
                }
            }

        }

        return list;
    }


    public static void showNote(final Context context, final C_mandant_list_adapter mandantAdapter, final int position) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.wws1_alert_dialog);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View inflaterView = inflater.inflate(R.layout.layout_alert_text_info, null);

        builder.setView(inflaterView);
        builder.setInverseBackgroundForced(true);

        View tView = new View(context);
        // The context is cast to Activity here, so this method must be called with an Activity
        // context.
        alertInflater = ((Activity) context).getLayoutInflater();
        tView = alertInflater.inflate(R.layout.layout_alert_list_header, null);
        TextView textView = (TextView) tView.findViewById(R.id.wws1_layout_alert_list_header__text);

        SpannableString content = new SpannableString(context.getString(R.string.wws1_main_alert_header_note_stem) + " " + mandantAdapter.mandant_name);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        textView.setText(content);
        builder.setCustomTitle(tView);

        // These listeners stay empty. The real handlers are attached through getButton after
        // show(). A handler set through the builder would close the dialog on every click, while a
        // View.OnClickListener closes it only where dismiss() is called.
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.setNeutralButton("upload", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        final AlertDialog dialog = builder.create();
        // Replaced on each call, so it always refers to the most recently created note dialog.
        MainActivity.alertDlg = dialog;

        // The dialog buttons exist only after show(), so the button lookups and listener setup
        // below must follow it.
        dialog.show();

        // button2 is the negative button, relabelled "close", which also saves. button3 is the
        // neutral button, relabelled "upload".
        Button btnNegative = (Button) dialog.findViewById(android.R.id.button2);
        btnNegative.setBackgroundResource(R.drawable.wws1_user_button_reset_background);
        btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.activity_user__buttonreset__textsize));

        ViewGroup.LayoutParams params = btnNegative.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        btnNegative.setLayoutParams(params);
        btnNegative.setText(context.getString(R.string.wws1_general_message_close));

        Button btnUpdate = (Button) dialog.findViewById(android.R.id.button3);
        btnUpdate.setBackgroundResource(R.drawable.wws1_user_button_reset_background);
        btnUpdate.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.activity_user__buttonreset__textsize));

        ViewGroup.LayoutParams paramsUpdate = btnUpdate.getLayoutParams();
        paramsUpdate.height = ViewGroup.LayoutParams.MATCH_PARENT;
        btnUpdate.setLayoutParams(paramsUpdate);
        btnUpdate.setText(context.getString(R.string.wws1_general_message_upload));


        // Both buttons start disabled. In this method only the local-note branch at the end
        // enables the negative button; the upload button is never enabled here.
        btnNegative.setEnabled(false);
        btnUpdate.setEnabled(false);

        Button buttonSyn = dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL);

        buttonSyn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // When offline, the upload click does nothing.
                if (CommonTools.isOnline(context)) {


                    C_Lib_DialogText2Buttons a_sure = new C_Lib_DialogText2Buttons(context) {

                        @Override
                        protected void doButton2() {
                            // The text is read when the upload is confirmed, not when the button
                            // is clicked. Only the part after the first "Notiz:\n\n" marker is
                            // sent. Text without the marker, or with nothing after it, is sent as
                            // an empty note.
                            String notice = ((EditText) dialog.findViewById(R.id.wws1_layout_alert_list_row_info__text)).getText().toString();
                            String Notice_new = "";
                            // String.split drops trailing empty strings, so "...Notiz:\n\n" with
                            // nothing after it yields fewer than two parts. If the marker appears
                            // twice, only the text between the first and second marker is taken.
                            if (notice.equals("") || notice.endsWith("Notiz:\n\n") || notice.split("Notiz:\n\n").length < 2) {
                            } else {
                                if (notice.contains("Notiz:\n\n")) {
                                    Notice_new += notice.split("Notiz:\n\n")[1].trim();
                                }
                            }

                            MainActivity.getLogin(context, 39, "streamEvent_WRITE", null, mandantAdapter.IDMandant, Notice_new);
                        }
                    };
                    a_sure.run(
                            "Notiz an Server übertragen",
                            "Soll diese Notiz an den Server übertragen werden und die auf dem Server vorhandene Notiz mit dieser überschrieben werden?",
                            "Nein",
                            "Ja");

                }

                // The upload button keeps the dialog open
                boolean wantToCloseDialog = false;
                if (wantToCloseDialog)
                    dialog.dismiss();
            }


        });


        Button buttonSave = dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        buttonSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field holds "<note_DT>\n<note_who>\nNotiz:\n\n<text>", as built at the end
                // of this method. Example: "Wann: t\nA\nNotiz:\n\n Hallo " stores note_text
                // "Hallo".
                String notice = ((EditText) dialog.findViewById(R.id.wws1_layout_alert_list_row_info__text)).getText().toString();
                String Notice_new = "";
                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put("ID_comp", mandantAdapter.IDMandant);

                if (!notice.equals("") && notice.contains("Notiz:\n\n")) {
                    if (notice.endsWith("Notiz:\n\n") || notice.split("Notiz:\n\n").length < 2) {
                    } else {
                        Notice_new = notice.split("Notiz:\n\n")[1].trim();
                    }
                    cv.put("note_DT", "Wann: " + new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()));
                    cv.put("note_text", Notice_new);
                    cv.put("note_who", MainActivity.handleMemVar(context, 0, 1, 4, null, ""));

                } else if (!notice.contains("Notiz:\n\n")) {
                    cv.put("note_DT", "Wann: " + new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()));
                    cv.put("note_text", notice);
                    cv.put("note_who", MainActivity.handleMemVar(context, 0, 1, 4, null, ""));
                }


                Cursor c = db.query("note",
                        new String[]{"note_text"},
                        "id_comp=?",
                        new String[]{mandantAdapter.IDMandant},
                        null, null, null);

                // updt_note is called with 2 when a row for this company exists and with 1
                // otherwise. No row is inserted for an empty field, but an existing row is
                // overwritten even when the field is empty.
                if (c.moveToFirst()) {
                    cDB_WWS1.updt_note(context, 2, MainActivity.db, cv);
                } else {
                    if (!notice.isEmpty()) {

                        cDB_WWS1.updt_note(context, 1, MainActivity.db, cv);
                    }
                }


                boolean wantToCloseDialog = true;
                if (wantToCloseDialog)
                    dialog.dismiss();
            }

        });


        // A status value of "0" forces memory value 33 to "1". That always selects the locally
        // stored note below, even when the device is online.
        if (MainActivity.getStatusValue(context, 11).equals("0")) {
            MainActivity.handleMemVar(context, 1, 1, 33, "1", "1");
        }
        // The note is requested from the server only when value 33 is not "1" and the device is
        // online. "1" is passed as the default for this read.
        if (!MainActivity.handleMemVar(context, 0, 1, 33, null, "1").equals("1") && CommonTools.isOnline(context)) {
            MainActivity.getLogin(context, 38, "streamEvent_NOTIZ", null, mandantAdapter.IDMandant);
        } else {

            // Show the locally stored note
            Cursor c_note = db.query("note",
                    new String[]{"note_DT", "note_text", "note_who"},
                    "id_comp=?",
                    new String[]{mandantAdapter.IDMandant},
                    null, null, null);

            // With no stored note the field stays empty. The close button is enabled either way.
            if (c_note.moveToFirst()) {

                EditText edittext = ((EditText) dialog.findViewById(R.id.wws1_layout_alert_list_row_info__text));
                edittext.setText(

                        c_note.getString(c_note.getColumnIndex("note_DT")).trim() + "\n" +
                                c_note.getString(c_note.getColumnIndex("note_who")).trim() + "\n" +
                                "Notiz:" + "\n\n" +
                                c_note.getString(c_note.getColumnIndex("note_text")).trim()
                );

                // Puts the cursor after the note text so typing continues at the end.
                edittext.setSelection(edittext.getText().length());
            }
            Button btnSaveNew = dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE);
            btnSaveNew.setEnabled(true);
        }
    }

}
