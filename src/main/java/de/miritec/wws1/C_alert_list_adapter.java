/*
 * Feeds a ListView of alert rows: company headers, alert headers, contact rows, action rows and
 * info rows. getItemViewType maps each row to one of eight view types, and getView binds it. The
 * adapter keeps two lists over the same row objects: listarrayOrig holds every row, and listarray
 * holds the rows currently shown. Tapping a foldable header calls setFold, which flips the fold
 * state of that header and the rows after it in listarrayOrig, then runs ItemFilter so collapsed
 * rows drop out of listarray. Action and contact rows hand off to MainActivity statics, the static
 * dialog, or phone, SMS and email intents.
 */
package de.miritec.wws1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import de.miritec.library.cast.CastTools;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.VarTools;

import java.util.ArrayList;

public class C_alert_list_adapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Rows currently displayed; getCount, getView and the section lookup all index into it. The
	 * constructor makes it the caller's own list, and each filter run replaces it with a new list.
	 */
	ArrayList<C_alert_list_data_adapter> listarray;
	/**
	 * Every row, in order. setFold and ItemFilter read only from this list, so hidden rows are
	 * never lost by filtering.
	 */
	ArrayList<C_alert_list_data_adapter> listarrayOrig;
	
	Context ctx = null;
	private LayoutInflater mInflater = null;
	
	public ItemFilter filter = new ItemFilter();
	
	/**
	 * Set by each constructor, so it refers to the activity of the most recently built adapter.
	 * Click handlers use it for the intent, the status reads and the online check.
	 */
	public static Activity activity = null;
	
	/**
	 * Drawable resource for company header backgrounds. It is unboxed to an int when a company
	 * header binds, so it must be non-null before any such row is shown.
	 */
	public static Integer backgroundHeaderCompany = null;
	
	public C_alert_list_adapter(Activity activity_par, ArrayList<C_alert_list_data_adapter> listarray_par) {
		ctx = activity_par;
		activity = activity_par;
		mInflater = activity_par.getLayoutInflater();
		listarray = new ArrayList<C_alert_list_data_adapter>();
		listarrayOrig = new ArrayList<C_alert_list_data_adapter>();
		// listarray aliases the caller's list, while listarrayOrig holds its own copy of the
		// references. A later filter that replaces listarray therefore leaves listarrayOrig
		// complete, and both lists still share the row objects whose fold fields setFold changes.
		listarray = listarray_par;
		listarrayOrig.addAll(listarray_par);
	}
	
	/**
	 * ListView requires each value returned by getItemViewType to be below this count, and that
	 * method returns 0 to 7.
	 */
	@Override
	public int getViewTypeCount() {
		return 8;
	}
   
	/**
	 * The checks run in order, so row type wins over kind, except for the kind 7 alert header.
	 * Kind 7 with type 1 gives 7, and any type 2 gives 3. Other type 1 rows give 5 when kind is 1
	 * to 3 and the company address is non-empty, else 0. For the rest, kind 4 gives 4 when it is
	 * type 0 with function "GeoCalcRouteToCustomer" and an address exists, else 1; kind 5 gives 6;
	 * anything else gives 2. Example: kind 2, type 1, address "DE 12345 Town" gives 5. Every
	 * branch assigns, so -1 is never returned.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = -1;
		
		if (listarray.get(position).kind == 7 && listarray.get(position).type == 1) {
			type = 7;
		} else if (listarray.get(position).type == 2) {
			type = 3;
		} else if (listarray.get(position).type == 1) {
			// Alert headers look up the company by IDCompany_of_mandant with first argument 1,
			// whereas action rows use 0 with IDComp_tech. An empty address selects the header
			// layout without the small line.
			if ((listarray.get(position).kind >= 1 && listarray.get(position).kind <= 3) && getAdressString(MainActivity.dataAdapter.getMandantDataFromID(1, listarray.get(position).IDCompany_of_mandant)).length() > 0) {
				type = 5;
			} else {
				type = 0;
			}
		} else if (listarray.get(position).kind == 4) {
			if (
				listarray.get(position).type == 0 &&
				listarray.get(position).function.equals("GeoCalcRouteToCustomer")
			) {
				if (getAdressString(MainActivity.dataAdapter.getMandantDataFromID(0, listarray.get(position).IDComp_tech)).length() > 0) {
					type = 4;
				} else {
					type = 1;
				}
			} else {
				type = 1;
			}
		} else if (listarray.get(position).kind == 5) {
			type = 6;
		} else {
			type = 2;
		}
		
		return type;
	}
	
	/**
	 * Per-row view references stored as the view's tag. getView reassigns every field it uses on
	 * each bind, so a holder carries only the views of one layout.
	 */
	private static class ViewHolder {
		TextView text;
		TextView textSmall;  
		ImageView image1; 
		ImageView image2; 
		RelativeLayout layout1; 
		RelativeLayout layout2; 
	}
		
	@Override
	public int getCount() {
		return listarray.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Inflates a layout only when ListView offers no recycled view. ListView recycles within one
	 * view type, so a reused view already has the right layout for this type. Each branch then
	 * looks up its views and sets icons, the fold arrow and click handlers, and the shared tail
	 * writes the main text.
	 */
	@Override
	public View getView(final int bufPos, View convertViewL, ViewGroup parent) {
		View convertView = null;
		
		// Row values are copied into finals so the click listeners see the state at bind time.
		// After setFold the list is filtered again and rebound, which refreshes these values.
		final C_alert_list_data_adapter listViewItemLocal = listarray.get(bufPos);
		final int type = getItemViewType(bufPos);
		final int kind = listViewItemLocal.kind;
		final String text = listViewItemLocal.text;
		final String name = listViewItemLocal.name;
		final int fold = listViewItemLocal.fold;
		final int foldCompany = listViewItemLocal.foldCompany;
		final int count = listViewItemLocal.count;
		final int mainKind = listViewItemLocal.mainKind;
		
		ViewHolder holder;

		if (convertViewL == null) {
			holder = new ViewHolder();

			switch (type) {
				case 0 :
					convertView = mInflater.inflate(R.layout.layout_alert_list_row_header, null);
				break;
				case 5 :
					convertView = mInflater.inflate(R.layout.layout_alert_list_row_header_with_small, null);
				break;
				case 1 :
					convertView = mInflater.inflate(R.layout.layout_alert_list_row_action, null);
				break;
				case 4 :
					convertView = mInflater.inflate(R.layout.layout_alert_list_row_action_with_small, null);
				break;
				case 3 :
					convertView = mInflater.inflate(R.layout.layout_alert_list_row_header_company, null);
				break;
				case 6 :
					convertView = mInflater.inflate(R.layout.layout_alert_list_row_info, null);
				break;
				case 7 :
					// A kind 7 alert header reuses the header layout but binds no icon and no
					// small text.
					convertView = mInflater.inflate(R.layout.layout_alert_list_row_header, null);
				break;
				case 2 :
				default :
					convertView = mInflater.inflate(R.layout.layout_alert_list_row, null);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertViewL.getTag();
			convertView = convertViewL;
		}

		switch (type) {
			case 0 :
			case 5 :
				holder.text = (TextView) convertView.findViewById(R.id.wws1_layout_alert_list_row_header__text);
				
				if (type == 5) {
					holder.textSmall = (TextView) convertView.findViewById(R.id.wws1_layout_alert_list_row_header__text_small);
					
					C_mandant_list_adapter buf_data = null;
					buf_data = MainActivity.dataAdapter.getMandantDataFromID(1, listarray.get(bufPos).IDCompany_of_mandant);
					
					String buf_str = this.getAdressString(buf_data);
					
					holder.textSmall.setText(buf_str);
				}
						
				holder.image1 = (ImageView) convertView.findViewById(R.id.wws1_layout_alert_list_row_header__pic);
				holder.image2 = (ImageView) convertView.findViewById(R.id.wws1_layout_alert_list_row_header__fold);

				holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.wws1_layout_alert_list_row_header);
				
				// fold 1 shows the up arrow and 2 shows the down arrow, with 2 marking rows
				// collapsed. 0 means not foldable, so the arrow is hidden and the row is disabled
				// below.
				if (listViewItemLocal.fold == 1) {
					holder.image2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_pop_white_up));
				} else {
					holder.image2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_pop_white_down));
				}
				
				if (listViewItemLocal.fold == 0) {
					holder.image2.setVisibility(View.INVISIBLE);
				} else {
					holder.image2.setVisibility(View.VISIBLE);
				}
				
				// Icon chosen by kind. Kind 1 picks one of three icons, depending on whether
				// mainKind is 1, 0 or anything else.
				switch (kind) {
					case 1 :
						if (mainKind == 1) {
							holder.image1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_black_trans_vetinary));
							holder.image1.setVisibility(View.VISIBLE);
						} else if (mainKind == 0) {
							holder.image1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_black_trans_home));
							holder.image1.setVisibility(View.VISIBLE);
						} else {
							holder.image1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_black_trans_counc));
							holder.image1.setVisibility(View.VISIBLE);
						}
					break;
					case 2 :
						holder.image1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_white_trans_vetinary));
						holder.image1.setVisibility(View.VISIBLE);
					break;
					case 3 :
						holder.image1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_white_trans_counc));
						holder.image1.setVisibility(View.VISIBLE);
					break;
					case 4 :
						holder.image1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_white_trans_lightning));
						holder.image1.setVisibility(View.VISIBLE);
					break;
					case 5 :
						holder.image1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_white_trans_info));
						holder.image1.setVisibility(View.VISIBLE);
					break;
					default :
						holder.image1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_white_trans_marketer));
						holder.image1.setVisibility(View.VISIBLE);
				}
				
				// Repeated headers keep their icon slot but hide the icon.
				if (listViewItemLocal.repeat == true) {
					holder.image1.setVisibility(View.INVISIBLE);
				}
				
				if (listViewItemLocal.getFold() == 0) {
					holder.layout1.setEnabled(false);
				} else {
					holder.layout1.setEnabled(true);
				}
				
				// Passes the bind-time fold so setFold knows which way to flip.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setFold(bufPos, fold);
					}
				});
			break;
			case 3 :
				holder.text = (TextView) convertView.findViewById(R.id.wws1_layout_alert_list_row_header_company__text);
				holder.image1 = (ImageView) convertView.findViewById(R.id.wws1_layout_alert_list_row_header_company__pic);
				holder.image2 = (ImageView) convertView.findViewById(R.id.wws1_layout_alert_list_row_header_company__fold);
				holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.wws1_layout_alert_list_row_header_company);
				
				holder.layout1.setBackgroundResource(backgroundHeaderCompany);
				
				if (listViewItemLocal.foldCompany == 1) {
					holder.image2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_pop_white_up));
				} else {
					holder.image2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_pop_white_down));
				}
				
				if (listViewItemLocal.foldCompany == 0) {
					holder.image2.setVisibility(View.INVISIBLE);
				} else {
					holder.image2.setVisibility(View.VISIBLE);
				}
				
				if (listViewItemLocal.foldCompany == 0) {
					holder.layout1.setEnabled(false);
				} else {
					holder.layout1.setEnabled(true);
				}
				
				switch (mainKind) {
				case 0 :
					holder.image1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_black_trans_home));
					holder.image1.setVisibility(View.VISIBLE);
					break;
				case 1 :
					holder.image1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_black_trans_vetinary));
					holder.image1.setVisibility(View.VISIBLE);
					break;
				default:
					holder.image1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_black_trans_counc));
					holder.image1.setVisibility(View.VISIBLE);
				}
				
				// When a collapsed company (foldCompany 2) is expanded, the full list is handed to
				// MainActivity.alertAdapterList, and memory variable 33 is written as "1" if
				// status 11 reads "0". If variable 33 then reads back as anything but "1" and the
				// device is online, MainActivity.getLogin is called with request 38 for this
				// company id. The fold flip runs in every case.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (foldCompany == 2) {
							MainActivity.alertAdapterList = listarrayOrig;

							if (MainActivity.getStatusValue(activity, 11).equals("0")) {
								MainActivity.handleMemVar(activity, 1, 1, 33, "1", "1");
							}

							String buf_status = MainActivity.handleMemVar(activity, 0, 1, 33, null, "1");

							if (
								buf_status.equals("1") == false && 
								CommonTools.isOnline(activity) == true
							) {
									MainActivity.getLogin(activity, 38, "streamEvent_NOTIZ_single", null, listarray.get(bufPos).IDCompany_of_mandant);
							}
						}

						setFold(bufPos, foldCompany);
					}
				});
			break;
			case 6 :
				holder.text = (TextView) convertView.findViewById(R.id.wws1_layout_alert_list_row_info__text);
				holder.textSmall = (TextView) convertView.findViewById(R.id.wws1_layout_alert_list_row_info__text_small);
				
				SpannableString spanString = null;
				
				String buf_str = this.getName(bufPos);
				// A limit of -1 keeps trailing empty parts, so "Title|" gives two parts with an
				// empty second part. The second part becomes the small text.
				String[] splitted = buf_str.split("\\|", -1);
				
				if (splitted.length > 1) {
					spanString = new SpannableString(splitted[1]);
				
					// Adds a hanging indent at the first character of each non-empty line: 0 px on
					// the first line and 40 px on wrapped lines. start advances by the line length
					// plus one for the newline removed by split. Example: "ab\ncd" gives spans at
					// offsets 0 and 3.
					String[] lines = splitted[1].split("\n");
	
					int start = 0;
	
					for (int i = 0; i < lines.length; i++) {
						if (lines[i].length() > 0) {
							spanString.setSpan(
								new android.text.style.LeadingMarginSpan.Standard(0, 40), 
								start, 
								start + 1, 
								0
							);
						}
						
						start += lines[i].length() + 1;
					}
				} else {
					// A name without "|" leaves the small text empty.
					spanString = new SpannableString("");
				}
				
				holder.textSmall.setText(spanString);
			break;
			case 7 :
				holder.text = (TextView) convertView.findViewById(R.id.wws1_layout_alert_list_row_header__text);
				holder.image2 = (ImageView) convertView.findViewById(R.id.wws1_layout_alert_list_row_header__fold);

				holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.wws1_layout_alert_list_row_header);

				if (listViewItemLocal.fold == 1) {
					holder.image2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_pop_white_up));
				} else {
					holder.image2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_pop_white_down));
				}

				if (listViewItemLocal.fold == 0) {
					holder.image2.setVisibility(View.INVISIBLE);
				} else {
					holder.image2.setVisibility(View.VISIBLE);
				}

				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setFold(bufPos, fold);
					}
				});
			break;
			case 1 :
			case 4 :
				holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.wws1_layout_alert_list_row_action);

				holder.text = (TextView) convertView.findViewById(R.id.wws1_layout_alert_list_row_action__text);
				
				if (type == 4) {
					holder.textSmall = (TextView) convertView.findViewById(R.id.wws1_layout_alert_list_row_action__text_small);
					
					holder.textSmall.setText(this.getAdressString(MainActivity.dataAdapter.getMandantDataFromID(0, listarray.get(bufPos).IDComp_tech)));
				}
				
				MainActivity.dataAdapter.getMandantDataFromID(0, listarray.get(bufPos).IDComp_tech);
				// The mandant list position is computed at bind time and captured for the route
				// click.
				final int fPos = MainActivity.dataAdapter.getMandantListPosFromIDTech(listarray.get(bufPos).IDComp_tech);

				// Each recognised function string acts only while the static dialog is set. It
				// puts extras on the activity's current intent, without starting anything, and
				// dismisses the dialog. Unrecognised strings do nothing.
				holder.layout1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {						
						if (listViewItemLocal.function.equals("GoMainMenu")) {
							if (dialog != null) {
								Intent mainActivity = activity.getIntent();
								 
								mainActivity.putExtra("GoMainMenu", 1);
								mainActivity.putExtra("IDComp_tech", listViewItemLocal.IDComp_tech);
								
								dialog.dismiss();
							}
						}
						
						if (listViewItemLocal.function.equals("GeoLocation")) {
							if (dialog != null) {
								Intent mainActivity = activity.getIntent();
								 
								mainActivity.putExtra("GeoLocation", 1);
								mainActivity.putExtra("IDComp_tech", listViewItemLocal.IDComp_tech);
								
								dialog.dismiss();
							}
						}
						
						if (listViewItemLocal.function.equals("GeoCalcRouteToCustomer")) {
							if (dialog != null) {
								// Route requests also copy the customer's list position, name,
								// number and id into MainActivity statics before closing the
								// dialog.
								C_mandant_list_adapter buf_data = MainActivity.dataAdapter.getMandantDataFromID(0, listarray.get(bufPos).IDComp_tech);
								
								MainActivity.listMandantPos = fPos;
								MainActivity.listMandantName = buf_data.mandant_name;
								MainActivity.listMandantNr = buf_data.mandant_nr;
								MainActivity.listMandantID = buf_data.IDMandant;
								
								Intent mainActivity = activity.getIntent();
								 
								mainActivity.putExtra("GeoCalcRouteToCustomer", 1);
								mainActivity.putExtra("IDComp_tech", listViewItemLocal.IDComp_tech);
								
								dialog.dismiss();
							}
						}
					}
				});
				
			break;
			case 2 :
			default :
				holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.wws1_layout_alert_list_row_left_area);
				holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.wws1_layout_alert_list_row_right_area);

				holder.text = (TextView) convertView.findViewById(R.id.wws1_layout_alert_list_row__text);

				holder.image1 = (ImageView)convertView.findViewById(R.id.wws1_layout_alert_list_row_left_pic);
				holder.image2 = (ImageView)convertView.findViewById(R.id.wws1_layout_alert_list_row_right_pic);

				// Kinds 1 and 2 both show phone and SMS icons and differ only in the right area
				// background. Kind 3 shows the email icon and hides the right area. Other kinds
				// change nothing, so the row keeps the icons and visibility the recycled view last
				// had.
				switch (kind) {
					case 1 :
						holder.image1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_round_uncolored_black_phone));
						holder.image1.setVisibility(View.VISIBLE);
						
						holder.layout1.setVisibility(View.VISIBLE);
						
						holder.layout2.setBackgroundResource(R.drawable.wws1_background_main_alert_list_right_area_unknown);
						
						holder.layout2.setVisibility(View.VISIBLE);
						
						holder.image2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_round_uncolored_black_sms));
						holder.image2.setVisibility(View.VISIBLE);
						
					break;
					case 2 :
						holder.image1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_round_uncolored_black_phone));
						holder.image1.setVisibility(View.VISIBLE);
						
						holder.image2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_round_uncolored_black_sms));
						holder.image2.setVisibility(View.VISIBLE);
						
						holder.layout1.setVisibility(View.VISIBLE);
						holder.layout2.setBackgroundResource(R.drawable.wws1_background_main_alert_list_right_area);
						
						holder.layout2.setVisibility(View.VISIBLE);
						
					break;
					case 3 :
						holder.image1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.lib_round_uncolored_black_at));
						holder.image1.setVisibility(View.VISIBLE);
						
						holder.layout1.setVisibility(View.VISIBLE);
						
						holder.layout2.setVisibility(View.INVISIBLE);
						holder.image2.setVisibility(View.INVISIBLE);
					break;
					default :
						
					break;
				}

				holder.layout1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {        		           		               
						// Calls use text, filtered through VarTools.clearCorrectChars with digits
						// and "/-+" as the allowed set. ACTION_CALL dials directly and needs the
						// CALL_PHONE permission.
						switch (kind) {
							case 1 :
							case 2 :
								Intent callIntent = new Intent(Intent.ACTION_CALL);
								callIntent.setData(Uri.parse("tel:" + VarTools.clearCorrectChars(text, "1234567890/-+")));
								ctx.startActivity(callIntent);
							break;
							case 3 :
							default :
								// Empty text, the "Note" placeholder or a name containing "Notiz"
								// stops here. Otherwise an email chooser opens with name as the
								// recipient.
								if (
									text.length() == 0 ||
									text.equals("Note") == true ||
									name.contains("Notiz") == true
								) {
									return;
								}

								final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
								emailIntent.setType("text/html");
								emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { name });
								ctx.startActivity(Intent.createChooser(emailIntent, "Send Email"));
								
							break;
						}
					}
				});

				holder.layout2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The SMS area skips note rows the same way, then sends to text filtered
						// with the same allowed characters.
						if (
							text.equals("Note") == true ||
							name.contains("Notiz") == true
						) {
							return;
						}
						
						CastTools.sms(ctx, VarTools.clearCorrectChars(text, "1234567890/-+"));
					}
				});
		}

		convertView.setTag(holder);
		
		String buf_str = this.getName(bufPos);

		SpannableString spanString = null;

		// Collapsed headers show how many rows they hide: name "Alerts" with fold 2 and count 4
		// reads "Alerts (4)".
		if (
			(type == 0 && listViewItemLocal.fold == 2) ||
			(type == 5 && listViewItemLocal.fold == 2) ||
			(type == 3 && listViewItemLocal.foldCompany == 2)
		) {
			spanString = new SpannableString(buf_str + " (" + listViewItemLocal.count +")");
		} else {
			spanString = new SpannableString(buf_str);
		}

		if (spanString.length() > 0) {
			
			// Info rows (type 0, kind 5) show only the part before the first "|" in the main text.
			// Split always returns at least one part, so splitted[0] exists.
			if (listViewItemLocal.type == 0) {
				if (listViewItemLocal.kind == 5) {
					String[] splitted = buf_str.split("\\|", -1);
					
					if (splitted.length >= 1) {
						spanString = new SpannableString(splitted[0]);
					}
				}
			}
			
			// Applies the same hanging indent used for the info lines, anchored at the first
			// character.
			if (spanString.length() > 0) {
				spanString.setSpan(new android.text.style.LeadingMarginSpan.Standard(0, 40), 0, 1, 0);
			}
		}

		holder.text.setText(spanString);

		return convertView;
	}
	
	public String getName(int position) {
		return listarray.get(position).name;
	}

	public Filter getFilter() {
		return filter;
	}

	/**
	 * Filters listarrayOrig in Filter's worker thread and publishes the result on the UI thread. A
	 * null constraint or an empty string keeps every row.
	 */
	private class ItemFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			boolean filterOn = false;
			boolean showAll = false;
			boolean showKind = true;

			if (constraint != null && listarrayOrig != null) {
				filterOn = true;
			}

			if (filterOn == true) {
				String filterString = constraint.toString().toLowerCase();

				if (constraint.toString().length() == 0) {
					showAll = true;
				}

				// "0" keeps every row, any other text hides folded rows
				if (filterString.equals("0") == true) {
					showKind = false;
				} else {
					showKind = true;
				}
			}

			if (filterOn == true) {
				ArrayList<C_alert_list_data_adapter> origList = listarrayOrig;

				int count = origList.size();

				// The result is always a fresh list drawn from listarrayOrig, so filtering never
				// removes anything from listarrayOrig.
				ArrayList<C_alert_list_data_adapter> nlist = new ArrayList<C_alert_list_data_adapter>(count);

				for (int i = 0; i < count; i++) {
					int fold = origList.get(i).fold;
					int fold_company = origList.get(i).foldCompany;
					int type = origList.get(i).type;

					// With any constraint other than "" or "0", type 0 rows need both fold and
					// foldCompany other than 2, and type 1 rows need only foldCompany other than
					// 2. Their own fold may be 2, so a collapsed alert header stays visible.
					// Company headers (type 2) always stay.
					if (showAll == true) {
						nlist.add(origList.get(i));
					} else if (
						(showKind == true && (
							(type == 0 && fold != 2 && fold_company != 2) ||
							(type == 1 && fold_company != 2) ||
							(type == 2)
						)) || showKind == false
					) {
						nlist.add(origList.get(i));
					}
				}

				results.values = nlist;
				results.count = nlist.size();
			} else {
				ArrayList<C_alert_list_data_adapter> origList = listarrayOrig;

				int count = origList.size();

				ArrayList<C_alert_list_data_adapter> nlist = new ArrayList<C_alert_list_data_adapter>(count);

				for (int i = 0; i < count; i++) {
					nlist.add(origList.get(i));
				}

				results.values = nlist;
				results.count = nlist.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Swaps in the filtered list and redraws; listarrayOrig is untouched.
			listarray = (ArrayList<C_alert_list_data_adapter>) results.values;
			notifyDataSetChanged();
		}
	}

	/**
	 * Finds the first company header (type 2) whose name starts, after upper-casing, with the
	 * section character. The character is taken from the untrimmed name, and whitespace-only names
	 * are skipped. Section 35 maps to the top; no match returns -1.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section == 35) {
			return 0;
		}

		for (int i = 0; i < listarray.size(); i++) {
			String l = listarray.get(i).name;

			if (l.trim().length() != 0) {
				char firstChar = l.toUpperCase().charAt(0);

				if (firstChar == section && listarray.get(i).type == 2) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Flips fold state in listarrayOrig, then filters again: fold 1 becomes 2, and 2 becomes 1.
	 * With fold 0 nothing changes, but the filter still runs. The clicked row is located by id,
	 * because its position in listarray differs from listarrayOrig once rows are hidden.
	 */
	private void setFold(int bufPos, int fold) {
		if (fold != 0) {
			int futureFold = 2;
			
			if (fold == 1) {
				futureFold = 2;
			} else {
				futureFold = 1;
			}
			
			int i = 0;
			
			while (
				i < listarrayOrig.size()
			) {
				if (listarrayOrig.get(i).id.equals(listarray.get(bufPos).id) == true) {
					break;
				}
				
				i++;
			}
			
			if (listarrayOrig.get(i).id.equals(listarray.get(bufPos).id) == true) {
				// An alert header (type 1) stores the new state in fold, and a company header
				// stores it in foldCompany.
				if (listarrayOrig.get(i).type == 1) {
					listarrayOrig.get(i).fold = futureFold;
				} else {
					listarrayOrig.get(i).foldCompany = futureFold;
				}
				
				if (listarrayOrig.size() > i + 1) {
					int j = i + 1;
					
					// stays set across rows until the next alert header
					boolean alert_handled = true;
					
					// Walks forward from the header. An alert header covers the following type 0
					// rows, and a company header covers every row up to the next company header.
					// Example: expanding [company, alert kind 3, row, row, company] at index 0
					// sets foldCompany to 1 on indexes 1 to 3.
					while (
						j < listarrayOrig.size() &&
						(
							(listarrayOrig.get(i).type == 1 && listarrayOrig.get(j).type == 0) ||
							(listarrayOrig.get(i).type == 2 && listarrayOrig.get(j).type != 2)
						)
					) {
						if (listarrayOrig.get(i).type == 1) {
							listarrayOrig.get(j).fold = futureFold;
							
							// Alert headers of kind -1 also pass the new state to their rows'
							// foldCompany.
							if (listarrayOrig.get(i).kind == -1) {
								listarrayOrig.get(j).foldCompany = futureFold;
							}
						} else {
							// Under a company header, a kind -1 alert header and the rows after it
							// keep their foldCompany. Handling resumes at the next alert header of
							// another kind.
							if (listarrayOrig.get(j).type == 1 && listarrayOrig.get(j).kind == -1) {
								alert_handled = false;
							}
							
							if (
								(listarrayOrig.get(j).type == 1 && 
								listarrayOrig.get(j).kind != -1)
							) {
								alert_handled = true;
							}
							
							if (alert_handled == true) {
								listarrayOrig.get(j).foldCompany = futureFold;
							}
						}
						
						j++;
					}
				}
			}
		}
		
		// "normal" is neither "" nor "0", so collapsed rows are hidden. The filter completes
		// asynchronously, and the immediate notify redraws arrows and counts on the current list.
		this.getFilter().filter("normal");
		
		notifyDataSetChanged();
	}
	
	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
    
    /**
     * Joins country, postal code, location and address with spaces and trims the ends, so "DE",
     * "12345", "Town", "" gives "DE 12345 Town". A null record gives "", and a null field
     * concatenates as "null".
     */
    String getAdressString(C_mandant_list_adapter buf_data) {
		String ret = "";
		
		if (buf_data != null) {
			ret = buf_data.c_country + " ";
			ret += buf_data.c_postal_code + " ";
			ret += buf_data.mandant_loc + " ";
			ret += buf_data.c_adress;
			ret = ret.trim();
		}
	
		return ret;
	}
	
	/**
	 * Must be set by the code that shows this list; action rows act, and close it, only while it
	 * is non-null.
	 */
	public static AlertDialog dialog = null;
}
