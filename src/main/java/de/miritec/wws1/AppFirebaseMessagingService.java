/*
 * Receives Firebase Cloud Messaging pushes and stores each data payload as a row of the local
 * notification table. It then tells running screens through a local broadcast and shows a system
 * notification. onMessageReceived drives the flow: it copies four payload keys into ContentValues,
 * passes them to updt_notification inside one transaction, closes the database helper, broadcasts
 * "notificationReceived" and finally calls sendNotification. sendNotification reads title and text
 * from the same data map. The insert completes before the broadcast, so receivers that reload the
 * table see the new row.
 */
package de.miritec.wws1;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.miritec.library.common.VarTools;
import de.miritec.wws1.db.C_DB_WWS1;

import java.util.Calendar;
import java.util.Map;
import java.util.UUID;

public class AppFirebaseMessagingService extends FirebaseMessagingService
{
    /**
     * When the token changes, this method
     * will be called.
     */
    @Override
    public void onNewToken(@NonNull String s)
    {
        // The refreshed token is only logged here; this method neither stores it nor sends it
        // anywhere.
        Log.d("Token changed", "Refreshed token: " + s);
    }

    @Override
    /** when a message is received */
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0)
        {
            Log.d("message data", "Message data payload: " + remoteMessage.getData());
            SQLiteDatabase sqLiteDatabaseWWS1;
            C_DB_WWS1 dbwws1 = new C_DB_WWS1(this);
            sqLiteDatabaseWWS1 = dbwws1.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("notification_DT_sent", remoteMessage.getData().get("msg_sent"));
            values.put("notification_topic", remoteMessage.getData().get("msg_topic"));
            values.put("notification_title", remoteMessage.getData().get("msg_title"));
            values.put("notification_message", remoteMessage.getData().get("msg_message"));
            // Kind 1 is the insert path. The returned code is not checked, so a failed insert
            // still triggers the broadcast and the system notification.
            updt_notification(1, sqLiteDatabaseWWS1, values);
            dbwws1.close();
            //inform current running activity that a new notification is available
            Intent intent = new Intent("notificationReceived");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Runs for every message, including ones without data. Title and text are then null,
        // because get on a map without those keys returns null.
        sendNotification(remoteMessage.getNotification(), remoteMessage.getData());
    }

    private void sendNotification(RemoteMessage.Notification messageBody, Map<String, String> data)
    {
        //handle the click action of the notification
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // SINGLE_TOP reuses a MainActivity already at the top instead of stacking another one.
        // FLAG_ONE_SHOT lets the pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        //creates a notification with the body and data received in the function parameter
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel_id")
                .setContentTitle(data.get("msg_title"))
                .setContentText(data.get("msg_message"))
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setContentInfo(data.get("msg_title"))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_mais))   //lade icon für die Mitteilung
                .setColor(Color.RED)
                .setLights(Color.GREEN, 1000, 300).setDefaults(Notification.DEFAULT_VIBRATE)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("msg_message")).setBigContentTitle(data.get("msg_title")))  //set the big text style
                .setSmallIcon(R.drawable.app_mais_notify);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //for android Oreo and above creates a notification channel as this is mandatory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must equal the builder's "channel_id": on Android O and later,
            // notifications posted to a channel that doesn't exist are not shown. Creating a
            // channel whose id already exists does not add a second one.
            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("channel description");
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(NotificationID.getID(), notificationBuilder.build());
    }

    /**
     * With an open database every call stamps notification_DT. Kind 1 inserts a row, while any
     * other kind commits an empty transaction and returns 0.
     */
    private Integer updt_notification(int iKind, SQLiteDatabase sqLiteDatabaseWWS1, ContentValues values)
    {
        Integer iRecord = -100;//-100 no transaction possible(database not ready!); -1 insert failed; 0 nothing inserted; 1 ok
        if ((sqLiteDatabaseWWS1 != null) && (sqLiteDatabaseWWS1.isOpen()))
        {
            // The receipt time is stored next to the sender's msg_sent value, so each row records
            // both moments.
            String strDT = VarTools.CalendarToStr(Calendar.getInstance(), "_", true);
            iRecord = 0;
            values.put("notification_DT", strDT);
            sqLiteDatabaseWWS1.beginTransaction();
            if (values.size() == 0)
            {
                iRecord = -100;
                sqLiteDatabaseWWS1.endTransaction();
                return iRecord;
            }
            if (iKind == 1)
            {
                // Each row gets a fresh random UUID as its technical key, so a push delivered
                // twice is stored twice.
                String insertID = UUID.randomUUID().toString();
                values.put("ID_notification_tech", insertID);
                // insert returns the new row id, or -1 on failure. On a non-positive result the
                // transaction ends without being marked successful, so it rolls back and -1 is
                // returned.
                long iback = sqLiteDatabaseWWS1.insert("notification", null, values);
                if (iback <= 0)
                {
                    iRecord = -1;
                    sqLiteDatabaseWWS1.endTransaction();
                    return iRecord;
                }
                iRecord = 1;
            }
            sqLiteDatabaseWWS1.setTransactionSuccessful();
            sqLiteDatabaseWWS1.endTransaction();
        }
        return iRecord;
    }
}
