/*
 * Drives the app from a saved login through the customer menu into the commission report screen
 * and checks what that screen shows. Both tests save a user, write memory variable 20, launch the
 * main screen and tap customer 1001's row. From there the first test goes through the menu row
 * with menu_pos 4, and the second calls doReport directly. The first test checks the two
 * commission rows' status text and colour, and that tapping a PDF row downloads the file and marks
 * the row local. The second checks that tapping a commission starts WebActivity with the checklist
 * extras and header.
 */
package de.miritec.wws1;

import static de.miritec.wws1.MenuActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

/** The commissions of a customer, their PDFs and checklists (ReportActivity). */
public class ReportActivityTest extends AppTest
{
    /** Waits for login and the customer's row (with headquarter when asked), then taps it. */
    static Activity tapCustomer(MainActivity main, String id, boolean branch)
    {
        // A one-element array, because the waitFor lambda cannot assign a local variable; it stays
        // -1 until a matching row is seen.
        int[] pos = {-1};
        waitFor(() -> {
            // The predicate stays false while loginSuccess is not positive or the adapter is null,
            // so the list is only read after login. Each poll rescans every row, so with several
            // matches the last index wins. With branch false only rows with an empty subbranch
            // match; with true only rows that have one.
            for (int i = 0; MainActivity.loginSuccess > 0 && MainActivity.dataAdapter != null && i < MainActivity.dataAdapter.getCount(); i++)
                if (MainActivity.dataAdapter.getItem(i).IDMandant.equals(id) && MainActivity.dataAdapter.getItem(i).subbranch.isEmpty() != branch)
                    pos[0] = i;
            return pos[0] >= 0;
        });
        // A null view is passed, so the index serves as both position and id.
        MainActivity.listView.performItemClick(null, pos[0], pos[0]);
        // Returns the same main activity so callers can hand it to next(...) and pick up the
        // activity the tap started.
        return main;
    }

    /**
     * Asks the adapter for a fresh view with no recycled view, so the row can be read whether or
     * not the ListView has laid it out.
     */
    static View row(ListView list, int i)
    {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, or a NullPointerException if
     * the row lacks it.
     */
    static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void menuRowListsCommissionsWithStatusAndLeavesTappedPdf()
    {
        saveUser("mueller", "geheim1");
        // Written through handleMemVar with 1 before launch(), so the value is already stored when
        // the main screen starts.
        MainActivity.handleMemVar(context, 1, 1, 20, "1", null);   // UserActivity: all branches
        MainActivity main = launch();
        MenuActivity menu = next(tapCustomer(main, "1001", false), MenuActivity.class);
        ListView rows = menu.findViewById(R.id.wws1_menu_list);
        int pos = 0;
        // Finds the row by its menu_pos rather than a fixed index, so reordering the menu does not
        // break the test; there is no upper bound, so a menu without position 4 ends in an
        // exception.
        while (((C_menu_list_adapter) rows.getItemAtPosition(pos)).menu_pos != 4)
            pos++;
        rows.performItemClick(null, pos, pos);
        ReportActivity report = next(menu, ReportActivity.class);

        ListView list = report.findViewById(R.id.wws1_report_list);
        // The list fills asynchronously; the test waits for exactly two commissions of customer
        // 1001.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // newest first: 9001 offen (open, red), 9003 erledigt
        View open = row(list, 0), done = row(list, 1);
        assertTrue(text(open, android.R.id.text1).contains("Audit"));
        assertTrue(text(open, android.R.id.text2).startsWith("offen"));
        // The status line's colour marks the state: red for an open commission (row 0) and dark
        // grey for a finished one (row 1, checked below).
        assertEquals(Color.RED, ((TextView) open.findViewById(android.R.id.text2)).getCurrentTextColor());
        assertTrue(text(done, android.R.id.text2).startsWith("erledigt"));
        assertEquals(Color.DKGRAY, ((TextView) done.findViewById(android.R.id.text2)).getCurrentTextColor());

        ListView pdfs = report.findViewById(R.id.wws1_report_pdf_list);
        // Asserted without waiting, so the PDF list must already be filled once the commission
        // list has its two rows.
        assertEquals(2, pdfs.getAdapter().getCount());
        pdfs.performItemClick(null, 0, 0);
        // Expected location: customer folder, then the commission subfolder named after commission
        // 9001 plus "_B", then the PDF subfolder; the file name comes from createReportPDFFilename
        // with the same id and kind "B".
        File pdf = new File(MainActivity.PATH_MANDANT + "1001" + MainActivity.PATH_SUB_COMMISSIONS + "9001_B" + MainActivity.PATH_SUB_PDF,
                MainActivity.createReportPDFFilename("9001", "B"));
        waitFor(pdf::exists);
        // Waits first for the file and then for row 0's second line to show the local-PDF label,
        // since the row text is only updated after the download.
        waitFor(() -> text(row(pdfs, 0), android.R.id.text2).contains(report.getString(R.string.wws1_report_act_pdf_local)));
    }

    @Test
    public void tappedCommissionOpensChecklistThroughShowCom()
    {
        saveUser("mueller", "geheim1");
        MainActivity.handleMemVar(context, 1, 1, 20, "1", null);   // UserActivity: all branches
        MainActivity main = launch();
        MenuActivity menu = next(tapCustomer(main, "1001", false), MenuActivity.class);
        // Calls the menu's button handler directly with a null view instead of tapping a row as
        // the first test does.
        menu.doReport(null);
        ReportActivity report = next(menu, ReportActivity.class);
        ListView list = report.findViewById(R.id.wws1_report_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // Row 0 is commission 9001, as the first test shows.
        list.performItemClick(null, 0, 0);
        WebActivity web = next(report, WebActivity.class);
        Intent intent = web.getIntent();
        // The checklist is handed over as intent extras: commission id, check type and an HTML
        // body containing the checklist question.
        assertEquals("9001", intent.getStringExtra("ID_com"));
        assertEquals("QS", intent.getStringExtra("com_CheckTyp"));
        assertTrue(intent.getStringExtra("body").contains("Bestandsregister aktuell?"));
        assertEquals("Audit", ((TextView) web.findViewById(R.id.wws1_web_header)).getText().toString());
    }
}
