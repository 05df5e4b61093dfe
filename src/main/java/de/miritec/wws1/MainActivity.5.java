package de.miritec.wws1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import de.miritec.library.cast.C_stream;
import de.miritec.library.cast.C_stream_doc_no_show;
import de.miritec.library.cast.C_stream_pdf;
import de.miritec.library.cast.C_stream_pdf_no_show;
import de.miritec.library.common.C_EndlessProgress;
import de.miritec.library.common.Crypter_mais;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends Activity {
	
	public static Integer customer;
    public static String appInstance;
    public static String listMandantID = null;
    static int error_receiver = 0;
    public static ArrayList<String> aListMandantID4Report = null;
    static boolean newTr_receiver_isBusy = false;
    static boolean tgList_receiver_isBusy = false;
    static C_EndlessProgress endlessProgress;
    static boolean firstStart = false;
    public static String PATH_MANDANT;
    public static String PATH_SUB_COMMISSIONS;
    public static String PATH_SUB_INVOICES;
    public static String PATH_SUB_REPORTS;
    public static String PATH_SUB_DOCUMENTS;
    public static String PATH_SUB_PDF;
    public static String PATH_SUB_DOC;
    public static int loginSuccess = 0;

    public static String handleMemVar(Context context, Integer mode, Integer art, Integer memvarnummer, String memvarText, String defString) {

	    String mem_var_String ="", mem_file = "", mem_var_hint = "" ;
	    SharedPreferences mem_vars_from_file;
	    SharedPreferences.Editor mem_var;

	    if (art == 1) {mem_file = "wws1_main";}

		if (art == 1) {
			switch (memvarnummer) {

				case 3:  mem_var_hint = "region"; break;
				case 4:  mem_var_hint = "user1"; break;
				case 5:  mem_var_hint = "user2"; break;
				case 6:  mem_var_hint = "userAccess_last"; break;
				case 7:  mem_var_hint = "sort_customer"; break;
				case 8:  mem_var_hint = "filter_customer"; break;
				case 9:  mem_var_hint = "del_reports_after"; break;
				case 10: mem_var_hint = "actualize_client_option"; break;
				case 11: mem_var_hint = "actualize_client_date"; break;
				case 12: mem_var_hint = "customer_name"; break;
				case 13: mem_var_hint = "customer_phone"; break;
				case 14: mem_var_hint = "customer_sms"; break;
				case 15: mem_var_hint = "customer_mail"; break;
				case 16: mem_var_hint = "status_menu_pig"; break;
				case 17: mem_var_hint = "status_menu_cow"; break;
				case 18: mem_var_hint = "status_menu_report"; break;
				case 19: mem_var_hint = "status_menu_market"; break;
				case 20: mem_var_hint = "show_service"; break;
				case 21: mem_var_hint = "status"; break;
				case 22: mem_var_hint = "user_network_status"; break;
				case 23: mem_var_hint = "user_location_tolerance"; break;
				case 24: mem_var_hint = "user_location_increase"; break;
				case 25: mem_var_hint = "user_location_activate_gps"; break;
				case 26: mem_var_hint = "user_map_do_show_min"; break;
				case 27: mem_var_hint = "user_map_min_value"; break;
				case 28: mem_var_hint = "user_newtr_ask_sms"; break;
				case 29: mem_var_hint = "main_list_time"; break;
				case 30: mem_var_hint = "main_newcust_mandant"; break;
				case 31: mem_var_hint = "main_newcust_check"; break;
				case 32: mem_var_hint = "ident_website"; break;
				case 33: mem_var_hint = "notes"; break;

			}
		}

	    if (mode == 0){
		    mem_vars_from_file = context.getSharedPreferences(mem_file, Context.MODE_PRIVATE);
		    mem_var_String = mem_vars_from_file.getString(mem_var_hint, defString);
	    }

	    if (mode == 1){
		    mem_vars_from_file = context.getSharedPreferences(mem_file, Context.MODE_PRIVATE);
		    mem_var = mem_vars_from_file.edit();
		    mem_var.remove(mem_var_hint);
		    mem_var.apply();
		    mem_var.putString(mem_var_hint, memvarText);
		    mem_var.apply();
		    mem_var_String = "done.";
	    }

	    if (mode == -1){
		    mem_vars_from_file = context.getSharedPreferences(mem_file, Context.MODE_PRIVATE);
		    mem_var = mem_vars_from_file.edit();
		    mem_var.remove(mem_var_hint);
		    mem_var.commit();
	    }

	    return mem_var_String;
    }
    
    public static void getLogin(Context context, int mode, String streamEvent, String textDownloadBegin) {
    	
    	if (mode == 1 && firstStart) {
        	endlessProgress.setVisibility(true);
        }
    	
    	startLogin(context, mode, streamEvent, textDownloadBegin, null, null, null);
    	
    }
    
    public static void getLogin(Context context, int mode, String streamEvent, String textDownloadBegin, String mandantID) {

    	startLogin(context, mode, streamEvent, textDownloadBegin, mandantID, null, null);
    	
    }
    
    public static void getLogin(Context context, int mode, String streamEvent, String textDownloadBegin, String mandantID, String idauftr) {
       	
    	startLogin(context, mode, streamEvent, textDownloadBegin, mandantID, idauftr, null);
    	
    }
    
    public static void getLogin(Context context, int mode, String streamEvent, String textDownloadBegin, String mandantID, String idauftr, String[] param) {
       	
    	startLogin(context, mode, streamEvent, textDownloadBegin, mandantID, idauftr, param);
    	
    }
    
    public static void startLogin(Context context, int mode, String streamEvent, String textDownloadBegin, String mandantID, String idauftr, String[] param){
		
		boolean error = false;
		
		if (mode > 1 && loginSuccess < 1) {
			error = true;
		}
		
    	if (mode == -1) {
			error = true;
		}
		
		if (handleMemVar(context, 0, 1, 4, "", "").trim().length() == 0) {
			error = true;
		}
		
		if (handleMemVar(context, 0, 1, 5, "", "").trim().length() == 0) {
			error = true;
		}
		
		if (error) {
			if (error_receiver == 0){
				error_receiver = 1;
			}
			
			if (streamEvent != null) {
				Intent intent = new Intent(streamEvent);
				intent.putExtra("result", "0");
				intent.putExtra("stream", "");
				intent.putExtra("appInstance", appInstance);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
			
			return;
		}
		
		String user = handleMemVar(context, 0, 1, 4, "", "");
		String pass = Crypter_mais.decrypt(handleMemVar(context, 0, 1, 5, "", ""));
		String imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		URL aURL = null;
		String aRequest = "";
		String servler = null;
		
		switch (mode){
		case 0:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?freee?L="; break;
		case 1:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?Ident?L="; break;
		case 2:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?MANDL?L="; break;
		case 3:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?ID_LS?L=";  break;
		case 4:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?ID_LR?L=";  break;
		case 5:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?INFID?L="; break;
		case 6:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?NEXTS?L="; break;
		case 7:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?NEXTR?L="; break;
		case 8:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?PREVS?L="; break;
		case 9:  servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DownLoad_S?L="; break;
		case 10: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DownLoad_S?L="; break;
		case 11: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?TGLIS?L="; break;
		case 12: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?NEWTR?L="; break;
		case 13: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DISPO?L="; break;
		case 14: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?ETL_S?L="; break;
		case 15: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?NUTZT?L="; break;
		case 16: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?PREIS?L="; break;
		case 17: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?ANSPR?L="; break;
		case 18: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?STATU?L="; break;
		case 19: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?PREVR?L="; break;
		case 20: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?GEO_C?L="; break;
		case 21: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?SALMO?L="; break;
		case 22: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?CRMLM?L="; break;
		case 23: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DownLoad_B?L="; break;
		case 24: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DownLoad_B?L="; break;
		case 25: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?VERZC?L="; break;
		case 26: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?HTML_?L="; break;
		case 27: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?A_CRM?L="; break;
		case 28: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?RG_UE?L="; break;
		case 29: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DownLoad_S?L="; break;
		case 30: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?UpLoad_C?L="; break;
		case 31: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DELTR?L="; break;
		case 32: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DownLoad_K?L="; break;
		case 34: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?SALMS?L="; break;
		case 35: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?SALMR?L="; break;
		case 36: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DOKUE?L="; break;
		case 37: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?DownLoad_S?L="; break;
		case 38: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?NOTIZ?L="; break;
		case 39: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?WRITE?L="; break;
		case 40: servler = "https://www.wws-server.example/Scripts/" + getServerExe() + "?CRMLF?L="; break;
		
		}
		
		// Zusatzparameter
		String param_add = (mandantID != null ? "?M=" + mandantID : "") +
				           (idauftr != null && mode != 12 && mode != 20 && mode != 26 && mode != 27 && mode != 30 && mode != 37 && mode != 39 ? "?W=" + idauftr : "") +
				           (idauftr != null && mode == 12 ? idauftr : "") +
				           (idauftr != null && mode == 20 ? idauftr : "") +
				           (mode == 26 && idauftr != null && param.length != 0 ? "?IDA=" + idauftr + "?ART=" + param[0] : "") +
				           (mode == 27 && idauftr != null ? "?IDC=" + idauftr : "") +
				           ((mode == 28 || mode == 36) && param.length != 0 && param[0] != null && param[1] != null  ? "?DVON=" + param[0] + "?DBIS=" + param[1] : "") +
				           (mode == 37 && idauftr != null ? "?W=" + idauftr.split("\\|")[0] : "") +
				    	   (mode == 39 && idauftr != null ? "?NOTIZ=" + idauftr : "");
		aRequest = "L=" + user + "?P=" + pass + "?I=" + imei + "?R=" + getRegion(customer) + param_add;
		
		aRequest = Crypter_mais.crypt(aRequest);
		
		try { aURL = new URL(servler + aRequest);
		} catch (MalformedURLException e) { e.printStackTrace();}
		if (aURL != null){
			
			if (mode != 9 && mode != 10 && mode != 23 && mode != 24 && mode != 29 && mode != 32 && mode != 37) {

				if (mode == 11) {

					if (tgList_receiver_isBusy) {
						return;
					} else {
						tgList_receiver_isBusy = true;
					}
				}
				
				if (mode == 12) {
	
					if (newTr_receiver_isBusy) {
						return;
					} else {
						newTr_receiver_isBusy = true;
					}

				}
				
				if (mode != 30) {	// Stream
					
					C_stream myStream = new C_stream();
					
					// UEBERGABE der MandantID und weiterer Parameter (Array) an diese Klasse
					if (mode == 22 || mode == 40) {

						if (param == null || param.length == 0) {
							myStream.aString = new String[]{mandantID};
							if (!aListMandantID4Report.contains(mandantID)) {
								aListMandantID4Report.add(mandantID);
							}
						} else {
							myStream.aString = (param.length >= 2 ? new String[]{mandantID, param[0], param[1], param[2]} : new String[]{mandantID, param[0], ""});
						}

					}
					
					// UEBERGABE der Parameter und weiterer statischer Infos an diese Klasse
					if (mode == 26){
						
						if (param.length != 0) {
							myStream.aString = Arrays.copyOf(param, param.length);
						}
						
						myStream.art = getRegion(customer);
						myStream.user = handleMemVar(context, 0, 1, 4, "", "");
						myStream.login = Crypter_mais.decrypt(handleMemVar(context, 0, 1, 5, "", ""));
						myStream.idauftr = idauftr;
					}
					
					// UEBERGABE des ersten Parameters an diese Klasse
					if (mode == 27){
						
						myStream.aString = new String[]{param[0]};
							
					}

					if (mode == 28 || mode == 36 || mode == 38){
						
						myStream.aString = new String[]{mandantID};
							
					}
					
					if (mode == 34){
						
						myStream.aString = new String[]{"S"};
							
					}
					
					if (mode == 35){
						
						myStream.aString = new String[]{"R"};
							
					}
					
					myStream.setContext(context);
					if (streamEvent != null) {
						myStream.setStreamEvent(streamEvent);
					}
					myStream.setActivityClass(MainActivity.class);
					myStream.appInstance = appInstance;
					
					if (mode == 0 || mode == 1 || mode == 2 ) {
						myStream.setTextDownloadBegin(textDownloadBegin);
						myStream.setTextDownloadUnsuccess(" ");
					} else {
						myStream.setTextDownloadBegin(null);
						myStream.setTextDownloadUnsuccess(null);
					}
					myStream.execute(new URL[]{aURL});
				} else {
					if (streamEvent == "postData_CRM") {
						Intent intent = new Intent(streamEvent);
						intent.putExtra("url", aURL);
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					}
				}
				
			} else {	// Stream_PDF
						
				if (mode == 9) {
					
					C_stream_pdf myStream_pdf = new C_stream_pdf();
						
					myStream_pdf.setContext(context);
					File destinationPath = new File(PATH_MANDANT + listMandantID + PATH_SUB_REPORTS + idauftr + "_S" + PATH_SUB_PDF);
					myStream_pdf.destinationPath = destinationPath.getAbsolutePath();
					myStream_pdf.setFileName(idauftr + "_S.pdf");
						
					if (streamEvent != null) {
						myStream_pdf.streamEvent = streamEvent;
					}
					
					myStream_pdf.execute(new URL[]{aURL});
						
				} else {
						
					if (mode == 10) {
							
						C_stream_pdf_no_show myStream_pdf_no_show = new C_stream_pdf_no_show();
						
						myStream_pdf_no_show.setContext(context);
						File destinationPath = new File(PATH_MANDANT + listMandantID + PATH_SUB_REPORTS + idauftr + "_S" + PATH_SUB_PDF);
						myStream_pdf_no_show.destinationPath = destinationPath.getAbsolutePath();
						myStream_pdf_no_show.setFileName(idauftr + "_S.pdf");
						
						if (streamEvent != null) {
							myStream_pdf_no_show.streamEvent = streamEvent;
						}
					
						myStream_pdf_no_show.execute(new URL[]{aURL});
						
					} else {
	
						if (mode == 23) {
							
							C_stream_pdf myStream_pdf = new C_stream_pdf();
							 
							myStream_pdf.setContext(context);
							File destinationPath = new File(PATH_MANDANT + listMandantID + PATH_SUB_COMMISSIONS + idauftr + "_B" + PATH_SUB_PDF);
							myStream_pdf.destinationPath = destinationPath.getAbsolutePath();
							myStream_pdf.setFileName(createReportPDFFilename(idauftr, "B"));
	
							if (streamEvent != null) {
								myStream_pdf.streamEvent = streamEvent;
							}
	
							myStream_pdf.execute(new URL[]{aURL});
							 
						} else {
	
							if (mode == 24) {
								
								C_stream_pdf_no_show myStream_pdf_no_show = new C_stream_pdf_no_show();
								 
								myStream_pdf_no_show.setContext(context);
								File destinationPath = new File(PATH_MANDANT + listMandantID + PATH_SUB_COMMISSIONS + idauftr + "_B" + PATH_SUB_PDF);
	
								myStream_pdf_no_show.destinationPath = destinationPath.getAbsolutePath();
								myStream_pdf_no_show.setFileName(createReportPDFFilename(idauftr, "B"));
	
								if (streamEvent != null) {
									myStream_pdf_no_show.streamEvent = streamEvent;
								}
	
								myStream_pdf_no_show.execute(new URL[]{aURL});
								 
							} else {

								if (mode == 29) {
									C_stream_pdf_no_show myStream_pdf_no_show = new C_stream_pdf_no_show();
									
									myStream_pdf_no_show.setContext(context);
									File destinationPath = new File(PATH_MANDANT + listMandantID + PATH_SUB_INVOICES + idauftr + "_S" + PATH_SUB_PDF);
	
									myStream_pdf_no_show.destinationPath = destinationPath.getAbsolutePath();
									myStream_pdf_no_show.setFileName(listMandantID + "_S_" + idauftr + ".pdf");
	
									if (streamEvent != null) {
										myStream_pdf_no_show.streamEvent = streamEvent;
									}
	
									myStream_pdf_no_show.idPDF = idauftr;
	
									myStream_pdf_no_show.execute(new URL[]{aURL});
								
								} else {
									
									if (mode == 32) {
										C_stream_pdf myStream_pdf = new C_stream_pdf();
			
										myStream_pdf.setContext(context);
										File destinationPath = new File(PATH_MANDANT + listMandantID + PATH_SUB_COMMISSIONS + idauftr + "_K" + PATH_SUB_PDF);
										myStream_pdf.destinationPath = destinationPath.getAbsolutePath();
										myStream_pdf.setFileName(createReportPDFFilename(idauftr, "K"));
					
										if (streamEvent != null) {
											myStream_pdf.streamEvent = streamEvent;
										}
					
										myStream_pdf.execute(new URL[]{aURL});
										
									} else {
										
										// idauftr hat die Form "<idDoc>|<doctype>"
										if (mode == 37) {
											C_stream_doc_no_show myStream_doc_no_show = new C_stream_doc_no_show();
											
											myStream_doc_no_show.setContext(context);
											File destinationPath = new File(PATH_MANDANT + listMandantID + PATH_SUB_DOCUMENTS + idauftr.split("\\|")[0] + "_D" + PATH_SUB_DOC);
											myStream_doc_no_show.destinationPath = destinationPath.getAbsolutePath();
											
											myStream_doc_no_show.setFileName(listMandantID + "_D_" + idauftr.split("\\|")[0] + "." + idauftr.split("\\|")[1]);
	
											if (streamEvent != null) {
												myStream_doc_no_show.streamEvent = streamEvent;
											}
	
											myStream_doc_no_show.idDoc = idauftr.split("\\|")[0];
											myStream_doc_no_show.doctype = idauftr.split("\\|")[1];
	
											myStream_doc_no_show.execute(new URL[]{aURL});
										
										}
									}
								}
							}
						}
					}
				}
			}
			
		}
		
	}
  
    void getFirstLogin(Context context) {
		
		ImageView main_padlock_closed = (ImageView) findViewById(R.id.main_padlock_closed);
		ImageView main_padlock_open = (ImageView) findViewById(R.id.main_padlock_open);
		
		String s = handleMemVar(context, 0, 1, 6, null, "-1");
		if (s.equals("1") || s.equals("2") || s.equals("3") || s.equals("4")) {
			main_padlock_closed.setVisibility(View.INVISIBLE);

		} else {
			main_padlock_closed.setVisibility(View.VISIBLE);

		}
		
		
	}
    
    public void doLogin(View view) {

		error_receiver = 0;
        
    	getLogin(getBaseContext(), 1, "streamEvent", getString(R.string.wws1_general_text_download_begin_user_login));
        
	}
    
    public void doFinish(View view) {
		
		finish();
        
	}

	public void doUser(View v)
	{
		Intent intent = new Intent(this, UserActivity.class);
		startActivity(intent);
	}
   
}
