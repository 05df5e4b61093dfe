/*
 * Shows a menu as a ListView of up to eight rows and starts a different activity for each row.
 * Whether a row appears depends on activation values from MainActivity.getStatusValue, the demo7
 * flag, a stored web address and the customer number. onCreate reads intent extras and applies
 * logos, colors and row symbols through setColors. The list itself is built in displayListView
 * once the window gains focus after creation or a resume. Rows 1 and 2 show status text that
 * getSalmo assembles from the client_prop table. A local "bc_SalmoReady" broadcast, received
 * between onResume and onStop, redraws the rows so that fresh text is read.
 */
package de.miritec.wws1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.common.C_Lib_DialogText1Button;
import de.miritec.library.common.VarTools;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Each row is a C_menu_list_adapter whose menu_pos, from 1 to 8, selects its layout, caption, icon
 * and click action.
 */
public class MenuActivity extends Activity {

    /**
     * Static, so it holds the list view of the most recently built instance; it is reassigned on
     * every displayListView call.
     */
    public static ListView listView;
    /**
     * Null until the first displayListView call, which is why the broadcast receiver checks it
     * before refreshing.
     */
    public C_MenuListAdapter dataAdapter;

	/**
	 * Filled from the launching intent in onCreate; each is 0 when its extra is missing.
	 */
	public int pig = 0, cow = 0, animals = 0, transport = 0;
    public Context context;
    /**
     * firstStart is set in onCreate and secondStart in every onResume; onWindowFocusChanged clears
     * each one once it has built the list.
     */
    boolean firstStart, secondStart;

    // Webseite
    private String website = "";
    /**
     * website holds the stored address read in displayListView, and rows 5 and 8 appear only when
     * it is non-empty. website_vzf gets a fixed address there, which is passed on for row 8.
     */
    private String website_vzf = "";

    /**
     * Set by setColors for each color scheme and used as icons for rows 5 to 8. A scheme that
     * skips one of them leaves it null, and setImageDrawable(null) then shows no icon.
     */
    public Drawable menu_symbol_invoice, menu_symbol_documents, menu_symbol_analyse, menu_symbol_web_vzf;
    /**
     * menu_button is a drawable resource id used for every row background, and menu_text is a
     * resolved color int for captions. Both come from setColors, so it must run before the list is
     * built.
     */
    public int menu_button, menu_text;

    /**
     * Caption of the chosen function, stored before most target activities start; doUser, doMarket
     * and doVzfProf leave the previous value in place.
     */
    public static String menuName;

    /**
     * One instance that is registered in onResume and unregistered in onStop.
     */
    private C_SalmoReceiverReady salmoReceiverReady = new C_SalmoReceiverReady();

    /**
     * Inflates one of two row layouts: a plain one, or an analysis layout with an extra text field
     * for status or price text.
     */
    private class C_MenuListAdapter extends ArrayAdapter<C_menu_list_adapter>{
    	
    	/**
    	 * Separate copy of the rows that only getItemViewType reads; getItem reads the list handed
    	 * to super, which holds the same entries in the same order.
    	 */
    	private ArrayList<C_menu_list_adapter> aList = new ArrayList();
    	
    	@Override
    	public int getViewTypeCount() {
            // Must cover every type getItemViewType returns. menu_pos 1 to 8 maps to types 0 to 7,
            // so ListView recycles a row only into another row with the same menu_pos.
            return 8;
        }
    	
		@Override
		public int getItemViewType(int position) {
			return aList.get(position).menu_pos - 1;
		}

    	public C_MenuListAdapter(Context context, int textViewResourceId,ArrayList<C_menu_list_adapter> chkbox_list) {
    		super(context, textViewResourceId, chkbox_list);
    		aList.addAll(chkbox_list);
    		
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		
    			// Salmo is set only for row 1 and QS only for row 2; for every other row both stay
    			// null.
    			String Salmo = null;
        		String QS = null;
        		View view = null;
        		ViewHolder holder;
        		
    		 Log.v("ConvertView", String.valueOf(position));

    		 int type = getItemViewType(position);
    					
        		// Hole zuerst die Statustexte für Salmo bzw. QS.
        		if ( dataAdapter.getItem(position).menu_pos == 1 ) {
           			// getSalmo queries the database again on every getView call, so a redraw after
           			// the broadcast shows new content. It returns either assembled text or a
           			// not-available string.
           			Salmo = getSalmo(0).toString();
	    		} // Status Salmo/QS	    		
        		if ( dataAdapter.getItem(position).menu_pos == 2 ) {
    	    			// Status Salmo/QS
    	    			QS = getSalmo(1).toString();
    	    	} // Status Salmo/QS

    			// A new row chooses its layout by type, while a recycled row takes back the holder
    			// stored in its tag.
    			if ( convertView == null) {
	    			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    			
	    			// type + 1 is the menu_pos again; for example, type 4 is row 5.
	    			switch( type + 1  ) {
	    			case 1:
	    				// Row 1 uses the analysis layout only when status text exists.
	    				if ( Salmo != null && !Salmo.equals("") ) {
	    					view = vi.inflate(R.layout.layout_menu_list_analysis, null);
	    				    holder = new ViewHolder();
	    					holder.layout = (RelativeLayout)view.findViewById(R.id.wws1_layout_menu_list_analysis);
	    					holder.menu_text_analysis_1 = (TextView) view.findViewById(R.id.wws1_menu_list_text_analysis_1);	
	    					holder.menu_text_analysis_1.setText(Salmo);	
	    				}
	    				else {
	    					view = vi.inflate(R.layout.layout_menu_list, null);
	        				holder = new ViewHolder();
	        				holder.layout = (RelativeLayout)view.findViewById(R.id.wws1_layout_menu_list);
	    				}
	    				break;
	    			case 2:
	    				if ( QS != null && !QS.equals("") ) {
	    					view = vi.inflate(R.layout.layout_menu_list_analysis, null);
	    				    holder = new ViewHolder();
	    					holder.layout = (RelativeLayout)view.findViewById(R.id.wws1_layout_menu_list_analysis);
	    					holder.menu_text_analysis_1 = (TextView) view.findViewById(R.id.wws1_menu_list_text_analysis_1);	
	    					holder.menu_text_analysis_1.setText(QS);	
	    				}
	    				else {
	    					view = vi.inflate(R.layout.layout_menu_list, null);
	        				holder = new ViewHolder();
	        				holder.layout = (RelativeLayout)view.findViewById(R.id.wws1_layout_menu_list);
	    				}
	    				break;
	    			// Row 5 uses the plain layout for customer 15. Otherwise it shows the trimmed
	    			// list_text of the first list entry with list_kind 4 and IDCompany bound to
	    			// GENERAL_PREIS.
	    			case 5:
	    				if ( MainActivity.customer == 15 ) {
	    					view = vi.inflate(R.layout.layout_menu_list, null);
	        				holder = new ViewHolder();
	        				holder.layout = (RelativeLayout)view.findViewById(R.id.wws1_layout_menu_list);
	    				} else {
	    					view = vi.inflate(R.layout.layout_menu_list_analysis, null);
	    					holder = new ViewHolder();
	    					holder.layout = (RelativeLayout) view.findViewById(R.id.wws1_layout_menu_list_analysis);
	    					holder.menu_text_analysis_1 = (TextView) view.findViewById(R.id.wws1_menu_list_text_analysis_1);
	    					Cursor c;
	    					c = MainActivity.db.query("list", null, "IDCompany=? and list_kind=4", new String[] {"GENERAL_PREIS"}, null, null, null );
	    					// The text is filled only when the row is first inflated; a recycled
	    					// row of this type keeps the text it got then.
	    					if ( c.getCount() != 0 ) {
	    						c.moveToFirst();
	    						holder.menu_text_analysis_1.setText(c.getString(c.getColumnIndex("list_text")).trim());
	    					}
	    					else { // Standardtext, falls nichts gefunden wurde.
	    						holder.menu_text_analysis_1.setText(getString(R.string.wws1_menu__wws1_menu_list_text_analysis_1__standard_text));
	    					}
	    					// Closed on both branches, after the text has been taken from it.
	    					c.close();
	    				}
	    				break;
	    			default: // Menuposition 3,4,6,7,8,n
	    				 view = vi.inflate(R.layout.layout_menu_list, null);
	    			     holder = new ViewHolder();
	    				 holder.layout = (RelativeLayout)view.findViewById(R.id.wws1_layout_menu_list);
	    				 break;
	    			} 
	    			
	    			// These lookups are shared by every branch, so they run once after the switch;
	    			// the holder is then kept in the view's tag for recycling.
	    			holder.menu_pic =(ImageView)view.findViewById(R.id.wws1_menu_list_image);
	    			holder.menu_text =(TextView)view.findViewById(R.id.wws1_menu_list_text);

	    			view.setTag(holder);
	    		} else {
	    			holder = (ViewHolder)convertView.getTag();
	    			view = convertView;
	    		}	    		
	    		
	    		// A recycled view may lack the text field, so rows with a status text
	    		// need the analysis layout.
	    		if ( ( Salmo != null && !Salmo.equals("") 
					   && dataAdapter.getItem(position).menu_pos == 1 )
					   || ( QS != null && !QS.equals("") 
					   && dataAdapter.getItem(position).menu_pos == 2 ) ) {			
						  // Test if the current layout is the plain one.
						  if ( view.getId() == R.id.wws1_layout_menu_list ) {
							   // Take the "analysis" layout (has an additional textfield etc.)
						       LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						       // A new holder replaces the recycled one, because the old holder
						       // points into the plain view that is being dropped.
						       holder = new ViewHolder();
						       // The recycled convertView is discarded here, and the newly
						       // inflated view is the one returned to the list.
						       view = vi.inflate(R.layout.layout_menu_list_analysis, null);
		    				   holder.layout = (RelativeLayout)view.findViewById(R.id.wws1_layout_menu_list_analysis);
		    				   holder.menu_text_analysis_1 = (TextView) view.findViewById(R.id.wws1_menu_list_text_analysis_1);
		    				   holder.menu_pic =(ImageView)view.findViewById(R.id.wws1_menu_list_image);
		    				   holder.menu_text =(TextView)view.findViewById(R.id.wws1_menu_list_text);
						  } // ja es ist "wws1_layout_menu_list".
						
						  // Guards against a holder without the analysis field. On a freshly
						  // inflated analysis row, the text set at inflation is simply written
						  // again.
						  if ( holder.menu_text_analysis_1 != null ) {
							  if ( dataAdapter.getItem(position).menu_pos == 1 ) {
								  holder.menu_text_analysis_1.setText(Salmo);
							  }
							  if ( dataAdapter.getItem(position).menu_pos == 2 ) {
								  holder.menu_text_analysis_1.setText(QS);
							  }	
						  }
						  // Stores the new holder so that later recycling of this view finds the
						  // analysis field.
						  view.setTag(holder);
				} // if text vorhanden

				// Applied on every call, whether the row is new or recycled, so the scheme from
				// setColors reaches every row.
				holder.layout.setBackgroundResource( menu_button);

				holder.menu_text.setTextColor(menu_text);
					  
	    		// Text und Bild setzen
				switch( type + 1  ) {
				// Rows 1 to 4 take their images from static drawables of MainActivity, and rows 5
				// to 8 take theirs from the fields set in setColors.
				case 1:	
	    			holder.menu_text.setText(getResources().getString(R.string.wws1_menu_button1_text));
		    		holder.menu_pic.setImageDrawable(MainActivity.mandant_list_pig);
		    		break;
				case 2:	
					holder.menu_text.setText(getResources().getString(R.string.wws1_menu_button2_text));
				    holder.menu_pic.setImageDrawable(MainActivity.mandant_list_cow);
				    break;
				case 3:	
					holder.menu_text.setText(getResources().getString(R.string.wws1_menu_button3_text));
				    holder.menu_pic.setImageDrawable(MainActivity.mandant_list_animals);
					break;
				case 4:	
					holder.menu_text.setText(getResources().getString(R.string.wws1_menu_button4_text));
				    holder.menu_pic.setImageDrawable(MainActivity.mandant_list_transport);
				    break;
				case 5:	
					holder.menu_text.setText(getResources().getString(R.string.wws1_menu_button5_text));
	    			holder.menu_pic.setImageDrawable(menu_symbol_analyse);
					break;
	    		case 6:	
					holder.menu_text.setText(getResources().getString(R.string.wws1_menu_button6_text));
			    	holder.menu_pic.setImageDrawable(menu_symbol_invoice);
					break;
				case 7:	
					holder.menu_text.setText(getResources().getString(R.string.wws1_menu_button7_text));
			    	holder.menu_pic.setImageDrawable(menu_symbol_documents);
			    	break;
				case 8:
					holder.menu_text.setText(getResources().getString(R.string.wws1_menu_button8_text));
			    	holder.menu_pic.setImageDrawable(menu_symbol_web_vzf);
			    	break;
			    }
	    		
	    		return view;
    			
    	}
    		
    	/**
    	 * Caches the row's child views; menu_text_analysis_1 stays null for the plain layout.
    	 */
    	private class ViewHolder {
    		
    		RelativeLayout layout;
    		TextView menu_text;
        	TextView menu_text_analysis_1;
        	ImageView menu_pic;
        }

    	}
         
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        
        // Variablen aus dem Intent
        Intent intent = getIntent();
       	pig = intent.getIntExtra("pig", 0);
       	cow = intent.getIntExtra("cow", 0);
       	animals = intent.getIntExtra("animals", 0);
       	transport = intent.getIntExtra("transport", 0);	
        
        // Sets firstStart so that the first focus gain builds the list.
        initVars();

        // Setze die Farben nach Mandant und Farbschema

        setColors(MainActivity.customer,MainActivity.color);
        
        // TextView Menu Header auf Mandantnummer

        final TextView menu_header = (TextView)findViewById(R.id.wws1_menu_header);
        // The header shows the Mandant number followed by its name in parentheses.
        menu_header.setText(MainActivity.listMandantNr + " (" + MainActivity.listMandantName + ")");
        
        // Kept for the C_Lib_DialogText1Button shown from the click listener, where this would
        // refer to the listener rather than the activity.
        context = this;
        
    }
    
        
    @Override
    protected void onResume() {
        super.onResume();
        
        // Makes the next focus gain rebuild the list, so status values are read again after
        // returning to this screen.
        secondStart = true;
        
        // The receiver registered just below stays active until onStop.
        MainActivity.doMainBehaviour = -1;
        // Salmo-Nachricht-Empfänger registrieren:
        LocalBroadcastManager.getInstance(this).registerReceiver(
        		salmoReceiverReady, new IntentFilter("bc_SalmoReady"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	
    	super.onWindowFocusChanged(hasFocus);

    	// After onCreate both flags are true, so the first focus gain builds the list once in each
    	// branch. After a plain resume, only the secondStart branch rebuilds. A focus change
    	// without a resume, such as a dialog closing, only calls menuActivityBehaviour(0).
    	if (firstStart) {
    		firstStart = false;
    		menuActivityBehaviour(1);
    		displayListView();
    	}
    	else {
    		menuActivityBehaviour(0);
    	}
    	if (secondStart) {
    		secondStart = false;
    		displayListView();
    	}
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(salmoReceiverReady);
    }

    /**
     * Opened from row 1.
     */
    public void doQuickRep(View view) {	
    	
    	menuName = getResources().getString(R.string.wws1_menu_button1_text);
    	
    	Intent myIntent = new Intent(MenuActivity.this, QuickRepActivity.class);
    	MenuActivity.this.startActivity(myIntent);
    }
    
    /**
     * Handles the "bc_SalmoReady" local broadcast. The redraw makes getView call getSalmo again
     * for rows 1 and 2.
     */
    public class C_SalmoReceiverReady extends BroadcastReceiver {
    	
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		// The broadcast can arrive before displayListView has created the adapter.
    		if ( dataAdapter != null ) {    	    		
	    		dataAdapter.notifyDataSetChanged();
    		}
    	} // onReceive
}
    
    /**
     * Opened from row 4.
     */
    public void doReport(View view) {    	    	
    	
    	menuName = getResources().getString(R.string.wws1_menu_button4_text);
    	
    	Intent myIntent = new Intent(MenuActivity.this, ReportActivity.class);
    	MenuActivity.this.startActivity(myIntent);
    }  
    
    /**
     * Takes a View so that its signature matches a click handler.
     */
    public void doFinish(View view) {
		finish();
    }
    
    /**
     * customer chooses the two logo images, with a fallback logo for any unlisted number. color
     * chooses the background, the navigation selectors, the row symbols, the row background
     * resource and the caption color.
     */
    private void setColors(int customer,int color) {
    	
        RelativeLayout layout_menu = (RelativeLayout)findViewById(R.id.wws1_menu);	
        
    	ImageView menu_imageLogoMais = (ImageView)findViewById(R.id.menu_imageLogoMais);
    	ImageView menu_imageLogoVZF = (ImageView)findViewById(R.id.menu_imageLogoVZF);
    	
    	ImageView menu_return = (ImageView)findViewById(R.id.menu_return);
    	ImageView menu_menu = (ImageView)findViewById(R.id.menu_menu);
    	
    	switch(customer) {
		case 1:
			menu_imageLogoMais.setImageDrawable(getResources().getDrawable(R.drawable.app_vzf));
			menu_imageLogoVZF.setImageDrawable(getResources().getDrawable(R.drawable.icon_vzf));
			break;
		case 4:			
			menu_imageLogoMais.setImageDrawable(getResources().getDrawable(R.drawable.app_toe));
			menu_imageLogoVZF.setImageDrawable(getResources().getDrawable(R.drawable.icon_toe));
			break;
		case 13:			
			menu_imageLogoMais.setImageDrawable(getResources().getDrawable(R.drawable.app_ifta));
			menu_imageLogoVZF.setImageDrawable(getResources().getDrawable(R.drawable.icon_ifta));
			break;
		case 15:			
			menu_imageLogoMais.setImageDrawable(getResources().getDrawable(R.drawable.app_rvv));
			menu_imageLogoVZF.setImageDrawable(getResources().getDrawable(R.drawable.icon_rvv));
			break;
		case 16:			
			menu_imageLogoMais.setImageDrawable(getResources().getDrawable(R.drawable.app_bek));
			menu_imageLogoVZF.setImageDrawable(getResources().getDrawable(R.drawable.app_bek));
			break;
		default:
			menu_imageLogoMais.setImageDrawable(getResources().getDrawable(R.drawable.mais_logo114));
			menu_imageLogoVZF.setImageDrawable(getResources().getDrawable(R.drawable.mais_logo114));
			break;
    	}
			
    	
		// Scheme 1 is the only one that sets the row 8 symbol, and the only one that leaves the
		// documents symbol unset. Schemes 2, 3 and any other value differ only in their background
		// image.
		switch(color) {
		case 1:
			layout_menu.setBackgroundResource(R.drawable.background_main_vzf);
			menu_return.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back));	
			menu_menu.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_blue));
			menu_symbol_invoice = getResources().getDrawable(R.drawable.symbol_vzf_invoice);
			menu_symbol_analyse = getResources().getDrawable(R.drawable.symbol_vzf_analyse);
			menu_symbol_web_vzf = getResources().getDrawable(R.drawable.icon_vzf);
			
			menu_button = R.drawable.wws1_menu_button_vzf_onclick;
			// getColor resolves a color int here because setTextColor needs a color; menu_button
			// instead stays a resource id for setBackgroundResource.
			menu_text = getResources().getColor(R.color.wws1_menu_button_text);
			break;
		case 2:
			layout_menu.setBackgroundResource(R.drawable.background_main_rvv1);
			menu_return.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));	
			menu_menu.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
			menu_symbol_invoice = getResources().getDrawable(R.drawable.symbol_mais_invoice);
			menu_symbol_documents = getResources().getDrawable(R.drawable.symbol_mais_documents);		
			menu_symbol_analyse = getResources().getDrawable(R.drawable.symbol_mais_analyse);
			
			menu_button = R.drawable.wws1_menu_button_mais_onclick;
			menu_text = getResources().getColor(R.color.wws1_menu_button_text_mais);
			break;
		case 3:
			layout_menu.setBackgroundResource(R.drawable.background_main_rvv2);
			menu_return.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));	
			menu_menu.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
			menu_symbol_invoice = getResources().getDrawable(R.drawable.symbol_mais_invoice);
			menu_symbol_documents = getResources().getDrawable(R.drawable.symbol_mais_documents);
			menu_symbol_analyse = getResources().getDrawable(R.drawable.symbol_mais_analyse);
			
			menu_button = R.drawable.wws1_menu_button_mais_onclick;
			menu_text = getResources().getColor(R.color.wws1_menu_button_text_mais);
			break;
		default:
			layout_menu.setBackgroundResource(R.drawable.background_main_mais);
			menu_return.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));	
			menu_menu.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
			menu_symbol_invoice = getResources().getDrawable(R.drawable.symbol_mais_invoice);
			menu_symbol_documents = getResources().getDrawable(R.drawable.symbol_mais_documents);
			menu_symbol_analyse = getResources().getDrawable(R.drawable.symbol_mais_analyse);
			
			menu_button = R.drawable.wws1_menu_button_mais_onclick;
			menu_text = getResources().getColor(R.color.wws1_menu_button_text_mais);
			break;
		}

    	
    }

    // Zeige die Liste des Menus an
    void displayListView() {
    	// Rows are added in the order 1, 2, 3, 4, 7, 6, 5, 8, which is the order shown on screen.
    	// Clicks are dispatched by menu_pos, not by position.
    	ArrayList<C_menu_list_adapter> checkbox_list = new ArrayList();

        listView = (ListView)findViewById(R.id.wws1_menu_list);
        
        // Hole den Status der Freischaltung vor dem Anbieten der Buttons.
        if ( MainActivity.getStatusValue(getBaseContext(),1).equals("1") || MainActivity.demo7 == 1 ) {
        	// Rows 1 to 4 each need the status value "1" at the index of the same number, or demo7
        	// equal to 1.
        	checkbox_list.add(new C_menu_list_adapter(1,"",""));
        }
        if ( MainActivity.getStatusValue(getBaseContext(),2).equals("1") || MainActivity.demo7 == 1 ) {
        	checkbox_list.add(new C_menu_list_adapter(2,"",""));
        }
        if ( MainActivity.getStatusValue(getBaseContext(),3).equals("1") || MainActivity.demo7 == 1 ) {
        	checkbox_list.add(new C_menu_list_adapter(3,"",""));
        }
        if ( MainActivity.getStatusValue(getBaseContext(),4).equals("1") || MainActivity.demo7 == 1 ) {
        	checkbox_list.add(new C_menu_list_adapter(4,"",""));
        }
        // Rows 7 and 6 also appear for the value "2". The click listener opens them only for "1"
        // or demo mode, and shows a not-available dialog for "2".
        if ( MainActivity.getStatusValue(getBaseContext(),10).equals("1") || MainActivity.getStatusValue(getBaseContext(),10).equals("2") || MainActivity.demo7 == 1 ) {
        	checkbox_list.add(new C_menu_list_adapter(7,"",""));
             }
        if ( MainActivity.getStatusValue(getBaseContext(),7).equals("1") || MainActivity.getStatusValue(getBaseContext(),7).equals("2") || MainActivity.demo7 == 1 ) {
        	checkbox_list.add(new C_menu_list_adapter(6,"",""));
        }
        
		// Hole die Freischaltung von WEB-Url-adressen
		website = MainActivity.handleMemVar(getBaseContext(), 0, 1, 32, null, "");
		// Row 5 depends on the address read just above being non-empty; doMarket later opens this
		// same value.
		if ( !website.isEmpty() ) {
        	checkbox_list.add(new C_menu_list_adapter(5,"",""));
        } // Webseite
		
		website_vzf = "https://www.portal.example/scripts/info.exe?Info_Webinare";
		// Row 8 needs both the stored address and customer 1; customer is compared with equals, as
		// an object.
		if ( !website.isEmpty() && MainActivity.customer.equals(1) ) {
        	checkbox_list.add(new C_menu_list_adapter(8,"",""));
        } // WebVZF	
	
        // A new adapter replaces the old one on every call, so each rebuild evaluates all of the
        // conditions above again.
        dataAdapter = new C_MenuListAdapter(this, R.layout.layout_menu_list, checkbox_list);
        listView.setAdapter(dataAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
					// Springe zu den Funktionen
				C_menu_list_adapter menu = (C_menu_list_adapter) parent.getItemAtPosition(position);
					// menu_pos is boxed, hence intValue(). For example, when all rows exist, a tap
					// on the fifth shown row reaches menu_pos 7 and opens documents.
					switch (menu.menu_pos.intValue()) {
					case 1:
						doQuickRep(view);
						break;
					case 2:
						doListNavi_cow(view);
						break;
					case 3:
						doQuickRepAnimals(view);
						break;
					case 4:
						doReport(view);
						break;
					case 5:
						doMarket();
						break;
					case 6:
						// Bedingung, damit die Funktion gezeigt wird.
						if ( MainActivity.getStatusValue(getBaseContext(),7).equals("1") || MainActivity.demo7 == 1  ) {
							// The status is read again at tap time, so a change made after the
							// list was built takes effect here.
							doInvoice();
						}
						else {
							// Info anzeigen, dass die Funktion nicht genutzt werden kann.
							final C_Lib_DialogText1Button mMessage = new C_Lib_DialogText1Button(context);
							mMessage.run(getString(R.string.lib_general_message_title_attention),getString(R.string.wws1_menu_function_not_available),getString(R.string.lib_general_message_ok));
						}
						break;
					case 7:
						// Bedingung, damit die Funktion gezeigt wird.
						if ( MainActivity.getStatusValue(getBaseContext(),10).equals("1") || MainActivity.demo7 == 1  ) {
							doDocument();
						}
						else {
							// Info anzeigen, dass die Funktion nicht genutzt werden kann.
							final C_Lib_DialogText1Button mMessage = new C_Lib_DialogText1Button(context);
							mMessage.run(getString(R.string.lib_general_message_title_attention),getString(R.string.wws1_menu_function_not_available),getString(R.string.lib_general_message_ok));
						}
						break;
					case 8:
							doVzfProf();
							break;
					}
			}
        
        });      	    
    
  } // Menu_Listview
    
    private void initVars() {        
        // Called only from onCreate.
        firstStart = true;
    }

    void menuActivityBehaviour(int mode) {    	    
        RelativeLayout layout_menu = (RelativeLayout)findViewById(R.id.wws1_menu);
        // mode is ignored.
        layout_menu.setVisibility(View.VISIBLE);
    }

    /**
     * Not reached from the menu list; it takes a View, matching a click handler.
     */
    public void doUser(View view) {    	    	
    	
    	Intent myIntent = new Intent(MenuActivity.this, UserActivity.class);
    	MenuActivity.this.startActivity(myIntent);
    }

    public void doQuickRepAnimals(View view) {    	    	
    	
    	menuName = getResources().getString(R.string.wws1_menu_button3_text);
    	
    	Intent myIntent = new Intent(MenuActivity.this, ListActivity.class);
    	// The animals list gets AnimalKind 101 and an empty IDReport, and HTMLHeader2 carries
    	// today's date as text from VarTools.
    	myIntent.putExtra("AnimalKind",101);
    	myIntent.putExtra("IDReport","");
    	Calendar c = Calendar.getInstance();
    	myIntent.putExtra("HTMLHeader",getString(R.string.wws1_list__html_header__animals));
		myIntent.putExtra("HTMLHeader2",VarTools.DateToStrText(c,true));
    	MenuActivity.this.startActivity(myIntent);
    }    
    
    public void doListNavi_cow(View view) {    	    	
    	
    	menuName = getResources().getString(R.string.wws1_menu_button2_text);
    	
    	Intent myIntent = new Intent(MenuActivity.this, ListNaviActivity.class);
    	// AnimalKind 1 is passed for the row 2 navigation.
    	myIntent.putExtra("AnimalKind",1);
    	MenuActivity.this.startActivity(myIntent);
    }
    
    void doInvoice() {
    	
    	menuName = getResources().getString(R.string.wws1_menu_button6_text);
    	
    	Intent myIntent = new Intent(MenuActivity.this, InvoiceActivity.class);
    	MenuActivity.this.startActivity(myIntent);
    }
    
    void doDocument() {
    	
    	menuName = getResources().getString(R.string.wws1_menu_button7_text);
    	
    	Intent myIntent = new Intent(MenuActivity.this, DocumentActivity.class);
    	MenuActivity.this.startActivity(myIntent);    	
    }

    void doMarket() {
    	
    	Intent myIntent = new Intent(MenuActivity.this, HTMLActivity.class);
    	// website must already hold the address read in displayListView; row 5 exists only when
    	// that address is non-empty.
    	myIntent.putExtra("customer", MainActivity.customer);
    	myIntent.putExtra("color", MainActivity.color);
    	myIntent.putExtra("title", getString(R.string.wws1_menu_button5_text));
    	myIntent.putExtra("url",website);
    	MenuActivity.this.startActivity(myIntent);    	
    
    }

    void doVzfProf() {
    	
    	Intent myIntent = new Intent(MenuActivity.this, WebVzFActivity.class);
    	myIntent.putExtra("customer", MainActivity.customer);
    	myIntent.putExtra("color", MainActivity.color);
    	// The title uses the longer caption resource rather than the row caption.
    	myIntent.putExtra("title", getString(R.string.wws1_menu_button8_text_lang));
    	myIntent.putExtra("url",website_vzf);
    	MenuActivity.this.startActivity(myIntent);    	
    
    }

    
    /**
     * menuKind 0 serves row 1 and menuKind 1 serves row 2; it is matched against cp_subcategory1
     * for the current Mandant, and only the first matching row is read. The result is up to eight
     * lines joined by newlines, or a not-available string when nothing usable is found.
     */
    CharSequence getSalmo(int menuKind) {
    ArrayList<String> SalmoTexts = new ArrayList();
    
    ArrayList<SpannableString> SalmoTextsSpannable = new ArrayList<SpannableString>();
    
    Cursor cs;
    
  	cs = MainActivity.db.query("client_prop", null, "IDCompany=? and cp_category=1 and cp_subcategory1=?",
  			new String[] {MainActivity.listMandantID, Integer.toString(menuKind)}, null, null, null);
        
        if ( cs.moveToFirst() ) {

	        	// cp_value: Zeilen getrennt durch \r\n, Teile einer Zeile durch "|".
	        	String temp_value = cs.getString(cs.getColumnIndex("cp_value")).toString();
	        	// cp_value is split on CRLF and its first line is skipped. Each remaining line
	        	// becomes one entry made of its non-blank '|' parts joined by single spaces. For
	        	// example, "H\r\n a | b |\r\nEND LIST|" yields "a b" and then null, because the
	        	// last line keeps no part.
	        	String Salmo_orig[] = temp_value.split("\r\n");
	        	String Salmo[];
	        	
	        	for ( int i = 1; i < Salmo_orig.length; i++ ) {  // Erste Zeile auslassen.
	        		Salmo = Salmo_orig[i].split("\\|");
		        	
	        		String str_combined = null;
        		
	        		for ( int j = 0; j < Salmo.length; j++ ) {   			
	        			// Leere Teile und "END LIST" überspringen.
	        			if ( !( Salmo[j].trim().length() == 0 ) 
	        					&& !Salmo[j].trim().startsWith("END LIST") ) {
	        				if ( str_combined != null ) {
	        					// Mit Leerzeichen anhängen
	        					str_combined += " " + Salmo[j].trim();
	        				}
	        				else {
	        					str_combined = Salmo[j].trim();
	        				}
	        			} 
	        		}
	        		
	        		
	        		// A line with no kept parts adds null, which holds its slot so that the index
	        		// checks below still line up.
	        		SalmoTexts.add(str_combined);
	        	}
        }
        
        // Runs only when at least one line was read. The cursor is still on the first row, whose
        // cp_DT_LastUpdt, minus its first two characters, is formatted into a last-received note.
        // A missing row, or a cp_value with a single line, leaves one null entry instead.
        if ( SalmoTexts.size() != 0 ) {
        	SalmoTexts.add("(" + getString(R.string.wws1_menu_status_last_receive) + " " + VarTools.splitString2DateTimeTextMinute(cs.getString(cs.getColumnIndex("cp_DT_LastUpdt")).toString().substring(2),"_") + ")"); 
        }
        else {
        	// Nicht vorhanden ==> Merker
        	SalmoTexts.add(null);
        }
        
        cs.close();
        
        // Nur bei Salmo: Hinweistexte, wenn keine Angaben vorhanden sind.
        
        if (menuKind==0) {
	        // The size checks guard each get(). For kind 0, slots 0 and 1 both null puts the
	        // no-Salmo note in slot 0, and slots 3 and 4 both null puts the no-QS note in slot 3.
	        // The single-null list from a missing row has size 1, so no note is written and the
	        // method ends with the not-available string.
	        if ( SalmoTexts.size() >= 3 
	        		&& menuKind==0
	        		&& SalmoTexts.get(0) == null
	        		&& SalmoTexts.get(1) == null ) {
	        	// Schreibe Text
	        	SalmoTexts.set(0, new String(getString(R.string.wws1_menu_status_no_salmo)));
	    	}
	        if ( SalmoTexts.size() >= 5
	        		&& menuKind==0
	        		&& SalmoTexts.get(3) == null
	        		&& SalmoTexts.get(4) == null ) {
	        	// Schreibe Text
	        	SalmoTexts.set(3, new String(getString(R.string.wws1_menu_status_no_qs)));
	    	}
        }
        
        // Nur bei QS:
        if ( menuKind == 1 ) {
	        // For kind 1 only slots 0 and 1 are checked, and the no-QS note goes into slot 0.
	        if ( SalmoTexts.size() >= 2
	        		&& menuKind==1
	        		&& SalmoTexts.get(0) == null
	        		&& SalmoTexts.get(1) == null ) {
	        	// Schreibe Text
	        	SalmoTexts.set(0, new String(getString(R.string.wws1_menu_status_no_qs)));
	        }
        }
        
	        // Speicher texte in Spannable String
	        for ( int r = 0; r < SalmoTexts.size(); r++ ) {
	        	// Null slots are dropped here, so every later entry moves up one place.
	        	if ( SalmoTexts.get(r) != null ) {
		        	SalmoTextsSpannable.add(new SpannableString(SalmoTexts.get(r)));
		        	// LeadingMarginSpan.Standard(0, 40) on the first character gives each entry no
		        	// indent on its first line and 40 pixels on its wrapped lines.
		        	SalmoTextsSpannable.get(SalmoTextsSpannable.size()-1).setSpan(new LeadingMarginSpan.Standard(0,40),0,1,0);
	        	}
	        }
	         
	        if ( SalmoTextsSpannable.size() != 0 ) {
		    
		    	// Padding to eight entries lets the fixed concat below read indexes 0 to 7 safely;
		    	// any entry beyond the eighth is left out.
		    	if ( SalmoTextsSpannable.size() < 8 ) {
		    		// Auffüllen	    		
		    		for ( int index = SalmoTextsSpannable.size(); index+1 <= 8; index++  ) {
		    			SalmoTextsSpannable.add(null);
		    		}
		    	
		    	}
		    	// Each present entry after the first is preceded by a newline. For example, "a b",
		    	// then "(note)", then nulls gives "a b\n(note)".
		    	return TextUtils.concat(
		    			SalmoTextsSpannable.get(0) != null ? SalmoTextsSpannable.get(0) : "",
		    			SalmoTextsSpannable.get(1) != null ? "\n" : "",
		    			SalmoTextsSpannable.get(1) != null ? SalmoTextsSpannable.get(1) : "",
		    			SalmoTextsSpannable.get(2) != null ? "\n" : "", 
	    			SalmoTextsSpannable.get(2) != null ? SalmoTextsSpannable.get(2) : "",
	    			SalmoTextsSpannable.get(3) != null ? "\n" : "",
	    			SalmoTextsSpannable.get(3) != null ? SalmoTextsSpannable.get(3) : "",
	    			SalmoTextsSpannable.get(4) != null ? "\n" : "",
	    			SalmoTextsSpannable.get(4) != null ? SalmoTextsSpannable.get(4) : "",
	    			SalmoTextsSpannable.get(5) != null ? "\n" : "", 
	    			SalmoTextsSpannable.get(5) != null ? SalmoTextsSpannable.get(5) : "",
	    			SalmoTextsSpannable.get(6) != null ? "\n" : "",
	    			SalmoTextsSpannable.get(6) != null ? SalmoTextsSpannable.get(6) : "",
	    			SalmoTextsSpannable.get(7) != null ? "\n" : "",
	    			SalmoTextsSpannable.get(7) != null ? SalmoTextsSpannable.get(7) : ""
	    			);
	        }
    // Reached when no entry survived: kind 0 gets the combined not-available resource string, and
    // any other kind gets the QS one.
    return (menuKind == 0) ? getString(R.string.wws1_menu_status_qs_salmo_not_available) : getString(R.string.wws1_menu_status_qs_not_available);
    }
}
