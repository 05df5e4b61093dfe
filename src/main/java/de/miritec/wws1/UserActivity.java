/*
 * Runs the user settings screen: login name and password, device and version info, and option
 * groups for login mode, report handling, list refresh, notes, geo-location, map markers and the
 * SMS option. onCreate fills the fixed texts and applies the customer theme through setColors.
 * onStart refills the credential fields, onResume sets every option widget from the value
 * handleMemVar returns for its slot and registers two local broadcast receivers, and onPause
 * unregisters them and hands each widget state back to handleMemVar under the same slot. The
 * login, save and reset buttons call MainActivity.getLogin with the action strings those receivers
 * listen on, and the receivers then switch the padlock icons and show result dialogs. One
 * number-picker overlay serves two input fields, and whatPicker selects which one it edits.
 */
package de.miritec.wws1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.cast.C_message_with_contact;
import de.miritec.library.common.C_Lib_DialogText1Button;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.Crypter_mais;

public class UserActivity extends Activity {
	/***************************************************** Objekt-Variable ****************************************************************************/
	public static String sCopyright;
	/**
	 * Both this field and context refer to this activity; the dialogs, receivers and anonymous
	 * listeners use them because inside those inner classes a plain "this" would be the inner
	 * object.
	 */
	public Context activityContext = this;
	boolean doLogin;
	/**
	 * Gate for filterTextWatcher: while false, programmatic text changes in the name and password
	 * fields do not reveal the save button.
	 */
	public boolean doCheckKeyEvent;
	/**
	 * Last text the watcher compared against; one value is shared by both watched fields, so it
	 * holds whatever either field last changed to.
	 */
	public String previousText;
	/**
	 * Counts failed login results in C_UserLoginReceiver; it chooses the short or long error text
	 * and goes back to 0 after the third failure.
	 */
	int loginError;
	public final Context context = this;
	/**
	 * Picks what the picker overlay edits: 0 for the geo-location tolerance field, 1 for the
	 * marker value field. doSetTolerance and doSetMinValue set it before proceedPicker runs, and
	 * the value-change listener from onResume reads it on every change.
	 */
	int whatPicker = 0;
    /**
     * Stays empty unless the "mode" meta-data is 1 or 2; it is appended to the version line here
     * and to the red report-header note in onResume.
     */
    String modeString = "";

	
	/******************************************************* System-Methode-0 *********************************************************************/
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before any findViewById call below and before setColors,
        // which looks up every themed view.
        setContentView(R.layout.activity_user);
        
        //copyright holen
        try {
			sCopyright = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("copyright").toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
        
        //lokale Vars initialisieren 
        initVars();
        
    	//Android-ID holen
    	String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); //Anzeige der Android-ID
        
        //Textfelder mit Inhalt f√ºllen
        ((TextView) findViewById(R.id.wws1_user_text_awd)).setText(this.getString(R.string.wws1_user__awd)+" "+MainActivity.getRegion(MainActivity.customer));
        ((TextView) findViewById(R.id.textView5)).setText(this.getString(R.string.wws1_user_android_id)+" "+androidId);
        
        //TextWatcher an EditText-Felder setzen
        ((EditText) findViewById(R.id.user_name_input)).addTextChangedListener(filterTextWatcher);
        ((EditText) findViewById(R.id.user_password_input)).addTextChangedListener(filterTextWatcher);
        
        //Version auslesen
        TextView tv_version = (TextView) findViewById(R.id.textView8);
		// The version string falls back to "?" only when the package lookup fails, so the label
		// always has some text to show.
		String version = null;
		try {
			version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "?";
			e.printStackTrace();
		}
		try {
			// Bundle.getInt returns 0 for a missing key, which gives an empty modeString; a
			// missing meta-data bundle throws NullPointerException instead, which is caught and
			// also leaves modeString empty. Value 1 picks the developer label and 2 the showcase
			// label.
			int modus = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("mode"); //Demo-Mode holen
	        modeString = (modus==1) ? (getString(R.string.lib_general_mode_developer)) : ((modus==2) ? getString(R.string.lib_general_mode_showcase) : "");		        
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}			
		// The server test suffix is added only when MainActivity.modeExe is non-zero; otherwise an
		// empty string keeps the version line unchanged.
		String server_test = (MainActivity.modeExe !=0)?(" "+getString(R.string.wws1_user__ServerTest)+" "+MainActivity.getServerExe()):("");
		// The version line is built as version label, version name, modeString and the optional
		// server suffix, separated by single spaces, so an empty modeString leaves a double space.
		tv_version.setText(getString(R.string.wws1_user_text_version_a)+" "+version+" "+modeString+server_test);
		
		//Copyright setzen
		((TextView) findViewById(R.id.wws1_user_copyright)).setText(sCopyright);
		
		//Farben setzen
		setColors(MainActivity.customer, MainActivity.color);
		
		//ClienAnzahl holen
		clientCountText = " ("+MainActivity.getClientCount()[2]+") ";
        ((Button) findViewById(R.id.wws1_user_back2main)).setText(getString(R.string.wws1_user__back2main_text1)+ clientCountText +getString(R.string.wws1_user__back2main_text2));
		
		//Info in Geolocation fuellen
		((TextView) findViewById(R.id.wws1_user__geo_location__text)).setText(
				getString(R.string.wws1_user__geo_location_text_1)+" "+MainActivity.searchLocationMaxTime+" "+
				getString(R.string.wws1_user__geo_location_text_2)+" "+MainActivity.locationToleranzMin+" "+
				getString(R.string.wws1_user__geo_location_text_3)+" "+MainActivity.locationToleranzMax+" "+
				getString(R.string.wws1_user__geo_location_text_4)
				);		
	}
	/*****************************************************************/
	
	
    @Override
    public void onBackPressed() {
    	// While the picker overlay is visible, Back only hides it and the activity stays open;
    	// doFinish applies the same rule to the on-screen back button.
    	if(findViewById(R.id.wws1_user_layout_4_numberpicker).getVisibility()==View.VISIBLE){
    		inactivatePicker();
    	} else {
        	super.onBackPressed();    		
    	}    	
    }	
	@Override
    protected void onStart() {
    	super.onStart();    	
    	// Off while the fields are refilled, also when the user returns from another page.
    	doCheckKeyEvent = false;
        // The name comes from slot 4 and the password from slot 5; doSave writes both slots, so
        // the fields show the last saved values each time the screen becomes visible again.
        EditText name = (EditText) findViewById(R.id.user_name_input);
	    name.setText(MainActivity.handleMemVar(this, 0, 1, 4, "", ""));
	    EditText pass = (EditText) findViewById(R.id.user_password_input);
	    // The password is kept encrypted with Crypter_mais.crypt in doSave and is decrypted here
	    // before it is shown, so both sides must use the same Crypter_mais pair.
	    pass.setText(Crypter_mais.decrypt(MainActivity.handleMemVar(this, 0, 1, 5, "", "")));
	    // Turned back on only after both setText calls, so the refill itself never shows the save
	    // button; because previousText is not updated by the refill, the first real edit by the
	    // user reveals it.
	    doCheckKeyEvent = true;
	}	
	
	/******************************************************* System-Methode-2 *********************************************************************/
    @Override
    protected void onResume()  {
    	super.onResume();     	    	
		// Registering this screen as the current activity matters because doSave and the login
		// receiver pass MainActivity.currentActivity to clearDataAdapter.
		MainActivity.currentActivity = this;
		// Sets the padlock icons and the reset button from the stored login state before any
		// receiver result arrives.
		getFirstLogin(this); //Login-State setzen
    	
    	//Info der letzten MainTabellen-Aktualisierung holen
    	TextView lastUpdate = ((TextView) findViewById(R.id.wws1__user__option2_header_sub)); 
    	// A null default means that slot 29 being empty shows the "list empty" text; otherwise the
    	// stored value is appended to the last-update label.
    	String lastU = MainActivity.handleMemVar(activityContext, 0, 1, 29, null, null);
    	if (lastU == null)
    	{
    		lastUpdate.setText(getString(R.string.wws1_user__mainlist_empty));
    	}
    	else
    	{
    		lastUpdate.setText(getString(R.string.wws1_user__mainlist_lastupdate)+" "+lastU);    		
    	}
    	
		//Radio-Button nach gespeichertem Wert setzen - nur bei Column_ID = 7 nutzen
		String userMem = MainActivity.handleMemVar(activityContext, 0, 1, 7, null, "1"); //Login-Mode
    	// Login-mode radio buttons follow slot 7 with default "1"; a value outside 1 to 3 leaves
    	// the layout's initial checked state unchanged. onPause writes the checked button back to
    	// the same slot.
    	if(userMem.equals("1")) ((RadioButton)findViewById(R.id.wws1_user__radio0)).setChecked(true);
    	if(userMem.equals("2")) ((RadioButton)findViewById(R.id.wws1_user__radio1)).setChecked(true);
    	if(userMem.equals("3")) ((RadioButton)findViewById(R.id.wws1_user__radio2)).setChecked(true);    	
    	
		//Check-Box nach gespeichertem Wert setzen - nur bei Column_ID = 20 nutzen
		userMem = MainActivity.handleMemVar(activityContext, 0, 1, 20, null, "0"); //Content-Update-Mode
    	// Only "1" checks the content-update box here; any other value leaves the box as it
    	// currently is and does not clear it.
    	if(userMem.equals("1")) ((CheckBox)findViewById(R.id.wws1_user__contentoption)).setChecked(true); 
    	
    	//Zeitenanzeige bei Ladungsnachrichten absolut/divers
    	String txt = getString(R.string.wws1_user_option_header_report__text);    	
    	TextView zeit = (TextView) findViewById(R.id.wws1_user_option_header_report);
        // When demo11 is 1, the report header gets a deactivation note that includes modeString
        // and is drawn in red.
        if (MainActivity.demo11==1){
	        String deactive = " ("+getString(R.string.wws1_user__radioDelRepTime_deactive_text)+" "+modeString+")";
        	SpannableString ss1=  new SpannableString(txt+deactive);  
        	// The red span starts at txt.length(), so only the appended note is coloured; for a
        	// header of 10 characters, characters 10 up to the end turn red.
        	ss1.setSpan(new ForegroundColorSpan(Color.RED), txt.length(), ss1.length(), 0);    	
        	zeit.setText(ss1); 
        } else zeit.setText(txt);        
    	
    	//Radio-Button nach gespeichertem Wert setzen - nur bei Column_ID = 9 nutzen
		userMem = MainActivity.handleMemVar(activityContext, 0, 1, 9, null, "2"); //DeleteReport-Mode
    	// Delete-report mode from slot 9 defaults to "2"; the inline comment maps 1 to automatic
    	// and 2 to manual.
    	if(userMem.equals("1")) ((RadioButton)findViewById(R.id.wws1_user__radiodelrep0)).setChecked(true); //1-auto;2-manuell
    	if(userMem.equals("2")) ((RadioButton)findViewById(R.id.wws1_user__radiodelrep1)).setChecked(true);

		//Radio-Button f√ºr MainListe setzen		
		userMem = MainActivity.handleMemVar(activityContext, 0, 1, 10, null, "1");
		// Main-list refresh mode from slot 10 defaults to "1"; each stored value from 1 to 4
		// checks the matching button.
		if(userMem.equals("1")) ((RadioButton)findViewById(R.id.wws1_user__client_radioclient_actualize1)).setChecked(true);
		if(userMem.equals("2")) ((RadioButton)findViewById(R.id.wws1_user__client_radioclient_actualize2)).setChecked(true);
		if(userMem.equals("3")) ((RadioButton)findViewById(R.id.wws1_user__client_radioclient_actualize3)).setChecked(true);
		if(userMem.equals("4")) ((RadioButton)findViewById(R.id.wws1_user__client_radioclient_actualize4)).setChecked(true);
		
		//Eigabefelder bei Free-Login 
		String creType = MainActivity.handleMemVar(context, 0, 1, 6, null, "-1");
		// When slot 6 holds "3" or "4", the refresh choice is fixed to the second option and the
		// other three are disabled; this runs after the restore above, so it overrides the stored
		// value, and onPause then saves "2" to slot 10.
		if(creType.equals("3") || creType.equals("4"))
		{ 
			RadioButton btn1 = (RadioButton)findViewById(R.id.wws1_user__client_radioclient_actualize1);
			RadioButton btn2 = (RadioButton)findViewById(R.id.wws1_user__client_radioclient_actualize2);
			RadioButton btn3 = (RadioButton)findViewById(R.id.wws1_user__client_radioclient_actualize3);
			RadioButton btn4 = (RadioButton)findViewById(R.id.wws1_user__client_radioclient_actualize4);
			btn2.setChecked(true);
			btn1.setEnabled(false);
			btn3.setEnabled(false);
			btn4.setEnabled(false);
		}
		
		//Radio-Button fuer Mitteilungen setzen		
		userMem = MainActivity.handleMemVar(activityContext, 0, 1, 33, null, "1"); 
		// The stored notes choice is restored only when status value 11 is "1" and the part of
		// slot 21 before the first underscore is not "1". For example, slot 21 = "1_x" gives "1",
		// so the else branch forces "show all".
		if (MainActivity.getStatusValue(context, 11).equals("1") && !MainActivity.handleMemVar(context, 0, 1, 21, null, "1").split("_")[0].equals("1"))
		{			
			//Radio-Button f√ºr Mitteilungen setzen
			if(userMem.equals("1")) ((RadioButton)findViewById(R.id.wws1_user__client_radionotes1)).setChecked(true); //1-Alle anzeigen; 2-NurAktuelle anzeigen
			if(userMem.equals("2")) ((RadioButton)findViewById(R.id.wws1_user__client_radionotes2)).setChecked(true); 
		}
		else {
			//Radio-Button fuer Mitteilungen fest auf Alle anzeigen setzen und deaktivieren
			RadioButton notes1 = (RadioButton)findViewById(R.id.wws1_user__client_radionotes1);
			RadioButton notes2 = (RadioButton)findViewById(R.id.wws1_user__client_radionotes2);
			notes1.setChecked(true); 
			notes2.setChecked(false);
			notes2.setEnabled(false); 
			// The forced choice is also written to slot 33 right away, so the stored value matches
			// the disabled radio group even before onPause runs.
			MainActivity.handleMemVar(activityContext, 1, 1, 33, "1", "1"); //Alle Anzeigen setzen
		}
		
		//Toleranzbereich fuer Geo-Location
		userMem = MainActivity.handleMemVar(activityContext, 0, 1, 23, null, MainActivity.locationToleranzMax+""); //Toleranzbereich
		((TextView)findViewById(R.id.wws1_user__geo_location_tolerance)).setText(userMem);
		
		//Geo-Location automatisch erhoehen
		userMem = MainActivity.handleMemVar(activityContext, 0, 1, 24, null, "1"); //Search-Location erhoehen
		// The tolerance text above defaults to MainActivity.locationToleranzMax. This check box
		// follows slot 24, default "1", and is checked or cleared explicitly.
		CheckBox chbox = (CheckBox)findViewById(R.id.wws1_user__geo_location_increase);
		if(userMem.equals("1")) chbox.setChecked(true); 
		else chbox.setChecked(false);
		
		//Geo-Location aktiv einschalten
		userMem = MainActivity.handleMemVar(activityContext, 0, 1, 25, null, "1"); //Geo-Location-Position
		// GPS activation follows slot 25 with default "1"; like slot 24, both states are set
		// explicitly.
		chbox = (CheckBox)findViewById(R.id.wws1_user__geo_location_activate_gps);
		if(userMem.equals("1")) chbox.setChecked(true); 
		else chbox.setChecked(false);
		
		//NumberPicker fuer Geo-Location
		final NumberPicker locNP = (NumberPicker)findViewById(R.id.wws1_user_picker_count);
		// One listener serves both picker uses: with whatPicker 0 the new value goes to the
		// tolerance field through setTolerance, otherwise it goes to the marker value field.
		locNP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    			if(whatPicker==0) {
    				setTolerance(newVal);
    			} else {
    				((TextView)findViewById(R.id.wws1_user__map_show_visible_part_input)).setText(String.valueOf(newVal));
    			}
            }
        });		
		// The code expects child 1 of this NumberPicker to be its text field, with children 0 and
		// 2 as the plus and minus buttons; setColors and proceedPicker rely on the same order.
		TextView tv = (TextView) locNP.getChildAt(1);
	    float textSi = getResources().getDimension(R.dimen.wws1_activity_user__numberpicker__textsize);
		// getDimension returns pixels and setTextSize(float) takes scaled pixels, so dividing by
		// density turns the value back into a density-independent size; for example, 48 px at
		// density 2.0 gives 24.
		int textSize2Set = (int) (textSi / getResources().getDisplayMetrics().density); 
	    tv.setTextSize(textSize2Set);
	    // Pressing the keyboard action key in the picker text hides the soft keyboard and closes
	    // the overlay; returning false still lets the default editor action run.
	    tv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {          
		        // The input method manager is fetched at each key press, and the text field's
		        // window token tells it which keyboard to close.
		        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	    		inactivatePicker();
		        return false;
	        }
	    });

	    //Geo-Location der Marker-Anzeige
		userMem = MainActivity.handleMemVar(activityContext, 0, 1, 26, null, "0"); //Anzeige der Marker steuern
		// Marker display follows slot 26 with default "0", so the box starts cleared when nothing
		// has been stored yet.
		chbox = (CheckBox)findViewById(R.id.wws1_user__map_show_visible_part);
		if(userMem.equals("1")) chbox.setChecked(true); 
		else chbox.setChecked(false);

		//Wert fuer Marker-Anzeige
		userMem = MainActivity.handleMemVar(activityContext, 0, 1, 27, null, MainActivity.mapMinDefaultValue+"");
		// The marker value field defaults to MainActivity.mapMinDefaultValue, while onPause passes
		// mapMinValue0 as the default when it stores the field back.
		tv = (TextView)findViewById(R.id.wws1_user__map_show_visible_part_input);
		tv.setText(userMem);

		//Senden der Nachricht NTRice mit SMS
		userMem = MainActivity.handleMemVar(activityContext, 0, 1, 28, null, "1"); //Senden einer NTRice nach Anrufen
		// The SMS option follows slot 28 with default "1". Below, the two receivers are registered
		// here and unregistered in onPause, so they only get events while the screen is in the
		// foreground.
		chbox = (CheckBox)findViewById(R.id.wws1_user__newtr_ask_sms);
		if(userMem.equals("1")) chbox.setChecked(true); 
		else chbox.setChecked(false);
		
		//Receiver einschalten
		//User-Information-Receiver
	    LocalBroadcastManager.getInstance(this).registerReceiver(userMessageReceiver,
	            new IntentFilter("streamEvent_reset"));
		//Login-Info-Receiver
	    LocalBroadcastManager.getInstance(this).registerReceiver(userNameReceiver,
	            new IntentFilter("streamEvent"));	    
    }
    
    
	
	/******************************************************* System-Methode-3 *********************************************************************/
    @Override
    protected void onPause() {
    	// This undoes what onResume set up: both receivers registered there are removed first,
    	// then every option widget is stored, so settings are kept whenever the screen leaves the
    	// foreground.
    	super.onPause(); 
    	
		//Receiver abmelden
		LocalBroadcastManager.getInstance(this).unregisterReceiver(userMessageReceiver);
		// Unregistering must match the registration in onResume; a login result broadcast while
		// the screen is paused is not handled here.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(userNameReceiver);		
		
    	//beim Start/|/StreamingÂ´s
    	RadioButton rb0 = (RadioButton)findViewById(R.id.wws1_user__radio0);
    	RadioButton rb1 = (RadioButton)findViewById(R.id.wws1_user__radio1);
    	RadioButton rb2 = (RadioButton)findViewById(R.id.wws1_user__radio2);
    	// Each checked login-mode button writes its own value to slot 7; when none is checked,
    	// nothing is written and the old value stays.
    	if(rb0.isChecked())MainActivity.handleMemVar(activityContext, 1, 1, 7, "1", "1");
    	if(rb1.isChecked())MainActivity.handleMemVar(activityContext, 1, 1, 7, "2", "2");
    	if(rb2.isChecked())MainActivity.handleMemVar(activityContext, 1, 1, 7, "3", "3");

    	//Auto-Content Update
    	CheckBox cb = (CheckBox)findViewById(R.id.wws1_user__contentoption);
    	// Unlike onResume, which only sets the box when the value is "1", both states are written
    	// here, so clearing the box does persist "0".
    	if(cb.isChecked()) MainActivity.handleMemVar(activityContext, 1, 1, 20, "1", "1");
    	else MainActivity.handleMemVar(activityContext, 1, 1, 20, "0", "0");
    	
    	
    	//AutoReportDelete   
    	RadioButton rb3 = (RadioButton)findViewById(R.id.wws1_user__radiodelrep0);
    	RadioButton rb4 = (RadioButton)findViewById(R.id.wws1_user__radiodelrep1);
    	// Delete-report mode is saved from whichever of the two buttons is checked.
    	if(rb3.isChecked())MainActivity.handleMemVar(activityContext, 1, 1, 9, "1", "1");
    	if(rb4.isChecked())MainActivity.handleMemVar(activityContext, 1, 1, 9, "2", "2");
    	
    	//Hauptlistenanzeige automatisch aktualisieren
    	RadioButton cr0 = (RadioButton)findViewById(R.id.wws1_user__client_radioclient_actualize1);
    	RadioButton cr1 = (RadioButton)findViewById(R.id.wws1_user__client_radioclient_actualize2);
    	RadioButton cr2 = (RadioButton)findViewById(R.id.wws1_user__client_radioclient_actualize3);
    	RadioButton cr3 = (RadioButton)findViewById(R.id.wws1_user__client_radioclient_actualize4);
    	// Saves the refresh mode; when slot 6 holds "3" or "4", onResume has forced the second
    	// button, so "2" is what gets stored.
    	if(cr0.isChecked())MainActivity.handleMemVar(activityContext, 1, 1, 10, "1", "1");
    	if(cr1.isChecked())MainActivity.handleMemVar(activityContext, 1, 1, 10, "2", "2");
    	if(cr2.isChecked())MainActivity.handleMemVar(activityContext, 1, 1, 10, "3", "3");
    	if(cr3.isChecked())MainActivity.handleMemVar(activityContext, 1, 1, 10, "4", "4");
    	
    	//Nachrichtenanzeige
    	RadioButton cn0 = (RadioButton)findViewById(R.id.wws1_user__client_radionotes1); //Alle akt. Nachrichten bzw. Korrekturen
    	RadioButton cn1 = (RadioButton)findViewById(R.id.wws1_user__client_radionotes2); //Nur akt. Nachrichten bzw. Korrekturen
    	// Saves the notes choice; in the forced case, notes1 is checked and "1" is written again.
    	if(cn0.isChecked())MainActivity.handleMemVar(activityContext, 1, 1, 33, "1", "1");
    	if(cn1.isChecked())MainActivity.handleMemVar(activityContext, 1, 1, 33, "2", "2");

		//Toleranzbereich fuer Geo-Location
    	TextView geoLocTolerance = (TextView)findViewById(R.id.wws1_user__geo_location_tolerance); 
		// The tolerance text is stored as shown, with no check that it is a number;
		// MainActivity.locationToleranzMax is passed as the default.
		MainActivity.handleMemVar(activityContext, 1, 1, 23, geoLocTolerance.getText().toString(), MainActivity.locationToleranzMax+""); //Toleranzbereich
		
		//Geo-Location erhoehen
		CheckBox chbox = (CheckBox)findViewById(R.id.wws1_user__geo_location_increase); 
		// Each check box below is stored as "1" or "0" under the slot that onResume reads for it.
		if(chbox.isChecked()) MainActivity.handleMemVar(activityContext, 1, 1, 24, "1", "1");
		else MainActivity.handleMemVar(activityContext, 1, 1, 24, "0", "0");
		
		//Geo-Location aktivieren
		chbox = (CheckBox)findViewById(R.id.wws1_user__geo_location_activate_gps); 
		if(chbox.isChecked()) MainActivity.handleMemVar(activityContext, 1, 1, 25, "1", "1");
		else MainActivity.handleMemVar(activityContext, 1, 1, 25, "0", "0");
		
		//MArker anzeigen
		chbox = (CheckBox)findViewById(R.id.wws1_user__map_show_visible_part); 
		if(chbox.isChecked()) MainActivity.handleMemVar(activityContext, 1, 1, 26, "1", "1");
		else MainActivity.handleMemVar(activityContext, 1, 1, 26, "0", "0");

		//MArker-Wert
		TextView mapToleranceTV = (TextView)findViewById(R.id.wws1_user__map_show_visible_part_input); 
		// The marker value is stored as shown, with MainActivity.mapMinValue0 passed as the
		// default.
		MainActivity.handleMemVar(activityContext, 1, 1, 27, mapToleranceTV.getText().toString(), MainActivity.mapMinValue0+""); 

		//Senden einer NTRISE mit SMS
		chbox = (CheckBox)findViewById(R.id.wws1_user__newtr_ask_sms); 
		// Per the inline comments, "1" means send an SMS and "0" means only re-stream.
		if(chbox.isChecked()) MainActivity.handleMemVar(activityContext, 1, 1, 28, "1", "1"); //1-SMS
		else MainActivity.handleMemVar(activityContext, 1, 1, 28, "0", "0"); //0-nur Neustreamen der NTR
				
	}
	
	
	/******************************************************* Methode-1 ****************************************************************************/	
	//Button-Methode
	public void startWebLink(View view) {
		// Opens the link from a string resource in whatever app handles ACTION_VIEW for that URI.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.wws1_user_text_www_mais_link)));
		startActivity(browserIntent);
	}
	/**
	 * Handler for the on-screen back button; it closes the picker overlay first, and only a second
	 * press finishes the activity.
	 */
	public void doFinish(View view){
    	if(findViewById(R.id.wws1_user_layout_4_numberpicker).getVisibility()==View.VISIBLE){
    		inactivatePicker();
    	} else {
        	finish();   		
    	}
	}

	/**
	 * Asks for confirmation before resetting the user; "No" does nothing, and "Yes" starts the
	 * reset request whose result comes back to userMessageReceiver.
	 */
	public void doReset(View view){
        AlertDialog.Builder ad = new AlertDialog.Builder(activityContext);
	    ad.setTitle(getString(R.string.wws1_general_message_titel_question));
	    ad.setMessage(getString(R.string.wws1_user_reset_text_frage));
	    ad.setNegativeButton(getString(R.string.wws1_general_message_no), new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
				//Reset abgebrochen
			}
	    });
        // The positive button is the only path that starts the reset.
        ad.setPositiveButton(getString(R.string.wws1_general_message_yes), new DialogInterface.OnClickListener() {
	    @Override
	    	public void onClick(DialogInterface dialog, int which) { 
				// The action string "streamEvent_reset" matches the filter userMessageReceiver is
				// registered with in onResume, which is how the reset result reaches this screen.
				MainActivity.getLogin(activityContext, 0, "streamEvent_reset", getString(R.string.wws1_general_text_download_begin_device_id)); //User-Reset
			}
	    });
	    ad.show();
	}
	
	/**
	 * Saves the typed credentials and starts a new login. The name goes to slot 4 as typed, the
	 * password goes to slot 5 encrypted, and then the local data and flags are reset before
	 * getLogin runs.
	 */
	public void doSave(View view){
	    EditText name = (EditText) findViewById(R.id.user_name_input);
		EditText passw = (EditText) findViewById(R.id.user_password_input);
		// These writes must come before getLogin so the login request can pick up the new
		// credentials from the stored slots.
		MainActivity.handleMemVar(this, 1, 1, 4, name.getText().toString(), "");
		MainActivity.handleMemVar(this, 1, 1, 5, Crypter_mais.crypt(passw.getText().toString()), "");
		Button buttonSave = (Button) findViewById(R.id.buttonsave); 
		
		// Slot 8 is set to an empty string before the new login starts.
		MainActivity.handleMemVar(this, 1, 1, 8, "", ""); 
		// The delete flag, the cleared adapter and the zeroed error_receiver and
		// firstLoginAndListReady counters make the login that follows start from an empty state.
		MainActivity.isDeleteAll = 1;
		MainActivity.clearDataAdapter(MainActivity.currentActivity);
		MainActivity.error_receiver = 0;
        MainActivity.firstLoginAndListReady = 0;
        // "streamEvent" matches the filter of userNameReceiver, so the login outcome arrives at
        // C_UserLoginReceiver.doSomeThing.
        MainActivity.getLogin(getApplicationContext(), 1, "streamEvent", getString(R.string.wws1_general_text_download_begin_user_login)); //Download beginnt
	}

	/**
	 * Shows the open padlock and the reset button when slot 6 holds "1", "2", "3" or "4"; any
	 * other value, including the default "-1", shows the closed padlock and hides reset.
	 */
	void getFirstLogin(Context context) {
    	//LoginState auslesen
		ImageView padlock4close = (ImageView) findViewById(R.id.user_padlock_closed);
		ImageView padlock4open = (ImageView) findViewById(R.id.user_padlock_open);	
		Button resetButton = (Button) findViewById(R.id.buttonreset);	
		
    	// Slot 6 is the same value that onResume uses to decide whether the refresh options are
    	// restricted.
    	String isActive = MainActivity.handleMemVar(context, 0, 1, 6, null, "-1");
    	if(isActive.equals("1") || isActive.equals("2") || isActive.equals("3") || isActive.equals("4")){
    		padlock4close.setVisibility(View.INVISIBLE);
    		padlock4open.setVisibility(View.VISIBLE);	
    		resetButton.setVisibility(View.VISIBLE);
    	}else{
    		padlock4close.setVisibility(View.VISIBLE);
    		padlock4open.setVisibility(View.INVISIBLE);
    		resetButton.setVisibility(View.INVISIBLE);
    	}
	}
	
	/**
	 * Starts a login with the stored credentials, without saving the fields first; error_receiver
	 * is reset so the result is judged fresh.
	 */
	public void doLogin(View view) {
	    MainActivity.error_receiver = 0;
	    // The same "streamEvent" action as in doSave, so the result again goes to
	    // userNameReceiver.
	    MainActivity.getLogin(getBaseContext(), 1, "streamEvent", getString(R.string.wws1_general_text_download_begin_user_login));//Login-Streaming muss sofort erfolgen
	}
	
	/**
	 * Opens NotificationActivity with an explicit intent and no extras.
	 */
	public void doNotifications(View view) {
	    Intent myIntent;
	    myIntent = new Intent(this, NotificationActivity.class);
	    startActivity(myIntent);
	}

	//Farben
	String failedLoginText1, failedLoginText2;
	/**
	 * Themes the screen and prepares the failed-login texts. The customer switch picks the logo,
	 * the data-agreement text and the two texts failedLoginText1 and failedLoginText2, and the
	 * color switch picks backgrounds, header colours and check-mark drawables. onCreate calls this
	 * before the receivers are registered, so both texts are set before any login result can need
	 * them.
	 */
	private void setColors(int customer, int color)  {
		//Views definieren
		//******************************************************* Layout ****************************************/
		RelativeLayout  layout =    (RelativeLayout) findViewById(R.id.activity_user);
		ImageView  imageLogo =       (ImageView) findViewById(R.id.imageLogoMais);
		
		//******************************************************* Login ****************************************/
		View optionLoginHeaderTop =  (View) findViewById(R.id.wws1__user_option1_header_top);
		TextView optionLoginHeader =  (TextView) findViewById(R.id.wws1__user__option1_header);	
		EditText loginname =         (EditText) findViewById(R.id.user_name_input); 
		EditText loginpass =         (EditText) findViewById(R.id.user_password_input);
		
		//*******************************************************  Geraeteinformation ****************************************/
		View optionLoginHeaderTop2 =  (View) findViewById(R.id.wws1__user_option2_header_top);
		TextView optionLoginHeader2 =  (TextView) findViewById(R.id.wws1__user__option2_header);
		TextView optionLoginHeader2Sub =  (TextView) findViewById(R.id.wws1__user__option2_header_sub);
		
		//*******************************************************  Fehlermeldungen ****************************************/
		View optionReportHeaderTop =  (View) findViewById(R.id.wws1_user_option_report_header_top);
		TextView optionReportHeader =  (TextView) findViewById(R.id.wws1_user_option_header_report);
		ImageView web_return = 		 (ImageView) findViewById(R.id.web_return);
		
		//******************************************************* RadioButton ****************************************/
		RadioButton radioButton0 =   (RadioButton) findViewById(R.id.wws1_user__radio0);
		RadioButton radioButton1 =   (RadioButton) findViewById(R.id.wws1_user__radio1);
		RadioButton radioButton2 =   (RadioButton) findViewById(R.id.wws1_user__radio2);	
		
		//******************************************************* CheckBox ****************************************/
		CheckBox contentOption =      (CheckBox) findViewById(R.id.wws1_user__contentoption);	
		
		//*******************************************************  Lastreport / Auntrag-Freigabe ****************************************/
		RadioButton radioButton3 =   (RadioButton) findViewById(R.id.wws1_user__radiodelrep0);
		RadioButton radioButton4 =   (RadioButton) findViewById(R.id.wws1_user__radiodelrep1);
		
		//*******************************************************  Report-Seite ****************************************/
		RadioButton radioButton5 =   (RadioButton) findViewById(R.id.wws1_user__client_radioclient_actualize1);
		RadioButton radioButton6 =   (RadioButton) findViewById(R.id.wws1_user__client_radioclient_actualize2);
		RadioButton radioButton7 =   (RadioButton) findViewById(R.id.wws1_user__client_radioclient_actualize3);
		RadioButton radioButton8 =   (RadioButton) findViewById(R.id.wws1_user__client_radioclient_actualize4);
		
		//*******************************************************  Hinweis-Seite ****************************************/
		RadioButton radioButton9 =   (RadioButton) findViewById(R.id.wws1_user__client_radionotes1);//Alle akt. Nachrichten bzw. Korrekturen 
		RadioButton radioButton10 =   (RadioButton) findViewById(R.id.wws1_user__client_radionotes2);//Nur akt. Nachrichten bzw. Korrekturen
		View notesHeaderTop =  (View) findViewById(R.id.wws1_user_option_notes_header_top);
		TextView notesHeader =  (TextView) findViewById(R.id.wws1_user_option_header_notes);		
		
		//*******************************************************  Geo-Location-Seite ****************************************/
		View geoLoationHeaderTop =  (View) findViewById(R.id.wws1_user_option_geo_location_header_top);
		TextView geoLoationHeader =  (TextView) findViewById(R.id.wws1_user_option_header_geo_location);
		TextView geoLoationTolerance =  (TextView) findViewById(R.id.wws1_user__geo_location_tolerance);
		CheckBox geoLoationIncrease =      (CheckBox) findViewById(R.id.wws1_user__geo_location_increase);
		CheckBox geoLoationActivateGPS =      (CheckBox) findViewById(R.id.wws1_user__geo_location_activate_gps);
		
		//*******************************************************  Picker-Seite ****************************************/
		NumberPicker geoLoationNP =  (NumberPicker) findViewById(R.id.wws1_user_picker_count);
		// Same child order as in onResume: the plus button at index 0, the text field at 1 and the
		// minus button at 2; a different picker layout would make these casts fail.
		ImageButton pickerPlus = (ImageButton) geoLoationNP.getChildAt(0);
	     EditText pickerET = (EditText) geoLoationNP.getChildAt(1);
	     ImageButton pickerMinus = (ImageButton) geoLoationNP.getChildAt(2); 
	     //+/- setzen
	     pickerPlus.setBackgroundResource(R.drawable.lib_selector_background_numberpicker_grey_plus);
	     pickerPlus.setScaleType(ImageView.ScaleType.CENTER_CROP);
	     pickerMinus.setBackgroundResource(R.drawable.lib_selector_background_numberpicker_grey_minus);
	     pickerMinus.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
	     //*******************************************************  Karten-Seite ****************************************/
		View mapShowHeaderTop =  (View) findViewById(R.id.wws1_user_option_map_header_top);
		TextView mapShowHeader =  (TextView) findViewById(R.id.wws1_user_option_header_map);
		CheckBox mapShow =      (CheckBox) findViewById(R.id.wws1_user__map_show_visible_part);
		TextView mapShowInput =  (TextView) findViewById(R.id.wws1_user__map_show_visible_part_input);
		
		//*******************************************************  Senden einer NTRice mit SMS ****************************************/
		View newtrTop =  (View) findViewById(R.id.wws1_user_option_newtr_header_top);
		TextView newtrHeader =  (TextView) findViewById(R.id.wws1_user_option_header_newtr);
		CheckBox newtrAsk =      (CheckBox) findViewById(R.id.wws1_user__newtr_ask_sms);

		//*******************************************************  Daten-Schutz-Seite ****************************************/
		View option3HeaderTop =  (View) findViewById(R.id.wws1_user_option3_header_top);
		TextView option3Header =  (TextView) findViewById(R.id.wws1_user_option_header_dataagreement);
		TextView declareText = (TextView) findViewById(R.id.textView4);		
		
		// Customer codes 1, 15 and 16 get their own logo and texts, and 4, 5, 13 and any other
		// code fall back to the shared text set; only 16, 13, 5, 4 and the default add the "_b"
		// suffix to the second text.
		switch (customer) {
		case 1:
			imageLogo.setImageDrawable(getResources().getDrawable(R.drawable.app_vzf));
			declareText.setText(getString(R.string.wws1_user_declare_text_vzf));
			failedLoginText1 = activityContext.getString(R.string.wws1_user_text_wrong_login_vzf);
			// failedLoginText2 appends the value from slot 13, which the login receiver also
			// passes to the message box next to the "call" label.
			failedLoginText2 = activityContext.getString(R.string.wws1_user_text_wrong_login2_vzf)+MainActivity.handleMemVar(activityContext, 0, 1, 13, "", "");			
			break;
		case 16:
			imageLogo.setImageDrawable(getResources().getDrawable(R.drawable.app_bek));
			declareText.setText(getString(R.string.wws1_user_declare_text_bek));
			failedLoginText1 = activityContext.getString(R.string.wws1_user_text_wrong_login_mais);
			failedLoginText2 = activityContext.getString(R.string.wws1_user_text_wrong_login2_mais)+MainActivity.handleMemVar(activityContext, 0, 1, 13, "", "")+getString(R.string.wws1_user_text_wrong_login2_mais_b);			
			break;			
		case 15:
			imageLogo.setImageDrawable(getResources().getDrawable(R.drawable.app_rvv));
			declareText.setText(getString(R.string.wws1_user_declare_text_rvv));
			failedLoginText1 = activityContext.getString(R.string.wws1_user_text_wrong_login_rvv);
			failedLoginText2 = activityContext.getString(R.string.wws1_user_text_wrong_login2_rvv)+MainActivity.handleMemVar(activityContext, 0, 1, 13, "", "");			
			break;
		case 13:
			imageLogo.setImageDrawable(getResources().getDrawable(R.drawable.app_ifta));
			declareText.setText(getString(R.string.wws1_user_declare_text_mais));
			failedLoginText1 = activityContext.getString(R.string.wws1_user_text_wrong_login_mais);
			failedLoginText2 = activityContext.getString(R.string.wws1_user_text_wrong_login2_mais)+MainActivity.handleMemVar(activityContext, 0, 1, 13, "", "")+getString(R.string.wws1_user_text_wrong_login2_mais_b);			
			break;
		case 5:
			imageLogo.setImageDrawable(getResources().getDrawable(R.drawable.mais_logo114));
			declareText.setText(getString(R.string.wws1_user_declare_text_mais));
			failedLoginText1 = activityContext.getString(R.string.wws1_user_text_wrong_login_mais);
			failedLoginText2 = activityContext.getString(R.string.wws1_user_text_wrong_login2_mais)+MainActivity.handleMemVar(activityContext, 0, 1, 13, "", "")+getString(R.string.wws1_user_text_wrong_login2_mais_b);			
			break;
		case 4:
			imageLogo.setImageDrawable(getResources().getDrawable(R.drawable.app_toe));
			declareText.setText(getString(R.string.wws1_user_declare_text_toe));
			failedLoginText1 = activityContext.getString(R.string.wws1_user_text_wrong_login_mais);
			failedLoginText2 = activityContext.getString(R.string.wws1_user_text_wrong_login2_mais)+MainActivity.handleMemVar(activityContext, 0, 1, 13, "", "")+getString(R.string.wws1_user_text_wrong_login2_mais_b);			
			break;
		default:
			imageLogo.setImageDrawable(getResources().getDrawable(R.drawable.mais_logo114));
			declareText.setText(getString(R.string.wws1_user_declare_text_mais));
			failedLoginText1 = activityContext.getString(R.string.wws1_user_text_wrong_login_mais);
			failedLoginText2 = activityContext.getString(R.string.wws1_user_text_wrong_login2_mais)+MainActivity.handleMemVar(activityContext, 0, 1, 13, "", "")+getString(R.string.wws1_user_text_wrong_login2_mais_b);			
			break;
		}	
		
		// Color 3 and color 2 differ only in their rvv2 or rvv1 edit-field backgrounds and
		// highlight colours and share the headers and green check marks. Color 1 uses its own
		// header colours and blue check marks. 4, 5 and any other value use the default theme.
		switch (color) {
		case 3:
			// Every branch sets the same views, so adding a themed view means adding it to each
			// branch, or it keeps its layout default for some colours.
			layout.setBackgroundResource(R.drawable.background_main_rvv2); 
			optionLoginHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			optionLoginHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));
			loginname.setBackgroundResource(R.drawable.wws1_user_editview_background_rvv2);
			loginname.setHighlightColor(getResources().getColor(R.color.wws1_user_text_highlighted_rvv2));
			loginpass.setBackgroundResource(R.drawable.wws1_user_editview_background_rvv2);  
			loginpass.setHighlightColor(getResources().getColor(R.color.wws1_user_text_highlighted_rvv2));
			web_return.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
			
			//FarbeEditView
			loginname.setTextColor(getResources().getColorStateList(R.color.wws1_user_editview_forecolor_mais)); 
			loginpass.setTextColor(getResources().getColorStateList(R.color.wws1_user_editview_forecolor_mais)); 

			
			//Infos-Seite
			optionLoginHeaderTop2.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			optionLoginHeader2.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));
			optionLoginHeader2Sub.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));

			//ErrorReport-Seite
			optionReportHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			optionReportHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));

			//RadioButton
			radioButton0.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton1.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton2.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			
			//CheckBox
			contentOption.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			
			//Lastreport
			radioButton3.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton4.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			
			//Report-Seite
			radioButton5.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton6.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton7.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton8.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			
			//Hinweis-Seite
			radioButton9.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green)); 
			radioButton10.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green)); 
			//Spinner
			pickerET.setBackgroundResource(R.drawable.wws1_background_numberpicker_mais);
			pickerET.setHighlightColor(getResources().getColor(R.color.wws1_user_text_highlighted_rvv2));
			notesHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			notesHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));

			//Geo-Location-Seite
			geoLoationHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			geoLoationHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));
			geoLoationTolerance.setBackgroundResource(R.drawable.wws1_user_editview_background_rvv2);
			geoLoationTolerance.setTextColor(getResources().getColorStateList(R.color.wws1_user_editview_forecolor_mais)); 
			geoLoationIncrease.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			geoLoationActivateGPS.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			
			//Marker-Seite
			mapShowHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			mapShowHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));
			mapShow.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			mapShowInput.setBackgroundResource(R.drawable.wws1_user_editview_background_rvv2);
			mapShowInput.setTextColor(getResources().getColorStateList(R.color.wws1_user_editview_forecolor_mais)); 

			//Warnung bei NTRice-Dienst
			newtrTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			newtrHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));
			newtrAsk.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			
			//Datenschutz
			option3HeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			option3Header.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));
			
			break;
		case 2:
			// Same as color 3 except for the rvv1 backgrounds and highlight colours.
			layout.setBackgroundResource(R.drawable.background_main_rvv1); 
			optionLoginHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			optionLoginHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));
			loginname.setBackgroundResource(R.drawable.wws1_user_editview_background_rvv1);
			loginname.setHighlightColor(getResources().getColor(R.color.wws1_user_text_highlighted_rvv1));
			loginpass.setBackgroundResource(R.drawable.wws1_user_editview_background_rvv1);  
			loginpass.setHighlightColor(getResources().getColor(R.color.wws1_user_text_highlighted_rvv1));
			web_return.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
			
			//FarbeEditView
			loginname.setTextColor(getResources().getColorStateList(R.color.wws1_user_editview_forecolor_mais)); 
			loginpass.setTextColor(getResources().getColorStateList(R.color.wws1_user_editview_forecolor_mais)); 

			
			//Infos-Seite
			optionLoginHeaderTop2.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			optionLoginHeader2.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));
			optionLoginHeader2Sub.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));

			//ErrorReport-Seite
			optionReportHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			optionReportHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));

			//RadioButton
			radioButton0.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton1.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton2.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			
			//CheckBox
			contentOption.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			
			//Lastreport
			radioButton3.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton4.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			
			//Report-Seite
			radioButton5.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton6.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton7.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton8.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			
			//Hinweis-Seite
			radioButton9.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green)); 
			radioButton10.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green)); 
			//Spinner
			pickerET.setBackgroundResource(R.drawable.wws1_background_numberpicker_mais);
			pickerET.setHighlightColor(getResources().getColor(R.color.wws1_user_text_highlighted_rvv1));
			notesHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			notesHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));

			//Geo-Location-Seite
			geoLoationHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			geoLoationHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));
			geoLoationTolerance.setBackgroundResource(R.drawable.wws1_user_editview_background_rvv1);
			geoLoationTolerance.setTextColor(getResources().getColorStateList(R.color.wws1_user_editview_forecolor_mais)); 			
			
			geoLoationIncrease.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			geoLoationActivateGPS.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			mapShowHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			mapShowHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));
			mapShow.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			mapShowInput.setBackgroundResource(R.drawable.wws1_user_editview_background_rvv1);
			mapShowInput.setTextColor(getResources().getColorStateList(R.color.wws1_user_editview_forecolor_mais)); 

			newtrTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			newtrHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));
			newtrAsk.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			
			//Datenschutz
			option3HeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			option3Header.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));

			break;
		case 1:
			// The only branch with the other header colour set and the blue selectors, and also
			// the only one with a different back-link drawable.
			layout.setBackgroundResource(R.drawable.background_main_vzf); 
			optionLoginHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_android_top));
			optionLoginHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_android));
			loginname.setBackgroundResource(R.drawable.wws1_user_editview_background_vzf);
			loginname.setHighlightColor(getResources().getColor(R.color.wws1_user_text_highlighted_vzf));
			loginpass.setBackgroundResource(R.drawable.wws1_user_editview_background_vzf);  
			loginpass.setHighlightColor(getResources().getColor(R.color.wws1_user_text_highlighted_vzf));
			web_return.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back));
			
			//FarbeEditView
			loginname.setTextColor(getResources().getColorStateList(R.color.wws1_user_editview_forecolor_vzf)); 
			loginpass.setTextColor(getResources().getColorStateList(R.color.wws1_user_editview_forecolor_vzf)); 

			//Infos-Seite
			optionLoginHeaderTop2.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_android_top));
			optionLoginHeader2.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_android));
			optionLoginHeader2Sub.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_android));
			
			//ErrorReport-Seite
			optionReportHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_android_top));
			optionReportHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_android));

			//RadioButton
			radioButton0.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_blue));
			radioButton1.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_blue));
			radioButton2.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_blue));
			
			//CheckBox
			contentOption.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_blue));
			
			//Lastreport
			radioButton3.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_blue));
			radioButton4.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_blue));
			
			//Report-Seite
			radioButton5.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_blue));
			radioButton6.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_blue));
			radioButton7.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_blue));
			radioButton8.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_blue));
			
			//Hinweis-Seite
			radioButton9.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_blue)); 
			radioButton10.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_blue)); 
			//Spinner
			pickerET.setBackgroundResource(R.drawable.wws1_background_numberpicker_vzf);
			pickerET.setHighlightColor(getResources().getColor(R.color.wws1_user_text_highlighted_vzf));
			notesHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_android_top));
			notesHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_android));

			//Geo-Location-Seite
			geoLoationHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_android_top));
			geoLoationHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_android));
			geoLoationTolerance.setBackgroundResource(R.drawable.wws1_user_editview_background_vzf);
			geoLoationTolerance.setTextColor(getResources().getColorStateList(R.color.wws1_user_editview_forecolor_vzf)); 
			geoLoationIncrease.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_blue));
			geoLoationActivateGPS.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_blue));
			mapShowHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_android_top));
			mapShowHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_android));
			mapShow.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_blue));
			mapShowInput.setBackgroundResource(R.drawable.wws1_user_editview_background_vzf);
			mapShowInput.setTextColor(getResources().getColorStateList(R.color.wws1_user_editview_forecolor_vzf));

			newtrTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_android_top));
			newtrHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_android));
			newtrAsk.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_blue));
			
			//Datenschutz
			option3HeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_android_top));
			option3Header.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_android));
			break;
		case 4:
		case 5:
		default:
			// Reached by 4, 5 and every code not listed above.
			layout.setBackgroundResource(R.drawable.background_main_mais); 
			optionLoginHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			optionLoginHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));
			loginname.setBackgroundResource(R.drawable.wws1_user_editview_background_mais);
			loginname.setHighlightColor(getResources().getColor(R.color.wws1_user_text_highlighted_mais));
			loginpass.setBackgroundResource(R.drawable.wws1_user_editview_background_mais);  
			loginpass.setHighlightColor(getResources().getColor(R.color.wws1_user_text_highlighted_mais));
			web_return.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
			
			//FarbeEditView
			loginname.setTextColor(getResources().getColorStateList(R.color.wws1_user_editview_forecolor_mais)); 
			loginpass.setTextColor(getResources().getColorStateList(R.color.wws1_user_editview_forecolor_mais)); 

			
			//Infos-Seite
			optionLoginHeaderTop2.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			optionLoginHeader2.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));
			optionLoginHeader2Sub.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));

			//ErrorReport-Seite
			optionReportHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			optionReportHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));

			//RadioButton
			radioButton0.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton1.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton2.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			
			//CheckBox
			contentOption.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			
			//Lastreport
			radioButton3.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton4.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));

			//Report-Seite
			radioButton5.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton6.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton7.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			radioButton8.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			
			//Hinweis-Seite
			radioButton9.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green)); 
			radioButton10.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green)); 
			//Spinner
			pickerET.setBackgroundResource(R.drawable.wws1_background_numberpicker_mais);
			pickerET.setHighlightColor(getResources().getColor(R.color.wws1_user_text_highlighted_mais));
			notesHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			notesHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));

			//Geo-Location-Seite
			geoLoationHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			geoLoationHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));
			geoLoationTolerance.setBackgroundResource(R.drawable.wws1_user_editview_background_mais);
			geoLoationTolerance.setTextColor(getResources().getColorStateList(R.color.wws1_user_editview_forecolor_mais)); 
			geoLoationIncrease.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			geoLoationActivateGPS.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			mapShowHeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			mapShowHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));
			mapShow.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			mapShowInput.setBackgroundResource(R.drawable.wws1_user_editview_background_mais);
			mapShowInput.setTextColor(getResources().getColorStateList(R.color.wws1_user_editview_forecolor_mais));

			newtrTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			newtrHeader.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));
			newtrAsk.setButtonDrawable(getResources().getDrawable(R.drawable.lib_selector_option_image_green));
			
			//Datenschutz
			option3HeaderTop.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais_top));
			option3Header.setBackgroundColor(getResources().getColor(R.color.lib_option_chapter_header_background_mais));
			
			break;
		}
	}
	
	
	/******************************************* Init Vars *******************************************/
	void initVars() {
		// Resets the per-instance state; doCheckKeyEvent starts as false so the setText calls in
		// onStart do not trigger the save button.
		doLogin = true;
		doCheckKeyEvent = false;
		previousText = "";
		loginError = 0;
	}
	
	
	/******************************************* TextWatcher ******************************************/	
	private TextWatcher filterTextWatcher = new TextWatcher() {

		// Only onTextChanged does any work; the other two callbacks are required by the interface.
		public void afterTextChanged(Editable s) {
		}


		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}


		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
            // Skips changes made while onStart refills the fields.
            if (doCheckKeyEvent){
            	// Shows the save button only when the text differs from previousText. For example,
            	// with previousText "" and the user typing "a", the button appears and
            	// previousText becomes "a".
            	if (previousText.compareTo(s.toString())!=0){
					Button buttonSave = (Button) findViewById(R.id.buttonsave);
					buttonSave.setVisibility(View.VISIBLE);
					previousText = s.toString();
            	}
            }
		}

	};	
	
	//Login-Info-Receiver
	private C_UserLoginReceiver userNameReceiver = new C_UserLoginReceiver();
	
	/**************************************************** Private-Klasse ******************************************/
	private class C_UserLoginReceiver extends MainActivity.C_LoginReceiver {
		/**
		 * Handles the login result from the "streamEvent" broadcast. MainActivity.loginSuccess
		 * above 0 opens the padlock, shows the reset button and starts streamGeneralData;
		 * otherwise it closes the padlock and shows a failure dialog. Both paths end by clearing
		 * the data adapter of the current activity.
		 */
		protected void doSomeThing(String ergebnis, int msgErgebnis) {
			ImageView padlock4close = (ImageView) findViewById(R.id.user_padlock_closed);
			ImageView padlock4open = (ImageView) findViewById(R.id.user_padlock_open);	
			Button resetButton = (Button) findViewById(R.id.buttonreset);	
			// loginSuccess is read from MainActivity, not from the arguments, so it must already
			// be set when the broadcast is delivered.
			if(MainActivity.loginSuccess > 0){
	    		padlock4close.setVisibility(View.INVISIBLE);
	    		padlock4open.setVisibility(View.VISIBLE);	
	    		resetButton.setVisibility(View.VISIBLE);	 	    		
	    		Toast.makeText(getApplicationContext(), R.string.wws1_main_login_active, Toast.LENGTH_LONG).show();	
				// General data is streamed only after a successful login.
				MainActivity.streamGeneralData();
			}else{
				// The counter grows before the dialog text is chosen. Failures 1 and 2 show
				// failedLoginText1, failure 3 shows failedLoginText2 and resets the count, and
				// failure 4 shows the short text again.
				loginError++;
	    		padlock4close.setVisibility(View.VISIBLE);
	    		padlock4open.setVisibility(View.INVISIBLE);
	    		resetButton.setVisibility(View.INVISIBLE);
	    		Toast.makeText(getApplicationContext(), R.string.wws1_main_login_deactive, Toast.LENGTH_LONG).show();	
	    		
	    		//Dialog-Box aufmachen
	    		if (loginError <=2)
	    		{
		    		// C_message_with_contact is created only for its constructor; the slot 13
		    		// value goes in next to the OK and call button labels.
		    		C_message_with_contact msgBox = new C_message_with_contact(activityContext, activityContext.getString(R.string.wws1_user_text_wrong_login_header), failedLoginText1, 
								  activityContext.getString(R.string.wws1_general_message_ok), activityContext.getString(R.string.wws1_general_message_call),  
								  MainActivity.handleMemVar(activityContext, 0, 1, 13, "", ""),
								  activityContext.getResources().getInteger(R.integer.messagebox_textsize) );
	    		} else
	    		{	    			
		    		C_message_with_contact msgBox = new C_message_with_contact(activityContext, activityContext.getString(R.string.wws1_user_text_wrong_login_header), failedLoginText2, 
								  activityContext.getString(R.string.wws1_general_message_ok), activityContext.getString(R.string.wws1_general_message_call),  
								  MainActivity.handleMemVar(activityContext, 0, 1, 13, "", ""),	  
								  activityContext.getResources().getInteger(R.integer.messagebox_textsize)  );
		    		// After the longer text, the count starts over so the next failures show the
		    		// short text again.
		    		loginError=0;
	    		}
				}
			// Runs whether the login succeeded or failed.
			MainActivity.clearDataAdapter(MainActivity.currentActivity);
			}
		}
	
	
	

	
	/****************************************** User-Info-Switch ********************************************/
	private BroadcastReceiver userMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// The "result" extra must hold an integer as a string, and the "stream" extra is read
        	// right after.
        	Integer r = Integer.parseInt(intent.getStringExtra("result").toString());
	        String s = intent.getStringExtra("stream");
	        // Success (0) needs result 1 and a non-empty stream starting with "1"; result 1 with
	        // an empty stream, or one starting with another character, gives -1.
	        int resultReSet = ((r==1) && (s.length()>0) && (s.substring(0,1).equals("1"))) ? (0) : (-1);//User
	        // Result -2 overrides the computed value, so result -2 always reports the missing-ID
	        // error whatever the stream holds.
	        resultReSet = (r==-2) ? (-2) : resultReSet; //keine ID
	        
	        // Three outcomes: -2 shows the missing-ID message, -1 the reset error message, and 0
	        // the success dialog.
	        if (resultReSet==-2){ //keine ID
				CommonTools.getMessageBox(activityContext, getString(R.string.wws1_general_message_titel_message), getString(R.string.wws1_user_reset_text_error_2));	        	
	        }else{
	        // Any value that is neither -2 nor 0 ends here, which with the code above can only be
	        // -1.
	        if (resultReSet!=0)CommonTools.getMessageBox(activityContext, getString(R.string.wws1_general_message_titel_message), getString(R.string.wws1_user_reset_text_error_1)); //kein Login 
	        else {
	        	//Reset durchgefuehrt - bis zum Restart geht nix mehr
	    		new C_Lib_DialogText1Button(activityContext) {
	    			//Button->Beenden
	    			@Override
	    			protected void doButton() {
	        	        // The only button of the success dialog returns to MainActivity with
	        	        // CLEAR_TOP and the "Exit" extra set to true.
	        	        Intent intent = new Intent(UserActivity.this.getApplicationContext(), MainActivity.class);
	        	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	        intent.putExtra("Exit", true);
	        	        UserActivity.this.startActivity(intent);
	    			}
	    		}.run(getString(R.string.wws1_general_message_titel_message), getString(R.string.wws1_user_reset_text_success), getString(R.string.lib_general_message_ok));
	        	}
	        }
        }
    };

	/****************************************** Start anderer Komponenten ********************************************/
	public void activityWWS_OSL(View view) {
		// Both WWSActivity launchers differ only in the "what" extra: 0 here and 1 in
		// activityWWS_disclaim.
		Intent intent = new Intent(this, WWSActivity.class);
		intent.putExtra("what",0);
		startActivity(intent);
	}
	public void activityWWS_disclaim(View view) {
		Intent intent = new Intent(this, WWSActivity.class);
		intent.putExtra("what",1);
		startActivity(intent);
	}
	/**
	 * The waiting view and the spinner are shown first so the screen shows a busy state while
	 * MainActivity comes to the front.
	 */
	public void activityMain2Top(View view) {
		findViewById(R.id.wws1_user__view4waiting).setVisibility(View.VISIBLE); 
		ProgressBar progressBar2 = (ProgressBar) findViewById(R.id.wws1_user_endless_progress); //Progress-Bar
		progressBar2.setVisibility(View.VISIBLE); 
		
        // CLEAR_TOP with the "showMain" extra returns to MainActivity and drops activities above
        // it in the task.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("showMain", 1);
        startActivity(intent);
	}

	/**
	 * Sets whatPicker before proceedPicker, which reads it to pick the range, titles and target
	 * field.
	 */
	public void doSetTolerance(View view){
		whatPicker = 0;
		proceedPicker(view);		
	}
	/**
	 * Same as doSetTolerance but with whatPicker 1, for the marker value field.
	 */
	public void doSetMinValue(View view){
		whatPicker = 1;
		proceedPicker(view);		
	}
	/**
	 * Shows the picker overlay for the field selected by whatPicker. It sets the range and titles,
	 * starts the picker at the field's value, sizes the plus and minus buttons once layout is
	 * done, installs step handlers for those buttons, and opens the keyboard on the picker text.
	 */
	void proceedPicker(View view){ 
		findViewById(R.id.wws1_user_layout_4_numberpicker).setVisibility(View.VISIBLE);
		final NumberPicker geoLoationNP =  (NumberPicker) findViewById(R.id.wws1_user_picker_count);
		TextView locPickerTitle =  (TextView) findViewById(R.id.wws1_user_picker_header);
		TextView locPickerText =  (TextView) findViewById(R.id.wws1_user_picker_text);
		final TextView tv1;
		// Tolerance uses MainActivity.locationToleranzMin to locationToleranzMax, and the marker
		// value uses mapMinValue0 to mapMinValue100.
		if(whatPicker == 0) { 
			geoLoationNP.setMaxValue(MainActivity.locationToleranzMax);
			geoLoationNP.setMinValue(MainActivity.locationToleranzMin);
			locPickerTitle.setText(getString(R.string.wws1_user__geo_location_radio_tolerance));
			locPickerText.setText(getString(R.string.wws1_user__picker_text_tolerance));
			tv1 = (TextView)findViewById(R.id.wws1_user__geo_location_tolerance); 
		} else {
			geoLoationNP.setMaxValue(MainActivity.mapMinValue100);
			geoLoationNP.setMinValue(MainActivity.mapMinValue0);
			locPickerTitle.setText(getString(R.string.wws1_user__picker_text_percent_header));
			locPickerText.setText(getString(R.string.wws1_user__picker_text_percent));
			tv1 = (TextView)findViewById(R.id.wws1_user__map_show_visible_part_input);			
		}
		// An empty or blank field starts the picker at its minimum; otherwise the field text is
		// parsed as an integer.
		if(tv1.getText().toString().trim().length()==0) geoLoationNP.setValue(geoLoationNP.getMinValue());
		else geoLoationNP.setValue(Integer.parseInt(tv1.getText().toString()));
		
		// tv1 and locEdit are final so the click handlers below can write the stepped value into
		// both the picker text and the target field.
		final EditText locEdit = (EditText)geoLoationNP.getChildAt(1);
		ViewTreeObserver vto = locEdit.getViewTreeObserver(); 
		// The listener removes itself on its first call, so the button resize runs once per
		// proceedPicker call, after the text field has a real height.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @Override 
		    public void onGlobalLayout() { 
		        // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN), so older devices
		        // use the deprecated name.
		        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { 
		            // below API 16
		            locEdit.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		        } else { 
		            // API 16 and above
		            locEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
		        }  
		        
				// Plus and minus are set to the text field's measured height; setLayoutParams is
				// what requests a new layout with that height.
				ImageButton plus = ((ImageButton)geoLoationNP.getChildAt(0));
				plus.getLayoutParams().height = locEdit.getHeight();
				ViewGroup.LayoutParams params = plus.getLayoutParams();
				params.height = locEdit.getHeight();
				plus.setLayoutParams(params);
				ImageButton minus = ((ImageButton)geoLoationNP.getChildAt(2));
				minus.getLayoutParams().height = locEdit.getHeight();
				params = minus.getLayoutParams();
				params.height = locEdit.getHeight();
				minus.setLayoutParams(params);
		    } 
		}); 
    
		((ImageButton)geoLoationNP.getChildAt(0)).setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View data) {
				// The plus handler uses the picker text, not getValue(), so a number the user has
				// just typed counts; blank text counts as 0.
				long curr = (locEdit.getText().toString().trim().length()==0) ? (0L) : Long.valueOf(Integer.parseInt(locEdit.getText().toString())); 
				// Integer division by 10 drops the last digit before stepping, so 47 gives 4, then
				// 40 plus 10, which is 50.
				int newVal = Math.round(curr / 10L)*10+10; 
				newVal = Long.valueOf(newVal).intValue();
				// Steps wrap around: with bounds 0 and 100, plus from 100 gives 110 and jumps to
				// 0. The second check cannot undo the first, because the minimum is never below
				// itself.
				if(newVal>geoLoationNP.getMaxValue())newVal = geoLoationNP.getMinValue();
				if(newVal<geoLoationNP.getMinValue())newVal = geoLoationNP.getMaxValue();
				locEdit.setText(newVal+""); 
				// setValue keeps the picker's value in step with the text; the value-change
				// listener is not called for setValue, so the target field is updated by hand on
				// the next line.
				geoLoationNP.setValue(Integer.parseInt(locEdit.getText().toString()));
				tv1.setText(locEdit.getText()); 
	        }
		});
		
		((ImageButton)geoLoationNP.getChildAt(2)).setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View data) {
				long curr = (locEdit.getText().toString().trim().length()==0) ? (0L) : Long.valueOf(Integer.parseInt(locEdit.getText().toString())); 
				// Minus drops the last digit and steps down, so 47 gives 40 minus 10, which is 30;
				// with bounds 0 and 100, minus from 5 gives -10 and wraps to 100.
				int newVal = Math.round(curr / 10L)*10-10; 
				newVal = Long.valueOf(newVal).intValue();
				if(newVal>geoLoationNP.getMaxValue())newVal = geoLoationNP.getMinValue();
				if(newVal<geoLoationNP.getMinValue())newVal = geoLoationNP.getMaxValue();
				locEdit.setText(newVal+""); 
				geoLoationNP.setValue(Integer.parseInt(locEdit.getText().toString()));
				tv1.setText(locEdit.getText()); 
	        }
		});
		
		// Posted so focus and the keyboard request run after the overlay has become visible and
		// the view is in the layout.
		locEdit.post(new Runnable() {  
			  
	        @Override  
	        public void run() {  
	        	locEdit.requestFocusFromTouch();  
		     InputMethodManager lManager = (InputMethodManager)activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
	         lManager.showSoftInput(locEdit, 0);  
	        }  
		});  
	}
	
	/**
	 * Only hides the overlay; the picker's range and listeners stay until the next proceedPicker
	 * call.
	 */
	void inactivatePicker(){
		findViewById(R.id.wws1_user_layout_4_numberpicker).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Called by the picker listener when whatPicker is 0; onPause stores this field's text in slot
	 * 23.
	 */
	void setTolerance(int value){ 
		((TextView)findViewById(R.id.wws1_user__geo_location_tolerance)).setText(String.valueOf(value));
	}

	/**
	 * Set in onCreate from the third element of MainActivity.getClientCount(), wrapped in
	 * parentheses and spaces, and placed between the two halves of the back-to-main button label.
	 */
	String clientCountText;
}
