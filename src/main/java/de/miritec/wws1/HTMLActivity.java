/*
 * Shows a web page in a C_WebView under a header, with the address, title and branding taken from
 * the intent extras. Links are loaded inside the same view, and the back button walks the view's
 * history before it closes the screen.
 */
package de.miritec.wws1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.miritec.library.HTML.C_WebView;

/** Zeigt die übergebene Adresse (Extra "url") in einer WebView unter dem Titel (Extra "title"). */
public class HTMLActivity extends Activity {

    /**
     * Set in onCreate and used by doFinish to step back through pages.
     */
    C_WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);

        Intent intent = getIntent();

        String title = intent.getStringExtra("title");
        // Missing customer or colour extras read as 0 and so fall to the default branches in
        // setColors.
        int customer = intent.getIntExtra("customer", 0);
        int color = intent.getIntExtra("color", 0);
        String url = intent.getStringExtra("url");

        setColors(customer, color);

        TextView header = findViewById(R.id.wws1_html_header);
        header.setText(title);

        webView = findViewById(R.id.wws1_html_webview);

        // Links bleiben in dieser WebView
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

        // The client is set before loading starts, so links on the first page already stay in this
        // view.
        webView.initNormal(false, -1, url);
    }


    private void setColors(int customer, int color) {

        RelativeLayout root = findViewById(R.id.wws1_html);
        ImageView logo1 = findViewById(R.id.imageLogoMais);
        ImageView back = findViewById(R.id.wws1_html_return);
        ImageView user = findViewById(R.id.wws1_html_user);

        // Customer numbers without their own case get the default logo.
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

        // Any colour other than 1 to 3 gets the default background and icons.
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

    public void doFinish(View view) {
        // The history index is above 0 only when an earlier page exists; on the first page the
        // button closes the screen.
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
