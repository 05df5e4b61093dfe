/*
 * Shows one of two static information screens, chosen by the integer "what" intent extra. It then
 * brands the screen with a logo, a background and a back-button image, picked from the customer
 * and color values held as static fields on MainActivity. onCreate must set the layout before
 * setColors runs, because setColors looks up its views in whichever layout was inflated. The back
 * button closes the screen and the user button opens UserActivity.
 */
package de.miritec.wws1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WWSActivity extends Activity {


    /**
     * Copy of the "what" extra. A value of 0, which is also the default when the extra is missing,
     * selects the OSL layout; any other value selects the disclaimer layout. setColors reads it
     * again to decide whether to swap in customer-specific chapter texts.
     */
    int what = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        what = intent.getIntExtra("what", 0);
        if (what != 0) {
            setContentView(R.layout.activity_wws_disclaim);
        } else {
            setContentView(R.layout.activity_wws_osl);
        }

        setColors (MainActivity.customer, MainActivity.color);

    }

    private void setColors(int customer, int color) {

        // The root is looked up by the same id whichever of the two layouts was set in onCreate.
        RelativeLayout root = findViewById(R.id.activity_wws_osl);
        ImageView logo1 = findViewById(R.id.wws1_wws_imageLogoMais);
        ImageView back = findViewById(R.id.wws1_wws_return);
        TextView chapter1 = findViewById(R.id.wws1_wws_disclaim_chapter1);
        TextView chapter3 = findViewById(R.id.wws1_wws_disclaim_chapter3);


        // Customer 15 with what equal to 1 also replaces two disclaimer chapters with
        // customer-specific texts. With what equal to 2, the disclaimer layout is shown but keeps
        // its default chapter texts. Customers not listed here get the generic logo.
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
                if (what == 1) {
                    chapter1.setText(R.string.wws1_wws_disclaim_chapter1_rvv);
                    chapter3.setText(R.string.wws1_wws_disclaim_chapter3_rvv);
                }
                break;
            default:
                logo1.setImageDrawable(getResources().getDrawable(R.drawable.mais_logo114));
        }


        // Color 1 pairs its background with the plain back selector. Colors 2 and 3, and every
        // other value, use the green back selector and differ only in background.
        switch (color) {
            case 1:
                root.setBackgroundResource(R.drawable.background_main_vzf);
                back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back));
                break;
            case 2:
                root.setBackgroundResource(R.drawable.background_main_rvv1);
                back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                break;
            case 3:
                root.setBackgroundResource(R.drawable.background_main_rvv2);
                back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                break;
            default:
                root.setBackgroundResource(R.drawable.background_main_mais);
                back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
        }
    }


    public void doFinish(View view) {
        finish();
    }

    public void doUser(View view) {
        Intent intent = new Intent(this, UserActivity.class);
        startActivity(intent);
    }

}
