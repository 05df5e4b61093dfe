package de.miritec.wws1;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import de.miritec.library.cast.C_Location;
import de.miritec.library.cast.CastTools;
import de.miritec.library.common.C_EndlessProgress;
import de.miritec.library.common.C_Lib_DialogText2Buttons;
import de.miritec.library.common.C_Lib_SideBar;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.Crypter_mais;
import de.miritec.library.common.DisplayTools;
import de.miritec.library.common.FileTools;
import de.miritec.library.common.Permissions;
import de.miritec.library.common.VarTools;
import de.miritec.wws1.db.C_DB_WWS1;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

public class MainActivity extends Activity {
	public static C_DB_WWS1 cDB_WWS1;
	public final Activity activity = this;
	public final Context context = this;
	static public int loginSuccess = 0;
	static public Activity currentActivity;
	public static C_Location location = null;
	static public int pos; // aktuell angeklickte Listenzeile
	static public Integer listMandantPos; // Listenzeile der Liste
	static public String listMandantNr; // Kundennummer der Liste
	static public String listMandantName; // Kundenname der Liste
	static public String listMandantID; // Betrieb_id der Liste
	public static SQLiteDatabase db;
	public static C_mandant_list_adapter aBuf_adapter;  // brauche aktuelle Zeile für Anrufe
	public static C_MandantListAdapter dataAdapter;

	static public int demo3 = 0;
	public static int demo11; // 1: alte Dateien nicht löschen
	public static Long waitMillis4Location = (long) 30000;
	public static boolean showMain; // in welchem Screen starten
	public static String PATH_MANDANT;
	public static String PATH_SUB_REPORTS;
	public static String appInstance; // für Multithreads
	public static int isProceedMANDL = 0;
	// 0:nothing
	// 1:WebService läuft noch, Endlosanzeige
	// 2:WebService fertig, erste DB-Aktionen
	static ImageView image_DB_light;

	static boolean doubleBackToExitPressedOnce = false;
	static C_EndlessProgress endlessProgress = null;

	boolean showUserOneTime;
	boolean newcust;

	static Context mainContext;

	/**
	 * Uses the two stored IDs, defaulting to "0", and looks up that client so number and name are
	 * set before the order is created. If no row matches, listMandantNr and listMandantName keep
	 * their previous values.
	 */
	public void doNewCust(View v) {
		final String idMandant = MainActivity.handleMemVar(context, 0, 1, 30, null, "0"); // MANDANT
		final String idCheckliste = MainActivity.handleMemVar(context, 0, 1, 31, null, "0");

		MainActivity.listMandantID = idMandant;
		Cursor cursor = db.query("client",
				new String[]{"c_custom_no", "c_name_company"},
				"IDCompany=?",
				new String[]{idMandant},
				null, null, null);
		// Es darf ja nur eine sein!
		if (cursor.moveToFirst()) {
			MainActivity.listMandantNr = cursor.getString(cursor.getColumnIndex("c_custom_no"));
			MainActivity.listMandantName = cursor.getString(cursor.getColumnIndex("c_name_company"));
		}
		// The confirmation dialog only appears when online. Offline, the user is sent to the
		// mobile data settings instead.
		if (CommonTools.isOnline(context)) {
			new C_Lib_DialogText2Buttons(context) {
				@Override
				protected void doButton2() {
					// los gehts
					if (Build.VERSION.SDK_INT > 23) {
						// The progress display is shown only above API 23, but newcust and
						// getLogin run on every version. endlessProgress must already exist here.
						MainActivity.endlessProgress.setSubtext(MainActivity.this.getString(R.string.wws1_report_pane_top_header_load_6));
						MainActivity.endlessProgress.setVisibility(true);
					}
					MainActivity.this.newcust = true;
					getLogin(MainActivity.this.context, 27, "streamEvent_A_CRM", null, idMandant, idCheckliste);
				}
			}.run(getString(R.string.lib_general_message_title_question) + " Neukunde",
					"Soll ein neuer Auftrag 'Neukunde' im Online-System angelegt werden?",
					getString(R.string.lib_general_message_no),
					getString(R.string.lib_general_message_yes));
		} else {
			DisplayTools.decideMobileDataSettings(context);
		}
	}

	public void saveMainList(View view) {
		// The state is set to 1 before the subtext is read, so getText4Wait_MANDL shows the text
		// for a running web service. getStream later moves it to 2.
		isProceedMANDL = 1;
		showDBActionStart(); // Lampe
		showWorkButtonActive(false);
		setEndlessProgress2MainList(); //  Vorbereitung
		endlessProgress.setVisibility(true);
		endlessProgress.setSubtext(getText4Wait_MANDL(isProceedMANDL));
		endlessProgress.setSubtextVisibility(true);
		getLogin(getBaseContext(), 2, "streamEvent_MainList", getString(R.string.wws1_general_text_download_begin_main_list)); // liste holen
	}

	void getStream(String str, Intent pIntent) {
		new AsyncTask<Void, Void, Boolean>() {
			String[] aStringRows = null;

			@Override
			protected void onPreExecute() {
				// Each stage rechecks the app instance against the intent. A response started by a
				// different instance then changes neither the progress text nor the database.
				if (!CastTools.compareAppInstance(appInstance, pIntent))
					return;
				isProceedMANDL = 2;
				endlessProgress.setSubtext(getText4Wait_MANDL(isProceedMANDL));
			}

			@Override
			protected Boolean doInBackground(Void... voids) {
				if (str != null
						&& CastTools.compareAppInstance(appInstance, pIntent)
						&& str.length() != 0) {
					// A response "header\r\nrow\r\ncontrol" gives 3 rows. Rows 0 and 1 are
					// decrypted and row 2 stays as it is. With two rows or fewer nothing is
					// decrypted, and the array is dropped just below.
					aStringRows = str.split("\r\n");
					// The last row contains only the control value,
					// so it is not decoded.
					if (aStringRows.length > 2) {
						for (int i = 0; i < aStringRows.length - 1; i++)
							aStringRows[i] = Crypter_mais.decrypt(aStringRows[i]);
					}
				}
				// Ohne Datenzeilen gilt die Antwort als leer
				if (aStringRows != null && aStringRows.length <=
						2) {
					aStringRows = null;
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// If the instance does not match, this skips both the database work and the saved
				// load timestamp.
				if (!CastTools.compareAppInstance(appInstance, pIntent))
					return;

				// Kopfzeile prüfen
				if (aStringRows != null) {
					// The bar is escaped because split takes a regex. A header that fails
					// checkClientRow is treated like an empty response.
					String[] aElements = aStringRows[0].split("\\|");
					if (!checkClientRow(aElements)) {
						Toast.makeText(context,
								context.
										getString(R.string.wws1_main_error_loadMainList_1),
								Toast.LENGTH_LONG).show();
						aStringRows = null;
					}
				}
				if (aStringRows != null) {
					ProgressBar progressBar = ((ProgressBar) findViewById(R.id.wws1_main_progressBar1));
					TextView progressbarText = ((TextView) findViewById(R.id.wws1_main_progressbar_text));
					progressbarText.setText(getResources().getString(R.string.lib_general_actualize));
					// All fields are assigned before insAllClient is called, so it gets this
					// response's rows and progress views.
					cDB_WWS1.progressBar = progressBar;
					cDB_WWS1.progressbarText = progressbarText;
					cDB_WWS1.db = db;
					cDB_WWS1.context = context;
					cDB_WWS1.aStringRows = aStringRows;
					cDB_WWS1.insAllClient(pIntent.getStringExtra("appInstance"));
				} else {
					// An empty or rejected response clears all client and client property rows.
					// The ready broadcast is then sent directly, with the same appInstance extra
					// that insAllClient gets.
					cDB_WWS1.del_client_all(1, getApplicationContext(),
							db);
					cDB_WWS1.del_client_prop_all(getApplicationContext(),
							db);
					Intent localIntent1 = new Intent("bc_mainListInsertReady")
							.putExtra("appInstance", pIntent.getStringExtra("appInstance"));
					// Fire the local broadcast
					LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent1);
				}
				// Written in both branches, so the timestamp also updates when the header was
				// rejected.
				handleMemVar(context, 1, 1, 11, VarTools.DateToStr(Calendar.getInstance(), "_", true), ""); // letztes Laden der Kundendaten mit Datum
			}
		}.execute();
	}


	/**
	 * The header needs at least 16 columns, with the first 16 names in this order, trimmed and
	 * case-insensitive. A 15-column header fails because index 15 is required. Extra columns after
	 * Geo_y are accepted.
	 */
	boolean checkClientRow(String[] aElements) {
		if (aElements.length <= 15)
			return false;
		if (!aElements[0].trim().equalsIgnoreCase("IDBetrieb"))
			return false;
		if (!aElements[1].trim().equalsIgnoreCase("IDStammsitz"))
			return false;
		if (!aElements[2].trim().equalsIgnoreCase("betriebstaetten"))
			return false;
		if (!aElements[3].trim().equalsIgnoreCase("Betriebsname"))
			return false;
		if (!aElements[4].trim().equalsIgnoreCase("Vorname"))
			return false;
		if (!aElements[5].trim().equalsIgnoreCase("namzusatz"))
			return false;
		if (!aElements[6].trim().equalsIgnoreCase("Ort"))
			return false;
		if (!aElements[7].trim().equalsIgnoreCase("statusstring"))
			return false;
		if (!aElements[8].trim().equalsIgnoreCase("Sortierung_Schwein"))
			return false;
		if (!aElements[9].trim().equalsIgnoreCase("Kundennummer"))
			return false;
		if (!aElements[10].trim().equalsIgnoreCase("Telefon1"))
			return false;
		if (!aElements[11].trim().equalsIgnoreCase("Telefon2"))
			return false;
		if (!aElements[12].trim().equalsIgnoreCase("Telefon3"))
			return false;
		if (!aElements[13].trim().equalsIgnoreCase("MAIL"))
			return false;
		if (!aElements[14].trim().equalsIgnoreCase("Geo_x"))
			return false;
		if (!aElements[15].trim().equalsIgnoreCase("Geo_y"))
			return false;

		return true;
	}


	void showDBActionStart() {
		showWorkButtonActive(false);
		image_DB_light.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils
				.loadAnimation(getApplicationContext(), R.anim.lib_blinking_1);
		image_DB_light.clearAnimation();
		image_DB_light.startAnimation(anim);
	}

	/**
	 * Ohne Animation, sondern mit voller Helligkeit.
	 */
	static void showDBActionEnd() {
		showWorkButtonActive(true);
		Animation anim = AnimationUtils.loadAnimation(mainContext, R.anim.lib_blinking_out);
		image_DB_light.clearAnimation();
		// setImageAlpha only exists from API 16, so older versions use setAlpha.
		if (Build.VERSION.SDK_INT <= 15)
			image_DB_light.setAlpha(255);
		else
			image_DB_light.setImageAlpha(255);
		image_DB_light.setVisibility(View.INVISIBLE);
	}

	/**
	 * Ohne Image-Unsichtbar - aber mit voller Helligkeit.
	 */
	void showDBActionWait() {
		// This local lookup shadows the static field. Unlike showDBActionEnd, it leaves the light
		// visible.
		ImageView image_DB_light = (ImageView) findViewById(R.id.wws1_main_db_light);
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.lib_blinking_out);
		image_DB_light.clearAnimation();
		if (Build.VERSION.SDK_INT <= 15)
			image_DB_light.setAlpha(255);
		else
			image_DB_light.setImageAlpha(255);
	}


	public void decidePhoneCall(final Context context, final String title,
								final String[] checked_emails, String positiveButton) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// The tapped entry is parsed as the call URI as it stands. The positive button only closes
		// the dialog.
		builder.setItems(checked_emails, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				call(context, checked_emails[item]);
			}
		});
		builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	void call(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(tel));
		context.getApplicationContext().startActivity(intent);
	}

	public void doMap(View v) {
		// On API 23 and later, a missing location permission is requested and the map is not
		// opened here. The request result arrives in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23) {
			if (!CommonTools.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, activity)) {
				CommonTools.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, Permissions.ACCESS_FINE_LOCATION, activity);
				return;
			}
		}
		// Karte liegt im Download-Ordner unter WWS1_map/customer.htm
		String ndphase = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"").getPath();
		Toast.makeText(this, "wird geladen", Toast.LENGTH_SHORT).show();
		Intent eintragen = new Intent(this, MapActivity.class);
		eintragen.putExtra("HTTP", "file:///" + ndphase + "/WWS1_map/customer.htm");
		startActivity(eintragen);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// aBuf_adapter and pos must still hold the row that was tapped when the
					// permission was requested.
					call_Phone(aBuf_adapter, pos);
				}
			}
			break;
			case 14: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// The location object is kept in the static field. The one for case 15 is not
					// stored.
					location = new C_Location(MainActivity.currentActivity, false, "br_geo_valid_pos", null, null);
				}
			}
			break;
			case 15: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
					new C_Location(MainActivity.currentActivity, true, "signalEvent_GeoCalcRouteToCustomer", waitMillis4Location, endlessProgress);
			}
			break;

			// This repeats the map opening from doMap, so the path and extra name must stay the
			// same in both places.
			case 11: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					String ndphase = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
							"").getPath();
					Toast.makeText(this, "wird geladen", Toast.LENGTH_SHORT).show();
					Intent eintragen = new Intent(this, MapActivity.class);
					eintragen.putExtra("HTTP", "file:///" + ndphase + "/WWS1_map/customer.htm");
					startActivity(eintragen);
				}
			}
		}
	}


	public void sortList(boolean pAsc, String psortThis) {
		new C_SortList(pAsc, psortThis).execute();
	}

	public void activateLoupe(View v) {
		final SearchView searchView = ((SearchView) findViewById(R.id.wws1_main_loupe_edit));
		// This restores the stored query without submitting it.
		searchView.setQuery(handleMemVar(this, 0, 1, 8, "", ""), false);
		searchView.setIconified(false);
		searchView.setVisibility(View.VISIBLE);
		// Schließen-Button der Suche
		int id = getResources().getIdentifier("android:id/search_close_btn", null, null);
		ImageView img = (ImageView) searchView.findViewById(id);
		img.setBackgroundResource(R.drawable.lib_selector_background_edit_del_black_white);
		img.setImageResource(R.drawable.lib_selector_foreground_edit_del_black_white);
		int padding = DisplayTools.getDpValue(currentActivity, 10);
		img.setPadding(padding, padding, padding, padding);
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			// Returning false lets the default close handling run after the view is hidden.
			public boolean onClose() {
				(MainActivity.this.findViewById(R.id.wws1_main_loupe_edit)).setVisibility(View.INVISIBLE);
				return false;
			}
		});
	}

	public void setFilter() {
		// Farbe des Lupe-Symbols ändert sich
		// Reset des Filters wenn das Feld leer ist.
		ImageView imageLoupe = ((ImageView) findViewById(R.id.main_loupe));
		String buf = handleMemVar(context, 0, 1, 8, "", "").trim(); // LOUPE
		// Without an adapter nothing is filtered and the loupe icon keeps its current state.
		if (MainActivity.dataAdapter == null)
			return;
		// A query of only spaces counts as empty and resets the filter with null.
		if (buf.length() == 0) {
			MainActivity.dataAdapter.getFilter().filter(null);
			imageLoupe.setImageDrawable(getResources().getDrawable(R.drawable.lib_loupe_selector_background_white));
		} else {
			MainActivity.dataAdapter.getFilter().filter(buf);
			imageLoupe.setImageDrawable(getResources().getDrawable(R.drawable.lib_loupe_selector_background_yellow));
		}

		// um Index rechts korrekt zuordnen zu können
		final C_Lib_SideBar index = (C_Lib_SideBar) findViewById(R.id.wws1_main_list_sidebar);
		// The sidebar is rebuilt after filtering so its letters match the visible rows.
		index.setAdapter();
	}

	void mainActivityBehaviour(int pOutIAct) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.wws1_main);
		C_mandant_list_adapter bufAdapter = null;
		int intent;
		// Navigation is only decided with a loaded list, a login above 0 and demo3 equal to 0.
		// Otherwise intent is 0, which falls to the default branch.
		if (dataAdapter != null && dataAdapter.aListOrig.size() != 0 && loginSuccess > 0 && demo3 == 0) {
			if (dataAdapter.aListOrig.size() == 0) {
				bufAdapter = dataAdapter.aListOrig.get(0);
				listMandantPos = 0;
				if (pOutIAct != -1)
					pOutIAct = 1;
			} else if (listMandantPos != null) {
				// Eine Zeile war angeklickt
				bufAdapter = (C_mandant_list_adapter) dataAdapter.aListOrig.get(listMandantPos);
				if (pOutIAct == -1)
					pOutIAct = 0;
			} else {
				pOutIAct = 0;
			}

			if (showMain) {
				// showMain is consumed once, and later calls follow pOutIAct.
				showMain = false;
				intent = 1;
			} else if (pOutIAct == -1) {
				doubleBackToExitPressedOnce = true;
				intent = 2;
			} else if (pOutIAct == 1
					&& loginSuccess > 0
					&& (getStatusValue(context, 1).equals("1")
					|| getStatusValue(context, 2).equals("1")
					|| getStatusValue(context, 3).equals("1")
					|| getStatusValue(context, 4).equals("1"))) {
				intent = 3;
			} else {
				intent = 1;
			}
		} else {
			intent = 0;
		}

		// Client actualization overrides intents 0 to 3.
		if (determineClientActualization())
			intent = 4;

		// This check comes last, so a missing user setting wins over every other intent, but only
		// once per showUserOneTime.
		if (showUserOneTime
				&& (MainActivity.handleMemVar(getApplicationContext(), 0, 1, 4, null, "").length() == 0
				||
				MainActivity.handleMemVar(getApplicationContext(), 0, 1, 5, null, "").length() == 0)) {
			showUserOneTime = false; // nur das erste mal gezeigt
			intent = 5;
		}
		switch (intent) {
			case 1:
				rl.setVisibility(View.VISIBLE);
				break;
			case 2:
				doInitiateFinish(rl);
				break;
			case 3: // Kontaktliste aufrufen
				listMandantName = bufAdapter.mandant_name;
				listMandantID = bufAdapter.IDMandant;
				activityMenu(bufAdapter);
				break;
			case 4:
				rl.setVisibility(View.VISIBLE);
				break;
			case 5:
				rl.setVisibility(View.VISIBLE);
				doUser(rl);
				break;
			default:
				rl.setVisibility(View.VISIBLE);
				break;
		}
	}

	private void deleteOldFiles() {
		if (demo11 == 1)
			return;
		// Löschen in separatem Thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				// a) Reports Technik löschen
				String[] aReportLoeschIDTech = null;
				String[] aListLoeschID = null;
				String loeschein;
				String aDat[];

				// Report
				Cursor cursor = db.query("report",
						new String[]{"IDRep_tech", "IDReport", "IDCompany", "rep_kind", "rep_DT_LastUpdt"},
						null,
						null,
						null, null, null);
				// With no reports the whole run returns, so lists are not checked either.
				if (cursor.getCount() == 0) {
					cursor.close();
					return;
				}

				Calendar calResult = Calendar.getInstance();
				// Records older than 6 months are removed, or 3 months when that setting is "1".
				// For example, 2012_07_27 plus 6 months is 2013-01-27, and the record is removed
				// once now is past that.
				int reportLoeschMonate = 6;
				if (handleMemVar(context, 0, 1, 9, null, "2").equals("1")) // select mini
					reportLoeschMonate = 3;
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					loeschein = cursor.getString(cursor.getColumnIndex("rep_DT_LastUpdt"));
					aDat = loeschein.split("_");
					if (aDat.length != 0) {
						// Format wie 2012_07_27
						Calendar cal1 = Calendar.getInstance();
						cal1.set(
								Integer.parseInt(aDat[0]),
								Integer.parseInt(aDat[1]) - 1, // im Kalender ist der Monat null-basiert
								Integer.parseInt(aDat[2]));
						cal1.add(Calendar.MONTH, reportLoeschMonate);
						if (cal1.compareTo(calResult) == -1) { // datum liegt vor Heute - hinzufügen!
							aReportLoeschIDTech = CommonTools.incSimpleStringArray(aReportLoeschIDTech, 1);
							aReportLoeschIDTech[aReportLoeschIDTech.length - 1] = cursor.getString(cursor.getColumnIndex("IDRep_tech"));
						}
					}
				}
				cursor.close();
				if (aReportLoeschIDTech != null) {
					// reports einzeln löschen
					String[] aReportLoeschIDTechTemp = Arrays.copyOf(aReportLoeschIDTech, aReportLoeschIDTech.length);
					for (int tt = 0; tt < aReportLoeschIDTechTemp.length; tt++) {
						// Each ID is queried again. Rows that are already gone are skipped.
						cursor = db.query("report",
								new String[]{"IDRep_tech", "IDCompany", "rep_PDF"},
								"IDRep_tech=?",
								new String[]{aReportLoeschIDTechTemp[tt]},
								null, null, null);
						if (cursor.getCount()
								!= 0) // evtl. sind reports schon gelöscht
						{
							// The row was read before deletion, so IDCompany and rep_PDF remain
							// available to build the folder path.
							cDB_WWS1.del_report_single(context, db, aReportLoeschIDTechTemp[tt]);
							cursor.moveToFirst(); // Es darf ja nur eine geben
							// Report-Unterordner
							File file = new File(
									MainActivity.PATH_MANDANT
											+ cursor.getString(cursor.getColumnIndex("IDCompany"))
											+ MainActivity.PATH_SUB_REPORTS
											+ cursor.getString(cursor.getColumnIndex("rep_PDF"))
											+ "_S");
							if (file.exists()) {
								FileTools.deleteFoldersWithSubfolders(file);
							}
						}
						cursor.close();
					}
				}

				// b) Listen löschen
				cursor = db.query("list",
						new String[]{"ID_list_tech", "list_DT_LastUpdt", "list_kind"},
						null,
						null,
						null, null, null);
				if (cursor.getCount() == 0) {
					cursor.close();
					return;
				}

				// The same retention period applies to lists, measured from the current time taken
				// once before the report loop.
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					loeschein = cursor.getString(cursor.getColumnIndex("list_DT_LastUpdt"));
					aDat = loeschein.split("_");
					if (aDat.length != 0) {
						// Format wie 2012_07_27
						Calendar cal1 = Calendar.getInstance();
						cal1.set(
								Integer.parseInt(aDat[0]),
								Integer.parseInt(aDat[1]) - 1, // im Kalender ist der Monat null-basiert
								Integer.parseInt(aDat[2]));
						cal1.add(Calendar.MONTH, reportLoeschMonate);
						if (cal1.compareTo(calResult) == -1) { // list liegt vor Heute - hinzufügen!
							if (cursor.getInt(cursor.getColumnIndex("list_kind")) != 4) { // list_kind 4 bleibt erhalten
								aListLoeschID = CommonTools.incSimpleStringArray(aListLoeschID, 1);
								aListLoeschID[aListLoeschID.length - 1] = cursor.getString(cursor.getColumnIndex("ID_list_tech"));
							}
						}
					}
				}
				cursor.close();
				if (aListLoeschID != null) {
					// Listen einzeln aktualisieren
					String[] aListLoeschIDTemp = Arrays.copyOf(aListLoeschID, aListLoeschID.length);
					for (int tt = 0; tt < aListLoeschIDTemp.length; tt++) {
						ContentValues values = new ContentValues();
						values.clear();
						values.put("ID_list_tech", aListLoeschIDTemp[tt]);
						// Expired lists are not deleted here. Each one is passed to updt_list by
						// ID only.
						cDB_WWS1.updt_list(getApplicationContext(), 3, db, values);
					}
				}
			}
		}).start(); // Thread
	}
}
