/*
 * Lists the orders of the selected client from the local commission table in an upper ListView and
 * their PDF reports in a lower one. onCreate registers the broadcast receivers and calls
 * MainActivity.getLogin to fetch the orders. The ready broadcasts clear the loading flag and
 * redraw both lists from the database. Tapping an order opens its checklist in WebActivity, either
 * straight from com_HTML or once showCom's answer is matched to pendingItem. Tapping a PDF shows
 * the local file or requests a download, and the broadcast for that download redraws the list.
 */
package de.miritec.wws1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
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
import de.miritec.library_mais.maiswws1.maisCommonTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Aufträge (Checklisten) des gewählten Kunden: oben die Aufträge (CRMLM bzw. CRMLF), darunter ihre
 * PDF-Berichte (DownLoad_B / DownLoad_K).
 */
public class ReportActivity extends Activity {

	public Context context;
	private ListView listView, pdfListView;
	private int itemBackground;
	/**
	 * True from the start of a fetch until commissionReadyReceiver fires. While it is true, the
	 * info line shows the loading text even when orders are already listed.
	 */
	private boolean loading = false;
	// Auftrag, dessen Checkliste mit showCom angefordert wurde
	private C_report_pane_top_adapter pendingItem = null;
	// Anzahl der PDFs je ID_com_tech
	private HashMap<String, Integer> pdfCounts = new HashMap<String, Integer>();

	/**
	 * Registered for both the CRMLM and the CRMLF ready action, so either fetch path ends the
	 * loading state in the same way.
	 */
	private BroadcastReceiver commissionReadyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loading = false;
			displayListView();
		}
	};

	// Antwort auf showCom: Array {CheckTyp, Mandant, ID_com, ID_com_tech, Kopftext[, HTML]}
	private BroadcastReceiver htmlReadyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The pending item is copied into a local before the checks. An answer whose extra "2"
			// names a different ID_com is ignored and leaves pendingItem set for the matching
			// answer. An answer without that extra is taken for whatever item is pending.
			C_report_pane_top_adapter item = pendingItem;
			// Eine lokal abgelehnte Anfrage kommt ohne Array zurück
			String idCom = intent.getStringExtra("2");
			if (item == null || (idCom != null && !item.ID_com.equals(idCom))) return;
			// Cleared before the page opens, so a repeated broadcast cannot open the checklist a
			// second time.
			pendingItem = null;
			// Der HTML_-Empfänger hat die Checkliste bereits in commission.com_HTML gespeichert
			String html = "";
			// The HTML is read by ID_com_tech rather than from the intent. If no row is found,
			// html stays empty and the no-checklist toast is shown.
			Cursor c = MainActivity.db.query("commission", new String[]{"com_HTML"}, "ID_com_tech=?",
					new String[]{item.ID_com_tech}, null, null, null);
			if (c.moveToFirst()) html = c.getString(0);
			c.close();
			// HTML made only of whitespace counts as no checklist.
			if (html.trim().length() == 0) {
				Toast.makeText(ReportActivity.this, getString(R.string.wws1_report_act_no_checklist), Toast.LENGTH_LONG).show();
			} else {
				openWeb(item, html);
			}
		}
	};

	/**
	 * Handles the result of a PDF download request. Any result other than 1 shows an error toast,
	 * but the list is redrawn either way, so each PDF's local/download label follows the files on
	 * disk.
	 */
	private C_stream_receiver pdfReceiver = new C_stream_receiver() {
		@Override
		protected void doSomeThing(String stream, Integer result) {
			if (result != 1) {
				Toast.makeText(ReportActivity.this, getString(R.string.wws1_report_act_pdf_error), Toast.LENGTH_LONG).show();
			}
			displayListView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		context = this;

		setColors(MainActivity.customer, MainActivity.color);

		TextView header = (TextView) findViewById(R.id.wws1_report_header);
		header.setText(MainActivity.listMandantNr + " (" + MainActivity.listMandantName + ")");

		listView = (ListView) findViewById(R.id.wws1_report_list);
		pdfListView = (ListView) findViewById(R.id.wws1_report_pdf_list);
		// Each list's click hands its own adapter item type to openCom or openPDF.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openCom((C_report_pane_top_adapter) parent.getItemAtPosition(position));
			}
		});
		pdfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openPDF((C_report_middle_adapter) parent.getItemAtPosition(position));
			}
		});

		// Registering in onCreate and unregistering in onDestroy keeps the receivers active while
		// other screens, such as WebActivity, are in front.
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		// One receiver is registered under two filters. LocalBroadcastManager keeps both
		// registrations, and the single unregisterReceiver call in onDestroy removes both.
		lbm.registerReceiver(commissionReadyReceiver, new IntentFilter("streamEvent_CRMLM_ready"));
		lbm.registerReceiver(commissionReadyReceiver, new IntentFilter("streamEvent_CRMLF_ready"));
		lbm.registerReceiver(htmlReadyReceiver, new IntentFilter("streamEvent_HTML__ready"));
		lbm.registerReceiver(pdfReceiver, new IntentFilter("streamEvent_report_PDF"));

		// Called only after all receivers are registered, so a ready broadcast from this fetch
		// finds them in place.
		getCommissions();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Auch nach der Checkliste, deren Stand sich geändert haben kann
		displayListView();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		lbm.unregisterReceiver(commissionReadyReceiver);
		lbm.unregisterReceiver(htmlReadyReceiver);
		lbm.unregisterReceiver(pdfReceiver);
		super.onDestroy();
	}

	/** CRM-Nutzer (loginSuccess 3/4) holen die Aufträge mit CRMLF, alle anderen mit CRMLM. */
	void getCommissions() {
		// With loginSuccess 3 or 4 and a null reference, no request is sent and loading stays
		// false. The info line then shows the empty text instead of the loading text.
		if (MainActivity.loginSuccess == 3 || MainActivity.loginSuccess == 4) {
			String referenz = MainActivity.getReferenz();
			if (referenz != null) {
				loading = true;
				MainActivity.getLogin(getApplicationContext(), 40, "streamEvent_CRMLF", null, referenz);
			}
		} else {
			loading = true;
			MainActivity.getLogin(getApplicationContext(), 22, "streamEvent_CRMLM", null, MainActivity.listMandantID);
		}
	}

	/**
	 * Rebuilds both adapters from the commission table, filtered by ID_comp when a client is
	 * selected. It also refills pdfCounts, which the order adapter reads per row. The map is
	 * cleared first so that counts of orders no longer in the table do not remain.
	 */
	void displayListView() {
		ArrayList<C_report_pane_top_adapter> aList = new ArrayList<C_report_pane_top_adapter>();
		ArrayList<C_report_middle_adapter> aPdf = new ArrayList<C_report_middle_adapter>();
		pdfCounts.clear();

		// Ohne gewählten Kunden alle Aufträge
		String id = MainActivity.listMandantID;
		// The sort treats com_DT as dd.MM.yyyy text: substr 7,4 is the year, 4,2 the month and 1,2
		// the day, each descending. Then com_sort and com_kind ascending break ties between orders
		// on the same day.
		Cursor c = MainActivity.db.query("commission", null, id != null ? "ID_comp=?" : null, id != null ? new String[]{id} : null,
				null, null, "substr(com_DT, 7, 4) desc, substr(com_DT, 4, 2) desc, substr(com_DT, 1, 2) desc, com_sort, com_kind");
		while (c.moveToNext()) {
			String ID_com = c.getString(c.getColumnIndex("ID_com"));
			String date = c.getString(c.getColumnIndex("com_DT"));
			String kind = c.getString(c.getColumnIndex("com_kind"));
			String status = c.getString(c.getColumnIndex("com_status"));
			String checkTyp = c.getString(c.getColumnIndex("com_CheckTyp"));
			// Both values are trimmed, so com_DT_file and com_anz_pdf must not be null.
			String fileState = c.getString(c.getColumnIndex("com_DT_file")).trim();
			String anzPdf = c.getString(c.getColumnIndex("com_anz_pdf")).trim();
			int classification = maisCommonTools.getReportClassification(4, status);
			// dd.MM.yyyy -> yyyyMMdd zum Sortieren, dd.MM.yy zur Anzeige
			String dateSort = date.length() >= 10 ? date.substring(6, 10) + date.substring(3, 5) + date.substring(0, 2) : date;
			// The short form keeps "dd.MM." plus characters 8 and 9, the last two digits of the
			// year. A value shorter than 10 characters is used unchanged as both sort key and
			// display text.
			String dateShort = date.length() >= 10 ? date.substring(0, 6) + date.substring(8, 10) : date;

			// status_write comes from com_DT_file: "changed" gives 1, "uploaded" gives 3, and
			// anything else gives 0. The order adapter turns 1 and 3 into a mark after the text.
			aList.add(new C_report_pane_top_adapter(c.getString(c.getColumnIndex("ID_comp")), ID_com,
					c.getString(c.getColumnIndex("ID_com_tech")), date, dateShort, dateSort, kind, classification, status, checkTyp,
					c.getString(c.getColumnIndex("com_HTML")), fileState.equals("changed") ? 1 : (fileState.equals("uploaded") ? 3 : 0),
					c.getString(c.getColumnIndex("com_annotation"))));

			int count;
			// A value that does not parse as an integer, such as "n/a", counts as zero PDFs and
			// adds no PDF row.
			try {
				count = Integer.parseInt(anzPdf);
			} catch (NumberFormatException e) {
				count = 0;
			}
			// Stored even when the count is 0, so every order row built in this pass finds its
			// count in the map.
			pdfCounts.put(c.getString(c.getColumnIndex("ID_com_tech")), count);
			// Only orders with at least one PDF get a row in the lower list. Its label says
			// whether the file already exists in the order's PDF folder or has to be downloaded.
			if (count > 0) {
				String pdfKind = getPdfKind(checkTyp);
				String fileName = MainActivity.createReportPDFFilename(ID_com, pdfKind);
				aPdf.add(new C_report_middle_adapter(date, dateSort, kind, status, MainActivity.listMandantName, classification,
						fileName, false, pdfKind, ID_com, anzPdf, getString(new File(getPdfDir(ID_com, pdfKind), fileName).exists()
						? R.string.wws1_report_act_pdf_local : R.string.wws1_report_act_pdf_download)));
			}
		}
		c.close();

		// Both adapters are replaced on every refresh. listView and pdfListView are looked up in
		// onCreate, so this must not run before onCreate.
		listView.setAdapter(new C_ReportListAdapter(this, aList));
		pdfListView.setAdapter(new C_PdfListAdapter(this, aPdf));

		TextView info = (TextView) findViewById(R.id.wws1_report_info);
		// While a fetch is running, the info line always shows the loading text. Afterwards it is
		// shown only when there are no orders; for example, loading false with three orders hides
		// it.
		info.setText(loading ? R.string.wws1_report_act_loading : R.string.wws1_report_act_empty);
		info.setVisibility(loading || aList.size() == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.wws1_report_pdf_none).setVisibility(aPdf.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/** CRM-Aufträge bringen ihre Checkliste mit, sonst wird sie mit showCom (HTML_) geholt. */
	void openCom(C_report_pane_top_adapter item) {
		// For logins 3 or 4 with non-empty com_HTML, the stored checklist opens at once. Every
		// other case, including 3 or 4 with empty HTML, goes through showCom. Nothing happens when
		// MainActivity.mainActivityInstance is null.
		if ((MainActivity.loginSuccess == 3 || MainActivity.loginSuccess == 4) && item.com_HTML.trim().length() != 0) {
			openWeb(item, item.com_HTML);
		} else if (MainActivity.mainActivityInstance != null) {
			// Set before showCom so htmlReadyReceiver can match the answer. A later tap replaces
			// it, so only the most recently requested order can be opened by an answer.
			pendingItem = item;
			((MainActivity) MainActivity.mainActivityInstance).showCom(item.ID_com, item.ID_com_tech, item.text, item.date, item.com_CheckTyp);
		}
	}

	void openWeb(C_report_pane_top_adapter item, String html) {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", "file:///android_asset/WWS1_checklist/crm.html");
		// Wie TrAufActivity: große Checklisten liest WebActivity aus der Datenbank
		intent.putExtra("body", html.length() > 300000 ? "sizeLimit" : html);
		intent.putExtra("HeaderText", item.text);
		intent.putExtra("HeaderTextSub", item.date);
		intent.putExtra("ID_com", item.ID_com);
		intent.putExtra("ID_com_tech", item.ID_com_tech);
		intent.putExtra("com_CheckTyp", item.com_CheckTyp);
		intent.putExtra("mandant", MainActivity.listMandantName);
		intent.putExtra("IDMandant", item.ID_comp);
		startActivity(intent);
	}

	// Der PDF-Bericht heißt nach dem Prüfungstyp: K über DownLoad_K, sonst DownLoad_B
	private String getPdfKind(String checkTyp) {
		// Any check type other than "K", including null, gives "B".
		return "K".equals(checkTyp) ? "K" : "B";
	}

	private File getPdfDir(String ID_com, String pdfKind) {
		// The folder is PATH_MANDANT, the client ID, PATH_SUB_COMMISSIONS, ID_com, "_", the kind
		// and PATH_SUB_PDF. displayListView and openPDF therefore test the same folder only while
		// listMandantID is unchanged.
		return new File(MainActivity.PATH_MANDANT + MainActivity.listMandantID + MainActivity.PATH_SUB_COMMISSIONS + ID_com + "_" + pdfKind
				+ MainActivity.PATH_SUB_PDF);
	}

	/** Öffnet das PDF vom Gerät oder lädt es (der Download zeigt es danach an). */
	void openPDF(C_report_middle_adapter item) {
		File dir = getPdfDir(item.ID_com, item.checkType);
		if (new File(dir, item.fileName).exists()) {
			CommonTools.showPDF(dir, item.fileName, this);
		} else {
			// The download uses command 32 for kind K and 23 otherwise. It answers on
			// streamEvent_report_PDF, which pdfReceiver handles.
			MainActivity.getLogin(getApplicationContext(), item.checkType.equals("K") ? 32 : 23, "streamEvent_report_PDF", null,
					MainActivity.listMandantID, item.ID_com);
		}
	}

	/**
	 * Order rows use the platform two-line layout. The first line holds the date, the text and a
	 * changed/uploaded mark. The second holds the status text, the PDF count and the annotation
	 * when there is one.
	 */
	private class C_ReportListAdapter extends ArrayAdapter<C_report_pane_top_adapter> {

		C_ReportListAdapter(Context context, ArrayList<C_report_pane_top_adapter> list) {
			super(context, android.R.layout.simple_list_item_2, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
			C_report_pane_top_adapter item = getItem(position);
			// status_write 1 appends two spaces and the changed label in parentheses, 3 does the
			// same with the uploaded label, and any other value appends nothing.
			String mark = item.status_write == 1 ? "  (" + getString(R.string.wws1_report_act_changed) + ")"
					: (item.status_write == 3 ? "  (" + getString(R.string.wws1_report_act_uploaded) + ")" : "");
			((TextView) view.findViewById(android.R.id.text1)).setText(item.date + "   " + item.text + mark);
			TextView text2 = (TextView) view.findViewById(android.R.id.text2);
			// The count comes from pdfCounts, which was filled in the same displayListView pass
			// that built this list.
			text2.setText(item.statusText + "   " + getString(R.string.wws1_report_act_pdf_count) + " "
					+ pdfCounts.get(item.ID_com_tech) + (item.annotation != null && item.annotation.length() != 0
					? "   " + item.annotation : ""));
			// offene Aufträge rot
			text2.setTextColor(item.status == 1 ? Color.RED : Color.DKGRAY);
			// itemBackground is set by setColors, and every row of both lists uses it.
			view.setBackgroundResource(itemBackground);
			return view;
		}
	}

	private class C_PdfListAdapter extends ArrayAdapter<C_report_middle_adapter> {

		C_PdfListAdapter(Context context, ArrayList<C_report_middle_adapter> list) {
			super(context, android.R.layout.simple_list_item_2, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
			C_report_middle_adapter item = getItem(position);
			((TextView) view.findViewById(android.R.id.text1)).setText(item.date + "   " + item.text);
			((TextView) view.findViewById(android.R.id.text2)).setText(item.fileName + "   " + item.subText1);
			view.setBackgroundResource(itemBackground);
			return view;
		}
	}

	public void doFinish(View view) {
		finish();
	}

	/**
	 * Opens UserActivity on top of this screen.
	 */
	public void doUser(View view) {
		Intent intent = new Intent(this, UserActivity.class);
		startActivity(intent);
	}

	/**
	 * Besides the logo, background and back icon, this also sets the user icon and itemBackground.
	 * Color 1 gets the blue menu selector and every other value the green one. Colors 1, 2, 3 and
	 * the default each get their own list item drawable.
	 */
	private void setColors(int customer, int color) {
		RelativeLayout root = (RelativeLayout) findViewById(R.id.wws1_report);
		ImageView logo = (ImageView) findViewById(R.id.wws1_report_logo);
		ImageView back = (ImageView) findViewById(R.id.wws1_report_return);
		ImageView user = (ImageView) findViewById(R.id.wws1_report_user);

		switch (customer) {
			case 1:
				logo.setImageDrawable(getResources().getDrawable(R.drawable.app_vzf));
				break;
			case 4:
				logo.setImageDrawable(getResources().getDrawable(R.drawable.app_toe));
				break;
			case 13:
				logo.setImageDrawable(getResources().getDrawable(R.drawable.app_ifta));
				break;
			case 15:
				logo.setImageDrawable(getResources().getDrawable(R.drawable.app_rvv));
				break;
			case 16:
				logo.setImageDrawable(getResources().getDrawable(R.drawable.app_bek));
				break;
			default:
				logo.setImageDrawable(getResources().getDrawable(R.drawable.mais_logo114));
		}

		switch (color) {
			case 1:
				root.setBackgroundResource(R.drawable.background_main_vzf);
				back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back));
				user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_blue));
				itemBackground = R.drawable.wws1_background_main_list_item_vzf;
				break;
			case 2:
				root.setBackgroundResource(R.drawable.background_main_rvv1);
				back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
				user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
				itemBackground = R.drawable.wws1_background_main_list_item_rvv1;
				break;
			case 3:
				root.setBackgroundResource(R.drawable.background_main_rvv2);
				back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
				user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
				itemBackground = R.drawable.wws1_background_main_list_item_rvv2;
				break;
			default:
				root.setBackgroundResource(R.drawable.background_main_mais);
				back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
				user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
				itemBackground = R.drawable.wws1_background_main_list_item_mais;
		}
	}
}
