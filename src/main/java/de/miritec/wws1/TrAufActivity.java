/*
 * Shows the commission rows from the local database, each joined to its client row and sorted
 * newest date first, and lets the user open an entry in WebActivity, show a contact and action
 * dialog, or edit and upload a note for the client. onCreate stores a fresh appInstance UUID, and
 * each focus gain starts C_DisplayListView, which queries in the background and hands the list to
 * a new C_TraufListAdapter. The stale-instance check compares the UUID each part captured with the
 * current static one. Static fields such as listView, dataAdapter, alertDlg and the listMandant
 * values are shared between this activity, the static dialog helpers listContacts, getContacts and
 * showNote, and MainActivity, whose db, login level and color settings drive most decisions.
 * onResume writes status changes carried in this activity's intent extras back into the list and
 * the commission table, and a rightward swipe longer than MIN_DISTANCE finishes the activity.
 */
package de.miritec.wws1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import de.miritec.library.common.ActivityTools;
import de.miritec.library.common.C_Lib_DialogText2Buttons;
import de.miritec.library.common.C_Lib_SideBar;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.Permissions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

public class TrAufActivity extends Activity {
	/**
	 * Fixed references to this instance so inner classes and listeners can reach the activity and
	 * its context without qualifying this.
	 */
	public final Activity activity = this;
	public final Context context = this;

	/**
	 * The note dialog built by showNote; its button listeners read the EditText through this
	 * field, and the server path hands the same dialog to MainActivity.alertDlg.
	 */
	public static AlertDialog alertDlg;
	/**
	 * Minimum horizontal travel in pixels between ACTION_DOWN and ACTION_UP before
	 * dispatchTouchEvent treats the gesture as a swipe.
	 */
	static final int MIN_DISTANCE = 150;
	/**
	 * Set in initVars; the background task passes it to clearDataAdapter when the commission table
	 * is empty.
	 */
	public static Activity currentActivity;
	private static LayoutInflater alertInflater;
	/**
	 * Static handle to the commission list, refreshed in onCreate and again in the task's
	 * doInBackground; the adapter's getView reads items through it.
	 */
	public static ListView listView;
	public static Activity traufActivityInstance;

	/**
	 * Set by a row click, call_mail and call_Phone from the chosen entry; listMandantPhone holds
	 * the first number from MainActivity.getMandantPhones, or null when it returns null or an
	 * empty array.
	 */
	public static String listMandantID = null;
	public static String listMandantName = null;
	public static String listMandantPhone = null;
	/**
	 * UUID regenerated in every onCreate; displayListView and each task phase return early when
	 * their captured copy no longer equals this value, so work started for an earlier instance is
	 * dropped.
	 */
	public static String appInstance = null;
	public static Integer listMandantPos;
	/**
	 * Read and reset to 0 by clearDataAdapter: 0 makes it pass deleteError 1 to del_client_all,
	 * any other value passes 0.
	 */
	public static int isDeleteAll = 0;

	/**
	 * X positions of the last ACTION_DOWN and ACTION_UP, compared in dispatchTouchEvent.
	 */
	private float x1, x2;

	/**
	 * Replaced with a new adapter each time C_DisplayListView finishes; it stays null until the
	 * first run completes, which onResume checks before use.
	 */
	public static C_TraufListAdapter dataAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_trauf);

		// initVars must run first: it sets appInstance, which displayListView compares against
		// once the window gains focus.
		initVars();

		// Picks logos, background and back-button drawable from MainActivity's customer and color
		// values.
		setColors(MainActivity.customer, MainActivity.color);

		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.wws1_trauf);
		listView = (ListView) findViewById(R.id.wws1_trauf_list);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Scroll callbacks can arrive before onPostExecute has set an adapter, and also
				// while the adapter is empty.
				if ((listView == null) || (listView.getAdapter() == null)) {
					return;
				}
				if (listView.getAdapter().getCount() == 0) {
					return;
				}

				int lastInScreen = (listView.getLastVisiblePosition());
				int firstVisiblePos = listView.getFirstVisiblePosition();
				int listSize = listView.getAdapter().getCount();

			}

		});
		TrAufActivity.traufActivityInstance = this;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A row click disables the list in the task's click listener; returning here makes it
		// usable again.
		listView.setEnabled(true);
		Intent intent = getIntent();

		// Status updates only apply once a loaded, non-empty adapter exists; before the first load
		// finishes dataAdapter is null.
		if ((dataAdapter != null) && (dataAdapter.aList.size() != 0)) {
			// A "changed" report sets the matching entry's status_write to 1 and stores "changed"
			// in com_DT_file, which C_DisplayListView maps back to status 1 on the next load.
			if (intent.getBooleanExtra("Report_commission_isChanged", false)) {
				String tmpID_com_tech = "";
				tmpID_com_tech = intent.getStringExtra("ID_com_tech");
				for (int i = 0; i < dataAdapter.aList.size(); i++) {
					// Entries are matched by ID_com_tech and only the first match is updated
					// because of the break; a null extra matches nothing, since equals(null) is
					// false.
					if (dataAdapter.aList.get(i).ID_com_tech.equals(tmpID_com_tech)) {
						dataAdapter.aList.get(i).status_write = 1;
						ContentValues stream = null;
						stream = new ContentValues();
						stream.clear();
						stream.put("ID_com_tech", dataAdapter.aList.get(i).ID_com_tech);
						stream.put("ID_com", dataAdapter.aList.get(i).ID_com);
						stream.put("ID_comp", dataAdapter.aList.get(i).IDMandant);
						stream.put("com_CheckTyp", dataAdapter.aList.get(i).com_CheckTyp);
						stream.put("com_DT_file", "changed");
						// Writes the entry's IDs and check type with the new com_DT_file marker
						// through updt_commission, then redraws the visible rows so the new status
						// shows at once.
						MainActivity.cDB_WWS1.updt_commission(TrAufActivity.this.context, 2, MainActivity.db, stream);
						listView.invalidateViews();
						break;
					}
				}
			}
			// An "uploaded" report follows the same path with status_write 3 and marker
			// "uploaded", which the loader maps back to 3.
			if (intent.getBooleanExtra("Report_commission_isUploaded", false)) {
				String tmpID_com_tech = "";
				tmpID_com_tech = intent.getStringExtra("ID_com_tech");
				for (int i = 0; i < dataAdapter.aList.size(); i++) {
					if (dataAdapter.aList.get(i).ID_com_tech.equals(tmpID_com_tech)) {
						dataAdapter.aList.get(i).status_write = 3;
						ContentValues stream = null;
						stream = new ContentValues();
						stream.clear();
						stream.put("ID_com_tech", dataAdapter.aList.get(i).ID_com_tech);
						stream.put("ID_com", dataAdapter.aList.get(i).ID_com);
						stream.put("ID_comp", dataAdapter.aList.get(i).IDMandant);
						stream.put("com_CheckTyp", dataAdapter.aList.get(i).com_CheckTyp);
						stream.put("com_DT_file", "uploaded");
						MainActivity.cDB_WWS1.updt_commission(TrAufActivity.this.context, 2, MainActivity.db, stream);
						listView.invalidateViews();
						break;
					}
				}
			}
		}
		// Runs after both flags have been read, whether or not an entry matched or the adapter was
		// loaded.
		ActivityTools.resetIntentExtras(intent);
	}

	/**
	 * Returns the live child view when pos is on screen, otherwise a fresh view built by the
	 * adapter with no recycled view. Example: first visible 10 with 5 children gives last 14; pos
	 * 12 returns child 2, pos 20 asks the adapter.
	 */
	private View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Losing focus returns before super is called and before any layout work or reload.
		if (!hasFocus) {
			return;
		}
		super.onWindowFocusChanged(hasFocus);

		int width = 0;
		Display display = getWindowManager().getDefaultDisplay();
		// Below HONEYCOMB_MR2 the value comes from display.getHeight(); from that release on it is
		// the x of Display.getSize.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			width = display.getHeight();
		}
		else {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		}
		// Integer division happens before Math.round, so the result is already truncated; a 1080
		// px display gives 360.
		int iWidth = Math.round(width/3);

		ImageView imageLogoVZF = (ImageView) findViewById(R.id.imageLogoVZF);
		int iLogoX = imageLogoVZF.getWidth();
		int iLogoY = imageLogoVZF.getHeight();
		imageLogoVZF.getLayoutParams().width = iWidth;
		// Scales the height by the same factor as the width to keep the logo's aspect ratio, in
		// integer arithmetic: a 200x100 logo with iWidth 360 gets height 100*360/200 = 180. A logo
		// not yet laid out has width 0 and the division throws ArithmeticException.
		imageLogoVZF.getLayoutParams().height = Math.round(iLogoY*iWidth/iLogoX);


		Intent intent = ((Activity) this.context).getIntent();
		// Runs on every focus gain, so the list is rebuilt from the database whenever the window
		// regains focus, for instance after a dialog closes or another activity returns.
		displayListView(TrAufActivity.appInstance);

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Starts one background load per call into a new empty list; a call carrying an outdated
	 * instance ID does nothing.
	 */
	void displayListView(String appInstance) {
		if (!appInstance.equals(TrAufActivity.appInstance)) {
			return;
		}
		ArrayList<C_trauf_list_adapter> aList = new ArrayList<C_trauf_list_adapter>();
		C_DisplayListView task = new C_DisplayListView();
		task.aList = aList;
		task.appInstance = appInstance;
		task.execute();
	}

	/**
	 * Loads the list off the UI thread: doInBackground reads commission and client rows into
	 * aList, onPostExecute wraps them in a new adapter and installs the row click listener.
	 * appInstance is the ID captured at start, checked in every phase.
	 */
	class C_DisplayListView extends AsyncTask<Void, Integer, Boolean> {
		ArrayList<C_trauf_list_adapter> aList;
		public String appInstance;

		@Override
		protected void onPreExecute() {
			if (!appInstance.equals(TrAufActivity.appInstance)) {
				return;
			}

		}

		@Override
		protected Boolean doInBackground(Void... unused) {
			Context context = TrAufActivity.this.context;
			Boolean result = false;
			if (!appInstance.equals(TrAufActivity.appInstance)) {
				return result;
			}

			// Refreshes the static listView reference, which onPostExecute then uses to set the
			// adapter.
			listView = (ListView) findViewById(R.id.wws1_trauf_list);

			Cursor cursor_main = null;
			// com_DT is sorted as a dd.MM.yyyy string: with SQLite's 1-based substr, characters 7
			// to 10 give the year, 4 to 5 the month and 1 to 2 the day, so ordering by those three
			// descending puts the newest date first, then com_sort and com_kind break ties.
			cursor_main = MainActivity.db.query(
					"commission",
					null,
					null,
					null,
					null,
					null,
					"substr(com_DT, 7, 4) desc, substr(com_DT, 4, 2) desc, substr(com_DT, 1, 2) desc, com_sort, com_kind");

			if (cursor_main.moveToFirst()) {
				do {
					String com_kind = "";
					String ID_com_tech = "";
					String ID_com = "";
					String HTML = "";
					String CheckTyp = "";
					String com_DT = "";
					String com_DT_file = "";
					Integer status_upload = 0;
					Integer status_upload1 = 0;

					com_kind = cursor_main.getString(cursor_main.getColumnIndex("com_kind"));
					ID_com_tech = cursor_main.getString(cursor_main.getColumnIndex("ID_com_tech"));
					ID_com = cursor_main.getString(cursor_main.getColumnIndex("ID_com"));
					HTML = cursor_main.getString(cursor_main.getColumnIndex("com_HTML"));
					CheckTyp = cursor_main.getString(cursor_main.getColumnIndex("com_CheckTyp"));
					com_DT = cursor_main.getString(cursor_main.getColumnIndex("com_DT"));
					com_DT_file = cursor_main.getString(cursor_main.getColumnIndex("com_DT_file"));
					// com_DT_file selects the status: "uploaded" gives 3, "changed" gives 1, any
					// other text gives 0; the second test wins only for "changed", matching the
					// values onResume sets.
					status_upload = (com_DT_file.equals("uploaded") ? 3 : 0);
					status_upload1 = (com_DT_file.equals("changed") ? 1 : status_upload);

					Cursor cursor = null;
					// Each commission needs its client row; when the ID_comp lookup finds none,
					// the commission is left out of the list.
					cursor = MainActivity.db.query("client", null, "IDCompany=?", new String[] { cursor_main.getString(cursor_main.getColumnIndex("ID_comp")) }, null, null, null);
					if (cursor.moveToFirst()) {
						String IDComp_tech = cursor.getString(cursor.getColumnIndex("IDComp_tech"));
						String IDCompany = cursor .getString(cursor.getColumnIndex("IDCompany"));
						String c_name_company = cursor.getString(cursor.getColumnIndex("c_name_company")).trim();
						String c_loc = cursor.getString(cursor.getColumnIndex("c_loc")).trim();
						String c_Phone1 = cursor.getString(cursor.getColumnIndex("c_Phone1")).trim();
						String c_Phone2 = cursor.getString(cursor.getColumnIndex("c_Phone2")).trim();
						String c_Phone3 = cursor.getString(cursor.getColumnIndex("c_Phone3")).trim();
						String c_mail = cursor.getString(cursor.getColumnIndex("c_mail")).trim();
						Integer c_kind = cursor.getInt(cursor.getColumnIndex("c_kind"));
						Integer c_kind_sub = cursor.getInt(cursor.getColumnIndex("c_kind_sub"));

						int isPhone = 0;
						int isMail = 0;
						// isPhone is 1 when at least one of the three trimmed phone fields is
						// non-empty; isMail is 1 when the trimmed mail field is non-empty.
						isPhone = (c_Phone1.length() == 0 && c_Phone2.length() == 0 && c_Phone3.length() == 0) ? 0 : 1;
						isMail = (c_mail.length() == 0) ? 0 : 1;

						C_trauf_list_adapter tmp = new C_trauf_list_adapter(IDComp_tech, IDCompany, c_name_company, c_loc, isMail, isPhone, com_kind, c_kind, c_kind_sub, 0, ID_com_tech, ID_com, HTML, CheckTyp, "", "", com_DT, status_upload1);
						aList.add(tmp);
					}
					cursor.close();
				} while (cursor_main.moveToNext());
			} else
				clearDataAdapter(TrAufActivity.currentActivity);

			cursor_main.close();

			// result is false on every path; onPostExecute does not read it.
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (!appInstance.equals(TrAufActivity.appInstance)) {
				return;
			}
			// The adapter copies aList, so later changes to this task's list do not reach the
			// display.
			dataAdapter = new C_TraufListAdapter( TrAufActivity.this.context, R.layout.layout_trauf_list, aList);
			listView.setAdapter(dataAdapter);

			TrAufActivity.this.listView.setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						// A row click disables the whole list until onResume runs and stores the
						// chosen entry's position, name, ID and first phone in the static fields;
						// it opens nothing itself.
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							TrAufActivity.listView.setEnabled(false);
							C_trauf_list_adapter data = (C_trauf_list_adapter) parent.getItemAtPosition(position);

							listMandantPos = position;
							listMandantName = data.mandant_name;
							listMandantID = data.IDMandant;

							final String[] phoneList = MainActivity.getMandantPhones(  TrAufActivity.this.context, 0, data.IDMandant);
							TrAufActivity.listMandantPhone = ((phoneList == null) || (phoneList.length == 0)) ? null
									: phoneList[0];
						}});
		}
	}

	/**
	 * customer chooses the logo pair and color chooses the background and back-button drawables;
	 * values not listed in a switch fall to its default drawables.
	 */
	private void setColors(int customer, int color) {
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.wws1_trauf);
		ImageView imageLogoMais = (ImageView) findViewById(R.id.imageLogoMais);
		ImageView imageLogoVZF = (ImageView) findViewById(R.id.imageLogoVZF);

		ListView listView = (ListView) findViewById(R.id.wws1_trauf_list);
		ImageView imageBack = (ImageView) findViewById(R.id.trauf_return);

		switch (customer) {
		case 1:
			imageLogoMais.setImageDrawable(getResources().getDrawable( R.drawable.app_vzf));
			imageLogoVZF.setImageDrawable(getResources().getDrawable( R.drawable.icon_vzf));
			break;
		case 13:
			imageLogoMais.setImageDrawable(getResources().getDrawable( R.drawable.app_ifta));
			imageLogoVZF.setImageDrawable(getResources().getDrawable( R.drawable.icon_ifta));
			break;
		case 4:
			imageLogoMais.setImageDrawable(getResources().getDrawable( R.drawable.app_toe));
			imageLogoVZF.setImageDrawable(getResources().getDrawable( R.drawable.icon_toe));
			break;
		case 15:
			imageLogoMais.setImageDrawable(getResources().getDrawable( R.drawable.app_rvv));
			imageLogoVZF.setImageDrawable(getResources().getDrawable( R.drawable.icon_rvv));
			break;
		case 16:
			imageLogoMais.setImageDrawable(getResources().getDrawable( R.drawable.app_bek));
			imageLogoVZF.setImageDrawable(getResources().getDrawable( R.drawable.app_bek));
			break;
		default:
			imageLogoMais.setImageDrawable(getResources().getDrawable( R.drawable.mais_logo114));
			imageLogoVZF.setImageDrawable(getResources().getDrawable( R.drawable.mais_logo114));
			break;
		}
		switch (color) {
		// Blau
		case 1:
			topLayout.setBackgroundResource(R.drawable.background_main_vzf);
			imageBack.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_background_back));
			break;
			// Gruen
		case 2:
			topLayout.setBackgroundResource(R.drawable.background_main_rvv1);
			imageBack.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_background_back_green));
			break;
			// Gruen
		case 3:
			topLayout.setBackgroundResource(R.drawable.background_main_rvv2);
			imageBack.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_background_back_green));
			break;
		default:
			topLayout.setBackgroundResource(R.drawable.background_main_mais);
			imageBack.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_background_back_green));
			break;
		}
	}

	/**
	 * Row background resource for the given color, with the default resource for every value other
	 * than 1, 2 and 3.
	 */
	Integer setColorsItem(int color) {
		switch (color) {
		case 1:
			return R.drawable.wws1_background_main_list_item_vzf;
		case 2:
			return R.drawable.wws1_background_main_list_item_rvv1;
		case 3:
			return R.drawable.wws1_background_main_list_item_rvv2;
		default:
			return R.drawable.wws1_background_main_list_item_mais;
		}
	}

	/**
	 * Phone button drawable: the _blue selector for color 1, the _green selector for every other
	 * value.
	 */
	Drawable setColorsItemButtonPhoneMail(int color) {
		switch (color) {
		case 1:
			return getResources().getDrawable(
					R.drawable.lib_selector_background_phone_mail_blue);
		default:
			return getResources().getDrawable(
					R.drawable.lib_selector_background_phone_mail_green);
		}
	}

	/**
	 * Info button drawable, chosen the same way as the phone button: _blue for color 1, _green
	 * otherwise.
	 */
	Drawable setColorsItemButtonInfo(int color) {
		switch (color) {
		case 1:
			return getResources().getDrawable(
					R.drawable.lib_selector_background_info_blue);
		default:
			return getResources().getDrawable(
					R.drawable.lib_selector_background_info_green);
		}
	}

	private void initVars() {
		currentActivity = this;
		// A new UUID per onCreate makes any load task started by a previous instance fail its
		// appInstance check and stop.
		appInstance = UUID.randomUUID().toString();
	}

	/**
	 * Overload taking a View so it can serve as a click handler; the view is ignored.
	 */
	public void doFinish(View view) {

		doFinish();
	}

	public void doFinish() {
		finish();
	}

	/**
	 * phoneNo is parsed as a complete URI, so the caller passes it with its scheme.
	 * FLAG_ACTIVITY_NEW_TASK is required because the call is started from the application context
	 * rather than an activity.
	 */
	void call(Context context, String phoneNo) {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse(phoneNo));
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(callIntent);
	}

	/**
	 * Keeps two copies of the rows: aList is what getCount, getItem and getView show and what the
	 * filter replaces; aListOrig holds the rows as first loaded. The caller's list is copied, not
	 * kept.
	 */
	public class C_TraufListAdapter extends ArrayAdapter<C_trauf_list_adapter>
	implements Filterable, SectionIndexer {
		private ArrayList<C_trauf_list_adapter> aList;
		private ArrayList<C_trauf_list_adapter> aListOrig;
		public ItemFilter filter = new ItemFilter();

		public C_TraufListAdapter(Context context, int textViewResourceId,
				ArrayList<C_trauf_list_adapter> list) {
			super(context, textViewResourceId, list);
			this.aList = new ArrayList<C_trauf_list_adapter>();
			this.aList.addAll(list);
			this.aListOrig = new ArrayList<C_trauf_list_adapter>();
			this.aListOrig.addAll(list);
		}

		/**
		 * Caches a row's child views in the row's tag so a recycled row is rebound without
		 * repeated findViewById calls.
		 */
		private class ViewHolder {
			TextView mandant_name;
			TextView mandant_loc;
			TextView bemerkung;
			TextView date;
			ImageView imagePhone;
			ImageView imageMail;
			ImageView imageNote;
			RelativeLayout item;
			RelativeLayout item_inside;
			Integer status_write;
		}

		@Override
		public int getCount() {
			return this.aList.size();
		}

		@Override
		public C_trauf_list_adapter getItem(int position) {
			return this.aList.get(position);
		}

		/**
		 * Section index support: getSections returns null, getPositionForSection -1 and
		 * getSectionForPosition 0 for every input.
		 */
		public Object[] getSections() {
			return null;
		}

		public int getPositionForSection(int section) {

			for (int i = 0; i < aList.size(); i++) {
			}
			return -1;
		}

		@Override
		public Filter getFilter() {
			return this.filter;
		}

		/**
		 * Returns null for every input, empty list or not.
		 */
		public C_trauf_list_adapter getTraufDataFromID(int posInList, String ID_com_tech) {
			if ((this.aList == null) || (this.aList.size() == 0)) {
				return null;
			}
			for (int i = 0; i < this.aList.size(); i++) {

			}
			return null;
		}

		/**
		 * Returns 0 for every input, empty list or not.
		 */
		public int getTraufListPosFromIDTech(String ID_com_tech) {
			if ((this.aList == null) || (this.aList.size() == 0)) {
				return 0;
			}
			for (int i = 0; i < this.aList.size(); i++) {

			}
			return 0;
		}

		/**
		 * publishResults replaces the displayed list with whatever performFiltering put into the
		 * results' values and redraws the list.
		 */
		public class ItemFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraintArg) {
				return new FilterResults();
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				aList = (ArrayList<C_trauf_list_adapter>) results.values;
				notifyDataSetChanged();
			}
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are the positions themselves, so an ID changes whenever rows shift.
			return position;
		}

		/**
		 * Binds one row. Click listeners are attached only when a view is first inflated; they
		 * read the row's item from the image tag, which is reset on every bind, so a recycled row
		 * always acts on the entry it currently shows.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			// Goes through the ListView, which asks this adapter's getItem, so the item comes from
			// aList at the same position.
			final C_trauf_list_adapter item = (C_trauf_list_adapter) listView
					.getItemAtPosition(position);
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.layout_trauf_list, null);

				holder = new ViewHolder();
				holder.item = (RelativeLayout) convertView
						.findViewById(R.id.layout_trauf_prop_list);
				holder.item_inside = (RelativeLayout) convertView
						.findViewById(R.id.wws1_layout_trauf_list_inside);
				holder.bemerkung = (TextView) convertView
						.findViewById(R.id.wws1_trauf_list_text_bemerkung);
				holder.date = (TextView) convertView
						.findViewById(R.id.wws1_trauf_list_text_date);
				holder.mandant_name = (TextView) convertView
						.findViewById(R.id.wws1_trauf_list_text_mandant_name);
				holder.mandant_loc = (TextView) convertView
						.findViewById(R.id.wws1_trauf_list_text_mandant_loc);
				holder.imageMail = (ImageView) convertView
						.findViewById(R.id.wws1_trauf_list_image_mail);
				holder.imagePhone = (ImageView) convertView
						.findViewById(R.id.wws1_trauf_list_image_phone);
				convertView.setTag(holder);
				holder.imageMail.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ImageView iv = (ImageView) v;
						C_trauf_list_adapter item = (C_trauf_list_adapter) iv.getTag();
						// indexOf gives the entry's current position in aList, or -1 if it is no
						// longer in the list.
						call_mail(item, aList.indexOf(item));
					}
				});
				holder.imageNote = (ImageView) convertView.findViewById(R.id.wws1_trauf_list_image_note);
				holder.imagePhone.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ImageView ib = (ImageView) v;
						C_trauf_list_adapter item = (C_trauf_list_adapter) ib.getTag();
						call_Phone(item, aList.indexOf(item));
					}
				});
				holder.imageNote.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ImageView ib = (ImageView) v;
						C_trauf_list_adapter item = (C_trauf_list_adapter) ib.getTag();
						showNote(context,item, aList.indexOf(item));
					}
				});

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Retagging on every bind is what keeps the listeners above pointed at the current
			// entry.
			holder.imageMail.setTag(item);
			holder.imagePhone.setTag(item);
			holder.imageNote.setTag(item);

			holder.mandant_name.setTextColor(TrAufActivity.this.getResources().getColor( R.color.wws1_main_list_text_forecolor_mandant_name));
			holder.mandant_loc.setTextColor(TrAufActivity.this.getResources().getColor( R.color.wws1_main_list_text_forecolor_mandant_loc));
			holder.date.setTextColor(TrAufActivity.this.getResources().getColor( R.color.wws1_main_list_text_forecolor_mandant_name));

			SpannableString text1 = null;
			SpannableString text2 = null;
			SpannableString text3 = null;
			text1 = new SpannableString(item.getMandant_name());
			// Indents every line after the first by 40 px while the first line stays at 0; the
			// span on the first character covers the paragraph. Empty text gets no span, since
			// range 0 to 1 would fall outside it.
			if (text1.length() > 0)
				text1.setSpan(new LeadingMarginSpan.Standard(0, 40), 0, 1, 0);
			holder.mandant_name.setText(text1);


			text2 = new SpannableString(item.getMandant_loc());
			if (text2.length() > 0)
				text2.setSpan(new LeadingMarginSpan.Standard(0, 40), 0, 1, 0);
			holder.mandant_loc.setText(text2);

			text3 = new SpannableString(item.getBemerkung());
			if (text3.length() > 0)
				text3.setSpan(new LeadingMarginSpan.Standard(0, 40), 0, 1, 0);
			holder.bemerkung.setText(text3);
			String tmpString = item.getDate();
			holder.date.setText(tmpString);

			// Colors are resolved on every bind from MainActivity.color, so a changed color
			// setting shows on the next redraw.
			holder.item.setBackgroundResource(setColorsItem(MainActivity.color));
			holder.imagePhone
			.setImageDrawable(setColorsItemButtonPhoneMail(MainActivity.color));
			holder.imageNote
			.setImageDrawable(setColorsItemButtonInfo(MainActivity.color));


			// The mail image gets width 0, so it takes no space in the row although it keeps its
			// click listener.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageMail.getLayoutParams();
			params.width = 0;
			holder.imageMail.setLayoutParams(params);
			// The phone image is hidden only when the entry has no phone, no mail and c_kind_sub
			// 0; INVISIBLE keeps its space in the layout.
			if ((aList.get(position).isPhone == 0) && (aList.get(position).isMail == 0) && (aList.get(position).c_kind_sub == 0))
				holder.imagePhone.setVisibility(View.INVISIBLE);
			else
				holder.imagePhone.setVisibility(View.VISIBLE);

			// Mail and phone buttons work only while MainActivity.loginSuccess is above 0; the
			// note button is not affected.
			if (MainActivity.loginSuccess > 0){
				holder.imageMail.setEnabled(true);
				holder.imagePhone.setEnabled(true);
			}
			else{
				holder.imageMail.setEnabled(false);
				holder.imagePhone.setEnabled(false);
			}

			// A new listener per bind captures this bind's position and item, so clicking the row
			// opens the entry at that position through showCom.
			holder.item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Cursor cursor = null;
					cursor = MainActivity.db.query("commission",
							new String[] { "ID_com_tech" },
							"ID_com_tech=?",
							new String[] { item.ID_com_tech }, null, null, null);
					cursor.close();
					showCom(position);

				}

			});
			return convertView;
		}

		/**
		 * Looks up the entry in the displayed list, so position must be an index into aList.
		 */
		public void showCom(int position) {
			C_trauf_list_adapter data = this.aList.get(position);
			showComProceed(data.ID_com, data.ID_com_tech,
					data.com_kind, data.com_DT, data.com_HTML,
					data.com_CheckTyp, data.mandant_name,data.mandant_loc, data.IDMandant);
		}

		void showComProceed(String ID_com, String ID_com_tech, String com_kind,
				String com_DT, String com_HTML, String com_CheckTyp,
				String mandant, String mandant_loc, String IDMandant) {
			Intent intent = new Intent(TrAufActivity.this.activity,
					WebActivity.class);
			intent.putExtra("url", "file:///android_asset/WWS1_checklist/crm.html");
			// HTML longer than 300000 characters is not put into the intent; WebActivity receives
			// the marker "sizeLimit" in body instead.
			if (com_HTML.length() > 300000) {
				intent.putExtra("body", "sizeLimit");
			} else {
				intent.putExtra("body", com_HTML);
			}
			intent.putExtra("HeaderText", com_kind);
			intent.putExtra("HeaderTextSub", com_DT);
			intent.putExtra("ID_com", ID_com);
			intent.putExtra("ID_com_tech", ID_com_tech);
			intent.putExtra("com_CheckTyp", com_CheckTyp);
			intent.putExtra("mandant", mandant);
			intent.putExtra("mandant_loc", mandant_loc);
			intent.putExtra("IDMandant", IDMandant);
			TrAufActivity.this.startActivity(intent);
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		// A granted permission starts nothing here; call_Phone runs its contact path only on a
		// later tap once the permission is held.
		case Permissions.CALL_PHONE: {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			}
		}
		}
	}

	/**
	 * Deletes client rows and empties the list. The UI part runs through runOnUiThread because the
	 * background task calls this directly.
	 */
	public static void clearDataAdapter(Activity activity) {
		// isDeleteAll 0 gives deleteError 1, any other value gives 0; resetting it straight away
		// means the next call passes 1 unless something sets the flag again.
		int deleteError = (TrAufActivity.isDeleteAll == 0) ? 1 : 0;
		TrAufActivity.isDeleteAll = 0;
		MainActivity.cDB_WWS1.del_client_all(deleteError, activity, MainActivity.db);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Both lists are cleared only when the list has an adapter, which means
				// dataAdapter has been set by a finished load.
				if (listView.getAdapter() != null) {
					dataAdapter.aList.clear();
					dataAdapter.aListOrig.clear();
					dataAdapter.notifyDataSetChanged();
				}
			}
		});


	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Sees every touch before the child views, so a swipe is caught anywhere in the window.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			x2 = ev.getX();
			float deltaX = x2 - x1;

			// Finishes only for travel over 150 px to the right: down at 100 and up at 300 gives
			// deltaX 200 and finishes; down at 300 and up at 100 is leftward and is ignored. The
			// event still goes to super, so the view under the finger also receives it.
			if (Math.abs(deltaX) > MIN_DISTANCE) {
				if (!(x2 < x1)) {
					doFinish();
				}
			}
			break;
		}

		return super.dispatchTouchEvent(ev);

	}

	/**
	 * Stores the entry in the shared listMandant fields, moves MainActivity's list position to the
	 * entry's IDComp_tech and opens the contact dialog for this one entry without menu rows.
	 */
	public void call_mail(final C_trauf_list_adapter item, int position) {
		TrAufActivity.listMandantPos = position;
		listMandantName = item.mandant_name;
		listMandantID = item.IDMandant;
		final String[] phoneList = MainActivity.getMandantPhones(
				TrAufActivity.this.context, 0, item.IDMandant);
		TrAufActivity.listMandantPhone = ((phoneList == null) || (phoneList.length == 0)) ? null
				: phoneList[0];
		MainActivity.setListPos(item.IDComp_tech);
		ArrayList<C_trauf_list_adapter> list = new ArrayList<C_trauf_list_adapter>();
		list.add(item);
		TrAufActivity.listContacts(  TrAufActivity.this.context, list, false, null);
	}

	public void call_Phone(C_trauf_list_adapter item, int position) {
		// From Android M the CALL_PHONE permission is checked at runtime; when it is missing the
		// tap only requests it and shows nothing. Below M the dialog opens directly.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (!CommonTools.hasPermission(android.Manifest.permission.CALL_PHONE, activity)) {
				CommonTools.requestPermission(android.Manifest.permission.CALL_PHONE, Permissions.CALL_PHONE, activity);
			}
			else
			{
				// Same steps as call_mail except that MainActivity.setListPos is not called.
				TrAufActivity.listMandantPos = position;
				listMandantName = item.mandant_name;
				listMandantID = item.IDMandant;
				final String[] phoneList = MainActivity.getMandantPhones(
						TrAufActivity.this.context, 0, item.IDMandant);
				TrAufActivity.listMandantPhone = ((phoneList == null)
						|| (phoneList.length == 0)) ? null : phoneList[0];
				ArrayList<C_trauf_list_adapter> list = new ArrayList<C_trauf_list_adapter>();
				list.add(item);
				TrAufActivity.listContacts(  TrAufActivity.this.context,
						list, false, null);
			}
		}
		else
		{
			TrAufActivity.listMandantPos = position;
			listMandantName = item.mandant_name;
			listMandantID = item.IDMandant;
			final String[] phoneList = MainActivity.getMandantPhones(
					TrAufActivity.this.context, 0, item.IDMandant);
			TrAufActivity.listMandantPhone = ((phoneList == null)
					|| (phoneList.length == 0)) ? null : phoneList[0];
			ArrayList<C_trauf_list_adapter> list = new ArrayList<C_trauf_list_adapter>();
			list.add(item);
			TrAufActivity.listContacts(  TrAufActivity.this.context,
					list, false, null);
		}
	}

	/**
	 * Builds and shows the contact dialog for the given entries; context must be an Activity,
	 * since it is cast for findViewById and getLayoutInflater. Rows come from getContacts, and a
	 * character sidebar is shown while the rows do not all fit.
	 */
	public static void listContacts(Context context, ArrayList<C_trauf_list_adapter> CustomerInfo, boolean useMenu, Integer backgroundHeaderCompany) {
		SpannableString title = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.wws1_alert_dialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialoglayout = inflater.inflate(
				R.layout.layout_alert_list,
				(ViewGroup) ((Activity) context)
				.findViewById(R.id.wws1_layout_alert_list__listview));
		builder.setView(dialoglayout);
		builder.setInverseBackgroundForced(true);

		View titleView = new View(context);
		alertInflater = ((Activity) context).getLayoutInflater();
		titleView = alertInflater
				.inflate(R.layout.layout_alert_list_header, null);
		TextView title_text = (TextView) titleView
				.findViewById(R.id.wws1_layout_alert_list_header__text);
		// One entry gives a title made of the stem text plus that client's name; several entries
		// use the general header text.
		if (CustomerInfo.size() == 1)
			title = new SpannableString(
					context.getString(R.string.wws1_main_alert_header_stem)
					+ " " + CustomerInfo.get(0).mandant_name);
		else
			title = new SpannableString(
					context.getString(R.string.wws1_main_alert_header));
		title.setSpan(new UnderlineSpan(), 0, title.length(), 0);
		title_text.setText(title);
		builder.setCustomTitle(titleView);

		ArrayList<C_alert_list_data_adapter> array_list = new ArrayList();
		array_list = getContacts(context, CustomerInfo,useMenu);

		ListView listView = (ListView) dialoglayout
				.findViewById(R.id.wws1_layout_alert_list__listview);
		C_alert_list_adapter adapter = new C_alert_list_adapter(
				(Activity) context, array_list);
		// backgroundHeaderCompany and dialog are static on C_alert_list_adapter, so they hold the
		// values of the most recently opened contact dialog.
		C_alert_list_adapter.backgroundHeaderCompany = backgroundHeaderCompany;
		listView.setAdapter(adapter);
		adapter.getFilter().filter(" ");

		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog newDialog = builder.create();
		C_alert_list_adapter.dialog = newDialog;
		newDialog.show();
		// android.R.id.button2 is the negative button; it exists only after show(), which is why
		// styling happens after the dialog is shown.
		Button btn = (Button) newDialog.findViewById(android.R.id.button2);
		btn.setBackgroundResource(R.drawable.wws1_user_button_reset_background);
		btn.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimension( R.dimen.activity_user__buttonreset__textsize));
		ViewGroup.LayoutParams layoutParams = btn.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		btn.setLayoutParams(layoutParams);
		btn.setText( context.getString(R.string.wws1_general_message_cancel));

		final C_Lib_SideBar charSideBar = (C_Lib_SideBar) dialoglayout
				.findViewById(R.id.wws1_alert_list__sidebar);
		charSideBar.setListView(listView);
		charSideBar.layout = (RelativeLayout) dialoglayout
				.findViewById(R.id.wws1_layout_alert_list);
		charSideBar.initShowCharacter();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			int oldFirstVisibleItem = 0;
			int oldLastVisibleItem = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int newFirstVisibleItem = 0;
				int newLastVisibleItem = 0;
				if (firstVisibleItem > oldFirstVisibleItem) {
					for (newFirstVisibleItem = oldFirstVisibleItem; newFirstVisibleItem < firstVisibleItem; newFirstVisibleItem++) {

					}
				}
				if (firstVisibleItem < oldFirstVisibleItem) {
					for (newFirstVisibleItem = firstVisibleItem; newFirstVisibleItem < oldFirstVisibleItem; newFirstVisibleItem++) {

					}
				}
				if ((firstVisibleItem + visibleItemCount - 1) < oldLastVisibleItem) {
					for (newLastVisibleItem = oldLastVisibleItem; newLastVisibleItem <= (firstVisibleItem
							+ visibleItemCount - 1); newLastVisibleItem++) {

					}
				}
				if ((firstVisibleItem + visibleItemCount - 1) > oldLastVisibleItem) {
					for (newLastVisibleItem = oldLastVisibleItem; newLastVisibleItem <= (firstVisibleItem
							+ visibleItemCount - 1); newLastVisibleItem++) {

					}
				}

				// Stores the current visible window so the next scroll callback compares against
				// it.
				oldFirstVisibleItem = firstVisibleItem;
				oldLastVisibleItem = firstVisibleItem + visibleItemCount - 1;

				// getContacts puts a company header row of type 2 first when more than one entry
				// is passed; the sidebar appears only when the first row has type 2 and fewer rows
				// are visible than the adapter holds.
				C_alert_list_data_adapter data = null;
				if ((listView != null) && (listView.getAdapter() != null)
						&& (listView.getAdapter().getCount() != 0)) {
					data = ((C_alert_list_adapter) listView.getAdapter()).listarray
							.get(0);
				}

				if ((listView != null) && (listView.getAdapter() != null)
						&& (listView.getAdapter().getCount() != 0)
						&& (data != null)
						&& (data.type.intValue() == 2)
						&& ((listView.getLastVisiblePosition())
								- listView.getFirstVisiblePosition() + 1 < listView
								.getAdapter().getCount())) {
					charSideBar.setVisibility(View.VISIBLE);
				} else
					charSideBar.setVisibility(View.INVISIBLE);
			}

		});

	}

	/**
	 * Builds the dialog rows for each entry: an optional company header, contact rows from
	 * MainActivity.getContacts_details, action rows and info rows, then marketer rows after the
	 * last entry. A final pass sets fold, foldCompany and count on the rows depending on how many
	 * countable rows exist.
	 */
	static ArrayList<C_alert_list_data_adapter> getContacts(Context context, ArrayList<C_trauf_list_adapter> CustomerInfo, boolean useMenu) {
		String company = "";
		String sContact = "";
		ArrayList<C_alert_list_data_adapter> array_list = new ArrayList();
		Integer c_kind = 0;


		for (int i = 0; i < CustomerInfo.size(); i++) {
			String ID = CustomerInfo.get(i).IDMandant;
			c_kind = CustomerInfo.get(i).c_kind;

			// A company header row is added only when several entries are listed, so a
			// single-entry dialog has none.
			if (CustomerInfo.size() > 1)
				array_list = TrAufActivity.getContact_details_headerCompany(
						array_list, CustomerInfo.get(i), c_kind);

			Cursor cursor = MainActivity.db.query("client", null, "IDCompany=?", new String[] { ID }, null, null, null);
			// Every entry below reads the client row, so a client without one gets no entries.
			if (!cursor.moveToFirst()) {
				cursor.close();
				continue;
			}
			// Any loginSuccess above -1 adds the contact rows; otherwise no contacts are added and
			// sContact takes the error text, which then prefixes the marketer row.
			if (MainActivity.loginSuccess > -1) {


				if (cursor.moveToFirst()) {
					array_list = MainActivity.getContacts_details(context, 1,
							array_list, ID, cursor.getString(cursor.getColumnIndex("IDComp_tech")).trim(), c_kind,
							context.getString( R.string.wws1_main_alert_header_mandant), false,
							(useMenu == false) ? 1 : 0);
					// c_vetinary1, c_vetinary2, c_advisor1 and c_advisor2 each add rows only when
					// their trimmed value is not "-1"; the second of each pair passes true where
					// the first passes false.
					company = cursor.getString(cursor.getColumnIndex("c_vetinary1")).trim();
					if (!company.equals("-1"))
						array_list = MainActivity.getContacts_details(context,
								2, array_list, company, cursor.getString(cursor.getColumnIndex("IDComp_tech")).trim(), c_kind,
								context.getString( R.string.wws1_main_alert_header_vetinary), false, 0);
					company = cursor.getString(cursor.getColumnIndex("c_vetinary2")).trim();
					if (!company.equals("-1"))
						array_list = MainActivity.getContacts_details(context,
								2, array_list, company, cursor.getString(cursor.getColumnIndex("IDComp_tech")).trim(), c_kind,
								context.getString( R.string.wws1_main_alert_header_vetinary), true, 0);
					company = cursor.getString(cursor.getColumnIndex("c_advisor1")).trim();
					if (!company.equals("-1"))
						array_list = MainActivity.getContacts_details(context,
								3, array_list, company, cursor.getString(cursor.getColumnIndex("IDComp_tech")).trim(), c_kind,
								context.getString( R.string.wws1_main_alert_header_counc), false, 0);
					company = cursor.getString(cursor.getColumnIndex("c_advisor2")).trim();
					if (!company.equals("-1"))
						array_list = MainActivity.getContacts_details(context,
								3, array_list, company, cursor.getString(cursor.getColumnIndex("IDComp_tech")).trim(), c_kind,
								context.getString( R.string.wws1_main_alert_header_counc), true, 0);

					array_list = MainActivity.getContacts_details(context, 7,
							array_list, ID,
							cursor.getString(cursor.getColumnIndex("IDComp_tech")).trim(), c_kind,
							context.getString( R.string.wws1_main_alert_header_note), true, 0);

				}

			} else
				sContact = context.getString(
						R.string.wws1_main_alert_error_text) + "\n\n";

			// The actions header row appears with useMenu or with loginSuccess from 1 to 4.
			if ((useMenu) || (MainActivity.loginSuccess == 4)
					|| (MainActivity.loginSuccess == 3) || (MainActivity.loginSuccess == 2)
					|| (MainActivity.loginSuccess == 1)) {
				String menuID = "";
				menuID = UUID.randomUUID().toString();
				String tmp1 = context.getString( R.string.wws1_main_alert_header_actions);
				String tmp2 = context.getString( R.string.wws1_main_alert_header_actions);
				String tmp3 = cursor.getString(cursor.getColumnIndex("IDComp_tech")).trim();
				String tmp4 = cursor.getString(cursor.getColumnIndex("IDCompany")).trim();
				C_alert_list_data_adapter tmp = new C_alert_list_data_adapter(menuID, "", tmp1, tmp2, 1, 4, false, tmp3, c_kind, tmp4);
				array_list.add(tmp);

			}
			// The "GoMainMenu" action row is added only when the caller asked for the menu.
			if (useMenu) {
				String menuID = "";
				menuID = UUID.randomUUID().toString();
				String tmp1 = context.getString( R.string.wws1_main_alert_actions_go_main_menu);
				String tmp2 = context.getString( R.string.wws1_main_alert_actions_go_main_menu);
				String tmp3 = cursor.getString(cursor.getColumnIndex("IDComp_tech")).trim();
				String tmp4 = cursor.getString(cursor.getColumnIndex("IDCompany")).trim();
				C_alert_list_data_adapter tmp = new C_alert_list_data_adapter(menuID, "GoMainMenu", tmp1, tmp2, 0, 4, false, tmp3, c_kind, tmp4);
				array_list.add(tmp);
			}
			String tmpString = "";
			// A blank c_geo_x or c_geo_y selects the text for a new location, otherwise the text
			// for an update; both geo rows are added for every client that has a row.
			if ((cursor.getString(cursor.getColumnIndex("c_geo_x")).trim().equals(""))
					|| (cursor.getString(cursor.getColumnIndex("c_geo_y")).trim().equals("")))
				tmpString = context
						.getString( R.string.wws1_main_alert_actions_geo_customer_location_new);
			else
				tmpString = context
						.getString( R.string.wws1_main_alert_actions_geo_customer_location_updt);
			String menuID = "";
			menuID = UUID.randomUUID().toString();
			String tmp1 = tmpString;
			String tmp2 = tmpString;
			String tmp3 = cursor.getString(cursor.getColumnIndex("IDComp_tech")).trim();
			String tmp4 = cursor.getString(cursor.getColumnIndex("IDCompany")).trim();
			C_alert_list_data_adapter tmp = new C_alert_list_data_adapter(menuID, "GeoLocation", tmp1, tmp2, 0, 4, false, tmp3, c_kind, tmp4);
			array_list.add(tmp);

			menuID = "";
			menuID = UUID.randomUUID().toString();
			tmp1 = context.getString( R.string.wws1_main_alert_actions_geo_calc_route_to_customer);
			tmp2 = context.getString( R.string.wws1_main_alert_actions_geo_calc_route_to_customer);
			tmp3 = cursor.getString(cursor.getColumnIndex("IDComp_tech")).trim();
			tmp4 = cursor.getString(cursor.getColumnIndex("IDCompany")).trim();
			tmp = new C_alert_list_data_adapter(menuID,
					"GeoCalcRouteToCustomer", tmp1, tmp2, 0, 4, false,
					tmp3, c_kind, tmp4);
			array_list.add(tmp);

			// Info rows depend on MainActivity.getPermission(1, customer); the info header also
			// accepts useMenu, while the two rows with fixed built-in text need loginSuccess 2, 3
			// or 4.
			if (MainActivity.getPermission(1, MainActivity.customer)) {
				if ((useMenu) || (MainActivity.loginSuccess == 2)
						|| (MainActivity.loginSuccess == 3) || (MainActivity.loginSuccess == 4)) {
					menuID = "";
					menuID = UUID.randomUUID().toString();
					tmp1 = context.getString( R.string.wws1_main_alert_header_info);
					tmp2 = context.getString( R.string.wws1_main_alert_header_info);
					tmp3 = cursor.getString(cursor.getColumnIndex("IDComp_tech")).trim();
					tmp4 = cursor.getString(cursor.getColumnIndex("IDCompany")).trim();
					tmp = new C_alert_list_data_adapter(menuID, "", tmp1,
							tmp2, 1, 5, false, tmp3, c_kind, tmp4);
					array_list.add(tmp);
				}

				if ((MainActivity.loginSuccess == 2) || (MainActivity.loginSuccess == 3)
						|| (MainActivity.loginSuccess == 4)) {
					menuID = "";
					menuID = UUID.randomUUID().toString();
					String tmp8 = "QS|30.04.2014 Muster, Hans\nangekündigtes Systemaudit\nZert. gültig von 30.04.2014 bis 30.04.2014\nAud. gültig von 30.04.2014 bis 30.04.2014\nnächster Audit 21.04.2016 Muster, Hans angekündigtes Systemaudit";
					tmp3 = cursor.getString(cursor.getColumnIndex("IDComp_tech")).trim();
					tmp4 = cursor.getString(cursor.getColumnIndex("IDCompany")).trim();
					tmp = new C_alert_list_data_adapter(menuID, "", "", tmp8, 0, 5, false, tmp3, c_kind, tmp4);
					array_list.add(tmp);
				}
				if ((MainActivity.loginSuccess == 2) || (MainActivity.loginSuccess == 3)
						|| (MainActivity.loginSuccess == 4)) {
					menuID = "";
					menuID = UUID.randomUUID().toString();
					tmp3 = cursor.getString(cursor.getColumnIndex("IDComp_tech")).trim();
					tmp4 = cursor.getString(cursor.getColumnIndex("IDCompany")).trim();
					String tmp9 = "GMP+|20.04.2015 Beispiel, Karl\nRe-Zertifizierungsaudit\nZert. gültig von 19.05.2015 bis 18.05.2018\nAud. gültig von 20.05.2015 bis 19.05.2018\nnächster Audit 22.02.2016 Beispiel, Karl 1.Überwachungsaudit";
					tmp = new C_alert_list_data_adapter(menuID, "", "", tmp9, 0, 5, false, tmp3, c_kind, tmp4);
					array_list.add(tmp);
				}
			}
			// Marketer rows are added once, after the last entry, and only when handleMemVar slot
			// 13 is non-empty; a third row follows when slot 15 is non-empty after trimming.
			if ((CustomerInfo.size() == i + 1)
					&& (!(MainActivity.handleMemVar(context, 0, 1, 13, "", "").length() == 0))) {

				String chatID = "";
				chatID = UUID.randomUUID().toString();
				tmp1 = sContact
						+ context.getString( R.string.wws1_main_alert_header_marketer) + ": "
						+ MainActivity.handleMemVar(context, 0, 1, 12, "", "");
				tmp2 = MainActivity.handleMemVar(context, 0, 1, 12, "", "");
				tmp3 = cursor.getString(cursor.getColumnIndex("IDComp_tech")).trim();
				tmp4 = "";
				tmp = new C_alert_list_data_adapter(chatID, "", tmp1, tmp2, 1, -1, false, tmp3, c_kind, tmp4);
				array_list.add(tmp);

				chatID = "";
				chatID = UUID.randomUUID().toString();
				tmp1 = MainActivity.handleMemVar(context, 0, 1, 13, "", "");
				tmp2 = MainActivity.handleMemVar(context, 0, 1, 13, "", "");
				tmp3 = cursor.getString(cursor.getColumnIndex("IDComp_tech")).trim();
				tmp = new C_alert_list_data_adapter(chatID, "", tmp1, tmp2, 0, 1, false, tmp3, c_kind, tmp4);
				array_list.add(tmp);

				String tmpString1 = MainActivity.handleMemVar(context, 0, 1, 15, "", "");
				tmpString1 = tmpString1.trim();
				if (tmpString1.length() != 0) {
					chatID = "";
					chatID = UUID.randomUUID().toString();
					tmp1 = MainActivity.handleMemVar(context, 0, 1, 15, "", "");
					tmp2 = MainActivity.handleMemVar(context, 0, 1, 15, "", "");
					tmp3 = cursor.getString(cursor.getColumnIndex("IDComp_tech")).trim();
					tmp = new C_alert_list_data_adapter(chatID, "", tmp1, tmp2, 0, 3, false, tmp3, c_kind, tmp4);
					array_list.add(tmp);
				}

			}
			cursor.close();
		}

		// An empty result skips the folding pass.
		if (array_list.size() == 0)
			return array_list;

		// Counts type 0 rows of kind 1, 2 or 3 and type 1 rows of kind 4, 5 or 7; that count picks
		// between the two folding schemes below.
		int count = 0;
		for (int i = 0; i < array_list.size(); i++)
			if (((array_list.get(i).type.intValue() == 0) && ((array_list
					.get(i).kind.intValue() == 1)
					|| (array_list.get(i).kind.intValue() == 2) || (array_list
					.get(i).kind.intValue() == 3)))
					|| ((array_list.get(i).type.intValue() == 1) && ((array_list
							.get(i).kind.intValue() == 4)
							|| (array_list.get(i).kind.intValue() == 5) || (array_list
							.get(i).kind.intValue() == 7))))
				count++;

		// Up to five counted rows: scanning from the end, each type 0 row of kind 4, 5 or 7 is
		// folded and counted, and the type 1 row of those kinds above it stores that count and
		// resets it. Example: header (1,4) then two rows (0,4) gives the header count 2.
		if (count <= 5) {
			int count_service = 0;

			for (int i = array_list.size() - 1; i >= 0; i--) {
				if ((array_list.get(i).getType().intValue() == 0)
						&& ((array_list.get(i).getKind().intValue() == 4)
								|| (array_list.get(i).getKind().intValue() == 5) || (array_list
								.get(i).kind.intValue() == 7))) {
					array_list.get(i).setFold(2);
					array_list.get(i).setFoldCompany(1);
					count_service++;
				}
				if ((array_list.get(i).getType().intValue() == 1)
						&& ((array_list.get(i).getKind().intValue() == 4)
								|| (array_list.get(i).getKind().intValue() == 5) || (array_list
								.get(i).kind.intValue() == 7))) {
					array_list.get(i).setFold(2);
					array_list.get(i).setFoldCompany(1);
					array_list.get(i).count = count_service;
					count_service = 0;
				}
			}
		} else {
			// More than five counted rows: scanning from the end, each type 1 row stores the
			// number of type 0 rows after it, and each type 2 row stores the number of type 1 rows
			// after it, leaving out kind -1, 4, 5 and 7. Every row gets fold 2, and foldCompany 2
			// when several entries are listed.
			int count_menu = 0;
			int count_services = 0;

			for (int i = array_list.size() - 1; i >= 0; i--) {

				if (array_list.get(i).type.intValue() == 1) {
					array_list.get(i).count = count_services;
					count_services = 0;
				} else if (array_list.get(i).type.intValue() == 0)
					count_services++;

				if (array_list.get(i).type.intValue() == 2) {
					array_list.get(i).count = count_menu;
					count_menu = 0;
				} else if ((array_list.get(i).type.intValue() == 1)
						&& (array_list.get(i).kind.intValue() != -1)
						&& (!(array_list.get(i).getKind().intValue() == 4)
								&& !(array_list.get(i).getKind().intValue() == 5) && !(array_list
								.get(i).kind.intValue() == 7)))
					count_menu++;

				array_list.get(i).fold = 2;
				if (CustomerInfo.size() != 1)
					array_list.get(i).foldCompany = 2;
			}
			// With several entries, the first type 1 row of kind -1, the marketer header, is set
			// to foldCompany 1 and the list returns at once; after the loop above every fold is 2
			// and foldCompany is 2, so the first such row always matches.
			if (CustomerInfo.size() > 1)
				for (int i = 0; i < array_list.size(); i++)
					if ((array_list.get(i).type.intValue() == 1)
							&& (array_list.get(i).kind.intValue() == -1)
							&& (!(array_list.get(i).fold.intValue() == 0))
							&& !(array_list.get(i).foldCompany.intValue() == 0)) {
						array_list.get(i).fold = 2;
						array_list.get(i).foldCompany = 1;
						return array_list;
					}

		}
		return array_list;
	}

	/**
	 * Appends one company header row, type 2 and kind 0, that carries the entry's name as both
	 * texts, and returns the same list.
	 */
	static ArrayList<C_alert_list_data_adapter> getContact_details_headerCompany(
			ArrayList<C_alert_list_data_adapter> array_list,
			C_trauf_list_adapter CustomerInfo, int c_kind) {
		C_alert_list_data_adapter tmp = new C_alert_list_data_adapter(
				UUID.randomUUID().toString(), "",
				CustomerInfo.mandant_name,
				CustomerInfo.mandant_name, 2, 0,
				true, CustomerInfo.IDComp_tech, c_kind,
				CustomerInfo.IDMandant);
		array_list.add(tmp);

		return array_list;
	}

	/**
	 * Shows the note dialog for one client. The text comes from the local note table, or through
	 * MainActivity.getLogin request 38 when the server should supply it. Close saves the edited
	 * text locally; upload asks for confirmation and sends it with getLogin request 39.
	 */
	public static void showNote(Context context, final C_trauf_list_adapter traufData, int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.wws1_alert_dialog);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialoglayout = inflater.inflate( R.layout.layout_alert_text_info, null);
		builder.setView(dialoglayout);
		builder.setInverseBackgroundForced(true);

		View titleView = new View(context);
		alertInflater = ((Activity) context).getLayoutInflater();
		titleView = alertInflater
				.inflate(R.layout.layout_alert_list_header, null);
		TextView title_text = (TextView) titleView
				.findViewById(R.id.wws1_layout_alert_list_header__text);

		// The title is the note stem text plus the client's name, underlined over its full length.
		SpannableString title = new SpannableString(context.getString(R.string.wws1_main_alert_header_note_stem) + " " + traufData.mandant_name);
		title.setSpan(new UnderlineSpan(), 0, title.length(), 0);
		title_text.setText(title);
		builder.setCustomTitle(titleView);

		// The builder listeners are placeholders; after show() both buttons get View listeners
		// (below), which stops the dialog from closing on its own when they are tapped.
		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNeutralButton("upload", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDlg = builder.create();
		alertDlg.show();
		Button btn = (Button) alertDlg.findViewById(android.R.id.button2);

		btn.setBackgroundResource(R.drawable.wws1_user_button_reset_background);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension( R.dimen.activity_user__buttonreset__textsize));
		ViewGroup.LayoutParams layoutParams = btn.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		btn.setLayoutParams(layoutParams);
		btn.setText(context.getString( R.string.wws1_general_message_close));

		Button upload = (Button) alertDlg.findViewById(android.R.id.button3);
		upload.setBackgroundResource(R.drawable.wws1_user_button_reset_background);
		upload.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension( R.dimen.activity_user__buttonreset__textsize));
		ViewGroup.LayoutParams layoutParams1 = upload.getLayoutParams();
		layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
		upload.setLayoutParams(layoutParams1);
		upload.setText(context.getString( R.string.wws1_general_message_upload));

		// Both buttons start disabled; close is enabled again when the note is loaded locally, and
		// nothing here enables upload.
		btn.setEnabled(false);
		upload.setEnabled(false);

		alertDlg.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Offline taps do nothing; online, a confirmation dialog opens and its
						// second button runs the upload.
						if (CommonTools.isOnline(context)) {
							C_Lib_DialogText2Buttons dialog = new C_Lib_DialogText2Buttons( context) {
								@Override
								protected void doButton2() {
									String note = "";
									String allNote = ((EditText) alertDlg
											.findViewById(R.id.wws1_layout_alert_list_row_info__text))
											.getText().toString();
									// The note is the text after the "Notiz:\n\n" marker. For
									// "Wann: ...\nname\nNotiz:\n\nHello" split gives two parts and
									// note is "Hello"; a text without the marker or ending with it
									// gives an empty note, and text after a second marker is
									// dropped.
									if ((allNote.equals(""))
											|| (allNote.endsWith("Notiz:\n\n"))
											|| (allNote
													.split("Notiz:\n\n").length < 2))
										note = "";
									else
										note = allNote.split("Notiz:\n\n")[1]
												.trim();

									MainActivity.getLogin( context, 39, "streamEvent_WRITE", null,
											traufData.IDMandant, note);
								}
							};
							dialog.run(
									"Notiz an Server übertragen",
									"Soll diese Notiz an den Server übertragen " +
									"werden und die auf dem Server vorhandene Notiz mit dieser überschrieben werden?",
									"Nein", "Ja");
						}

						// closeDialog is false, so this handler leaves the dialog open.
						boolean closeDialog = false;
						if (closeDialog)
							alertDlg.dismiss();
					}
				});

		alertDlg.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean valueChanged = false;

						String note = "";
						String allNote = ((EditText) alertDlg
								.findViewById(R.id.wws1_layout_alert_list_row_info__text))
								.getText().toString();

						ContentValues stream = null;
						stream = new ContentValues();
						stream.clear();
						stream.put("ID_comp", traufData.IDMandant);
						// Text without the marker, including empty text, is stored whole as
						// note_text; otherwise only the part after the marker is stored. Both
						// paths add a fresh "Wann: " timestamp in dd.MM.yyyy HH:mm:ss form and the
						// author from handleMemVar slot 4.
						if ((allNote.equals(""))
								|| (!allNote.contains("Notiz:\n\n")))
						{
							if (!allNote.contains("Notiz:\n\n")) {
								stream.put("note_DT", "Wann: "
										+ new SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
								.format(new java.util.Date()));
								stream.put("note_text", allNote);
								stream.put("note_who", MainActivity.handleMemVar(
										context, 0, 1, 4, null, ""));
							}
						} else {
							if ((allNote.endsWith("Notiz:\n\n"))
									|| (allNote.split("Notiz:\n\n").length < 2))
								note = "";
							else
								note = allNote.split("Notiz:\n\n")[1].trim();

							stream.put(
									"note_DT",
									"Wann: "
											+ new SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
									.format(new java.util.Date()));
							stream.put("note_text", note);
							stream.put("note_who", MainActivity.handleMemVar(
									context, 0, 1, 4, null, ""));
						}


						// An existing note row for this client is updated with mode 2; without
						// one, a row is inserted with mode 1 only when the text is non-empty, so
						// closing an empty dialog creates nothing.
						Cursor cursor = MainActivity.db.query("note", new String[] { "note_text" }, "id_comp=?", new String[] { traufData.IDMandant }, null, null, null);
						if (cursor.moveToFirst()) {
							MainActivity.cDB_WWS1.updt_note( context, 2, MainActivity.db, stream);
						} else {
							if (!allNote.isEmpty()) {
								MainActivity.cDB_WWS1.updt_note( context, 1, MainActivity.db, stream);
							}
						}
						cursor.close();
						valueChanged = true;

						// valueChanged is set to true just above, so the dialog closes after every
						// save.
						if (valueChanged)
							alertDlg.dismiss();
					}
				});

		// Status value 11 equal to "0" sets handleMemVar slot 33 to "1", which forces the local
		// path below.
		if (MainActivity.getStatusValue(context, 11).equals("0")) {
			MainActivity.handleMemVar(context, 1, 1, 33, "1", "1");
		}
		// Slot 33 equal to "1", or no network, loads the note from the local table; otherwise the
		// note is requested from the server.
		if ((MainActivity.handleMemVar(context, 0, 1, 33, null, "1").equals("1"))
				|| (!CommonTools.isOnline(context))) {
			Cursor cursor = MainActivity.db.query("note", new String[] {
					"note_DT", "note_text", "note_who" }, "id_comp=?",
					new String[] { traufData.IDMandant },
					null, null, null);
			if (cursor.moveToFirst()) {
				EditText textView = (EditText) alertDlg
						.findViewById(R.id.wws1_layout_alert_list_row_info__text);
				// The text is built as timestamp, author, the "Notiz:\n\n" marker and the note,
				// which is the layout the upload and close handlers split on.
				textView.setText(cursor.getString(
						cursor.getColumnIndex("note_DT")).trim()
						+ "\n"
						+ cursor.getString(cursor.getColumnIndex("note_who"))
						.trim() + "\nNotiz:\n\n"
						+ cursor.getString(cursor.getColumnIndex("note_text"))
						.trim());
				// Puts the cursor at the end of the text so typing continues the note.
				textView.setSelection(textView.getText().length());
			}
			cursor.close();

			alertDlg.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
		} else {

			MainActivity.alertDlg = alertDlg; // the NOTIZ answer fills MainActivity.alertDlg
			MainActivity.getLogin( context, 38, "streamEvent_NOTIZ", null,
					traufData.IDMandant);
		}

	}
}
