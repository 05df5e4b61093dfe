/*
 * Lists the selected client's invoices from the local table invoice and opens their PDFs. onCreate
 * shows a wait indicator and asks MainActivity for the invoices of the last DAYS_BEFORE days; when
 * the matching ready broadcast arrives, the indicator stops and the table is read again. A tap
 * shows a PDF already on disk, or requests its download and shows it once the download broadcast
 * reports success. Both receivers live only between onResume and onPause, and onResume rereads the
 * table, so invoices stored while the screen was paused still appear.
 */
package de.miritec.wws1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.cast.C_stream_receiver;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.DisplayTools;
import de.miritec.library.common.VarTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/** Rechnungen des aktuellen Mandanten (RG_UE, Tabelle invoice); Tippen öffnet bzw. lädt das PDF (DownLoad_S). */
public class InvoiceActivity extends Activity {

    // von MainActivity gesetzt, sobald Rechnungen vom Server gespeichert wurden
    public static Integer result = 0;

    /**
     * Row background resource and text colour; setColors fills them in onCreate, and getView reads
     * them for every row.
     */
    public int list_button, list_text;

    // Liste ist gespeichert (MainActivity.streamReceiver_RG_UE); "0" = Mandant der Anfrage
    private BroadcastReceiver readyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mandant = intent.getStringExtra("0");
            // A broadcast without a client id is accepted; otherwise only an answer for the client
            // now shown refreshes the list.
            if (mandant == null || mandant.equals(MainActivity.listMandantID)) {
                DisplayTools.showActionEnd(getApplicationContext(), null, (ImageView) findViewById(R.id.wws1_invoice_wait));
                displayListView();
            }
        }
    };

    // PDF geladen (C_stream_pdf_no_show); stream = Pfad der Datei
    private C_stream_receiver pdfReceiver = new C_stream_receiver() {
        @Override
        protected void doSomeThing(String stream, Integer iResult) {
            if (iResult == 1) {
                // showPDF takes folder and file name separately, so the stored path is split here.
                File pdf = new File(stream);
                CommonTools.showPDF(pdf.getParentFile(), pdf.getName(), InvoiceActivity.this);
            } else {
                // Any result other than 1 counts as a failed download.
                Toast.makeText(getApplicationContext(), R.string.wws1_invoice_download_error, Toast.LENGTH_LONG).show();
            }
        }
    };

    private class C_InvoiceListAdapter extends ArrayAdapter<C_invoice_list_adapter> {

        public C_InvoiceListAdapter(Context context, int textViewResourceId, ArrayList<C_invoice_list_adapter> list) {
            super(context, textViewResourceId, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused by the ListView; a layout is inflated only when there is none to
            // reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_list, null);
            }
            C_invoice_list_adapter item = getItem(position);
            TextView date = convertView.findViewById(R.id.wws1_text_list_date);
            TextView title = convertView.findViewById(R.id.wws1_text_list_title);
            TextView text = convertView.findViewById(R.id.wws1_text_list_text);

            // Colours are set on every call because a reused row may come from any earlier
            // position.
            convertView.findViewById(R.id.wws1_text_list).setBackgroundResource(list_button);
            date.setTextColor(list_text);
            title.setTextColor(list_text);
            text.setTextColor(list_text);

            date.setText(item.date);
            // Title is kind and number joined by a space; the third line shows the module.
            title.setText(item.kind + " " + item.no);
            text.setText(item.modul);
            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);

        // Must run before the list is built, as it sets the row colours the adapter uses.
        setColors(MainActivity.customer, MainActivity.color);

        TextView header = findViewById(R.id.wws1_invoice_header);
        header.setText(MenuActivity.menuName + " - " + MainActivity.listMandantNr + " (" + MainActivity.listMandantName + ")");

        ListView listView = findViewById(R.id.wws1_invoice_list);
        listView.setEmptyView(findViewById(R.id.wws1_invoice_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the PDF id is needed; getPDFFile builds the whole path from it and the
                // current client.
                doPDF(((C_invoice_list_adapter) parent.getItemAtPosition(position)).idPDF);
            }
        });

        // Rechnungen der letzten DAYS_BEFORE Tage anfordern
        Calendar dateTo = Calendar.getInstance();
        Calendar dateFrom = Calendar.getInstance();
        // Calendar.add carries across month and year ends, so the range always spans DAYS_BEFORE
        // days back from now.
        dateFrom.add(Calendar.DAY_OF_YEAR, -MainActivity.DAYS_BEFORE);
        // Reset before the new request; MainActivity sets it again once invoices are stored.
        result = 0;
        DisplayTools.showActionStart(getApplicationContext(), null, (ImageView) findViewById(R.id.wws1_invoice_wait));
        // Request mode 28 under the event name whose "_ready" form readyReceiver listens for; the
        // range goes as two date strings, from first, then to.
        MainActivity.getLogin(getApplicationContext(), 28, "streamEvent_RG_UE", null, MainActivity.listMandantID, null,
                new String[]{VarTools.DateToStrText(dateFrom, true), VarTools.DateToStrText(dateTo, true)});
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(readyReceiver, new IntentFilter("streamEvent_RG_UE_ready"));
        LocalBroadcastManager.getInstance(this).registerReceiver(pdfReceiver, new IntentFilter("streamEvent_RG_PDF"));
        // Shows rows already stored, so the list is filled before the server answers.
        displayListView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registrations in onResume; without it the receivers would still get
        // broadcasts after the screen leaves.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(readyReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pdfReceiver);
    }

    void displayListView() {
        ArrayList<C_invoice_list_adapter> list = new ArrayList<>();

        // All columns of the client's rows, in no set order, since no ORDER BY is given.
        Cursor c = MainActivity.db.query("invoice", null, "ID_comp=?", new String[]{MainActivity.listMandantID}, null, null, null);
        while (c.moveToNext()) {
            // The column order here must match the parameter order of the C_invoice_list_adapter
            // constructor.
            list.add(new C_invoice_list_adapter(
                    c.getString(c.getColumnIndex("inv_tkat")),
                    c.getString(c.getColumnIndex("inv_DT")),
                    c.getString(c.getColumnIndex("inv_kind")),
                    c.getString(c.getColumnIndex("inv_nr")),
                    c.getString(c.getColumnIndex("inv_ID_pdf"))));
        }
        c.close();

        ListView listView = findViewById(R.id.wws1_invoice_list);
        // A new adapter replaces the whole list on each refresh.
        listView.setAdapter(new C_InvoiceListAdapter(this, R.layout.layout_text_list, list));
    }

    // Pfad und Name wie in MainActivity.startLogin (Modus 29)
    File getPDFFile(String idPDF) {
        // For client 7 and PDF id 42 the file is 7_S_42.pdf, in a folder that also carries 42_S,
        // so every invoice gets its own folder.
        return new File(MainActivity.PATH_MANDANT + MainActivity.listMandantID + MainActivity.PATH_SUB_INVOICES + idPDF + "_S" + MainActivity.PATH_SUB_PDF,
                MainActivity.listMandantID + "_S_" + idPDF + ".pdf");
    }

    void doPDF(String idPDF) {
        File pdf = getPDFFile(idPDF);
        // File.length returns 0 for a missing file, so a missing file and an empty one both lead
        // to a download.
        if (pdf.length() > 0) {
            // schon geladen
            CommonTools.showPDF(pdf.getParentFile(), pdf.getName(), this);
        } else {
            Toast.makeText(getApplicationContext(), R.string.lib_general_message_download_start, Toast.LENGTH_SHORT).show();
            // Mode 29 answers under streamEvent_RG_PDF, the event pdfReceiver listens for.
            MainActivity.getLogin(getApplicationContext(), 29, "streamEvent_RG_PDF", null, MainActivity.listMandantID, idPDF);
        }
    }

    private void setColors(int customer, int color) {

        RelativeLayout root = findViewById(R.id.wws1_invoice);
        ImageView logo1 = findViewById(R.id.imageLogoMais);
        ImageView back = findViewById(R.id.wws1_invoice_return);
        ImageView user = findViewById(R.id.wws1_invoice_user);

        // Customer numbers without their own case get the default logo.
        switch (customer) {
            case 1:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.app_vzf));
                break;
            case 4:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.app_toe));
                break;
            case 13:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.app_ifta));
                break;
            case 15:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.app_rvv));
                break;
            case 16:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.app_bek));
                break;
            default:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.mais_logo114));
        }

        // Colour schemes 2 and 3 differ only in the background; any value other than 1 to 3 gets
        // the default scheme.
        switch (color) {
            case 1:
                root.setBackgroundResource(R.drawable.background_main_vzf);
                back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back));
                user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_blue));
                list_button = R.drawable.wws1_menu_button_vzf_onclick;
                list_text = getResources().getColor(R.color.wws1_menu_button_text);
                break;
            case 2:
                root.setBackgroundResource(R.drawable.background_main_rvv1);
                back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
                list_button = R.drawable.wws1_menu_button_mais_onclick;
                list_text = getResources().getColor(R.color.wws1_menu_button_text_mais);
                break;
            case 3:
                root.setBackgroundResource(R.drawable.background_main_rvv2);
                back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
                list_button = R.drawable.wws1_menu_button_mais_onclick;
                list_text = getResources().getColor(R.color.wws1_menu_button_text_mais);
                break;
            default:
                root.setBackgroundResource(R.drawable.background_main_mais);
                back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
                list_button = R.drawable.wws1_menu_button_mais_onclick;
                list_text = getResources().getColor(R.color.wws1_menu_button_text_mais);
        }
    }

    /**
     * Closes this screen and returns to the previous one.
     */
    public void doFinish(View view) {
        finish();
    }

    public void doUser(View view) {
        // Opens the user screen on top of this one, which stays on the back stack.
        Intent intent = new Intent(this, UserActivity.class);
        startActivity(intent);
    }
}
