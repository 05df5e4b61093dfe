/*
 * Covers two screens: the VzF portal row of the customer menu and the barcode scanner. The portal
 * test sets MainActivity.customer after launch but before the customer is tapped, then finds menu
 * row 8 by its menu_pos and checks the URL the portal page loads, ending in the customer ID and
 * the encrypted login. The barcode test builds BarcodeActivity directly, gives Robolectric a back
 * camera and media info, then checks that the camera is released on pause and reopened on resume,
 * that a decode result posted to the view's handler is broadcast locally, that the scan button
 * text toggles, and that a full-screen scan result is only shown as a toast.
 */
package de.miritec.wws1;

import static de.miritec.wws1.MenuActivityTest.next;
import static de.miritec.wws1.ReportActivityTest.tapCustomer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.miritec.library.common.Crypter_mais;

/** VzF portal (WebVzFActivity) and barcode scan (BarcodeActivity). */
public class PortalBarcodeTest extends AppTest
{
    @Test
    public void vzfRowOpensPortalOfTheCustomerWithLogin()
    {
        saveUser("mueller", "geheim1");
        MainActivity.handleMemVar(context, 1, 1, 20, "1", null);   // UserActivity: all branches
        MainActivity main = launch();
        // row 8 is offered to the VzF customer only
        MainActivity.customer = 1;
        MenuActivity menu = next(tapCustomer(main, "1001", false), MenuActivity.class);
        ListView rows = menu.findViewById(R.id.wws1_menu_list);
        int pos = 0;
        // The adapter index differs from menu_pos, so the row is searched for by its menu
        // position.
        while (((C_menu_list_adapter) rows.getItemAtPosition(pos)).menu_pos != 8)
            pos++;
        rows.performItemClick(null, pos, pos);

        WebVzFActivity vzf = next(menu, WebVzFActivity.class);
        String url = shadowOf((WebView) vzf.findViewById(R.id.wws1_html_webview)).getLastLoadedUrl();
        // The expected login part is produced by the same Crypter_mais.crypt on the credentials,
        // so the test does not hold the encrypted text itself.
        assertTrue(url, url.endsWith("vzf.exe?ADMINSuche_betrieb_detail&&&&&&&&&&&&&1001&1001&&1001&&?L="
                + Crypter_mais.crypt("L=mueller?P=geheim1")));
    }

    @Test
    public void decodedCodeIsBroadcastAndButtonsToggle() throws Exception
    {
        // nothing in the app starts BarcodeActivity, so the test does
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());   // the beep
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        // One back-facing camera at index 0 gives the barcode view a camera to open.
        ShadowCamera.addCameraInfo(0, back);   // the device's camera
        ActivityController<BarcodeActivity> c = Robolectric.buildActivity(BarcodeActivity.class).setup();
        BarcodeActivity scan = c.get();
        List<String> codes = new ArrayList<>();
        // Collects the "barcode" extra of each local "barcodeReceived" broadcast.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context c, Intent intent)
            {
                codes.add(intent.getStringExtra("barcode"));
            }
        }, new IntentFilter("barcodeReceived"));

        // the camera is let go while the screen is paused (full-screen scan, other app) and taken again on resume
        BarcodeView view = ((DecoratedBarcodeView) scan.findViewById(R.id.barcode_scanner)).getBarcodeView();
        c.pause();
        assertNull(view.getCameraInstance());
        c.resume();
        assertTrue(view.getCameraInstance().isOpen());

        // the decoder thread hands a hit to the view's result handler
        Field f = BarcodeView.class.getDeclaredField("resultHandler");
        f.setAccessible(true);
        BarcodeResult hit = new BarcodeResult(new Result("4012345678901", null, null, BarcodeFormat.EAN_13), null);
        ((Handler) f.get(view)).obtainMessage(com.google.zxing.client.android.R.id.zxing_decode_succeeded, hit).sendToTarget();
        // Waited for because the message is handled on the looper, not at once.
        waitFor(() -> codes.size() == 1);
        assertEquals("4012345678901", codes.get(0));

        Button scanButton = scan.findViewById(R.id.buttonScan);
        // The button reads "Aus" first and switches to "Scannen" on a tap.
        assertEquals("Aus", scanButton.getText().toString());
        scanButton.performClick();
        assertEquals("Scannen", scanButton.getText().toString());

        // a tap starts the full-screen scan; its result is only shown
        scan.findViewById(R.id.barcode_scanner).performClick();
        // The recorded start for a result is answered with a SCAN_RESULT extra, as the full-screen
        // scanner would return it.
        Intent started = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ABC-123"));
        assertEquals("Scannen erfolgreich: ABC-123", ShadowToast.getTextOfLatestToast());
    }
}
