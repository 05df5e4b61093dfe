package de.miritec.wws1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import de.miritec.library.cast.C_stream_receiver;
import de.miritec.library.common.EnvironmentTools;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Main screen with the mandant list. Most state is static and public, so it is shared across
 * instances of this activity and readable from other classes. initVars resets it for each new
 * instance, and onDestroy releases every receiver field.
 */
public class MainActivity extends Activity {

    public final Context context = this;

    public static ArrayList<String> aListMandantID4Report;
    public static String  listMandantID4Salmo;
    public static int     isProceedMANDL                  = 0;
	public static int     isDeleteAll                     = 0;
	public static String  PATH_MANDANT;

	public static String  PATH_MANDANT_ALL;
	public static String  PATH_SUB_COMMISSIONS;
	public static String  PATH_SUB_INVOICES;
	public static String  PATH_SUB_DOCUMENTS;
	public static String  PATH_SUB_REPORTS;
	public static String  PATH_SUB_PHOTOS;
	public static String  PATH_SUB_SIGNS;
	public static String  PATH_SUB_PDF;
	public static String  PATH_SUB_DOC;

    // variablen
    static int           firstLoginAndListReady;
	/**
	 * 0 until the database refresh is done. Any other value switches the refresh icon in
	 * setColors.
	 */
	public static int    dbActualizeDone;
	/**
	 * Values 3 and 4 make activityMenu open ReportActivity instead of MenuActivity.
	 */
	public static int    loginSuccess;
	private static int   listSort;
    public static int    doMainBehaviour;
	public static boolean showMain;
    public static String  appInstance;
	/**
	 * Set to the newest instance in initVars.
	 */
	public static Activity currentActivity;
	public static int     locationToleranzMin;
	public static int     locationToleranzMax;
	public static int     searchLocationMaxTime;
	public static int     mapMinDefaultValue;
	public static int     mapMinValue0;
	public static int     mapMinValue100;

    static boolean        doubleBackToExitPressedOnce;
    public boolean        doAsync;

    static boolean        firstStart;
    boolean               eventResume;
    static int            error_receiver;
    boolean               showUserOneTime;

	static boolean        tgList_receiver_isBusy;
	static boolean        newTr_receiver_isBusy;

    // geräte variablen
	static Context mainContext;
	static boolean statusWiFi;
	static boolean statusNetwork;

    // Receiver
	private C_LoginReceiver      mMessageReceiver;
	private C_MainListReceiver   mainListReceiver;
	private C_MainListReceiverReady 	mainListReceiverReady;
	private C_TGList_receiver    tgListReceiver;
	private C_PREIS_receiver     preisReceiver;
	private C_ANSPR_receiver     ansprReceiver;
    private C_ANSPR_init_receiver ansprInitReceiver;
    private C_stream_receiver    newtrReceiver;

	private BroadcastReceiver smsBroadcast;
	private BroadcastReceiver smsSendBroadcast;
    private BroadcastReceiver smsDeliverBroadcast;

	private C_STATUS_receiver    statusReceiver;
	private C_GetLocationReadReceiver getLocationReadReceiver;
	private C_GetLocationSendReceiver getLocationSendReceiver;
	private C_SALMO_receiver     salmoReceiver;
	private C_stream_receiver    streamReceiver_CRMLM;
	private C_stream_receiver    streamReceiver_CRMLF;
	private C_streamReceiver_CRMLF_ready    streamReceiver_CRMLF_ready;
	private C_stream_receiver    streamReceiver_RG_UE;
	private C_stream_receiver    streamReceiver_DOKUE;
	private C_stream_receiver    streamReceiver_NOTIZ;
	private C_stream_receiver_NOTIZ_ready 	streamReceiver_NOTIZ_ready;
	private C_stream_receiver    streamReceiver_NOTIZ_single;
	private C_stream_receiver_NOTIZ_single_ready 	streamReceiver_NOTIZ_single_ready;
	private C_stream_receiver    streamReceiver_WRITE;
	private C_stream_receiver    streamReceiver_VERZC;
	private C_stream_receiver    streamReceiver_HTML_;
	private C_stream_receiver    streamReceiver_A_CRM;

	public static Drawable mandant_list_cow;
	public static Drawable mandant_list_cow_grey;
	public static Drawable mandant_list_pig;
	public static Drawable mandant_list_pig_grey;
	public static Drawable mandant_list_animals;
	public static Drawable mandant_list_animals_grey;
	public static Drawable mandant_list_transport;
	public static Drawable mandant_list_transport_grey;
	public static Drawable mandant_list_transport_yellow;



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
	// These two are released through the Context rather than LocalBroadcastManager.
	// Context.unregisterReceiver throws IllegalArgumentException for a receiver it does not hold.
	// The catch absorbs that, so the receivers below are still released.
	try {
        unregisterReceiver(smsSendBroadcast);
        unregisterReceiver(smsDeliverBroadcast);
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

}
