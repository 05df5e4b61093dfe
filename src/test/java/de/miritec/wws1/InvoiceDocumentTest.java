/*
 * Robolectric tests for customer 1001's invoice and document lists and the market page. A
 * class-wide setup copies the stub server's data into a temp directory, rewrites the invoice and
 * document rows with dates relative to today, and points the system property wwsserver.data at
 * that copy until teardown clears it. Each screen test logs in, taps a menu row, waits for the
 * list, taps its row and checks the viewer intent. It then stops the server and taps again to
 * prove the downloaded file is reused. The short-line test instead broadcasts answers directly and
 * reads the stored ids from the database.
 */
package de.miritec.wws1;

import static de.miritec.wws1.MenuActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.cast.CastTools;
import de.miritec.library.common.VarTools;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Map;

/** Invoices, documents (menu rows 6/7) and the market page (row 5) of customer 1001. */
public class InvoiceDocumentTest extends AppTest
{
    /** The server's data, with invoices and documents dated relative to today (the screens ask for the last 760 days). */
    @BeforeClass
    public static void datedData() throws Exception
    {
        // A fresh directory per class run keeps the stub data in the repository unchanged while
        // invoices and documents are replaced.
        Path dir = Files.createTempDirectory("wwsdata");
        // Every stub file is copied first so the server still finds its other data, such as logins
        // and customers.
        for (File f : new File("stubs/server/data").listFiles())
            Files.copy(f.toPath(), dir.resolve(f.getName()));
        // Of these rows only 8111 belongs to 1001 and lies inside 760 days. 8112 is 800 days old
        // and 8113 belongs to 1003, so the invoice list expects exactly one row.
        Files.write(dir.resolve("invoices.txt"), String.join("\n",
                "8111|1001|Rechnung|Ferkel|" + day(-10) + "|RE-26-0815",
                "8112|1001|Gutschrift|Schlachtung|" + day(-800) + "|GS-24-0101",
                "8113|1003|Gutschrift|Schlachtung|" + day(-5) + "|GS-26-0230").getBytes(StandardCharsets.UTF_8));
        // 8211 is 20 days old, while 8212 at 900 days falls outside the window, leaving one
        // document for the list.
        Files.write(dir.resolve("documents.txt"), String.join("\n",
                "8211|1001|QS|QS-Zertifikat|pdf|" + day(-20) + " 10:30|gültig ein Jahr|PDF-Dokument|QS-Zertifikat",
                "8212|1001|VT|Vertrag|pdf|" + day(-900) + " 08:00|alt|PDF-Dokument|Liefervertrag").getBytes(StandardCharsets.UTF_8));
        System.setProperty("wwsserver.data", dir.toString());
    }

    @AfterClass
    public static void defaultData()
    {
        // Cleared so later test classes run against the default data again.
        System.clearProperty("wwsserver.data");
    }

    /** FileProvider keeps the file roots of the previous test's app in a static cache. */
    @Before
    public void freshFileProvider()
    {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Builds the same date text the screens show, so the rows written above and the asserted dates
     * match; for example day(-10) is today moved back ten days.
     */
    private static String day(int offset)
    {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries across month and year boundaries, so negative offsets such as -800
        // land in earlier years.
        c.add(Calendar.DAY_OF_YEAR, offset);
        return VarTools.DateToStrText(c, true);
    }

    private MenuActivity menu()
    {
        return MenuActivityTest.openCustomer(MenuActivityTest.login(this, "mueller", "geheim1"), "1001");
    }

    /** Taps the list's row and returns the viewer intent the screen starts for the file. */
    private static Intent tapAndView(Activity screen, ListView list)
    {
        list.performItemClick(null, 0, 0);
        // The viewer may start only after a download, so this waits until an activity was started.
        // The get below consumes it, so a second call sees only the newly started intent.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view;
    }

    private static String head(File f) throws Exception
    {
        // ISO-8859-1 maps each byte to one char, so the first four bytes become four chars; a file
        // shorter than four bytes throws here.
        return new String(Files.readAllBytes(f.toPath()), 0, 4, StandardCharsets.ISO_8859_1);
    }

    @Test
    public void invoicesOfTheLastDaysAreListedAndTheirPdfIsKept() throws Exception
    {
        MenuActivity menu = menu();
        MenuActivityTest.tapRow(menu, 6);
        InvoiceActivity inv = next(menu, InvoiceActivity.class);
        ListView list = inv.findViewById(R.id.wws1_invoice_list);
        // Exactly one row is expected because of the data filter set up in datedData.
        waitFor(() -> list.getAdapter().getCount() == 1);
        C_invoice_list_adapter item = (C_invoice_list_adapter) list.getItemAtPosition(0);
        assertEquals("RE-26-0815", item.no);
        assertEquals(day(-10), item.date);

        tapAndView(inv, list);
        File pdf = inv.getPDFFile("8111");
        assertEquals("%PDF", head(pdf));
        // already downloaded: opens without asking the server
        server.stop();
        // With the server stopped, the intent can only come from the kept file, whose name the
        // data URI must end with.
        assertTrue(tapAndView(inv, list).getData().toString().endsWith(pdf.getName()));
    }

    @Test
    public void documentsOfTheLastDaysAreListedAndTheFileIsKept() throws Exception
    {
        MenuActivity menu = menu();
        MenuActivityTest.tapRow(menu, 7);
        DocumentActivity doc = next(menu, DocumentActivity.class);
        ListView list = doc.findViewById(R.id.wws1_document_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        C_document_list_adapter item = (C_document_list_adapter) list.getItemAtPosition(0);
        assertEquals("QS-Zertifikat", item.name);
        assertEquals(day(-20), item.date);

        // The document's "pdf" type decides the MIME type of the viewer intent.
        assertEquals("application/pdf", tapAndView(doc, list).getType());
        File file = doc.getDocFile("8211", "pdf");
        assertEquals("%PDF", head(file));
        server.stop();
        assertTrue(tapAndView(doc, list).getData().toString().endsWith(file.getName()));
    }

    /** A short line in the RG_UE/DOKUE answer is skipped, the other lines are stored. */
    @Test
    public void shortLinesInTheAnswerAreSkipped()
    {
        saveUser("mueller", "geheim1");
        launch();
        // "8120|Rechnung" has only two fields and must be skipped, while the full 8121 line is
        // stored.
        answer("streamEvent_RG_UE", "8120|Rechnung\r\n8121|Rechnung|Ferkel|01.12.2026|RE-26-0900\r\n2");
        answer("streamEvent_DOKUE", "8220|QS|QS-Zertifikat\r\n8221|QS|QS-Zertifikat|pdf|01.12.2026 10:00||PDF-Dokument|QS\r\n2");
        // ids joins all rows with commas, so an exact "8121" means 8120 was not stored and no
        // other row exists.
        waitFor(() -> ids("select ID_inv from invoice").equals("8121") && ids("select ID_doc from document").equals("8221"));
    }

    private void answer(String event, String stream)
    {
        Intent intent = CastTools.putArrayInIntent(new Intent(event), new String[]{"1001"});
        intent.putExtra("result", "1").putExtra("stream", stream);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static String ids(String sql)
    {
        StringBuilder b = new StringBuilder();
        // try-with-resources closes the cursor even if reading fails.
        try (Cursor c = MainActivity.db.rawQuery(sql, null)) {
            while (c.moveToNext())
                b.append(b.length() > 0 ? "," : "").append(c.getString(0));
        }
        return b.toString();
    }

    @Test
    public void marketRowShowsTheLoginsWebsite()
    {
        MenuActivity menu = menu();
        MenuActivityTest.tapRow(menu, 5);
        HTMLActivity html = next(menu, HTMLActivity.class);
        assertEquals(menu.getString(R.string.wws1_menu_button5_text),
                ((TextView) html.findViewById(R.id.wws1_html_header)).getText().toString());
        // The shadow records the URL handed to the WebView; no page is actually fetched.
        assertEquals("https://markt.eg-nord.example/", shadowOf(html.webView).getLastLoadedUrl());
    }
}
