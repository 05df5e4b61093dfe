/*
 * Camera screen that scans barcodes continuously and passes each result to the rest of the app
 * through a local broadcast. onCreate wires a scan toggle, a torch toggle and the
 * DecoratedBarcodeView, then starts decoding with scanning switched on. The callback stores the
 * text, beeps and broadcasts "barcodeReceived" with the extra "barcode". Tapping the preview
 * launches a full-screen IntentIntegrator scan instead; its result comes back through
 * onActivityResult, where it is only stored and shown in a toast. The scanon flag keeps the user's
 * choice, so returning to the screen does not restart a scan that was switched off.
 */
package de.miritec.wws1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

@SuppressWarnings("unused")
public class BarcodeActivity extends Activity
{
    /**
     * Last text read by either the inline scan or the full-screen scan.
     */
    private String scanResult;
    /**
     * Mirrors the torch state for the light button; it starts false, matching the initial "Licht"
     * label.
     */
    private boolean ledon = false;
    /**
     * True while inline decoding should run; onResume consults it before restarting the camera.
     */
    private boolean scanon = false;

    /**
     * Holds the activity for the anonymous callback, where this refers to the callback itself
     * rather than the activity.
     */
    private Activity context;

    private DecoratedBarcodeView barcodeView;
    private Button btnScan;
    private IntentIntegrator bcScan;
    private Button btnList;
    private Button btnLight;

    private BeepManager beepManager;


    /**
     * Registered through decodeContinuous, so it is called for every decoded frame; frames without
     * text are ignored.
     */
    private BarcodeCallback onBarcodeResult = new BarcodeCallback()
    {
        @Override
        public void barcodeResult(BarcodeResult result)
        {
            if (result.getText() != null)
            {
                scanResult = result.getText();
                barcodeView.setStatusText(result.getText());
                beepManager.playBeepSoundAndVibrate();
                //starte Broadcast
                barcodeView.pause();
                Intent intent = new Intent("barcodeReceived");
                intent.putExtra("barcode", result.getText());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                barcodeView.resume();
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints)
        {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);

        // set the colors for the customer
        setColors(MainActivity.customer, MainActivity.color);

        // Must be assigned before decodeContinuous below, because the callback sends its broadcast
        // with this context.
        context = this;

        btnScan = (Button) findViewById(R.id.buttonScan);
        btnScan.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The button label always shows what the next tap does: "Aus" while scanning,
                // "Scannen" while paused.
                if (scanon == false)
                {
                    barcodeView.resume();
                    scanon = true;
                    btnScan.setText("Aus");
                }
                else
                {
                    barcodeView.pause();
                    scanon = false;
                    btnScan.setText("Scannen");
                }
            }
        });

        btnLight = (Button) findViewById(R.id.buttonLight);
        btnLight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same toggle pattern as the scan button: "Licht aus" while the torch is on,
                // "Licht" while it is off.
                if (ledon == false)
                {
                    barcodeView.setTorchOn();
                    ledon = true;
                    btnLight.setText("Licht aus");
                }
                else
                {
                    barcodeView.setTorchOff();
                    ledon = false;
                    btnLight.setText("Licht");
                }
            }
        });


        // Looked up after the button listeners are attached; that is fine because the listeners
        // use it only on click, by which time it is assigned.
        barcodeView = (DecoratedBarcodeView)findViewById(R.id.barcode_scanner);
        // Reads scan settings from the intent that launched this activity.
        barcodeView.initializeFromIntent(getIntent());
        barcodeView.decodeContinuous(onBarcodeResult);

        beepManager = new BeepManager(this);


        //Normalen Scan starten
        barcodeView.setStatusText("Barcode muss innerhalb des Rechteckes sein");
        // Full-screen scans started here return through onActivityResult, not through
        // onBarcodeResult.
        bcScan = new IntentIntegrator(this);
        barcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                bcScan.initiateScan();
            }
        });

        // Scanning starts switched on, matching the "Aus" label set next.
        barcodeView.resume();
        scanon = true;
        btnScan.setText("Aus");

    }

    // The camera is let go while the screen is paused (full-screen scan, other apps) and taken
    // again on resume, unless the user switched scanning off.
    @Override
    protected void onResume()
    {
        super.onResume();
        if (scanon)
            barcodeView.resume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        barcodeView.pause();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // parseActivityResult returns null for results that don't belong to an IntentIntegrator
        // request; those are passed on to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null)
        {
            // Null contents means the user left the full-screen scanner without reading a code.
            if(result.getContents() == null)
            {
                Toast.makeText(this, "Scan Vollbild abgebrochen", Toast.LENGTH_LONG).show();
            }
            else
            {
                // Unlike the inline scan, a full-screen result is not broadcast; it is kept in
                // scanResult and shown in a toast.
                scanResult = result.getContents();
                Toast.makeText(this,"Scannen erfolgreich: " + result.getContents(), Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }



    /**
     * Only the color value chooses the look. Values 1, 2 and 3 get their own backgrounds; any
     * other value gets the default set. Case 1 alone uses selector_background_back, all others the
     * green variant.
     */
    private void setColors(int customer, int color)
    {
        LinearLayout mainLayout = (LinearLayout)findViewById(R.id.wws1_barcode);
        RelativeLayout headerLayout = (RelativeLayout)findViewById(R.id.wws1_barcode_header_bottom_layout);
        ImageView returnButton = (ImageView)findViewById(R.id.wws1_barcode_return);

        switch (color)
        {
            case 1:
                // VZF
                mainLayout.setBackgroundResource(R.drawable.background_main_vzf);
                headerLayout.setBackgroundResource(R.drawable.background_main_vzf);
                returnButton.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back));
                break;
            case 2:
                // RVV1
                mainLayout.setBackgroundResource(R.drawable.background_main_rvv1);
                headerLayout.setBackgroundResource(R.drawable.background_main_rvv1);
                returnButton.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                break;
            case 3:
                //RVV2
                mainLayout.setBackgroundResource(R.drawable.background_main_rvv2);
                headerLayout.setBackgroundResource(R.drawable.background_main_rvv2);
                returnButton.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                break;
            default:
                // MAIS
                mainLayout.setBackgroundResource(R.drawable.background_main_mais);
                headerLayout.setBackgroundResource(R.drawable.background_main_mais);
                returnButton.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                break;
        }

    }

    /**
     * The View parameter gives this the signature Android requires for a click handler named in a
     * layout.
     */
    public void doFinish(View view)
    {
        finish();
    }


    /**
     * Switches the first camera's torch directly through CameraManager on Android M and later. On
     * older versions nothing happens, and any exception is swallowed, such as an empty camera
     * list.
     */
    private void ledon()
    {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            CameraManager camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            String cameraId = null;
            try
            {
                cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, true);
            } catch (Exception e)
            {
            }
        }
        return;
    }


    /**
     * Counterpart of ledon, with the same first-camera choice and silent failure.
     */
    private void ledoff()
    {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            CameraManager camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            String cameraId = null;
            try
            {
                cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, false);
            } catch (Exception e)
            {
            }
        }
        return;
    }
}
