package de.miritec.wws1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import de.miritec.library.cast.C_stream_receiver;
import de.miritec.library.cast.CastTools;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.Crypter_mais;
import de.miritec.library.common.VarTools;
import de.miritec.wws1.db.C_DB_WWS1;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {

    public final Context context = this;
    public static C_MandantListAdapter dataAdapter;
    public static C_DB_WWS1 cDB_WWS1;
    public static SQLiteDatabase db;
    public static int loginSuccess;
    final String resetDate2ClientActualization = "2014_00_01";
    static int error_receiver;
    public static boolean smsError;
    public static int counterSMSSplit, counterSMSSplitSend;
    public static Integer customer;
    public static String listMandantID;
    public static int demo8;

    boolean newcust = false;
    ImageView newCustButton = null;
    static boolean newTr_receiver_isBusy;
    static boolean newTr_callback;
    static String newTr_message;
    static String newTr_comment;
    public static ArrayList<String> aListMandantID4Report;

    private String imageData = "";
    private String ID_com = "";
    private String ID_com_tech = "";
    private String com_CheckTyp = "";

    private int cntUpload = 0;

    private C_stream_receiver newtrReceiver;
    private BroadcastReceiver smsBroadcast, smsSendBroadcast, smsDeliverBroadcast;
    private C_MainListReceiver mainListReceiver;
    private C_MainListReceiverReady mainListReceiverReady;
    private C_TGList_receiver tgListReceiver;
    private C_PREIS_receiver preisReceiver;
    private C_ANSPR_receiver ansprReceiver;
    private C_ANSPR_init_receiver ansprInitReceiver;
    private C_GetLocationReadReceiver getLocationReadReceiver;
    private C_GetLocationSendReceiver getLocationSendReceiver;
    private C_stream_receiver_NOTIZ_ready streamReceiver_NOTIZ_ready;
    private C_stream_receiver_NOTIZ_single_ready streamReceiver_NOTIZ_single_ready;
    private C_STATUS_receiver statusReceiver;
    private C_SALMO_receiver salmoReceiver;
    private C_stream_receiver streamReceiver_CRMLM;
    private C_stream_receiver streamReceiver_CRMLF;
    private C_streamReceiver_CRMLF_ready streamReceiver_CRMLF_ready;
    private C_stream_receiver streamReceiver_RG_UE;
    private C_stream_receiver streamReceiver_DOKUE;
    private C_stream_receiver streamReceiver_NOTIZ;
    private C_stream_receiver streamReceiver_NOTIZ_single;
    private C_stream_receiver streamReceiver_WRITE;
    private C_stream_receiver streamReceiver_VERZC;
    private C_stream_receiver streamReceiver_HTML_;
    private C_stream_receiver streamReceiver_A_CRM;

    private C_LoginReceiver mMessageReceiver = new C_LoginReceiver() {
        @Override
        protected void doSomeThing(String _strData, int _intData) {
            setEndlessProgressInvisible();
            ImageView padlockClosed = findViewById(R.id.main_padlock_closed);
            ImageView padlockOpen = findViewById(R.id.main_padlock_open);

            if (loginSuccess > 0) {
                Toast.makeText(getApplicationContext(), R.string.wws1_main_login_active, Toast.LENGTH_SHORT).show();
                padlockClosed.setVisibility(View.INVISIBLE);
                streamGeneralData();
            } else {
                Toast.makeText(getApplicationContext(), R.string.wws1_main_login_deactive, Toast.LENGTH_SHORT).show();
                padlockClosed.setVisibility(View.VISIBLE);
            }
            if (dataAdapter != null)
                dataAdapter.notifyDataSetChanged();
            if (error_receiver != 2) {
                error_receiver = 2;
                mainActivityBehaviour(0);
            }
        }
    };

    static Context mainContext;

    public class C_STATUS_receiver extends C_stream_receiver {
        @Override
        protected void doSomeThing(String _strData, Integer _intLen) {
            if (_intLen <= 0)
                return;
            handleMemVar(context, 1, 1, 21, _strData, null);
        }
    }

    public class C_ANSPR_init_receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (CastTools.compareAppInstance(appInstance, intent)) {
                showDBActionStart();
                isProceedMANDL = 3;
                endlessProgress.setSubtext(MainActivity.this.getText4Wait_MANDL(isProceedMANDL));

                getLogin(MainActivity.this.getBaseContext(), 17, "streamEvent_ANSPR", null);
            }

        }
    }

    // Copies the number of open commissions per client from the database into the list adapter.
    public class C_streamReceiver_CRMLF_ready extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Cursor cursor = db.query("client", new String[]{"IDComp_tech", "c_hasopencomm"},
                    null, null, null, null, null);

            while (cursor.moveToNext()) {
                for (int i = 0; i < dataAdapter.getCount(); i++) {
                    if (dataAdapter.getItem(i).IDComp_tech.equals(cursor.getString(cursor.getColumnIndex("IDComp_tech")))) {
                        dataAdapter.getItem(i).c_hasopencomm = cursor.getInt(cursor.getColumnIndex("c_hasopencomm"));
                        break;
                    }
                }

            }
            cursor.close();
            dataAdapter.notifyDataSetChanged();

        }
    }

    public MainActivity() {
        newtrReceiver = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String _strData, Integer _intLen) {
                ImageView padlockClosed = MainActivity.this.findViewById(R.id.main_padlock_closed);
                ImageView padlockOpen = MainActivity.this.findViewById(R.id.main_padlock_open);
                newTr_receiver_isBusy = false;
                String trimmed = _strData.trim();
                String lastFlag = null;
                if (trimmed.length() > 0) {
                    String lastChar = trimmed.substring(trimmed.length() - 1);
                    if (lastChar.equals("1"))
                        lastFlag = lastChar;
                }
                if (_intLen == 1 && lastFlag != null) {
                    Intent readyIntent = new Intent("newTrReceiverReady");
                    LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                } else {
                    String smsNumber = handleMemVar(MainActivity.this.context, 0, 1, 14, null, "nothing");
                    if (!smsNumber.equals("nothing")) {
                        Intent smsIntent = new Intent("intent");
                        smsIntent.putExtra("smsNumber", demo8 != 0 ? "01700000000" : smsNumber);
                        smsIntent.putExtra("newTr_message", newTr_message);
                        smsIntent.putExtra("newTr_comment", newTr_comment);
                        smsIntent.putExtra("newTr_callback", newTr_callback);
                        smsIntent.setAction("de.miritec.wws1_mais.SMSBroadcast");
                        LocalBroadcastManager.getInstance(mainContext).sendBroadcast(smsIntent);
                    }
                }
            }
        };

        smsBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent smsIntent = new Intent(context, SMSActivity.class);
                smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                smsIntent.putExtra("smsNumber", intent.getStringExtra("smsNumber"));
                smsIntent.putExtra("newTr_message", intent.getStringExtra("newTr_message"));
                smsIntent.putExtra("newTr_comment", intent.getStringExtra("newTr_comment"));
                smsIntent.putExtra("newTr_callback", intent.getBooleanExtra("newTr_callback", false));
                context.startActivity(smsIntent);
            }
        };

        smsSendBroadcast = new BroadcastReceiver() {
            public String smsText;

            @Override
            public void onReceive(Context context, Intent intent) {
                counterSMSSplitSend++;
                if (!smsError) {
                    String errorMessage = null;
                    int resultCode = getResultCode();
                    if (resultCode != Activity.RESULT_OK) {
                        switch (resultCode) {
                            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                                errorMessage = context.getString(R.string.lib_sms_error_generic_failure);
                                break;
                            case SmsManager.RESULT_ERROR_RADIO_OFF:
                                errorMessage = context.getString(R.string.lib_sms_error_radio_off);
                                break;
                            case SmsManager.RESULT_ERROR_NULL_PDU:
                                errorMessage = context.getString(R.string.lib_sms_error_null_pdu);
                                break;
                            case SmsManager.RESULT_ERROR_NO_SERVICE:
                                errorMessage = context.getString(R.string.lib_sms_error_no_service);
                                break;
                            default:
                                errorMessage = context.getString(R.string.lib_sms_error_unknown);
                                break;
                        }
                        smsError = true;
                        Intent sendIntent = new Intent(context, SMSSendActivity.class);
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendIntent.putExtra("smsMessage", intent.getStringExtra("smsMessage"));
                        sendIntent.putExtra("message", errorMessage);
                        context.startActivity(sendIntent);
                    }
                }
                // all parts of a split SMS have been handled
                if (counterSMSSplit <= counterSMSSplitSend) {
                    Intent readyIntent = new Intent("newTrReceiverReady");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(readyIntent);
                }
            }
        };

        smsDeliverBroadcast = new BroadcastReceiver() {
            public boolean isHappen = false;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (!smsError) {
                    Intent sendIntent = new Intent(context, SMSSendActivity.class);
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    int resultCode = getResultCode();
                    if (resultCode != Activity.RESULT_OK) {
                        if (resultCode == Activity.RESULT_CANCELED)
                            sendIntent.putExtra("message", context.getString(R.string.lib_sms_cancelled));
                        smsError = true;
                        sendIntent.putExtra("smsMessage", intent.getStringExtra("smsMessage"));
                        context.startActivity(sendIntent);
                    }
                }
            }
        };

        mainListReceiver = new C_MainListReceiver();
        mainListReceiverReady = new C_MainListReceiverReady();
        tgListReceiver = new C_TGList_receiver();
        preisReceiver = new C_PREIS_receiver();
        ansprReceiver = new C_ANSPR_receiver();
        ansprInitReceiver = new C_ANSPR_init_receiver();
        getLocationReadReceiver = new C_GetLocationReadReceiver();
        getLocationSendReceiver = new C_GetLocationSendReceiver();
        streamReceiver_NOTIZ_ready = new C_stream_receiver_NOTIZ_ready();
        streamReceiver_NOTIZ_single_ready = new C_stream_receiver_NOTIZ_single_ready();
        statusReceiver = new C_STATUS_receiver();
        salmoReceiver = new C_SALMO_receiver();

        streamReceiver_CRMLM = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] aString) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Integer registered = 1;
                        Integer unregistered = 0;
                        if (result > 0 && stream.length() > 0) {
                            String[] lines = stream.split("\r\n");
                            if (lines.length > 3) {
                                ContentValues values = new ContentValues();
                                values.clear();
                                String[] header = lines[0].split("_");
                                if (header.length != 0 && VarTools.isNumericString(header[0])) {
                                    ContentValues resetValues = new ContentValues();
                                    resetValues.clear();
                                    resetValues.put("ID_comp", header[0]);
                                    resetValues.put("com_registered", unregistered);
                                    MainActivity.cDB_WWS1.updt_commission(MainActivity.this.context, 6, MainActivity.db, resetValues);
                                    for (int i = 2; i < lines.length - 1; i++) {
                                        String[] fields = lines[i].split("\\|", -1);
                                        if (fields.length >= 13 && fields[12].trim().equals(MainActivity.listMandantID)) {
                                            values.clear();
                                            values.put("ID_comp", header[0]);
                                            values.put("com_DT", fields[0]);
                                            values.put("com_kind", fields[1]);
                                            values.put("com_person", fields[2]);
                                            values.put("com_owner", fields[3]);
                                            values.put("com_status", fields[4]);
                                            values.put("ID_com", fields[5]);
                                            values.put("com_CompKind", fields[6]);
                                            values.put("com_CompName", fields[7]);
                                            values.put("com_CheckTyp", fields[8]);
                                            values.put("com_link", fields[9]);
                                            values.put("com_anz_pdf", fields[11]);
                                            values.put("com_CompNr_comp", fields[12]);
                                            values.put("com_HTML", "");
                                            values.put("com_annotation", aString.length >= 4 ? aString[3] : "");
                                            values.put("com_registered", registered);
                                            if (fields.length >= 13 && VarTools.isNumericString(fields[10]))
                                                values.put("ID_checklist", fields[10]);

                                            Cursor cursor = MainActivity.db.query("commission",
                                                    new String[]{"ID_comp", "com_CheckTyp", "ID_com", "com_status"},
                                                    "ID_comp=? and com_CheckTyp=? and ID_com=?",
                                                    new String[]{header[0], fields[8], fields[5]}, null, null, null);
                                            boolean isNew;
                                            if (cursor.moveToFirst()) {
                                                ContentValues updateValues = new ContentValues();
                                                updateValues.clear();
                                                updateValues.put("ID_comp", cursor.getString(cursor.getColumnIndex("ID_comp")));
                                                updateValues.put("ID_com", cursor.getString(cursor.getColumnIndex("ID_com")));
                                                updateValues.put("com_CheckTyp", cursor.getString(cursor.getColumnIndex("com_CheckTyp")));
                                                updateValues.put("com_status", fields[4]);
                                                updateValues.put("com_anz_pdf", fields[11]);
                                                updateValues.put("com_registered", registered);
                                                MainActivity.cDB_WWS1.updt_commission(MainActivity.this.context, 2, MainActivity.db, updateValues);
                                                isNew = false;
                                            } else {
                                                isNew = true;
                                            }
                                            cursor.close();
                                            if (isNew)
                                                MainActivity.cDB_WWS1.updt_commission(MainActivity.this.context, 0, MainActivity.db, values);
                                        }
                                    }
                                    ContentValues cleanupValues = new ContentValues();
                                    cleanupValues.clear();
                                    cleanupValues.put("ID_comp", header[0]);
                                    MainActivity.cDB_WWS1.updt_commission(MainActivity.this.context, 5, MainActivity.db, cleanupValues);
                                }
                            } else {
                                MainActivity.cDB_WWS1.del_commission(MainActivity.this.context, MainActivity.db, "", "",
                                        aString[0], "", 0L, "");
                            }
                            // remember the time of the last download
                            ContentValues values = new ContentValues();
                            values.clear();
                            values.put("IDComp_tech", "");
                            values.put("IDCompany", MainActivity.listMandantID);
                            values.put("cp_category", Integer.valueOf(2));
                            values.put("cp_subcategory1", unregistered);
                            values.put("cp_subcategory2", unregistered);
                            values.put("cp_value", VarTools.DateToStrText(Calendar.getInstance(), true));
                            values.put("cp_order", unregistered);
                            MainActivity.cDB_WWS1.updt_client_prop(MainActivity.this.context, 2, MainActivity.db, values);
                        }
                        if (aString.length == 1 && MainActivity.aListMandantID4Report.contains(aString[0]))
                            MainActivity.aListMandantID4Report.remove(MainActivity.aListMandantID4Report.indexOf(aString[0]));

                        if (!MainActivity.this.newcust) {
                            Intent readyIntent = CastTools.putArrayInIntent(new Intent("streamEvent_CRMLM_ready"), aString);
                            LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                        } else {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                                MainActivity.this.waitGeneralEnd();
                            MainActivity.this.showCom(aString[2], "Neukunde", "", "", "B");
                        }
                    }
                }).start();
            }
        };

        streamReceiver_CRMLF = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] aString) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Integer memCategory = 1;
                        Integer registeredCRM = 2;
                        Integer zero = 0;
                        if (result > 0 && stream.equals("NIL")) {
                            Cursor cursor = MainActivity.db.query("commission",
                                    new String[]{"ID_comp", "ID_com", "ID_com_tech", "com_CheckTyp", "com_DT_file"},
                                    "com_registered=2 /*and com_DT_file='uploaded'*/", null, null, null, null);
                            while (cursor.moveToNext()) {
                                MainActivity.cDB_WWS1.del_commission_id_com(MainActivity.this.context, MainActivity.db,
                                        "", cursor.getString(cursor.getColumnIndex("ID_com")), "", "", 0L, "");
                            }
                            cursor.close();
                        }
                        if (result > 0 && stream.length() > 0 && !stream.equals("NIL")) {
                            String[] lines = stream.split("\r\n", 3);
                            String[] checks = lines[2].split("####EndCheck\\|\r\n");
                            if (checks.length >= 2) {
                                ContentValues values = new ContentValues();
                                values.clear();
                                if (lines[0].split("_").length != 0) {
                                    Map<String, String> receivedIDs = new HashMap<>();
                                    for (int i = 0; i < checks.length - 1; i++) {
                                        String[] fields = checks[i].split("\\|", -1);
                                        if (fields.length >= 9) {
                                            receivedIDs.put(fields[2], fields[6]);
                                            values.clear();
                                            values.put("ID_comp", fields[6]);
                                            values.put("com_DT", fields[0]);
                                            values.put("com_kind", fields[1]);
                                            values.put("ID_com", fields[2]);
                                            values.put("com_status", fields[3].equals("E") ? "offen" : "");
                                            values.put("com_CheckTyp", fields[4]);
                                            values.put("com_registered", registeredCRM);
                                            values.put("ID_checklist", fields[5]);
                                            values.put("com_sort", fields[7]);
                                            String checkHtml = fields[8].replace("BeginnCheck####", "");
                                            String formHead = "<form name=form method=post action=https://portal.example/php5/crm/anzeigen_check1.php><input type=hidden name=art value="
                                                    + MainActivity.getRegion(MainActivity.customer)
                                                    + "><input type=hidden name=user value="
                                                    + MainActivity.handleMemVar(MainActivity.this.context, zero, memCategory, 4, "", "")
                                                    + "><input type=hidden name=login value="
                                                    + Crypter_mais.decrypt(MainActivity.handleMemVar(MainActivity.this.context, zero, memCategory, 5, "", ""))
                                                    + "><input type=hidden name=idauftr value=" + fields[2]
                                                    + "><input type=hidden name=dat_kvon value=''><input type=hidden name=dat_kbis value=''><input type=hidden name=ti value=''><input type=hidden name=speich value=1><input type=hidden name=AArt value=C>";
                                            values.put("com_HTML", formHead + checkHtml + "</form>");
                                            values.put("com_annotation", aString.length >= 4 ? aString[3] : "");

                                            Cursor cursor = MainActivity.db.query("commission",
                                                    new String[]{"ID_comp", "com_CheckTyp", "ID_com", "com_status"},
                                                    "ID_comp=? and com_CheckTyp=? and ID_com=?",
                                                    new String[]{fields[6], fields[4], fields[2]}, null, null, null);
                                            boolean isNew;
                                            if (cursor.moveToFirst()) {
                                                ContentValues updateValues = new ContentValues();
                                                updateValues.clear();
                                                updateValues.put("ID_comp", cursor.getString(cursor.getColumnIndex("ID_comp")));
                                                updateValues.put("ID_com", cursor.getString(cursor.getColumnIndex("ID_com")));
                                                updateValues.put("com_CheckTyp", cursor.getString(cursor.getColumnIndex("com_CheckTyp")));
                                                updateValues.put("com_status", fields[3].equals("E") ? "offen" : "");
                                                updateValues.put("com_registered", registeredCRM);
                                                MainActivity.cDB_WWS1.updt_commission(MainActivity.this.context, 2, MainActivity.db, updateValues);
                                                isNew = false;
                                            } else {
                                                isNew = true;
                                            }
                                            cursor.close();
                                            if (isNew)
                                                MainActivity.cDB_WWS1.updt_commission(MainActivity.this.context, 0, MainActivity.db, values);
                                        }
                                    }
                                    // drop commissions no longer delivered, mark uploaded ones as changed
                                    for (int i = 0; i < checks.length - 1; i++) {
                                        checks[i].split("\\|", -1);
                                        Cursor cursor = MainActivity.db.query("commission",
                                                new String[]{"ID_comp", "ID_com", "ID_com_tech", "com_CheckTyp", "com_DT_file"},
                                                "com_registered=2 /*and com_DT_file='uploaded'*/", null, null, null, null);
                                        while (cursor.moveToNext()) {
                                            if (receivedIDs.get(cursor.getString(cursor.getColumnIndex("ID_com"))) == null) {
                                                MainActivity.cDB_WWS1.del_commission_id_com(MainActivity.this.context,
                                                        MainActivity.db, "", cursor.getString(cursor.getColumnIndex("ID_com")), "", "", 0L, "");
                                            } else if ("uploaded".equals(cursor.getString(cursor.getColumnIndex("com_DT_file")))) {
                                                String comTech = cursor.getString(cursor.getColumnIndex("ID_com_tech")).trim();
                                                String comID = cursor.getString(cursor.getColumnIndex("ID_com")).trim();
                                                String compID = cursor.getString(cursor.getColumnIndex("ID_comp")).trim();
                                                String checkTyp = cursor.getString(cursor.getColumnIndex("com_CheckTyp")).trim();
                                                ContentValues changedValues = new ContentValues();
                                                changedValues.clear();
                                                changedValues.put("ID_com_tech", comTech);
                                                changedValues.put("ID_comp", compID);
                                                changedValues.put("ID_com", comID);
                                                changedValues.put("com_CheckTyp", checkTyp);
                                                changedValues.put("com_DT_file", "changed");
                                                MainActivity.cDB_WWS1.updt_commission(MainActivity.this.context, 2, MainActivity.db, changedValues);
                                            }
                                        }
                                        cursor.close();
                                    }
                                }
                            } else {
                                MainActivity.cDB_WWS1.del_commission(MainActivity.this.context, MainActivity.db, "", "",
                                        aString[0], "", 0L, "");
                            }
                            ContentValues values = new ContentValues();
                            values.clear();
                            values.put("IDComp_tech", "");
                            values.put("IDCompany", MainActivity.listMandantID);
                            values.put("cp_category", registeredCRM);
                            values.put("cp_subcategory1", zero);
                            values.put("cp_subcategory2", zero);
                            values.put("cp_value", VarTools.DateToStrText(Calendar.getInstance(), true));
                            values.put("cp_order", zero);
                            if (MainActivity.loginSuccess != 3 && MainActivity.loginSuccess != 4)
                                MainActivity.cDB_WWS1.updt_client_prop(MainActivity.this.context, 2, MainActivity.db, values);
                        }
                        if (aString.length == 1 && MainActivity.aListMandantID4Report.contains(aString[0]))
                            MainActivity.aListMandantID4Report.remove(MainActivity.aListMandantID4Report.indexOf(aString[0]));

                        MainActivity.db.execSQL("update client set c_hasopencomm = (select count(*) cnt from commission cm where cm.id_comp = client.idcompany and cm.com_status in ('in Bearbeitung', 'in verwerking', 'offen', 'in afwachting'))");
                        Intent readyIntent = CastTools.putArrayInIntent(new Intent("streamEvent_CRMLF_ready"), aString);
                        LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                    }
                }).start();
            }
        };

        streamReceiver_CRMLF_ready = new C_streamReceiver_CRMLF_ready();

        streamReceiver_RG_UE = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] aString) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result > 0 && stream.length() > 0) {
                            String[] lines = stream.split("\r\n");
                            if (lines.length > 0) {
                                ContentValues values = new ContentValues();
                                values.clear();
                                if (!aString[0].isEmpty() && VarTools.isNumericString(aString[0])) {
                                    MainActivity.cDB_WWS1.del_invoice(MainActivity.this.context, MainActivity.db, "", "", aString[0], "");
                                    for (int i = 0; i < lines.length - 1; i++) {
                                        String[] fields = lines[i].split("\\|", -1);
                                        if (fields.length >= 0) {
                                            values.clear();
                                            values.put("ID_comp", aString[0]);
                                            values.put("inv_DT", fields[3]);
                                            values.put("inv_kind", fields[1]);
                                            values.put("inv_tkat", fields[2]);
                                            values.put("inv_nr", fields[4]);
                                            values.put("ID_inv", fields[0]);
                                            values.put("inv_ID_pdf", fields[0]);
                                            values.put("inv_registered", Integer.valueOf(1));
                                            InvoiceActivity.result = result;
                                            MainActivity.cDB_WWS1.updt_invoice(MainActivity.this.context, 0, MainActivity.db, values);
                                        }
                                    }
                                }
                            }
                        }
                        Intent readyIntent = CastTools.putArrayInIntent(new Intent("streamEvent_RG_UE_ready"), aString);
                        LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                    }
                }).start();
            }
        };

        streamReceiver_DOKUE = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] aString) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result > 0 && stream.length() > 0) {
                            String[] lines = stream.split("\r\n");
                            if (lines.length > 0) {
                                ContentValues values = new ContentValues();
                                values.clear();
                                if (!aString[0].isEmpty() && VarTools.isNumericString(aString[0])) {
                                    MainActivity.cDB_WWS1.del_document(MainActivity.this.context, MainActivity.db, "", "", aString[0], "");
                                    for (int i = 0; i < lines.length - 1; i++) {
                                        String[] fields = lines[i].split("\\|", -1);
                                        if (fields.length >= 0) {
                                            values.clear();
                                            values.put("ID_comp", aString[0]);
                                            values.put("doc_DT", fields[4].substring(0, 10));
                                            values.put("doc_art", fields[1]);
                                            values.put("doc_artname", fields[2]);
                                            values.put("doc_name", fields[7]);
                                            values.put("doc_typ", fields[3]);
                                            values.put("doc_typlang", fields[6]);
                                            values.put("doc_bemerk", fields[5]);
                                            values.put("ID_doc", fields[0]);
                                            DocumentActivity.result = result;
                                            MainActivity.cDB_WWS1.updt_document(MainActivity.this.context, 0, MainActivity.db, values);
                                        }
                                    }
                                }
                            }
                        }
                        Intent readyIntent = CastTools.putArrayInIntent(new Intent("streamEvent_DOKUE_ready"), aString);
                        LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                    }
                }).start();
            }
        };

        streamReceiver_NOTIZ = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] aString) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result > 0 && stream.length() > 0) {
                            String[] lines = stream.split("\r\n");
                            if (lines.length > 0) {
                                String[] parts = lines[0].split("\\|");
                                String note = Crypter_mais.decrypt(parts.length >= 1 ? parts[0] : "")
                                        + "|" + (parts.length >= 2 ? parts[1] : "")
                                        + "|" + (parts.length >= 3 ? parts[2] : "");
                                Intent readyIntent = CastTools.putArrayInIntent(new Intent("streamEvent_NOTIZ_ready"),
                                        new String[]{aString[0], note});
                                LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                            }
                        }
                    }
                }).start();
            }
        };

        streamReceiver_NOTIZ_single = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] aString) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result > 0 && stream.length() > 0) {
                            String[] lines = stream.split("\r\n");
                            if (lines.length > 0) {
                                String[] parts = lines[0].split("\\|");
                                String note = Crypter_mais.decrypt(parts.length >= 1 ? parts[0] : "")
                                        + "|" + (parts.length >= 2 ? parts[1] : "")
                                        + "|" + (parts.length >= 3 ? parts[2] : "");
                                Intent readyIntent = CastTools.putArrayInIntent(new Intent("streamEvent_NOTIZ_single_ready"),
                                        new String[]{aString[0], note});
                                LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                            }
                        }
                    }
                }).start();
            }
        };

        streamReceiver_WRITE = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] aString) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result > 0)
                            stream.length();
                    }
                }).start();
            }
        };

        streamReceiver_VERZC = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result > 0 && stream.length() > 0) {
                            String[] lines = stream.split("\r\n");
                            ContentValues values = new ContentValues();
                            values.clear();
                            values.put("IDCompany", MainActivity.getRegion(MainActivity.customer));
                            values.put("list_kind", Integer.valueOf(5));
                            MainActivity.cDB_WWS1.updt_list(MainActivity.this.context, 5, MainActivity.db, values);
                            if (lines.length > 1) {
                                for (int i = 0; i < lines.length - 1; i++) {
                                    String[] fields = lines[i].split("\\|");
                                    ContentValues reportValues = new ContentValues();
                                    reportValues.clear();
                                    if (fields.length >= 4) {
                                        reportValues.put("IDCompany", MainActivity.getRegion(MainActivity.customer));
                                        reportValues.put("IDReport", fields[0]);
                                        reportValues.put("list_kind", Integer.valueOf(5));
                                        reportValues.put("list_kind_sub", Integer.valueOf(0));
                                        reportValues.put("list_kind_Sub2", Integer.valueOf(0));
                                        reportValues.put("list_kind_Sub3", "");
                                        reportValues.put("list_text", lines[i]);
                                        reportValues.put("list_Text2", fields[1]);
                                        MainActivity.cDB_WWS1.updt_list(MainActivity.this.context, 1, MainActivity.db, reportValues);
                                    }
                                }
                                Intent readyIntent = new Intent("streamEvent_VERZC_ready");
                                LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                            }
                        }
                    }
                }).start();
            }
        };

        streamReceiver_HTML_ = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] aStringOrig) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String now = VarTools.DateTimeToStrText(Calendar.getInstance(), false);
                        String[] data = Arrays.copyOf(aStringOrig, aStringOrig.length);
                        boolean stored;
                        if (result > 0 && stream.length() > 0 && !stream.trim().equals("NIL")
                                && stream.split("\r\n").length > 1 && data != null && data.length >= 3) {
                            ContentValues values = new ContentValues();
                            values.clear();
                            values.put("ID_comp", data[1]);
                            values.put("ID_com", data[2]);
                            values.put("com_CheckTyp", data[0]);
                            values.put("com_HTML", stream);
                            MainActivity.cDB_WWS1.updt_commission(MainActivity.this.context, 2, MainActivity.db, values);
                            stored = true;
                        } else {
                            stored = false;
                        }
                        if (!MainActivity.this.newcust) {
                            Intent intent = new Intent("streamEvent_HTML__ready");
                            // append the received HTML to the forwarded data
                            if (stored && data.length != 0) {
                                data = CommonTools.incSimpleStringArray(data, 1);
                                data[data.length - 1] = stream;
                            }
                            Intent readyIntent = CastTools.putArrayInIntent(intent, data);
                            LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                        } else {
                            if (stream != null)
                                MainActivity.this.showComProceed(data[2], "", data[3], now, stream, data[0]);
                            MainActivity.this.newcust = false;
                        }
                    }
                }).start();
            }
        };

        streamReceiver_A_CRM = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String _strData, Integer _intLen, String[] aString) {
                if (loginSuccess != 3 && loginSuccess != 4) {
                    if (_intLen > 0 && _strData.length() > 0 && !_strData.trim().equals("NIL")) {
                        getLogin(MainActivity.this.getApplicationContext(), 22, "streamEvent_CRMLM",
                                (String) MainActivity.this.getText(R.string.lib_general_message_download_start),
                                listMandantID, null, new String[]{"NEWCommissionCRM", _strData, aString[0]});
                    } else {
                        Intent readyIntent = new Intent("streamEvent_HTML__ready");
                        LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                    }
                } else if (_intLen > 0 && _strData.length() > 0 && !_strData.trim().equals("NIL")) {
                    getLogin(MainActivity.this.getApplicationContext(), 40, "streamEvent_CRMLF",
                            (String) MainActivity.this.getText(R.string.lib_general_message_download_start),
                            getReferenz(), null, new String[]{"NEWCommissionCRM", _strData, aString[0]});
                } else {
                    Intent readyIntent = new Intent("streamEvent_HTML__ready");
                    LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                }
            }
        };
    }

}
