/*
 * Shows a page of a remote web application inside a C_WebView, with the header title and branding
 * taken from intent extras. onCreate reads the stored user name and password through
 * MainActivity.handleMemVar and builds a login token with Crypter_mais.crypt. It appends that
 * token to a query built from MainActivity's mandant IDs before loading. A WebChromeClient lets
 * pages open popup windows as child WebViews placed on top of the main view, which are removed
 * again when the page closes them. The on-screen back button walks back through the WebView
 * history before closing the activity.
 */
package de.miritec.wws1;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.miritec.library.HTML.C_WebView;
import de.miritec.library.common.Crypter_mais;

public class WebVzFActivity extends Activity {

    /**
     * Main browser view from the layout; doFinish reads its history, and popups opened from the
     * main page are added to it and removed from it.
     */
    C_WebView webView = null;
    /**
     * Kept so the anonymous chrome client can build popup WebViews with the activity as context,
     * since inside the anonymous class "this" refers to the client.
     */
    Activity thisActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_vzf);

        Intent intent = getIntent();

        // The title goes into the header. Customer and color default to 0, which setColors maps to
        // the generic logo and background.
        String title = intent.getStringExtra("title");
        int customer = intent.getIntExtra("customer", 0);
        int color = intent.getIntExtra("color", 0);
        intent.getStringExtra("url");


        setColors(customer, color);

        TextView header = findViewById(R.id.wws1_html_header);
        header.setText(title);

        webView = findViewById(R.id.wws1_html_webview);


        // The password comes back from the store encrypted and is decrypted here, only to be
        // combined with the user name and encrypted again as one token for the URL.
        String user = MainActivity.handleMemVar(this, 0, 1, 4, "", "");
        String password = Crypter_mais.decrypt(MainActivity.handleMemVar(this, 0, 1, 5, "", ""));

        thisActivity = this;

        // Returning false from both overloads lets the WebView load every link itself. The String
        // overload serves older API levels.
        webView.setWebViewClient(webView.new C_WebViewClient() {

            //only for API 24 up
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            // for API below 24
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });


        // Cookies, including third-party ones, are accepted so that cookies set by the site
        // persist across its pages and its popup windows.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A popup request creates a new WebView with scripting, zoom, DOM storage and
                // multiple-window support, and adds it as a full-size child of the requesting
                // view. The new view is then handed back through the WebViewTransport in
                // resultMsg. sendToTarget must follow setWebView so the pending navigation lands
                // in the new view, and returning true confirms the window was created.
                final WebView newWebView = new WebView(thisActivity);
                newWebView.getSettings().setJavaScriptEnabled(true);
                newWebView.getSettings().setSupportZoom(true);
                newWebView.getSettings().setBuiltInZoomControls(true);
                newWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                newWebView.getSettings().setDomStorageEnabled(true);
                newWebView.getSettings().setBuiltInZoomControls(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    newWebView.getSettings().setDisplayZoomControls(false);
                }
                newWebView.getSettings().setLoadWithOverviewMode(true);
                newWebView.getSettings().setUseWideViewPort(true);
                newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                newWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                newWebView.setScrollbarFadingEnabled(false);
                newWebView.getSettings().setSupportMultipleWindows(true);

                newWebView.getSettings().setAllowFileAccess(true);
                newWebView.getSettings().setAllowContentAccess(true);
                newWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                newWebView.getSettings().setAllowFileAccessFromFileURLs(false);

                newWebView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                view.addView(newWebView);
                newWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onCloseWindow(WebView window) {
                        super.onCloseWindow(window);
                        if (newWebView != null) {
                            // The popup is removed from webView, which is the view it was added to
                            // when the main page opened it.
                            webView.removeView(newWebView);
                        }
                    }//end super override
                    // A popup trying to open its own popup gets true back, but no WebView is ever
                    // attached to resultMsg here, so no further window appears.
                    @Override
                    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                        //need to override
                        return true;
                    }//end super override
                });
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                // Inside a popup, every link is loaded in the popup itself, and returning true
                // marks the navigation as handled.
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }//end super override
                });
                return true;
            }//end super override

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }//end super override
        });

        // The query is a chain of ampersand-separated fields, many of them empty. listMandantID
        // fills two slots, and the head-office slot takes listMandantIDHQ, or listMandantID when
        // that is empty; for example, listMandantID 42 with an empty HQ value puts 42 in all three
        // slots. The encrypted "L=<user>?P=<password>" token follows "?L=" at the end.
        webView.initNormal(false, -1, "https://www.app-host.example/scripts/vzf.exe?" + "ADMINSuche_betrieb_detail" +
                "&&&&&&&&&&&&&" + MainActivity.listMandantID + "&" + MainActivity.listMandantID + "&&" + (MainActivity.listMandantIDHQ.isEmpty() ? MainActivity.listMandantID : MainActivity.listMandantIDHQ) + "&&?L=" + Crypter_mais.crypt("L=" + user + "?P=" + password));
    }


    /**
     * Same branding scheme as the disclaimer screen, plus customer 16 and a user button. The user
     * button uses the blue menu selector for color 1 and the green one for every other color,
     * matching the back button.
     */
    private void setColors(int customer, int color) {

        RelativeLayout root = findViewById(R.id.wws1_html);
        ImageView logo1 = findViewById(R.id.imageLogoMais);
        ImageView back = findViewById(R.id.wws1_html_return);
        ImageView user = findViewById(R.id.wws1_html_user);

        switch (customer) {
            case 1:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.app_vzf));
                break;
            case 4:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.app_toe));
                break;
            case 13:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.app_ifta));
                break;
            case 15:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.app_rvv));
                break;
            case 16:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.app_bek));
                break;
            default:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.mais_logo114));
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

    /**
     * The hardware back key closes the activity at once, unlike doFinish, which first steps back
     * through the page history.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void doFinish(View view) {
        // The history index is above 0 only when an earlier page exists, so on the first loaded
        // page the activity closes instead.
        if (webView.copyBackForwardList().getCurrentIndex() > 0) {
            // Falls ja, gehe auf Vorgängerseite
            webView.goBack();
        }
        else {
            finish();
        }
    }

    public void doUser(View view) {
        Intent intent = new Intent(this, UserActivity.class);
        startActivity(intent);
    }
}
