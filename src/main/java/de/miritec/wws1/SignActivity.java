/*
 * Lets the user sign one criterion over a faded, tilted screenshot of the web view, records the
 * agreement flag in the matching "element" row, and stores the drawing as a JPEG. onCreate reads
 * the criterion extras into static fields, sets the title and starts the fade, and initVars arms
 * firstStart. The first window focus then restores the checkbox from the database, sizes the pad,
 * and loads any stored signature, which locks the pad. setSign switches between the verified and
 * blinking non-verified borders, and doSave's tests rely on that switch. doSave runs from the save
 * button or from prepareFinish on back, rewrites the row and the file, and ends the activity.
 */
package de.miritec.wws1;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.miritec.library.common.C_CaptureSignatureView;
import de.miritec.library.common.FileTools;
import de.miritec.library.common.VarTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class SignActivity extends Activity {
	
	// variables
	private static String agbs;
	/**
	 * Static, so each new instance overwrites them in onCreate; the posted loader and doSave both
	 * build the signature file prefix and directory from them.
	 */
	private static String message_crit_text, message_ID_crit, message_crit_kind, message_crit_eval, 
	message_com, message_HeaderText, message_HeaderTextSub, ID_el_tech, com_CheckTyp;
	/**
	 * Set by prepareFinish so that doSave does not finish at once; the end of the reverse fade
	 * finishes instead.
	 */
	Boolean finished = false;
	/**
	 * False until initVars sets it at the end of onCreate; onWindowFocusChanged runs its one-time
	 * setup only while it is true and then clears it, because focus changes can arrive many times.
	 */
	private boolean firstStart;
	
	
	
	/************************************************************************
	 *  Animation Variables
	 ************************************************************************/
	final int animDuration = 500;
	/**
	 * Rotation about the X axis in degrees: the screenshot tilts from 0 to 30 on entry and back on
	 * exit.
	 */
	final float floatBegin = 0, floatEnd = 30f;
	/**
	 * The screenshot fades to 10 % opacity behind the form and returns to full opacity on exit.
	 */
	final float alphaFull = 1f, alphaTransparent = 0.1f;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_sign);
		
		
		/** Screen Shot from Webview */
		ImageView motionView = (ImageView) findViewById( R.id.wws1_sign__web_screen );
		// The backdrop comes from the static bitmap held by WebActivity, so this screen shows
		// whatever it last captured.
		motionView.setImageBitmap( WebActivity.screenBitmap );
		
		
		TextView textVeiw_Title = (TextView) findViewById( R.id.wws1_sign_mandant );
		
		
		/** title from intent extras "IDMandant" and "mandant", otherwise from the selected mandant */
		Intent m_intent = getIntent();
		String menuTitle = "Unterschrift",
				loginListMandantName = m_intent.getStringExtra( "mandant" );
		
		// When the "mandant" extra is present, "IDMandant" also replaces
		// MainActivity.listMandantID, which later selects the signature directory. The title is
		// the menu name, or "Unterschrift" when that is null, followed by the mandant.
		if( loginListMandantName != null ) {
			
			MainActivity.listMandantID = getIntent().getStringExtra( "IDMandant" );
			menuTitle = MenuActivity.menuName != null ? MenuActivity.menuName : menuTitle;
			textVeiw_Title.setText( menuTitle + " - " + getIntent().getStringExtra( "mandant" ));
		} else {
			
			menuTitle = MenuActivity.menuName != null ? MenuActivity.menuName : menuTitle;
			textVeiw_Title.setText( menuTitle + " - " + MainActivity.listMandantNr + " (" + MainActivity.listMandantName + ")" );
		}
		
		
		/**
		 * init text views and styles
		 */
		TextView textView_header = (TextView) findViewById( R.id.wws1_sign_header );
		TextView textView_header_sub = (TextView) findViewById( R.id.wws1_sign_header_sub );
		TextView textView_crit_text = (TextView) findViewById( R.id.wws1_sign_crit_text );
		TextView text_agb = (TextView) findViewById( R.id.wws1_sign__text );
		CheckBox cb_agree = (CheckBox) findViewById( R.id.wws1_sign__check_agree );
		
		textVeiw_Title.setShadowLayer( 10, 0, 0, R.color.wws1_sign__sign_text__shadow_color );
		textView_header.setShadowLayer( 10, 0, 0, R.color.wws1_sign__sign_text__shadow_color );
		textView_header_sub.setShadowLayer( 10, 0, 0, R.color.wws1_sign__sign_text__shadow_color );
		textView_crit_text.setShadowLayer( 10, 0, 0, R.color.wws1_sign__sign_text__shadow_color );
		text_agb.setShadowLayer( 10, 0, 0, R.color.wws1_sign__sign_text__shadow_color );
		cb_agree.setShadowLayer( 10, 0, 0, R.color.wws1_sign__sign_radio0__shadow_color );
		
		// Any touch on the checkbox reveals the save button; returning false lets the checkbox
		// still toggle normally.
		cb_agree.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	
		    	findViewById( R.id.wws1_sign__save ).setVisibility( View.VISIBLE );
		        return false;
		    }
		});
		
		// The screen starts unsigned: Clear is hidden and the non-verified border blinks until the
		// pad reports a signature.
		setSign( false );
		
		
		/** setup signature view */
		C_CaptureSignatureView mSignature = (C_CaptureSignatureView) findViewById( R.id.wws1_sign__sign );
		mSignature.touchToleranceOnlyFirstTime = true;
		
		// The ratio of these two integers later sets the pad's on-screen height relative to its
		// width.
		mSignature.bitmapHeight = getResources().getInteger( R.integer.activity_sign__sign_height_int );
		mSignature.bitmapWidth = getResources().getInteger( R.integer.activity_sign__sign_width_int );
		
		mSignature.signListener = new C_CaptureSignatureView.SignListener() {
			
			// Mode 0 only reveals Clear and Save; any other mode marks the signature as present
			// through setSign(true), which doSave treats as signed.
			public void callBack( int mode ) {
				
				if( mode == 0 ) {
					
					findViewById( R.id.wws1_sign__clear ).setVisibility( Button.VISIBLE );
					findViewById( R.id.wws1_sign__save ).setVisibility( Button.VISIBLE );
				} else {
					
					setSign( true );
				}
			}
		};
		
		
		/**
		 * Start border_nonverified_animation
		 */
		View view_sign_border_nonverified = findViewById( R.id.wws1_sign__sign_border_nonverified );
		
		Animation anim_Trans_by_code = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.lib_blinking_1 );
		// setSign(false) has just started the same blinking, so it is cleared first and restarted
		// here.
		view_sign_border_nonverified.clearAnimation();
		view_sign_border_nonverified.startAnimation( anim_Trans_by_code );
		
		
		
		/** read criterion data from the intent */
		Intent m_pIntent;
		m_pIntent = getIntent();
		// Any extra may be null; the null checks below then keep the layout's text, but the file
		// prefix would contain the text "null".
		message_crit_text = m_pIntent.getStringExtra( "crit_text" );
		message_ID_crit = m_pIntent.getStringExtra( "ID_crit" );
		message_crit_kind = m_pIntent.getStringExtra( "crit_kind" );
		message_crit_eval = m_pIntent.getStringExtra( "crit_eval" );
		message_com = m_pIntent.getStringExtra( "ID_com" );
		message_HeaderText = m_pIntent.getStringExtra( "HeaderText" );
		message_HeaderTextSub = m_pIntent.getStringExtra( "HeaderTextSub" );
		ID_el_tech = m_pIntent.getStringExtra( "ID_el_tech" );
		com_CheckTyp = m_pIntent.getStringExtra( "com_CheckTyp" );
		agbs = m_pIntent.getStringExtra( "agbs" );
		
		if( message_HeaderText != null ) {
			
			textView_header.setText( message_HeaderText );
		}
		
		if( message_HeaderTextSub != null ) {
			
			textView_header_sub.setText( message_HeaderTextSub );
		}
		
		if( message_crit_text != null ) {
			
			textView_crit_text.setText( message_crit_text );
		}
		
		if( agbs != null ) {
			
			text_agb.setText( agbs );
		}
		
		
		/**
		 * animate Screen Shot from Webview into the background
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Animating rotationX through ObjectAnimator needs API 11; older devices get only the
			// alpha fade.
			ObjectAnimator anim_el = ObjectAnimator.ofFloat(motionView, "RotationX", floatBegin, floatEnd);
			anim_el.setDuration( animDuration );
			anim_el.start();
		}
		
		// Every child but the screenshot stays hidden while the screenshot fades, and reappears
		// when the fade ends. setFillAfter keeps the screenshot at 10 % opacity afterwards instead
		// of snapping back.
		setViewsVisibility(false);
		AlphaAnimation anim = new AlphaAnimation(alphaFull, alphaTransparent);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			public void onAnimationStart( Animation arg0 ) {}
			
			public void onAnimationRepeat( Animation arg0 ) {}
			
			public void onAnimationEnd( Animation arg0 ) {
				
				setViewsVisibility( true );
			}
		});
		
		anim.setDuration( animDuration );
		anim.setFillAfter( true );
		motionView.startAnimation( anim );
		
        // Must run in onCreate so that firstStart is true before the first focus change.
        initVars();
        
        setColors(MainActivity.customer, MainActivity.color );
	}
	
	
	@Override
	public void onWindowFocusChanged( boolean hasFocus ) {
		super.onWindowFocusChanged( hasFocus );
		
		// Runs once, at the first focus change, when the layout has its measured size, which the
		// sizing below needs.
		if( firstStart == true ) {
			
			Cursor lC_n = MainActivity.db.query( "element", null, "ID_el_tech=?", new String[] { ID_el_tech }, null, null, null );
			
			if( lC_n.moveToFirst() ) {
				
				String lstr_elvalue = lC_n.getString( lC_n.getColumnIndex( "el_values" ) ).toString();
				// el_values holds "|"-separated fields, and the limit -1 keeps trailing empty
				// fields; "1|" splits into "1" and "", and only a first field of "1" checks the
				// box.
				String[] lstra_elvalues = lstr_elvalue.split( "\\|", -1 );
				if( lstra_elvalues[0].trim().equals( "1" ) ) {
					
					(( CheckBox ) findViewById( R.id.wws1_sign__check_agree )).setChecked( true );
				}
			}
			lC_n.close();
			
			
			/**
			 * init mSignature fit Layout cell of sign
			 */
			C_CaptureSignatureView mSignature = (C_CaptureSignatureView) findViewById( R.id.wws1_sign__sign );
			int padding = (int) getResources().getDimension( R.dimen.wws1_activity_sign__sign_inner_padding );
			int borderPadding = (int) getResources().getDimension( R.dimen.wws1_activity_sign__sign_outer_padding );
			
			RelativeLayout rel = (RelativeLayout) findViewById( R.id.wws1_sign_layout );
			
			int dimen;
			// In portrait the width loses borderPadding here and again below; in landscape the
			// height loses it once. For example, 800x1200 with borderPadding 20 gives 760, and
			// 1200x800 gives 780.
			if (rel.getWidth() < rel.getHeight()) {
				dimen = rel.getWidth()-borderPadding;
			}
			else {
				dimen = rel.getHeight();
			}
			dimen -= borderPadding;
			
			
			ViewGroup.LayoutParams params = mSignature.getLayoutParams(); 
			params.width = dimen - padding;
			// The height follows the bitmap's aspect ratio, multiplied before the integer division
			// to keep precision: dimen 760 with a 300x600 height and width gives 380, minus the
			// inner padding.
			params.height = dimen * mSignature.bitmapHeight / mSignature.bitmapWidth - padding;
			mSignature.setLayoutParams(params);
			
			
			// Both borders take the full square side, while the pad and the deactive overlay are
			// inset by the inner padding, so they sit inside the border.
			View signBorderView = findViewById(R.id.wws1_sign__sign_border_verified);
			params = signBorderView.getLayoutParams();
			params.width = dimen;
			params.height = dimen * mSignature.bitmapHeight / mSignature.bitmapWidth;
			signBorderView.setLayoutParams(params);
			
			signBorderView = findViewById(R.id.wws1_sign__sign_border_nonverified);
			params = signBorderView.getLayoutParams();
			params.width = dimen;
			params.height = dimen * mSignature.bitmapHeight / mSignature.bitmapWidth;
			signBorderView.setLayoutParams(params);
			
			signBorderView = findViewById(R.id.wws1_sign__sign_deactive);
			params = signBorderView.getLayoutParams();
			params.width = dimen - padding;
			params.height = dimen * mSignature.bitmapHeight / mSignature.bitmapWidth - padding;
			signBorderView.setLayoutParams(params);
			
			/**
			 * load an existing signature once the view has its size
			 */
			
			mSignature.post(new Runnable() {
				
				public void run() {
					
					C_CaptureSignatureView mSignature = (C_CaptureSignatureView) findViewById( R.id.wws1_sign__sign );
					// The stroke width is derived from the pad's current size, which is why this
					// runs in the posted task and not straight after setLayoutParams.
					mSignature.setStrokeWidth( mSignature.getWidth(), mSignature.getHeight() );
					
					
					// Signatures live per mandant and per commission and check type; the same path
					// is rebuilt in doSave, so both must change together.
					File lf_Dir = new File( MainActivity.PATH_MANDANT + MainActivity.listMandantID + MainActivity.PATH_SUB_COMMISSIONS + message_com + "_" + com_CheckTyp + MainActivity.PATH_SUB_SIGNS );
					File[] laf_signs = FileTools.getFilesOfAType( 1, lf_Dir );
					
					// The deactive overlay stays hidden unless a stored signature is found below.
					View signBorderView = findViewById( R.id.wws1_sign__sign_deactive );
					signBorderView.setVisibility( View.INVISIBLE );
					
					
					if( lf_Dir.exists() && laf_signs != null ) {
						
						for( File lf : laf_signs ) {
							
							// The trailing "_" in the prefix stops criterion 1 from matching files
							// of criterion 12; the first matching file wins.
							if( lf.getName().startsWith( message_ID_crit + "_" + message_crit_kind + "_" + message_crit_eval + "_" ) ) {
								
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inMutable = true;
								
								Bitmap bitmap = BitmapFactory.decodeFile( lf.getAbsolutePath(), options );
								// The decoded bitmap is made mutable and handed to the pad.
								// Disabling the pad locks it, and because doSave checks isEnabled,
								// a loaded signature is neither deleted nor rewritten until Clear
								// re-enables the pad.
								mSignature.getBitmap( bitmap );
								setSign( true );
								
								mSignature.touchToleranceOnlyFirstTime = false;
								mSignature.setEnabled( false );
								signBorderView.setVisibility( View.VISIBLE );
								
								break;
							}
						}
					}
					// The tolerance is a third of the pad height; for example, a height of 380
					// gives 126.
					mSignature.touchTolerance = Math.round( mSignature.getHeight() / 3 );//getHeight
				}
			});
			
			firstStart = false;
		}
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			// Back starts the exit fade and saves through prepareFinish.
			prepareFinish( getCurrentFocus() );
		}
		
		return false;
	}
	
	
	/************************************************************************
	 *  prepareFinish
	 * 	animation zum Beenden
	 ************************************************************************/
	public void prepareFinish( View view ) {
		ImageView motionView = (ImageView) findViewById( R.id.wws1_sign__web_screen );
		
		
		// Reverses the entry tilt from 30 back to 0 degrees.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ObjectAnimator anim_el = ObjectAnimator.ofFloat(motionView, "RotationX", floatEnd, floatBegin);
			anim_el.setDuration( animDuration );
			anim_el.start();
		}
		
		// Set before doSave runs below, so doSave leaves finishing to the end of this fade.
		finished = true;
		AlphaAnimation anim = new AlphaAnimation(alphaTransparent, alphaFull);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			public void onAnimationStart( Animation arg0 ) {
				// The form disappears as the screenshot returns to full opacity.
				setViewsVisibility( false );
			}
			
			public void onAnimationRepeat( Animation arg0 ) {}
			
			public void onAnimationEnd( Animation arg0 ) {
				do_finish( getCurrentFocus() );
			}
		});
		
		anim.setDuration( animDuration );
		anim.setFillAfter( false );
		motionView.startAnimation( anim );
		
		// Saving happens at once, while the fade is still running; the activity ends only at
		// onAnimationEnd.
		doSave( view );
	}
	
	
	public void do_finish(View view) {
		finish();
		// Disables the window transition, since the fade has already animated the exit.
		overridePendingTransition( 0, 0 );
	}
	
	
	/** onClick Button "Clear" */
	public void doClear( View view ) {
		C_CaptureSignatureView mSignature = (C_CaptureSignatureView) findViewById( R.id.wws1_sign__sign );
		// Clearing also re-enables a pad locked by a loaded signature and unchecks agreement, so
		// the next save deletes the old file and records no agreement until the user signs and
		// checks again.
		mSignature.ClearCanvas();
		setSign( false );
		mSignature.initSign();
		
		View signBorderView = findViewById( R.id.wws1_sign__sign_deactive );
		mSignature.setEnabled( true );
		signBorderView.setVisibility( View.INVISIBLE );
		findViewById( R.id.wws1_sign__save ).setVisibility( Button.VISIBLE );
		(( CheckBox ) findViewById( R.id.wws1_sign__check_agree )).setChecked( false );
	}
	
	
	/**
	 * false hides every direct child of the layout except the screenshot; true makes every direct
	 * child visible.
	 */
	void setViewsVisibility( boolean visiblity ) {
		
		RelativeLayout rLayout = (RelativeLayout) findViewById( R.id.wws1_sign_layout );
		int nViews = rLayout.getChildCount();
		View v;
		
		if( nViews > 0 ) {
			
			for( int i = 0; i < nViews; ++i ) {
				v = rLayout.getChildAt( i );
				
				if( visiblity == false ) {
					if( v.getId() != R.id.wws1_sign__web_screen ) {
						v.setVisibility( View.INVISIBLE );
					}
				} else {
					
					v.setVisibility( View.VISIBLE );
				}
			}
		}
	}
	
	
	private void setColors( int lnu_CustomerTyp, int color ) {
		
		ImageView btn_back = (ImageView) findViewById( R.id.wws1_sign_return );
		ImageView btn_menu = (ImageView) findViewById( R.id.wws1_sign_user );
		RelativeLayout rLayout = (RelativeLayout) findViewById( R.id.wws1_sign_layout );
		RelativeLayout foot = (RelativeLayout) findViewById( R.id.wws1_sign__footer );
		CheckBox checkBox = (CheckBox) findViewById( R.id.wws1_sign__check_agree );
		
		// Colour 1 selects the blue drawables; 2, 3 and any other value select the same green set.
		switch( color ) {
			case 1:
				rLayout.setBackgroundResource( R.drawable.wws1_ps_background_blue );
				btn_back.setImageDrawable( getResources().getDrawable( R.drawable.selector_background_back ) );
				btn_menu.setImageDrawable( getResources().getDrawable( R.drawable.lib_selector_background_menu_blue ) );
				foot.setBackgroundResource( R.drawable.wws1_ps_background_blue );
				checkBox.setButtonDrawable( getResources().getDrawable( R.drawable.lib_selector_option_image_blue ) );
				
				break;
			case 2:
				rLayout.setBackgroundResource( R.drawable.wws1_ps_background_green );
				btn_back.setImageDrawable( getResources().getDrawable( R.drawable.selector_background_back_green ) );
				btn_menu.setImageDrawable( getResources().getDrawable( R.drawable.lib_selector_background_menu_green ) );
				foot.setBackgroundResource( R.drawable.wws1_ps_background_green );
				checkBox.setButtonDrawable( getResources().getDrawable( R.drawable.lib_selector_option_image_green ) );
				
				break;
			case 3:
				rLayout.setBackgroundResource( R.drawable.wws1_ps_background_green );
				btn_back.setImageDrawable( getResources().getDrawable( R.drawable.selector_background_back_green ) );
				btn_menu.setImageDrawable( getResources().getDrawable( R.drawable.lib_selector_background_menu_green ) );
				foot.setBackgroundResource( R.drawable.wws1_ps_background_green );
				checkBox.setButtonDrawable( getResources().getDrawable( R.drawable.lib_selector_option_image_green ) );
				
				break;
			default:
				rLayout.setBackgroundResource( R.drawable.wws1_ps_background_green );
				btn_back.setImageDrawable( getResources().getDrawable( R.drawable.selector_background_back_green ) );
				btn_menu.setImageDrawable( getResources().getDrawable( R.drawable.lib_selector_background_menu_green ) );
				foot.setBackgroundResource( R.drawable.wws1_ps_background_green );
				checkBox.setButtonDrawable( getResources().getDrawable( R.drawable.lib_selector_option_image_green ) );
				
				break;
		}
	}
	
	
	private void setSign( boolean sign ) {
		
		Button btn_clear = (Button) findViewById( R.id.wws1_sign__clear );
		View view_sign_border_verified = findViewById( R.id.wws1_sign__sign_border_verified );
		View view_sign_border_nonverified = findViewById( R.id.wws1_sign__sign_border_nonverified );
		
		// The visibility of the verified border is the signed flag: doSave checks it both for the
		// agreement value and for whether a file is written.
		if( sign == true ) {
			
			btn_clear.setVisibility( View.VISIBLE );
			view_sign_border_verified.setVisibility( View.VISIBLE );
			view_sign_border_nonverified.clearAnimation();
			view_sign_border_nonverified.setVisibility( View.INVISIBLE );
			
		} else {
			
			btn_clear.setVisibility( View.INVISIBLE );
			view_sign_border_verified.setVisibility( View.INVISIBLE );
			view_sign_border_nonverified.setVisibility( View.VISIBLE );
			
			Animation anim_Trans_by_code = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.lib_blinking_1 );
			view_sign_border_nonverified.startAnimation( anim_Trans_by_code );
		}
	}
	
	
	/** Button Store */
	public void doSave( View view ) {
		
		CheckBox cb_agree = (CheckBox) findViewById( R.id.wws1_sign__check_agree );
		View sign_border_verified = findViewById( R.id.wws1_sign__sign_border_verified );
		C_CaptureSignatureView mSignature = (C_CaptureSignatureView) findViewById( R.id.wws1_sign__sign );
		
		
		/**
		 * check agreement checkBox
		 */
		String agreed = "";
		
		// Agreement counts only when the box is checked and a signature is present; otherwise an
		// empty value is stored.
		if( cb_agree.isChecked() && sign_border_verified.getVisibility() == View.VISIBLE ) {
			
			agreed = "1";
		}
		
		
		/** updt element */
		
		SQLiteDatabase db = MainActivity.db;
		Cursor lC = db.query( "element", null, "ID_el_tech=?", new String[] { ID_el_tech }, null, null, null );
		if( lC.moveToFirst() ) {
			
			// Rewrites the element row from its own columns, passing mode 2, a null in place of
			// one column, the value agreed plus "|", such as "1|" or "|", and the current time
			// formatted by VarTools.
			MainActivity.cDB_WWS1.updt_element( this.getBaseContext(), 2, db, lC.getString( lC.getColumnIndex( "ID_el_tech" ) ), lC.getString( lC.getColumnIndex( "ID_el" ) ), lC.getString( lC.getColumnIndex( "ID_crit_tech" ) ), lC.getString( lC.getColumnIndex( "ID_com_tech" ) ), lC.getInt( lC.getColumnIndex( "el_kind" ) ), null, lC.getString( lC.getColumnIndex( "el_name_a" ) ), lC.getString( lC.getColumnIndex( "el_val" ) ), lC.getInt( lC.getColumnIndex( "el_kind_a" ) ), agreed + "|", lC.getString( lC.getColumnIndex( "el_FirstUpdt" ) ), VarTools.CalendarToStr( Calendar.getInstance(), "_", true ) );
		}
		lC.close();
		
		
		/** store signature as jpg file */
		
		if( mSignature.isEnabled() ) {
			
			String filename = null;
			
			
			/**
			 * make filename
			 */
			Calendar calendar = Calendar.getInstance();
			// The name is the criterion prefix followed by year, month, day, hour, minute and
			// second, each padded through VarTools.PAd; Calendar.MONTH counts from 0, hence the
			// added 1.
			filename = message_ID_crit + "_" + message_crit_kind + "_" + message_crit_eval
					+ "_" + VarTools.PAd( Integer.toString( calendar.get( Calendar.YEAR ) ), "0", 4, true )
					+ "_" + VarTools.PAd( Integer.toString( 1 + calendar.get( Calendar.MONTH ) ), "0", 2, true )
					+ "_" + VarTools.PAd( Integer.toString( calendar.get( Calendar.DAY_OF_MONTH ) ), "0", 2, true )
					+ "_" + VarTools.PAd( Integer.toString( calendar.get( Calendar.HOUR_OF_DAY ) ), "0", 2, true )
					+ "_" + VarTools.PAd( Integer.toString( calendar.get( Calendar.MINUTE ) ), "0", 2, true )
					+ "_" + VarTools.PAd( Integer.toString( calendar.get( Calendar.SECOND ) ), "0", 2, true )
					+ ".jpg";
			
			
			/** Delete previous signature files of this criterion */
			
			File lf_Dir = new File( MainActivity.PATH_MANDANT + MainActivity.listMandantID + MainActivity.PATH_SUB_COMMISSIONS + message_com + "_" + com_CheckTyp + MainActivity.PATH_SUB_SIGNS );
			File[] laf_signs = FileTools.getFilesOfAType( 1, lf_Dir );
			
			// Every earlier file for this criterion is removed first, so at most one remains; if
			// the directory is missing or cannot be listed, it is created.
			if( lf_Dir.exists() && laf_signs != null ) {
				
				for( File lf : laf_signs ) {
					
					if( lf.getName().startsWith( message_ID_crit + "_" + message_crit_kind + "_" + message_crit_eval + "_" ) ) {
						
						lf.delete();
					}
				}
			} else {
				
				lf_Dir.mkdirs();
			}
			
			
			/** Save Bitmap to Path */
			
			if( sign_border_verified.getVisibility() == View.VISIBLE ) {
				
				Bitmap lo_bitmap = mSignature.getBitmap( null );
				ByteArrayOutputStream lo_fos = new ByteArrayOutputStream();
				// The JPEG is encoded in memory at quality 100, then written in one call; the
				// try-with-resources closes the stream even when the write fails.
				lo_bitmap.compress( Bitmap.CompressFormat.JPEG, 100, lo_fos );
				
				File lf_File = new File( lf_Dir, filename );
				try {
					lf_File.createNewFile();
					
					try( FileOutputStream lfos_FileOut = new FileOutputStream( lf_File ) ) {
						lfos_FileOut.write( lo_fos.toByteArray() );
					}
				} catch( Exception e ) {
					// Any failure while creating or writing the file only shows a long toast with
					// the exception message; the activity still finishes below.
					Toast.makeText( getApplicationContext(), getString( R.string.lib_general_message_title_error ) + "\n" + e.getMessage(), Toast.LENGTH_LONG ).show();
				}
			}
		}
		
		// Finishes whether or not anything was written. After prepareFinish, the end of its fade
		// finishes instead.
		if( !finished ) {
			do_finish( view );
		}
	}
	
	
	private void initVars() {
		
		firstStart = true;
	}
	
	
	public void doUser( View view ) {
		
		// Opens the user screen on top of this one, without finishing it.
		Intent intent = new Intent( this, UserActivity.class );
		startActivity( intent );
	}
}
