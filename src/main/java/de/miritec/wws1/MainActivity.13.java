package de.miritec.wws1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import de.miritec.library.common.CommonTools;
import java.util.ArrayList;

public class MainActivity extends Activity {

	public final Context context = this;
	ImageView newCustButton;
	private static int listSort;
	public static ListView listView;
	public static Integer customer;
	public static Integer customer_group;
	public static int color;
	/**
	 * Controlling whether a user is logged in or not for offline mode
	 * 
	 */
	public static int loginSuccess;

	static Context mainContext;
	public static boolean newCustButtonVisible = true;
	public static Drawable mandant_list_pig;
	public static Drawable mandant_list_pig_grey;
	public static Drawable mandant_list_cow;
	public static Drawable mandant_list_cow_grey;
	public static Drawable mandant_list_animals;
	public static Drawable mandant_list_animals_grey;
		
	public static Drawable mandant_list_transport;
	public static Drawable mandant_list_transport_grey;
	public static Drawable mandant_list_transport_yellow;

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
					String customerNameTmp = someData[9];
					handleMemVar(context, 1, 1, 13, customerNameTmp, null);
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
					// split without a limit drops trailing empty parts. Field 12 therefore needs
					// at least five parts with a non-empty fifth, or reading index 4 throws.
					String somEDataAll[] = cust_buf_trans_mobile_buff_Tmp.split("\\|");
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
				
				if (getStatusValue(getBaseContext(), 1).equals("2")) {
					viewHolder.cow.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.cow.setVisibility(View.INVISIBLE);	
				}

				if (getStatusValue(getBaseContext(), 1).equals("3")) {
					viewHolder.animals.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.animals.setVisibility(View.INVISIBLE);	
				}
				
				if (getStatusValue(getBaseContext(), 1).equals("4")) {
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


}
