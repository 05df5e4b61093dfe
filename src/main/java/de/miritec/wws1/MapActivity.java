/*
 * Shows the client list on a map inside a WebView loaded from a bundled HTML page. Each located
 * client is pushed as a point into the page's JavaScript, and the device position is drawn as a
 * circle. Once the page has loaded, setCustomer fills in the points, registerGeoPos waits for one
 * "broadcastOneGeo" position, and a toast reports what share of the clients have a location. The
 * page calls back through the "X1" interface with a '|'-separated id list, which C_DoSend1
 * resolves against MainActivity's list adapter off the UI thread before MainActivity.listContacts
 * shows the sorted matches. When the intent asks for a route, C_CountDownTimer polls
 * MainActivity's static latitude and longitude every second and starts navigation once both are
 * set.
 */
package de.miritec.wws1;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.cast.C_Location;
import de.miritec.library.cast.C_Simple_receiver;
import de.miritec.library.common.ActivityTools;
import de.miritec.library.common.C_EndlessProgress;

import org.json.JSONObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class MapActivity extends Activity {
    public final Context context           = this;
    public final Activity activity         = this;

    /**
     * Rebuilt on every onResume from the previous instance, and shared with MainActivity while a
     * route countdown runs.
     */
    C_EndlessProgress endlessProgress;
    public WebView mWebView;
    public boolean firstStart;

    /**
     * Row header background for the contact list opened from the map; setColors picks it from the
     * color scheme, so it stays null only until onCreate has run setColors.
     */
    public Integer backgroundAlertRowHeaderCompany = null;

    /**
     * Runs for MainActivity.waitMillis4Location milliseconds with one tick per second; started
     * from onWindowFocusChanged and shut down in onStop when the activity finishes.
     */
    private C_CountDownTimer        countDownMap        = new C_CountDownTimer(MainActivity.waitMillis4Location, 1000);
    /**
     * Listens for "broadcastOneGeo" once registerGeoPos has run, and stores the position in
     * MainActivity's static fields for other screens to use.
     */
    private C_Simple_receiver       geoPosReceiver      = new C_Simple_receiver() {
        @Override
        protected void doSomeThing(Bundle bundle) {
            // only one position is needed, so stop listening after the first one
            LocalBroadcastManager.getInstance(context).unregisterReceiver(geoPosReceiver);
            MainActivity.actualLat = bundle.getDouble("latitude");
            MainActivity.actualLon = bundle.getDouble("londitude");
            float accuracy = bundle.getFloat("accuracy", 0.0F);
            // The page's drawCircle takes longitude first, then latitude, then accuracy in the
            // same units the bundle carries; a bundle without accuracy draws with 0.0.
            mWebView.loadUrl("javascript: drawCircle(" + MainActivity.actualLon + ", "
                    + MainActivity.actualLat + ", " + accuracy + ");");
        }
    };
    /**
     * Registered only on the first onResume, and unregistered in onStop once the activity is
     * finishing.
     */
    private C_GetLocationMoveReceiver getLocationMoveReceiver = new C_GetLocationMoveReceiver();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before the first onResume so firstStart is true and the move receiver gets
        // registered exactly once.
        initVars();
        setContentView(R.layout.activity_map);
        // Runs after setContentView because it looks up the logo, background and button views by
        // id.
        setColors(MainActivity.customer, MainActivity.color);
        getIntent().getStringExtra("HTTP");

        RelativeLayout activity_map = findViewById(R.id.wws1_map);

        mWebView=findViewById(R.id.wws1_map_webview);
        // Page scripts reach JSInterface as X1, so a call like X1.do_send(ids) from the map starts
        // the contact lookup.
        mWebView.addJavascriptInterface(new JSInterface(this), "X1");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);

        mWebView.setBackgroundColor(getResources().getColor(R.color.wws1_map_background));
        mWebView.loadUrl("file:///android_asset/WWS1_map_cluster/customer.htm");  // Cluster-Pins mit Auswahl
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished (WebView view, String url) {
                // All three steps need the loaded page: setCustomer pushes into GeoPunkte and
                // calls init, and drawCircle must exist before a position arrives. registerGeoPos
                // runs before C_Location is built with the same action name geoPosReceiver listens
                // on.
                setCustomer();
                registerGeoPos();
                new C_Location(context, true, "broadcastOneGeo",null,null);
                showClientGeoPercentage();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Set on every resume so MainActivity's static calls work against the screen in front.
        MainActivity.currentActivity = this;
        // onResume runs again after every return to this screen; without the flag the move
        // receiver would be registered once more each time.
        if (firstStart)
        {
            firstStart = false;
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).
                    registerReceiver(getLocationMoveReceiver, new IntentFilter("bc_get_location_move_receiver"));
        }

        RelativeLayout activity_map = findViewById(R.id.wws1_map);
        // Passing the old instance lets C_EndlessProgress take over from it; run() then starts the
        // animation.
        endlessProgress = new C_EndlessProgress(activity, activity_map, endlessProgress);
        endlessProgress.run();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Intent  intent = activity.getIntent();

        // Intent extras are read again on each focus change. The flag is set back to 0 before
        // finish() so a later focus event does not repeat the jump back to the main menu.
        if (intent.getIntExtra("GoMainMenu", 0)==1) {
            intent.putExtra("GoMainMenu", 0);
            MainActivity.setListPos(intent.getStringExtra("IDComp_tech"));
            MainActivity.doMainBehaviour = 1;
            finish();  // Zurück in Main-Activity
        }

        if (intent.getIntExtra("GeoLocation", 0)==1) {
            MainActivity.setListPos(intent.getStringExtra("IDComp_tech"));

            // The location is requested with this intent right away only when askGPSOn returns
            // false.
            if (!MainActivity.askGPSOn())
                MainActivity.getGeoLocation(intent);
        }

        if (intent.getIntExtra("GeoCalcRouteToCustomer", 0)==1) // Geo-Position
        {
            // The progress is published through MainActivity before the timer starts, because the
            // timer hides it only through MainActivity.setEndlessProgressInvisible.
            endlessProgress.setVisibility(true);
            MainActivity.endlessProgress = endlessProgress;
            countDownMap.start();
        }

        ActivityTools.resetIntentExtras(intent);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only a finishing activity drops its receivers and timer, so stopping for navigation or
        // another screen keeps them alive. LocalBroadcastManager ignores a receiver that is no
        // longer registered, as geoPosReceiver is after its first position.
        if (isFinishing()) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).
                    unregisterReceiver(geoPosReceiver);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).
                    unregisterReceiver(getLocationMoveReceiver);
            countDownMap.shutDown();
        }
    }

    /**
     * The View parameter gives this method the signature Android needs for a layout onClick
     * handler.
     */
    public void doFinish(View v)
    {
        finish();  // Zurück in Main-Activity
    }

    /**
     * Needs MainActivity.listView to carry a C_MandantListAdapter; the cast fails with a
     * ClassCastException otherwise. The adapter position i is passed as the first array element so
     * each pin keeps its list index.
     */
    void setCustomer() {
        MainActivity.C_MandantListAdapter    mandantListAdapter = (MainActivity.C_MandantListAdapter) MainActivity.listView.getAdapter();
        Integer             c_geo_x;
        Integer             c_geo_y;
        Double              geo_x;
        Double              geo_y;
        String              strID;
        String              strIDComp;
        String              strKind;
        String              subbranch;
        Integer             c_sort_hidden_subbranch;

        if (mandantListAdapter.getCount()!=0)
        {
            for (Integer i = 0; i < mandantListAdapter.getCount(); i++)
            {
                c_geo_x = mandantListAdapter.getItem(i).c_geo_x;
                c_geo_y = mandantListAdapter.getItem(i).c_geo_y;
                strIDComp = mandantListAdapter.getItem(i).IDComp_tech;
                strID     = mandantListAdapter.getItem(i).mandant_name;
                strKind   = mandantListAdapter.getItem(i).c_kind.toString();
                subbranch = mandantListAdapter.getItem(i).subbranch.toString();
                c_sort_hidden_subbranch = mandantListAdapter.getItem(i).c_sort_hidden_subbranch;
                // skip hidden entries without subbranch and entries without coordinates
                if (!(subbranch.trim().length() == 0 && c_sort_hidden_subbranch == 1) &&
                    !(c_geo_x == 0 || c_geo_y == 0))
                {
                    // Coordinates are stored as integers in millionths of a degree, so c_geo_x
                    // 8123456 becomes 8.123456.
                    geo_x = c_geo_x / 1000000.0;
                    geo_y = c_geo_y / 1000000.0;
                    // Array layout: list index, name as a JSON-quoted string literal, x, y, kind,
                    // the constants 1, 1, 0, the id in double quotes, and a trailing 0.
                    mWebView.loadUrl("javascript: GeoPunkte.push(new Array (" + i.toString() + ","
                            + JSONObject.quote(strID) + "," + geo_x.toString() + "," + geo_y.toString() +
                            "," + strKind + ", 1, 1, 0,\"" + strIDComp + "\", 0));");
                }
            }
        }
        // Called even when the adapter is empty, so the map is still initialized without points.
        mWebView.loadUrl("javascript: init(true);");
    }

    /**
     * Clamps finished into 0..max before posting, so with max 100 a value of 130 shows 100 and -5
     * shows 0. setProgress is posted to the bar's own thread from a short-lived helper thread.
     */
    public void actualize_android_progress(int finished, ProgressBar progressBar)
    {
        Integer progress;
        if (finished > progressBar.getMax())
            progress = progressBar.getMax();
        else
            progress = finished;
        if (progress < 0)
            progress = 0;
        final Integer pVal = progress;
        Thread progBarThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                progressBar.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progressBar.setProgress(pVal);
                    }
                });
            }
        });
        progBarThread.start();
    }

    /**
     * customer chooses the logo, falling back to the default logo for codes without a case. color
     * chooses the background, back and user button images, and the alert header drawable: case 1
     * uses the blue set, and 2, 3 and the default share the green buttons but use different
     * backgrounds.
     */
    private void setColors(int customer, int color) {
        RelativeLayout  activity_map;
        ImageView       logo;
        ImageView       map_return;
        ImageView       user;

        activity_map    = findViewById(R.id.wws1_map);
        logo            = findViewById(R.id.imageLogoMais);
        map_return      = findViewById(R.id.map_return);
        user            = findViewById(R.id.wws1_map_user);

        switch(customer) {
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

        switch(color) {
            case 1:
                activity_map.setBackgroundResource(R.drawable.background_main_vzf);
                map_return.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back));
                user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_blue));
                backgroundAlertRowHeaderCompany = R.drawable.wws1_background_main_alert_list_area_company_blue;
                break;
            case 2:
                activity_map.setBackgroundResource(R.drawable.background_main_rvv1);
                map_return.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
                backgroundAlertRowHeaderCompany = R.drawable.wws1_background_main_alert_list_area_company_green;
                break;
            case 3:
                activity_map.setBackgroundResource(R.drawable.background_main_rvv2);
                map_return.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
                backgroundAlertRowHeaderCompany = R.drawable.wws1_background_main_alert_list_area_company_green;
                break;
            default:
                activity_map.setBackgroundResource(R.drawable.background_main_mais);
                map_return.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                user.setImageDrawable(getResources().getDrawable(R.drawable.lib_selector_background_menu_green));
                backgroundAlertRowHeaderCompany = R.drawable.wws1_background_main_alert_list_area_company_green;
        }

    }

    /**
     * geoPosReceiver unregisters itself after the first position, so each page load registers it
     * again for exactly one fix.
     */
    public void registerGeoPos() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).
                registerReceiver(geoPosReceiver, new IntentFilter("broadcastOneGeo"));
    }

    /**
     * strIDComp must be set before execute(); do_send does this. Matches collect in aList in id
     * order and are sorted by name only in onPostExecute.
     */
    class  C_DoSend1 extends AsyncTask<Void, Integer, Boolean>
    {
        String                                                          strIDComp;
        String []                                                       IDComp;
        final ArrayList<C_mandant_list_adapter> aList = new ArrayList<C_mandant_list_adapter>();
        /**
         * Fetched when the task is constructed, which happens on the UI thread inside do_send's
         * runnable.
         */
        MainActivity.C_MandantListAdapter            mandantListAdapter = (MainActivity.C_MandantListAdapter) MainActivity.listView.getAdapter();
        boolean             isReturn = false;

        @Override
        protected void onPreExecute()
        {
            endlessProgress.setVisibility(true);
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            // String.split takes a regex, so the bar is escaped; "A|B|C" gives three ids.
            IDComp = strIDComp.split("\\|");

            if (IDComp == null || IDComp.length == 0) {
                isReturn = false;

                return(false);
            }

            if (mandantListAdapter.getCount() != 0)
            {
                for (int i = 0; i < IDComp.length; i++)
                {
                    publishProgress(i);
                    if (IDComp[0].length() != 0) {
                        // Linear search over the adapter. Only the first item with an equal
                        // IDComp_tech is taken for each id, and an id without a match adds
                        // nothing.
                        for (int j = 0; j < mandantListAdapter.getCount(); j++) {
                            if (mandantListAdapter.getItem(j).IDComp_tech.equals(IDComp[i])) {
                                aList.add(mandantListAdapter.getItem(j));
                                break;
                            }
                        }
                    }
                }
            }

            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Uses the index of the id being searched, so 4 ids show 0, 25, 50 and 75 %. The
            // subtext is hidden only at 98 % or more, which needs at least 50 ids.
            Integer percent = progress[0] * 100 / IDComp.length;

            endlessProgress.setSubtext(percent.toString() + " %");
            if (percent >= 98)
                endlessProgress.setSubtextVisibility(false);
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            endlessProgress.setVisibility(false);
            if (aList.size()!=0) {
                // SECONDARY strength treats letters that differ only in case as equal but still
                // separates accented letters, under the device's default locale.
                Collections.sort(aList, new Comparator<C_mandant_list_adapter>() {
                    @Override
                    public int compare(C_mandant_list_adapter o1, C_mandant_list_adapter o2) {
                        Collator collator = Collator.getInstance(Locale.getDefault());
                        collator.setStrength(Collator.SECONDARY);
                        return collator.compare(o1.mandant_name, o2.mandant_name);
                    }
                });

                MainActivity.listContacts(context, aList, true, backgroundAlertRowHeaderCompany);
            }
        }
    }


    public class JSInterface {                             // X1.
        Uri    imageUri;
        View   view;
        Context context;
        protected boolean doInvisible = false;

        JSInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void  do_send(String strIDComp)
        {
            // Switches to the UI thread because the AsyncTask is created and executed from there.
            MapActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    C_DoSend1     doSend1;
                    doSend1 = new C_DoSend1();      // no finish because endless progress must intermediate
                    doSend1.strIDComp = strIDComp;
                    doSend1.execute();
                }
            });
        }
    } // END JS Interface

    private void initVars() {
        firstStart = true;
    }

    /**
     * goOn allows navigation or the no-location message; isNewStart marks that the next tick
     * belongs to a fresh start.
     */
    class C_CountDownTimer extends CountDownTimer
    {
        boolean          goOn = true;
        boolean          isNewStart = true;

        public C_CountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished)  // every tick 1 second
        {
            // After onFinish, shutDown or a navigation, isNewStart is true again, so the next start
            // re-arms goOn.
            if (isNewStart)
                goOn = true;
            isNewStart = false;

            if (goOn && MainActivity.actualLon != null && MainActivity.actualLat != null)
            {
                // Cancelling here keeps onFinish from running, and goOn is cleared so the
                // navigation starts only once per start.
                this.cancel();
                resetIsNewStart();
                goOn = false;
                MainActivity.setEndlessProgressInvisible();
                MainActivity.doGoogleMapNavigate(context);
            }
            else
                endlessProgress.setSubtext(getString(R.string.lib_location_wait) +
                        Long.toString(millisUntilFinished / 1000) + " " + getString(R.string.lib_general_seconds));

        }

        @Override
        public void onFinish()
        {
            resetIsNewStart();
            MainActivity.setEndlessProgressInvisible();

            // goOn is false after shutDown or a navigation already started; in that case no
            // message is shown.
            if (!goOn)
                return;

            if (MainActivity.actualLon == null || MainActivity.actualLat == null)
                MainActivity.displayNoLocationMessage();
        }

        /**
         * Cancels the countdown and hides the progress; after this, the timer is armed again only
         * by a new start.
         */
        public void shutDown()
        {
            resetIsNewStart();
            this.cancel();
            goOn = false;
            MainActivity.setEndlessProgressInvisible();
        }

        private void resetIsNewStart() {
            isNewStart = true;
        }
    }

    /**
     * Redraws the accuracy circle and moves the marker of the client at
     * MainActivity.listMandantPos to MainActivity's stored location. The static values are
     * unboxed, so they must be set before this broadcast arrives.
     */
    public class C_GetLocationMoveReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            Double lat = MainActivity.locationLat.doubleValue();
            Double lon = MainActivity.locationLon.doubleValue();
            Float  acc = MainActivity.locationAccuracy.floatValue();

            mWebView.loadUrl("javascript: drawCircle(" + lon.toString() + ", " + lat.toString() + ", " + Float.toString(acc) + ");");
            mWebView.loadUrl("javascript: setMarkerPos(" + lon.toString() + ", " + lat.toString() + ", \"" + MainActivity.dataAdapter.getItem(MainActivity.listMandantPos).IDComp_tech + "\");");
        }
    }

    void showClientGeoPercentage() {
        // The setting read through handleMemVar turns the toast off when it returns "0", and that
        // is also the fallback value.
        if (MainActivity.handleMemVar(context, 0,1,26, null, "0").equals("0"))
            return;

        int clients = MainActivity.getClientCount()[0];
        // The second count holds the located clients. For example, 40 clients with 30 located
        // gives 75 %.
        int geoClients = MainActivity.getClientCount()[1];
        // The minimum share comes from a stored setting, defaulting to
        // MainActivity.mapMinDefaultValue; a non-numeric value throws NumberFormatException.
        int limit = Integer.parseInt(MainActivity.handleMemVar(context, 0,1,27, null, MainActivity.mapMinDefaultValue +""));

        // Skips the toast when there are no clients, which also avoids dividing by zero, and when
        // none of them has a location.
        if (clients != 0 && geoClients != 0)
        {
            int percent = geoClients * 100 / clients;
            if (percent >= limit) {
                Toast toast;
                String strClients;
                String strLocated;

                // Exactly one located client uses the singular string pair; any other count uses
                // the plural pair.
                if (geoClients == 1) {
                    strClients = getString(R.string.wws1_map_over_min_1a);
                    strLocated = getString(R.string.wws1_map_over_min_2a);
                }
                else {
                    strClients = getString(R.string.wws1_map_over_min_1b);
                    strLocated = getString(R.string.wws1_map_over_min_2b);
                }

                toast = Toast.makeText(context, geoClients + " " + strClients + " " + percent + " " + strLocated, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();

            }
        }
    }

    /**
     * Opens UserActivity on top of the map, so the map stays on the back stack.
     */
    public void doUser(View v)
    {
        Intent intent = new Intent(MapActivity.this, UserActivity.class);
        startActivity(intent);
    }
}
