package de.miritec.wws1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Opening a customer, the customer menu's rows by status (and the list's row icons by status). */
public class MenuActivityTest extends AppTest
{
    /** Waits for login, status and the customer list as loaded at the start, taps the customer's row, returns the menu. */
    static MenuActivity openCustomer(MainActivity main, String id)
    {
        waitFor(() -> MainActivity.loginSuccess > 0 && !MainActivity.getStatusValue(main, 1).isEmpty() && position(id) >= 0);
        MainActivity.listView.performItemClick(null, position(id), position(id));
        return next(main, MenuActivity.class);
    }

    /** Credentials and the settings option "all branches" (20) as the user sets them, then the app's start. */
    static MainActivity login(AppTest test, String user, String password)
    {
        test.saveUser(user, password);
        MainActivity.handleMemVar(test.context, 1, 1, 20, "1", null);
        return test.launch();
    }

    /** Position of the customer's row in the main list, -1 while it is not there. */
    static int position(String id)
    {
        for (int pos = 0; MainActivity.dataAdapter != null && pos < MainActivity.dataAdapter.getCount(); pos++)
            if (MainActivity.dataAdapter.getItem(pos).IDMandant.equals(id))
                return pos;
        return -1;
    }

    /** The activity the given one started last, created, resumed and focused. */
    static <T extends Activity> T next(Activity from, Class<T> type)
    {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    /** Taps the menu row with this menu position. */
    static void tapRow(MenuActivity menu, int menuPos)
    {
        ListView list = menu.findViewById(R.id.wws1_menu_list);
        int pos = rows(menu).indexOf(menuPos);
        list.performItemClick(null, pos, pos);
    }

    static List<Integer> rows(MenuActivity menu)
    {
        ListView list = menu.findViewById(R.id.wws1_menu_list);
        List<Integer> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            l.add(((C_menu_list_adapter) list.getItemAtPosition(i)).menu_pos);
        return l;
    }

    private static String analysisText(MenuActivity menu, int pos)
    {
        ListView list = menu.findViewById(R.id.wws1_menu_list);
        TextView t = list.getAdapter().getView(pos, null, list).findViewById(R.id.wws1_menu_list_text_analysis_1);
        return t == null ? "" : t.getText().toString();
    }

    private void setCustomerGroup(int group)
    {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putInt("customer_group", group);
    }

    private static int[] iconVisibility(MainActivity main, String id)
    {
        waitFor(() -> position(id) >= 0);
        View row = MainActivity.dataAdapter.getView(position(id), null, MainActivity.listView);
        return new int[]{row.findViewById(R.id.wws1_main_list_image_pig).getVisibility(), row.findViewById(R.id.wws1_main_list_image_cow).getVisibility(),
                row.findViewById(R.id.wws1_main_list_image_animals).getVisibility(), row.findViewById(R.id.wws1_main_list_image_transport).getVisibility()};
    }

    @Test
    public void tappedCustomerOpensMenuWithUnlockedRowsAndSalmonellaText()
    {
        MenuActivity menu = openCustomer(login(this, "mueller", "geheim1"), "1001");

        assertTrue(((TextView) menu.findViewById(R.id.wws1_menu_header)).getText().toString().startsWith("NP1001 (Hof Meyer"));
        // Status 1111001|1|1|1|1 and a market site from Ident: rows 1-4, documents 7, invoices 6, market 5
        assertEquals(Arrays.asList(1, 2, 3, 4, 7, 6, 5), rows(menu));
        // SALMS answer stored for the customer and shown under row 1
        waitFor(() -> analysisText(menu, 0).contains("Salmonellen-Kategorie I"));
        assertTrue(analysisText(menu, 0).contains("Proben 60 davon positiv 1"));
    }

    @Test
    public void lockedStatusPositionsHideMenuRowsAndListIcons()
    {
        // berater is bound to this device; status 1000000|0|0|0|0, no market site
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        setCustomerGroup(1);
        MainActivity main = login(this, "berater", "b3rater");
        MenuActivity menu = openCustomer(main, "1005");

        assertEquals(Arrays.asList(1), rows(menu));
        assertEquals(Arrays.toString(new int[]{View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE}),
                Arrays.toString(iconVisibility(main, "1005")));
    }

    @Test
    public void customerGroup1ShowsRowIconsOfEveryUnlockedStatusPosition()
    {
        setCustomerGroup(1);
        MainActivity main = login(this, "mueller", "geheim1");
        waitFor(() -> MainActivity.loginSuccess > 0 && MainActivity.getStatusValue(main, 4).equals("1")
                && MainActivity.dataAdapter != null && MainActivity.dataAdapter.getCount() > 0);

        // positions 1-4 of 1111001 are all "1"
        assertEquals(Arrays.toString(new int[]{View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE}),
                Arrays.toString(iconVisibility(main, "1001")));
    }
}
