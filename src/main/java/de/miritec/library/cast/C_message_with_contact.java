package de.miritec.library.cast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

/** Meldung mit OK und einer Schaltfläche, die die Nummer wählt; der Konstruktor zeigt sie an */
public class C_message_with_contact {

    public C_message_with_contact(final Context context, String title, String message, String okText,
                                  String callText, final String phoneNumber, int textSize) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, null)
                .setNegativeButton(callText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber)));
                        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .show();
        TextView text = dialog.findViewById(android.R.id.message);
        if (text != null) text.setTextSize(textSize);
    }
}
