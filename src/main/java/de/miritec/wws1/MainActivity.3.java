package de.miritec.wws1;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import de.miritec.library.HTML.C_WebView;
import de.miritec.library.cast.C_Location;
import de.miritec.library.cast.C_stream_receiver;
import de.miritec.library.common.ActivityTools;
import de.miritec.library.common.C_EndlessProgress;
import de.miritec.library.common.C_Lib_DialogText1Button;
import de.miritec.library.common.C_Lib_SideBar;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.DisplayTools;
import de.miritec.library.common.Permissions;
import de.miritec.wws1.db.C_DB_WWS1;

/**
 * Start screen listing the mandants. Its many static fields are read and written by other screens,
 * so they outlive this instance, and the receivers below are registered once, on the first focus
 * change.
 */
public class MainActivity extends Activity {

    public final Context context = this;

    public static Activity mainActivityInstance;

    public static int color;

    public static Integer customer;
    public static String customer_AWD;
    public static Integer customer_group;
    public static int modeExe;

    public static String listMandantID;
    boolean eventResume;
    public static Activity currentActivity;
    public static String appInstance;

    public static Double actualLon = null;
    public static Double actualLat = null;
    /**
     * Location wait in milliseconds, so 30000 is 30 seconds; it is passed to C_Location for the
     * route calculation.
     */
    public static Long waitMillis4Location = 30000L;
    /**
     * While this is not 0, onResume skips the progress display and the list sort.
     */
    public static int isProceedMANDL = 0;
    public static boolean newCustButtonVisible = true;
    ImageView newCustButton;

    public static int doMainBehaviour;

    private C_LoginReceiver   mMessageReceiver;
    private C_stream_receiver newtrReceiver;
    private BroadcastReceiver smsBroadcast;
    private BroadcastReceiver smsSendBroadcast;
    private BroadcastReceiver smsDeliverBroadcast;
    private C_MainListReceiver   mainListReceiver;
    private C_MainListReceiverReady   mainListReceiverReady;
    private C_TGList_receiver tgListReceiver;
    private C_PREIS_receiver preisReceiver;
    private C_ANSPR_receiver ansprReceiver;
    private C_ANSPR_init_receiver ansprInitReceiver;
    private C_GetLocationReadReceiver    getLocationReadReceiver;
    private C_GetLocationSendReceiver    getLocationSendReceiver;
    private C_stream_receiver_NOTIZ_ready    streamReceiver_NOTIZ_ready;
    private C_stream_receiver_NOTIZ_single_ready    streamReceiver_NOTIZ_single_ready;
    private C_STATUS_receiver    statusReceiver;
    private C_SALMO_receiver salmoReceiver;
    private C_stream_receiver streamReceiver_CRMLM;
    private C_stream_receiver streamReceiver_CRMLF;
    private C_streamReceiver_CRMLF_ready streamReceiver_CRMLF_ready;
    private C_stream_receiver streamReceiver_HTML_;
    private C_stream_receiver streamReceiver_A_CRM;
    private C_stream_receiver streamReceiver_VERZC;
    private C_stream_receiver streamReceiver_DOKUE;
    private C_stream_receiver streamReceiver_NOTIZ;
    private C_stream_receiver streamReceiver_NOTIZ_single;
    private C_stream_receiver streamReceiver_RG_UE;
    private C_stream_receiver streamReceiver_WRITE;
    public static Drawable mandant_list_transport;
    public static Drawable mandant_list_transport_yellow;
    public static Drawable mandant_list_transport_grey;

    static ImageView image_DB;
    static ImageView image_DB_light;
    static ImageView image_user;
    static ImageView image_map;

    private RelativeLayout mainLayout;
    private C_WebView webView;
    static Context mainContext;

    static int error_receiver;

    public static boolean showMain;

    public static ListView listView;
    static boolean firstStart;

    public static SQLiteDatabase db;
    public static C_DB_WWS1 cDB_WWS1;

    static C_EndlessProgress endlessProgress;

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

        setColors(customer, color);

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
        deleteOldCommissions(760);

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
            // These two use the context's registerReceiver, not LocalBroadcastManager, so they
            // also get broadcasts sent from outside the app's local bus. They must be unregistered
            // the same way.
            registerReceiver(smsSendBroadcast, intentFilterSMSSend);

            IntentFilter intentFilterSMSDeliver = new IntentFilter();
            intentFilterSMSDeliver.addAction("de.miritec.wws1_mais.SMSDeliver");
            registerReceiver(smsDeliverBroadcast, intentFilterSMSDeliver);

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
        if(android.os.Build.VERSION.SDK_INT < 13)
        {
            //noinspection deprecation
            width = defaultDisplay.getHeight();
        }
        else
        {
            if(android.os.Build.VERSION.SDK_INT >= 13)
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

} // end class
