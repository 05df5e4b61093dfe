package de.miritec.wws1;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.miritec.library.HTML.C_WebView;
import de.miritec.library.common.C_EndlessProgress;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.FileTools;
import de.miritec.library.common.Permissions;
import de.miritec.library.common.VarTools;
import de.miritec.wws1.db.C_DB_WWS1;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends Activity {
    public final Activity activity = this;

    public final Context context = this;

    private String imageData;

    static Context mainContext;		// Statische Kopie des aktuellen Contextes
    public static int loginSuccess;		// Login-Status
    public static int pos;			// Positionen der Listzeile in der Mandantenliste
    public static String PATH_MANDANT;
    public static String PATH_SUB_COMMISSIONS;
    public static String PATH_SUB_PHOTOS;
    public static String PATH_SUB_SIGNS;

    static ImageView image_user,image_map,image_DB;
    private RelativeLayout mainLayout;

    private C_WebView webView;

    static C_EndlessProgress endlessProgress;

    public static Integer listMandantPos;				// Listenposition im mandant_list Adapter
    public static String listMandantID;				// IDMandant des mandant_list Adapters
    public static String listMandantName;			// mandant_name des mandant_list Adapters
    public static String listMandantNr;				// mandant_nr des mandant_list Adapters
    public static String listMandantPhone;			// Erste Telefonnummer des mandant_list Adapters
    public static C_mandant_list_adapter aBuf_adapter;	// Temp Adapter für Activity Wechsel

    public static int demo1,demo2,demo3,demo4,demo5,demo6,demo7,demo8,demo9,demo10,demo11,demo12;
    public static SQLiteDatabase db;
    public static C_DB_WWS1 cDB_WWS1;

    private float x1,x2;

    public void call_mail(C_mandant_list_adapter item, int pos)
    {
        ArrayList<C_mandant_list_adapter> alAdapter;
        listMandantPos  = pos;							// Listenposition im mandant_list Adapter
        listMandantName = item.mandant_name;			// mandant des mandant_list Adapters
        listMandantID   = item.IDMandant;				// IDMandant des mandant_list Adapters
        listMandantNr   = item.mandant_nr;				// mandant_nr des mandant_list Adapters

        String[] sa = getMandantPhones(MainActivity.this, 0, item.IDMandant);
        // Reset first so an item without phone numbers does not keep the previous item's number.
        listMandantPhone=null;                   // Erste Telefonnummer des Adapter mandant_list
        if (sa != null && sa.length != 0) {
            listMandantPhone = sa[0];
        }
        // Unlike call_Phone, this path also moves the list position to the item's IDComp_tech.
        setListPos(item.IDComp_tech);
        alAdapter = new ArrayList<>();
        alAdapter.add(item);
        listContacts(MainActivity.this, alAdapter, false, null);
    }



    public void call_Phone(C_mandant_list_adapter item, int pos)
    {
        ArrayList<C_mandant_list_adapter> alAdapter;
        if (Build.VERSION.SDK_INT >= 23 && !CommonTools.hasPermission(Manifest.permission.CALL_PHONE,activity) )
        {
            // Adapter und Position für die Wiederaufnahme nach der Berechtigungsabfrage merken
            CommonTools.requestPermission(Manifest.permission.CALL_PHONE,Permissions.CALL_PHONE,activity);
            // The contact list is not opened in this branch. The item and position kept here are
            // all that remains for resuming once the permission result arrives.
            aBuf_adapter= item;
            MainActivity.pos = pos;
        }
        else
        {
            listMandantPos  = pos;							// Listenposition im mandant_list Adapter
            listMandantName = item.mandant_name;			// mandant des mandant_list Adapters
            listMandantID   = item.IDMandant;				// IDMandant des mandant_list Adapters
            listMandantNr   = item.mandant_nr;				// mandant_nr des mandant_list Adapters

            String[] sa = getMandantPhones(MainActivity.this, 0, item.IDMandant);
            listMandantPhone=null;                   // Erste Telefonnummer des Adapter mandant_list
            if (sa != null && sa.length != 0) {
                listMandantPhone = sa[0];
            }
            alAdapter = new ArrayList<>();
            alAdapter.add(item);
            listContacts(MainActivity.this, alAdapter, false, null);
        }
    }

    // Lösche veraltete Aufträge (nicht bei demo12)
    void deleteOldCommissions (final int days2store) {
        // setDemoMode(2) is the only mode that sets demo12 to 1, so in that mode no commission is
        // ever removed here.
        if (demo12==1) return;
        // The scan runs on its own thread. It only touches the static db, cDB_WWS1 and
        // mainContext, not views.
        Thread thread = new Thread(new Runnable() { public void run() {
                Cursor cursor = db.query("commission", new String[]{
                                "ID_com_tech","ID_comp", "ID_com", "com_CheckTyp", "com_DT", "com_DT_Lastupdt"},
                        null, null, null, null, null);
                if (cursor.getCount()==0) {cursor.close(); return;}
                Calendar currDate = Calendar.getInstance();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Calendar commDate = Calendar.getInstance();
                    // com_DT is stored as dd.mm.yyyy. split() takes a regex, so the dot must be
                    // escaped. A null result means the field could not be read as a date, and
                    // com_DT_Lastupdt is used instead.
                    commDate = VarTools.StrAToCalendar(cursor.getString(cursor.getColumnIndex("com_DT")),"\\.");		// DB: dd.mm.yyyy
                    if (commDate==null) {
                        commDate = Calendar.getInstance();
                        // com_DT_Lastupdt is split on "_" as yyyy_mm_dd, and the three parts go to
                        // Calendar.set as year, month and day in that order.
                        String[] strA = cursor.getString(cursor.getColumnIndex("com_DT_Lastupdt")).split("_");		// StrA: yyyy_mm_dd
                        if (strA.length!=0) commDate.set(Integer.parseInt(strA[0]),Integer.parseInt(strA[1]),Integer.parseInt(strA[2]));
                    }
                    if (commDate!=null) {
                        commDate.add(Calendar.DAY_OF_MONTH, days2store);
                        // Calendar.compareTo returns -1 when the shifted commission date is
                        // earlier than now. The row is handed to updt_commission with mode 3 only
                        // once its date plus days2store has passed.
                        if ( commDate.compareTo(currDate) == -1 ) {
                            ContentValues values = new ContentValues();
                            values.put("ID_com", cursor.getString(cursor.getColumnIndex("ID_com")));
                            values.put("ID_comp", cursor.getString(cursor.getColumnIndex("ID_comp")));
                            values.put("com_CheckTyp", cursor.getString(cursor.getColumnIndex("com_CheckTyp")));
                            values.put("file_PDF", createReportPDFFilename( cursor.getString(cursor.getColumnIndex("ID_com")),
                                                                            cursor.getString(cursor.getColumnIndex("com_CheckTyp")) ));
                            cDB_WWS1.updt_commission(mainContext,3,db,values);
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            } } );
        thread.start();
    }

    private static void showWorkButtonActive(boolean activ) {
        // INVISIBLE keeps the buttons' layout space. Clickability is switched together with
        // visibility so hidden buttons cannot be tapped.
        int visible = activ?View.VISIBLE:View.INVISIBLE;
        image_user.setClickable(activ);
        image_user.setVisibility(visible);
        image_map.setClickable(activ);
        image_map.setVisibility(visible);
        image_DB.setClickable(activ);
        image_DB.setVisibility(visible);
    }

    // Hinweistext für die Bearbeitung der Mandantenliste
    public String getText4Wait_MANDL(int no) {
        switch (no) {
            case 1: return getString(R.string.wws1_main_mandantlist_load);
            case 2: return getString(R.string.wws1_main_mandantlist_save);
            case 3: return getString(R.string.wws1_main_contacts_download);
            case 4: return getString(R.string.wws1_main_contacts_save);
            case 5: return getString(R.string.wws1_main_mandantlist_build);
            case 6: return getString(R.string.wws1_main_mandantlist_sort);
        };
        // Numbers outside 1 to 6 give an empty hint text.
        return "";
    }

    /**
     * Example: ID_com "17" and com_CheckTyp "3" give "17_3.pdf".
     */
    public static String createReportPDFFilename (String ID_com, String com_CheckTyp) {
        return ID_com + "_" + com_CheckTyp + ".pdf";
    }
    // Ändere die Demomodi
    void setDemoMode(int newMode) {
        switch (newMode) {
            // Any mode other than 1 or 2 clears all twelve flags.
            default:
                demo1=0;    demo2=0;    demo3=0;    demo4=0;    demo5=0;    demo6=0;
                demo7=0;    demo8=0;    demo9=0;    demo10=0;   demo11=0;   demo12=0;
                break;
            case 1: // Demo-Modus:
                demo1=0;    demo2=1;    demo3=0;    demo4=0;
                demo5=1;    demo6=0;    demo7=1;    demo8=1;
                demo9=0;    demo10=1;   demo11=0;   demo12=0;
                break;
            case 2: // Demo Testbetrieb
                demo1=0;    demo2=1;    demo3=0;    demo4=0;
                demo5=0;    demo6=0;    demo7=1;    demo8=0;
                demo9=0;    demo10=1;   demo11=1;   demo12=1;
        };
    }

    public void doNotifications(View view) {
        Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
        startActivity (intent);
    }

    @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:                                   		// x1 = Startpunkt
                    x1 = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    x2 = ev.getX();							// x2 = Endpunkt
                    float deltaX = x2 - x1;

                    // Only horizontal movement between down and up counts. Below 220 pixels, or
                    // when swiping left to right, nothing happens.
                    if (Math.abs(deltaX) > 220) {			// erst ab 220 Pixel eine Aktion ausführen
                        // rechts nach links wischen
                        if (deltaX < 0) { doTrauf(); }
                    }
                    break;
            }
            // super is always called, so child views still receive every touch event.
            return super.dispatchTouchEvent(ev);
        }


    public void doTrauf() {
        // TrAufActivity opens only for loginSuccess 3 or 4. Any other state ignores the swipe.
        if (loginSuccess == 3 || loginSuccess == 4) {
            Intent intent = new Intent(MainActivity.this, TrAufActivity.class);
            startActivity(intent);
            return;
        }
    }

    // Ermittle die IDCompany des ersten passenden Kunden aus der Datenbank
    public static String getReferenz () {
        String referenz = null;
        String sLastReq = "";
        sLastReq =
                "c_occurs_as <> 'MAS' and (c_custom_no like 'NP%' or c_custom_no like 'NA%' or c_custom_no like 'A%' or c_custom_no like 'P%' or " +
                        "c_custom_no like '%A%' or c_custom_no like '%P%')";
        Cursor cursor = db.query("client", null,sLastReq, null, null, null, null);
        // Only the first matching row is used. The result is null when no client matches.
        if (cursor.moveToFirst()) referenz = cursor.getString(cursor.getColumnIndex("IDCompany"));
        return referenz;
    }

    public void uploadBatch() {
        // The previous progress instance is passed in when a new one is created.
        endlessProgress = new C_EndlessProgress(MainActivity.this, mainLayout, endlessProgress);
        endlessProgress.run();
        endlessProgress.setSubtext("Geänderte ältere Berichte werden automatisch zum Server übertragen,\nbitte warten...");
        endlessProgress.setVisibility(true);

        Calendar day = Calendar.getInstance();
        // The cutoff is yesterday, and the comparison is strict, so changed reports from yesterday
        // and today are not picked up.
        day.add(Calendar.DAY_OF_YEAR, -1);
        String dStr = VarTools.DateToStr(day, "", true);

        // substr rebuilds dd.MM.yyyy as yyyyMMdd: year from chars 7-10, month from 4-5, day from
        // 1-2. Plain string comparison then orders the rows by date. It only works if dStr uses
        // the same separator-less yyyyMMdd layout.
        Cursor c = db.rawQuery(	// dd.MM.yyyy --> yyyyMMdd
                "select com_HTML, ID_com from commission where trim(com_DT_file) = 'changed' " +
                "and substr(com_DT,7,4)||substr(com_DT,4,2)||substr(com_DT,1,2) < ?",
                new String[] {dStr});

        // cntUpload holds the total number of rows found, set before any upload starts.
        cntUpload = c.getCount();
        // Each call overwrites ID_com, ID_com_tech and com_CheckTyp and reloads the single shared
        // webView with that report.
        while (c.moveToNext()) {
            uploadCheck(c.getString(c.getColumnIndex("ID_com")));
        };
    }

    private String ID_com, ID_com_tech, com_CheckTyp;
    private int cntUpload;

    public void uploadCheck(String ID_cf) {
        String com_HTML;
        Cursor c = db.rawQuery("select com_HTML, ID_com_tech, ID_comp, com_CheckTyp from commission where ID_com = ?", new String[] {ID_cf});
        if (c.moveToFirst()) {
            ID_com = ID_cf;
            // trim() is called on every column read here, so com_HTML, ID_com_tech, ID_comp and
            // com_CheckTyp must not be null.
            com_HTML = c.getString(c.getColumnIndex("com_HTML")).trim();
            ID_com_tech = c.getString(c.getColumnIndex("ID_com_tech")).trim();
            String com_IDComp = c.getString(c.getColumnIndex("ID_comp")).trim();
            com_CheckTyp = c.getString(c.getColumnIndex("com_CheckTyp")).trim();

            // The base URL points into the asset folder, so relative links in the checklist HTML
            // resolve against WWS1_checklist.
            webView.loadDataWithBaseURL("file:///android_asset/WWS1_checklist/crm.html",
                    webView.checkHeader + com_HTML + webView.simpleFooter, "text/html", "utf-8", null);

            // actualizeHTML() is only called from the page-finished callback, so it runs against
            // the report HTML just loaded.
            webView.setWebViewClient(webView.new C_WebViewClient() {
                @Override
                protected void doSomethingAfterPageFinish() {
                    MainActivity.this.webView.loadUrl("javascript: actualizeHTML();");
                };
            });

            ContentValues values = new ContentValues();
            values.clear();
            values.put("ID_com_tech", ID_com_tech);
            values.put("ID_comp", com_IDComp);
            values.put("ID_com", ID_cf);
            values.put("com_CheckTyp", com_CheckTyp);
            // Setting com_DT_file to "uploaded" takes the row out of the 'changed' filter used by
            // uploadBatch.
            values.put("com_DT_file", "uploaded");
            cDB_WWS1.updt_commission(context,2,db,values);
        }
    }

    // Setzt das Unterschrift-Bild anhand Dateinamensliste
    void signToHTML(String ID_com_tech, String ID_com, String ID_comp) {
        // entnimmt die IDs des Sign-Elementes
        Cursor c = db.rawQuery(" select element.ID_el, criterion.ID_crit, criterion.crit_kind, criterion.crit_eval from element "+
                " inner join criterion on element.ID_crit_tech=criterion.ID_crit_tech and element.ID_com_tech=criterion.ID_com_tech " +
                " where element.ID_com_tech=? and element.el_kind=9 ", new String[] {ID_com_tech});
        // Only the first sign element of the commission is handled.
        if( c.moveToFirst()) {

            String url, sizeHeight, sizeWidth;
            String sHeight32bit = String.valueOf((new Integer(
                    getResources().getInteger(R.integer.activity_sign__sign_height_int))).toString());
            String sWidth32bit = String.valueOf((new Integer(
                    getResources().getInteger(R.integer.activity_sign__sign_width_int))).toString());

            File f = new File(PATH_MANDANT + listMandantID + PATH_SUB_COMMISSIONS + ID_com + "_" + ID_comp +
                    PATH_SUB_SIGNS);
            File[] fa = FileTools.getFilesOfAType(1, f);
            if (f.exists() && fa != null) {
                for (int i=0;i< fa.length;i++ ) {
                    // A signature file matches when its name starts with
                    // ID_crit_crit_kind_crit_eval_. The first match in the listing wins, and the
                    // method returns after it.
                    if (fa[i].getName().startsWith(c.getString(c.getColumnIndex("ID_crit")) + "_" +
                            c.getString(c.getColumnIndex("crit_kind")) + "_" +
                            c.getString(c.getColumnIndex("crit_eval")) + "_")) {
                        url = "file://" + fa[i].getAbsolutePath();
                        sizeHeight = "a[0].style.height='" + sHeight32bit + "'; ";
                        sizeWidth = "a[0].style.width='" + sWidth32bit + "'; ";
                        // The target image element is named Sign_<ID_crit>_16_0. If no such
                        // element exists, the script does nothing.
                        webView.loadUrl("javascript:(function(){var a=document.getElementsByName('Sign_" +
                                c.getString(c.getColumnIndex("ID_crit")) +
                                "_16_0'); if ((a)&&(a.length!=0)){ a[0].src='" +
                                url + "'; " + sizeHeight + sizeWidth + "} })()");
                        c.close();
                        return;
                    }
                }
            }
            // Keine Unterschrift-Datei gefunden: Platzhalterbild anzeigen
            url = "file:///android_asset/WWS1_checklist/images/Sign.png";
            // The placeholder uses auto size, unlike a found signature, which gets the sizes from
            // the integer resources.
            sizeHeight = "a[0].style.height='auto'; ";
            sizeWidth = "a[0].style.width='auto'; ";

            String javascript = "javascript:(function(){var a=document.getElementsByName('Sign_" +
                    c.getString(c.getColumnIndex("ID_crit")) +
                    "_16_0'); if ((a)&&(a.length!=0)){ a[0].src='" +
                    url + "'; " + sizeHeight + sizeWidth + "} })()";

            webView.loadUrl(javascript);
        }
        c.close();
    }

    public void setFileList(String ID_com, String ID_comp) {
        File f = new File(PATH_MANDANT + listMandantID + PATH_SUB_COMMISSIONS + ID_com + "_" + ID_comp +
                PATH_SUB_PHOTOS);
        File[] fa = FileTools.getFilesOfAType(1, f);
        if (fa != null) {
            for (int i=0;i< fa.length;i++ ) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // nur die Bildgröße ermitteln
                BitmapFactory.Options optionsSize = new BitmapFactory.Options();
                // First pass decodes only the bounds. outWidth and outHeight are used below as the
                // crop size for the rotated copy.
                optionsSize.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fa[i].getPath(), optionsSize);

                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap originalBitmap1 = BitmapFactory.decodeFile(fa[i].getPath(), options);
                String infoExif = "";
                try {
                    ExifInterface exifInterface = new ExifInterface(fa[i].getPath());
                    infoExif = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                } catch (IOException e) {
                }
                int degrees = 0;
                // A missing orientation tag counts as 1, which means no rotation. Flip
                // orientations also fall through to 0 degrees.
                int type = infoExif != null ? Integer.parseInt(infoExif) : 1;

                degrees = type == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : 0;
                degrees = type == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : degrees;
                degrees = type == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : degrees;

                Matrix matrix = new Matrix();
                matrix.setRotate(degrees, originalBitmap1.getWidth() / 2f, originalBitmap1.getHeight() / 2f);

                Bitmap originalBitmap2 = Bitmap.createBitmap(originalBitmap1, 0, 0, optionsSize.outWidth,
                        optionsSize.outHeight, matrix, true);

                int width = originalBitmap2.getWidth() ;
                int height = originalBitmap2.getHeight() ;
                double scaledWidth = 0, scaledHeight = 0;

                double nWidthMax = 600;
                double nHeightMax = 600;

                // The smaller of the two factors is taken so the result fits 600x600 and keeps its
                // aspect ratio. Example: 1200x800 gives 0.5 and 0.75, so 0.5 is used and the
                // result is 600x400.
                double maxScaleX = nWidthMax / width;
                double maxScaleY = nHeightMax / height;
                if (maxScaleX > maxScaleY) {
                    scaledWidth = width * maxScaleY;
                    scaledHeight = height * maxScaleY;
                } else {
                    scaledWidth = width * maxScaleX;
                    scaledHeight = height * maxScaleX;
                }

                Bitmap resizedBitmap = originalBitmap2;
                // Images within 600x600 in both directions are not enlarged.
                if (nWidthMax < width || nHeightMax < height)
                    resizedBitmap = Bitmap.createScaledBitmap(originalBitmap2, (int) scaledWidth, (int) scaledHeight, false);
                // JPEG quality steps down with the raw in-memory byte count of the bitmap: above
                // 10,000,000 bytes it is 50, above 5,000,000 it is 70, above 1,000,000 it is 80,
                // and otherwise 100.
                if (resizedBitmap.getByteCount() > 10000000) {
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                } else if (resizedBitmap.getByteCount() > 5000000) {
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                } else if (resizedBitmap.getByteCount() > 1000000) {
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                } else {
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                }
                byte[] imageAsBytes = baos.toByteArray();
                // imageData is overwritten for every file, so it holds the current file's image
                // when do_upload_append is called.
                imageData = Base64.encodeToString(imageAsBytes, 0);
                // File names must contain at least one "_": the first part is taken as ressid and
                // the second as criteria_kind.
                String  ressid = fa[i].getName().split("_")[0];
                String  criteria_kind = fa[i].getName().split("_")[1];

                // The id has the form foto_<listMandantID>_<ID_com>_<ressid>_<kind>_<i>. The loop
                // index keeps ids distinct within one call.
                String makepictureJS = "javascript: (function() { do_upload_append('foto_" + listMandantID + "_" + ID_com + "_" + ressid +  "_" + criteria_kind +  "_" + i   + "'); }) ()";
                webView.loadUrl(makepictureJS);
            }
        }
    }

    /**
     * uploadAllowed is unboxed in the if below, so it must not be null.
     */
    public void setFileListSign(String ID_com, Boolean uploadAllowed, String ID_comp) {
        File f = new File(PATH_MANDANT + listMandantID + PATH_SUB_COMMISSIONS + ID_com + "_" + ID_comp +
                PATH_SUB_SIGNS);
        File[] fa = FileTools.getFilesOfAType(1, f);
        // Nothing is sent when the signs folder is absent or cannot be listed.
        if (!f.exists() || fa == null) return;
        for (int i=0;i< fa.length;i++ ) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // nur die Bildgröße ermitteln
            BitmapFactory.Options optionsSize = new BitmapFactory.Options();
            optionsSize.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fa[i].getPath(), optionsSize);

            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap originalBitmap1 = BitmapFactory.decodeFile(fa[i].getPath(), options);
            String infoExif = "";
            try {
                ExifInterface exifInterface = new ExifInterface(fa[i].getPath());
                infoExif = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            } catch (IOException e) { }
            int degrees = 0;
            int type = infoExif != null ? Integer.parseInt(infoExif) : 1;

            degrees = type == ExifInterface.ORIENTATION_ROTATE_90  ? 90 : 0;
            degrees = type == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : degrees;
            degrees = type == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : degrees;

            Matrix matrix = new Matrix();
            matrix.setRotate(degrees,originalBitmap1.getWidth()/2f,originalBitmap1.getHeight()/2f);

            Bitmap originalBitmap2 = Bitmap.createBitmap(originalBitmap1, 0, 0, optionsSize.outWidth, optionsSize.outHeight, matrix, true);

            int width = originalBitmap2.getWidth() ;
            int height = originalBitmap2.getHeight() ;
            double scaledWidth = 0, scaledHeight = 0;

            double nWidthMax  = 600;
            double nHeightMax = 600;

            double maxScaleX = nWidthMax  / width;
            double maxScaleY = nHeightMax / height;
            if (maxScaleX > maxScaleY) {
                scaledWidth = width * maxScaleY;
                scaledHeight = height * maxScaleY;
            } else {
                scaledWidth = width * maxScaleX;
                scaledHeight = height * maxScaleX;
            }

            Bitmap resizedBitmap = originalBitmap2;
            if (nWidthMax < width || nHeightMax < height)
                resizedBitmap = Bitmap.createScaledBitmap( originalBitmap2, (int) scaledWidth, (int) scaledHeight, false);

            // Signatures are always compressed at quality 100, with no size-based steps.
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            byte[] imageAsBytes = baos.toByteArray();
            imageData = Base64.encodeToString(imageAsBytes, 0);
            String  ressid = fa[i].getName().split("_")[0];
            String  criteria_kind = fa[i].getName().split("_")[1];
            String jsCall = "javascript: (function() { do_upload_append('sign_"+ listMandantID + "_" + ID_com + "_" +ressid+  "_" + criteria_kind +  "_" + i   + "'); }) ()";
            webView.loadUrl( jsCall );
            if (uploadAllowed)  {
                // do_upload_agreed is called only when uploadAllowed is true. Its id has the same
                // layout as the sign_ id, with the prefix signagreed_.
                jsCall = "javascript: (function() { do_upload_agreed('signagreed_"+ listMandantID + "_" + ID_com + "_" + ressid+  "_" + criteria_kind +  "_" + i   + "'); }) ()";
                webView.loadUrl( jsCall );
            }
        }
    }

    public static boolean getPermission(int fSource, int fRequestCode) {
        // Only source 1 with request codes 10, 12 or 13 returns true. Every other combination
        // returns false.
        if (fSource==1 )
            switch(fRequestCode) {
            case 10 : return true;
            case 12 : return true;
            case 13 : return true;
            default : return false;
            }
        return false;
    }


}
