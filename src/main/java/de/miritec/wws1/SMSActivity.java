/*
 * Shows the order text and the target number taken from the starting intent and, on doSend, sends
 * the text as a multipart SMS. On Android M and later it first asks for the SEND_SMS permission if
 * it is missing. onCreate builds smsText from the message, an optional comment line and an
 * optional callback line. sendSMS splits the text, gives every part the same sent and delivery
 * PendingIntent, resets MainActivity's shared counters and error flag, sends and closes the
 * screen, so the part results are left to MainActivity through those static fields.
 */
package de.miritec.wws1;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.miritec.library.common.CommonTools;

import java.util.ArrayList;

/**
 * Sendet einen vom Server nicht angenommenen Transportauftrag per SMS. Die Ergebnisse der Teile
 * (SMSSend / SMSDeliver) wertet MainActivity aus (counterSMSSplit, counterSMSSplitSend, smsError).
 */
public class SMSActivity extends Activity {

    /**
     * Request code checked in onRequestPermissionsResult to recognise the answer to this request.
     */
    static final int REQUEST_SEND_SMS = 1;

    private String smsNumber, smsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_act);

        setColors(MainActivity.customer, MainActivity.color);

        Intent intent = getIntent();
        String comment = intent.getStringExtra("newTr_comment");
        smsNumber = intent.getStringExtra("smsNumber");
        // For example, message "M", comment "C" and callback true give "M\nC\n" followed by the
        // callback label. A missing or empty comment adds no line, and a missing callback extra
        // counts as false.
        smsText = intent.getStringExtra("newTr_message")
                + (comment != null && !comment.isEmpty() ? "\n" + comment : "")
                + (intent.getBooleanExtra("newTr_callback", false) ? "\n" + getString(R.string.wws1_sms_act_callback) : "");

        ((TextView) findViewById(R.id.wws1_sms_act_number)).setText(smsNumber);
        ((TextView) findViewById(R.id.wws1_sms_act_text)).setText(smsText);
    }

    public void doSend(View view) {
        // Below Android M, permissions are granted at install time, so the runtime check is made
        // only from M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !CommonTools.hasPermission(Manifest.permission.SEND_SMS, this)) {
            CommonTools.requestPermission(Manifest.permission.SEND_SMS, REQUEST_SEND_SMS, this);
        } else {
            sendSMS();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Sends only when the first result is granted. A denial or an empty result array, as after
        // a cancelled request, sends nothing and leaves the screen open.
        if (requestCode == REQUEST_SEND_SMS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendSMS();
        }
    }

    void sendSMS() {
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits the text into parts that each fit one SMS.
        ArrayList<String> parts = smsManager.divideMessage(smsText);

        // Request code 0 with FLAG_UPDATE_CURRENT makes each call reuse the same PendingIntent and
        // update its smsMessage extra, so all parts report through one intent per action.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                new Intent("de.miritec.wws1_mais.SMSSend").putExtra("smsMessage", smsText), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
                new Intent("de.miritec.wws1_mais.SMSDeliver").putExtra("smsMessage", smsText), PendingIntent.FLAG_UPDATE_CURRENT);
        ArrayList<PendingIntent> sentIntents = new ArrayList<>();
        ArrayList<PendingIntent> deliveryIntents = new ArrayList<>();
        // sendMultipartTextMessage pairs the i-th intent with the i-th part. A text split into 3
        // parts therefore produces 3 sent and 3 delivery reports.
        for (int i = 0; i < parts.size(); i++) {
            sentIntents.add(sentPI);
            deliveryIntents.add(deliverPI);
        }

        // MainActivity meldet newTrReceiverReady, sobald alle Teile gesendet sind
        MainActivity.smsError = false;
        MainActivity.counterSMSSplitSend = 0;
        // The counters are reset before sending, so a sent report that arrives quickly is counted
        // against the new total.
        MainActivity.counterSMSSplit = parts.size();
        try {
            smsManager.sendMultipartTextMessage(smsNumber, null, parts, sentIntents, deliveryIntents);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.lib_sms_error) + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // The screen closes whether or not sending was handed over successfully.
        finish();
    }

    /**
     * Only the logo and the background change here. This screen has no back icon or list styling
     * to set.
     */
    private void setColors(int customer, int color) {

        RelativeLayout root = findViewById(R.id.wws1_sms_act);
        ImageView logo1 = findViewById(R.id.imageLogoMais);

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
                break;
            case 2:
                root.setBackgroundResource(R.drawable.background_main_rvv1);
                break;
            case 3:
                root.setBackgroundResource(R.drawable.background_main_rvv2);
                break;
            default:
                root.setBackgroundResource(R.drawable.background_main_mais);
        }
    }

    public void doFinish(View view) {
        finish();
    }
}
