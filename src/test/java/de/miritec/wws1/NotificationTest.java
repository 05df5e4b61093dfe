/*
 * Feeds push messages straight into AppFirebaseMessagingService and follows them into the
 * notification table, the system notifications and the NotificationActivity list. Pushes are sent
 * only after login reaches 2, and rows() reads the table through MainActivity.db, which the
 * launched app provides. The list is checked for a message arriving while it is open, and a row is
 * deleted through its confirm dialog, with the table shrinking along with it.
 */
package de.miritec.wws1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Push message → table notification, system notification, bell → NotificationActivity (list, delete). */
public class NotificationTest extends AppTest
{
    /**
     * Builds the messaging intent with the extras the service reads and delivers it once through
     * create and startCommand.
     */
    private void push(String title, String message)
    {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("msg_sent", "17.12.2026 08:00").putExtra("msg_topic", "mueller")
                .putExtra("msg_title", title).putExtra("msg_message", message);
        Robolectric.buildService(AppFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static int rows()
    {
        // Try-with-resources closes the cursor; the count covers every row of the table.
        try (Cursor c = MainActivity.db.rawQuery("select * from notification", null)) {
            return c.getCount();
        }
    }

    @Test
    public void pushIsStoredShownAndListedUntilDeleted()
    {
        saveUser("mueller", "geheim1");
        MainActivity main = launch();
        waitFor(() -> MainActivity.loginSuccess == 2);

        push("Abholung", "Morgen 6 Uhr Rampe 2");
        assertEquals(1, rows());
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Abholung", n.extras.getString(Notification.EXTRA_TITLE));
        // The notification must go to the app's channel, otherwise newer Android versions do not
        // show it.
        assertEquals("channel_id", n.getChannelId());
        // a second message gets its own notification instead of replacing the first
        push("Preise", "Neue Preisliste");
        // Two pushes give two notifications, so each message needs its own notification ID.
        assertEquals(2, shadowOf(nm).getAllNotifications().size());

        main.doNotifications(main.findViewById(R.id.main_notification));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), started.getComponent().getClassName());
        // Started from the recorded intent, since Robolectric only records the start.
        ActivityController<NotificationActivity> ctl = Robolectric.buildActivity(NotificationActivity.class, started).setup();
        ListView list = ctl.get().findViewById(R.id.wws1_notification_act_list);
        assertEquals(2, list.getAdapter().getCount());

        // a message arriving while the list is open shows up at once
        push("Termin", "Beratung am Freitag");
        // Waited for because the open list is refreshed after the message is stored, not within
        // the push call.
        waitFor(() -> list.getAdapter().getCount() == 3);

        // The title is read before deleting so the remaining rows can be checked against it; the
        // three titles pushed all differ.
        android.view.View row = list.getAdapter().getView(0, null, list);
        String title = ((TextView) row.findViewById(R.id.wws1_text_list_title)).getText().toString();
        row.findViewById(R.id.wws1_text_list_delete).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The delete only happens after the positive button of the confirm dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The table lost the row too, not only the list.
        assertEquals(2, rows());
        for (int i = 0; i < 2; i++)
            assertTrue(!title.equals(((C_notification_adapter) list.getAdapter().getItem(i)).title));
    }
}
