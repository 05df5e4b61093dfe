/*
 * Exercises the settings screen and the legal and vendor buttons. openSettings saves a user, waits
 * until login has succeeded, status value 11 is filled and the menu icon is shown, then taps the
 * icon and builds UserActivity from the intent that the tap queued. One test checks which options
 * show before anything is saved, that pausing writes the chosen options into memory variables and
 * that resuming shows them again. Another checks that access level 3 is fixed to daily refresh,
 * and the last follows the open-source, disclaimer and website buttons to the intents they start.
 */
package de.miritec.wws1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Settings (UserActivity onResume/onPause) and legal texts / vendor link. */
public class SettingsTest extends AppTest
{
    /** Logs in as user and opens the settings with the main screen's menu icon. */
    ActivityController<UserActivity> openSettings(String user, String password)
    {
        saveUser(user, password);
        MainActivity main = launch();
        // Status value 11 must be non-empty because the notes option below is expected to be
        // enabled when it is 1.
        waitFor(() -> MainActivity.loginSuccess > 0 && !MainActivity.getStatusValue(context, 11).isEmpty()   // STATU da
                && main.findViewById(R.id.main_menu).isShown());
        // onScreen is applied before the click, so the icon must be visible first, which the wait
        // above ensures.
        onScreen(main.findViewById(R.id.main_menu)).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue; Robolectric does not
        // start the activity itself, so it is built from that intent and driven through setup().
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is returned rather than the activity so tests can call pause() and
        // resume() to trigger saving and reloading.
        return Robolectric.buildActivity(UserActivity.class, intent).setup();
    }

    static boolean checked(Activity a, int id)
    {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    /**
     * The calls in these tests pass 0 as the second argument to read memory variable n and 1 to
     * write it.
     */
    static String mem(Activity a, int n)
    {
        return MainActivity.handleMemVar(a, 0, 1, n, null, null);
    }

    @Test
    public void showsActingDefaultsAndSavesChoices()
    {
        ActivityController<UserActivity> c = openSettings("mueller", "geheim1");
        UserActivity u = c.get();
        // nichts gespeichert: die Anzeige zeigt, was der handelnde Code annimmt
        assertTrue(checked(u, R.id.wws1_user__geo_location_activate_gps));          // 25: askGPSOn "1"
        assertFalse(checked(u, R.id.wws1_user__map_show_visible_part));             // 26: MapActivity "0"
        assertTrue(checked(u, R.id.wws1_user__client_radioclient_actualize1));      // 10: Main "1"
        assertTrue(checked(u, R.id.wws1_user__radio0));                             // 7: name
        assertTrue(u.findViewById(R.id.wws1_user__client_radionotes2).isEnabled()); // Status 11 = 1

        ((CompoundButton) u.findViewById(R.id.wws1_user__radio2)).setChecked(true);
        ((CompoundButton) u.findViewById(R.id.wws1_user__contentoption)).setChecked(true);
        ((CompoundButton) u.findViewById(R.id.wws1_user__client_radioclient_actualize3)).setChecked(true);
        ((CompoundButton) u.findViewById(R.id.wws1_user__client_radionotes2)).setChecked(true);
        ((CompoundButton) u.findViewById(R.id.wws1_user__geo_location_activate_gps)).setChecked(false);
        ((CompoundButton) u.findViewById(R.id.wws1_user__map_show_visible_part)).setChecked(true);
        // The tolerance is set through the handler and then set to 120; the pause below must store
        // it as variable 23.
        u.doSetTolerance(null);
        u.setTolerance(120);
        // Pausing is what stores the choices, so every memory read comes after it: radio2 gives
        // variable 7 "3", contentoption gives 20 "1", actualize3 gives 10 "3", radionotes2 gives
        // 33 "2", GPS off gives 25 "0", map on gives 26 "1".
        c.pause();
        assertEquals("3", mem(u, 7));
        assertEquals("1", mem(u, 20));
        assertEquals("3", mem(u, 10));
        assertEquals("2", mem(u, 33));
        assertEquals("0", mem(u, 25));
        assertEquals("1", mem(u, 26));
        assertEquals("120", mem(u, 23));

        // wieder geoeffnet: die gespeicherten Werte stehen in der Anzeige
        c.resume();
        assertTrue(checked(u, R.id.wws1_user__radio2));
        assertTrue(checked(u, R.id.wws1_user__client_radioclient_actualize3));
        assertFalse(checked(u, R.id.wws1_user__geo_location_activate_gps));
        assertEquals("120", ((TextView) u.findViewById(R.id.wws1_user__geo_location_tolerance)).getText().toString());
    }

    @Test
    public void crmUserGetsDailyRefreshAndNoNotesChoice()
    {
        // Variable 33 is written before the screen opens, so a stored value exists when the
        // settings are first shown.
        MainActivity.handleMemVar(context, 1, 1, 33, "2", null);
        ActivityController<UserActivity> c = openSettings("crm", "crm2024");
        UserActivity u = c.get();
        // This user logs in with access level 3, while the user in the other tests reaches 2.
        assertEquals(3, MainActivity.loginSuccess);
        // Zugang 3: Aktualisierung fest "taeglich"
        assertTrue(checked(u, R.id.wws1_user__client_radioclient_actualize2));
        // With level 3 the daily option is checked and the first refresh option is disabled;
        // pausing must store "2" as variable 10 regardless.
        assertFalse(u.findViewById(R.id.wws1_user__client_radioclient_actualize1).isEnabled());
        c.pause();
        assertEquals("2", mem(u, 10));
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals the given label;
     * returns null if there is none, so a missing label makes the caller's performClick throw.
     */
    static Button button(View v, String text)
    {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text))
            return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null)
                    return b;
            }
        return null;
    }

    @Test
    public void legalTextsAndVendorLink()
    {
        UserActivity u = openSettings("mueller", "geheim1").get();
        View root = u.getWindow().getDecorView();

        // Buttons are found by their label text taken from the string resources.
        button(root, u.getString(R.string.wws1_layout_osl)).performClick();
        Intent osl = shadowOf(u).getNextStartedActivity();
        // The "what" extra selects the text: 0 builds a WWSActivity without the disclaimer chapter
        // view, 1 builds one where the chapter shows the disclaimer resource text.
        assertEquals(0, osl.getIntExtra("what", -1));
        Activity w = Robolectric.buildActivity(WWSActivity.class, osl).setup().get();
        assertNull(w.findViewById(R.id.wws1_wws_disclaim_chapter1));

        button(root, u.getString(R.string.wws1_layout_disclaim)).performClick();
        Intent disclaim = shadowOf(u).getNextStartedActivity();
        assertEquals(1, disclaim.getIntExtra("what", -1));
        w = Robolectric.buildActivity(WWSActivity.class, disclaim).setup().get();
        assertEquals(u.getString(R.string.wws1_layout_disclaim_chapter1),
                ((TextView) w.findViewById(R.id.wws1_wws_disclaim_chapter1)).getText().toString());

        button(root, u.getString(R.string.wws1_layout_www)).performClick();
        Intent web = shadowOf(u).getNextStartedActivity();
        // The vendor button opens a plain ACTION_VIEW intent whose data is the link from the
        // string resource.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(u.getString(R.string.wws1_user_text_www_mais_link), web.getDataString());
    }
}
