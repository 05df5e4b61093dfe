/*
 * Lists the selected client's documents from the local table document and lets the user open one.
 * onCreate shows a wait indicator and asks MainActivity for a fresh list over the last DAYS_BEFORE
 * days; when the matching ready broadcast arrives, the indicator stops and the table is read
 * again. A tap opens a file already on disk through a FileProvider URI, or requests its download
 * and opens it once the download broadcast reports success. Both receivers are registered only
 * between onResume and onPause, and onResume rereads the table each time, so rows stored while the
 * screen was paused still appear.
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
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.cast.C_stream_receiver;
import de.miritec.library.common.DisplayTools;
import de.miritec.library.common.VarTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/** Dokumente des aktuellen Mandanten (DOKUE, Tabelle document); Tippen öffnet bzw. lädt das Dokument (DownLoad_S). */
public class DocumentActivity extends Activity {

    // von MainActivity gesetzt, sobald Dokumente vom Server gespeichert wurden
    public static Integer result = 0;

    /**
     * Row background resource and text colour; setColors fills them in onCreate before any list
     * exists, and getView reads them for every row.
     */
    public int list_button, list_text;

    // Liste ist gespeichert (MainActivity.streamReceiver_DOKUE); "0" = Mandant der Anfrage
    private BroadcastReceiver readyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mandant = intent.getStringExtra("0");
            // A broadcast without a client id is accepted; otherwise only an answer for the client
            // now shown refreshes the list, so a late answer for another client is ignored.
            if (mandant == null || mandant.equals(MainActivity.listMandantID)) {
                DisplayTools.showActionEnd(getApplicationContext(), null, (ImageView) findViewById(R.id.wws1_document_wait));
                displayListView();
            }
        }
    };

    // Dokument geladen (C_stream_doc_no_show); stream = Pfad der Datei
    private C_stream_receiver docReceiver = new C_stream_receiver() {
        @Override
        protected void doSomeThing(String stream, Integer iResult) {
            // A result of 1 means the file was stored at the path in stream; any other value only
            // shows an error.
            if (iResult == 1) {
                showDoc(new File(stream));
            } else {
                Toast.makeText(getApplicationContext(), R.string.wws1_document_download_error, Toast.LENGTH_LONG).show();
            }
        }
    };

    private class C_DocumentListAdapter extends ArrayAdapter<C_document_list_adapter> {

        public C_DocumentListAdapter(Context context, int textViewResourceId, ArrayList<C_document_list_adapter> list) {
            super(context, textViewResourceId, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused by the ListView; a layout is inflated only when there is none to
            // reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_list, null);
            }
            C_document_list_adapter item = getItem(position);
            TextView date = convertView.findViewById(R.id.wws1_text_list_date);
            TextView title = convertView.findViewById(R.id.wws1_text_list_title);
            TextView text = convertView.findViewById(R.id.wws1_text_list_text);

            // Colours are set on every call because a reused row may come from any earlier
            // position.
            convertView.findViewById(R.id.wws1_text_list).setBackgroundResource(list_button);
            date.setTextColor(list_text);
            title.setTextColor(list_text);
            text.setTextColor(list_text);

            date.setText(item.date + " " + item.artname);
            title.setText(item.name);
            // The remark goes on a second line only when it is not empty; bemerk is expected to be
            // non-null here, since isEmpty is called on it.
            text.setText(item.typlang + (item.bemerk.isEmpty() ? "" : "\n" + item.bemerk));
            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);

        // Must run before the list is built, as it sets the row colours the adapter uses.
        setColors(MainActivity.customer, MainActivity.color);

        TextView header = findViewById(R.id.wws1_document_header);
        header.setText(MenuActivity.menuName + " - " + MainActivity.listMandantNr + " (" + MainActivity.listMandantName + ")");

        ListView listView = findViewById(R.id.wws1_document_list);
        listView.setEmptyView(findViewById(R.id.wws1_document_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                C_document_list_adapter item = (C_document_list_adapter) parent.getItemAtPosition(position);
                // Id and file type together decide the local file name in getDocFile.
                doDoc(item.idDoc, item.typ);
            }
        });

        // Dokumente der letzten DAYS_BEFORE Tage anfordern
        Calendar dateTo = Calendar.getInstance();
        Calendar dateFrom = Calendar.getInstance();
        // Calendar.add carries across month and year ends, so the range always spans DAYS_BEFORE
        // days back from now.
        dateFrom.add(Calendar.DAY_OF_YEAR, -MainActivity.DAYS_BEFORE);
        // Reset before the new request; MainActivity sets it again once documents are stored.
        result = 0;
        DisplayTools.showActionStart(getApplicationContext(), null, (ImageView) findViewById(R.id.wws1_document_wait));
        // Request mode 36 under the event name whose "_ready" form readyReceiver listens for; the
        // range goes as two date strings, from first, then to.
        MainActivity.getLogin(getApplicationContext(), 36, "streamEvent_DOKUE", null, MainActivity.listMandantID, null,
                new String[]{VarTools.DateToStrText(dateFrom, true), VarTools.DateToStrText(dateTo, true)});
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(readyReceiver, new IntentFilter("streamEvent_DOKUE_ready"));
        LocalBroadcastManager.getInstance(this).registerReceiver(docReceiver, new IntentFilter("streamEvent_DOK_DOC"));
        // Shows rows already stored, so the list is filled before the server answers.
        displayListView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registrations in onResume; without it the receivers would still get
        // broadcasts after the screen leaves.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(readyReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(docReceiver);
    }

    void displayListView() {
        ArrayList<C_document_list_adapter> list = new ArrayList<>();

        // All columns of the client's rows, in no set order, since no ORDER BY is given.
        Cursor c = MainActivity.db.query("document", null, "ID_comp=?", new String[]{MainActivity.listMandantID}, null, null, null);
        while (c.moveToNext()) {
            list.add(new C_document_list_adapter(
                    c.getString(c.getColumnIndex("doc_artname")),
                    c.getString(c.getColumnIndex("doc_DT")),
                    c.getString(c.getColumnIndex("doc_art")),
                    c.getString(c.getColumnIndex("doc_typ")),
                    c.getString(c.getColumnIndex("doc_typlang")),
                    c.getString(c.getColumnIndex("doc_name")),
                    c.getString(c.getColumnIndex("doc_bemerk")),
                    c.getString(c.getColumnIndex("ID_doc"))));
        }
        c.close();

        ListView listView = findViewById(R.id.wws1_document_list);
        // A new adapter replaces the whole list on each refresh instead of changing the old one.
        listView.setAdapter(new C_DocumentListAdapter(this, R.layout.layout_text_list, list));
    }

    // Pfad und Name wie in MainActivity.startLogin (Modus 37)
    File getDocFile(String idDoc, String typ) {
        // For client 7, document 42 and type pdf the name is 7_D_42.pdf, in a folder that also
        // carries 42_D, so every document gets its own folder.
        return new File(MainActivity.PATH_MANDANT + MainActivity.listMandantID + MainActivity.PATH_SUB_DOCUMENTS + idDoc + "_D" + MainActivity.PATH_SUB_DOC,
                MainActivity.listMandantID + "_D_" + idDoc + "." + typ);
    }

    void doDoc(String idDoc, String typ) {
        File doc = getDocFile(idDoc, typ);
        // File.length returns 0 for a missing file, so a missing file and an empty one both lead
        // to a download.
        if (doc.length() > 0) {
            // schon geladen
            showDoc(doc);
        } else {
            Toast.makeText(getApplicationContext(), R.string.lib_general_message_download_start, Toast.LENGTH_SHORT).show();
            // Id and type travel as one string joined by a pipe, for example 42|pdf.
            MainActivity.getLogin(getApplicationContext(), 37, "streamEvent_DOK_DOC", null, MainActivity.listMandantID, idDoc + "|" + typ);
        }
    }

    // im passenden Programm öffnen (FileProvider wie CommonTools.showPDF)
    void showDoc(File doc) {
        // Takes the text after the last dot, lower-cased for the MIME lookup: 7_D_42.PDF gives pdf
        // and then application/pdf; without a dot the whole name is used.
        String ext = doc.getName().substring(doc.getName().lastIndexOf('.') + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", doc), mime != null ? mime : "*/*");
            // Without this flag the opening app could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            // Also catches the case where no installed app handles the intent.
            Toast.makeText(getApplicationContext(), R.string.wws1_document_no_app, Toast.LENGTH_LONG).show();
        }
    }

    private void setColors(int customer, int color) {

        RelativeLayout root = findViewById(R.id.wws1_document);
        ImageView logo1 = findViewById(R.id.imageLogoMais);
        ImageView back = findViewById(R.id.wws1_document_return);
        ImageView user = findViewById(R.id.wws1_document_user);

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
