package de.miritec.wws1;

import static de.miritec.wws1.MenuActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import com.android.internal.telephony.ISms;

import de.miritec.library.common.VarTools;

import java.lang.reflect.Proxy;
import java.util.Calendar;

/** The "+" of the transport list → TransActivity → NEWTR; without the server the order goes out by SMS. */
public class TransportOrderTest extends AppTest
{
    /**
     * Computed in the constructor; JUnit makes a new instance for each test, so each test uses the
     * current day plus nine days, formatted by VarTools.DateToStrText.
     */
    private final String date;

    public TransportOrderTest()
    {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 9);
        date = VarTools.DateToStrText(c, true);
    }

    /** Customer 1001 → menu row 3 → transport list (doTrans) → "+" → TransActivity with the order typed in. */
    private TransActivity orderForm(MainActivity main)
    {
        MenuActivity menu = MenuActivityTest.openCustomer(main, "1001");
        // Row 3 is tapped only after the animal_group table has rows.
        waitFor(() -> count("select * from animal_group") > 0);
        MenuActivityTest.tapRow(menu, 3);
        ListActivity animals = next(menu, ListActivity.class);
        animals.doTrans(null);
        ListActivity transports = next(animals, ListActivity.class);
        // The transport list is expected to be started with AnimalKind 2.
        assertEquals(2, transports.getIntent().getIntExtra("AnimalKind", -1));
        transports.doTransport(null);
        TransActivity trans = next(transports, TransActivity.class);
        ((EditText) trans.findViewById(R.id.wws1_trans_count)).setText("35");
        ((EditText) trans.findViewById(R.id.wws1_trans_date)).setText(date);
        ((EditText) trans.findViewById(R.id.wws1_trans_comment)).setText("Rampe 3");
        ((CheckBox) trans.findViewById(R.id.wws1_trans_callback)).setChecked(true);
        return trans;
    }

    private static int count(String sql)
    {
        // Try-with-resources closes the cursor; the result is the number of rows the query
        // returns.
        try (Cursor c = MainActivity.db.rawQuery(sql, null)) {
            return c.getCount();
        }
    }

    private static String transportList()
    {
        // Reads the first list_kind 1 row of customer 1001; an empty string when there is none, so
        // the contains checks fail instead of throwing.
        try (Cursor c = MainActivity.db.rawQuery("select list_text from list where IDCompany='1001' and list_kind=1", null)) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    @Test
    public void orderIsSentAndShowsInTheReloadedList()
    {
        TransActivity trans = orderForm(MenuActivityTest.login(this, "mueller", "geheim1"));
        // The send handler gets the send button as its view.
        trans.doSend(trans.findViewById(R.id.wws1_trans_send));

        // accepted: TransActivity hands over to the transport list, which loads DISPO anew
        ListActivity list = next(trans, ListActivity.class);
        assertTrue(trans.isFinishing());
        assertEquals("TransActivity", list.getIntent().getStringExtra("what"));
        // The list reloads asynchronously, so the test waits for the comment and then checks that
        // the stored row holds the date and the count directly followed by the comment, separated
        // by "|".
        waitFor(() -> transportList().contains("Rampe 3"));
        assertTrue(transportList(), transportList().contains("|" + date + "|"));
        assertTrue(transportList(), transportList().contains("|35|Rampe 3"));
    }

    /** Without the server NEWTR fails: MainActivity's NEWTR receiver → SMSBroadcast → SMSActivity, which sends the order. */
    private ShadowSmsManager.TextMultipartParams sentBySms(TransActivity trans)
    {
        // With the test server stopped, the NEWTR request cannot be answered.
        server.stop();
        trans.doSend(trans.findViewById(R.id.wws1_trans_send));

        // the SMS number comes from the login (memvar14)
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SMSActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("01701234567", i.getStringExtra("smsNumber"));
        SMSActivity sms = Robolectric.buildActivity(SMSActivity.class, i).setup().get();

        // SEND_SMS is granted before doSend, which the test expects to go through and finish the
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // Robolectric has no SMS service; SmsManager asks one for the subscription before it splits the text
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (p, m, a) -> m.getName().equals("asBinder") ? new Binder()
                        : m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null));
        sms.doSend(null);
        assertTrue(sms.isFinishing());
        // Returns the parameters of the last multipart message the shadow SmsManager recorded.
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    @Test
    public void withoutServerTheOrderGoesOutBySms()
    {
        TransActivity trans = orderForm(MenuActivityTest.login(this, "mueller", "geheim1"));
        ShadowSmsManager.TextMultipartParams sent = sentBySms(trans);
        assertEquals("01701234567", sent.getDestinationAddress());
        // The parts are joined with no separator so the checks see the whole text, however it was
        // split.
        String text = String.join("", sent.getParts());
        assertTrue(text, text.contains("35 ") && text.contains(date) && text.contains("Rampe 3"));

        // once every part is reported sent, the order counts as placed and the list is reloaded
        for (PendingIntent p : sent.getSentIntents())
            try { p.send(Activity.RESULT_OK); } catch (PendingIntent.CanceledException e) { throw new AssertionError(e); }
        ListActivity list = next(trans, ListActivity.class);
        assertEquals("TransActivity", list.getIntent().getStringExtra("what"));
    }

    @Test
    public void aFailedSmsShowsTheErrorWithTheOrder()
    {
        TransActivity trans = orderForm(MenuActivityTest.login(this, "mueller", "geheim1"));
        ShadowSmsManager.TextMultipartParams sent = sentBySms(trans);
        // Only the first part's intent is fired, with RESULT_ERROR_NO_SERVICE.
        try { sent.getSentIntents().get(0).send(SmsManager.RESULT_ERROR_NO_SERVICE); }
        catch (PendingIntent.CanceledException e) { throw new AssertionError(e); }
        // smsError is a static flag on MainActivity; the test waits for it to become true.
        waitFor(() -> MainActivity.smsError);
        // the parts' counter is complete as well, so the transport list is started beside the error screen
        Intent i;
        // Drains the application's started activities until SMSSendActivity, skipping the others;
        // if the queue runs out, i is null and assertNotNull fails.
        do i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (i != null && !i.getComponent().getClassName().equals(SMSSendActivity.class.getName()));
        assertNotNull(i);
        Robolectric.buildActivity(SMSSendActivity.class, i).setup();
        // The error screen shows its message in an alert dialog, which must start with the
        // no-service text and still contain the order's comment.
        String shown = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shown, shown.startsWith(trans.getString(R.string.lib_sms_error_no_service)) && shown.contains("Rampe 3"));
    }
}
