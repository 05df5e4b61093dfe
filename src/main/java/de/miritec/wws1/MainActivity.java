package de.miritec.wws1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.HTML.C_WebView;
import de.miritec.library.cast.C_Location;
import de.miritec.library.cast.C_Simple_receiver;
import de.miritec.library.cast.C_stream_receiver;
import de.miritec.library.cast.CastTools;
import de.miritec.library.common.C_EndlessProgress;
import de.miritec.library.common.C_Lib_DialogTextProgress;
import de.miritec.library.common.C_Lib_DialogTextProgressTask;
import de.miritec.wws1.db.C_DB_WWS1;
import java.util.ArrayList;

/**
 * Hauptaktivität für das der Anmeldevorgang und die Grundliste <br>
 * <br>
 * 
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

		final String resetDate2ClientActualization;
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
		private String ID_com;
		private String ID_com_tech;
		public static String status;
		public static String listMandantID;
		public static String listMandantID_tech;
		public static String listMandantIDHQ;
		public static String listMandantID4Salmo;
		public static ArrayList<String> aListMandantID4Report;
		public static String listMandantName;
		public static String listMandantNr;
		public static String listMandantPhone;
		public static Integer listMandantPos;
		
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
		 */
		public static Long waitMillis4Location = 30000L; // Millisekunden
		public static int counterSMSSplit;
		public static int counterSMSSplitSend;
		
		public static boolean locationGPS; // =Das GPS Device ist aktiv !
		
		public static boolean showMain;

		public static C_mandant_list_adapter aBuf_adapter;
		public static ArrayList<C_alert_list_data_adapter> alertAdapterList;
		public static AlertDialog alertDlg;
		private static LayoutInflater alertInflater;
		public static String appInstance;
		public static int color;
		public static Activity currentActivity;
		public static C_MandantListAdapter dataAdapter;
		public static int dbActualizeDone;
		public static int demo1;
		public static int demo10;
		public static int demo11;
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
		static boolean doubleBackToExitPressedOnce;
		static C_EndlessProgress endlessProgress;
		static int error_receiver;
		static int firstLoginAndListReady;
		static boolean firstStart;
		static ImageView image_DB;
		static ImageView image_DB_light;
		static ImageView image_map;
		static ImageView image_user;
		private static int listSort;
		public static C_Location location;
		public static Float locationAccuracy;
		public static int loginSuccess;
		public static Activity mainActivityInstance;
		static Context mainContext;
		public static int modeExe;
		static boolean newTr_callback;
		static String newTr_comment;
		static String newTr_message;
		static boolean newTr_receiver_isBusy;
		public static int pos;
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
		private String imageData;
		private String com_CheckTyp;
		private int cntUpload;
		private C_LoginReceiver mMessageReceiver;
		private C_stream_receiver newtrReceiver;
		private BroadcastReceiver smsBroadcast;
		private BroadcastReceiver smsSendBroadcast;
		private BroadcastReceiver smsDeliverBroadcast;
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
				LocationManager locationManager = (LocationManager) currentActivity.getSystemService("location");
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
				if (!locationManager.isProviderEnabled("gps")) {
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
						Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(23), null, "2000"))) {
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
					handleMemVar(context, 1, 1, 21, ID, null);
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
					isProceedMANDL = 3;
					endlessProgress.setSubtext(getText4Wait_MANDL(isProceedMANDL));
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
					try {
						ContentValues values = new ContentValues();
						values.clear();
						// The fixed IDCompany with list_kind 4 files this list as the general
						// price list rather than one belonging to a client.
						values.put("IDCompany", "GENERAL_PREIS");
						values.put("IDReport", "");
						values.put("list_kind", Integer.valueOf(4));
						values.put("list_kind_sub", Integer.valueOf(0));
						values.put("list_kind_sub2", Integer.valueOf(0));
						values.put("list_kind_sub3", "");
						values.put("list_text", text.trim());
						cDB_WWS1.updt_list(getApplicationContext(), 1, db, values);
					} catch (Exception e) {}
				}
			}
		}
}
