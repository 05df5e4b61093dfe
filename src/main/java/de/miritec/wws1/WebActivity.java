/*
 * Shows a commission's checklist inside a WebView and keeps its entries in the criterion and
 * element tables. The checklist HTML comes from the intent or, when absent or marked "sizeLimit",
 * from the commission row, and getPage places it into the base page. The page reports input
 * through the X1 bridge: setData stores values, photo starts the camera, sign starts SignActivity.
 * pushData sends stored values, photo counts and signature images back as JavaScript calls once
 * the page has loaded, after a photo and on later resumes. isChanged and isUploaded decide in
 * doFinish whether TrAufActivity receives the state or it is written to the commission row.
 */
package de.miritec.wws1;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import de.miritec.library.common.C_Lib_DialogText2Buttons;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.VarTools;
import de.miritec.wws1.db.C_DB_WWS1;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Zeigt die Checkliste eines Auftrags auf der Basisseite crm.html. Die Seite meldet Eingaben über
 * die Brücke X1; sie landen in den Tabellen criterion und element. Fotos liegen unter
 * …/commissions/<ID_com>_<CheckTyp>/photos, Unterschriften (SignActivity) unter …/signs.
 */
public class WebActivity extends Activity {

	// Bildschirmfoto der Checkliste, das SignActivity hinter dem Unterschriftsfeld zeigt
	public static Bitmap screenBitmap;

	/**
	 * Request codes that keep the camera result (onActivityResult) apart from the camera
	 * permission answer (onRequestPermissionsResult).
	 */
	static final int REQUEST_PHOTO = 31;
	static final int REQUEST_CAMERA = 32;

	private WebView webView;
	private String ID_com, ID_com_tech, com_CheckTyp, headerText, headerTextSub, mandant, IDMandant;
	/**
	 * pageLoaded stays false until onPageFinished, so onResume and onActivityResult do not call
	 * into a page that is not ready yet. isChanged marks any stored input, photo or signature;
	 * isUploaded is set once the upload was started from this screen.
	 */
	private boolean isChanged = false, isUploaded = false, pageLoaded = false;
	/**
	 * The photo currently expected from the camera, set in takePhoto and cleared in
	 * onActivityResult; photoName and photoText keep the request while the camera permission is
	 * asked for.
	 */
	private File photoFile;
	private String photoName, photoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		Intent intent = getIntent();
		ID_com = intent.getStringExtra("ID_com");
		ID_com_tech = intent.getStringExtra("ID_com_tech");
		com_CheckTyp = intent.getStringExtra("com_CheckTyp");
		headerText = intent.getStringExtra("HeaderText");
		headerTextSub = intent.getStringExtra("HeaderTextSub");
		mandant = intent.getStringExtra("mandant");
		// Falls back to MainActivity.listMandantID when the caller sends no IDMandant; the value
		// is part of every photo and signature directory path.
		IDMandant = intent.getStringExtra("IDMandant") != null ? intent.getStringExtra("IDMandant") : MainActivity.listMandantID;

		// Der Neukunden-Auftrag kommt ohne ID_com_tech
		if (ID_com_tech == null || ID_com_tech.length() == 0) {
			ID_com_tech = "";
			// Looks up the technical key from ID_com and com_CheckTyp; if no row matches,
			// ID_com_tech stays "" and later element queries find nothing.
			Cursor c = MainActivity.db.query("commission", new String[]{"ID_com_tech"}, "ID_com=? and com_CheckTyp=?",
					new String[]{String.valueOf(ID_com), String.valueOf(com_CheckTyp)}, null, null, null);
			if (c.moveToFirst()) ID_com_tech = c.getString(0);
			c.close();
		}

		setColors(MainActivity.customer, MainActivity.color);

		((TextView) findViewById(R.id.wws1_web_header)).setText(headerText);
		// Builds, for example, "Check   Farm A (North)" from sub header "Check", mandant "Farm A"
		// and location "North"; the bracket part is dropped for a null or empty location, and
		// everything after the sub header when mandant is null.
		String loc = intent.getStringExtra("mandant_loc");
		((TextView) findViewById(R.id.wws1_web_header_sub)).setText((headerTextSub != null ? headerTextSub : "")
				+ (mandant != null ? "   " + mandant + (loc != null && loc.length() != 0 ? " (" + loc + ")" : "") : ""));

		// Zu große Checklisten kommen nicht im Intent, sondern aus der Datenbank
		String body = intent.getStringExtra("body");
		// "sizeLimit" marks a checklist that travels through the database; in that case, or
		// without any body, com_HTML of the commission row is used, and an empty string if no row
		// is found.
		if (body == null || body.equals("sizeLimit")) {
			body = "";
			Cursor c = C_DB_WWS1.getCom(MainActivity.db, ID_com_tech);
			if (c != null) {
				if (c.moveToFirst()) body = c.getString(c.getColumnIndex("com_HTML"));
				c.close();
			}
		}

		webView = (WebView) findViewById(R.id.wws1_web_webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		// The page reaches the methods of JSInterface under the JavaScript name X1.
		webView.addJavascriptInterface(new JSInterface(), "X1");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				pageLoaded = true;
				// pushData may only run after this point; the call then starts the page's own
				// actualizeHTML function.
				view.evaluateJavascript("actualizeHTML();", null);
			}
		});

		String url = intent.getStringExtra("url");
		if (url == null) url = "file:///android_asset/WWS1_checklist/crm.html";
		// Using the page URL as base lets relative paths such as "images/Sign.png" resolve against
		// the asset folder even though the HTML is passed as a string.
		webView.loadDataWithBaseURL(url, getPage(url, body), "text/html", "utf-8", null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Nach SignActivity Unterschrift und Fotozahlen neu setzen
		if (pageLoaded) pushData();
	}

	/**
	 * Setzt die Checkliste an die Marke der Basisseite; ohne lesbare Basisseite bleibt nur die
	 * Checkliste.
	 */
	private String getPage(String url, String body) {
		String prefix = "file:///android_asset/";
		try {
			InputStream in = getAssets().open(url.startsWith(prefix) ? url.substring(prefix.length()) : url);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			in.close();
			// The page is decoded as UTF-8 and the marker <!--WWS1_BODY--> is replaced by the
			// checklist; a page without the marker comes back without the checklist.
			return out.toString("UTF-8").replace("<!--WWS1_BODY-->", body);
		} catch (Exception e) {
			// Any failure, such as a URL that is not an asset, returns the bare checklist so the
			// screen still shows its content.
			return body;
		}
	}

	/**
	 * WebView calls bridge methods on a background thread, so each one moves its work to the UI
	 * thread with runOnUiThread; database writes, activity starts and evaluateJavascript then run
	 * there.
	 */
	public class JSInterface {

		@JavascriptInterface
		public void actualizeHTML() {
			runOnUiThread(new Runnable() {
				public void run() {
					pushData();
				}
			});
		}

		@JavascriptInterface
		public void setData(final String idEl, final String critName, final int elKind, final String values,
		                    final String val, final String critText) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Stored under the element id the page sends, with an empty elName; the given
					// values replace any stored ones.
					storeElement(idEl, critName, elKind, "", values, val, critText);
					isChanged = true;
				}
			});
		}

		@JavascriptInterface
		public void photo(final String name, final String critText) {
			runOnUiThread(new Runnable() {
				public void run() {
					takePhoto(name, critText);
				}
			});
		}

		@JavascriptInterface
		public void sign(final String name, final String critText) {
			runOnUiThread(new Runnable() {
				public void run() {
					startSign(name, critText);
				}
			});
		}
	}

	/**
	 * Übergibt die gespeicherten Elemente an die Seite: Werte, Fotozahl (el_kind 8) und
	 * Unterschriftsbild (el_kind 9).
	 */
	void pushData() {
		// Loads every element of this commission together with its criterion, so each row carries
		// the triple that names its photo and signature files.
		Cursor c = MainActivity.db.rawQuery("select element.ID_el, element.el_kind, element.el_values, element.el_val, " +
				"criterion.ID_crit, criterion.crit_kind, criterion.crit_eval from element inner join criterion " +
				"on element.ID_crit_tech=criterion.ID_crit_tech where element.ID_com_tech=?", new String[]{ID_com_tech});
		StringBuilder js = new StringBuilder();
		while (c.moveToNext()) {
			// Gives a prefix like "K12_3_1_" for ID_crit K12, crit_kind 3 and crit_eval 1; the
			// trailing underscore keeps crit_eval 1 from matching files of crit_eval 12.
			String prefix = c.getString(4) + "_" + c.getString(5) + "_" + c.getString(6) + "_";
			int elKind = c.getInt(1);
			// For photo elements (el_kind 8) the stored value is replaced by the number of
			// matching .jpg files on disk, for example "2" after two photos, so deleted or
			// cancelled shots are not counted.
			String values = elKind == 8 ? String.valueOf(getFiles(MainActivity.PATH_SUB_PHOTOS, prefix).length) : c.getString(2);
			// JSONObject.quote turns each string into a quoted, escaped JavaScript literal, so
			// quotes or line breaks in stored values cannot break the generated script; the first
			// argument is crit_kind as a number.
			js.append("do_GetData(").append(c.getInt(5)).append(",").append(JSONObject.quote(c.getString(0))).append(",")
					.append(elKind).append(",").append(JSONObject.quote(values)).append(",")
					.append(JSONObject.quote(c.getString(3))).append(");");
			if (elKind == 9) {
				File[] signs = getFiles(MainActivity.PATH_SUB_SIGNS, prefix);
				// Passes the first matching signature file, or the placeholder "images/Sign.png"
				// while none exists; which file comes first follows listFiles order.
				js.append("do_SetSign(").append(JSONObject.quote(c.getString(0))).append(",")
						.append(JSONObject.quote(signs.length != 0 ? "file://" + signs[0].getAbsolutePath() : "images/Sign.png")).append(");");
			}
		}
		c.close();
		// All calls are gathered into one script and run by a single evaluateJavascript call,
		// which ends with countLines().
		js.append("countLines();");
		webView.evaluateJavascript(js.toString(), null);
	}

	private File getDir(String sub) {
		// Path pattern PATH_MANDANT + client id + PATH_SUB_COMMISSIONS + "<ID_com>_<com_CheckTyp>"
		// + sub.
		return new File(MainActivity.PATH_MANDANT + IDMandant + MainActivity.PATH_SUB_COMMISSIONS + ID_com + "_" + com_CheckTyp + sub);
	}

	// Bilder eines Kriteriums: <ID_crit>_<crit_kind>_<crit_eval>_….jpg
	private File[] getFiles(String sub, final String prefix) {
		// listFiles returns null for a missing directory; the loop then does nothing and an empty
		// array is returned. Matches are moved to the front of the same array and only those n are
		// copied out; [K1_3_1_a.jpg, notes.txt, K1_3_1_b.JPG] gives n = 2, since the extension
		// check ignores case.
		File[] files = getDir(sub).listFiles();
		int n = 0;
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile() && files[i].getName().startsWith(prefix) && files[i].getName().toLowerCase().endsWith(".jpg")) {
				files[n++] = files[i];
			}
		}
		File[] result = new File[n];
		if (n != 0) System.arraycopy(files, 0, result, 0, n);
		return result;
	}

	/**
	 * Feldname <Präfix>_<ID_crit>_<crit_kind>_<crit_eval>; ohne diese Teile gilt der ganze Name als
	 * ID_crit und Art/Bewertung als -1.
	 */
	private String[] getCrit(String name) {
		// "Foto_K12_3_1" gives {"K12", "3", "1"}, "F_K12_x_1" gives {"K12", "-1", "1"}, and "Sign"
		// gives {"Sign", "-1", "-1"}; parts after the fourth are ignored.
		String[] parts = name.split("_");
		if (parts.length < 4) return new String[]{name, "-1", "-1"};
		return new String[]{parts[1], String.valueOf(toInt(parts[2])), String.valueOf(toInt(parts[3]))};
	}

	private int toInt(String s) {
		try {
			// Blanks around the number are allowed; anything unreadable, including an empty part,
			// maps to -1.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Legt Kriterium und Element an oder aktualisiert das Element. values null behält den
	 * gespeicherten Wert, ein neues Element bekommt dann "|" (noch nicht unterschrieben).
	 *
	 * @return ID_el_tech
	 */
	String storeElement(String idEl, String critName, int elKind, String elName, String values, String val, String critText) {
		SQLiteDatabase db = MainActivity.db;
		String[] crit = getCrit(critName);
		// A time stamp like "2024_03_05_07_08_09", used as first and last update time of new rows.
		String now = VarTools.CalendarToStr(Calendar.getInstance(), "_", true);
		String critTech;

		// A criterion is identified per commission by ID_crit, crit_kind and crit_eval; the first
		// element under a new triple creates it with a random UUID as ID_crit_tech through mode 1
		// of updt_criterion.
		Cursor c = db.query("criterion", new String[]{"ID_crit_tech"}, "ID_com_tech=? and ID_crit=? and crit_kind=? and crit_eval=?",
				new String[]{ID_com_tech, crit[0], crit[1], crit[2]}, null, null, null);
		if (c.moveToFirst()) {
			critTech = c.getString(0);
		} else {
			critTech = UUID.randomUUID().toString();
			MainActivity.cDB_WWS1.updt_criterion(this, 1, db, critTech, crit[0], critName, ID_com_tech,
					critText != null ? critText : "", Integer.valueOf(crit[1]), -1, now, now, Integer.valueOf(crit[2]), "");
		}
		c.close();

		String elTech;
		// The element is looked up only by ID_com_tech and ID_el. An existing one keeps its own
		// ID_crit_tech and el_FirstUpdt and is written with mode 2; only a new one is linked to
		// the criterion found or created above.
		c = db.query("element", null, "ID_com_tech=? and ID_el=?", new String[]{ID_com_tech, idEl}, null, null, null);
		if (c.moveToFirst()) {
			elTech = c.getString(c.getColumnIndex("ID_el_tech"));
			MainActivity.cDB_WWS1.updt_element(this, 2, db, elTech, idEl, c.getString(c.getColumnIndex("ID_crit_tech")), ID_com_tech,
					elKind, null, elName, val, -1, values != null ? values : c.getString(c.getColumnIndex("el_values")),
					c.getString(c.getColumnIndex("el_FirstUpdt")), now);
		} else {
			elTech = UUID.randomUUID().toString();
			MainActivity.cDB_WWS1.updt_element(this, 1, db, elTech, idEl, critTech, ID_com_tech,
					elKind, null, elName, val, -1, values != null ? values : "|", now, now);
		}
		c.close();
		// Returned so startSign can pass the element key to SignActivity.
		return elTech;
	}

	void takePhoto(String name, String critText) {
		String[] crit = getCrit(name);
		// Records a counter element "FotoCount_<ID_crit>_<kind>_<eval>" of el_kind 8 with an empty
		// value, since pushData works out the count from the files.
		storeElement("FotoCount_" + crit[0] + "_" + crit[1] + "_" + crit[2], name, 8, "", "", "", critText);

		File dir = getDir(MainActivity.PATH_SUB_PHOTOS);
		dir.mkdirs();
		// The name begins with the same triple prefix that getFiles searches for, for example
		// "K12_3_1_2024_03_05_07_08_09.jpg"; the time stamp to the second separates shots taken in
		// different seconds.
		photoFile = new File(dir, crit[0] + "_" + crit[1] + "_" + crit[2] + "_"
				+ new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.GERMANY).format(new Date()) + ".jpg");
		Uri uri;
		try {
			// FileProvider.getUriForFile throws IllegalArgumentException, a RuntimeException, when
			// the path is not covered by the provider configuration; a plain file Uri is used
			// then.
			uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
		} catch (RuntimeException e) {
			uri = Uri.fromFile(photoFile);
		}
		// The camera app writes straight to the given Uri, so photoFile is kept until
		// onActivityResult checks it.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			startActivityForResult(intent, REQUEST_PHOTO);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.wws1_web_act_no_camera), Toast.LENGTH_LONG).show();
		} catch (SecurityException e) {
			// Kamera-Recht fehlt: nach der Freigabe erneut
			photoName = name;
			photoText = critText;
			CommonTools.requestPermission(Manifest.permission.CAMERA, REQUEST_CAMERA, this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Retries only for the camera request code, a granted first entry and a pending photo
		// name; a refusal does nothing.
		if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
				&& photoName != null) {
			takePhoto(photoName, photoText);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of other requests, or a result with no photo pending, are ignored.
		if (requestCode != REQUEST_PHOTO || photoFile == null) return;
		// Only a confirmed, non-empty file counts; a cancelled shot or empty file is deleted so
		// the count in pushData stays right.
		if (resultCode == RESULT_OK && photoFile.length() > 0) {
			isChanged = true;
		} else {
			photoFile.delete();
		}
		// Cleared so a later result cannot act on the same file; pushData then refreshes the photo
		// count on the page.
		photoFile = null;
		if (pageLoaded) pushData();
	}

	void startSign(String name, String critText) {
		String[] crit = getCrit(name);
		// values null keeps a stored signature value or starts a new element with "|"; the element
		// key and the criterion triple go to SignActivity so the signature is filed under the same
		// prefix.
		String elTech = storeElement(name, name, 9, "Sign", null, "", critText);

		// Bitmap.createBitmap rejects zero sizes, so at least 1×1 is used before the WebView is
		// laid out; the drawn checklist stays in the static screenBitmap for SignActivity.
		screenBitmap = Bitmap.createBitmap(Math.max(1, webView.getWidth()), Math.max(1, webView.getHeight()), Bitmap.Config.ARGB_8888);
		webView.draw(new Canvas(screenBitmap));

		Intent intent = new Intent(this, SignActivity.class);
		intent.putExtra("mandant", mandant);
		intent.putExtra("IDMandant", IDMandant);
		intent.putExtra("crit_text", critText);
		intent.putExtra("ID_crit", crit[0]);
		intent.putExtra("crit_kind", crit[1]);
		intent.putExtra("crit_eval", crit[2]);
		intent.putExtra("ID_com", ID_com);
		intent.putExtra("HeaderText", headerText);
		intent.putExtra("HeaderTextSub", headerTextSub);
		intent.putExtra("ID_el_tech", elTech);
		intent.putExtra("com_CheckTyp", com_CheckTyp);
		intent.putExtra("agbs", getString(R.string.wws1_web_act_agbs));
		// Set before the start because the signature is saved outside this activity; onResume then
		// pushes the new image.
		isChanged = true;
		startActivity(intent);
	}

	// Merkt den Stand "changed" am Auftrag, den der Hintergrund-Upload auswertet
	private void saveState(String state) {
		// Copies the key columns of the row and writes only com_DT_file through mode 2 of
		// updt_commission; without a cursor or a row nothing is written.
		Cursor c = C_DB_WWS1.getCom(MainActivity.db, ID_com_tech);
		if (c == null) return;
		if (c.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put("ID_com_tech", ID_com_tech);
			values.put("ID_com", c.getString(c.getColumnIndex("ID_com")));
			values.put("ID_comp", c.getString(c.getColumnIndex("ID_comp")));
			values.put("com_CheckTyp", c.getString(c.getColumnIndex("com_CheckTyp")));
			values.put("com_DT_file", state);
			MainActivity.cDB_WWS1.updt_commission(this, 2, MainActivity.db, values);
		}
		c.close();
	}

	/** Überträgt die Checkliste über den Upload der MainActivity. */
	public void doUpload(View view) {
		// Needs a network and a live MainActivity, since uploadCheck runs on that instance;
		// otherwise only the offline message appears.
		if (!CommonTools.isOnline(this) || MainActivity.mainActivityInstance == null) {
			Toast.makeText(this, getString(R.string.wws1_web_act_offline), Toast.LENGTH_LONG).show();
			return;
		}
		C_Lib_DialogText2Buttons dialog = new C_Lib_DialogText2Buttons(this) {
			@Override
			protected void doButton2() {
				((MainActivity) MainActivity.mainActivityInstance).uploadCheck(ID_com);
				isUploaded = true;
				doFinish(null);
			}
		};
		dialog.run(getString(R.string.lib_general_message_title_question), getString(R.string.wws1_web_act_upload_question),
				getString(R.string.lib_general_message_no), getString(R.string.lib_general_message_yes));
	}

	@Override
	public void onBackPressed() {
		// Back goes through doFinish as well, so leaving by the system key reports the state the
		// same way.
		doFinish(null);
	}

	/**
	 * Gibt den Stand an TrAufActivity zurück, wenn sie darunter liegt (CLEAR_TOP startet sie mit
	 * den Extras neu, sie speichert ihn); sonst speichert ihn der Auftrag selbst.
	 */
	public void doFinish(View view) {
		Activity trAuf = TrAufActivity.traufActivityInstance;
		// TrAufActivity is used only when something changed or was uploaded and its stored
		// instance is still alive; "changed" is reported false once an upload happened, so
		// uploaded wins.
		if ((isChanged || isUploaded) && trAuf != null && !trAuf.isFinishing() && !trAuf.isDestroyed()) {
			Intent intent = new Intent(this, TrAufActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Report_commission_isChanged", isChanged && !isUploaded);
			intent.putExtra("Report_commission_isUploaded", isUploaded);
			intent.putExtra("ID_com_tech", ID_com_tech);
			startActivity(intent);
		} else if (isChanged && !isUploaded) {
			// Without a live TrAufActivity, unsaved changes are marked on the commission row; an
			// upload alone writes nothing here.
			saveState("changed");
		}
		finish();
	}

	public void doUser(View view) {
		Intent intent = new Intent(this, UserActivity.class);
		startActivity(intent);
	}

	/**
	 * The same mapping as in TransActivity: customer picks the logo, color picks background and
	 * button images, and unknown numbers use the defaults.
	 */
	private void setColors(int customer, int color) {
		RelativeLayout root = (RelativeLayout) findViewById(R.id.wws1_web);
		ImageView logo = (ImageView) findViewById(R.id.wws1_web_logo);
		ImageView back = (ImageView) findViewById(R.id.wws1_web_return);
		ImageView user = (ImageView) findViewById(R.id.wws1_web_user);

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
				break;
			case 2:
				root.setBackgroundResource(R.drawable.background_main_rvv1);
				back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
				user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
				break;
			case 3:
				root.setBackgroundResource(R.drawable.background_main_rvv2);
				back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
				user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
				break;
			default:
				root.setBackgroundResource(R.drawable.background_main_mais);
				back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
				user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
		}
	}
}
