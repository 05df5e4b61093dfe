/*
 * Covers the user screen: login with saved credentials, refusals and device reset. On an empty
 * install the main screen starts UserActivity; saving a name and password must log in with
 * loginSuccess 2, store the name as variable 4 and the encrypted password as variable 5, and after
 * returning to the main screen the client list loads five rows. Refused logins must show a dialog
 * whose text depends on the attempt count and whose negative button dials the hotline. A confirmed
 * reset must report success and restart MainActivity with Exit, and a second reset must report an
 * error.
 */
package de.miritec.wws1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import de.miritec.library.common.Crypter_mais;

/** Credentials and login on the user screen, device reset; the start on a fresh install. */
public class UserActivityTest extends AppTest
{
    static String message(AlertDialog dialog)
    {
        // Reads the dialog's text through the platform message view id.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Fresh install: Main opens the user screen, Save stores the login and logs in, back on Main the list loads. */
    @Test
    public void freshInstallSaveLogsInAndLoadsList()
    {
        MainActivity main = launch();
        // The user screen is queued on main's shadow, so it is built from that intent here.
        Intent userIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), userIntent.getComponent().getClassName());
        // Main is paused by hand while the user screen is in front; resuming it later stands for
        // returning from the user screen.
        mainController.pause();
        ActivityController<UserActivity> userController = Robolectric.buildActivity(UserActivity.class, userIntent).setup();
        UserActivity user = userController.get();
        ((EditText) user.findViewById(R.id.user_name_input)).setText("mueller");
        ((EditText) user.findViewById(R.id.user_password_input)).setText("geheim1");
        user.findViewById(R.id.buttonsave).performClick();
        waitFor(() -> MainActivity.loginSuccess == 2);
        assertEquals(View.VISIBLE, user.findViewById(R.id.user_padlock_open).getVisibility());
        assertEquals("mueller", MainActivity.handleMemVar(context, 0, 1, 4, null, ""));
        // The stored password is encrypted; decrypting variable 5 must give back the typed
        // password.
        assertEquals("geheim1", Crypter_mais.decrypt(MainActivity.handleMemVar(context, 0, 1, 5, null, "")));

        user.findViewById(R.id.wws1_user_back2main).performClick();
        userController.pause().stop();
        // windowFocusChanged(true) after resume makes main behave as if it regained focus before
        // the list is awaited.
        mainController.resume().windowFocusChanged(true);
        MainActivityTest.waitForList(main);
        assertEquals(5, MainActivityTest.count("client", null));
    }

    /** Wrong password and a user bound to another device are refused with the hotline dialog; every 3rd time the long text. */
    @Test
    public void refusedLoginShowsContactDialog()
    {
        saveUser("mueller", "falsch");
        MainActivity main = launch();
        // loginSuccess -1 marks a refused login.
        waitFor(() -> MainActivity.loginSuccess == -1);
        onScreen(main.findViewById(R.id.main_menu)).performClick();
        UserActivity user = Robolectric.buildActivity(UserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Read once before the loop; each dial intent must carry it as a tel: URI encoded with
        // Uri.encode.
        String hotline = MainActivity.handleMemVar(context, 0, 1, 13, null, "");
        for (int i = 1; i <= 3; i++)
        {
            // Only the third pass uses a different saved user.
            if (i == 3)
                saveUser("berater", "b3rater");
            // Reset to 0 before each attempt, so the wait below sees a new -1 and not the one from
            // the previous pass.
            MainActivity.loginSuccess = 0;
            user.findViewById(R.id.user_padlock_closed).performClick();
            waitFor(() -> MainActivity.loginSuccess == -1);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Passes 1 and 2 expect failedLoginText1, pass 3 expects failedLoginText2.
            assertEquals(i < 3 ? user.failedLoginText1 : user.failedLoginText2, message(dialog));
            // After a refusal, variable 6 must hold "0" and the reset button must stay invisible.
            assertEquals("0", MainActivity.handleMemVar(context, 0, 1, 6, null, ""));
            assertEquals(View.INVISIBLE, user.findViewById(R.id.buttonreset).getVisibility());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Idling the main looper runs the click's queued work before the started activity is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent dial = shadowOf(user).getNextStartedActivity();
            assertEquals("tel:" + android.net.Uri.encode(hotline), dial.getDataString());
        }
    }

    /** Reset confirmed frees the device at the server and restarts Main with Exit; a second reset fails. */
    @Test
    public void resetFreesDevice()
    {
        saveUser("mueller", "geheim1");
        MainActivity main = launch();
        waitFor(() -> MainActivity.loginSuccess == 2 && main.findViewById(R.id.main_menu).isShown());
        onScreen(main.findViewById(R.id.main_menu)).performClick();
        UserActivity user = Robolectric.buildActivity(UserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        user.findViewById(R.id.buttonreset).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset result arrives asynchronously as a second dialog, so the test waits until the
        // latest dialog is no longer the confirmation.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(user.getString(R.string.wws1_user_reset_text_success), message(done));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(user).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The success dialog's button restarts MainActivity with the Exit extra set to true.
        assertTrue(restart.getBooleanExtra("Exit", false));

        // A second reset on the same screen, after the first has freed the device, must end in the
        // first error text.
        user.findViewById(R.id.buttonreset).performClick();
        AlertDialog confirm2 = ShadowAlertDialog.getLatestAlertDialog();
        confirm2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm2);
        assertEquals(user.getString(R.string.wws1_user_reset_text_error_1), message(ShadowAlertDialog.getLatestAlertDialog()));
    }
}
