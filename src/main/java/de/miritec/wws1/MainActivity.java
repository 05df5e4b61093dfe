package de.miritec.wws1;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import de.miritec.library.HTML.C_WebView;
import de.miritec.library.cast.C_Location;
import de.miritec.library.cast.C_Simple_receiver;
import de.miritec.library.cast.C_stream;
import de.miritec.library.cast.C_stream_doc_no_show;
import de.miritec.library.cast.C_stream_pdf;
import de.miritec.library.cast.C_stream_pdf_no_show;
import de.miritec.library.cast.C_stream_receiver;
import de.miritec.library.cast.CastTools;
import de.miritec.library.common.ActivityTools;
import de.miritec.library.common.C_EndlessProgress;
import de.miritec.library.common.C_Lib_DialogText1Button;
import de.miritec.library.common.C_Lib_DialogText2Buttons;
import de.miritec.library.common.C_Lib_DialogTextProgress;
import de.miritec.library.common.C_Lib_DialogTextProgressTask;
import de.miritec.library.common.C_Lib_SideBar;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.Crypter_mais;
import de.miritec.library.common.DisplayTools;
import de.miritec.library.common.EnvironmentTools;
import de.miritec.library.common.FileTools;
import de.miritec.library.common.Permissions;
import de.miritec.library.common.VarTools;
import de.miritec.library.sqlite.Work_db;
import de.miritec.wws1.db.C_DB_WWS1;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Hauptaktivität für das der Anmeldevorgang und die Grundliste <br>
 * <br>
 * 
 * Start screen listing the mandants. Its many static fields are read and written by other screens,
 * so they outlive this instance, and the receivers below are registered once, on the first focus
 * change.
 * 
 * Main screen with the mandant list. Most state is static and public, so it is shared across
 * instances of this activity and readable from other classes. initVars resets it for each new
 * instance, and onDestroy releases every receiver field.
 * 
 * Most state is static and shared across instances; appInstance marks the current instance, and
 * receivers and tasks drop work whose instance no longer matches it.
 */
public class MainActivity extends Activity {
		private C_WebView webView;
		public static final String EXTRA_MESSAGE = "HTTP" ;
		public static final String EXTRA_MAIN_PATH = "Mais_WWS" ;
		public static final String EXTRA_MAIN_PATH_CERT = "Mais_WWS_CERT" ;
		
		/**
		 * Both fields refer to this instance, so the inner receivers can use them directly.
		 */
		public final Activity activity = this;
		public final Context context = this;

		public static int mapMinDefaultValue;
		public static int mapMinValue0; 			
		public static int mapMinValue100;
		public static int locationToleranzMin;
		public static int locationToleranzMax;

		public static boolean smsError;			

		public C_mandant_list_adapter listSalmo = null; // Salmo List

		final String resetDate2ClientActualization = "2014_00_01";
		boolean newcust;
		ImageView newCustButton;
	 
		public static final int DAYS_BEFORE = 760;
		public static final String STATUS_EMPTY = "000000|0|0|";
		public static final String SPACE_TEXT_ALERT = "     ";
	
		public static String PATH_MANDANT;
		public static String PATH_MANDANT_ALL;
		public static String PATH_SUB_PDF;
		public static String PATH_SUB_REPORTS;
		public static String PATH_SUB_DOC;
		public static String PATH_SUB_DOCUMENTS;
		public static String PATH_SUB_SIGNS;
		public static String PATH_SUB_PHOTOS;
		public static String PATH_SUB_INVOICES;
		public static String PATH_SUB_COMMISSIONS;
		
		public static C_DB_WWS1 cDB_WWS1;
		public static SQLiteDatabase db; 
		public static Integer customer;
		public static Integer customer_group;
		public static String customer_AWD;
		private String ID_com = "";
		private String ID_com_tech = "";
		public static String status;
		// IDMandant des mandant_list Adapters
		public static String listMandantID; // Betrieb_id der Liste
		public static String listMandantID_tech;
		public static String listMandantIDHQ;
		public static String listMandantID4Salmo;
		public static ArrayList<String> aListMandantID4Report;
		// mandant_name des mandant_list Adapters
		public static String listMandantName; // Kundenname der Liste
		// mandant_nr des mandant_list Adapters
		public static String listMandantNr; // Kundennummer der Liste
		public static String listMandantPhone; // Erste Telefonnummer des mandant_list Adapters
		// die Nummer (= Position) des gesetzten Mandanten in MainList / MainList_Adapter
		// Listenposition im mandant_list Adapter
		public static Integer listMandantPos; // Listenzeile der Liste
		
		// 0:nothing
		// 1:WebService läuft noch, Endlosanzeige
		// 2:WebService fertig, erste DB-Aktionen
		/**
		 * While this is not 0, onResume skips the progress display and the list sort.
		 */
		public static int isProceedMANDL = 0;
		public static int isDeleteAll = 0;
		public static boolean newCustButtonVisible = true;
		
		boolean eventResume;

		public static Drawable mandant_list_cow;
		public static Drawable mandant_list_pig;
		public static Drawable mandant_list_transport;
		public static Drawable mandant_list_transport_yellow;
		public static Drawable mandant_list_animals;
		public static Drawable mandant_list_cow_grey;
		public static Drawable mandant_list_pig_grey;
		public static Drawable mandant_list_transport_grey;
		public static Drawable mandant_list_animals_grey;

		public static ListView listView;

		boolean showUserOneTime;
		
		static final int MIN_DISTANCE = 220;
		public static int searchLocationMaxTime;
		
		/**
		 * 30000 ms is 30 seconds.
		 *
		 * Location wait in milliseconds, so 30000 is 30 seconds; it is passed to C_Location for the
		 * route calculation.
		 */
		public static Long waitMillis4Location = 30000L; // Millisekunden
		public static int counterSMSSplit;
		public static int counterSMSSplitSend;
		
		public static boolean locationGPS; // =Das GPS Device ist aktiv !
		
		public static boolean showMain; // in welchem Screen starten

		// Temp Adapter für Activity Wechsel
		public static C_mandant_list_adapter aBuf_adapter; // brauche aktuelle Zeile für Anrufe
		public static ArrayList<C_alert_list_data_adapter> alertAdapterList; // für alle Benachrichtigungen, die zu einem Mandanten gehören
		public static AlertDialog alertDlg;
		private static LayoutInflater alertInflater;
		public static String appInstance; // für Multithreads
		public static int color;
		/**
		 * Set to the newest instance in initVars.
		 *
		 * The static helpers here dereference currentActivity, so it must be set before they are
		 * called.
		 */
		public static Activity currentActivity;
		public static C_MandantListAdapter dataAdapter;
		/**
		 * 0 until the database refresh is done. Any other value switches the refresh icon in
		 * setColors.
		 */
		public static int dbActualizeDone;
		public static int demo1;
		public static int demo10;
		public static int demo11; // 1: alte Dateien nicht löschen
		public static int demo12;
		public static int demo2;
		public static int demo3;
		public static int demo4;
		public static int demo5;
		public static int demo6;
		public static int demo7;
		public static int demo8;
		public static int demo9;
		public static int doMainBehaviour;
		/**
		 * Benötigt für doppeltes Beenden
		 */
		static boolean doubleBackToExitPressedOnce;
		static C_EndlessProgress endlessProgress; //Kreisel
		static int error_receiver;
		/**
		 * Set to 2 elsewhere; the first finished sort of the current instance moves it to 3, so the
		 * client actualization check after login runs only once.
		 */
		static int firstLoginAndListReady;
		static boolean firstStart;
		static ImageView image_DB;
		static ImageView image_DB_light;
		static ImageView image_map;
		static ImageView image_user;
		private static int listSort;
		public static C_Location location;
		public static Float locationAccuracy;
		// Indikator, ob Login erfolgreich war
		/**
		 * Values 3 and 4 make activityMenu open ReportActivity instead of MenuActivity.
		 *
		 * Controlling whether a user is logged in or not for offline mode
		 */
		public static int loginSuccess; // Login-Status
		public static Activity mainActivityInstance;
		static Context mainContext; // Statische Kopie des aktuellen Contextes
		public static int modeExe;
		static boolean newTr_callback;
		static String newTr_comment;
		static String newTr_message;
		static boolean newTr_receiver_isBusy;
		// Positionen der Listzeile in der Mandantenliste
		public static int pos; // aktuell angeklickte Listenzeile
		static boolean statusNetwork;
		static boolean statusWiFi;
		static boolean tgList_receiver_isBusy;
		/**
		 * The position stays 0/0 until a fix more accurate than locationAccuracy arrives.
		 */
		public static Double locationLat = Double.valueOf("0");
		public static Double locationLon = Double.valueOf("0");
		public static Double actualLon = null;
		public static Double actualLat = null;
		public static C_Lib_DialogTextProgressTask progressTask = null;
		public static C_Lib_DialogTextProgress progressDialog = null;

		public boolean doAsync;
		private RelativeLayout mainLayout;
		private float x1;
		private float x2;
		private String imageData = "";
		private String com_CheckTyp = "";
		private int cntUpload;
		private final ArrayList<String> uploadQueue = new ArrayList<String>();
		// Receiver
    private C_LoginReceiver mMessageReceiver = new C_LoginReceiver() {
        @Override
        protected void doSomeThing(String _strData, int _intData) {
            setEndlessProgressInvisible();
            ImageView padlockClosed = findViewById(R.id.main_padlock_closed);
            ImageView padlockOpen = findViewById(R.id.main_padlock_open);

            if (loginSuccess > 0) {
                Toast.makeText(getApplicationContext(), R.string.wws1_main_login_active, Toast.LENGTH_SHORT).show();
                padlockClosed.setVisibility(View.INVISIBLE);
                streamGeneralData();
                // Liste schon fertig (Sortierung vor dem Login): Aktualisierung hier pruefen
                if (firstLoginAndListReady == 2 && listView.getAdapter() != null) {
                    firstLoginAndListReady = 3;
                    if (determineClientActualization())
                        saveMainList(findViewById(R.id.wws1_main));
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.wws1_main_login_deactive, Toast.LENGTH_SHORT).show();
                padlockClosed.setVisibility(View.VISIBLE);
            }
            if (dataAdapter != null)
                dataAdapter.notifyDataSetChanged();
            if (error_receiver != 2) {
                error_receiver = 2;
                mainActivityBehaviour(0);
            }
        }
    };
		private C_stream_receiver newtrReceiver;
		private BroadcastReceiver smsBroadcast;
		private BroadcastReceiver smsSendBroadcast;
		private BroadcastReceiver smsDeliverBroadcast;
		private BroadcastReceiver networkStatusChangeReceiver = new C_NetworkStatusChangeReceiver();
		private C_MainListReceiver mainListReceiver;
		private C_MainListReceiverReady mainListReceiverReady;
		private C_TGList_receiver tgListReceiver;
		private C_PREIS_receiver preisReceiver;
		private C_ANSPR_receiver ansprReceiver;
		private C_ANSPR_init_receiver ansprInitReceiver;
		private C_GetLocationReadReceiver getLocationReadReceiver;
		private C_GetLocationSendReceiver getLocationSendReceiver;
		private C_stream_receiver_NOTIZ_ready streamReceiver_NOTIZ_ready;
		private C_stream_receiver_NOTIZ_single_ready streamReceiver_NOTIZ_single_ready;
		private C_STATUS_receiver statusReceiver;
		private C_SALMO_receiver salmoReceiver;
		private C_stream_receiver streamReceiver_CRMLM;
		private C_stream_receiver streamReceiver_CRMLF;
		private C_streamReceiver_CRMLF_ready streamReceiver_CRMLF_ready;
		private C_stream_receiver streamReceiver_RG_UE;
		private C_stream_receiver streamReceiver_DOKUE;
		private C_stream_receiver streamReceiver_NOTIZ;
		private C_stream_receiver streamReceiver_NOTIZ_single;
		private C_stream_receiver streamReceiver_WRITE;
		private C_stream_receiver streamReceiver_VERZC;
		private C_stream_receiver streamReceiver_HTML_;
		private C_stream_receiver streamReceiver_A_CRM;

		/** Route zum Kunden: aktuelle Position übernehmen und Navigation starten */
		public static C_Simple_receiver geoCalcRouteToCustomerReceiver = new C_Simple_receiver() {
			@Override
			protected void doSomeThing(Bundle bundle) {
				// The progress is hidden before the result is checked, so it disappears whether or
				// not a position arrived.
				endlessProgress.setVisibility(false);
				// The receiver unregisters itself on its first delivery, so each route request
				// handles exactly one position.
				LocalBroadcastManager.getInstance(mainContext).unregisterReceiver(geoCalcRouteToCustomerReceiver);
				double latitude = bundle.getDouble("latitude", -1.0);
				// The key is read as "londitude", exactly as it stands; it has to match the key
				// the sender puts into the bundle.
				double longitude = bundle.getDouble("londitude", -1.0);
				// -1.0 is the "no position" marker, so a real fix at exactly -1.0 latitude or
				// longitude is treated as missing.
				if (latitude != -1.0 && longitude != -1.0) {
					actualLat = latitude;
					actualLon = longitude;
					doGoogleMapNavigate(mainContext);
				} else {
					displayNoLocationMessage();
				}
			}
		};

		/** Genaueste Position merken und den Fortschrittsdialog aktualisieren */
		private static C_Simple_receiver geoValidPosReceiver = new C_Simple_receiver() {
			@Override
			protected void doSomeThing(Bundle bundle) {
				double latitude = bundle.getDouble("latitude");
				double longitude = bundle.getDouble("londitude");
				float accuracy = bundle.getFloat("accuracy", 0.0F);
				String provider = bundle.getString("provider");
				bundle.getInt("gpsStatus", -1);
				LocationManager locationManager = (LocationManager) currentActivity.getSystemService(Context.LOCATION_SERVICE);
				// Only a fix more accurate than the best so far replaces the stored position.
				// locationAccuracy must be set before the first broadcast, because unboxing a null
				// Float throws a NullPointerException.
				if (accuracy < locationAccuracy) {
					locationAccuracy = accuracy;
					locationLat = latitude;
					locationLon = longitude;
				}
				// The coordinates are scaled to millionths of a degree, e.g. 52.520008 becomes
				// 52520008. The largest value, 180 * 1E06, still fits into intValue().
				Long latE6 = (long) (locationLat * 1E06);
				Long lonE6 = (long) (locationLon * 1E06);
				String text = currentActivity.getString(R.string.wws1_layout_c_dialog_text_progress__text_tolerance)
						+ ": " + handleMemVar(currentActivity, 0, 1, 23, null, "2000") + " "
						+ currentActivity.getString(R.string.wws1_layout_c_dialog_text_progress__unit);
				// locationGPS is refreshed on every update, so it follows the GPS provider being
				// switched on or off.
				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					text = text + "\n"
							+ currentActivity.getString(R.string.wws1_layout_c_dialog_text_progress__gps_0);
					locationGPS = false;
				} else {
					locationGPS = true;
				}
				// Only in this mode does the dialog also show the current accuracy, the scaled
				// coordinates and the provider.
				if (demo5 == 1) {
					String textAccuracy = text + "\n"
							+ currentActivity.getString(R.string.wws1_layout_c_dialog_text_progress__text_accuracy_actual)
							+ ": " + String.valueOf(accuracy) + " "
							+ currentActivity.getString(R.string.wws1_layout_c_dialog_text_progress__unit);
					String textLon = textAccuracy + "\n"
							+ currentActivity.getString(R.string.wws1_layout_c_dialog_text_progress__text_lon)
							+ ": " + String.valueOf(lonE6.intValue());
					String textLat = textLon + "\n"
							+ currentActivity.getString(R.string.wws1_layout_c_dialog_text_progress__text_lat)
							+ ": " + String.valueOf(latE6.intValue());
					text = textLat + "\n"
							+ currentActivity.getString(R.string.wws1_layout_c_dialog_text_progress__text_provider)
							+ ": " + provider;
				}
				progressDialog.setText(text);
				String textProgress = currentActivity.getString(R.string.wws1_layout_c_dialog_text_progress__text_accuracy)
						+ ": " + locationAccuracy + " "
						+ currentActivity.getString(R.string.wws1_layout_c_dialog_text_progress__unit);
				progressDialog.setTextProgress(textProgress);
				// The accuracy is compared with the same tolerance setting shown in the dialog
				// text. parseInt throws if that setting is not an integer.
				if (locationAccuracy > Integer.parseInt(handleMemVar(currentActivity,
						0, 1, 23, null, "2000"))) {
					progressTask.color = "yellow";
				} else {
					progressTask.color = "green";
					// With this setting at "1", the task stops as soon as the accuracy is within
					// tolerance. Otherwise it keeps refining until the user confirms with OK.
					if (handleMemVar(currentActivity, 0, 1, 24, null, "1").equals("1")) {
						progressTask.goOn = false;
					}
					progressDialog.setButtonText(currentActivity.getString(R.string.wws1_layout_c_dialog_text_progress__dismiss_text_ok));
				}
			}
		};

		/** Position für die Navigation übernehmen */
		public static C_Simple_receiver geoPosGoogleMapsReceiver = new C_Simple_receiver() {
			@Override
			protected void doSomeThing(Bundle bundle) {
				// The receiver unregisters itself before navigating, so later position broadcasts
				// do not start navigation again.
				LocalBroadcastManager.getInstance(mainContext).unregisterReceiver(geoPosGoogleMapsReceiver);
				actualLat = bundle.getDouble("latitude");
				actualLon = bundle.getDouble("londitude");
				endlessProgress.setVisibility(false);
				doGoogleMapNavigate(currentActivity);
			}
		};

		/** Offene Kommunikation aus der Datenbank in die Mandantenliste übernehmen */
		// Copies the number of open commissions per client from the database into the list adapter.
		public class C_streamReceiver_CRMLF_ready extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Every client row is matched against every list item. The inner break means only
				// the first item with the same IDComp_tech is updated, and rows without a matching
				// item are ignored.
				Cursor cursor = db.query("client", new String[]{"IDComp_tech", "c_hasopencomm"}, null, null,
						null, null, null);
				while (cursor.moveToNext()) {
					for (int i = 0; i < dataAdapter.getCount(); i++) {
						if (dataAdapter.getItem(i).IDComp_tech
								.equals(cursor.getString(cursor.getColumnIndex("IDComp_tech")))) {
							dataAdapter.getItem(i).c_hasopencomm = cursor.getInt(cursor.getColumnIndex("c_hasopencomm"));
							break;
						}
					}
				}
				cursor.close();
				// The list is notified once, after all items are updated, so it redraws a single
				// time.
				dataAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Stores the status via handleMemVar once the stream returns at least one result.
		 */
		public class C_STATUS_receiver extends C_stream_receiver {	
			@Override
			protected void doSomeThing(String ID, Integer resultCount) {
				// With a count of zero the stored value is left unchanged.
				if (resultCount > 0) {
					handleMemVar(MainActivity.this.context, 1, 1, 21, ID, null);
				}
			}
		};	

		public class C_ANSPR_init_receiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Intents that compareAppInstance does not match to this appInstance are ignored.
				if (CastTools.compareAppInstance(appInstance, intent)) {
					showDBActionStart();
					// isProceedMANDL is set before the wait text is fetched, so the subtext shows
					// step 3.
					isProceedMANDL = 3; // load contacts
					endlessProgress.setSubtext(getText4Wait_MANDL(isProceedMANDL));
					// Job 17 loads the contacts; its result arrives on the "streamEvent_ANSPR" receiver.
					getLogin(getBaseContext(), 17, "streamEvent_ANSPR", null);
				}
			}
		}

		/** Allgemeine Preisliste speichern */
		public class C_PREIS_receiver extends C_stream_receiver {
			@Override
			protected void doSomeThing(String text, Integer intentId) {
				// Only intent 1 with non-empty text is stored, so an empty response keeps the
				// previous price list. Whitespace-only text still passes and stores an empty
				// list_text.
				if (intentId == 1 && text.length() != 0) {
					// Any exception is swallowed; the user sees no message.
					try {
						ContentValues values = new ContentValues();
						values.clear();
						// The fixed IDCompany with list_kind 4 files this list as the general
						// price list rather than one belonging to a client.
						values.put("IDCompany", "GENERAL_PREIS");
						values.put("IDReport", "");
						values.put("list_kind", 4); // default
						values.put("list_kind_sub", 0); // default
						values.put("list_kind_sub2", 0); // default
						values.put("list_kind_sub3", ""); // default
						values.put("list_text", text.trim());
						cDB_WWS1.updt_list(getApplicationContext(), 1, db, values);
					} catch (Exception e) {}
				}
			}
		}

    public MainActivity() {
        newtrReceiver = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String _strData, Integer _intResult) {
                ImageView padlockClosed = MainActivity.this.findViewById(R.id.main_padlock_closed);
                ImageView padlockOpen = MainActivity.this.findViewById(R.id.main_padlock_open);
                newTr_receiver_isBusy = false;
                String trimmed = _strData.trim();
                String lastFlag = null;
                if (trimmed.length() > 0) {
                    String lastChar = trimmed.substring(trimmed.length() - 1);
                    if (lastChar.equals("1"))
                        lastFlag = lastChar;
                }
                if (_intResult == 1 && lastFlag != null) {
                    Intent readyIntent = new Intent("newTrReceiverReady");
                    LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                } else {
                    String smsNumber = handleMemVar(MainActivity.this.context, 0, 1, 14, null, "nothing");
                    if (!smsNumber.equals("nothing")) {
                        Intent smsIntent = new Intent("intent");
                        smsIntent.putExtra("smsNumber", demo8 != 0 ? "01700000000" : smsNumber);
                        smsIntent.putExtra("newTr_message", newTr_message);
                        smsIntent.putExtra("newTr_comment", newTr_comment);
                        smsIntent.putExtra("newTr_callback", newTr_callback);
                        smsIntent.setAction("de.miritec.wws1_mais.SMSBroadcast");
                        LocalBroadcastManager.getInstance(mainContext).sendBroadcast(smsIntent);
                    }
                }
            }
        };

        smsBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent smsIntent = new Intent(context, SMSActivity.class);
                smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                smsIntent.putExtra("smsNumber", intent.getStringExtra("smsNumber"));
                smsIntent.putExtra("newTr_message", intent.getStringExtra("newTr_message"));
                smsIntent.putExtra("newTr_comment", intent.getStringExtra("newTr_comment"));
                smsIntent.putExtra("newTr_callback", intent.getBooleanExtra("newTr_callback", false));
                context.startActivity(smsIntent);
            }
        };

        smsSendBroadcast = new BroadcastReceiver() {
            public String smsText;

            @Override
            public void onReceive(Context context, Intent intent) {
                counterSMSSplitSend++;
                if (!smsError) {
                    String errorMessage = null;
                    int resultCode = getResultCode();
                    if (resultCode != Activity.RESULT_OK) {
                        switch (resultCode) {
                            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                                errorMessage = context.getString(R.string.lib_sms_error_generic_failure);
                                break;
                            case SmsManager.RESULT_ERROR_RADIO_OFF:
                                errorMessage = context.getString(R.string.lib_sms_error_radio_off);
                                break;
                            case SmsManager.RESULT_ERROR_NULL_PDU:
                                errorMessage = context.getString(R.string.lib_sms_error_null_pdu);
                                break;
                            case SmsManager.RESULT_ERROR_NO_SERVICE:
                                errorMessage = context.getString(R.string.lib_sms_error_no_service);
                                break;
                            default:
                                errorMessage = context.getString(R.string.lib_sms_error_unknown);
                                break;
                        }
                        smsError = true;
                        Intent sendIntent = new Intent(context, SMSSendActivity.class);
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendIntent.putExtra("smsMessage", intent.getStringExtra("smsMessage"));
                        sendIntent.putExtra("message", errorMessage);
                        context.startActivity(sendIntent);
                    }
                }
                // all parts of a split SMS have been handled
                if (counterSMSSplit <= counterSMSSplitSend) {
                    Intent readyIntent = new Intent("newTrReceiverReady");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(readyIntent);
                }
            }
        };

        smsDeliverBroadcast = new BroadcastReceiver() {
            public boolean isHappen = false;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (!smsError) {
                    Intent sendIntent = new Intent(context, SMSSendActivity.class);
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    int resultCode = getResultCode();
                    if (resultCode != Activity.RESULT_OK) {
                        if (resultCode == Activity.RESULT_CANCELED)
                            sendIntent.putExtra("message", context.getString(R.string.lib_sms_cancelled));
                        smsError = true;
                        sendIntent.putExtra("smsMessage", intent.getStringExtra("smsMessage"));
                        context.startActivity(sendIntent);
                    }
                }
            }
        };

        mainListReceiver = new C_MainListReceiver();
        mainListReceiverReady = new C_MainListReceiverReady();
        tgListReceiver = new C_TGList_receiver();
        preisReceiver = new C_PREIS_receiver();
        ansprReceiver = new C_ANSPR_receiver();
        ansprInitReceiver = new C_ANSPR_init_receiver();
        getLocationReadReceiver = new C_GetLocationReadReceiver();
        getLocationSendReceiver = new C_GetLocationSendReceiver();
        streamReceiver_NOTIZ_ready = new C_stream_receiver_NOTIZ_ready();
        streamReceiver_NOTIZ_single_ready = new C_stream_receiver_NOTIZ_single_ready();
        statusReceiver = new C_STATUS_receiver();
        salmoReceiver = new C_SALMO_receiver();

        streamReceiver_CRMLM = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] aString) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result > 0 && stream.length() > 0) {
                            String[] lines = stream.split("\r\n");
                            if (lines.length > 3) {
                                ContentValues values = new ContentValues();
                                values.clear();
                                String[] header = lines[0].split("_");
                                if (header.length != 0 && VarTools.isNumericString(header[0])) {
                                    ContentValues resetValues = new ContentValues();
                                    resetValues.clear();
                                    resetValues.put("ID_comp", header[0]);
                                    resetValues.put("com_registered", 0);
                                    MainActivity.cDB_WWS1.updt_commission(MainActivity.this.context, 6, MainActivity.db, resetValues);
                                    for (int i = 2; i < lines.length - 1; i++) {
                                        String[] fields = lines[i].split("\\|", -1);
                                        if (fields.length >= 13 && fields[12].trim().equals(MainActivity.listMandantID)) {
                                            values.clear();
                                            values.put("ID_comp", header[0]);
                                            values.put("com_DT", fields[0]);
                                            values.put("com_kind", fields[1]);
                                            values.put("com_person", fields[2]);
                                            values.put("com_owner", fields[3]);
                                            values.put("com_status", fields[4]);
                                            values.put("ID_com", fields[5]);
                                            values.put("com_CompKind", fields[6]);
                                            values.put("com_CompName", fields[7]);
                                            values.put("com_CheckTyp", fields[8]);
                                            values.put("com_link", fields[9]);
                                            values.put("com_anz_pdf", fields[11]);
                                            values.put("com_CompNr_comp", fields[12]);
                                            values.put("com_HTML", "");
                                            values.put("com_annotation", aString.length >= 4 ? aString[3] : "");
                                            values.put("com_registered", 1);
                                            if (fields.length >= 13 && VarTools.isNumericString(fields[10]))
                                                values.put("ID_checklist", fields[10]);

                                            Cursor cursor = MainActivity.db.query("commission",
                                                    new String[]{"ID_comp", "com_CheckTyp", "ID_com", "com_status"},
                                                    "ID_comp=? and com_CheckTyp=? and ID_com=?",
                                                    new String[]{header[0], fields[8], fields[5]}, null, null, null);
                                            boolean isNew;
                                            if (cursor.moveToFirst()) {
                                                ContentValues updateValues = new ContentValues();
                                                updateValues.clear();
                                                updateValues.put("ID_comp", cursor.getString(cursor.getColumnIndex("ID_comp")));
                                                updateValues.put("ID_com", cursor.getString(cursor.getColumnIndex("ID_com")));
                                                updateValues.put("com_CheckTyp", cursor.getString(cursor.getColumnIndex("com_CheckTyp")));
                                                updateValues.put("com_status", fields[4]);
                                                updateValues.put("com_anz_pdf", fields[11]);
                                                updateValues.put("com_registered", 1);
                                                MainActivity.cDB_WWS1.updt_commission(MainActivity.this.context, 2, MainActivity.db, updateValues);
                                                isNew = false;
                                            } else {
                                                isNew = true;
                                            }
                                            cursor.close();
                                            if (isNew)
                                                MainActivity.cDB_WWS1.updt_commission(MainActivity.this.context, 0, MainActivity.db, values);
                                        }
                                    }
                                    ContentValues cleanupValues = new ContentValues();
                                    cleanupValues.clear();
                                    cleanupValues.put("ID_comp", header[0]);
                                    MainActivity.cDB_WWS1.updt_commission(MainActivity.this.context, 5, MainActivity.db, cleanupValues);
                                }
                            } else {
                                MainActivity.cDB_WWS1.del_commission(MainActivity.this.context, MainActivity.db, "", "",
                                        aString[0], "", 0L, "");
                            }
                            // remember the time of the last download
                            ContentValues values = new ContentValues();
                            values.clear();
                            values.put("IDComp_tech", "");
                            values.put("IDCompany", MainActivity.listMandantID);
                            values.put("cp_category", 2);
                            values.put("cp_subcategory1", 0);
                            values.put("cp_subcategory2", 0);
                            values.put("cp_value", VarTools.DateToStrText(Calendar.getInstance(), true));
                            values.put("cp_order", 0);
                            MainActivity.cDB_WWS1.updt_client_prop(MainActivity.this.context, 2, MainActivity.db, values);
                        }
                        synchronized (MainActivity.aListMandantID4Report) {
                            if (aString.length == 1 && MainActivity.aListMandantID4Report.contains(aString[0]))
                                MainActivity.aListMandantID4Report.remove(MainActivity.aListMandantID4Report.indexOf(aString[0]));
                        }

                        if (!MainActivity.this.newcust) {
                            Intent readyIntent = CastTools.putArrayInIntent(new Intent("streamEvent_CRMLM_ready"), aString);
                            LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                        } else {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                                MainActivity.this.waitGeneralEnd();
                            MainActivity.this.showCom(aString[2], "", "Neukunde", "", "B");
                        }
                    }
                }).start();
            }
        };

        streamReceiver_CRMLF = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] aString) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result > 0 && stream.equals("NIL")) {
                            Cursor cursor = MainActivity.db.query("commission",
                                    new String[]{"ID_comp", "ID_com", "ID_com_tech", "com_CheckTyp", "com_DT_file"},
                                    "com_registered=2 /*and com_DT_file='uploaded'*/", null, null, null, null);
                            while (cursor.moveToNext()) {
                                MainActivity.cDB_WWS1.del_commission_id_com(MainActivity.this.context, MainActivity.db,
                                        "", cursor.getString(cursor.getColumnIndex("ID_com")), "", "", 0L, "");
                            }
                            cursor.close();
                        }
                        if (result > 0 && stream.length() > 0 && !stream.equals("NIL") && stream.split("\r\n", 3).length == 3) {
                            String[] lines = stream.split("\r\n", 3);
                            String[] checks = lines[2].split("####EndCheck\\|\r\n");
                            if (checks.length >= 2) {
                                ContentValues values = new ContentValues();
                                values.clear();
                                if (lines[0].split("_").length != 0) {
                                    Map<String, String> receivedIDs = new HashMap<>();
                                    for (int i = 0; i < checks.length - 1; i++) {
                                        String[] fields = checks[i].split("\\|", -1);
                                        if (fields.length >= 9) {
                                            receivedIDs.put(fields[2], fields[6]);
                                            values.clear();
                                            values.put("ID_comp", fields[6]);
                                            values.put("com_DT", fields[0]);
                                            values.put("com_kind", fields[1]);
                                            values.put("ID_com", fields[2]);
                                            values.put("com_status", fields[3].equals("E") ? "offen" : "");
                                            values.put("com_CheckTyp", fields[4]);
                                            values.put("com_registered", 2);
                                            values.put("ID_checklist", fields[5]);
                                            values.put("com_sort", fields[7]);
                                            String checkHtml = fields[8].replace("BeginnCheck####", "");
                                            String formHead = "<form name=form method=post action=https://portal.example/php5/crm/anzeigen_check1.php><input type=hidden name=art value="
                                                    + MainActivity.getRegion(MainActivity.customer)
                                                    + "><input type=hidden name=user value="
                                                    + MainActivity.handleMemVar(MainActivity.this.context, 0, 1, 4, "", "")
                                                    + "><input type=hidden name=login value="
                                                    + Crypter_mais.decrypt(MainActivity.handleMemVar(MainActivity.this.context, 0, 1, 5, "", ""))
                                                    + "><input type=hidden name=idauftr value=" + fields[2]
                                                    + "><input type=hidden name=dat_kvon value=''><input type=hidden name=dat_kbis value=''><input type=hidden name=ti value=''><input type=hidden name=speich value=1><input type=hidden name=AArt value=C>";
                                            values.put("com_HTML", formHead + checkHtml + "</form>");
                                            values.put("com_annotation", aString.length >= 4 ? aString[3] : "");

                                            Cursor cursor = MainActivity.db.query("commission",
                                                    new String[]{"ID_comp", "com_CheckTyp", "ID_com", "com_status"},
                                                    "ID_comp=? and com_CheckTyp=? and ID_com=?",
                                                    new String[]{fields[6], fields[4], fields[2]}, null, null, null);
                                            boolean isNew;
                                            if (cursor.moveToFirst()) {
                                                ContentValues updateValues = new ContentValues();
                                                updateValues.clear();
                                                updateValues.put("ID_comp", cursor.getString(cursor.getColumnIndex("ID_comp")));
                                                updateValues.put("ID_com", cursor.getString(cursor.getColumnIndex("ID_com")));
                                                updateValues.put("com_CheckTyp", cursor.getString(cursor.getColumnIndex("com_CheckTyp")));
                                                updateValues.put("com_status", fields[3].equals("E") ? "offen" : "");
                                                updateValues.put("com_registered", 2);
                                                MainActivity.cDB_WWS1.updt_commission(MainActivity.this.context, 2, MainActivity.db, updateValues);
                                                isNew = false;
                                            } else {
                                                isNew = true;
                                            }
                                            cursor.close();
                                            if (isNew)
                                                MainActivity.cDB_WWS1.updt_commission(MainActivity.this.context, 0, MainActivity.db, values);
                                        }
                                    }
                                    // drop commissions no longer delivered, mark uploaded ones as changed
                                    for (int i = 0; i < checks.length - 1; i++) {
                                        checks[i].split("\\|", -1);
                                        Cursor cursor = MainActivity.db.query("commission",
                                                new String[]{"ID_comp", "ID_com", "ID_com_tech", "com_CheckTyp", "com_DT_file"},
                                                "com_registered=2 /*and com_DT_file='uploaded'*/", null, null, null, null);
                                        while (cursor.moveToNext()) {
                                            if (receivedIDs.get(cursor.getString(cursor.getColumnIndex("ID_com"))) == null) {
                                                MainActivity.cDB_WWS1.del_commission_id_com(MainActivity.this.context,
                                                        MainActivity.db, "", cursor.getString(cursor.getColumnIndex("ID_com")), "", "", 0L, "");
                                            } else if ("uploaded".equals(cursor.getString(cursor.getColumnIndex("com_DT_file")))) {
                                                String comTech = cursor.getString(cursor.getColumnIndex("ID_com_tech")).trim();
                                                String comID = cursor.getString(cursor.getColumnIndex("ID_com")).trim();
                                                String compID = cursor.getString(cursor.getColumnIndex("ID_comp")).trim();
                                                String checkTyp = cursor.getString(cursor.getColumnIndex("com_CheckTyp")).trim();
                                                ContentValues changedValues = new ContentValues();
                                                changedValues.clear();
                                                changedValues.put("ID_com_tech", comTech);
                                                changedValues.put("ID_comp", compID);
                                                changedValues.put("ID_com", comID);
                                                changedValues.put("com_CheckTyp", checkTyp);
                                                changedValues.put("com_DT_file", "changed");
                                                MainActivity.cDB_WWS1.updt_commission(MainActivity.this.context, 2, MainActivity.db, changedValues);
                                            }
                                        }
                                        cursor.close();
                                    }
                                }
                            } else {
                                MainActivity.cDB_WWS1.del_commission(MainActivity.this.context, MainActivity.db, "", "",
                                        aString[0], "", 0L, "");
                            }
                            ContentValues values = new ContentValues();
                            values.clear();
                            values.put("IDComp_tech", "");
                            values.put("IDCompany", MainActivity.listMandantID);
                            values.put("cp_category", 2);
                            values.put("cp_subcategory1", 0);
                            values.put("cp_subcategory2", 0);
                            values.put("cp_value", VarTools.DateToStrText(Calendar.getInstance(), true));
                            values.put("cp_order", 0);
                            if (MainActivity.loginSuccess != 3 && MainActivity.loginSuccess != 4)
                                MainActivity.cDB_WWS1.updt_client_prop(MainActivity.this.context, 2, MainActivity.db, values);
                        }
                        synchronized (MainActivity.aListMandantID4Report) {
                            if (aString.length == 1 && MainActivity.aListMandantID4Report.contains(aString[0]))
                                MainActivity.aListMandantID4Report.remove(MainActivity.aListMandantID4Report.indexOf(aString[0]));
                        }

                        MainActivity.db.execSQL("update client set c_hasopencomm = (select count(*) cnt from commission cm where cm.id_comp = client.idcompany and cm.com_status in ('in Bearbeitung', 'in verwerking', 'offen', 'in afwachting'))");
                        Intent readyIntent = CastTools.putArrayInIntent(new Intent("streamEvent_CRMLF_ready"), aString);
                        LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                    }
                }).start();
            }
        };

        streamReceiver_CRMLF_ready = new C_streamReceiver_CRMLF_ready();

        streamReceiver_RG_UE = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] aString) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result > 0 && stream.length() > 0) {
                            String[] lines = stream.split("\r\n");
                            if (lines.length > 0) {
                                ContentValues values = new ContentValues();
                                values.clear();
                                if (!aString[0].isEmpty() && VarTools.isNumericString(aString[0])) {
                                    MainActivity.cDB_WWS1.del_invoice(MainActivity.this.context, MainActivity.db, "", "", aString[0], "");
                                    for (int i = 0; i < lines.length - 1; i++) {
                                        String[] fields = lines[i].split("\\|", -1);
                                        if (fields.length >= 5) {
                                            values.clear();
                                            values.put("ID_comp", aString[0]);
                                            values.put("inv_DT", fields[3]);
                                            values.put("inv_kind", fields[1]);
                                            values.put("inv_tkat", fields[2]);
                                            values.put("inv_nr", fields[4]);
                                            values.put("ID_inv", fields[0]);
                                            values.put("inv_ID_pdf", fields[0]);
                                            values.put("inv_registered", 1);
                                            InvoiceActivity.result = result;
                                            MainActivity.cDB_WWS1.updt_invoice(MainActivity.this.context, 0, MainActivity.db, values);
                                        }
                                    }
                                }
                            }
                        }
                        Intent readyIntent = CastTools.putArrayInIntent(new Intent("streamEvent_RG_UE_ready"), aString);
                        LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                    }
                }).start();
            }
        };

        streamReceiver_DOKUE = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] aString) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result > 0 && stream.length() > 0) {
                            String[] lines = stream.split("\r\n");
                            if (lines.length > 0) {
                                ContentValues values = new ContentValues();
                                values.clear();
                                if (!aString[0].isEmpty() && VarTools.isNumericString(aString[0])) {
                                    MainActivity.cDB_WWS1.del_document(MainActivity.this.context, MainActivity.db, "", "", aString[0], "");
                                    for (int i = 0; i < lines.length - 1; i++) {
                                        String[] fields = lines[i].split("\\|", -1);
                                        if (fields.length >= 8) {
                                            values.clear();
                                            values.put("ID_comp", aString[0]);
                                            values.put("doc_DT", fields[4].substring(0, 10));
                                            values.put("doc_art", fields[1]);
                                            values.put("doc_artname", fields[2]);
                                            values.put("doc_name", fields[7]);
                                            values.put("doc_typ", fields[3]);
                                            values.put("doc_typlang", fields[6]);
                                            values.put("doc_bemerk", fields[5]);
                                            values.put("ID_doc", fields[0]);
                                            DocumentActivity.result = result;
                                            MainActivity.cDB_WWS1.updt_document(MainActivity.this.context, 0, MainActivity.db, values);
                                        }
                                    }
                                }
                            }
                        }
                        Intent readyIntent = CastTools.putArrayInIntent(new Intent("streamEvent_DOKUE_ready"), aString);
                        LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                    }
                }).start();
            }
        };

        streamReceiver_NOTIZ = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] aString) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result > 0 && stream.length() > 0) {
                            String[] lines = stream.split("\r\n");
                            if (lines.length > 0) {
                                String[] parts = lines[0].split("\\|");
                                String note = Crypter_mais.decrypt(parts.length >= 1 ? parts[0] : "")
                                        + "|" + (parts.length >= 2 ? parts[1] : "")
                                        + "|" + (parts.length >= 3 ? parts[2] : "");
                                Intent readyIntent = CastTools.putArrayInIntent(new Intent("streamEvent_NOTIZ_ready"),
                                        new String[]{aString[0], note});
                                LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                            }
                        }
                    }
                }).start();
            }
        };

        streamReceiver_NOTIZ_single = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] aString) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result > 0 && stream.length() > 0) {
                            String[] lines = stream.split("\r\n");
                            if (lines.length > 0) {
                                String[] parts = lines[0].split("\\|");
                                String note = Crypter_mais.decrypt(parts.length >= 1 ? parts[0] : "")
                                        + "|" + (parts.length >= 2 ? parts[1] : "")
                                        + "|" + (parts.length >= 3 ? parts[2] : "");
                                Intent readyIntent = CastTools.putArrayInIntent(new Intent("streamEvent_NOTIZ_single_ready"),
                                        new String[]{aString[0], note});
                                LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                            }
                        }
                    }
                }).start();
            }
        };

        streamReceiver_WRITE = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] aString) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result > 0)
                            stream.length();
                    }
                }).start();
            }
        };

        streamReceiver_VERZC = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (result > 0 && stream.length() > 0) {
                            String[] lines = stream.split("\r\n");
                            ContentValues values = new ContentValues();
                            values.clear();
                            values.put("IDCompany", MainActivity.getRegion(MainActivity.customer));
                            values.put("list_kind", 5);
                            MainActivity.cDB_WWS1.updt_list(MainActivity.this.context, 5, MainActivity.db, values);
                            if (lines.length > 1) {
                                for (int i = 0; i < lines.length - 1; i++) {
                                    String[] fields = lines[i].split("\\|");
                                    ContentValues reportValues = new ContentValues();
                                    reportValues.clear();
                                    if (fields.length >= 4) {
                                        reportValues.put("IDCompany", MainActivity.getRegion(MainActivity.customer));
                                        reportValues.put("IDReport", fields[0]);
                                        reportValues.put("list_kind", 5);
                                        reportValues.put("list_kind_sub", 0);
                                        reportValues.put("list_kind_Sub2", 0);
                                        reportValues.put("list_kind_Sub3", "");
                                        reportValues.put("list_text", lines[i]);
                                        reportValues.put("list_Text2", fields[1]);
                                        MainActivity.cDB_WWS1.updt_list(MainActivity.this.context, 1, MainActivity.db, reportValues);
                                    }
                                }
                                Intent readyIntent = new Intent("streamEvent_VERZC_ready");
                                LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                            }
                        }
                    }
                }).start();
            }
        };

        streamReceiver_HTML_ = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String stream, Integer result, String[] aStringOrig) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String now = VarTools.DateTimeToStrText(Calendar.getInstance(), false);
                        String[] data = Arrays.copyOf(aStringOrig, aStringOrig.length);
                        boolean stored;
                        if (result > 0 && stream.length() > 0 && !stream.trim().equals("NIL")
                                && stream.split("\r\n").length > 1 && data != null && data.length >= 3) {
                            ContentValues values = new ContentValues();
                            values.clear();
                            values.put("ID_comp", data[1]);
                            values.put("ID_com", data[2]);
                            values.put("com_CheckTyp", data[0]);
                            values.put("com_HTML", stream);
                            MainActivity.cDB_WWS1.updt_commission(MainActivity.this.context, 2, MainActivity.db, values);
                            stored = true;
                        } else {
                            stored = false;
                        }
                        if (!MainActivity.this.newcust) {
                            Intent intent = new Intent("streamEvent_HTML__ready");
                            // append the received HTML to the forwarded data
                            if (stored && data.length != 0) {
                                data = CommonTools.incSimpleStringArray(data, 1);
                                data[data.length - 1] = stream;
                            }
                            Intent readyIntent = CastTools.putArrayInIntent(intent, data);
                            LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                        } else {
                            if (stream != null)
                                MainActivity.this.showComProceed(data[2], data[3], data[4], now, stream, data[0]);
                            MainActivity.this.newcust = false;
                        }
                    }
                }).start();
            }
        };

        streamReceiver_A_CRM = new C_stream_receiver() {
            @Override
            protected void doSomeThing(String _strData, Integer _intResult, String[] aString) {
                if (loginSuccess != 3 && loginSuccess != 4) {
                    if (_intResult > 0 && _strData.length() > 0 && !_strData.trim().equals("NIL")) {
                        getLogin(MainActivity.this.getApplicationContext(), 22, "streamEvent_CRMLM",
                                (String) MainActivity.this.getText(R.string.lib_general_message_download_start),
                                listMandantID, null, new String[]{"NEWCommissionCRM", _strData, aString[0]});
                    } else {
                        Intent readyIntent = new Intent("streamEvent_HTML__ready");
                        LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                    }
                } else if (_intResult > 0 && _strData.length() > 0 && !_strData.trim().equals("NIL")) {
                    getLogin(MainActivity.this.getApplicationContext(), 40, "streamEvent_CRMLF",
                            (String) MainActivity.this.getText(R.string.lib_general_message_download_start),
                            getReferenz(), null, new String[]{"NEWCommissionCRM", _strData, aString[0]});
                } else {
                    Intent readyIntent = new Intent("streamEvent_HTML__ready");
                    LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(readyIntent);
                }
            }
        };
    }

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Intent intent = getIntent();
        // A start with Exit=true only closes this screen. It returns before the database is opened
        // or any state is set.
        if( intent.getBooleanExtra("Exit", false))
        {
            finish();
            return;
        }

        // open db
        cDB_WWS1            =   new C_DB_WWS1(this);
        db                  =   cDB_WWS1.getWritableDatabase();

        //call actual version for db change and version call
        db.setVersion(30);

        db.getVersion();

        modeExe = 0;

        int  modeMetadata     = 0;

        // If metaData is null, the first getInt throws and customer stays null. A missing
        // customer_awd makes toString throw and leaves customer_AWD null. onWindowFocusChanged
        // then shows the config error and finishes.
        try
        {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            customer        = ai.metaData.getInt("customer");
            customer_AWD    = ai.metaData.get("customer_awd").toString();
            customer_group  = ai.metaData.getInt("customer_group");
            modeMetadata    = ai.metaData.getInt("mode");
            modeExe         = ai.metaData.getInt("mode_exe");
            color           = ai.metaData.getInt("color");

        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        // modeMetadata is still 0 here when the metadata could not be read.
        setDemoMode(modeMetadata);

        mainContext = getApplicationContext();
        mainActivityInstance = this;

        image_user      = findViewById(R.id.main_menu);
        image_map       = findViewById(R.id.wws1_main_map);
        image_DB        = findViewById(R.id.wws1_main_db);
        image_DB_light  = findViewById(R.id.wws1_main_db_light);

        initVars();

        deleteOldFiles();

        int showMainVar = intent.getIntExtra("showMain", 0);

        // Only the value 1 turns showMain on; a missing extra gives 0 and so false.
        showMain = showMainVar == 1 ? true : false;

        if (customer != null) setColors(customer, color);

        SearchView searchView;
        searchView = (SearchView) findViewById(R.id.wws1_main_loupe_edit);
        // listener if a singel char is enter or delete

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {

            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s)
            {
                // Filter text shorter than 3 characters after trimming is stored as empty, so it
                // clears the filter. "ab" stores "" while " abc " stores "abc". setFilter then
                // runs on every change.
                int a = s.trim().length();

                if (a > 2)
                {
                    handleMemVar(  MainActivity.this.context, 1, 1, 8, s.trim(), "" );
                }
                else
                {
                    handleMemVar(  MainActivity.this.context, 1, 1, 8, "", "" );
                }
                setFilter();
                // Returning false leaves the default SearchView handling in place.
                return false;
            }

        });

        // init main layout
        mainLayout = (RelativeLayout) findViewById(R.id.wws1_main);

        // init new customer button
        newCustButton = (ImageView) findViewById(R.id.main_newcust);

        // WEB UPLOADER FOR DEAMON
        webView = (C_WebView) findViewById(R.id.wws1_web_webview_upload);
        webView.setCheckHeader  (
            true,
            true,
            ""

        );

        webView.getSettings().setJavaScriptEnabled(true);

        // add the interface to the WebView
        webView.addJavascriptInterface(new JSInterface(this), "X1");

        // configure init uploader
        webView.initNormal(
                true
        );

        webView.clearCache(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        // create list
        listView = (ListView) findViewById(R.id.wws1_main_list);

        // show the sidebar only while the list does not fit on the screen
        listView.setOnScrollListener(
            new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                    {
                        C_Lib_SideBar sidebar = (C_Lib_SideBar) findViewById(R.id.wws1_main_list_sidebar);

                           // The sidebar is shown when fewer rows are visible than the adapter
                           // holds. Rows 0 to 9 on screen gives 10 visible; with 25 items the
                           // sidebar shows, with 10 it is hidden.
                           if (listView != null &&
                               listView.getAdapter() != null &&
                            listView.getAdapter().getCount() != 0 &&
                            listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1 < (listView.getAdapter().getCount()))
                        {
                            sidebar.setVisibility (View.VISIBLE);
                        }
                        else
                        {
                            sidebar.setVisibility (View.INVISIBLE);
                        }

                    }


                }
        });

        // Without the metadata onWindowFocusChanged shows the config error; nothing below applies.
        if (customer == null || customer_AWD == null) return;

        if(customer.intValue() == 1)
        {
            // The hotline is written to slot 13 only when the read returns the default "nothing",
            // so an existing value is kept.
            if( handleMemVar( this.context, 0, 1, 13, "", "nothing" ).equalsIgnoreCase("nothing")  )
                handleMemVar( this.context, 1, 1, 13, this.getString(R.string.wws1_user_vzf_hotline), null );
        }
        else
        {
            if( handleMemVar( this.context, 0, 1, 13, "", "nothing" ).equalsIgnoreCase("nothing")  )
                handleMemVar( this.context, 1, 1, 13, this.getString(R.string.wws1_user_mais_hotline), null );
        }

        //delete old entrys (older  two years) in list
        deleteOldCommissions(DAYS_BEFORE);

        //++ firebase message logik
        // hole Token und zeige Ihn
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("Token", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token

                        String token = task.getResult();
                        // Log
                        Log.d("Token", token);
                    }
                });

        // subscribe auf customer group
        // lade gruppe
        String group = handleMemVar( this.context, 0, 1, 4, "", "" );

        // lade region
        String customerString = getRegion(customer);

        // subscribe für gruppe
        if(!group.isEmpty())
        {
            FirebaseMessaging.getInstance().subscribeToTopic(group)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = "not subscribed";
                            if (task.isSuccessful()) {
                                msg = "subscribed";
                            }
                            Log.d("subscription message", msg);
                        }
                    });
        }

        // subscribe für region
        if(!customerString.isEmpty())
        {
            FirebaseMessaging.getInstance().subscribeToTopic(customerString)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = "not subscribed";
                            if (task.isSuccessful()) {
                                msg = "subscribed";
                            }
                            Log.d("subscription message", msg);
                        }
                    });
        }
        //-- firebase message logik

    } // end create

    @Override
    protected void onResume() {
        try
        {
            // Refreshes the transport icon and the stored open-commission count of the mandant
            // selected last. The status list holds both German and Dutch spellings of the open
            // states.
            if (listMandantID != null &&
                    !listMandantID.equals(""))
            {
                //get offene Arbeiten Count
                String sql3 = "select count(*) cnt from commission where id_comp = ? and com_status in (" + "'in Bearbeitung', 'in verwerking', 'offen', 'in afwachting')";

                Cursor cursor = MainActivity.db.rawQuery(sql3, new String[]    {listMandantID});

                String idCompTech = "";
                if( cursor.moveToFirst())
                {
                    // Only the first row whose IDMandant matches is updated; the loop breaks after
                    // it.
                    for (int i = 0; i < listView.getCount(); i++)
                    {
                        if(((C_MandantListAdapter)listView.getAdapter()).getItem(i).IDMandant.equals(listMandantID))
                        {
                            idCompTech = ((C_MandantListAdapter)listView.getAdapter()).getItem(i).IDComp_tech;
                            View v = getViewByPosition(i, listView);
                            ImageView imageView = (ImageView) v.findViewById(R.id.wws1_main_list_image_transport);
                            // Yellow means open commissions exist. Otherwise the icon follows the
                            // row's transport flag, 1 for normal and any other value for grey.
                            if(cursor.getInt(cursor.getColumnIndex("cnt")) > 0)
                            {
                                imageView.setImageDrawable( mandant_list_transport_yellow );

                            }
                            else
                            {
                                if(((C_MandantListAdapter)listView.getAdapter()).getItem(i).transport == 1)
                                {
                                    imageView.setImageDrawable( mandant_list_transport );
                                }
                                else
                                {
                                    imageView.setImageDrawable( mandant_list_transport_grey );
                                }
                            }

                            ContentValues v1 = new ContentValues();
                            v1.clear();

                            v1.put  ("IDComp_tech", idCompTech);

                            // hasopencomm: number of open commissions
                            v1.put  ("c_hasopencomm", cursor.getInt(cursor.getColumnIndex("cnt")));

                            /** SPEICHERN **/
                            cDB_WWS1.updt_client(mainContext, 2, db, v1);
                            break;
                        }
                    }
                }
                cursor.close();
            }
        }
        catch (Exception e)
        {

        }

        super.onResume();

        listView.setEnabled(true);
        currentActivity = this;

        getFirstLogin(this);

        eventResume = true;

        // The list is re-sorted on every resume unless isProceedMANDL is set.
        if (listView != null && isProceedMANDL == 0)
        {
            setEndlessProgress2Main();
            sortList(true, appInstance);
        }
        // The coordinates are cleared on each resume so a fix from an earlier visit is not reused.
        actualLon = null;
        actualLat = null;
    }

    /**
     * Returns the attached child for rows on screen. For other rows the adapter builds a new view
     * that is not in the list, so changes to it do not show until the adapter redraws that row.
     */
    private View getViewByPosition(int pos, ListView listView)
    {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition )
        {
            return listView.getAdapter().getView(pos, null, listView);
        }
        else
        {
            // The child index counts from the first visible row: with row 5 first visible,
            // position 7 is child 2.
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }

    }

    /** Called when the activity is paused */
    @Override

    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Without customer or customer_AWD from the metadata the app cannot run. The dialog's
        // button finishes the screen, and the return skips all further setup.
        if(customer == null  || customer_AWD == null)
        {
            C_Lib_DialogText1Button c_DialogText1Button = new C_Lib_DialogText1Button(this.context)
            {
                @Override
                protected void doButton()
                {
                    finish();
                }
            };
            c_DialogText1Button.run( getString(R.string.lib_general_message_title_error ),
                    getString(R.string.lib_general_config_error),
                    getString(R.string.lib_general_message_ok));

            return;
        }

        // Receivers are registered only once. firstStart is cleared at the end of this block, so
        // later focus changes go to the resume branch.
        if (firstStart)
        {
            displayListView(appInstance);

            // initialize the receiver
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,  new IntentFilter("streamEvent"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mainListReceiver,  new IntentFilter("streamEvent_MainList"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mainListReceiverReady,  new IntentFilter("bc_mainListInsertReady"));
            LocalBroadcastManager.getInstance(this).registerReceiver(tgListReceiver,    new IntentFilter("streamEvent_TGList"));
            LocalBroadcastManager.getInstance(this).registerReceiver(newtrReceiver,     new IntentFilter("streamEvent_NEWTR"));
            LocalBroadcastManager.getInstance(this).registerReceiver(preisReceiver,     new IntentFilter("streamEvent_PREIS"));
            LocalBroadcastManager.getInstance(this).registerReceiver(ansprReceiver,     new IntentFilter("streamEvent_ANSPR"));
            LocalBroadcastManager.getInstance(this).registerReceiver(ansprInitReceiver, new IntentFilter("streamEvent_ANSPR_init"));
            LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver,    new IntentFilter("streamEvent_STATUS"));
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("de.miritec.wws1_mais.SMSBroadcast");
            LocalBroadcastManager.getInstance(this).registerReceiver(smsBroadcast,      intentFilter);

            IntentFilter intentFilterSMSSend = new IntentFilter();
            intentFilterSMSSend.addAction("de.miritec.wws1_mais.SMSSend");
            // These three use the context's registerReceiver, not LocalBroadcastManager, so they
            // also get broadcasts sent from outside the app's local bus. They must be unregistered
            // the same way.
            registerReceiver(smsSendBroadcast, intentFilterSMSSend);

            IntentFilter intentFilterSMSDeliver = new IntentFilter();
            intentFilterSMSDeliver.addAction("de.miritec.wws1_mais.SMSDeliver");
            registerReceiver(smsDeliverBroadcast, intentFilterSMSDeliver);
            registerReceiver(networkStatusChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

            LocalBroadcastManager.getInstance(this).registerReceiver(getLocationReadReceiver, new IntentFilter("bc_get_location_read_receiver"));
            LocalBroadcastManager.getInstance(this).registerReceiver(getLocationSendReceiver, new IntentFilter("bc_get_location_send_receiver"));
            LocalBroadcastManager.getInstance(this).registerReceiver(salmoReceiver,           new IntentFilter("streamEvent_SALMO"));
            LocalBroadcastManager.getInstance(this).registerReceiver(streamReceiver_CRMLM, new IntentFilter("streamEvent_CRMLM"));
            LocalBroadcastManager.getInstance(this).registerReceiver(streamReceiver_CRMLF, new IntentFilter("streamEvent_CRMLF"));
            LocalBroadcastManager.getInstance(this).registerReceiver(streamReceiver_CRMLF_ready, new IntentFilter("streamEvent_CRMLF_ready"));
            LocalBroadcastManager.getInstance(this).registerReceiver(streamReceiver_VERZC, new IntentFilter("streamEvent_VERZC"));
            LocalBroadcastManager.getInstance(this).registerReceiver(streamReceiver_HTML_, new IntentFilter("streamEvent_HTML_"));
            LocalBroadcastManager.getInstance(this).registerReceiver(streamReceiver_A_CRM, new IntentFilter("streamEvent_A_CRM"));
            LocalBroadcastManager.getInstance(this).registerReceiver(streamReceiver_RG_UE, new IntentFilter("streamEvent_RG_UE"));
            LocalBroadcastManager.getInstance(this).registerReceiver(streamReceiver_DOKUE, new IntentFilter("streamEvent_DOKUE"));
            LocalBroadcastManager.getInstance(this).registerReceiver(streamReceiver_NOTIZ, new IntentFilter("streamEvent_NOTIZ"));
            LocalBroadcastManager.getInstance(this).registerReceiver(streamReceiver_NOTIZ_ready, new IntentFilter("streamEvent_NOTIZ_ready"));
            LocalBroadcastManager.getInstance(this).registerReceiver(streamReceiver_NOTIZ_single, new IntentFilter("streamEvent_NOTIZ_single"));
            LocalBroadcastManager.getInstance(this).registerReceiver(streamReceiver_NOTIZ_single_ready, new IntentFilter("streamEvent_NOTIZ_single_ready"));
            LocalBroadcastManager.getInstance(this).registerReceiver(streamReceiver_WRITE, new IntentFilter("streamEvent_WRITE"));

            // The error counter is reset before the login download starts.
            error_receiver = 0;
            getLogin(this.getBaseContext(), 1, "streamEvent", this.getString(R.string.wws1_general_text_download_begin_user_login) );

            C_Lib_SideBar sidebar = (C_Lib_SideBar) findViewById(R.id.wws1_main_list_sidebar);
            sidebar.setListView(listView);
            sidebar.layout  = (RelativeLayout) findViewById(R.id.wws1_main_list_layout);// get the layout, you do not create a new one
            sidebar.initShowCharacter();


            firstStart = false;


        }
        else if( eventResume) // load list if resume, but not first start
        {
            // -1 is passed on as is, and every other value becomes 0.
            if(doMainBehaviour == -1)
            {
                mainActivityBehaviour(-1);
            }
            else
            {
                mainActivityBehaviour(0);
            }
        }
        // Cleared so the reload runs once per resume, not on every focus change.
        eventResume = false;

        // set Logo
        WindowManager windowManager = getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();

        int width = 0;
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            //noinspection deprecation
            width = defaultDisplay.getHeight();
        }
        else
        {
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
            {
                Point point = new Point();
                defaultDisplay.getSize(point);
                width = point.x;
            }
        }

        // The division is done in int before rounding, so round has no effect: 1080 gives 360.
        int widthNew = Math.round(width/3);

        ImageView logo = (ImageView) findViewById(R.id.imageLogoVZF);
        int imgW = logo.getWidth();
        int imgH = logo.getHeight();

        logo.getLayoutParams().width = widthNew;

        // Keeps the logo's aspect ratio. A 300x100 logo at widthNew 360 gets height 120.
        int height = widthNew*imgH/imgW;
        logo.getLayoutParams().height = Math.round(height);

        // The value 1 is consumed once: it is reset before mainActivityBehaviour(1) runs.
        if( doMainBehaviour == 1)
        {
            doMainBehaviour = 0;
            mainActivityBehaviour(1);
        }

        Intent intent = ((Activity)context).getIntent();
        int isGeoLoc = intent.getIntExtra("GeoLocation", 0);
        if(isGeoLoc == 1)
        {
            if (!askGPSOn())
            {
                getGeoLocation(intent);
            }
        }

        if(intent.getIntExtra("GoMainMenu", 0) == 1)
        {
            // The extra is zeroed so this branch does not fire again. doMainBehaviour=1 is static,
            // so it survives this finish and is handled on a later focus change.
            intent.putExtra("GoMainMenu", 0);

            setListPos(intent.getStringExtra("IDComp_tech"));

            doMainBehaviour = 1;

            finish();
        }

        // starte Daten funktion für Google Routen berechnung
        if(intent.getIntExtra("GeoCalcRouteToCustomer", 0) == 1)
        {
            if(DisplayTools.askLocationProviderOn(currentActivity))
            {
                // The receiver is registered before the location request so an early result is not
                // missed. onStop unregisters it.
                LocalBroadcastManager.getInstance(this).registerReceiver(geoCalcRouteToCustomerReceiver,    new IntentFilter("signalEvent_GeoCalcRouteToCustomer"));

                endlessProgress.setVisibility(true);

                // On Android 6 and later the fine location permission must be granted at runtime.
                // Without it only the request is made and no location is started here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        !CommonTools.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, currentActivity))
                {
                    // Permission not yet granted.
                    CommonTools.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                            Permissions.ACCESS_FINE_LOCATION_2,
                            currentActivity);
                }
                else
                {
                    C_Location cLoc = new C_Location(context, true, "signalEvent_GeoCalcRouteToCustomer", waitMillis4Location, endlessProgress);
                }
            }
        }

        // Called after every extra above has been read. Extras that stay in the intent are read
        // again on each focus change.
        ActivityTools.resetIntentExtras(intent);

        String lon  = handleMemVar( this.context, 0, 1, 30, null, "0");
        String lat  = handleMemVar( this.context, 0, 1, 31, null, "0");

        // Slots 30 and 31 default to "0". The button is hidden when either coordinate is missing,
        // and this method never makes it visible again.
        if( lon.equals("0") || lat.equals("0") ||
            lon.isEmpty()      || lat.isEmpty()      )
        {
            newCustButton.setVisibility(View.INVISIBLE);
            newCustButtonVisible = false;

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((SearchView) findViewById(R.id.wws1_main_loupe_edit)).setVisibility(View.INVISIBLE);
        // Unregistering a receiver that was never registered does nothing in
        // LocalBroadcastManager. Using the application context reaches the same instance the
        // activity registered with.
        LocalBroadcastManager.getInstance(mainContext).unregisterReceiver(geoPosGoogleMapsReceiver);
        LocalBroadcastManager.getInstance(mainContext).unregisterReceiver(geoCalcRouteToCustomerReceiver);
    }

@Override
public void onDestroy() {
	super.onDestroy();
	// LocalBroadcastManager treats unregistering a receiver it does not hold as a no-op. Receivers
	// never registered by this instance therefore need no guard.
	LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mainListReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mainListReceiverReady);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(tgListReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(preisReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(ansprReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(ansprInitReceiver);

    LocalBroadcastManager.getInstance(this).unregisterReceiver(newtrReceiver);

    LocalBroadcastManager.getInstance(this).unregisterReceiver(smsBroadcast);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(smsBroadcast);
	// These three are released through the Context rather than LocalBroadcastManager.
	// Context.unregisterReceiver throws IllegalArgumentException for a receiver it does not hold.
	// The catch absorbs that, so the receivers below are still released.
	try {
        unregisterReceiver(smsSendBroadcast);
        unregisterReceiver(smsDeliverBroadcast);
        unregisterReceiver(networkStatusChangeReceiver);
    }
    catch (Exception e) {
    }

    LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
	LocalBroadcastManager.getInstance(this).unregisterReceiver(getLocationReadReceiver);
	LocalBroadcastManager.getInstance(this).unregisterReceiver(getLocationSendReceiver);
	LocalBroadcastManager.getInstance(this).unregisterReceiver(salmoReceiver);

	LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver_CRMLM);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver_CRMLF);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver_CRMLF_ready);

    LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver_VERZC);
	LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver_HTML_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver_A_CRM);

    LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver_RG_UE);
	LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver_DOKUE);
	LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver_NOTIZ);
	LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver_NOTIZ_ready);
	LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver_NOTIZ_single);
	LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver_NOTIZ_single_ready);
	LocalBroadcastManager.getInstance(this).unregisterReceiver(streamReceiver_WRITE);
  }

@Override
public void onBackPressed() {
    SearchView      mainEdit         = (SearchView) findViewById(R.id.wws1_main_loupe_edit);

    // While the search field is shown, back only hides it. The activity's own back handling runs
    // on the next press.
    if (mainEdit.getVisibility() ==View.VISIBLE) {
        mainEdit.setIconified(false);
        mainEdit.setVisibility(View.INVISIBLE);
    }
    else {
        doBackPressed();
    }
}

    void displayListView(final String appInstance) {
	    // Each new instance draws a fresh appInstance in initVars. A request carrying an older id
	    // therefore comes from a replaced instance and is dropped before any list is built. The
	    // parameter shadows the static field, and a null argument throws here.
	    if (appInstance.equals(MainActivity.appInstance) == false) {
		    return;
	    }

        // The task gets a new empty list and the id it was started for, so it can be checked
        // against appInstance again.
        ArrayList<C_mandant_list_adapter> aList = new ArrayList<C_mandant_list_adapter>();
        C_DisplayListView task             = new C_DisplayListView();
        task.aList          = aList;
        task.appInstance    = appInstance;
        task.execute();
    }

    public void activityMenu(C_mandant_list_adapter mandant) {
	    // Login results 3 and 4 always go to ReportActivity and ignore mandant, which may then be
	    // null. Every other value dereferences mandant, so it must be non-null.
	    if (MainActivity.loginSuccess == 3 || MainActivity.loginSuccess == 4 ) {
		    Intent i = new Intent(MainActivity.this, ReportActivity.class);
            startActivity(i);
        }
        else {
		    Intent i = new Intent(MainActivity.this, MenuActivity.class);

	      // The extras are keyed by plain strings, so any reader must use exactly these four
	      // names.
	      i.putExtra("pig",       mandant.pig);
	      i.putExtra("cow",       mandant.cow);
	      i.putExtra("animals",   mandant.animals);
	      i.putExtra("transport", mandant.transport);

		    startActivity(i);
        }
    }

    private void setColors(int app, int theme) {
        RelativeLayout layoutMain    = (RelativeLayout) findViewById(R.id.wws1_main);
        ImageView      mainLogoMais  = (ImageView)      findViewById(R.id.imageLogoMais);
		ImageView      mainLogoVzf   = (ImageView)      findViewById(R.id.imageLogoVZF);
        ListView       mainList      = (ListView)       findViewById(R.id.wws1_main_list);

	    ImageView      mainReturn    = (ImageView)      findViewById(R.id.main_return);
        ImageView      mainMenu      = (ImageView)      findViewById(R.id.main_menu);
		ImageView      mainNotig     = (ImageView)      findViewById(R.id.main_notification);
		ImageView      mainNewCust   = (ImageView)      findViewById(R.id.main_newcust);
        ImageView      mainDB        = (ImageView)      findViewById(R.id.wws1_main_db);
		ImageView      mainMap       = (ImageView)      findViewById(R.id.wws1_main_map);
        SearchView     mainEdit      = (SearchView)     findViewById(R.id.wws1_main_loupe_edit);


	    // The close button is a view inside the platform SearchView and is found only by its
	    // framework id name. If that lookup yields no view, searchClose is null and the call below
	    // throws. The image set here is the blue one, and the theme switch below sets it again.
	    int id = getResources().getIdentifier("android:id/search_close_btn", null, null);
	    ImageView searchClose = (ImageView) mainEdit.findViewById(id);
	    searchClose.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_color_invisible_blue));

	    ((TextView) findViewById(R.id.wws1_main_progressbar_text)).setShadowLayer(12.0f,0.0f,0.0f, getResources().getColor(R.color.wws1_main_progressbar_text_shadow));

		// Unknown app codes, including 0, fall back to the same logo in both views. Code 16 also
		// shows one image in both.
		switch (app) {
			case 1:
                mainLogoMais.setImageDrawable(getResources().getDrawable(R.drawable.app_vzf));
                mainLogoVzf.setImageDrawable(getResources().getDrawable(R.drawable.icon_vzf));
                break;
			case 4:
				mainLogoMais.setImageDrawable(getResources().getDrawable(R.drawable.app_toe));
				mainLogoVzf.setImageDrawable(getResources().getDrawable(R.drawable.icon_toe));
				break;
			case 13:
                mainLogoMais.setImageDrawable(getResources().getDrawable(R.drawable.app_ifta));
                mainLogoVzf.setImageDrawable(getResources().getDrawable(R.drawable.icon_ifta));
                break;
			case 15:
                mainLogoMais.setImageDrawable(getResources().getDrawable(R.drawable.app_rvv));
                mainLogoVzf.setImageDrawable(getResources().getDrawable(R.drawable.icon_rvv));
                break;
			case 16:
                mainLogoMais.setImageDrawable(getResources().getDrawable(R.drawable.app_bek));
                mainLogoVzf.setImageDrawable(getResources().getDrawable(R.drawable.app_bek));
                break;
            default:
                mainLogoMais.setImageDrawable(getResources().getDrawable(R.drawable.mais_logo114));
                mainLogoVzf.setImageDrawable(getResources().getDrawable(R.drawable.mais_logo114));
		}

	    // Theme 1 uses the blue set. Themes 2, 3 and every other value use the green set and
	    // differ only in the background. Only theme 1 sets the new-customer and notification
	    // icons; the other themes leave those views as they are.
	    switch (theme) {
			case 1:
                layoutMain.setBackgroundResource(R.drawable.background_main_vzf);
                mainReturn.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back));
                mainMenu.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_blue));
				mainNewCust.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_advi_blue));
				mainNotig.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_info_blue));

                // The refresh icon reflects dbActualizeDone at the time of this call. For the icon
                // to follow a later change of that flag, setColors must run again.
                if (dbActualizeDone == 0) {
                    mainDB.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_blue));
				}
				else {  // actualized
                    mainDB.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_blue_after));
                }

				mainMap.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_map_blue));
				searchClose.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_color_invisible_blue));

                // These statics stay null until setColors first runs and are replaced on every
                // call, so anything reading them must run afterwards. The yellow report symbol is
                // the mais one in every theme.
                mandant_list_cow           = getResources().getDrawable(R.drawable.symbol_vzf_cow);
                mandant_list_cow_grey      = getResources().getDrawable(R.drawable.symbol_vzf_cow_grey);
                mandant_list_pig           = getResources().getDrawable(R.drawable.symbol_vzf_pig);
                mandant_list_pig_grey      = getResources().getDrawable(R.drawable.symbol_vzf_pig_grey);
                mandant_list_animals       = getResources().getDrawable(R.drawable.symbol_vzf_animals);
                mandant_list_animals_grey  = getResources().getDrawable(R.drawable.symbol_vzf_animals_grey);
                mandant_list_transport     = getResources().getDrawable(R.drawable.symbol_vzf_reports);
                mandant_list_transport_grey= getResources().getDrawable(R.drawable.symbol_vzf_reports_grey);
                mandant_list_transport_yellow = getResources().getDrawable(R.drawable.symbol_mais_reports_yellow);
                break;
			case 2:
				layoutMain.setBackgroundResource(R.drawable.background_main_rvv1);
				mainReturn.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                mainMenu.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));

                if (dbActualizeDone == 0) {
	                mainDB.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green));
				}
				else {  // actualized
					mainDB.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green_after));
				}

	            mainMap.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_map_green));
				searchClose.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_color_invisible_green));

				mandant_list_cow               = getResources().getDrawable(R.drawable.symbol_mais_cow);
				mandant_list_cow_grey          = getResources().getDrawable(R.drawable.symbol_mais_cow_grey);
				mandant_list_pig               = getResources().getDrawable(R.drawable.symbol_mais_pig);
				mandant_list_pig_grey          = getResources().getDrawable(R.drawable.symbol_mais_pig_grey);
				mandant_list_animals           = getResources().getDrawable(R.drawable.symbol_mais_animals);
				mandant_list_animals_grey      = getResources().getDrawable(R.drawable.symbol_mais_animals_grey);
				mandant_list_transport         = getResources().getDrawable(R.drawable.symbol_mais_reports);
				mandant_list_transport_grey    = getResources().getDrawable(R.drawable.symbol_mais_reports_grey);
				mandant_list_transport_yellow  = getResources().getDrawable(R.drawable.symbol_mais_reports_yellow);
				break;
			case 3:
				layoutMain.setBackgroundResource(R.drawable.background_main_rvv2);
				mainReturn.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
				mainMenu.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));

				if (dbActualizeDone == 0) {
					mainDB.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green));
				}
				else {  // actualized
					mainDB.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green_after));
				}

				mainMap.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_map_green));
				searchClose.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_color_invisible_green));

                mandant_list_cow               = getResources().getDrawable(R.drawable.symbol_mais_cow);
                mandant_list_cow_grey          = getResources().getDrawable(R.drawable.symbol_mais_cow_grey);
                mandant_list_pig               = getResources().getDrawable(R.drawable.symbol_mais_pig);
                mandant_list_pig_grey          = getResources().getDrawable(R.drawable.symbol_mais_pig_grey);
                mandant_list_animals           = getResources().getDrawable(R.drawable.symbol_mais_animals);
                mandant_list_animals_grey      = getResources().getDrawable(R.drawable.symbol_mais_animals_grey);
                mandant_list_transport         = getResources().getDrawable(R.drawable.symbol_mais_reports);
                mandant_list_transport_grey    = getResources().getDrawable(R.drawable.symbol_mais_reports_grey);
                mandant_list_transport_yellow  = getResources().getDrawable(R.drawable.symbol_mais_reports_yellow);
				break;
            default:
                layoutMain.setBackgroundResource(R.drawable.background_main_mais);
                mainReturn.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                mainMenu.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));

	            if (dbActualizeDone == 0) {
		            mainDB.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green));
	            }
                else {  // actualized
		            mainDB.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_actualize_green_after));
                }

                mainMap.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_map_green));
				searchClose.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_color_invisible_green));

                mandant_list_cow               = getResources().getDrawable(R.drawable.symbol_mais_cow);
                mandant_list_cow_grey          = getResources().getDrawable(R.drawable.symbol_mais_cow_grey);
                mandant_list_pig               = getResources().getDrawable(R.drawable.symbol_mais_pig);
                mandant_list_pig_grey          = getResources().getDrawable(R.drawable.symbol_mais_pig_grey);
                mandant_list_animals           = getResources().getDrawable(R.drawable.symbol_mais_animals);
                mandant_list_animals_grey      = getResources().getDrawable(R.drawable.symbol_mais_animals_grey);
                mandant_list_transport         = getResources().getDrawable(R.drawable.symbol_mais_reports);
                mandant_list_transport_grey    = getResources().getDrawable(R.drawable.symbol_mais_reports_grey);
                mandant_list_transport_yellow  = getResources().getDrawable(R.drawable.symbol_mais_reports_yellow);
		}
	}

    /**
     * Returns a list item background. An empty parentAdrID selects the top-level drawable and any
     * other value the subbranch one; a null parentAdrID throws. Unlike the button helpers, themes
     * 2 and 3 have their own item backgrounds.
     */
    Integer setColorsItem(int theme, String parentAdrID) {
	    switch (theme) {
		    case 1:
				if (parentAdrID.length() ==0) {
					return R.drawable.wws1_background_main_list_item_vzf;
				}
			    else {
				    return R.drawable.wws1_background_main_list_item_vzf_subbranch;
			    }

		    case 2:
                if (parentAdrID.length() ==0) {
                    return R.drawable.wws1_background_main_list_item_rvv1;
                }
                else {
                    return R.drawable.wws1_background_main_list_item_rvv1_subbranch;
                }

            case 3:
                if (parentAdrID.length() ==0) {
                    return R.drawable.wws1_background_main_list_item_rvv2;
                }
                else {
                    return R.drawable.wws1_background_main_list_item_rvv2_subbranch;
                }

	        default:
			    if (parentAdrID.length() ==0) {
				    return R.drawable.wws1_background_main_list_item_mais;
			    }
		        else {
			        return R.drawable.wws1_background_main_list_item_mais_subbranch;
		        }
	    }
    }

	/**
	 * Only theme 1 gets the blue variant; every other value, including an unknown one, gets green.
	 * The three helpers below follow the same split.
	 */
	Drawable setColorsItemButtonMail(int theme) {
		switch (theme) {
			case 1:
                return getResources().getDrawable(R.drawable.lib_selector_background_mail_blue);

            default:
                return getResources().getDrawable(R.drawable.lib_selector_background_mail_green);
        }
	}

	Drawable setColorsItemButtonPhone(int theme) {
		switch (theme) {
			case 1:
                return getResources().getDrawable(R.drawable.lib_selector_background_phone_blue);

            default:
                return getResources().getDrawable(R.drawable.lib_selector_background_phone_green);
        }
	}

	Drawable setColorsItemButtonPhoneMail(int theme) {
		switch (theme) {
			case 1:
                return getResources().getDrawable(R.drawable.lib_selector_background_phone_mail_blue);

            default:
                return getResources().getDrawable(R.drawable.lib_selector_background_phone_mail_green);
        }
	}

	Drawable setColorsItemButtonInfo(int theme) {
		switch (theme) {
			case 1:
                return getResources().getDrawable(R.drawable.lib_selector_background_info_blue);

            default:
                return getResources().getDrawable(R.drawable.lib_selector_background_info_green);
        }
	}

    /**
     * Resets the static state, which outlives any single activity instance, to its start values.
     * mainContext is read here, so it must be set before this runs.
     */
    private void initVars() {
		loginSuccess              = 0;
		dbActualizeDone           = 0;
		listSort                  = 0;
		doAsync                   = true;

		firstStart                = true;
		eventResume               = true;
		error_receiver            = 0;
		showMain                  = false;
		showUserOneTime           = true;
		tgList_receiver_isBusy    = false;
		newTr_receiver_isBusy     = false;
        doMainBehaviour            = 0;
		doubleBackToExitPressedOnce = false;


		statusWiFi                = EnvironmentTools.getWifiEnabled(mainContext);
		statusNetwork             = EnvironmentTools.getMobileConnectionEnabled(mainContext);
		currentActivity           = this;


		locationToleranzMin       = 10;
		locationToleranzMax       = 500;
		searchLocationMaxTime     = 2*60;
		mapMinDefaultValue        = 0;
		mapMinValue0              = 0;
		mapMinValue100            = 100;

		firstLoginAndListReady    = 0;
		// Starts as null, not as an empty string, so readers must check for null.
		listMandantID4Salmo       = null;

		// A fresh empty list drops all report ids collected by an earlier instance.
		aListMandantID4Report     = new ArrayList<>();
		// A new random id on every initVars call. displayListView compares against it, so any
		// request still pending from an earlier instance becomes stale.
		appInstance               = UUID.randomUUID().toString();
		isProceedMANDL            =  0;
		isDeleteAll               =  0;
		// PATH_MANDANT_ALL has no trailing slash and PATH_MANDANT has one. Both sit under the
		// app's external files directory.
		PATH_MANDANT_ALL          =  context.getApplicationContext().getExternalFilesDir(null) + "/mandant";
		PATH_MANDANT              =  context.getApplicationContext().getExternalFilesDir(null) + "/mandant/";
		// The first four sub paths end with a slash and the last four do not, so callers add the
		// separator themselves after photos, signs, pdf and doc. For example, PATH_MANDANT + id +
		// PATH_SUB_INVOICES gives "<external files dir>/mandant/<id>/invoices/".
		PATH_SUB_COMMISSIONS      =  "/commissions/";
		PATH_SUB_INVOICES         =  "/invoices/";
		PATH_SUB_DOCUMENTS        =  "/documents/";
		PATH_SUB_REPORTS          =  "/reports/";
		PATH_SUB_PHOTOS           =  "/photos";
		PATH_SUB_SIGNS            =  "/signs";
		PATH_SUB_PDF              =  "/pdf";
		PATH_SUB_DOC              =  "/doc";
	}

    public static String handleMemVar(Context context, Integer mode, Integer art, Integer memvarnummer, String memvarText, String defString) {

	    String mem_var_String ="", mem_file = "", mem_var_hint = "" ;
	    SharedPreferences mem_vars_from_file;
	    SharedPreferences.Editor mem_var;

	    if (art == 1) {mem_file = "wws1_main";}

		if (art == 1) {
			switch (memvarnummer) {

				case 3:  mem_var_hint = "region"; break;
				case 4:  mem_var_hint = "user1"; break;
				case 5:  mem_var_hint = "user2"; break;
				case 6:  mem_var_hint = "userAccess_last"; break;
				case 7:  mem_var_hint = "sort_customer"; break;
				case 8:  mem_var_hint = "filter_customer"; break;
				case 9:  mem_var_hint = "del_reports_after"; break;
				case 10: mem_var_hint = "actualize_client_option"; break;
				case 11: mem_var_hint = "actualize_client_date"; break;
				case 12: mem_var_hint = "customer_name"; break;
				case 13: mem_var_hint = "customer_phone"; break;
				case 14: mem_var_hint = "customer_sms"; break;
				case 15: mem_var_hint = "customer_mail"; break;
				case 16: mem_var_hint = "status_menu_pig"; break;
				case 17: mem_var_hint = "status_menu_cow"; break;
				case 18: mem_var_hint = "status_menu_report"; break;
				case 19: mem_var_hint = "status_menu_market"; break;
				case 20: mem_var_hint = "show_service"; break;
				case 21: mem_var_hint = "status"; break;
				case 22: mem_var_hint = "user_network_status"; break;
				case 23: mem_var_hint = "user_location_tolerance"; break;
				case 24: mem_var_hint = "user_location_increase"; break;
				case 25: mem_var_hint = "user_location_activate_gps"; break;
				case 26: mem_var_hint = "user_map_do_show_min"; break;
				case 27: mem_var_hint = "user_map_min_value"; break;
				case 28: mem_var_hint = "user_newtr_ask_sms"; break;
				case 29: mem_var_hint = "main_list_time"; break;
				case 30: mem_var_hint = "main_newcust_mandant"; break;
				case 31: mem_var_hint = "main_newcust_check"; break;
				case 32: mem_var_hint = "ident_website"; break;
				case 33: mem_var_hint = "notes"; break;

			}
		}

	    if (mode == 0){
		    mem_vars_from_file = context.getSharedPreferences(mem_file, Context.MODE_PRIVATE);
		    mem_var_String = mem_vars_from_file.getString(mem_var_hint, defString);
	    }

	    if (mode == 1){
		    mem_vars_from_file = context.getSharedPreferences(mem_file, Context.MODE_PRIVATE);
		    mem_var = mem_vars_from_file.edit();
		    mem_var.remove(mem_var_hint);
		    mem_var.apply();
		    mem_var.putString(mem_var_hint, memvarText);
		    mem_var.apply();
		    mem_var_String = "done.";
	    }

	    if (mode == -1){
		    mem_vars_from_file = context.getSharedPreferences(mem_file, Context.MODE_PRIVATE);
		    mem_var = mem_vars_from_file.edit();
		    mem_var.remove(mem_var_hint);
		    mem_var.commit();
	    }

	    return mem_var_String;
    }

    public static void getLogin(Context context, int mode, String streamEvent, String textDownloadBegin) {
    	
    	if (mode == 1 && firstStart) {
        	endlessProgress.setVisibility(true);
        }
    	
    	startLogin(context, mode, streamEvent, textDownloadBegin, null, null, null);
    	
    }

    public static void getLogin(Context context, int mode, String streamEvent, String textDownloadBegin, String mandantID) {

    	startLogin(context, mode, streamEvent, textDownloadBegin, mandantID, null, null);
    	
    }

    public static void getLogin(Context context, int mode, String streamEvent, String textDownloadBegin, String mandantID, String idauftr) {
       	
    	startLogin(context, mode, streamEvent, textDownloadBegin, mandantID, idauftr, null);
    	
    }

    public static void getLogin(Context context, int mode, String streamEvent, String textDownloadBegin, String mandantID, String idauftr, String[] param) {
       	
    	startLogin(context, mode, streamEvent, textDownloadBegin, mandantID, idauftr, param);
    	
    }

    public static void startLogin(Context context, int mode, String streamEvent, String textDownloadBegin, String mandantID, String idauftr, String[] param){
		
		boolean error = false;
		
		if (mode > 1 && loginSuccess < 1) {
			error = true;
		}
		
    	if (mode == -1) {
			error = true;
		}
		
		if (handleMemVar(context, 0, 1, 4, "", "").trim().length() == 0) {
			error = true;
		}
		
		if (handleMemVar(context, 0, 1, 5, "", "").trim().length() == 0) {
			error = true;
		}
		
		if (error) {
			if (error_receiver == 0){
				error_receiver = 1;
			}
			
			if (streamEvent != null) {
				Intent intent = new Intent(streamEvent);
				intent.putExtra("result", "0");
				intent.putExtra("stream", "");
				intent.putExtra("appInstance", appInstance);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
			
			return;
		}
		
		String user = handleMemVar(context, 0, 1, 4, "", "");
		String pass = Crypter_mais.decrypt(handleMemVar(context, 0, 1, 5, "", ""));
		String imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		URL aURL = null;
		String aRequest = "";
		String servler = null;
		
		switch (mode){
		case 0:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?freee?L="; break;
		case 1:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?Ident?L="; break;
		case 2:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?MANDL?L="; break;
		case 3:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?ID_LS?L=";  break;
		case 4:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?ID_LR?L=";  break;
		case 5:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?INFID?L="; break;
		case 6:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?NEXTS?L="; break;
		case 7:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?NEXTR?L="; break;
		case 8:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?PREVS?L="; break;
		case 9:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DownLoad_S?L="; break;
		case 10: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DownLoad_S?L="; break;
		case 11: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?TGLIS?L="; break;
		case 12: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?NEWTR?L="; break;
		case 13: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DISPO?L="; break;
		case 14: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?ETL_S?L="; break;
		case 15: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?NUTZT?L="; break;
		case 16: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?PREIS?L="; break;
		case 17: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?ANSPR?L="; break;
		case 18: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?STATU?L="; break;
		case 19: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?PREVR?L="; break;
		case 20: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?GEO_C?L="; break;
		case 21: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?SALMO?L="; break;
		case 22: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?CRMLM?L="; break;
		case 23: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DownLoad_B?L="; break;
		case 24: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DownLoad_B?L="; break;
		case 25: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?VERZC?L="; break;
		case 26: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?HTML_?L="; break;
		case 27: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?A_CRM?L="; break;
		case 28: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?RG_UE?L="; break;
		case 29: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DownLoad_S?L="; break;
		case 30: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?UpLoad_C?L="; break;
		case 31: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DELTR?L="; break;
		case 32: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DownLoad_K?L="; break;
		case 34: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?SALMS?L="; break;
		case 35: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?SALMR?L="; break;
		case 36: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DOKUE?L="; break;
		case 37: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DownLoad_S?L="; break;
		case 38: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?NOTIZ?L="; break;
		case 39: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?WRITE?L="; break;
		case 40: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?CRMLF?L="; break;
		
		}
		
		// Zusatzparameter
		String param_add = (mandantID != null ? "?M=" + mandantID : "") +
				           (idauftr != null && mode != 12 && mode != 20 && mode != 26 && mode != 27 && mode != 30 && mode != 37 && mode != 39 ? "?W=" + idauftr : "") +
				           (idauftr != null && mode == 12 ? idauftr : "") +
				           (idauftr != null && mode == 20 ? idauftr : "") +
				           (mode == 26 && idauftr != null && param.length != 0 ? "?IDA=" + idauftr + "?ART=" + param[0] : "") +
				           (mode == 27 && idauftr != null ? "?IDC=" + idauftr : "") +
				           ((mode == 28 || mode == 36) && param.length != 0 && param[0] != null && param[1] != null  ? "?DVON=" + param[0] + "?DBIS=" + param[1] : "") +
				           (mode == 37 && idauftr != null ? "?W=" + idauftr.split("\\|")[0] : "") +
				    	   (mode == 39 && idauftr != null ? "?NOTIZ=" + idauftr : "");
		aRequest = "L=" + user + "?P=" + pass + "?I=" + imei + "?R=" + getRegion(customer) + param_add;
		
		aRequest = Crypter_mais.crypt(aRequest);
		// system property wws1.server points the app at another server, e.g. the replacement in stubs/server
		servler = servler.replace("https://www.wws-server.example", System.getProperty("wws1.server", "https://www.wws-server.example"));
		try { aURL = new URL(servler + aRequest);
		} catch (MalformedURLException e) { e.printStackTrace();}
		if (aURL != null){
			
			if (mode != 9 && mode != 10 && mode != 23 && mode != 24 && mode != 29 && mode != 32 && mode != 37) {

				if (mode == 11) {

					if (tgList_receiver_isBusy) {
						return;
					} else {
						tgList_receiver_isBusy = true;
					}
				}
				
				if (mode == 12) {
	
					if (newTr_receiver_isBusy) {
						return;
					} else {
						newTr_receiver_isBusy = true;
					}

				}
				
				if (mode != 30) {	// Stream
					
					C_stream myStream = new C_stream();
					
					// UEBERGABE der MandantID und weiterer Parameter (Array) an diese Klasse
					if (mode == 22 || mode == 40) {

						if (param == null || param.length == 0) {
							myStream.aString = new String[]{mandantID};
							synchronized (aListMandantID4Report) {
								if (!aListMandantID4Report.contains(mandantID)) {
									aListMandantID4Report.add(mandantID);
								}
							}
						} else {
							myStream.aString = (param.length >= 2 ? new String[]{mandantID, param[0], param[1], param[2]} : new String[]{mandantID, param[0], ""});
						}

					}
					
					// UEBERGABE der Parameter und weiterer statischer Infos an diese Klasse
					if (mode == 26){
						
						if (param.length != 0) {
							myStream.aString = Arrays.copyOf(param, param.length);
						}
						
						myStream.art = getRegion(customer);
						myStream.user = handleMemVar(context, 0, 1, 4, "", "");
						myStream.login = Crypter_mais.decrypt(handleMemVar(context, 0, 1, 5, "", ""));
						myStream.idauftr = idauftr;
					}
					
					// UEBERGABE des ersten Parameters an diese Klasse
					if (mode == 27){
						
						myStream.aString = new String[]{param[0]};
							
					}

					if (mode == 28 || mode == 36 || mode == 38){
						
						myStream.aString = new String[]{mandantID};
							
					}
					
					if (mode == 34){
						
						myStream.aString = new String[]{"S"};
							
					}
					
					if (mode == 35){
						
						myStream.aString = new String[]{"R"};
							
					}
					
					myStream.setContext(context);
					if (streamEvent != null) {
						myStream.setStreamEvent(streamEvent);
					}
					myStream.setActivityClass(MainActivity.class);
					myStream.appInstance = appInstance;
					
					if (mode == 0 || mode == 1 || mode == 2 ) {
						myStream.setTextDownloadBegin(textDownloadBegin);
						myStream.setTextDownloadUnsuccess(" ");
					} else {
						myStream.setTextDownloadBegin(null);
						myStream.setTextDownloadUnsuccess(null);
					}
					myStream.execute(new URL[]{aURL});
				} else {
					if ("postData_CRM".equals(streamEvent)) {
						Intent intent = new Intent(streamEvent);
						intent.putExtra("url", aURL);
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					}
				}
				
			} else {	// Stream_PDF
						
				if (mode == 9) {
					
					C_stream_pdf myStream_pdf = new C_stream_pdf();
						
					myStream_pdf.setContext(context);
					File destinationPath = new File(PATH_MANDANT + listMandantID + PATH_SUB_REPORTS + idauftr + "_S" + PATH_SUB_PDF);
					myStream_pdf.destinationPath = destinationPath.getAbsolutePath();
					myStream_pdf.setFileName(idauftr + "_S.pdf");
						
					if (streamEvent != null) {
						myStream_pdf.streamEvent = streamEvent;
					}
					
					myStream_pdf.execute(new URL[]{aURL});
						
				} else {
						
					if (mode == 10) {
							
						C_stream_pdf_no_show myStream_pdf_no_show = new C_stream_pdf_no_show();
						
						myStream_pdf_no_show.setContext(context);
						File destinationPath = new File(PATH_MANDANT + listMandantID + PATH_SUB_REPORTS + idauftr + "_S" + PATH_SUB_PDF);
						myStream_pdf_no_show.destinationPath = destinationPath.getAbsolutePath();
						myStream_pdf_no_show.setFileName(idauftr + "_S.pdf");
						
						if (streamEvent != null) {
							myStream_pdf_no_show.streamEvent = streamEvent;
						}
					
						myStream_pdf_no_show.execute(new URL[]{aURL});
						
					} else {
	
						if (mode == 23) {
							
							C_stream_pdf myStream_pdf = new C_stream_pdf();
							 
							myStream_pdf.setContext(context);
							File destinationPath = new File(PATH_MANDANT + listMandantID + PATH_SUB_COMMISSIONS + idauftr + "_B" + PATH_SUB_PDF);
							myStream_pdf.destinationPath = destinationPath.getAbsolutePath();
							myStream_pdf.setFileName(createReportPDFFilename(idauftr, "B"));
	
							if (streamEvent != null) {
								myStream_pdf.streamEvent = streamEvent;
							}
	
							myStream_pdf.execute(new URL[]{aURL});
							 
						} else {
	
							if (mode == 24) {
								
								C_stream_pdf_no_show myStream_pdf_no_show = new C_stream_pdf_no_show();
								 
								myStream_pdf_no_show.setContext(context);
								File destinationPath = new File(PATH_MANDANT + listMandantID + PATH_SUB_COMMISSIONS + idauftr + "_B" + PATH_SUB_PDF);
	
								myStream_pdf_no_show.destinationPath = destinationPath.getAbsolutePath();
								myStream_pdf_no_show.setFileName(createReportPDFFilename(idauftr, "B"));
	
								if (streamEvent != null) {
									myStream_pdf_no_show.streamEvent = streamEvent;
								}
	
								myStream_pdf_no_show.execute(new URL[]{aURL});
								 
							} else {

								if (mode == 29) {
									C_stream_pdf_no_show myStream_pdf_no_show = new C_stream_pdf_no_show();
									
									myStream_pdf_no_show.setContext(context);
									File destinationPath = new File(PATH_MANDANT + listMandantID + PATH_SUB_INVOICES + idauftr + "_S" + PATH_SUB_PDF);
	
									myStream_pdf_no_show.destinationPath = destinationPath.getAbsolutePath();
									myStream_pdf_no_show.setFileName(listMandantID + "_S_" + idauftr + ".pdf");
	
									if (streamEvent != null) {
										myStream_pdf_no_show.streamEvent = streamEvent;
									}
	
									myStream_pdf_no_show.idPDF = idauftr;
	
									myStream_pdf_no_show.execute(new URL[]{aURL});
								
								} else {
									
									if (mode == 32) {
										C_stream_pdf myStream_pdf = new C_stream_pdf();
			
										myStream_pdf.setContext(context);
										File destinationPath = new File(PATH_MANDANT + listMandantID + PATH_SUB_COMMISSIONS + idauftr + "_K" + PATH_SUB_PDF);
										myStream_pdf.destinationPath = destinationPath.getAbsolutePath();
										myStream_pdf.setFileName(createReportPDFFilename(idauftr, "K"));
					
										if (streamEvent != null) {
											myStream_pdf.streamEvent = streamEvent;
										}
					
										myStream_pdf.execute(new URL[]{aURL});
										
									} else {
										
										// idauftr hat die Form "<idDoc>|<doctype>"
										if (mode == 37) {
											C_stream_doc_no_show myStream_doc_no_show = new C_stream_doc_no_show();
											
											myStream_doc_no_show.setContext(context);
											File destinationPath = new File(PATH_MANDANT + listMandantID + PATH_SUB_DOCUMENTS + idauftr.split("\\|")[0] + "_D" + PATH_SUB_DOC);
											myStream_doc_no_show.destinationPath = destinationPath.getAbsolutePath();
											
											myStream_doc_no_show.setFileName(listMandantID + "_D_" + idauftr.split("\\|")[0] + "." + idauftr.split("\\|")[1]);
	
											if (streamEvent != null) {
												myStream_doc_no_show.streamEvent = streamEvent;
											}
	
											myStream_doc_no_show.idDoc = idauftr.split("\\|")[0];
											myStream_doc_no_show.doctype = idauftr.split("\\|")[1];
	
											myStream_doc_no_show.execute(new URL[]{aURL});
										
										}
									}
								}
							}
						}
					}
				}
			}
			
		}
		
	}

    void getFirstLogin(Context context) {
		
		ImageView main_padlock_closed = (ImageView) findViewById(R.id.main_padlock_closed);
		ImageView main_padlock_open = (ImageView) findViewById(R.id.main_padlock_open);
		
		String s = handleMemVar(context, 0, 1, 6, null, "-1");
		if (s.equals("1") || s.equals("2") || s.equals("3") || s.equals("4")) {
			main_padlock_closed.setVisibility(View.INVISIBLE);

		} else {
			main_padlock_closed.setVisibility(View.VISIBLE);

		}
		
		
	}

    public void doLogin(View view) {

		error_receiver = 0;
        
    	getLogin(getBaseContext(), 1, "streamEvent", getString(R.string.wws1_general_text_download_begin_user_login));
        
	}

    public void doFinish(View view) {
		
		finish();
        
	}

	public void doUser(View v)
	{
		Intent intent = new Intent(this, UserActivity.class);
		startActivity(intent);
	}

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
		cursor.close();
		// The confirmation dialog only appears when online. Offline, the user is sent to the
		// mobile data settings instead.
		if (CommonTools.isOnline(context)) {
			new C_Lib_DialogText2Buttons(context) {
				@Override
				protected void doButton2() {
					// los gehts
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
						// The progress display is shown only above API 23, but newcust and
						// getLogin run on every version. endlessProgress must already exist here.
						MainActivity.endlessProgress.setSubtext(MainActivity.this.getString(R.string.wws1_report_pane_top_header_load_6));
						MainActivity.endlessProgress.setVisibility(true);
					}
					MainActivity.this.newcust = true;
					getLogin(MainActivity.this.context, 27, "streamEvent_A_CRM", null, idMandant, idCheckliste, new String[]{"Neukunde"});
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
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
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
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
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
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}

	public void doMap(View v) {
		// On API 23 and later, a missing location permission is requested and the map is not
		// opened here. The request result arrives in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
			case Permissions.CALL_PHONE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// aBuf_adapter and pos must still hold the row that was tapped when the
					// permission was requested.
					call_Phone(aBuf_adapter, pos);
				}
			}
			break;
			case Permissions.ACCESS_FINE_LOCATION_1: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// The location object is kept in the static field. The one for ACCESS_FINE_LOCATION_2 is not
					// stored.
					location = new C_Location(MainActivity.currentActivity, false, "br_geo_valid_pos", null, null);
				}
			}
			break;
			case Permissions.ACCESS_FINE_LOCATION_2: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
					new C_Location(MainActivity.currentActivity, true, "signalEvent_GeoCalcRouteToCustomer", waitMillis4Location, endlessProgress);
			}
			break;

			// This repeats the map opening from doMap, so the path and extra name must stay the
			// same in both places.
			case Permissions.ACCESS_FINE_LOCATION: {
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
			if (dataAdapter.aListOrig.size() == 1) {
				bufAdapter = dataAdapter.aListOrig.get(0);
				listMandantPos = 0;
				if (pOutIAct != -1)
					pOutIAct = 1;
			} else if (listMandantPos != null) {
				// Eine Zeile war angeklickt
				bufAdapter = dataAdapter.aListOrig.get(listMandantPos);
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

    /**
     * Decides whether client data is due for a refresh, based on the stored date of the last
     * refresh and the chosen refresh cycle.
     */
    public boolean determineClientActualization() {
        boolean ret = false;
        // calculate actual day and month and year
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        Calendar dateActualization = Calendar.getInstance();

        // date of the last actualization
        String lastActualization = handleMemVar(this,
                0,
                1,
                11,
                null,
                resetDate2ClientActualization);
        // This default comes back when no refresh date is stored yet, so a refresh is always due
        // in that case.
        if (lastActualization.equals(resetDate2ClientActualization)) {
            ret = true;
        } else {
            // The stored form is year_month_day with a 1-based month, while Calendar counts months
            // from 0, so a middle part of "03" becomes month index 2. Hour, minute and second are
            // set to zero.
            String[] items = lastActualization.split("_");
            dateActualization.set(Integer.parseInt(items[0]),
                    Integer.parseInt(items[1]) - 1,
                    Integer.parseInt(items[2]), 0, 0, 0);
            dateActualization.set(Calendar.MILLISECOND, 0);

            // get actualization intervall for all mandants
            // check only, if at least 1 client is in the list
            String actualizationCycle = MainActivity.handleMemVar(this,
                    0,
                    1,
                    10, null, "1");
            // With no adapter or an empty client list, a refresh is due whatever the cycle says.
            if (MainActivity.dataAdapter != null && MainActivity.dataAdapter.aListOrig.size() != 0) {
                // Cycles "2", "3" and "4" add a day, a week or a month. Any other value, including
                // the default "1", never makes a non-empty list due.
                if (actualizationCycle.equals("2")) {
                    // day
                    dateActualization.add(Calendar.DAY_OF_MONTH, 1);
                    // Due when the last refresh plus the interval is not later than c.
                    if (dateActualization.compareTo(c) != 1) {
                        ret = true;
                    }
                }
                if (actualizationCycle.equals("3")) {
                    // week
                    dateActualization.add(Calendar.DAY_OF_MONTH, 7);
                    if (dateActualization.compareTo(c) != 1) {
                        ret = true;
                    }
                }
                if (actualizationCycle.equals("4")) {
                    // month
                    dateActualization.add(Calendar.MONTH, 1);
                    if (dateActualization.compareTo(c) != 1) {
                        ret = true;
                    }
                }
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Deletes all clients in the database, then empties both adapter lists so the shown list
     * matches.
     */
    public static void clearDataAdapter(Activity activity) {
        int isCompressed = 1;
        // A nonzero isDeleteAll selects mode 0 for del_client_all, otherwise mode 1.
        if (MainActivity.isDeleteAll==0) {
            isCompressed = 1;
        } else {
            isCompressed = 0;
        }
        // The flag is reset before the deletion, so it only affects this one call.
        MainActivity.isDeleteAll = 0;
        MainActivity.cDB_WWS1.del_client_all(isCompressed, activity, MainActivity.db);
        // The deletion above runs on the caller's thread. Only the adapter changes and
        // notifyDataSetChanged are posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing is skipped while the list has no adapter attached.
                if (MainActivity.listView.getAdapter() != null) {
                    MainActivity.dataAdapter.aList.clear();
                    MainActivity.dataAdapter.aListOrig.clear();
                    MainActivity.dataAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Maps the running region number to a region code. 7 and 8 both give RVG, and 6 and any
     * unlisted number fall through to APP2.
     */
    public static String getRegion(int aLfdzNrReg) {
        String strRegion = "VZF";
        switch (aLfdzNrReg) {
            case 1:
                strRegion = "VZF";
                break;
            case 2:
                strRegion = "ZNVG";
                break;
            case 3:
                strRegion = "VZF";
                // Region 3 has a single override that depends on customer_AWD.
                if (MainActivity.customer_AWD.equals("2561")) {
                    strRegion = "MAiS_I";
                }
                break;
            case 4:
                strRegion = "TOE";
                break;
            case 5:
                strRegion = "APP";
                break;
            case 7:
                strRegion = "RVG";
                break;
            case 8:
                strRegion = "RVG";
                break;
            case 9:
                strRegion = "WF";
                break;
            case 10:
                strRegion = "ARS";
                break;
            case 11:
                strRegion = "WWM";
                break;
            case 12:
                strRegion = "AGZ";
                break;
            case 13:
                strRegion = "IC";
                break;
            case 14:
                strRegion = "CERT";
                break;
            case 15:
                strRegion = "TW";
                break;
            case 16:
                strRegion = "BEK";
                break;
            default:
                strRegion = "APP2";
                break;
        }
        return strRegion;
    }

    /**
     * Returns the client's non-blank, trimmed phone numbers in the order Phone1, Phone2, Phone3.
     * Returns null when no row matches IDCompany or all three are blank, so callers must handle
     * null.
     */
    public static String[] getMandantPhones(final Context context, int nContactMode, String numberidcompany) {
        String strCompany = "";
        String[] contactList = null;
        Cursor curMandant = MainActivity.db.query(
                "client",
                new String[]{"c_name_company", "c_Phone1", "c_Phone2",
                        "c_Phone3"}, "IDCompany=?",
                new String[]{numberidcompany}, null, null, null);

        // read name and phones
        if (curMandant.moveToFirst()) {
            strCompany = curMandant.getString(curMandant.getColumnIndex("c_name_company")).trim();
            String Phone1 = curMandant.getString(curMandant.getColumnIndex("c_Phone1")).trim();
            if (Phone1.length() != 0) {
                // The array grows by one slot per number, and the new number goes into the last
                // slot.
                contactList = CommonTools.incSimpleStringArray(contactList, 1);
                contactList[contactList.length - 1] = Phone1;
            }
            String Phone2 = curMandant.getString(curMandant.getColumnIndex("c_Phone2")).trim();
            if (Phone2.length() != 0) {
                contactList = CommonTools.incSimpleStringArray(contactList, 1);
                contactList[contactList.length - 1] = Phone2;
            }
            String Phone3 = curMandant.getString(curMandant.getColumnIndex("c_Phone3")).trim();
            if (Phone3.length() != 0) {
                contactList = CommonTools.incSimpleStringArray(contactList, 1);
                contactList[contactList.length - 1] = Phone3;
            }
        }
        curMandant.close();
        return contactList;
    }

    // Zeigt die Kontakte der Mandanten in einem Dialog mit Sidebar an
    public static void listContacts(final Context context, ArrayList<C_mandant_list_adapter> mandantList,
                             boolean isCreate, final Integer backgroundHeaderCompany) {
        AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(context,R.style.wws1_alert_dialog);

        // Configure alert view
        LayoutInflater factory = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View textEntryView = factory.inflate(
                R.layout.layout_alert_list,
                (ViewGroup) ((Activity) context).findViewById(R.id.wws1_layout_alert_list__listview));
        mAlertBuilder.setView(textEntryView);
        mAlertBuilder.setInverseBackgroundForced(true);

        // Header
        View title = new View(context);
        LayoutInflater inflater = MainActivity.alertInflater = ((Activity) context).getLayoutInflater();
        title = inflater.inflate(R.layout.layout_alert_list_header, null);
        TextView tv = (TextView) title.findViewById(R.id.wws1_layout_alert_list_header__text);
        SpannableString s;
        // For exactly one client the header names that client; otherwise a general header is used.
        if (mandantList.size() == 1) {
            s = new SpannableString(context.getString(R.string.wws1_main_alert_header_stem) + " " + mandantList.get(0).mandant_name);
        } else {
            s = new SpannableString(context.getString(R.string.wws1_main_alert_header));
        }
        s.setSpan(new UnderlineSpan(), 0, s.length(), 0);
        tv.setText(s);
        mAlertBuilder.setCustomTitle(title);

        // Kontaktliste erzeugen
        ArrayList<C_alert_list_data_adapter> arrayListCommon = new ArrayList<C_alert_list_data_adapter>();
        final ArrayList<C_alert_list_data_adapter> arrayList = getContacts(context, mandantList, isCreate);

        // Set and initialisise view
        ListView list = (ListView) textEntryView.findViewById(R.id.wws1_layout_alert_list__listview);
        C_alert_list_adapter msa = new C_alert_list_adapter((Activity) context, arrayList);
        // These are static fields, so every call overwrites the values from the previous dialog.
        C_alert_list_adapter.backgroundHeaderCompany = backgroundHeaderCompany;
        list.setAdapter(msa);
        msa.getFilter().filter(" ");

        mAlertBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog alert_dialog = mAlertBuilder.create();
        C_alert_list_adapter.dialog = alert_dialog;
        alert_dialog.show();

        // Style the cancel button
        Button b = (Button) alert_dialog.findViewById(android.R.id.button2);
        b.setBackgroundResource(R.drawable.wws1_user_button_reset_background);
        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.activity_user__buttonreset__textsize));
        ViewGroup.LayoutParams params = b.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        b.setLayoutParams(params);
        b.setText(context.getString(R.string.wws1_general_message_cancel));

        // Scrollbar und Initialisieerung (Object erzeugen, Liste uebergeben, Rahmen und Maße setzen)
        final C_Lib_SideBar scrollbar = (C_Lib_SideBar) textEntryView.findViewById(R.id.wws1_alert_list__sidebar);
        scrollbar.setListView(list);
        scrollbar.layout = (RelativeLayout) textEntryView.findViewById(R.id.wws1_layout_alert_list);
        scrollbar.initShowCharacter();

        // ListView klickbar machen (ohne Aktion)
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });

        // Scrollbar sichtbar machen
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            /**
             * Erste oder letzte sichtbare Anzeige Position merken
             */
            int oldFirstVisibleItem = 0;
            int oldLastVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int i = 0;
                if ((firstVisibleItem > oldFirstVisibleItem)) {
                    for (i = oldFirstVisibleItem; i < firstVisibleItem; i++) {
                    }
                }
                if ((firstVisibleItem < oldFirstVisibleItem)) {
                    for (i = firstVisibleItem; i < oldFirstVisibleItem; i++) {
                    }
                }

                // Index of the last visible row. For example, first 5 with 8 visible gives 12.
                int lastItemOfVisibles = firstVisibleItem + visibleItemCount - 1;
                if ((lastItemOfVisibles < oldLastVisibleItem)) {
                    for (i = oldLastVisibleItem + 1; i <= lastItemOfVisibles; i++) {
                    }
                }
                if ((lastItemOfVisibles > oldLastVisibleItem)) {
                    for (i = oldLastVisibleItem + 1; i <= lastItemOfVisibles; i++) {
                    }
                }

                // then merge the new values for next time
                oldFirstVisibleItem = firstVisibleItem;
                oldLastVisibleItem = lastItemOfVisibles;

                // Scrollbar nur sichtbar machen, wenn die gesamte Liste nicht auf einmal dargestellt werden kann
                C_alert_list_data_adapter a = null;
                // The sidebar is shown only when the first entry has type 2 and the rows do not
                // all fit on screen. For example, rows 0 to 7 visible out of 20 gives 8 < 20, so
                // it is shown.
                if (list != null && list.getAdapter() != null && list.getAdapter().getCount() != 0) {
                    a = ((C_alert_list_adapter) list.getAdapter()).listarray.get(0);
                }
                if (list != null && list.getAdapter() != null && list.getAdapter().getCount() != 0 &&
                        a != null && a.type == 2 && (list.getLastVisiblePosition() - list.getFirstVisiblePosition() + 1) < list.getAdapter().getCount()) {
                    scrollbar.setVisibility(View.VISIBLE);
                } else {
                    scrollbar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    static void dismissAlert(Dialog d) {
        d.dismiss();
    }

    /**
     * Builds the alert list for the given companies: contacts, actions and info entries per company
     * and, after the last company, the marketer entries. Afterwards the entries are counted and
     * their fold state is set.
     */
    static ArrayList<C_alert_list_data_adapter> getContacts(final Context context,
                                                            ArrayList<C_mandant_list_adapter> itemList,
                                                            boolean login_status) {
        // Counts processed companies. It reaches itemList.size() only in the last iteration, so
        // the marketer entries are appended once, after the last company's rows.
        Integer companyCount = 0;
        String alertContacts_comp = "";
        String alertAction_GeoIcon = "";

        ArrayList<C_alert_list_data_adapter> list = new ArrayList<>();

        // Stays empty unless a company is processed with loginSuccess at -1 or below. It is then
        // put in front of the marketer header text.
        String ALERT_Contacts = "";

        Cursor cursor_c_mandant;
        for (int masterTable_count = 0; masterTable_count < itemList.size(); masterTable_count++) {

            String idCompany = itemList.get(masterTable_count).IDMandant;
            Integer c_kind = itemList.get(masterTable_count).c_kind;

            // Alle Adressen eines Mandanten aus dem Mandantenlistenadapter auch einzeln mit den
            // Kontakten anzeigen
            if (itemList.size() > 1) {
                list = getContact_details_headerCompany(list, itemList.get(masterTable_count), c_kind);
            }

            cursor_c_mandant = db.query("client", null, "IDCompany=?", new String[]{idCompany}, null, null, null);
            // the action, geo and marketer entries below read the row whatever loginSuccess is
            cursor_c_mandant.moveToFirst();

            // Contact sections are built only when loginSuccess is above -1. The action entries
            // below instead require login_status or loginSuccess 1 to 4, and the info header
            // requires login_status or loginSuccess 2 to 4.
            if (loginSuccess > -1) {

                // Get mandator for company at client
                if (cursor_c_mandant.moveToFirst()) {


                    // Mandant
                    list = getContacts_details(context, 1, list, idCompany,
                            cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                            c_kind, context.getString(R.string.wws1_main_alert_header_mandant),
                            false, ((login_status) ? 0 : 1));


                    // Veterinär (1)
                    alertContacts_comp = cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("c_vetinary1")).trim();
                    // A stored value of "-1" means no veterinarian or advisor is assigned, so that
                    // section is skipped. The value is trimmed first, so padding around "-1" still
                    // counts as unassigned.
                    if (!alertContacts_comp.equals("-1")) {
                        list = getContacts_details(context, 2, list, alertContacts_comp,
                                cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                                c_kind, context.getString(R.string.wws1_main_alert_header_vetinary),
                                false, 0);
                    }

                    // Veterinär (2)
                    alertContacts_comp = cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("c_vetinary2")).trim();
                    if (!alertContacts_comp.equals("-1")) {
                        list = getContacts_details(context, 2, list, alertContacts_comp,
                                cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                                c_kind, context.getString(R.string.wws1_main_alert_header_vetinary),
                                true, 0);
                    }


                    // Berater (1)
                    alertContacts_comp = cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("c_advisor1")).trim();
                    if (!alertContacts_comp.equals("-1")) {
                        list = getContacts_details(context, 3, list, alertContacts_comp,
                                cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                                c_kind, context.getString(R.string.wws1_main_alert_header_counc),
                                false, 0);
                    }

                    // Berater (2)
                    alertContacts_comp = cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("c_advisor2")).trim();
                    if (!alertContacts_comp.equals("-1")) {
                        list = getContacts_details(context, 3, list, alertContacts_comp,
                                cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                                c_kind, context.getString(R.string.wws1_main_alert_header_counc),
                                true, 0);
                    }

                    // Mitteillung in der Adressverwaltung
                    list = getContacts_details(context, 7, list, idCompany,
                            cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                            c_kind, context.getString(R.string.wws1_main_alert_header_note),
                            true, 0);


                }
            } else {
                ALERT_Contacts = context.getString(R.string.wws1_main_alert_error_text) + "\n\n";
            }


            // Aktionen
            if (login_status || loginSuccess == 4 || loginSuccess == 3 || loginSuccess == 2 || loginSuccess == 1) {
                list.add(new C_alert_list_data_adapter(
                        UUID.randomUUID().toString(), "",
                        context.getString(R.string.wws1_main_alert_header_actions),
                        context.getString(R.string.wws1_main_alert_header_actions), 1, 4, false,
                        cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                        c_kind, cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDCompany")).trim()));
            }

            // Hauptmenü
            if (login_status) {

                list.add(new C_alert_list_data_adapter(
                        UUID.randomUUID().toString(), "GoMainMenu",
                        context.getString(R.string.wws1_main_alert_actions_go_main_menu),
                        context.getString(R.string.wws1_main_alert_actions_go_main_menu), 0, 4, false,
                        cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                        c_kind, cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDCompany")).trim()));
            }

            // Geo Kunde
            alertAction_GeoIcon = (
                    (!cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("c_geo_x")).trim().equals("") &&
                            !cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("c_geo_y")).trim().equals(""))) ?
                    context.getString(R.string.wws1_main_alert_actions_geo_customer_location_updt) :
                    context.getString(R.string.wws1_main_alert_actions_geo_customer_location_new);

            list.add(new C_alert_list_data_adapter(
                    UUID.randomUUID().toString(), "GeoLocation",
                    alertAction_GeoIcon, alertAction_GeoIcon, 0, 4, false,
                    cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                    c_kind, cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDCompany")).trim()));

            // Geo Route
            list.add(new C_alert_list_data_adapter(
                    UUID.randomUUID().toString(), "GeoCalcRouteToCustomer",
                    context.getString(R.string.wws1_main_alert_actions_geo_calc_route_to_customer),
                    context.getString(R.string.wws1_main_alert_actions_geo_calc_route_to_customer), 0, 4, false,
                    cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                    c_kind, cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDCompany")).trim()));



            // Prüfen, ob Berechtigung vorhanden ist für Info ----------------------------------------------
            if (getPermission(1, customer)) {
                // Info

                if (login_status || loginSuccess == 2 || loginSuccess == 3 || loginSuccess == 4) {
                    list.add(new C_alert_list_data_adapter(
                            UUID.randomUUID().toString(), "",
                            context.getString(R.string.wws1_main_alert_header_info),
                            context.getString(R.string.wws1_main_alert_header_info), 1, 5, false,
                            cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                            c_kind, cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDCompany")).trim()));
                }

                // QS
                if (loginSuccess == 2 || loginSuccess == 3 || loginSuccess == 4) {
                    list.add(new C_alert_list_data_adapter(
                            UUID.randomUUID().toString(), "",
                            "", "QS|30.04.2014 Muster, Hans\nangekündigtes Systemaudit\nZert. gültig von 30.04.2014 bis 30.04.2014\nAud. gültig von 30.04.2014 bis 30.04.2014\nnächster Audit 21.04.2016 Muster, Hans angekündigtes Systemaudit", 0, 5, false,
                            cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                            c_kind, cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDCompany")).trim()));
                }

                // GMP+
                if (loginSuccess == 2 || loginSuccess == 3 || loginSuccess == 4) {
                    list.add(new C_alert_list_data_adapter(
                            UUID.randomUUID().toString(), "",
                            "", "GMP+|20.04.2015 Beispiel, Peter\nRe-Zertifizierungsaudit\nZert. gültig von 19.05.2015 bis 18.05.2018\nAud. gültig von 20.05.2015 bis 19.05.2018\nnächster Audit 22.02.2016 Beispiel, Peter 1.Überwachungsaudit", 0, 5, false,
                            cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                            c_kind, cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDCompany")).trim()));
                }

            }


            // After the last company: marketer entries
            if (itemList.size() == ++companyCount) {

                // The marketer entries are added only when memory value 13 is non-empty. The extra
                // row from value 15 is added only when that value is non-blank after trimming.
                if (handleMemVar(context, 0, 1, 13, "", "").length() != 0) {

                    // The marketer header takes IDComp_tech and c_kind from the last company's
                    // cursor and leaves IDCompany empty.
                    list.add(new C_alert_list_data_adapter(
                            UUID.randomUUID().toString(), "",
                            ALERT_Contacts + context.getString(R.string.wws1_main_alert_header_marketer) + ": " + handleMemVar(context, 0, 1, 12, "", ""),
                            handleMemVar(context, 0, 1, 12, "", ""),
                            1, -1, false,
                            cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                            c_kind, ""));

                    list.add(new C_alert_list_data_adapter(
                            UUID.randomUUID().toString(), "",
                            handleMemVar(context, 0, 1, 13, "", ""),
                            handleMemVar(context, 0, 1, 13, "", ""),
                            0, 1, false,
                            cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                            c_kind, ""));

                    if (handleMemVar(context, 0, 1, 15, "", "").trim().length() != 0)
                    {
                        list.add(new C_alert_list_data_adapter(
                                UUID.randomUUID().toString(), "",
                                handleMemVar(context, 0, 1, 15, "", ""),
                                handleMemVar(context, 0, 1, 15, "", ""),
                                0, 3, false,
                                cursor_c_mandant.getString(cursor_c_mandant.getColumnIndex("IDComp_tech")).trim(),
                                c_kind, ""));
                    }


                }
            }

            cursor_c_mandant.close();
        }

        // An empty itemList gives an empty list, and the fold logic below is skipped.
        if (list.size() == 0) return list;


        Integer nmb_contacts = 0;

        for (int i = 0; i < list.size(); i++) {

            // Counts the entries used to choose the fold layout: rows of type 0 with kind 1, 2 or
            // 3, and headers of type 1 with kind 4, 5 or 7. Kinds 1 to 3 and 7 match the section
            // numbers passed to getContacts_details; 4 and 5 are the action and info entries built
            // above.
            if ((list.get(i).getType() == 0 && (list.get(i).getKind() == 1 || list.get(i).getKind() == 2 || list.get(i).getKind() == 3)) || (list.get(i).getType() == 1 && (list.get(i).getKind() == 4 || list.get(i).getKind() == 5 || list.get(i).getKind() == 7))) {
                nmb_contacts++;
            }
        }



        // With at most five counted entries, only the kind 4, 5 and 7 sections get fold 2 and
        // foldCompany 1. All other entries keep the fold values they were built with.
        if (nmb_contacts <= 5) {
            Integer counter = 0;
            // Walking backwards lets each header receive the number of rows that follow it before
            // the next header. Example: [H4, R4, R4, H5, R5] gives H5.count = 1 and H4.count = 2.
            // Only rows of kind 4, 5 or 7 are counted.
            for (int i = list.size() - 1; i >= 0; i--) {


                if (list.get(i).getType() == 0 && (list.get(i).getKind() == 4 || list.get(i).getKind() == 5 || list.get(i).getKind() == 7)) {
                    counter++;
                    list.get(i).setFold(2);
                    list.get(i).setFoldCompany(1);
                }

                if (list.get(i).getType() == 1 && (list.get(i).getKind() == 4 || list.get(i).getKind() == 5 || list.get(i).getKind() == 7)  ) {
                    list.get(i).setFold(2);
                    list.get(i).setFoldCompany(1);
                    list.get(i).count = counter;
                    counter = 0;
                }
            }


        } else {

            Integer counterFact = 0;
            Integer counterInfo = 0;

            // Same backward count, on two levels. A type 1 header receives the number of type 0
            // rows below it. A type 2 entry receives the number of type 1 headers below it, not
            // counting kinds -1, 4, 5 and 7. Type 2 entries are not built directly in this method.
            for (int i = list.size() - 1; i >= 0; i--) {

                if (list.get(i).getType() == 1) {
                    list.get(i).count = counterFact;
                    counterFact = 0;
                } else if (list.get(i).getType() == 0) {
                    counterFact++;

                }


                if (list.get(i).getType() == 2) {
                    list.get(i).count = counterInfo;
                    counterInfo = 0;
                } else if (list.get(i).getType() == 1 && list.get(i).getKind() != -1 && list.get(i).getKind() != 4 && list.get(i).getKind() != 5  && list.get(i).getKind() != 7 ) {
                    counterInfo++;

                }

                list.get(i).setFold(2);
                // With a single company, foldCompany keeps its value and only fold is changed.
                if (itemList.size() != 1) list.get(i).setFoldCompany(2);


            }


            // After the loop above, every entry has foldCompany 2. This gives only the first
            // marketer header (type 1, kind -1) foldCompany 1; the break leaves any later ones
            // unchanged.
            if (itemList.size() > 1) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getType() == 1 && list.get(i).getKind() == -1 && list.get(i).fold != 0 && list.get(i).foldCompany != 0) {
                        list.get(i).setFold(2);
                        list.get(i).setFoldCompany(1);
                        break;
                    }
                }
            }

        }

        return list;
    }

    public static void showNote(final Context context, final C_mandant_list_adapter mandantAdapter, final int position) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.wws1_alert_dialog);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View inflaterView = inflater.inflate(R.layout.layout_alert_text_info, null);

        builder.setView(inflaterView);
        builder.setInverseBackgroundForced(true);

        View tView = new View(context);
        // The context is cast to Activity here, so this method must be called with an Activity
        // context.
        alertInflater = ((Activity) context).getLayoutInflater();
        tView = alertInflater.inflate(R.layout.layout_alert_list_header, null);
        TextView textView = (TextView) tView.findViewById(R.id.wws1_layout_alert_list_header__text);

        SpannableString content = new SpannableString(context.getString(R.string.wws1_main_alert_header_note_stem) + " " + mandantAdapter.mandant_name);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        textView.setText(content);
        builder.setCustomTitle(tView);

        // These listeners stay empty. The real handlers are attached through getButton after
        // show(). A handler set through the builder would close the dialog on every click, while a
        // View.OnClickListener closes it only where dismiss() is called.
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.setNeutralButton("upload", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        final AlertDialog dialog = builder.create();
        // Replaced on each call, so it always refers to the most recently created note dialog.
        MainActivity.alertDlg = dialog;

        // The dialog buttons exist only after show(), so the button lookups and listener setup
        // below must follow it.
        dialog.show();

        // button2 is the negative button, relabelled "close", which also saves. button3 is the
        // neutral button, relabelled "upload".
        Button btnNegative = (Button) dialog.findViewById(android.R.id.button2);
        btnNegative.setBackgroundResource(R.drawable.wws1_user_button_reset_background);
        btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.activity_user__buttonreset__textsize));

        ViewGroup.LayoutParams params = btnNegative.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        btnNegative.setLayoutParams(params);
        btnNegative.setText(context.getString(R.string.wws1_general_message_close));

        Button btnUpdate = (Button) dialog.findViewById(android.R.id.button3);
        btnUpdate.setBackgroundResource(R.drawable.wws1_user_button_reset_background);
        btnUpdate.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.activity_user__buttonreset__textsize));

        ViewGroup.LayoutParams paramsUpdate = btnUpdate.getLayoutParams();
        paramsUpdate.height = ViewGroup.LayoutParams.MATCH_PARENT;
        btnUpdate.setLayoutParams(paramsUpdate);
        btnUpdate.setText(context.getString(R.string.wws1_general_message_upload));


        // Both buttons start disabled. In this method only the local-note branch at the end
        // enables the negative button; the upload button is never enabled here.
        btnNegative.setEnabled(false);
        btnUpdate.setEnabled(false);

        Button buttonSyn = dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL);

        buttonSyn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // When offline, the upload click does nothing.
                if (CommonTools.isOnline(context)) {


                    C_Lib_DialogText2Buttons a_sure = new C_Lib_DialogText2Buttons(context) {

                        @Override
                        protected void doButton2() {
                            // The text is read when the upload is confirmed, not when the button
                            // is clicked. Only the part after the first "Notiz:\n\n" marker is
                            // sent. Text without the marker, or with nothing after it, is sent as
                            // an empty note.
                            String notice = ((EditText) dialog.findViewById(R.id.wws1_layout_alert_list_row_info__text)).getText().toString();
                            String Notice_new = "";
                            // String.split drops trailing empty strings, so "...Notiz:\n\n" with
                            // nothing after it yields fewer than two parts. If the marker appears
                            // twice, only the text between the first and second marker is taken.
                            if (notice.equals("") || notice.endsWith("Notiz:\n\n") || notice.split("Notiz:\n\n").length < 2) {
                            } else {
                                if (notice.contains("Notiz:\n\n")) {
                                    Notice_new += notice.split("Notiz:\n\n")[1].trim();
                                }
                            }

                            MainActivity.getLogin(context, 39, "streamEvent_WRITE", null, mandantAdapter.IDMandant, Notice_new);
                        }
                    };
                    a_sure.run(
                            "Notiz an Server übertragen",
                            "Soll diese Notiz an den Server übertragen werden und die auf dem Server vorhandene Notiz mit dieser überschrieben werden?",
                            "Nein",
                            "Ja");

                }

                // The upload button keeps the dialog open
                boolean wantToCloseDialog = false;
                if (wantToCloseDialog)
                    dialog.dismiss();
            }


        });


        Button buttonSave = dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        buttonSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field holds "<note_DT>\n<note_who>\nNotiz:\n\n<text>", as built at the end
                // of this method. Example: "Wann: t\nA\nNotiz:\n\n Hallo " stores note_text
                // "Hallo".
                String notice = ((EditText) dialog.findViewById(R.id.wws1_layout_alert_list_row_info__text)).getText().toString();
                String Notice_new = "";
                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put("ID_comp", mandantAdapter.IDMandant);

                if (!notice.equals("") && notice.contains("Notiz:\n\n")) {
                    if (notice.endsWith("Notiz:\n\n") || notice.split("Notiz:\n\n").length < 2) {
                    } else {
                        Notice_new = notice.split("Notiz:\n\n")[1].trim();
                    }
                    cv.put("note_DT", "Wann: " + new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()));
                    cv.put("note_text", Notice_new);
                    cv.put("note_who", MainActivity.handleMemVar(context, 0, 1, 4, null, ""));

                } else if (!notice.contains("Notiz:\n\n")) {
                    cv.put("note_DT", "Wann: " + new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()));
                    cv.put("note_text", notice);
                    cv.put("note_who", MainActivity.handleMemVar(context, 0, 1, 4, null, ""));
                }


                Cursor c = db.query("note",
                        new String[]{"note_text"},
                        "id_comp=?",
                        new String[]{mandantAdapter.IDMandant},
                        null, null, null);

                // updt_note is called with 2 when a row for this company exists and with 1
                // otherwise. No row is inserted for an empty field, but an existing row is
                // overwritten even when the field is empty.
                if (c.moveToFirst()) {
                    cDB_WWS1.updt_note(context, 2, MainActivity.db, cv);
                } else {
                    if (!notice.isEmpty()) {

                        cDB_WWS1.updt_note(context, 1, MainActivity.db, cv);
                    }
                }
                c.close();


                boolean wantToCloseDialog = true;
                if (wantToCloseDialog)
                    dialog.dismiss();
            }

        });


        // A status value of "0" forces memory value 33 to "1". That always selects the locally
        // stored note below, even when the device is online.
        if (MainActivity.getStatusValue(context, 11).equals("0")) {
            MainActivity.handleMemVar(context, 1, 1, 33, "1", "1");
        }
        // The note is requested from the server only when value 33 is not "1" and the device is
        // online. "1" is passed as the default for this read.
        if (!MainActivity.handleMemVar(context, 0, 1, 33, null, "1").equals("1") && CommonTools.isOnline(context)) {
            MainActivity.getLogin(context, 38, "streamEvent_NOTIZ", null, mandantAdapter.IDMandant);
        } else {

            // Show the locally stored note
            Cursor c_note = db.query("note",
                    new String[]{"note_DT", "note_text", "note_who"},
                    "id_comp=?",
                    new String[]{mandantAdapter.IDMandant},
                    null, null, null);

            // With no stored note the field stays empty. The close button is enabled either way.
            if (c_note.moveToFirst()) {

                EditText edittext = ((EditText) dialog.findViewById(R.id.wws1_layout_alert_list_row_info__text));
                edittext.setText(

                        c_note.getString(c_note.getColumnIndex("note_DT")).trim() + "\n" +
                                c_note.getString(c_note.getColumnIndex("note_who")).trim() + "\n" +
                                "Notiz:" + "\n\n" +
                                c_note.getString(c_note.getColumnIndex("note_text")).trim()
                );

                // Puts the cursor after the note text so typing continues at the end.
                edittext.setSelection(edittext.getText().length());
            }
            c_note.close();
            Button btnSaveNew = dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE);
            btnSaveNew.setEnabled(true);
        }
    }

    /**
     * Emulation Back-Button des Symbols.
     *
     * @param view (RelativeLayout)findViewById(R.id.wws1_main)
     */
    public void doInitiateFinish(View view) {
        doBackPressed();
    }

    /**
     * Setzt das Ergebnis der Standortermittlung auf die Ausgangswerte zurück
     */
    public static void initLocationResult() {
        // Reset before every location search (see getGeoLocation).
        locationAccuracy = 10000f;

        locationLon = Double.valueOf("0");
        locationLat = Double.valueOf("0");
        locationGPS = false;
    }

    /**
     * Stellt den Progressbalkendialog dar und startet die Standortermittlung.
     * Meldet sich auf den Eventempfang "br_geo_valid_pos" an.
     */
    public static void getGeoLocation(Intent intentDetailView) {

        // The result is reset and the receiver registered before the search starts, so a
        // "br_geo_valid_pos" broadcast from the search can be received.
        initLocationResult();

        // Note that the passed intent is itself modified.
        intentDetailView.putExtra("GeoLocation", 0);

        // Needs listView with a C_MandantListAdapter. The selection is taken from the intent's
        // "IDComp_tech".
        setListPos(intentDetailView.getStringExtra("IDComp_tech"));

        registerGeoValidPos();

        View view = new View(currentActivity);

        progressTask = new C_Lib_DialogTextProgressTask();

        progressDialog = new C_Lib_DialogTextProgress(currentActivity, progressTask, currentActivity.getString(R.string.wws1_layout_c_dialog_text_progress__header_text));
        progressDialog.run(MainActivity.searchLocationMaxTime, currentActivity.getString(R.string.wws1_general_message_cancel), "bc_get_location_read_receiver");
        progressTask.color = "red";			// Fortschrittsbalken-Farbe

        // Without fine location permission on API 23+, only the permission request is made here,
        // and no C_Location is created.
        if( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (CommonTools.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, currentActivity) == false) ) {
            // Standortberechtigung anfordern
            CommonTools.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, Permissions.ACCESS_FINE_LOCATION_1, currentActivity);
        } else {
            location = new C_Location(MainActivity.currentActivity, false, "br_geo_valid_pos", null, null);
        }

        // Meldung
        progressDialog.setText(currentActivity.getString(R.string.wws1_main_location_on_check_dialog__first_status));
    }

    /**
     * Fragt, sofern in der Konfiguration vorgesehen, nach dem Einschalten des GPS.
     *
     * @return boolean Wenn true, dann wird auf Meldungsantwort gewartet. Bei false, kann direkt das Geolocation durchgeführt werden
     */
    public static boolean askGPSOn() {

        // Without configuration value 25 equal to "1", no GPS question is asked and the caller can
        // continue immediately.
        if( handleMemVar(currentActivity, 0, 1, 25, null,"1").equals("1") ) {
        } else {
            return false;
        }

        // Prüfen, ob GPS aktiviert ist
        LocationManager locationManager = (LocationManager) currentActivity.getSystemService( Context.LOCATION_SERVICE );

        // Wenn GPS nicht eingeschaltet, dann nachfragen, ob es eingeschaltet werden soll
        if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {

            C_Dialog2Buttons4GeoLocation alertDialog;
            View view = new View(currentActivity);

            alertDialog = new C_Dialog2Buttons4GeoLocation(currentActivity, view);

            alertDialog.run(
                    currentActivity.getString(R.string.wws1_main_gps_header),									// Mitteilung Überschrift
                    currentActivity.getString(R.string.wws1_main_gps_question_turn_on),						// Mitteilungstext
                    currentActivity.getString(R.string.wws1_main_gps_button_goon_without),					// Button 1 (ohne GPS)
                    currentActivity.getString(R.string.wws1_main_gps_button_turn_on));						// Button 2 (GPS einschalten)

            // Es muß auf eine Antwort gewartet werden
            return true;
        } else {
            return false;
        }
    }

    void waitGeneralEnd() { endlessProgress.setVisibility(false); }

    public static class C_Dialog2Buttons4GeoLocation extends DisplayTools.C_Lib_Dialog2Buttons4GeoLocation {

        // Konstruktor, Klasse aufsetzen
        public C_Dialog2Buttons4GeoLocation(Activity activity, View view) {
            super(activity);
        }

        @Override
        protected void doButton1() {

            // Button 1 continues without GPS and starts the location search with the current
            // activity's intent.
            // Uses the static currentActivity, which must be set before the button is pressed.
            MainActivity.getGeoLocation(MainActivity.currentActivity.getIntent());

        }
    }

    /**
     * Stellt die Kontaktdaten eines Kunden (bzw. bei Art 7 dessen Notiz) als Listeneinträge zusammen
     * und hängt sie mit einer Überschrift an die übergebene Liste an.
     *
     * @param context Kontext
     * @param kind Art der Überschrift (7 = Notiz)
     * @param list Liste, an die angehängt wird
     * @param idCompany Kunden-ID
     * @param idCompTech technische Kunden-ID
     * @param listPos Listenposition
     * @param header Überschrift
     * @param selected Auswahlzustand der Überschrift
     * @param withGeoLocation 1 = Eintrag zum Setzen des Kundenstandorts hinzufügen
     * @return die ergänzte Liste
     */
    static ArrayList<C_alert_list_data_adapter> getContacts_details(Context context, int kind,
            ArrayList<C_alert_list_data_adapter> list, String idCompany, String idCompTech, int listPos,
            String header, boolean selected, int withGeoLocation) {

        ArrayList<C_alert_list_data_adapter> contacts = new ArrayList<>();
        ArrayList<C_alert_list_data_adapter> propContacts = new ArrayList<>();
        String companyName = "";

        // Kind 7 always adds one entry, with empty text when there is no note. So the header is
        // always appended for notes.
        if (kind == 7) {
            // Notiz
            Cursor cursor = db.query("note", new String[]{"note_DT", "note_text", "note_who"}, "id_comp=?",
                    new String[]{idCompany}, null, null, null);
            // Only the first note row is used.
            if (cursor.moveToFirst()) {
                contacts.add(new C_alert_list_data_adapter(UUID.randomUUID().toString(), "Note", "Note",
                        cursor.getString(cursor.getColumnIndex("note_DT")).trim() + "\n"
                        + cursor.getString(cursor.getColumnIndex("note_who")).trim() + "\nNotiz:\n\n"
                        + cursor.getString(cursor.getColumnIndex("note_text")).trim(), 0, listPos, false, idCompTech, 7, idCompany));
            } else {
                contacts.add(new C_alert_list_data_adapter(UUID.randomUUID().toString(), "Note", "Note", "", 0, listPos, false,
                        idCompTech, 7, idCompany));
            }
            cursor.close();
        } else {
            // Kundendaten
            Cursor cursor = db.query("client", null, "IDCompany=?", new String[]{idCompany}, null, null, null);
            // If no client row exists, the company name stays empty, but contact persons are still
            // read below.
            if (cursor.moveToFirst()) {
                if (withGeoLocation == 1) {
                    // The text offers "update" only if both stored coordinates are non-empty,
                    // otherwise "new". The entry gets kind 4.
                    String geoText = !cursor.getString(cursor.getColumnIndex("c_geo_x")).trim().equals("")
                            && !cursor.getString(cursor.getColumnIndex("c_geo_y")).trim().equals("")
                            ? context.getString(R.string.wws1_main_alert_actions_geo_customer_location_updt)
                            : context.getString(R.string.wws1_main_alert_actions_geo_customer_location_new);
                    contacts.add(new C_alert_list_data_adapter(UUID.randomUUID().toString(), "GeoLocation", geoText, geoText, 0, 4,
                            false, idCompTech, listPos, idCompany));
                }
                String nameCompany = cursor.getString(cursor.getColumnIndex("c_name_company")).trim();
                // Gives "Company, First" when a first name is present, otherwise just the company
                // name.
                companyName = (cursor.getString(cursor.getColumnIndex("c_name_first")).trim().length() != 0 ? nameCompany + ", " : nameCompany)
                        + cursor.getString(cursor.getColumnIndex("c_name_first")).trim();

                // Telefonnummern (Mobilnummern: Art 2, sonst 1)
                String[] mandantPhones = getMandantPhones(context, 0, idCompany);
                if (mandantPhones != null) {
                    for (int a = 0; a < mandantPhones.length; a++) {
                        int phoneKind = VarTools.isMobilPhoneNumber(mandantPhones[a], 49) ? 2 : 1;
                        contacts.add(new C_alert_list_data_adapter(UUID.randomUUID().toString(), "",
                                SPACE_TEXT_ALERT + mandantPhones[a], SPACE_TEXT_ALERT + mandantPhones[a], 0, phoneKind, false, idCompTech, listPos, idCompany));
                    }
                }

                // E-Mail (Art 3)
                String mail = cursor.getString(cursor.getColumnIndex("c_mail")).trim();
                if (mail.trim().length() != 0) {
                    contacts.add(new C_alert_list_data_adapter(UUID.randomUUID().toString(), "", SPACE_TEXT_ALERT + mail,
                            SPACE_TEXT_ALERT + mail, 0, 3, false, idCompTech, listPos, idCompany));
                }
            } else {
                companyName = "";
            }

            // Ansprechpartner: Name|Funktion|Telefon|Telefon|Telefon|E-Mail
            Cursor cursorProp = db.query("client_prop", null, "IDCompany=? and cp_category=0", new String[]{idCompany}, null, null,
                    "cp_order");
            if (cursorProp.getCount() != 0) {
                cursorProp.moveToFirst();
                while (!cursorProp.isAfterLast()) {
                    // The limit -1 keeps trailing empty fields. "Name|Func||||" therefore still
                    // gives 6 parts and passes the length check.
                    String[] parts = cursorProp.getString(cursorProp.getColumnIndex("cp_value")).trim().split("\\|", -1);
                    // A record with fewer than 6 fields ends the loop. Contact persons after it
                    // are not read at all.
                    if (parts.length <= 5) {
                        break;
                    }
                    String label;
                    if (parts[0].trim().length() != 0) {
                        label = parts[0].trim();
                    } else {
                        label = "";
                    }
                    if (parts[1].trim().length() != 0) {
                        if (parts[0].trim().length() != 0) {
                            label = label + ", ";
                        }
                        label = label + parts[1].trim();
                    }
                    if (label.length() != 0) {
                        label = label + ":\n";
                    }
                    String indent;
                    // Indent only when a label exists, so numbers line up under "Name, Function:".
                    if (label.length() > 0) {
                        indent = SPACE_TEXT_ALERT;
                    } else {
                        indent = "";
                    }
                    // Fields 2 to 4 are phone numbers (kind 1, or kind 2 if mobile with country
                    // code 49), and field 5 is the e-mail address (kind 3). Empty fields are
                    // skipped.
                    for (int a = 2; a <= 5; a++) {
                        int entryKind;
                        if (a == 5) {
                            entryKind = 3;
                        } else {
                            entryKind = 1;
                        }
                        parts[a] = parts[a].trim();
                        if (parts[a].length() != 0) {
                            if (entryKind == 1 && VarTools.isMobilPhoneNumber(parts[a].trim(), 49)) {
                                entryKind = 2;
                            }
                            C_alert_list_data_adapter entry;
                            // Name and function are placed only in front of field 2. If field 2 is
                            // empty, the label does not appear.
                            if (a == 2) {
                                // erster Eintrag mit Name/Funktion
                                entry = new C_alert_list_data_adapter(UUID.randomUUID().toString(),
                                        "", label + indent + parts[a], label + indent + parts[a], 0, entryKind, false, idCompTech, listPos, idCompany);
                            } else {
                                entry = new C_alert_list_data_adapter(UUID.randomUUID().toString(),
                                        "", indent + parts[a], indent + parts[a], 0, entryKind, false, idCompTech, listPos, idCompany);
                            }
                            propContacts.add(entry);
                        }
                    }
                    cursorProp.moveToNext();
                }
            }
            cursorProp.close();
            cursor.close();
        }

        // The header (type 1) is appended only when at least one entry exists. Kinds -1, 1 and 4
        // show the bare header, all others "header: companyName".
        if (contacts.size() != 0 || propContacts.size() != 0) {
            C_alert_list_data_adapter headerEntry;
            if (kind != -1 && kind != 1 && kind != 4) {
                headerEntry = new C_alert_list_data_adapter(UUID.randomUUID().toString(), "",
                        header + ": " + companyName, header + ": " + companyName, 1, kind, selected, idCompTech, listPos, idCompany);
            } else {
                headerEntry = new C_alert_list_data_adapter(UUID.randomUUID().toString(), "", header, header, 1,
                        kind, selected, idCompTech, listPos, idCompany);
            }
            // Entries are appended in place to the passed list: header, then client data, then
            // contact persons. The same list object is returned.
            list.add(headerEntry);
            if (contacts.size() != 0) {
                for (int a = 0; a < contacts.size(); a++) {
                    list.add(contacts.get(a));
                }
            }
            if (propContacts.size() != 0) {
                for (int a = 0; a < propContacts.size(); a++) {
                    list.add(propContacts.get(a));
                }
            }
        }
        return list;
    }

    /**
     * Hängt die Überschrift mit dem Kundennamen an die Liste an
     */
    static ArrayList<C_alert_list_data_adapter> getContact_details_headerCompany(ArrayList<C_alert_list_data_adapter> list,
            C_mandant_list_adapter mandant, int listPos) {
        // The company header uses type 2 and is always marked selected.
        list.add(new C_alert_list_data_adapter(UUID.randomUUID().toString(), "", mandant.mandant_name,
                mandant.mandant_name, 2, 0, true, mandant.IDComp_tech, listPos,
                mandant.IDMandant));
        return list;
    }

    /**
     * Sucht den ersten Eintrag mit passendem Typ und Art
     *
     * @return Position oder -1
     */
    static int searchContactTypeKind(ArrayList<C_alert_list_data_adapter> list, int type, int kind) {
        // Returns the first match only. An empty list or no match gives -1.
        if (list.size() != 0) {
            for (int a = 0; a < list.size(); a++) {
                if (list.get(a).type.intValue() == type && list.get(a).kind.intValue() == kind) {
                    return a;
                }
            }
        }
        return -1;
    }

    /**
     * Fordert die CRM-Daten an.
     *
     * @param idCom Identifikation für CRM-Datensatz
     * @param id_com_tech technische Identifikation
     * @param HeaderText1 Anzeige im Titel
     * @param HeaderText2 Anzeige im Titel, 2. Zeile
     * @param location Standortdaten
     */
    public void showCom( String idCom, String id_com_tech, String HeaderText1, String HeaderText2, String location ) {

        getLogin( context, 26, "streamEvent_HTML_"
                , null, listMandantID, idCom, new String[]{ location, listMandantID, idCom, id_com_tech, HeaderText1 } );
    }

    /**
     * Eingabeformular.
     *
     * @param idCom Identifikation für CRM-Datensatz
     * @param id_com_tech technische Identifikation
     * @param HeaderText1 Anzeige im Titel
     * @param HeaderText2 Anzeige im Titel, 2. Zeile
     * @param location Inhalt des Formulars
     * @param CheckTyp Art der Prüfung
     */
    void showComProceed( String idCom, String id_com_tech, String HeaderText1, String HeaderText2, String location, String CheckTyp) {

        Intent intentDetailView = new Intent(this, WebActivity.class);

        intentDetailView.putExtra("url", "file:///android_asset/WWS1_checklist/crm.html");
        intentDetailView.putExtra("body", location);

        intentDetailView.putExtra("HeaderText", HeaderText1);
        intentDetailView.putExtra("HeaderTextSub", HeaderText2);

        intentDetailView.putExtra("ID_com", idCom);
        intentDetailView.putExtra("ID_com_tech", id_com_tech);
        intentDetailView.putExtra("com_CheckTyp", CheckTyp);

        startActivity(intentDetailView);

    }

    /**
     * Meldung, dass noch kein Standort vorliegt
     */
    public static void displayNoLocationMessage() {

        // The message is shown only when askLocationProviderOn returns true.
        boolean bF = DisplayTools.askLocationProviderOn(currentActivity);

        if ( bF ){
            CommonTools.getMessageBox(
                    currentActivity,
                    currentActivity.getString(R.string.lib_general_message_title_message),
                    MainActivity.currentActivity.getString(R.string.wws1_map_no_location_yet) );
        }
    }

    // Empfangen des LocalBroadcast
    public static void registerGeoValidPos() {
        // LocalBroadcastManager.getInstance works on the application context. Registering via
        // currentActivity and unregistering via this therefore reach the same manager.
        LocalBroadcastManager.getInstance(MainActivity.currentActivity).registerReceiver(MainActivity.geoValidPosReceiver,
                new IntentFilter("br_geo_valid_pos"));
    }

    public void unregisterGeoValidPos() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(geoValidPosReceiver);
    }

    /**
     * Liefert einen Wert aus der gespeicherten Statusvorgabe
     *
     * @param context Kontext
     * @param nType 1-7: Zeichen an dieser Stelle, 100, 101, 10, 11: weitere Felder
     * @return String Wert, leer wenn nicht gesetzt
     */
    static public String getStatusValue(Context context, int nType) {

        String sString = "";
        String sMandantStatusDefaultTupel = handleMemVar(context, 0, 1, 21, null, "");
        String sMandantStatusDefaultList [];

        // split without a limit drops trailing empty fields. "ABCDEFG||" yields one field, so
        // types 100, 101, 10 and 11 return "".
        sMandantStatusDefaultList = sMandantStatusDefaultTupel.split("\\|");

        if( (nType >= 1)&&(nType <= 7) ) {

            if( sMandantStatusDefaultList.length != 0 ) {
                // Positions 1 to 7 map to characters 0 to 6 of the first field, e.g. nType 3 on
                // "ABCDEFG" gives "C".
                sString = VarTools.getSingeCharFromString(sMandantStatusDefaultList[0], nType - 1);
            }

        } else if(nType == 100) {

            if( sMandantStatusDefaultList.length > 1 ) {
                sString = sMandantStatusDefaultList[1];
            }

        } else if(nType == 101) {

            if( sMandantStatusDefaultList.length > 2 ) {
                sString = sMandantStatusDefaultList[2];
            }

        } else if(nType == 10) {

            if( sMandantStatusDefaultList.length > 3 ) {
                sString = sMandantStatusDefaultList[3];
            }

        } else if(nType == 11) {

            if( sMandantStatusDefaultList.length > 4 ) {
                sString = sMandantStatusDefaultList[4];
            }

        }

        // Every returned value is trimmed. Unknown types return "".
        return sString.trim();
    }

    public static void setListPos(String IDCom_tech) {

        C_MandantListAdapter customListAdapter = (C_MandantListAdapter) listView.getAdapter();

        if( customListAdapter.aList.size() != 0 ) {

            // The loop does not stop at a match, so the last matching entry wins. Without a match,
            // the previous selection stays unchanged.
            for(int a = 0; a < customListAdapter.aList.size(); a++) {

                if( customListAdapter.aList.get(a).IDComp_tech.equals(IDCom_tech)) {
                    listMandantPos = a;
                    listMandantName = customListAdapter.aList.get(a).mandant_name;
                    listMandantNr = customListAdapter.aList.get(a).mandant_nr;
                    listMandantID = customListAdapter.aList.get(a).IDMandant;
                }
            }
        }
    }

    /**
     * Prozessierung des Back-Buttons: beim zweiten Druck innerhalb von 3,5 Sekunden wird beendet
     *
     */
    private void doBackPressed() {
        // A second press within 3500 ms finishes. The first press only shows the hint and arms the
        // flag.
        if (doubleBackToExitPressedOnce) {
            doFinish((RelativeLayout)findViewById(R.id.wws1_main));
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.wws1_main_return_confirm, Toast.LENGTH_LONG).show();
        // The Handler binds to the calling thread's Looper. It resets the flag after 3.5 seconds
        // so a later single press does not exit.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 3500);
    }

    /**
     * Ermittelt Anzahl der Kunden mit Kategoriezuordnungen
     *
     * @return nErg[] [0] Alle | [1] GPS_OK | [2] 0 | [3] 1 | [4] 2
     */
    public static int[] getClientCount() {

        int[] nErg = new int[5];

        // Without an adapter or with an empty list, all five counters are 0.
        if( dataAdapter == null ) return nErg;
        if( dataAdapter.getCount() == 0 ) return nErg;

        for (int i = 0; i < dataAdapter.getCount(); i++) {

            nErg[0]++;

            // Verborgene Abteilungen ohne Beschreibung werden nicht weiter gezählt
            if( (dataAdapter.getItem(i).subbranch.trim().length() == 0)
                    && (dataAdapter.getItem(i).c_sort_hidden_subbranch == 1) ) {
                continue;
            }

            // Bei doppelter Null wird nicht mitgezählt
            if( (dataAdapter.getItem(i).c_geo_x == 0)
                    && (dataAdapter.getItem(i).c_geo_y == 0) ) {	;
            } else {
                nErg[1] ++;
            }

            // Kinds other than 0, 1 and 2 count only in [0] and [1].
            if( (dataAdapter.getItem(i).c_kind == 0) ) {
                nErg[2] ++;
            } else if( (dataAdapter.getItem(i).c_kind == 1) ) {
                nErg[3] ++;
            } else if( (dataAdapter.getItem(i).c_kind == 2) ) {
                nErg[4] ++;
            }
        }

        return nErg;
    }

    /**
     * Startet die Navigation in Google Maps vom aktuellen Standort zum ausgewählten Kunden.
     * Ziel sind dessen Koordinaten (c_geo_x und c_geo_y), sonst die über die Adresse ermittelte Position.
     *
     * @param view Kontext für Meldungen
     */
    public static void doGoogleMapNavigate(final Context view) {

        Double lat = null, lon = null;

        Intent intentDetailView = new Intent( mainActivityInstance, HTMLActivity.class);
        intentDetailView.putExtra("customer", customer );
        intentDetailView.putExtra("color", color );
        intentDetailView.putExtra("title", mainActivityInstance.getString(R.string.wws1_main_navigation_title));

        final Geocoder coder = new Geocoder(mainActivityInstance, Locale.getDefault());

        List<Address> addresses;

        Double lat1 = actualLat;
        Double lon1 = actualLon;
        // listMandantPos must already point into dataAdapter, as set by setListPos. c_geo_x is
        // read as latitude and c_geo_y as longitude.
        Integer nLat = dataAdapter.getItem(listMandantPos).c_geo_x;
        Integer nLon = dataAdapter.getItem(listMandantPos).c_geo_y;

        // Both values must be non-zero to be used. If either is 0, the destination is taken from
        // the address instead.
        if( (nLat != 0) && (nLon != 0) ) {

            // Stored coordinates are whole numbers in millionths of a degree, e.g. 48137154 /
            // 1000000 = 48.137154.
            lat = (double)nLat / 1000000;
            lon = (double)nLon / 1000000;

        } else {

            // Ziel über die Adresse ermitteln
            if( (dataAdapter.getItem(listMandantPos).c_country.trim().length() != 0)
                    && (dataAdapter.getItem(listMandantPos).c_postal_code.trim().length() != 0) ) {

                try {
                    // The geocoder query is "country postal_code address", asking for at most one
                    // result. It only runs when both country and postal code are filled.
                    addresses = coder.getFromLocationName(dataAdapter.getItem(listMandantPos).c_country.trim() + " "
                            + dataAdapter.getItem(listMandantPos).c_postal_code.trim() + " "
                            + dataAdapter.getItem(listMandantPos).c_adress.trim(),
                            1);
                    // With no result, lat and lon stay null, and the "no destination" message is
                    // shown further down.
                    if ((addresses == null) || (addresses.size() <= 0)) {


                    } else {
                        Address aEnd = addresses.get(0);
                        lat = aEnd.getLatitude();
                        lon = aEnd.getLongitude();

                    }

                } catch (IOException ex) {
                    // A geocoder failure also leaves the destination null. It is only logged here.
                    ex.printStackTrace();
                }
            }
        }

        // The start point comes from actualLat/actualLon and is checked first. Without it, the "no
        // start" message appears even when a destination exists.
        if( (lat1 != null) && (lon1 != null) ){

            if( (lat != null) && (lon != null) ) {

                // baue Url der Navigation
                String begin = lat1 + ", " + lon1;
                String end = lat + ", " + lon;

                String geoURI = String.format(Locale.ENGLISH,
                    "http://maps.google.com/maps?saddr="
                            + begin
                            + "&daddr="
                            + end);

                Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(geoURI));

                // The intent is bound to the Google Maps app. If that app is not installed,
                // startActivity throws ActivityNotFoundException, which is caught below.
                navigation.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

                try {
                    mainActivityInstance.startActivity(navigation);
                } catch (ActivityNotFoundException ex_act) {

                    // Google Maps nicht verfügbar
                    new C_Lib_DialogText1Button(MainActivity.currentActivity).run(MainActivity.currentActivity.getString(R.string.lib_general_message_title_error),
                            MainActivity.currentActivity.getString(R.string.lib_general_no_google_maps),
                            MainActivity.currentActivity.getString(R.string.lib_general_message_ok));
                }

            } else {		// kein Ziel

                CommonTools.getMessageBox(
                        view, view.getString(R.string.lib_general_message_title_message), view.getString(R.string.wws1_main_navigation_error_no_end));

                return;
            }
        } else {		// kein Startpunkt

            CommonTools.getMessageBox(
                    view, view.getString(R.string.lib_general_message_title_message), view.getString(R.string.wws1_main_navigation_error_no_begin));

            return;
        }
    }

    public static void setEndlessProgressInvisible() {

        // Runs on the UI thread because it changes a view.
        mainActivityInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Erst beim zweiten Aufruf wird die Animation ausgeblendet

                if( firstLoginAndListReady < 2) {
                    firstLoginAndListReady++;
                }

                if( firstLoginAndListReady >= 2) {
                    endlessProgress.setVisibility(false);
                }
            }
        });
    }

    void setEndlessProgress2Main(){

        View viewMainActivity;

        viewMainActivity = findViewById(R.id.wws1_main);

        endlessProgress = new C_EndlessProgress(currentActivity, (RelativeLayout)viewMainActivity, endlessProgress);
        endlessProgress.run();
    }

    /**
     * Endlos-Progressbalken im Listenbereich.
     */
    void setEndlessProgress2MainList(){

        View viewMainActivity;

        viewMainActivity = findViewById(R.id.wws1_main__list__endlessprogress);

        endlessProgress = new C_EndlessProgress(currentActivity, (RelativeLayout)viewMainActivity, endlessProgress);
        endlessProgress.run();
    }

    public static void streamGeneralData(){

        // Nicht bei loginSuccess 3 oder 4
        if( (loginSuccess != 3) && (loginSuccess != 4) ) {
            getLogin( mainContext, 11, "streamEvent_TGList", null );
            getLogin( mainContext, 16, "streamEvent_PREIS", null);
        }

        getLogin( mainContext, 18, "streamEvent_STATUS"
                , null, customer_AWD);

        getLogin( mainContext, 25, "streamEvent_VERZC", null);
    }

    public static String getServerExe(){
        String sServerCode;

        // Only modeExe 1 selects the second server program. Every other value, including the
        // default 0, selects the first.
        if( modeExe != 1 ) {
            sServerCode = "WWSApp.exe";
        } else {
            sServerCode = "WWSApp2.exe";
        }
        return sServerCode;
    }

    public void call_mail(C_mandant_list_adapter item, int pos)
    {
        ArrayList<C_mandant_list_adapter> alAdapter;
        listMandantPos  = pos;							// Listenposition im mandant_list Adapter
        listMandantName = item.mandant_name;			// mandant des mandant_list Adapters
        listMandantID   = item.IDMandant;				// IDMandant des mandant_list Adapters
        listMandantNr   = item.mandant_nr;				// mandant_nr des mandant_list Adapters

        String[] sa = getMandantPhones(MainActivity.this, 0, item.IDMandant);
        // Reset first so an item without phone numbers does not keep the previous item's number.
        listMandantPhone=null;                   // Erste Telefonnummer des Adapter mandant_list
        if (sa != null && sa.length != 0) {
            listMandantPhone = sa[0];
        }
        // Unlike call_Phone, this path also moves the list position to the item's IDComp_tech.
        setListPos(item.IDComp_tech);
        alAdapter = new ArrayList<>();
        alAdapter.add(item);
        listContacts(MainActivity.this, alAdapter, false, null);
    }

    public void call_Phone(C_mandant_list_adapter item, int pos)
    {
        ArrayList<C_mandant_list_adapter> alAdapter;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !CommonTools.hasPermission(Manifest.permission.CALL_PHONE,activity) )
        {
            // Adapter und Position für die Wiederaufnahme nach der Berechtigungsabfrage merken
            CommonTools.requestPermission(Manifest.permission.CALL_PHONE,Permissions.CALL_PHONE,activity);
            // The contact list is not opened in this branch. The item and position kept here are
            // all that remains for resuming once the permission result arrives.
            aBuf_adapter= item;
            MainActivity.pos = pos;
        }
        else
        {
            listMandantPos  = pos;							// Listenposition im mandant_list Adapter
            listMandantName = item.mandant_name;			// mandant des mandant_list Adapters
            listMandantID   = item.IDMandant;				// IDMandant des mandant_list Adapters
            listMandantNr   = item.mandant_nr;				// mandant_nr des mandant_list Adapters

            String[] sa = getMandantPhones(MainActivity.this, 0, item.IDMandant);
            listMandantPhone=null;                   // Erste Telefonnummer des Adapter mandant_list
            if (sa != null && sa.length != 0) {
                listMandantPhone = sa[0];
            }
            alAdapter = new ArrayList<>();
            alAdapter.add(item);
            listContacts(MainActivity.this, alAdapter, false, null);
        }
    }

    // Lösche veraltete Aufträge (nicht bei demo12)
    void deleteOldCommissions (final int days2store) {
        // setDemoMode(2) is the only mode that sets demo12 to 1, so in that mode no commission is
        // ever removed here.
        if (demo12==1) return;
        // The scan runs on its own thread. It only touches the static db, cDB_WWS1 and
        // mainContext, not views.
        Thread thread = new Thread(new Runnable() { public void run() {
                Cursor cursor = db.query("commission", new String[]{
                                "ID_com_tech","ID_comp", "ID_com", "com_CheckTyp", "com_DT", "com_DT_Lastupdt"},
                        null, null, null, null, null);
                if (cursor.getCount()==0) {cursor.close(); return;}
                Calendar currDate = Calendar.getInstance();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Calendar commDate = Calendar.getInstance();
                    // com_DT is stored as dd.mm.yyyy. split() takes a regex, so the dot must be
                    // escaped. A null result means the field could not be read as a date, and
                    // com_DT_Lastupdt is used instead.
                    commDate = VarTools.StrAToCalendar(cursor.getString(cursor.getColumnIndex("com_DT")),"\\.");		// DB: dd.mm.yyyy
                    if (commDate==null) {
                        commDate = Calendar.getInstance();
                        // com_DT_Lastupdt is split on "_" as yyyy_mm_dd; the month is zero-based
                        // in Calendar, hence the -1.
                        String[] strA = cursor.getString(cursor.getColumnIndex("com_DT_Lastupdt")).split("_");		// StrA: yyyy_mm_dd
                        if (strA.length!=0) commDate.set(Integer.parseInt(strA[0]),Integer.parseInt(strA[1]) - 1,Integer.parseInt(strA[2]));
                    }
                    if (commDate!=null) {
                        commDate.add(Calendar.DAY_OF_MONTH, days2store);
                        // Calendar.compareTo returns -1 when the shifted commission date is
                        // earlier than now. The row is handed to updt_commission with mode 3 only
                        // once its date plus days2store has passed.
                        if ( commDate.compareTo(currDate) == -1 ) {
                            ContentValues values = new ContentValues();
                            values.put("ID_com", cursor.getString(cursor.getColumnIndex("ID_com")));
                            values.put("ID_comp", cursor.getString(cursor.getColumnIndex("ID_comp")));
                            values.put("com_CheckTyp", cursor.getString(cursor.getColumnIndex("com_CheckTyp")));
                            values.put("file_PDF", createReportPDFFilename( cursor.getString(cursor.getColumnIndex("ID_com")),
                                                                            cursor.getString(cursor.getColumnIndex("com_CheckTyp")) ));
                            cDB_WWS1.updt_commission(mainContext,3,db,values);
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            } } );
        thread.start();
    }

    private static void showWorkButtonActive(boolean activ) {
        // INVISIBLE keeps the buttons' layout space. Clickability is switched together with
        // visibility so hidden buttons cannot be tapped.
        int visible = activ?View.VISIBLE:View.INVISIBLE;
        image_user.setClickable(activ);
        image_user.setVisibility(visible);
        image_map.setClickable(activ);
        image_map.setVisibility(visible);
        image_DB.setClickable(activ);
        image_DB.setVisibility(visible);
    }

    // Hinweistext für die Bearbeitung der Mandantenliste
    public String getText4Wait_MANDL(int no) {
        switch (no) {
            case 1: return getString(R.string.wws1_main_mandantlist_load);
            case 2: return getString(R.string.wws1_main_mandantlist_save);
            case 3: return getString(R.string.wws1_main_contacts_download);
            case 4: return getString(R.string.wws1_main_contacts_save);
            case 5: return getString(R.string.wws1_main_mandantlist_build);
            case 6: return getString(R.string.wws1_main_mandantlist_sort);
        };
        // Numbers outside 1 to 6 give an empty hint text.
        return "";
    }

    /**
     * Example: ID_com "17" and com_CheckTyp "3" give "17_3.pdf".
     */
    public static String createReportPDFFilename (String ID_com, String com_CheckTyp) {
        return ID_com + "_" + com_CheckTyp + ".pdf";
    }

    // Ändere die Demomodi
    void setDemoMode(int newMode) {
        switch (newMode) {
            // Any mode other than 1 or 2 clears all twelve flags.
            default:
                demo1=0;    demo2=0;    demo3=0;    demo4=0;    demo5=0;    demo6=0;
                demo7=0;    demo8=0;    demo9=0;    demo10=0;   demo11=0;   demo12=0;
                break;
            case 1: // Demo-Modus:
                demo1=0;    demo2=1;    demo3=0;    demo4=0;
                demo5=1;    demo6=0;    demo7=1;    demo8=1;
                demo9=0;    demo10=1;   demo11=0;   demo12=0;
                break;
            case 2: // Demo Testbetrieb
                demo1=0;    demo2=1;    demo3=0;    demo4=0;
                demo5=0;    demo6=0;    demo7=1;    demo8=0;
                demo9=0;    demo10=1;   demo11=1;   demo12=1;
        };
    }

    public void doNotifications(View view) {
        Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
        startActivity (intent);
    }

    @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:                                   		// x1 = Startpunkt
                    x1 = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    x2 = ev.getX();							// x2 = Endpunkt
                    float deltaX = x2 - x1;

                    // Only horizontal movement between down and up counts. Below 220 pixels, or
                    // when swiping left to right, nothing happens.
                    if (Math.abs(deltaX) > MIN_DISTANCE) {			// erst ab 220 Pixel eine Aktion ausführen
                        // rechts nach links wischen
                        if (deltaX < 0) { doTrauf(); }
                    }
                    break;
            }
            // super is always called, so child views still receive every touch event.
            return super.dispatchTouchEvent(ev);
        }

    public void doTrauf() {
        // TrAufActivity opens only for loginSuccess 3 or 4. Any other state ignores the swipe.
        if (loginSuccess == 3 || loginSuccess == 4) {
            Intent intent = new Intent(MainActivity.this, TrAufActivity.class);
            startActivity(intent);
            return;
        }
    }

    // Ermittle die IDCompany des ersten passenden Kunden aus der Datenbank
    public static String getReferenz () {
        String referenz = null;
        String sLastReq = "";
        sLastReq =
                "c_occurs_as <> 'MAS' and (c_custom_no like 'NP%' or c_custom_no like 'NA%' or c_custom_no like 'A%' or c_custom_no like 'P%' or " +
                        "c_custom_no like '%A%' or c_custom_no like '%P%')";
        Cursor cursor = db.query("client", null,sLastReq, null, null, null, null);
        // Only the first matching row is used. The result is null when no client matches.
        if (cursor.moveToFirst()) referenz = cursor.getString(cursor.getColumnIndex("IDCompany"));
        return referenz;
    }

    public void uploadBatch() {
        // The previous progress instance is passed in when a new one is created.
        endlessProgress = new C_EndlessProgress(MainActivity.this, mainLayout, endlessProgress);
        endlessProgress.run();
        endlessProgress.setSubtext("Geänderte ältere Berichte werden automatisch zum Server übertragen,\nbitte warten...");
        endlessProgress.setVisibility(true);

        Calendar day = Calendar.getInstance();
        // The cutoff is yesterday, and the comparison is strict, so changed reports from yesterday
        // and today are not picked up.
        day.add(Calendar.DAY_OF_YEAR, -1);
        String dStr = VarTools.DateToStr(day, "", true);

        // substr rebuilds dd.MM.yyyy as yyyyMMdd: year from chars 7-10, month from 4-5, day from
        // 1-2. Plain string comparison then orders the rows by date. It only works if dStr uses
        // the same separator-less yyyyMMdd layout.
        Cursor c = db.rawQuery(	// dd.MM.yyyy --> yyyyMMdd
                "select com_HTML, ID_com from commission where trim(com_DT_file) = 'changed' " +
                "and substr(com_DT,7,4)||substr(com_DT,4,2)||substr(com_DT,1,2) < ?",
                new String[] {dStr});

        // cntUpload holds the total number of rows found, set before any upload starts.
        cntUpload = c.getCount();
        // The single shared webView takes one report at a time: the first now, each next one once
        // the page answered the one before (uploadResponse).
        uploadQueue.clear();
        while (c.moveToNext()) {
            uploadQueue.add(c.getString(c.getColumnIndex("ID_com")));
        };
        if (!uploadQueue.isEmpty()) uploadCheck(uploadQueue.remove(0));
    }

    public void uploadCheck(String ID_cf) {
        String com_HTML;
        Cursor c = db.rawQuery("select com_HTML, ID_com_tech, ID_comp, com_CheckTyp from commission where ID_com = ?", new String[] {ID_cf});
        if (c.moveToFirst()) {
            ID_com = ID_cf;
            // trim() is called on every column read here, so com_HTML, ID_com_tech, ID_comp and
            // com_CheckTyp must not be null.
            com_HTML = c.getString(c.getColumnIndex("com_HTML")).trim();
            ID_com_tech = c.getString(c.getColumnIndex("ID_com_tech")).trim();
            String com_IDComp = c.getString(c.getColumnIndex("ID_comp")).trim();
            com_CheckTyp = c.getString(c.getColumnIndex("com_CheckTyp")).trim();
            // photos and signatures are looked up under the order's customer
            listMandantID = com_IDComp;

            // The base URL points into the asset folder, so relative links in the checklist HTML
            // resolve against WWS1_checklist.
            webView.loadDataWithBaseURL("file:///android_asset/WWS1_checklist/crm.html",
                    webView.checkHeader + com_HTML + webView.simpleFooter, "text/html", "utf-8", null);

            // actualizeHTML() is only called from the page-finished callback, so it runs against
            // the report HTML just loaded.
            webView.setWebViewClient(webView.new C_WebViewClient() {
                @Override
                protected void doSomethingAfterPageFinish() {
                    MainActivity.this.webView.loadUrl("javascript: actualizeHTML();");
                };
            });

            ContentValues values = new ContentValues();
            values.clear();
            values.put("ID_com_tech", ID_com_tech);
            values.put("ID_comp", com_IDComp);
            values.put("ID_com", ID_cf);
            values.put("com_CheckTyp", com_CheckTyp);
            // Setting com_DT_file to "uploaded" takes the row out of the 'changed' filter used by
            // uploadBatch.
            values.put("com_DT_file", "uploaded");
            cDB_WWS1.updt_commission(context,2,db,values);
        }
    }

    // Setzt das Unterschrift-Bild anhand Dateinamensliste
    void signToHTML(String ID_com_tech, String ID_com, String ID_comp) {
        // entnimmt die IDs des Sign-Elementes
        Cursor c = db.rawQuery(" select element.ID_el, criterion.ID_crit, criterion.crit_kind, criterion.crit_eval from element "+
                " inner join criterion on element.ID_crit_tech=criterion.ID_crit_tech and element.ID_com_tech=criterion.ID_com_tech " +
                " where element.ID_com_tech=? and element.el_kind=9 ", new String[] {ID_com_tech});
        // Only the first sign element of the commission is handled.
        if( c.moveToFirst()) {

            String url, sizeHeight, sizeWidth;
            String sHeight32bit = String.valueOf((new Integer(
                    getResources().getInteger(R.integer.activity_sign__sign_height_int))).toString());
            String sWidth32bit = String.valueOf((new Integer(
                    getResources().getInteger(R.integer.activity_sign__sign_width_int))).toString());

            File f = new File(PATH_MANDANT + listMandantID + PATH_SUB_COMMISSIONS + ID_com + "_" + ID_comp +
                    PATH_SUB_SIGNS);
            File[] fa = FileTools.getFilesOfAType(1, f);
            if (f.exists() && fa != null) {
                for (int i=0;i< fa.length;i++ ) {
                    // A signature file matches when its name starts with
                    // ID_crit_crit_kind_crit_eval_. The first match in the listing wins, and the
                    // method returns after it.
                    if (fa[i].getName().startsWith(c.getString(c.getColumnIndex("ID_crit")) + "_" +
                            c.getString(c.getColumnIndex("crit_kind")) + "_" +
                            c.getString(c.getColumnIndex("crit_eval")) + "_")) {
                        url = "file://" + fa[i].getAbsolutePath();
                        sizeHeight = "a[0].style.height='" + sHeight32bit + "'; ";
                        sizeWidth = "a[0].style.width='" + sWidth32bit + "'; ";
                        // The target image element is named Sign_<ID_crit>_16_0. If no such
                        // element exists, the script does nothing.
                        webView.loadUrl("javascript:(function(){var a=document.getElementsByName('Sign_" +
                                c.getString(c.getColumnIndex("ID_crit")) +
                                "_16_0'); if ((a)&&(a.length!=0)){ a[0].src='" +
                                url + "'; " + sizeHeight + sizeWidth + "} })()");
                        c.close();
                        return;
                    }
                }
            }
            // Keine Unterschrift-Datei gefunden: Platzhalterbild anzeigen
            url = "file:///android_asset/WWS1_checklist/images/Sign.png";
            // The placeholder uses auto size, unlike a found signature, which gets the sizes from
            // the integer resources.
            sizeHeight = "a[0].style.height='auto'; ";
            sizeWidth = "a[0].style.width='auto'; ";

            String javascript = "javascript:(function(){var a=document.getElementsByName('Sign_" +
                    c.getString(c.getColumnIndex("ID_crit")) +
                    "_16_0'); if ((a)&&(a.length!=0)){ a[0].src='" +
                    url + "'; " + sizeHeight + sizeWidth + "} })()";

            webView.loadUrl(javascript);
        }
        c.close();
    }

    public void setFileList(String ID_com, String ID_comp) {
        File f = new File(PATH_MANDANT + listMandantID + PATH_SUB_COMMISSIONS + ID_com + "_" + ID_comp +
                PATH_SUB_PHOTOS);
        File[] fa = FileTools.getFilesOfAType(1, f);
        if (fa != null) {
            for (int i=0;i< fa.length;i++ ) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // nur die Bildgröße ermitteln
                BitmapFactory.Options optionsSize = new BitmapFactory.Options();
                // First pass decodes only the bounds. outWidth and outHeight are used below as the
                // crop size for the rotated copy.
                optionsSize.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fa[i].getPath(), optionsSize);

                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap originalBitmap1 = BitmapFactory.decodeFile(fa[i].getPath(), options);
                String infoExif = "";
                try {
                    ExifInterface exifInterface = new ExifInterface(fa[i].getPath());
                    infoExif = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                } catch (IOException e) {
                }
                int degrees = 0;
                // A missing orientation tag counts as 1, which means no rotation. Flip
                // orientations also fall through to 0 degrees.
                int type = infoExif != null ? Integer.parseInt(infoExif) : 1;

                degrees = type == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : 0;
                degrees = type == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : degrees;
                degrees = type == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : degrees;

                Matrix matrix = new Matrix();
                matrix.setRotate(degrees, originalBitmap1.getWidth() / 2f, originalBitmap1.getHeight() / 2f);

                Bitmap originalBitmap2 = Bitmap.createBitmap(originalBitmap1, 0, 0, optionsSize.outWidth,
                        optionsSize.outHeight, matrix, true);

                int width = originalBitmap2.getWidth() ;
                int height = originalBitmap2.getHeight() ;
                double scaledWidth = 0, scaledHeight = 0;

                double nWidthMax = 600;
                double nHeightMax = 600;

                // The smaller of the two factors is taken so the result fits 600x600 and keeps its
                // aspect ratio. Example: 1200x800 gives 0.5 and 0.75, so 0.5 is used and the
                // result is 600x400.
                double maxScaleX = nWidthMax / width;
                double maxScaleY = nHeightMax / height;
                if (maxScaleX > maxScaleY) {
                    scaledWidth = width * maxScaleY;
                    scaledHeight = height * maxScaleY;
                } else {
                    scaledWidth = width * maxScaleX;
                    scaledHeight = height * maxScaleX;
                }

                Bitmap resizedBitmap = originalBitmap2;
                // Images within 600x600 in both directions are not enlarged.
                if (nWidthMax < width || nHeightMax < height)
                    resizedBitmap = Bitmap.createScaledBitmap(originalBitmap2, (int) scaledWidth, (int) scaledHeight, false);
                // JPEG quality steps down with the raw in-memory byte count of the bitmap: above
                // 10,000,000 bytes it is 50, above 5,000,000 it is 70, above 1,000,000 it is 80,
                // and otherwise 100.
                if (resizedBitmap.getByteCount() > 10000000) {
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                } else if (resizedBitmap.getByteCount() > 5000000) {
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                } else if (resizedBitmap.getByteCount() > 1000000) {
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                } else {
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                }
                byte[] imageAsBytes = baos.toByteArray();
                // imageData is overwritten for every file, so it holds the current file's image
                // when do_upload_append is called.
                imageData = Base64.encodeToString(imageAsBytes, Base64.DEFAULT);
                // File names must contain at least one "_": the first part is taken as ressid and
                // the second as criteria_kind.
                String  ressid = fa[i].getName().split("_")[0];
                String  criteria_kind = fa[i].getName().split("_")[1];

                // The id has the form foto_<listMandantID>_<ID_com>_<ressid>_<kind>_<i>. The loop
                // index keeps ids distinct within one call.
                String makepictureJS = "javascript: (function() { do_upload_append('foto_" + listMandantID + "_" + ID_com + "_" + ressid +  "_" + criteria_kind +  "_" + i   + "'); }) ()";
                webView.loadUrl(makepictureJS);
            }
        }
    }

    /**
     * uploadAllowed is unboxed in the if below, so it must not be null.
     */
    public void setFileListSign(String ID_com, Boolean uploadAllowed, String ID_comp) {
        File f = new File(PATH_MANDANT + listMandantID + PATH_SUB_COMMISSIONS + ID_com + "_" + ID_comp +
                PATH_SUB_SIGNS);
        File[] fa = FileTools.getFilesOfAType(1, f);
        // Nothing is sent when the signs folder is absent or cannot be listed.
        if (!f.exists() || fa == null) return;
        for (int i=0;i< fa.length;i++ ) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // nur die Bildgröße ermitteln
            BitmapFactory.Options optionsSize = new BitmapFactory.Options();
            optionsSize.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fa[i].getPath(), optionsSize);

            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap originalBitmap1 = BitmapFactory.decodeFile(fa[i].getPath(), options);
            String infoExif = "";
            try {
                ExifInterface exifInterface = new ExifInterface(fa[i].getPath());
                infoExif = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            } catch (IOException e) { }
            int degrees = 0;
            int type = infoExif != null ? Integer.parseInt(infoExif) : 1;

            degrees = type == ExifInterface.ORIENTATION_ROTATE_90  ? 90 : 0;
            degrees = type == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : degrees;
            degrees = type == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : degrees;

            Matrix matrix = new Matrix();
            matrix.setRotate(degrees,originalBitmap1.getWidth()/2f,originalBitmap1.getHeight()/2f);

            Bitmap originalBitmap2 = Bitmap.createBitmap(originalBitmap1, 0, 0, optionsSize.outWidth, optionsSize.outHeight, matrix, true);

            int width = originalBitmap2.getWidth() ;
            int height = originalBitmap2.getHeight() ;
            double scaledWidth = 0, scaledHeight = 0;

            double nWidthMax  = 600;
            double nHeightMax = 600;

            double maxScaleX = nWidthMax  / width;
            double maxScaleY = nHeightMax / height;
            if (maxScaleX > maxScaleY) {
                scaledWidth = width * maxScaleY;
                scaledHeight = height * maxScaleY;
            } else {
                scaledWidth = width * maxScaleX;
                scaledHeight = height * maxScaleX;
            }

            Bitmap resizedBitmap = originalBitmap2;
            if (nWidthMax < width || nHeightMax < height)
                resizedBitmap = Bitmap.createScaledBitmap( originalBitmap2, (int) scaledWidth, (int) scaledHeight, false);

            // Signatures are always compressed at quality 100, with no size-based steps.
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            byte[] imageAsBytes = baos.toByteArray();
            imageData = Base64.encodeToString(imageAsBytes, Base64.DEFAULT);
            String  ressid = fa[i].getName().split("_")[0];
            String  criteria_kind = fa[i].getName().split("_")[1];
            String jsCall = "javascript: (function() { do_upload_append('sign_"+ listMandantID + "_" + ID_com + "_" +ressid+  "_" + criteria_kind +  "_" + i   + "'); }) ()";
            webView.loadUrl( jsCall );
            if (uploadAllowed)  {
                // do_upload_agreed is called only when uploadAllowed is true. Its id has the same
                // layout as the sign_ id, with the prefix signagreed_.
                jsCall = "javascript: (function() { do_upload_agreed('signagreed_"+ listMandantID + "_" + ID_com + "_" + ressid+  "_" + criteria_kind +  "_" + i   + "'); }) ()";
                webView.loadUrl( jsCall );
            }
        }
    }

    public static boolean getPermission(int fSource, int fRequestCode) {
        // Only source 1 with request codes 10, 12 or 13 returns true. Every other combination
        // returns false.
        if (fSource==1 )
            switch(fRequestCode) {
            case 10 : return true;
            case 12 : return true;
            case 13 : return true;
            default : return false;
            }
        return false;
    }

    /**
     * Turns the system connectivity broadcast into the app-local bc_NetworkStatusChanged broadcast.
     */
    class C_NetworkStatusChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent intent2 = new Intent("bc_NetworkStatusChanged");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
        }
    }

	public class C_SALMO_receiver extends C_stream_receiver {

		@Override
		protected void doSomeThing(String contents, Integer cnt, String[] aBuf) {

			if (cnt>0) {
				if (contents.length()>0) {
					// Rows are split on CR LF. At least two lines are required before the value is
					// stored and bc_SalmoReady is sent.
					String[] aBuf_inner = contents.split(Character.toString((char)13) + Character.toString((char)10));
					if (aBuf_inner.length>=2) {
						ContentValues cupds_client_prop = new ContentValues();
						cupds_client_prop.clear();
						cupds_client_prop.put("IDComp_tech", "");
						cupds_client_prop.put("IDCompany", listMandantID4Salmo);
						cupds_client_prop.put("cp_category", 1);
						// "S" is stored as subcategory 0 and every other type as 1.
						cupds_client_prop.put("cp_subcategory1", aBuf[0].equals("S")?0:1);
						cupds_client_prop.put("cp_subcategory2", 0);
						cupds_client_prop.put("cp_value", contents);
						cupds_client_prop.put("cp_order",0);
						
						cDB_WWS1.updt_client_prop(MainActivity.this.context, 2, db, cupds_client_prop);

                        Intent i = new Intent("bc_SalmoReady");
                        LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(i);
					}
				}
			}

			// customer is unboxed here, so it must be set before a SALMO result arrives. Customer
			// 1 reacts to "S" results, all others to "R".
			if (customer==1) {
				if (aBuf[0].equals("S")) {
					if (loginSuccess>0) {
						// The menu opens if any of status values 1 to 4 is "1" or demo mode is on.
						// Otherwise call_Phone runs only if isPhone, isMail or c_kind_sub is
						// nonzero.
						if (((  getStatusValue(MainActivity.this.context, 1)).equals("1") ||
								( getStatusValue(MainActivity.this.context, 2)).equals("1") ||
								( getStatusValue(MainActivity.this.context, 3)).equals("1") ||
								( getStatusValue(MainActivity.this.context, 4)).equals("1")) || demo9==1
								)
						{
							activityMenu(listSalmo);
						} else {
							if (!(listSalmo.isPhone==0 &&
									listSalmo.isMail==0 &&
									listSalmo.c_kind_sub==0)
									) {
								call_Phone(listSalmo, listMandantPos);
							}
						}
					}
				}
			} else {
				if (aBuf[0].equals("R")) {
					if (loginSuccess>0) {
						if (((  getStatusValue(MainActivity.this.context, 1)).equals("1") ||
								( getStatusValue(MainActivity.this.context, 2)).equals("1") ||
								( getStatusValue(MainActivity.this.context, 3)).equals("1") ||
								( getStatusValue(MainActivity.this.context, 4)).equals("1")) || demo9==1
								)
						{
							activityMenu(listSalmo);
						} else {
							if (!(listSalmo.isPhone==0 &&
									listSalmo.isMail==0 &&
									listSalmo.c_kind_sub==0)
									) {
								call_Phone(listSalmo, listMandantPos);
							}
						}
					}
				}
			}
                
		}
	}

    public class C_stream_receiver_NOTIZ_single_ready extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Received Intent
            Bundle bundle = intent.getExtras();

            for (int i=0;i<MainActivity.alertAdapterList.size();i++) {
                C_alert_list_data_adapter item = MainActivity.alertAdapterList.get(i) ;
                if (item.IDCompany_of_mandant.equals(bundle.getString("0")) && item.function.equals("Note")) {
                    // Bundle value "1" is split on '|' as text|second|third. For example,
                    // "abc|x|y" shows "Wann: x", "Von: y" and the note text "abc". Missing fields
                    // become empty strings instead of throwing.
                    String n1_DT = bundle.getString("1").split("\\|").length>=2? bundle.getString("1").split("\\|")[1].trim():"";
                    String n1_who = bundle.getString("1").split("\\|").length>=3? bundle.getString("1").split("\\|")[2].trim():"";
                    String n1_text = bundle.getString("1").split("\\|").length>=1? bundle.getString("1").split("\\|")[0].trim():"";


                    item.name = "Wann: "+n1_DT+"\nVon: "+n1_who+"\nNotiz:\n\n"+n1_text;
                }
            }
        }
    }    //NOTIZ_single_ready

    public class C_stream_receiver_NOTIZ_ready extends BroadcastReceiver {

        @Override
        public void onReceive(Context contxt, Intent intent1) {
            // Received Intent
            Bundle bundle = intent1.getExtras();
            ContentValues cupds_note = new ContentValues();
            cupds_note.clear();

            // Bundle value "0" must be non-empty and numeric, otherwise the broadcast is ignored.
            if (!bundle.getString("0").isEmpty() && VarTools.isNumericString(bundle.getString("0"))) {
                cupds_note.clear();
                String n1_DT  = (bundle.getString("1").split("\\|").length>=2? bundle.getString("1").split("\\|")[1].trim():"");//Wann
                String n1_who = (bundle.getString("1").split("\\|").length>=3? bundle.getString("1").split("\\|")[2].trim():"");//Von
                String n1_text= (bundle.getString("1").split("\\|").length>=1? bundle.getString("1").split("\\|")[0].trim():"");
                cupds_note.put("ID_comp", bundle.getString("0"));
                cupds_note.put("note_DT",   n1_DT);//Wann
                cupds_note.put("note_text", n1_text);
                cupds_note.put("note_who",  n1_who);//Von


                // When the notes differ, the cursor stays open after onReceive returns, because
                // doButton1 of the dialog still reads note_DT, note_who and note_text from it; a
                // dialog button closes it. Only the first matching row is used.
                Cursor cNote = db.query("note", new String[]{"note_text","note_DT","note_who"}, "id_comp=?", new String[]{bundle.getString("0")},null,null,null);
                if (cNote.moveToFirst()) {//Notiz neu ?
                    // The local note counts as unchanged only when both the text and note_who
                    // match. The note_who column holds the third field of the server string.
                    // note_DT is not compared.
                    if (!(cNote.getString(cNote.getColumnIndex("note_text")).trim().equals(n1_text) && cNote.getString(cNote.getColumnIndex("note_who")).trim().equals(n1_who))) {

                        // Button 1 ("Nein") only shows the note already on the device. Button 2
                        // ("Ja") overwrites it with cupds_note using mode 2, because a row already
                        // exists.
                        new C_Lib_DialogText2Buttons(alertDlg.getContext()) {
                            @Override
                            protected void doButton1() {
                                EditText et_note = alertDlg.findViewById(R.id.wws1_layout_alert_list_row_info__text);
                                et_note.setText(cNote.getString(cNote.getColumnIndex("note_DT")).trim()+"\n"+
                                        cNote.getString(cNote.getColumnIndex("note_who")).trim()+"\n"+
                                        "Notiz:\n\n"+cNote.getString(cNote.getColumnIndex("note_text")).trim());
                                cNote.close();
                                et_note.setSelection(et_note.getText().length());
                                // In every branch the negative and neutral buttons are enabled
                                // only once the note text has been filled in.
                                alertDlg.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
                                alertDlg.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
                            }

                            @Override
                            protected void doButton2() {
                                // ist perfekt vorbereitet siehe cupds_note vorn
                                cNote.close();
                                cDB_WWS1.updt_note(MainActivity.this.activity, 2, db, cupds_note);
                                EditText et_note = alertDlg.findViewById(R.id.wws1_layout_alert_list_row_info__text);
                                et_note.setText("Wann: "+(bundle.getString("1").split("\\|").length>=2? bundle.getString("1").split("\\|")[1].trim():"")+"\n"+
                                        "Von: " + (bundle.getString("1").split("\\|").length>=3?bundle.getString("1").split("\\|")[2].trim():"")+"\n"+
                                        "Notiz:\n\n" + (bundle.getString("1").split("\\|").length>=1?bundle.getString("1").split("\\|")[0].trim():""));
                                et_note.setSelection(et_note.getText().length());
                                alertDlg.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
                                alertDlg.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
                            }
                        }.run("Notiz auf dem Gerät überschreiben",
                                "Die Notiz auf dem Server unterscheidet sich von der auf Ihrem Gerät. Die Notiz auf dem Server ist von\n\n"+
                                n1_DT+", " + n1_who+
                                ".\n\nDie Notiz auf Ihrem Gerät ist von\n\n"+
                                cNote.getString(cNote.getColumnIndex("note_who")).trim().replace("Von:","") + ", " +
                                cNote.getString(cNote.getColumnIndex("note_DT")).trim().replace("Wann:","") + ".\n\n" +
                                "Möchten Sie die Notiz auf Ihrem Gerät mit der auf dem Server wirklich überschreiben? "+
                                        "Wenn Sie 'Ja' wählen, wird die Notiz auf Ihrem Gerät durch die auf dem Server ersetzt, wählen Sie 'Nein', wird die auf Ihrem Gerät vorhandene Notiz angezeigt und nichts auf Ihrem Gerät geändert.",
                                "Nein","Ja");

                    } else {
                        cNote.close();
                        // Notiz is bereits auf dem Server vorhanden und auch auf dem Geraet in gleicher Form
                        EditText et_note = alertDlg.findViewById(R.id.wws1_layout_alert_list_row_info__text);
                        et_note.setText("Wann: "+n1_DT+"\n"+
                                "Von: "+ n1_who+"\n"+
                                "Notiz:\n\n"+n1_text);
                        et_note.setSelection(et_note.getText().length());
                        alertDlg.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
                        alertDlg.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
                    }
                } else {// Notiz auf Server neu
                    cNote.close();
                    // Mode 1 is used here because no row exists yet for this ID_comp.
                    cDB_WWS1.updt_note(activity, 1, db, cupds_note);
                    EditText et_note = alertDlg.findViewById(R.id.wws1_layout_alert_list_row_info__text);
                    et_note.setText("Wann: "+n1_DT+"\n"+
                            "Von: "+ n1_who+"\n"+
                            "Notiz:\n\n"+n1_text);
                    et_note.setSelection(et_note.getText().length());
                    alertDlg.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
                    alertDlg.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
                }

            }

        }
    }

	public class JSInterface {
		protected boolean doInvisible=false;

		int cnt=0;

		Context context;

		JSInterface(Context contextHW) {
			this.context = contextHW;
		}

		/***
		 * Überträgt die Elementwerte des Auftrags an die HTML-Seite und stößt danach den Upload an
		 */
		@JavascriptInterface
		public void actualizeHTML() {
			// JavascriptInterface methods are not called on the UI thread, so all WebView and
			// cursor work is posted to it.
			webView.post(new Runnable() {
				@Override
				public void run() {
					int doSign=1;
					Cursor cCritCount = db.query("element", null, "ID_com_tech=?", new String[]{ID_com_tech}, null, null, null);

					if (cCritCount.getCount()!=0) {
						cCritCount.moveToFirst();

						while (cCritCount.isAfterLast()==false) {
							String systmCrit = cCritCount.getString(cCritCount.getColumnIndex("ID_crit_tech"));

							Cursor cCriterion = db.query("criterion", null,
									"ID_com_tech=? and ID_crit_tech=?",
									new String[]{ID_com_tech, systmCrit}, null, null, null);

							if (cCriterion.getCount()!=0) {
								cCriterion.moveToFirst();

								int       idriCrtrGrp = cCritCount.getInt(cCritCount.getColumnIndex("el_kind"));
								String    svy_crit = cCriterion.getString(cCriterion.getColumnIndex("crit_kind"));

								String    idri_kind;
								idri_kind = cCritCount.getString(cCritCount.getColumnIndex("el_kind"));

								String    idri_Val = cCritCount.getString(cCritCount.getColumnIndex("el_val"));

								String ID_crit_calc = cCriterion.getString(cCriterion.getColumnIndex("ID_crit_HTML"));

								String[] arr = ID_crit_calc.split("_");

								String ID_crit_Edit;

								String critValues;

								// Photo elements (el_kind 8) send a "FotoCount_<second part of
								// ID_crit_HTML>_<crit_kind>_<crit_eval>" id and the photo count as
								// the value. An ID_crit_HTML without '_' falls back to the plain
								// element id.
								if (idriCrtrGrp==8 && arr.length>=2) {
									ID_crit_Edit = "FotoCount"+
												   "_"+arr[1]+
												   "_"+cCriterion.getString(cCriterion.getColumnIndex("crit_kind")) +
												   "_"+cCriterion.getString(cCriterion.getColumnIndex("crit_eval"));
									critValues = getPicCount(ID_com
													   ,   cCriterion.getString(cCriterion.getColumnIndex("ID_crit"))
													   ,   cCriterion.getString(cCriterion.getColumnIndex("crit_kind"))
													   ,   cCriterion.getString(cCriterion.getColumnIndex("crit_eval"))
													   ,   com_CheckTyp
												   ).toString();
								} else {
									ID_crit_Edit = cCritCount.getString(cCritCount.getColumnIndex("ID_el"));
									// Zeilenumbrüche für den JavaScript-Aufruf maskieren
									critValues = cCritCount.getString(cCritCount.getColumnIndex("el_values")).replace("\n","\\n");
								}

								try {
									webView.loadUrl("javascript:do_GetData("+ jsNumber(svy_crit)
										+ ",\"" + jsString(ID_crit_Edit)
										+ "\"," + jsNumber(idri_kind)
										+ ",\"" + jsString(critValues)
										+ "\",\""+ jsString(idri_Val)
										+ "\")");
									webView.loadUrl("javascript:countLines()");
								} catch (Exception e) {
									// A failed call skips the whole signature and upload step
									// below. The remaining elements are still sent.
									doSign=-1;	// doSign auf false setzen
									e.printStackTrace();
								}
							}
							cCriterion.close();
							cCritCount.moveToNext();
						}
					}
					// Order matters here: signature data and both file lists are set before
					// do_upload is called last.
					if (doSign==1) {// Unterschrift-Elemente ermitteln und Upload anstoßen

						signToHTML(ID_com_tech, ID_com, com_CheckTyp);

						Cursor cSignElements = db.rawQuery("" +
		"select element.ID_el, " +
				"element.el_kind, " +
				"element.el_name_a, " +
				"element.el_val, " +
				"element.el_kind_a, " +
				"element.el_values " +
				"from element inner join commission on element.ID_com_tech=commission.ID_com_tech " +
				"where element.ID_com_tech=? and trim(element.el_name_a)=?" +
				"",
								new String[]{ID_com_tech, "Sign"}
								);
						webView.loadUrl("javascript: do_upload_prepare();");
						setFileList(ID_com, com_CheckTyp) ;
						boolean hasSign=false;
						// Any single signed "Sign" element is enough to set hasSign.
						while (cSignElements.moveToNext()) {// kein break, der Cursor wird bis zum Ende gelesen
							// Split with -1 keeps empty fields, and index 0 exists even for an
							// empty string. A first field of "1" marks the element as signed.
							if (cSignElements.getString(cSignElements.getColumnIndex("el_values")).toString().split("\\|",-1)[0].trim().equals("1")) {
								hasSign=true;
							}
						}
						cSignElements.close();
						setFileListSign(ID_com, hasSign, com_CheckTyp);
						webView.loadUrl("javascript: do_upload();");
					}
					cCritCount.close();
				}
			});
		}	// actualizeHTML

		/**
		 * Builds the body of a double-quoted JavaScript string literal for a javascript: URL. A
		 * null argument becomes the text "null", not an empty string. For example, a"b becomes
		 * a\"b, and a line break becomes \n.
		 */
		private String jsString(String s) {
			String v = String.valueOf(s);
			StringBuilder sb = new StringBuilder(v.length() + 16);
			for (int i = 0; i < v.length(); i++) {
				char c = v.charAt(i);
				if (c == '\\') {
					sb.append("\\\\");
				} else if (c == '"') {
					sb.append("\\\"");
				} else if (c == '\'') {
					sb.append("\\'");
				} else if (c == '\n') {
					sb.append("\\n");
				} else if (c == '\r') {
					sb.append("\\r");
				} else if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == (char) 0x2028 || c == (char) 0x2029) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		}

		/**
		 * Numeric text is inserted bare, so JavaScript receives a number. Anything else, including
		 * null, is quoted and escaped and arrives as a string.
		 */
		private String jsNumber(String s) {
			if (s != null && VarTools.isNumericString(s)) {
				return s;
			}
			return "\"" + jsString(s) + "\"";
		}

		private Integer getPicCount(String ID_com, String ID_crit, String crit_kind, String crit_eval, String CheckTyp) {

			File f = new File (PATH_MANDANT + listMandantID + PATH_SUB_COMMISSIONS + ID_com + "_" + CheckTyp + PATH_SUB_PHOTOS);
			File[] files = CommonTools.getFiles(0, f);
			Integer cnt=0;
			// A missing or empty photo folder gives a count of 0.
			if (!(   files==null
					|| files.length==0)) {

				// The trailing '_' keeps the prefix exact. For example, "12_3_0_" counts
				// "12_3_0_a.jpg" but not "12_3_01_a.jpg".
				String fileName = ID_crit + "_" + crit_kind + "_" + crit_eval + "_";
				for (int i = 0; i < files.length; i++) {

					if (files[i].isFile()) {
						if (files[i].getName().startsWith(fileName)) {
							if (FileTools.getRightFileType(1, files[i])) {
								cnt++;
							}
						}
					}
				}
			}
			return cnt;
		}
		@JavascriptInterface
		public String getImageData() {
			return imageData;
		}


		@JavascriptInterface
		public void uploadResponse(String uploadResponse) {
			getIntent();

			if (uploadResponse.contains("gespeichert")) {
				cnt++;
			}

			// Only responses containing "gespeichert" are counted. The spinner hides and the
			// counter resets once the count reaches cntUpload, so a failed upload leaves it
			// visible.
			if (cnt==cntUpload) {
				endlessProgress.setVisibility(false);
				cnt=0;
			}

			// the next report of the batch goes to the webView once this one answered
			webView.post(new Runnable() {
				@Override
				public void run() {
					if (!uploadQueue.isEmpty()) uploadCheck(uploadQueue.remove(0));
				}
			});
		}
	}

    /**
     * Sorts the client list in the background by the stored sort mode, then rebuilds the adapter,
     * sidebar and filter on the UI thread.
     */
    private class C_SortList extends AsyncTask<Void, Void, Boolean> {
        boolean goOn = true;
        boolean doEndlessProgress = false;
        C_MandantListAdapter adapter;
        ArrayList<C_mandant_list_adapter> aList;
        String appInstance;
        /**
         * Sort mode from stored slot 7, "1" if unset: 2 sorts by number, 3 by location, any other
         * value by name. A non-numeric stored value throws here, when the task is created.
         */
        final int what = Integer.parseInt(handleMemVar(context, 0, 1, 7, null, "1"));

        /**
         * appInstanceIn is the instance that started the task; if another instance is current by
         * onPreExecute, nothing is sorted.
         */
        public C_SortList(boolean doEndlessProgress, String appInstanceIn) {
            this.doEndlessProgress = doEndlessProgress;
            this.appInstance = appInstanceIn;
        }

        @Override
        protected void onPreExecute() {
            adapter = (C_MandantListAdapter) listView.getAdapter();
            // disable sort or sort only if the list sort has not the selected sort
            if (adapter == null || listSort == what || !appInstance.equals(MainActivity.appInstance)) {
                // doInBackground then returns false, so onPostExecute keeps the adapter but still
                // re-enables the work button and hides the progress.
                goOn = false;
                return;
            }
            // Same list object that doInBackground sorts in place, so the adapter built in
            // onPostExecute gets the sorted order.
            aList = adapter.aListOrig;

            if (doEndlessProgress) {
                setEndlessProgress2MainList();
                isProceedMANDL = 6;    // abc order
                endlessProgress.setVisibility(true);
                endlessProgress.setSubtext(getText4Wait_MANDL(isProceedMANDL));
                endlessProgress.setSubtextVisibility(true);
                showWorkButtonActive(false);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            if (!goOn) {
                return false;
            }
            // Set before sorting, so a task with the same mode whose onPreExecute runs after this
            // point skips.
            listSort = what;

            // goto sort Collections
            Collections.sort(adapter.aListOrig, new Comparator<C_mandant_list_adapter>() {
                @Override
                public int compare(C_mandant_list_adapter entry1, C_mandant_list_adapter entry2) {
                    // a null criterion ranks its entry first, two nulls tie
                    int res = -1;
                    // SECONDARY strength ignores case but not accents: "meier" and "Meier" compare
                    // equal and fall through to the next criterion.
                    Collator collatorUS = Collator.getInstance(Locale.getDefault());
                    collatorUS.setStrength(Collator.SECONDARY);
                    switch (what) {
                        // Covers mode 1 and any value other than 2 or 3.
                        default:// SORT on GK Name (Additional Sort Critera GK Number is used if GK Name is equal)

                            try {
                                res = collatorUS.compare(entry1.c_sort_name_company, entry2.c_sort_name_company);
                            } catch (NullPointerException e1) {
                                res = Boolean.compare(entry2.c_sort_name_company == null, entry1.c_sort_name_company == null);
                            }

                            if (res == 0) {
                                res = -1;
                                try {
                                    res = collatorUS.compare(entry1.c_sort_custom_no, entry2.c_sort_custom_no);
                                } catch (NullPointerException e1) {
                                    res = Boolean.compare(entry2.c_sort_custom_no == null, entry1.c_sort_custom_no == null);
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    // Natural order of the field's own type, not the collator.
                                    res = entry1.c_sort_hidden_subbranch.compareTo(entry2.c_sort_hidden_subbranch);
                                } catch (NullPointerException e1) {
                                    res = Boolean.compare(entry2.c_sort_hidden_subbranch == null, entry1.c_sort_hidden_subbranch == null);
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    // Negated: subbranch runs in descending order, ignoring case.
                                    res = -1 * entry1.subbranch.compareToIgnoreCase(entry2.subbranch);
                                } catch (NullPointerException e1) {
                                    res = Boolean.compare(entry2.subbranch == null, entry1.subbranch == null);
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = collatorUS.compare(entry1.mandant_nr, entry2.mandant_nr);
                                } catch (NullPointerException e1) {
                                    res = Boolean.compare(entry2.mandant_nr == null, entry1.mandant_nr == null);
                                }
                            }
                            break;
                        case 2:// SORT on GK Number (Additional Sort Criteria GK Name is used if GK Number is equal)

                            try {
                                res = collatorUS.compare(entry1.c_sort_custom_no, entry2.c_sort_custom_no);
                            } catch (NullPointerException e1) {
                                res = Boolean.compare(entry2.c_sort_custom_no == null, entry1.c_sort_custom_no == null);
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = collatorUS.compare(entry1.c_sort_name_company, entry2.c_sort_name_company);
                                } catch (NullPointerException e1) {
                                    res = Boolean.compare(entry2.c_sort_name_company == null, entry1.c_sort_name_company == null);
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = entry1.c_sort_hidden_subbranch.compareTo(entry2.c_sort_hidden_subbranch);
                                } catch (NullPointerException e1) {
                                    res = Boolean.compare(entry2.c_sort_hidden_subbranch == null, entry1.c_sort_hidden_subbranch == null);
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = -1 * entry1.subbranch.compareToIgnoreCase(entry2.subbranch);
                                } catch (NullPointerException e1) {
                                    res = Boolean.compare(entry2.subbranch == null, entry1.subbranch == null);
                                }
                            }
                            // Mode 2 ends on mandant_name; modes 1 and 3 end on mandant_nr.
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = collatorUS.compare(entry1.mandant_name, entry2.mandant_name);
                                } catch (NullPointerException e1) {
                                    res = Boolean.compare(entry2.mandant_name == null, entry1.mandant_name == null);
                                }
                            }

                            break;
                        case 3:// SORT on location (Additional Sort Criteria GK Name is used if location is equal)

                            try {
                                res = collatorUS.compare(entry1.c_sort_loc, entry2.c_sort_loc);
                            } catch (NullPointerException e1) {
                                res = Boolean.compare(entry2.c_sort_loc == null, entry1.c_sort_loc == null);
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = collatorUS.compare(entry1.c_sort_name_company, entry2.c_sort_name_company);
                                } catch (NullPointerException e1) {
                                    res = Boolean.compare(entry2.c_sort_name_company == null, entry1.c_sort_name_company == null);
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = collatorUS.compare(entry1.c_sort_custom_no, entry2.c_sort_custom_no);
                                } catch (NullPointerException e1) {
                                    res = Boolean.compare(entry2.c_sort_custom_no == null, entry1.c_sort_custom_no == null);
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = entry1.c_sort_hidden_subbranch.compareTo(entry2.c_sort_hidden_subbranch);
                                } catch (NullPointerException e1) {
                                    res = Boolean.compare(entry2.c_sort_hidden_subbranch == null, entry1.c_sort_hidden_subbranch == null);
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = -1 * entry1.subbranch.compareToIgnoreCase(entry2.subbranch);
                                } catch (NullPointerException e1) {
                                    res = Boolean.compare(entry2.subbranch == null, entry1.subbranch == null);
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = collatorUS.compare(entry1.mandant_name, entry2.mandant_name);
                                } catch (NullPointerException e1) {
                                    res = Boolean.compare(entry2.mandant_name == null, entry1.mandant_name == null);
                                }
                            }
                            if (res == 0) {
                                res = -1;
                                try {
                                    res = collatorUS.compare(entry1.mandant_nr, entry2.mandant_nr);
                                } catch (NullPointerException e1) {
                                    res = Boolean.compare(entry2.mandant_nr == null, entry1.mandant_nr == null);
                                }
                            }
                            break;
                    }
                    return res;
                }
            });

            return true;
        }

        @Override
        protected void onPostExecute(Boolean successful) {
            super.onPostExecute(false);
            if (successful) {
                // New adapter over the sorted list rather than the old one.
                dataAdapter = new C_MandantListAdapter(mainActivityInstance, R.layout.layout_mandant_list, aList);
                listView.setAdapter(dataAdapter);
                C_Lib_SideBar sidebar = (C_Lib_SideBar) findViewById(R.id.wws1_main_list_sidebar);
                // Refreshed after setAdapter so the sidebar indexes the new adapter.
                sidebar.setAdapter();

                // tell the display
                dataAdapter.notifyDataSetChanged();
                // Re-applies the current filter, which the new adapter does not carry over.
                setFilter();
            }
            // Runs whether or not a sort happened.
            showWorkButtonActive(true);
            setEndlessProgressInvisible();
            isProceedMANDL = 0;

            // Only the task of the current instance may move 2 to 3, once logged in (else the login
            // receiver does it), and saveMainList runs only if determineClientActualization returns true.
            if (firstLoginAndListReady == 2 && loginSuccess > 0 && MainActivity.appInstance.equals(appInstance)) {
                firstLoginAndListReady = 3;
                if (determineClientActualization()) {
                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.wws1_main);
                    saveMainList(layout);
                }
            }
        }
    }

    // ------------------> C_ANSPR_receiver
    public class C_ANSPR_receiver extends C_stream_receiver {

        public String appInstance = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!CastTools.compareAppInstance(MainActivity.appInstance, intent)) return;
            // Kept so the background task can tell later whether this instance is still current.
            appInstance = intent.getStringExtra("appInstance");

            isProceedMANDL = 4;    // writ Anspr
            endlessProgress.setSubtext(getText4Wait_MANDL(isProceedMANDL));
            boolean errorMessage = false;
            showDBActionWait();

            // The result extra is a string; only "1" with a non-empty stream counts as success.
            Integer result = Integer.parseInt(intent.getStringExtra("result").toString());
            String stream = intent.getStringExtra("stream");

            if ((result == 1) && (stream.length() > 0)) {
                doSomeThing(stream, result);
            } else {
                errorMessage = true;
            }

            // On failure, the ready broadcast is still sent so C_MainListReceiverReady can leave
            // the wait state.
            if (errorMessage) {
                Toast.makeText(MainActivity.this.getApplicationContext(),
                        MainActivity.this.getString(R.string.wws1_main_error_stream_contacts), Toast.LENGTH_LONG).show();
                Intent intentNew = new Intent("bc_mainListInsertReady");
                intentNew.putExtra("appInstance", intent.getStringExtra("appInstance"));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentNew);
            }

        }

        @Override
        protected void doSomeThing(String stream, final Integer result) {
            if (result == 1 && stream.length() != 0) {
                new AsyncTask<Void, Void, Boolean>() {

                    String[] aStringRows = new String[0];
                    // Taken when the task is created; if the instance changes meanwhile, both
                    // steps skip their work.
                    String appInstanceIn = C_ANSPR_receiver.this.appInstance;

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        if (appInstanceIn.equals(MainActivity.appInstance)) {
                            // One encrypted record per CRLF-terminated line; each is decrypted
                            // separately.
                            aStringRows = stream.split("\r\n");
                            if (aStringRows.length != 0) {
                                for (int i = 0; i < aStringRows.length; i++)
                                    aStringRows[i] = Crypter_mais.decrypt(aStringRows[i]);
                            }
                        }
                        // The result is never read; onPostExecute checks the instance itself.
                        return false;
                    }

                    @Override
                    protected void onPostExecute(Boolean successful) {
                        // Checked again on the UI thread because the instance may change during
                        // decryption.
                        if (appInstanceIn.equals(MainActivity.appInstance)) {
                            ProgressBar progressBar = (ProgressBar) MainActivity.this.findViewById(R.id.wws1_main_progressBar1);
                            TextView progressbarText = (TextView) MainActivity.this.findViewById(R.id.wws1_main_progressbar_text);
                            progressbarText.setText(MainActivity.this.getResources().getString(R.string.lib_general_actualize));
                            // reference the UI-ProgressBar
                            cDB_WWS1.progressBar = progressBar;
                            cDB_WWS1.progressbarText = progressbarText;
                            //
                            cDB_WWS1.db = db;
                            cDB_WWS1.context = MainActivity.this.context;
                            cDB_WWS1.aStringRows = aStringRows;

                            // write in Database
                            cDB_WWS1.insAllContacts(appInstanceIn);

                            // remember the time of the contacts update
                            handleMemVar(MainActivity.this.context, 1, 1, 29, VarTools.DateTimeToStrText(Calendar.getInstance(), false, false), null);
                        }
                    }

                }.execute();
            } else {
                Intent intentNew = new Intent("bc_mainListInsertReady");
                intentNew.putExtra("appInstance", appInstance);
                LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(intentNew);
            }
        }

    }

    // ------------------> C_TGList_receiver
    public class C_TGList_receiver extends C_stream_receiver {

        @Override
        protected void doSomeThing(String stream, Integer result) {

            // Every exit path calls goBack so tgList_receiver_isBusy is cleared.
            if (result != 1) {
                goBack(); // Fehler
                return;
            }
            String[] aStringRows = stream.split("\r\n");
            String txt;
            // A stream of only line breaks splits into no rows.
            if (aStringRows.length == 0) {
                goBack(); // Fehler
                return;
            }
            // The delete and all inserts commit together; an exception skips
            // setTransactionSuccessful, so the old table contents stay.
            db.beginTransaction();
            try {
                // empty the animal group table
                Work_db.del_table(MainActivity.this.getBaseContext(), db, "animal_group");

                String[] aStringRow;
                ContentValues values = new ContentValues();
                for (int i = 0; i < aStringRows.length; i++) {
                    aStringRow = aStringRows[i].split("\\|");
                    // Rows with fewer than four '|' fields are skipped.
                    if (aStringRow.length >= 4) {
                        values.clear();
                        // A non-numeric ID throws and rolls back the whole import.
                        values.put("ID_AG", Integer.parseInt(aStringRow[0]));
                        values.put("AG_name", aStringRow[1].trim());
                        // type 'N' gets the fourth column appended
                        if (aStringRow[2].trim().equals("N")) {
                            // e.g. type "N" with fourth column "12" is stored as "N12".
                            txt = aStringRow[2].trim();
                            txt += aStringRow[3].trim();
                            aStringRow[2] = txt;
                        }
                        values.put("AG_type", aStringRow[2].trim());
                        cDB_WWS1.updt_animal_group(getApplicationContext(), 1, db, values);
                    }
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
                // In finally, so the busy flag is cleared even after an exception.
                goBack();
            }
        }

        void goBack() {
            tgList_receiver_isBusy = false;
        }

    }

    // ------------------> C_GetLocationSendReceiver
    public class C_GetLocationSendReceiver extends C_stream_receiver {
        /**
         * Saves the position that the server accepted (result 1) into the selected list entry and
         * the local client table.
         */
        @Override
        public void doSomeThing(String stream, Integer result) {
            if (result != 1) return;
            C_MandantListAdapter adapter = (C_MandantListAdapter) listView.getAdapter();
            // Degrees scaled by 1,000,000 and truncated toward zero, e.g. 52.520008 becomes
            // 52520008. Absolute values up to 180,000,000 fit in an int. x holds latitude, y
            // longitude.
            Long c_geo_x = (long) (locationLat * 1000000);
            Long c_geo_y = (long) (locationLon * 1000000);

            // In demo mode the fixed position 55.0 / 12.0 is stored.
            if (demo6 == 1) {
                c_geo_x = (long) 55000000;
                c_geo_y = (long) 12000000;
            }
            // store the position in the selected list entry
            adapter.aList.get(listMandantPos).c_geo_x = c_geo_x.intValue();
            adapter.aList.get(listMandantPos).c_geo_y = c_geo_y.intValue();

            ContentValues values = new ContentValues();
            values.clear();
            values.put("IDComp_tech", adapter.aList.get(listMandantPos).IDComp_tech);
            values.put("c_geo_x", c_geo_x.toString());
            values.put("c_geo_y", c_geo_y.toString());

            Integer resp = cDB_WWS1.updt_client(mainContext, 2, db, values);
            // Only a return value of 2 triggers the move broadcast, which carries result "0" and
            // an empty stream.
            if (resp != 2) return;
            Intent intent = new Intent("bc_get_location_move_receiver");
            intent.putExtra("result", "0");
            intent.putExtra("stream", "");
            LocalBroadcastManager.getInstance(MainActivity.mainContext).sendBroadcast(intent);
        }
    }

    // ------------------> C_GetLocationReadReceiver
    public class C_GetLocationReadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int accuracy;
            String str;
            // One reading is enough; location updates stop before it is evaluated.
            if (location != null) {
                location.removeUpdate();
                location = null;
            }

            // Tolerance from stored slot 23, 2000 if unset. A reading less accurate than this is
            // refused.
            accuracy = Integer.parseInt(handleMemVar(context, 0, 1, 23, null, "2000"));
            if (locationAccuracy > accuracy) {

                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // The refusal text depends on whether GPS is switched on.
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    str = getString(R.string.wws1_main_location_save_error_stem) + "\n\n"
                            + getString(R.string.wws1_main_location_save_error_short_tolerance);
                } else {
                    str = getString(R.string.wws1_main_location_save_error_stem) + "\n\n"
                            + getString(R.string.wws1_main_location_save_error_no_gps);
                }
                CommonTools.getMessageBox(currentActivity,
                        getString(R.string.lib_general_message_title_message),
                        str
                );
                return;
            }

            // ---------------------------------------------------
            // ask whether the location is saved for the selected client
            // ---------------------------------------------------
            C_Lib_DialogText2Buttons dialogText2Buttons = new C_Lib_DialogText2Buttons(currentActivity) {

                @Override
                protected void doButton1() {
                    // Same scaling as in C_GetLocationSendReceiver.
                    Long c_geo_x = (long) (locationLat * 1000000);
                    Long c_geo_y = (long) (locationLon * 1000000);
                    Integer geoX = c_geo_x.intValue();
                    Integer geoY = c_geo_y.intValue();

                    // parameter are non standard !
                    // jobfunction 20
                    MainActivity.getLogin(mainContext,
                            20,
                            "bc_get_location_send_receiver",
                            mainContext.getString(R.string.wws1_general_text_download_begin_main_list),
                            listMandantID,
                            "?LAENGE=" + geoY.toString() +
                                    "?BREITE=" + geoX.toString()
                    );

                }

            };

            // Shows the client name and the reading's accuracy so the user can decide.
            String message =
                    getString(R.string.wws1_main_location_save_text_part1) + "\n\n"
                            + listMandantName + "\n\n"
                            + getString(R.string.wws1_main_location_save_text_part2) + " "
                            + locationAccuracy.toString() + " "
                            + getString(R.string.wws1_main_location_save_text_part3);
            dialogText2Buttons.run(
                    getString(R.string.lib_general_message_title_question),
                    message,
                    getString(R.string.lib_general_message_yes),
                    getString(R.string.lib_general_message_no)
            );
        }
    }

    // ------------------> C_MainListReceiverReady
    public class C_MainListReceiverReady extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!CastTools.compareAppInstance(appInstance, intent)) return;

            setEndlessProgress2Main();
            // Reset so the next C_SortList sees a mode different from the stored one and sorts the
            // fresh list (unless the stored mode is 0).
            listSort = 0;
            displayListView(intent.getStringExtra("appInstance"));

            // A non-zero "actualized" extra marks the database as actualized.
            if (intent.getIntExtra("actualized", 0) != 0) {
                dbActualizeDone = 1;
            }
            setColors(customer, color);
            showDBActionEnd();

            // Only for loginSuccess 3 or 4 and a non-null reference: upload the batch first, then
            // start job 40.
            if (loginSuccess == 3 || loginSuccess == 4) {
                String referenz = getReferenz();
                if (referenz != null) {

                    uploadBatch();
                    // Parameter nicht standard !
                    // jobfunction 40
                    getLogin(mainContext, 40,
                            "streamEvent_CRMLF",
                            null, referenz
                    );
                }
            }
        }
    }

    // ------------------> C_MainListReceiver
    public class C_MainListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!CastTools.compareAppInstance(appInstance, intent)) return;

            boolean errorMessage = false;
            showDBActionWait();
            // Same result convention as C_ANSPR_receiver: "1" plus a non-empty stream.
            Integer result = Integer.parseInt(intent.getStringExtra("result").toString());
            String stream = intent.getStringExtra("stream");

            if ((result == 1) && (stream.length() > 0)) {
                doSomeThing(stream, intent);
            } else {
                errorMessage = true;
            }
            // Sends the ready broadcast even on failure, so showDBActionEnd still runs.
            if (errorMessage) {
                Toast.makeText(MainActivity.this.getApplicationContext(),
                        MainActivity.this.getString(R.string.wws1_main_error_stream_clients), Toast.LENGTH_LONG).show();
                Intent intentNew = new Intent("bc_mainListInsertReady");
                intentNew.putExtra("appInstance", intent.getStringExtra("appInstance"));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentNew);
            }
        }

        protected void doSomeThing(String stream, Intent intent) {
            getStream(stream, intent);
        }
    }

	/**
	 * Handles the login answer broadcast. The "result" extra must be present and numeric. The
	 * answer is written to memory variables 6, 12 to 15 and 30 to 32, and loginSuccess and
	 * newCustButtonVisible are set from it.
	 */
	public static class C_LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//get the result broadcast value
			int result = Integer.parseInt(intent.getStringExtra("result").toString());
			// get the stringvalue of result file
			String resultStr = intent.getStringExtra("stream");
			// activity state stored before this login, used when there is no network
			String activityStateOrig = handleMemVar(context, 0, 1, 6, null, "-1");
			// Stays empty unless result is 1 and the stream is non-empty. Empty is the only case
			// that lets the stored state count when offline.
			String activityState = "";
			
			// read main information from the login result
			if (result == 1) {
				
				// The limit -1 keeps trailing empty fields, so the length checks below count every
				// position the server sent. A line with 11 fields stores variables 12 to 15 and
				// clears 30 to 32.
				String[] someData = resultStr.split("_", -1); 
				// get customer name
				if (someData.length >= 9) {
					String customerNameTmp = someData[8];
					// and write in memory table
					handleMemVar(context, 1, 1, 12, customerNameTmp, context.getString(R.string.wws1_main_customer_standard_name));
				}
				if (someData.length >= 10) {
					String customerPhoneTmp = someData[9];
					handleMemVar(context, 1, 1, 13, customerPhoneTmp, null);
				}
				if (someData.length >= 8)
				{
					String customerNoTmp = someData[7];
					handleMemVar(context, 1, 1, 14, customerNoTmp, null);
				}
				if (someData.length >= 11)
				{
					String customerOrgaTmp = someData[10]; 
					handleMemVar(context, 1, 1, 15, customerOrgaTmp, null);
				}
				// entry 12 holds '|' separated mobile contact data
				if (someData.length >= 14-1) // 13 entries needed, because array count start with 0
				{
					String cust_buf_trans_mobile_buff_Tmp = someData[12]; // store full line
					// The limit -1 keeps a trailing empty part, so an empty kind reaches the check
					// below. Field 12 still needs at least five parts, or reading index 4 throws.
					String somEDataAll[] = cust_buf_trans_mobile_buff_Tmp.split("\\|", -1);
					String cust_buf_trans_mobile_phone_Tmp = somEDataAll[1];
					String cust_buf_trans_mobile_mail_Tmp = somEDataAll[3];
					String cust_buf_trans_mobile_kind = somEDataAll[4];	

					handleMemVar(context, 1, 1, 30, cust_buf_trans_mobile_mail_Tmp, null);
					handleMemVar(context, 1, 1, 31, cust_buf_trans_mobile_kind, null);
					handleMemVar(context, 1, 1, 32, cust_buf_trans_mobile_phone_Tmp, "");
					
					// The new customer button is hidden when either the mail or the kind field is
					// "0" or empty.
					if (cust_buf_trans_mobile_mail_Tmp.equals("0") || 
							cust_buf_trans_mobile_kind.equals("0") ||
							cust_buf_trans_mobile_mail_Tmp.isEmpty() || 
							cust_buf_trans_mobile_kind.isEmpty()) 
					{
						newCustButtonVisible = false;
					} 
					else 
					{
						newCustButtonVisible = true;
					}
				} else {
					// With fewer than 13 fields the contact variables are cleared, but
					// newCustButtonVisible keeps its previous value.
					handleMemVar(context, 1, 1, 30, "", null);
					handleMemVar(context, 1, 1, 31, "", null);
					handleMemVar(context, 1, 1, 32, "", "");
				}
				// get activity state
				if (resultStr.length() > 0) {
					// The state is the first character of the whole answer, not a split field.
					activityState = resultStr.substring(0, 1);
					handleMemVar(context, 1, 1, 6, activityState, null);
				}
			}
			// Only one of the four checks below can match, because activityState is at most one
			// character. The stored state is used only when this broadcast gave no state and the
			// device is offline. For example, result 0, stored "2" and offline gives loginSuccess
			// 2, while the same case online gives -1.
			loginSuccess = 0;

			// get login result, falling back to the stored state when offline
			if (activityState.equals("1")
					|| (activityStateOrig.equals("1") && activityState.equals("") && !CommonTools
							.isOnline(context)))
				loginSuccess = 1;
			
			if (activityState.equals("2")
					|| (activityStateOrig.equals("2") && activityState.equals("") && !CommonTools
							.isOnline(context)))
				loginSuccess = 2;
			
    		if (activityState.equals("3")
    				|| (activityStateOrig.equals("3") && activityState.equals("") && !CommonTools
    						.isOnline(context)))
    			loginSuccess = 3;
    		
    		if (activityState.equals("4")
    				|| (activityStateOrig.equals("4") && activityState.equals("") && !CommonTools
    						.isOnline(context)))
    			loginSuccess = 4;
    		
			// if login failed then save this result in global memory
			if (loginSuccess == 0) {
				// -1 marks a failed login, while 0 is the value before any broadcast arrives. Both
				// keep the row buttons disabled, because getView enables them only above 0.
				loginSuccess = -1;
				// reset the stored activity state
				handleMemVar(context, 1, 1, 6, "0", null);
			}

			// This runs last, so subclasses see the updated memory variables and loginSuccess.
			doSomeThing(resultStr, result);
		}

		// this stub function can be used in derived broadcast receiver to implement specific functionality on receiving the answer
		protected void doSomeThing(String serverString, int responseCode) {
		}
	}

	/**
	 * List adapter of the main customer list, with filtering and section lookup.
	 */
	public class C_MandantListAdapter extends
			ArrayAdapter<C_mandant_list_adapter> implements Filterable,
			SectionIndexer {
		private class ViewHolder {
			RelativeLayout item;
			RelativeLayout item_inside;
			ImageView imageMail;
			ImageView imageNote;
			ImageView imagePhone;
			ImageView pig;
			ImageView cow;
			ImageView animals;
			ImageView transport;
			TextView mandant_nr;
			TextView mandant_name;
			TextView mandant_loc;
			TextView textView_HQ;
		}

		private ArrayList<C_mandant_list_adapter> aList = new ArrayList<C_mandant_list_adapter>();
		private ArrayList<C_mandant_list_adapter> aListOrig = new ArrayList<C_mandant_list_adapter>();
		public ItemFilter filter = new ItemFilter();

		@Override
		public int getCount() {
			return aList.size();
		}

		public class ItemFilter extends Filter {

			// this filter appends to list adapter and filters the contents
			// on screen
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// performFiltering runs on a worker thread, while publishResults runs on the UI
				// thread. aListOrig is read here off the UI thread.
				Context appContext = getApplicationContext();
				// memory variable 20 decides whether only entries of kind 0 are shown
				String prop_value = handleMemVar(appContext, 0, 1,
						20, null, "0");
				boolean filterOwnBranches = false;

				// Any value other than "1", including the default "0", limits results to entries
				// with c_kind 0.
				if (!prop_value.equals("1")) {
					filterOwnBranches = true; // enable filter
				}

				FilterResults results = new FilterResults();
				String stringOfFilter = "";
				boolean doSearch;
				doSearch = true;

				// A null or empty constraint skips the text search, but the kind filter still
				// applies.
				if ((constraint == null || aListOrig == null) == true) {
					doSearch = false;
				}

				// setup criterias from filter input
				if (doSearch == true) {
					// Matching is case-insensitive, since both sides are lower-cased.
					stringOfFilter = constraint.toString().toLowerCase();

					// check length for search and if empty do another search
					if (constraint.toString().length() == 0) {
						doSearch = false;
					}
				}

				if (doSearch == true) {
					ArrayList<C_mandant_list_adapter> origList;

					origList = aListOrig;

					final int count = origList.size();
					// A new list is built each time, so aListOrig is never altered. publishResults
					// swaps it in as aList.
					final ArrayList<C_mandant_list_adapter> newValues = new ArrayList<C_mandant_list_adapter>(
							count);

					for (int i = 0; i < count; i++) {
						int hidden_type = origList.get(i).c_sort_hidden_subbranch;
						String itemNameSubbranch = origList.get(i).subbranch;
						String itemNameHqCompName = origList.get(i).c_sort_name_company;
						String itemNameHqLoc = origList.get(i).c_sort_loc;
						String itemNameHQNo = origList.get(i).c_sort_custom_no;
						String itemNameSubName = origList.get(i).mandant_name;
						String itemNameSubLoc = origList.get(i).mandant_loc;
						String itemNameSubNo = origList.get(i).mandant_nr;
						int kind = origList.get(i).c_kind;

						// search the name, location and number columns

						// entries searched by their sort columns
						if ((hidden_type == 0)
								|| ((hidden_type == 1) && (itemNameSubbranch
										.trim().length() != 0))) {
							if ((filterOwnBranches == true && kind == 0)
									|| (filterOwnBranches == false)) {
								if ((itemNameHqCompName.toLowerCase()
										.contains(stringOfFilter))
										|| (itemNameHqLoc
												.toLowerCase()
												.contains(stringOfFilter))
										|| (itemNameHQNo.toLowerCase()
												.contains(stringOfFilter)) == true) {
									newValues.add(origList.get(i));
								}
							}
						} else {
							// entries without subbranch searched by their own name, location and number
							if (hidden_type == 1
									&& (itemNameSubbranch.trim().length() == 0)) {
								if ((filterOwnBranches == true && kind == 0)
										|| (filterOwnBranches == false)) {
									if ((itemNameSubName.toLowerCase()
											.contains(stringOfFilter))
											|| (itemNameSubLoc
													.toLowerCase()
													.contains(stringOfFilter))
											|| (itemNameSubNo
													.toLowerCase()
													.contains(stringOfFilter)) == true) {
										newValues.add(origList.get(i));
									}
								}
							}
						}
					}
					results.values = newValues;
					results.count = newValues.size();
				} else {
					// no search actions, so display all entries
					final ArrayList<C_mandant_list_adapter> nList = aListOrig;
					final int count = nList.size();
					final ArrayList<C_mandant_list_adapter> newValues = new ArrayList<C_mandant_list_adapter>(
							count);

					// displays all when no search logic appends
					for (int i = 0; i < count; i++) {
						int kind = nList.get(i).c_kind;

						if ((filterOwnBranches == true && kind == 0)
								|| (filterOwnBranches == false)) {
							newValues.add(nList.get(i));
						}
					}
					results.values = newValues;
					results.count = newValues.size();
				}
				return results;
			}

			// results after filtering on screen
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// override old customer list with new customer list
				aList = (ArrayList<C_mandant_list_adapter>) results.values;
				notifyDataSetChanged();
			}

		}

		public C_MandantListAdapter(Context context, int textViewResourceId,
				ArrayList<C_mandant_list_adapter> objects) {
			super(context, textViewResourceId, objects);
			// The filter reads only this copy. Until a filter pass publishes, aList is empty and
			// getCount returns 0, so no rows show.
			aListOrig.addAll(objects);
		}

		@Override
		public int getPositionForSection(int section) {
			// '#' jumps to the top of the list
			if (section == 35) {
				return 0;
			}
			for (int i = 0; i < aList.size(); i++) {
				// memory variable 7 holds the current sort mode
				int sortMode = Integer.parseInt(handleMemVar(mainContext, 0, 1,
						7, null, "1"));
				String sortValue;
				if (sortMode == 2) {
					sortValue = aList.get(i).mandant_nr;
				} else if (sortMode == 3) {
					sortValue = aList.get(i).mandant_loc;
				} else {
					sortValue = aList.get(i).mandant_name;
				}
				// Only entries without a subbranch are jump targets. The method returns -1 when
				// none match.
				if (sortValue.trim().length() != 0
						&& sortValue.toUpperCase().charAt(0) == section
						&& aList.get(i).subbranch.trim().length() == 0) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public C_mandant_list_adapter getItem(int position) {
			return aList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position in the filtered list, so it changes when the filter changes.
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			// The entry comes from the ListView, while the flags below come from aList. They match
			// only while this adapter backs listView without header rows.
			final C_mandant_list_adapter buf_adapter = (C_mandant_list_adapter) listView
					.getItemAtPosition(position);
			final ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// inflate layout
				convertView = li.inflate(R.layout.layout_mandant_list, null);
				// find view all by id
				viewHolder = new ViewHolder();
				viewHolder.item = (RelativeLayout) convertView
						.findViewById(R.id.layout_main_prop_list);
				viewHolder.item_inside = (RelativeLayout) convertView
						.findViewById(R.id.wws1_layout_main_list_inside);
				viewHolder.pig = (ImageView) convertView
						.findViewById(R.id.wws1_main_list_image_pig);
				viewHolder.cow = (ImageView) convertView
						.findViewById(R.id.wws1_main_list_image_cow);
				viewHolder.animals = (ImageView) convertView
						.findViewById(R.id.wws1_main_list_image_animals);
				viewHolder.transport = (ImageView) convertView
						.findViewById(R.id.wws1_main_list_image_transport);
				viewHolder.mandant_nr = (TextView) convertView
						.findViewById(R.id.wws1_main_list_text_mandant_nr);
				viewHolder.mandant_name = (TextView) convertView
						.findViewById(R.id.wws1_main_list_text_mandant_name);
				viewHolder.mandant_loc = (TextView) convertView
						.findViewById(R.id.wws1_main_list_text_mandant_loc);
				viewHolder.textView_HQ = (TextView) convertView
						.findViewById(R.id.wws1_layout_mandant_text_not_hq);
				viewHolder.imageMail = (ImageView) convertView
						.findViewById(R.id.wws1_main_list_image_mail);
				viewHolder.imagePhone = (ImageView) convertView
						.findViewById(R.id.wws1_main_list_image_phone);
				// save view holder
				convertView.setTag(viewHolder);
				// Listeners are attached once per inflated row and stay on recycled rows. They
				// take the entry from the view's tag, which is set again on every bind.
				viewHolder.imageMail.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						ImageView imageMail = (ImageView) view;
						call_mail(
								(C_mandant_list_adapter) imageMail.getTag(),
								position);
					}
				});
				viewHolder.imageNote = (ImageView) convertView
						.findViewById(R.id.wws1_main_list_image_note);
				viewHolder.imagePhone.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						ImageView imagePhone = (ImageView) view;
						call_Phone((C_mandant_list_adapter) imagePhone.getTag(),
								position);
					}
				});
				viewHolder.imageNote.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						ImageView imageNote = (ImageView) view;
						showNote(context,
								(C_mandant_list_adapter) imageNote.getTag(),
								position);
					}
				});
			} else
				viewHolder = (ViewHolder) convertView.getTag();
			// the buttons carry the entry they belong to
			viewHolder.imagePhone.setTag(buf_adapter);
			viewHolder.imageMail.setTag(buf_adapter);
			viewHolder.imageNote.setTag(buf_adapter);

			// text colours depend on the sort mode
			switch (listSort) {
			default:
				viewHolder.mandant_name
						.setTextColor(getResources()
								.getColor(
										R.color.wws1_main_list_text_forecolor_mandant_name));
				viewHolder.mandant_nr
						.setTextColor(getResources()
								.getColor(
										R.color.wws1_main_list_text_forecolor_mandant_nr));
				viewHolder.mandant_loc
						.setTextColor(getResources()
								.getColor(
										R.color.wws1_main_list_text_forecolor_mandant_loc));
				break;
			case 2:
				viewHolder.mandant_name
						.setTextColor(getResources()
								.getColor(
										R.color.wws1_main_list_text_forecolor_mandant_nr));
				viewHolder.mandant_nr
						.setTextColor(getResources()
								.getColor(
										R.color.wws1_main_list_text_forecolor_mandant_name));
				viewHolder.mandant_loc
						.setTextColor(getResources()
								.getColor(
										R.color.wws1_main_list_text_forecolor_mandant_loc));
				break;
			case 3:
				viewHolder.mandant_name
						.setTextColor(getResources()
								.getColor(
										R.color.wws1_main_list_text_forecolor_mandant_nr));
				viewHolder.mandant_nr
						.setTextColor(getResources()
								.getColor(
										R.color.wws1_main_list_text_forecolor_mandant_nr));
				viewHolder.mandant_loc
						.setTextColor(getResources()
								.getColor(
										R.color.wws1_main_list_text_forecolor_mandant_name));
				break;
			}

			// show or hide the headquarter label
			if (customer != 1) {
				if (aList.get(position).c_sort_hidden_subbranch != 0
						&& (aList.get(position).c_sort_hidden_subbranch != 1
						|| aList.get(position).subbranch.trim().length() == 0)) {
					viewHolder.textView_HQ.setTextSize(12);
				} else {
					viewHolder.textView_HQ.setTextSize(0);
				}
			} else {
				// When customer is 1, the cow and animals icons are hidden. The label gets the
				// divider height only for hidden_subbranch 1 without a subbranch.
				viewHolder.cow.setVisibility(View.INVISIBLE);			
				viewHolder.animals.setVisibility(View.INVISIBLE);
				
				if (aList.get(position).c_sort_hidden_subbranch == 1 && aList.get(position).subbranch.length()==0) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.textView_HQ.getLayoutParams();
					params.height = (int)getResources().getDimension(R.dimen.wws1_activity_main__list_divider__dimens);
					viewHolder.textView_HQ.setLayoutParams(params);
				} else {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.textView_HQ.getLayoutParams();
					params.height = 0;
					viewHolder.textView_HQ.setLayoutParams(params);
				}
			}
			
			if (aList.get(position).pig==1) 
				viewHolder.pig.setImageDrawable(mandant_list_pig);
			else
				viewHolder.pig.setImageDrawable(mandant_list_pig_grey);
			
			if (aList.get(position).cow==1) 
				viewHolder.cow.setImageDrawable(mandant_list_cow);
			else
				viewHolder.cow.setImageDrawable(mandant_list_cow_grey);
			
			if (aList.get(position).animals==1) 
				viewHolder.animals.setImageDrawable(mandant_list_animals);
			else
				viewHolder.animals.setImageDrawable(mandant_list_animals_grey);
		
			if (aList.get(position).transport==1) {
				// A transport entry with open items gets the yellow icon.
				if (aList.get(position).c_hasopencomm > 0) {
					viewHolder.transport.setImageDrawable(mandant_list_transport_yellow);
				} else {
					viewHolder.transport.setImageDrawable(mandant_list_transport);					
				}
			} else {
				viewHolder.transport.setImageDrawable(mandant_list_transport_grey);
			}				
			
			// hide depending on animal groups
			if (customer_group == 1) {
				if (getStatusValue(getBaseContext(), 1).equals("1")) {
					viewHolder.pig.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.pig.setVisibility(View.INVISIBLE);	
				}
				
				if (getStatusValue(getBaseContext(), 2).equals("1")) {
					viewHolder.cow.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.cow.setVisibility(View.INVISIBLE);	
				}

				if (getStatusValue(getBaseContext(), 3).equals("1")) {
					viewHolder.animals.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.animals.setVisibility(View.INVISIBLE);	
				}
				
				if (getStatusValue(getBaseContext(), 4).equals("1")) {
					viewHolder.transport.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.transport.setVisibility(View.INVISIBLE);	
				}
			} 

			viewHolder.textView_HQ.setText(aList.get(position).hqText);

			// format number, name and location with a hanging indent
			SpannableString mandant_nr = new SpannableString(
					buf_adapter.getMandant_nr());
			// The span marks the first character of the paragraph: no indent on the first line and
			// 40 pixels on wrapped lines. Empty text is skipped, because a 0 to 1 span needs one
			// character.
			if (mandant_nr.length() > 0)
				mandant_nr.setSpan(
						new LeadingMarginSpan.Standard(0, 40),
						0, 1, 0);

			viewHolder.mandant_nr.setText(mandant_nr);

			SpannableString mandant_name = new SpannableString(
					buf_adapter.getMandant_name());
			if (mandant_name.length() > 0)
				mandant_name.setSpan(
						new LeadingMarginSpan.Standard(0, 40),
						0, 1, 0);
			viewHolder.mandant_name.setText(mandant_name);

			SpannableString mandant_loc = new SpannableString(
					buf_adapter.getMandant_loc());
			if (mandant_loc.length() > 0)
				mandant_loc.setSpan(
						new LeadingMarginSpan.Standard(0, 40),
						0, 1, 0);

			viewHolder.mandant_loc.setText(mandant_loc);
			// set colours
			viewHolder.item.setBackgroundResource(setColorsItem(color,
					aList.get(position).subbranch));
			viewHolder.imagePhone
					.setImageDrawable(setColorsItemButtonPhoneMail(color));
			viewHolder.imageNote
					.setImageDrawable(setColorsItemButtonInfo(color));

			// always hide mail symbol by zero width
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.imageMail
					.getLayoutParams();
			layoutParams.width = 0;
			viewHolder.imageMail.setLayoutParams(layoutParams);

			// display phone isPhone
			if (aList.get(position).isPhone == 0
					&& aList.get(position).isMail == 0
					&& aList.get(position).c_kind_sub == 0) {
				viewHolder.imagePhone.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.imagePhone.setVisibility(View.VISIBLE);
			}

			/* if loginSuccess <= 0 
				then Mail and Phone button is disabled,
				otherwise enabled */
			
			if (loginSuccess > 0) {
				viewHolder.imageMail.setEnabled(true);
				viewHolder.imagePhone.setEnabled(true);
			} else {
				viewHolder.imageMail.setEnabled(false);
				viewHolder.imagePhone.setEnabled(false);
			}

			if (newCustButtonVisible == true) {
				// The activity's new customer button is updated on every row bind, using the flag
				// set by the login receiver.
				newCustButton.setVisibility(View.VISIBLE);
			} else {
				newCustButton.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		/**
		 * The parameter customer hides the static field. Mode 0 matches IDComp_tech and mode 1
		 * matches IDMandant; any other mode, or no match, returns null. Only aList is searched, so
		 * entries that are filtered out are not found.
		 */
		public C_mandant_list_adapter getMandantDataFromID(int customer,
				String IDComp_tech) {
			C_mandant_list_adapter returnData;
			returnData = null;

			// if user list is open
			if (aList != null) {
				if (aList.size() != 0) {
					for (int i = 0; i < aList.size(); i++) {
						// 0: search by technical company ID
						if (customer == 0) {
							if (aList.get(i).IDComp_tech.equals(IDComp_tech)) {
								returnData = aList.get(i);
								break;
							}
						} else if (customer == 1) {
							// 1: search by mandant ID
							if (aList.get(i).IDMandant.equals(IDComp_tech)) {
								returnData = aList.get(i);
								break;
							}
						}
					}
				}
			}
			return returnData;
		}
		
		/**
		 * Returns 0 both for a match at the top and for no match. Only aList is searched.
		 */
		public int getMandantListPosFromIDTech(String IDComp_tech) {
			int returnData;
			returnData = 0;
			
			// if user list is open
			if (aList != null) {
				if (aList.size() != 0) {
					// search in table for technical company ID
					for (int i = 0; i < aList.size(); i++) 
					{
						if (aList.get(i).IDComp_tech.equals(IDComp_tech)) 
						{
							returnData = i;
							break;
						}
					}
				}
			}
			return returnData;
		}

		@Override
		public Filter getFilter() {
			return filter;
		}
	}

    // Loads the mandant list from the local database in the background, builds the list adapter
    // from the rows and handles a click on a list item by storing the chosen mandant and starting the login steps.
    class C_DisplayListView extends AsyncTask<Void, Integer, Boolean> {

        ArrayList<C_mandant_list_adapter> aList;
        public String appInstance;

        protected void onPreExecute() {

            // Each task carries its own appInstance, and it only acts while that value still
            // equals MainActivity.appInstance. A task started under an older value does nothing
            // here, in doInBackground or in onPostExecute.
            if (appInstance.equals(MainActivity.appInstance)) {

                // Stage 5 selects the waiting text shown under the progress indicator.
                isProceedMANDL = 5;

                MainActivity.showWorkButtonActive(false);
                endlessProgress.setVisibility(true);
                endlessProgress.setSubtext(MainActivity.this.getText4Wait_MANDL(isProceedMANDL));
                endlessProgress.setSubtextVisibility(true);

            }

        }

        protected Boolean doInBackground(Void... params) {

            Context context = MainActivity.this.context;

            if (!appInstance.equals(MainActivity.appInstance)) {
                return false;
            }

            listView = findViewById(R.id.wws1_main_list);

            Cursor cursor;

            cursor = db.query("client", new String[]{"IDCompany"}, null, null, null, null, null);

            Boolean empty = !cursor.moveToFirst();

            if (!empty) {

                do {

                    // The first query only lists IDCompany values. The full row is read again per
                    // id, and an id that no longer matches a row adds nothing.
                    Cursor cursorMandant = db.query("client", null, "IDCompany=?", new String[]{cursor.getString(cursor.getColumnIndex("IDCompany"))}, null, null, null);

                    if (cursorMandant.moveToFirst()) {

                        String IDComp_tech = cursorMandant.getString(cursorMandant.getColumnIndex("IDComp_tech"));
                        String IDMandant = cursorMandant.getString(cursorMandant.getColumnIndex("IDCompany"));

                        String MandantNr = (cursorMandant.getString(cursorMandant.getColumnIndex("c_custom_no"))).trim();
                        String MandantName = (cursorMandant.getString(cursorMandant.getColumnIndex("c_name_company"))).trim();
                        String MandantVorname = cursorMandant.getString(cursorMandant.getColumnIndex("c_name_first"));
                        String MandantOrt = (cursorMandant.getString(cursorMandant.getColumnIndex("c_loc"))).trim();

                        // A status column counts as open (1) only for "x" in either case. Any
                        // other value gives 0.
                        Integer MacOpen = cursorMandant.getString(cursorMandant.getColumnIndex("c_status_1")).equalsIgnoreCase("x") ? 1 : 0;
                        Integer ILOpen = cursorMandant.getString(cursorMandant.getColumnIndex("c_status_2")).equalsIgnoreCase("x") ? 1 : 0;
                        Integer TickOpen = cursorMandant.getString(cursorMandant.getColumnIndex("c_status_3")).equalsIgnoreCase("x") ? 1 : 0;
                        Integer TawoOpen = cursorMandant.getString(cursorMandant.getColumnIndex("c_status_4")).equalsIgnoreCase("x") ? 1 : 0;

                        String IDHQ = cursorMandant.getString(cursorMandant.getColumnIndex("IDHQ"));

                        // Blank or whitespace-only IDHQ becomes "", so the later length checks
                        // treat it as "no HQ".
                        if (IDHQ.trim().length() == 0)
                            IDHQ = "";

                        String SubbranchName = null;
                        String SubbranchNr = null;
                        String SubbranchOrt = null;
                        String subbranchHasSub = "";
                        String subbranchText = "";
                        Integer hasSubs = 0;
                        boolean noHQFound = false;

                        String phone1 = cursorMandant.getString(cursorMandant.getColumnIndex("c_Phone1")).trim();
                        String phone2 = cursorMandant.getString(cursorMandant.getColumnIndex("c_Phone2")).trim();
                        String phone3 = cursorMandant.getString(cursorMandant.getColumnIndex("c_Phone3")).trim();

                        String mail = cursorMandant.getString(cursorMandant.getColumnIndex("c_mail")).trim();

                        String vet1 = cursorMandant.getString(cursorMandant.getColumnIndex("c_vetinary1")).trim();
                        String vet2 = cursorMandant.getString(cursorMandant.getColumnIndex("c_vetinary2")).trim();

                        String advisor1 = cursorMandant.getString(cursorMandant.getColumnIndex("c_advisor1")).trim();
                        String advisor2 = cursorMandant.getString(cursorMandant.getColumnIndex("c_advisor2")).trim();

                        Integer kind = cursorMandant.getInt(cursorMandant.getColumnIndex("c_kind"));
                        Integer kind_sub = cursorMandant.getInt(cursorMandant.getColumnIndex("c_kind_sub"));

                        Integer geoX = cursorMandant.getInt(cursorMandant.getColumnIndex("c_geo_x"));
                        Integer geoY = cursorMandant.getInt(cursorMandant.getColumnIndex("c_geo_y"));

                        String postalCode = cursorMandant.getString(cursorMandant.getColumnIndex("c_postal_code"));
                        String adress = cursorMandant.getString(cursorMandant.getColumnIndex("c_adress"));
                        String country = cursorMandant.getString(cursorMandant.getColumnIndex("c_country"));
                        Integer hasOpenComm = cursorMandant.getInt(cursorMandant.getColumnIndex("c_hasopencomm"));

                        // 1 if any of the three trimmed phone numbers is non-empty. Example: "", "
                        // 123", "" gives 1.
                        int isPhone = (phone1.length() == 0 && phone2.length() == 0 && phone3.length() == 0) ? 0 : 1;
                        int isMail = (mail.length() == 0) ? 0 : 1;

                        if (vet1.length() == 0 && vet2.length() == 0) {
                        } else {

                            if (vet1.equals("-1")) {

                            }

                            if (vet2.equals("-1")) {

                            }
                        }

                        if (advisor1.length() == 0 && advisor2.length() == 0) {
                        } else {

                            if (advisor1.equals("-1")) {

                            }

                            if (advisor2.equals("-1")) {

                            }
                        }

                        // Without an HQ the subbranch fields repeat the row's own name, number and
                        // place.
                        if (IDHQ.length() == 0) {

                            SubbranchName = MandantName;
                            SubbranchNr = MandantNr;
                            SubbranchOrt = MandantOrt;

                        } else {

                            Cursor cursorSubbranch;
                            cursorSubbranch = db.query("client", null, "IDCompany=?", new String[]{IDHQ}, null, null, null);

                            if (cursorSubbranch.moveToFirst()) {
                                SubbranchName = cursorSubbranch.getString(cursorSubbranch.getColumnIndex("c_name_company"));
                                SubbranchNr = cursorSubbranch.getString(cursorSubbranch.getColumnIndex("c_custom_no"));
                                SubbranchOrt = cursorSubbranch.getString(cursorSubbranch.getColumnIndex("c_loc"));
                                // Trimmed so that an HQ with a blank IDHQ counts as top level in
                                // the check below.
                                subbranchHasSub = cursorSubbranch.getString(cursorSubbranch.getColumnIndex("IDHQ")).trim();
                                subbranchText = MainActivity.this.getResources().getText(R.string.wws1_layout_mandant_text_not_hq) +
                                        " " + cursorSubbranch.getString(cursorSubbranch.getColumnIndex("c_name_company")) +
                                        " (" + MainActivity.this.getResources().getText(R.string.wws1_layout_mandant_text_not_hq_nr) +
                                        " " + cursorSubbranch.getString(cursorSubbranch.getColumnIndex("c_custom_no")) + ")";

                            } else {
                                // A missing HQ suppresses the entry with HQ data. The subbranch
                                // fields become "" and only the short text is kept.
                                noHQFound = true;
                                subbranchText = (String) MainActivity.this.getResources().getText(R.string.wws1_layout_mandant_text_not_hq_short);
                                SubbranchName = SubbranchNr = SubbranchOrt = "";
                            }

                            cursorSubbranch.close();
                            // Set whenever IDHQ is non-empty, even when the HQ row was not found.
                            hasSubs = 1;
                        }

                        if (!noHQFound) {

                            // The same as "no HQ, or an HQ whose own IDHQ is blank". A row under a
                            // top-level HQ gets this entry with the HQ's data in the subbranch
                            // fields. A row whose HQ itself points to another HQ gets none.
                            if (IDHQ.length() == 0 || (IDHQ.length() != 0 && subbranchHasSub.length() == 0)) {
                                C_mandant_list_adapter itemCurrent = new C_mandant_list_adapter(IDComp_tech, IDMandant, MandantNr, MandantName, MandantVorname, MandantOrt, MacOpen,
                                        ILOpen, TickOpen, TawoOpen, IDHQ, SubbranchName, SubbranchNr, SubbranchOrt, hasSubs, isMail, isPhone, subbranchText, kind, kind_sub, geoX, geoY, postalCode, adress, country, hasOpenComm);
                                aList.add(itemCurrent);
                            }
                        }

                        // Every row with an HQ also gets a second entry with IDHQ "" and its own
                        // name, number and place as subbranch fields. A row under a top-level HQ
                        // therefore shows twice, and a row whose HQ is missing shows once.
                        if (IDHQ.length() != 0) {
                            C_mandant_list_adapter itemCurrent = new C_mandant_list_adapter(IDComp_tech, IDMandant, MandantNr, MandantName, MandantVorname, MandantOrt, MacOpen,
                                    ILOpen, TickOpen, TawoOpen, "", MandantName, MandantNr, MandantOrt, hasSubs, isMail, isPhone, subbranchText, kind, kind_sub, geoX, geoY, postalCode, adress, country, hasOpenComm);
                            aList.add(itemCurrent);

                        }
                    }

                    cursorMandant.close();

                } while (cursor.moveToNext());

            } else {
                // An empty client table clears the adapter instead of building a list.
                clearDataAdapter(currentActivity);

            }

            cursor.close();

            // Both paths return false; onPostExecute does not use the result.
            return false;
        }

        protected void onPostExecute(Boolean res) {

            if (!appInstance.equals(MainActivity.appInstance))
                return;

            dataAdapter = new C_MandantListAdapter(context, R.layout.layout_mandant_list, aList);
            listView.setAdapter(dataAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The list is disabled, so further taps are ignored while the login for this
                    // pick runs.
                    listView.setEnabled(false);
                    C_mandant_list_adapter itemCurrent = (C_mandant_list_adapter) parent.getItemAtPosition(position);

                    // The pick is kept in static fields so the login steps can read it after this
                    // listener returns.
                    listMandantPos = position;
                    listMandantName = itemCurrent.mandant_name;
                    listMandantID = itemCurrent.IDMandant;
                    listMandantIDHQ = itemCurrent.subbranch;
                    listMandantID_tech = itemCurrent.IDComp_tech;
                    listMandantNr = itemCurrent.mandant_nr;

                    String[] phones = getMandantPhones(MainActivity.this.context, 0, itemCurrent.IDMandant);
                    // Only the first phone number is kept. Null or an empty array leaves
                    // listMandantPhone null.
                    listMandantPhone = (phones == null || phones.length == 0) ? null : phones[0];

                    // The id is copied to its own field alongside the chosen item in listSalmo.
                    listMandantID4Salmo = listMandantID;
                    listSalmo = itemCurrent;

                    getLogin(getBaseContext(), 34, "streamEvent_SALMO", null, listMandantID);

                    // Step 35 follows step 34 only when customer is not 1.
                    if (customer != 1)
                        getLogin(getBaseContext(), 35, "streamEvent_SALMO", null, listMandantID);
                }

            });

            // Sorting runs after the new adapter is set, and only for a task that is still
            // current.
            sortList(true, appInstance);
        }
    }
}
