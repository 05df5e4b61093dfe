/*
 * Shows an error dialog built from the "message" and "smsMessage" intent extras and closes this
 * activity when the dialog is confirmed or cancelled, then enlarges the dialog's message text from
 * an integer resource.
 */
package de.miritec.wws1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

public class SMSSendActivity extends Activity {
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.activity_sms );
		
		
		Intent m_intent;
		m_intent = getIntent();

		String message = m_intent.getStringExtra( "message" );
		String smsmessage = m_intent.getStringExtra( "smsMessage" );


        /**
         * Alert Dialog with close callBack
         */
        AlertDialog.Builder ad_alert = new AlertDialog.Builder( this );
        ad_alert.setTitle( getString( R.string.lib_general_message_title_error ) );

        // An absent extra becomes the literal text "null" through string concatenation; for
        // example "A" and "B" give "A", a blank line, the error string, a dashed line, then "B".
        ad_alert.setMessage(message + "\n\n" + getString(R.string.lib_sms_error) + "\n----------\n" + smsmessage);

        // Both the OK button and cancelling through back or an outside touch finish the activity,
        // so it never stays open behind a dismissed dialog.
        ad_alert.setPositiveButton( getString( R.string.lib_general_message_ok ), new DialogInterface.OnClickListener() { public void onClick( DialogInterface dialog, int which ) { finish(); } } );
        ad_alert.setOnCancelListener( new DialogInterface.OnCancelListener() { public void onCancel( DialogInterface dialog ) { finish(); } } );
        AlertDialog alert = ad_alert.create();
        alert.show();

        // change text size
        int textsize = getResources().getInteger( R.integer.messagebox_textsize );
        // The message view can only be looked up after show(), because the dialog builds its
        // content then; before that the lookup returns null.
        TextView textView = ( TextView ) alert.findViewById( android.R.id.message );
        textView.setTextSize( TypedValue.COMPLEX_UNIT_SP, textsize );

    }
}
