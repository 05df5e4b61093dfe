package de.miritec.wws1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.HTML.C_WebView;
import de.miritec.library.cast.C_stream_receiver;
import de.miritec.library.common.C_EndlessProgress;
import de.miritec.library.common.C_Lib_DialogText2Buttons;
import de.miritec.library.common.CommonTools;
import de.miritec.library.common.DisplayTools;
import de.miritec.library.common.FileTools;
import de.miritec.library.common.VarTools;
import de.miritec.wws1.db.C_DB_WWS1;
import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity {

	public final Activity activity = this;
	
	public C_mandant_list_adapter listSalmo = null;
	
	public final Context context = this;
	public static C_DB_WWS1 cDB_WWS1;

	public static Activity currentActivity;

	public static int         loginSuccess;	// Indikator, ob Login erfolgreich war
	public static ArrayList<C_alert_list_data_adapter> alertAdapterList;  // für alle Benachrichtigungen, die zu einem Mandanten gehören
	public static Integer customer;
	public static C_MandantListAdapter dataAdapter;
	public static Integer listMandantPos;
	public static SQLiteDatabase db;
	
	public static String listMandantID;
	public static String listMandantID4Salmo;
	public static String PATH_MANDANT;
	public static String PATH_SUB_COMMISSIONS;
	public static String PATH_SUB_PHOTOS;
	
	public static int demo9;

    static C_EndlessProgress                    endlessProgress;//Kreisel

    public static AlertDialog 					alertDlg;

	private C_WebView webView;
	private String imageData;
	private String ID_com;
	private String ID_com_tech;
	private String com_CheckTyp;
	private int cntUpload;

    /**
     * Turns the system connectivity broadcast into the app-local bc_showOnlineStatus broadcast.
     */
    class C_NetworkStatusChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent intent2 = new Intent("bc_showOnlineStatus");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
        }
    }

	public class C_STATUS_receiver extends C_stream_receiver {

		@Override
		protected void doSomeThing(String contents, Integer cnt) {
			// Empty results (cnt 0) are not passed on.
			if (cnt>0) {
				handleMemVar(MainActivity.this.context, 1, 1, 21, contents, null);
			}
		}

	}

	public class C_SALMO_receiver extends C_stream_receiver {

		@Override
		protected void doSomeThing(String contents, Integer cnt, String[] aBuf) {

			if (cnt>0) {
				if (contents.length()>0) {
					// Rows are split on CR LF. At least two lines are required before the value is
					// stored and bc_SalmoReady is sent.
					String[] aBuf_inner = contents.split(Character.toString((char)13) + Character.toString((char)10));
					if (aBuf_inner.length>=2) {
						ContentValues cupds_client_prop = new ContentValues();
						cupds_client_prop.clear();
						cupds_client_prop.put("IDComp_tech", "");
						cupds_client_prop.put("IDCompany", listMandantID4Salmo);
						cupds_client_prop.put("cp_category", 1);
						// "S" is stored as subcategory 0 and every other type as 1.
						cupds_client_prop.put("cp_subcategory1", aBuf[0].equals("S")?0:1);
						cupds_client_prop.put("cp_subcategory2", 0);
						cupds_client_prop.put("cp_value", contents);
						cupds_client_prop.put("cp_order",0);
						
						cDB_WWS1.updt_client_prop(MainActivity.this.context, 2, db, cupds_client_prop);

                        Intent i = new Intent("bc_SalmoReady");
                        LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(i);
					}
				}
			}

			// customer is unboxed here, so it must be set before a SALMO result arrives. Customer
			// 1 reacts to "S" results, all others to "R".
			if (customer==1) {
				if (aBuf[0].equals("S")) {
					if (loginSuccess>0) {
						// The menu opens if any of status values 1 to 4 is "1" or demo mode is on.
						// Otherwise call_Phone runs only if isPhone, isMail or c_kind_sub is
						// nonzero.
						if (((  getStatusValue(MainActivity.this.context, 1)).equals("1") ||
								( getStatusValue(MainActivity.this.context, 2)).equals("1") ||
								( getStatusValue(MainActivity.this.context, 3)).equals("1") ||
								( getStatusValue(MainActivity.this.context, 4)).equals("1")) || demo9==1
								)
						{
							activityMenu(listSalmo);
						} else {
							if (!(listSalmo.isPhone==0 &&
									listSalmo.isMail==0 &&
									listSalmo.c_kind_sub==0)
									) {
								call_Phone(listSalmo, listMandantPos);
							}
						}
					}
				}
			} else {
				if (aBuf[0].equals("R")) {
					if (loginSuccess>0) {
						if (((  getStatusValue(MainActivity.this.context, 1)).equals("1") ||
								( getStatusValue(MainActivity.this.context, 2)).equals("1") ||
								( getStatusValue(MainActivity.this.context, 3)).equals("1") ||
								( getStatusValue(MainActivity.this.context, 4)).equals("1")) || demo9==1
								)
						{
							activityMenu(listSalmo);
						} else {
							if (!(listSalmo.isPhone==0 &&
									listSalmo.isMail==0 &&
									listSalmo.c_kind_sub==0)
									) {
								call_Phone(listSalmo, listMandantPos);
							}
						}
					}
				}
			}
                
		}
	}

    public class C_stream_receiver_NOTIZ_single_ready extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Received Intent
            Bundle bundle = intent.getExtras();

            for (int i_bc_nr_alig=0;i_bc_nr_alig<MainActivity.alertAdapterList.size();i_bc_nr_alig++) {
                C_alert_list_data_adapter item = MainActivity.alertAdapterList.get(i_bc_nr_alig) ;
                if (item.IDCompany_of_mandant.equals(bundle.getString("0")) && item.function.equals("Note")) {
                    // Bundle value "1" is split on '|' as text|second|third. For example,
                    // "abc|x|y" shows "Wann: x", "Von: y" and the note text "abc". Missing fields
                    // become empty strings instead of throwing.
                    String n1_who = bundle.getString("1").split("\\|").length>=2? bundle.getString("1").split("\\|")[1].trim():"";
                    String n1_DT = bundle.getString("1").split("\\|").length>=3? bundle.getString("1").split("\\|")[2].trim():"";
                    String n1_text = bundle.getString("1").split("\\|").length>=1? bundle.getString("1").split("\\|")[0].trim():"";


                    item.name = "Wann: "+n1_who+"\nVon: "+n1_DT+"\nNotiz:\n\n"+n1_text;
                }
            }
        }
    }    //NOTIZ_single_ready

    public class C_stream_receiver_NOTIZ_ready extends BroadcastReceiver {

        @Override
        public void onReceive(Context contxt, Intent intent1) {
            // Received Intent
            Bundle bundle = intent1.getExtras();
            ContentValues cupds_note = new ContentValues();
            cupds_note.clear();

            // Bundle value "0" must be non-empty and numeric, otherwise the broadcast is ignored.
            if (!bundle.getString("0").isEmpty() && VarTools.isNumericString(bundle.getString("0"))) {
                cupds_note.clear();
                String n1_who = (bundle.getString("1").split("\\|").length>=2? bundle.getString("1").split("\\|")[1].trim():"");//Wann
                String n1_DT  = (bundle.getString("1").split("\\|").length>=3? bundle.getString("1").split("\\|")[2].trim():"");//Von
                String n1_text= (bundle.getString("1").split("\\|").length>=1? bundle.getString("1").split("\\|")[0].trim():"");
                cupds_note.put("ID_comp", bundle.getString("0"));
                cupds_note.put("note_DT",   n1_who);//Wann
                cupds_note.put("note_text", n1_text);
                cupds_note.put("note_who",  n1_DT);//Von


                // The cursor stays open after onReceive returns, because doButton1 of the dialog
                // still reads note_DT, note_who and note_text from it. Only the first matching row
                // is used.
                Cursor cNote = db.query("note", new String[]{"note_text","note_DT","note_who"}, "id_comp=?", new String[]{bundle.getString("0")},null,null,null);
                if (cNote.moveToFirst()) {//Notiz neu ?
                    // The local note counts as unchanged only when both the text and note_who
                    // match. The note_who column holds the third field of the server string.
                    // note_DT is not compared.
                    if (!(cNote.getString(cNote.getColumnIndex("note_text")).trim().equals(n1_text) && cNote.getString(cNote.getColumnIndex("note_who")).trim().equals(n1_DT))) {

                        // Button 1 ("Nein") only shows the note already on the device. Button 2
                        // ("Ja") overwrites it with cupds_note using mode 2, because a row already
                        // exists.
                        new C_Lib_DialogText2Buttons(MainActivity.this.activity) {
                            @Override
                            protected void doButton1() {
                                EditText et_note = alertDlg.findViewById(R.id.wws1_layout_alert_list_row_info__text);
                                et_note.setText(cNote.getString(cNote.getColumnIndex("note_DT")).trim()+"\n"+
                                        cNote.getString(cNote.getColumnIndex("note_who")).trim()+"\n"+
                                        "Notiz:\n\n"+cNote.getString(cNote.getColumnIndex("note_text")).trim());
                                et_note.setSelection(et_note.getText().length());
                                // In every branch the negative and neutral buttons are enabled
                                // only once the note text has been filled in.
                                alertDlg.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
                                alertDlg.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
                            }

                            @Override
                            protected void doButton2() {
                                // ist perfekt vorbereitet siehe cupds_note vorn
                                cDB_WWS1.updt_note(MainActivity.this.activity, 2, db, cupds_note);
                                EditText et_note = alertDlg.findViewById(R.id.wws1_layout_alert_list_row_info__text);
                                et_note.setText("Wann: "+(bundle.getString("1").split("\\|").length>=2? bundle.getString("1").split("\\|")[1].trim():"")+"\n"+
                                        "Von: " + (bundle.getString("1").split("\\|").length>=3?bundle.getString("1").split("\\|")[2].trim():"")+"\n"+
                                        "Notiz:\n\n" + (bundle.getString("1").split("\\|").length>=1?bundle.getString("1").split("\\|")[0].trim():""));
                                et_note.setSelection(et_note.getText().length());
                                alertDlg.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
                                alertDlg.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
                            }
                        }.run("Notiz auf dem Gerät überschreiben",
                                "Die Notiz auf dem Server unterscheidet sich von der auf Ihrem Gerät. Die Notiz auf dem Server ist von\n\n"+
                                n1_who+", " + n1_DT+
                                ".\n\nDie Notiz auf Ihrem Gerät ist von\n\n"+
                                cNote.getString(cNote.getColumnIndex("note_who")).trim().replace("Von:","") + ", " +
                                cNote.getString(cNote.getColumnIndex("note_DT")).trim().replace("Wann:","") + ".\n\n" +
                                "Möchten Sie die Notiz auf Ihrem Gerät mit der auf dem Server wirklich überschreiben? "+
                                        "Wenn Sie 'Ja' wählen, wird die Notiz auf Ihrem Gerät durch die auf dem Server ersetzt, wählen Sie 'Nein', wird die auf Ihrem Gerät vorhandene Notiz angezeigt und nichts auf Ihrem Gerät geändert.",
                                "Nein","Ja");

                    } else {
                        // Notiz is bereits auf dem Server vorhanden und auch auf dem Geraet in gleicher Form
                        EditText et_note = alertDlg.findViewById(R.id.wws1_layout_alert_list_row_info__text);
                        et_note.setText("Wann: "+n1_who+"\n"+
                                "Von: "+ n1_DT+"\n"+
                                "Notiz:\n\n"+n1_text);
                        et_note.setSelection(et_note.getText().length());
                        alertDlg.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
                        alertDlg.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
                    }
                } else {// Notiz auf Server neu
                    // Mode 1 is used here because no row exists yet for this ID_comp.
                    cDB_WWS1.updt_note(activity, 1, db, cupds_note);
                    EditText et_note = alertDlg.findViewById(R.id.wws1_layout_alert_list_row_info__text);
                    et_note.setText("Wann: "+n1_who+"\n"+
                            "Von: "+ n1_DT+"\n"+
                            "Notiz:\n\n"+n1_text);
                    et_note.setSelection(et_note.getText().length());
                    alertDlg.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
                    alertDlg.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
                }

            }

        }
    }


	public class C_streamReceiver_CRMLF_ready extends BroadcastReceiver {

		@Override
		public void onReceive(Context contxt, Intent intent1) {
			// Each client row updates only the first adapter item with the same IDComp_tech. The
			// list is refreshed once after all rows are applied.
			Cursor cClient =db.query("client", new String[] {"IDComp_tech", "c_hasopencomm"}, null, null, null, null, null);
			while (cClient.moveToNext()) {
				for (int dAI=0;dAI<MainActivity.dataAdapter.getCount();dAI++) {
					if (MainActivity.dataAdapter.getItem(dAI).IDComp_tech.equals(cClient.getString(cClient.getColumnIndex("IDComp_tech")))) {
						MainActivity.dataAdapter.getItem(dAI).c_hasopencomm = cClient.getInt(cClient.getColumnIndex("c_hasopencomm"));
						break;
					}
				}
			}


			MainActivity.dataAdapter.notifyDataSetChanged();
		}
	}




	public static class C_Dialog2Buttons4GeoLocation extends DisplayTools.C_Lib_Dialog2Buttons4GeoLocation {

		public C_Dialog2Buttons4GeoLocation(Activity mActivity, View view) {
			super(mActivity);
		}

		@Override
		protected void doButton1() {
			// Uses the static currentActivity, which must be set before the button is pressed.
			getGeoLocation(currentActivity.getIntent());
		}
	}

	public class JSInterface {
		protected boolean doInvisible=false;

		int cnt=0;

		Context context;

		JSInterface(Context contextHW) {
			this.context = contextHW;
		}

		/***
		 * Überträgt die Elementwerte des Auftrags an die HTML-Seite und stößt danach den Upload an
		 */
		@JavascriptInterface
		public void actualizeHTML() {
			// JavascriptInterface methods are not called on the UI thread, so all WebView and
			// cursor work is posted to it.
			webView.post(new Runnable() {
				@Override
				public void run() {
					int doSign=1;
					Cursor cCritCount = db.query("element", null, "ID_com_tech=?", new String[]{ID_com_tech}, null, null, null);

					if (cCritCount.getCount()!=0) {
						cCritCount.moveToFirst();

						while (cCritCount.isAfterLast()==false) {
							String systmCrit = cCritCount.getString(cCritCount.getColumnIndex("ID_crit_tech"));

							Cursor cCriterion = db.query("criterion", null,
									"ID_com_tech=? and ID_crit_tech=?",
									new String[]{ID_com_tech, systmCrit}, null, null, null);

							if (cCriterion.getCount()!=0) {
								cCriterion.moveToFirst();

								int       idriCrtrGrp = cCritCount.getInt(cCritCount.getColumnIndex("el_kind"));
								String    svy_crit = cCriterion.getString(cCriterion.getColumnIndex("crit_kind"));

								String    idri_kind;
								idri_kind = cCritCount.getString(cCritCount.getColumnIndex("el_kind"));

								String    idri_Val = cCritCount.getString(cCritCount.getColumnIndex("el_val"));

								String ID_crit_calc = cCriterion.getString(cCriterion.getColumnIndex("ID_crit_HTML"));

								String[] arr = ID_crit_calc.split("_");

								String ID_crit_Edit;

								String critValues;

								// Photo elements (el_kind 8) send a "FotoCount_<second part of
								// ID_crit_HTML>_<crit_kind>_<crit_eval>" id and the photo count as
								// the value. An ID_crit_HTML without '_' falls back to the plain
								// element id.
								if (idriCrtrGrp==8 && arr.length>=2) {
									ID_crit_Edit = "FotoCount"+
												   "_"+arr[1]+
												   "_"+cCriterion.getString(cCriterion.getColumnIndex("crit_kind")) +
												   "_"+cCriterion.getString(cCriterion.getColumnIndex("crit_eval"));
									critValues = getPicCount(ID_com
													   ,   cCriterion.getString(cCriterion.getColumnIndex("ID_crit"))
													   ,   cCriterion.getString(cCriterion.getColumnIndex("crit_kind"))
													   ,   cCriterion.getString(cCriterion.getColumnIndex("crit_eval"))
													   ,   com_CheckTyp
												   ).toString();
								} else {
									ID_crit_Edit = cCritCount.getString(cCritCount.getColumnIndex("ID_el"));
									// Zeilenumbrüche für den JavaScript-Aufruf maskieren
									critValues = cCritCount.getString(cCritCount.getColumnIndex("el_values")).replace("\n","\\n");
								}

								try {
									webView.loadUrl("javascript:do_GetData("+ jsNumber(svy_crit)
										+ ",\"" + jsString(ID_crit_Edit)
										+ "\"," + jsNumber(idri_kind)
										+ ",\"" + jsString(critValues)
										+ "\",\""+ jsString(idri_Val)
										+ "\")");
									webView.loadUrl("javascript:countLines()");
								} catch (Exception e) {
									// A failed call skips the whole signature and upload step
									// below. The remaining elements are still sent.
									doSign=-1;	// doSign auf false setzen
									e.printStackTrace();
								}
							}
							cCriterion.close();
							cCritCount.moveToNext();
						}
					}
					// Order matters here: signature data and both file lists are set before
					// do_upload is called last.
					if (doSign==1) {// Unterschrift-Elemente ermitteln und Upload anstoßen

						signToHTML(ID_com_tech, ID_com, com_CheckTyp);

						Cursor cElement54 = db.rawQuery("" +
		"select element.ID_el, " +
				"element.el_kind, " +
				"element.el_name_a, " +
				"element.el_val, " +
				"element.el_kind_a, " +
				"element.el_values " +
				"from element inner join commission on element.ID_com_tech=commission.ID_com_tech " +
				"where element.ID_com_tech=? and trim(element.el_name_a)=?" +
				"",
								new String[]{ID_com_tech, "Sign"}
								);
						webView.loadUrl("javascript: do_upload_prepare();");
						setFileList(ID_com, com_CheckTyp) ;
						boolean hasSign=false;
						// Any single signed "Sign" element is enough to set hasSign.
						while (cElement54.moveToNext()) {// kein break, der Cursor wird bis zum Ende gelesen
							// Split with -1 keeps empty fields, and index 0 exists even for an
							// empty string. A first field of "1" marks the element as signed.
							if (cElement54.getString(cElement54.getColumnIndex("el_values")).toString().split("\\|",-1)[0].trim().equals("1")) {
								hasSign=true;
							}
						}
						setFileListSign(ID_com, hasSign, com_CheckTyp);
						webView.loadUrl("javascript: do_upload();");
					}
					cCritCount.close();
				}
			});
		}	// actualizeHTML

		/**
		 * Builds the body of a double-quoted JavaScript string literal for a javascript: URL. A
		 * null argument becomes the text "null", not an empty string. For example, a"b becomes
		 * a\"b, and a line break becomes \n.
		 */
		private String jsString(String s) {
			String v = String.valueOf(s);
			StringBuilder sb = new StringBuilder(v.length() + 16);
			for (int i = 0; i < v.length(); i++) {
				char c = v.charAt(i);
				if (c == '\\') {
					sb.append("\\\\");
				} else if (c == '"') {
					sb.append("\\\"");
				} else if (c == '\'') {
					sb.append("\\'");
				} else if (c == '\n') {
					sb.append("\\n");
				} else if (c == '\r') {
					sb.append("\\r");
				} else if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == (char) 0x2028 || c == (char) 0x2029) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		}

		/**
		 * Numeric text is inserted bare, so JavaScript receives a number. Anything else, including
		 * null, is quoted and escaped and arrives as a string.
		 */
		private String jsNumber(String s) {
			if (s != null && VarTools.isNumericString(s)) {
				return s;
			}
			return "\"" + jsString(s) + "\"";
		}

		private Integer getPicCount(String ID_com, String ID_crit, String crit_kind, String crit_eval, String CheckTyp) {

			File f = new File (PATH_MANDANT + listMandantID + PATH_SUB_COMMISSIONS + ID_com + "_" + CheckTyp + PATH_SUB_PHOTOS);
			File[] files = CommonTools.getFiles(0, f);
			Integer cnt=0;
			// A missing or empty photo folder gives a count of 0.
			if (!(   files==null
					|| files.length==0)) {

				// The trailing '_' keeps the prefix exact. For example, "12_3_0_" counts
				// "12_3_0_a.jpg" but not "12_3_01_a.jpg".
				String fileName = ID_crit + "_" + crit_kind + "_" + crit_eval + "_";
				for (int i = 0; i < files.length; i++) {

					if (files[i].isFile()) {
						if (files[i].getName().startsWith(fileName)) {
							if (FileTools.getRightFileType(1, files[i])) {
								cnt++;
							}
						}
					}
				}
			}
			return cnt;
		}
		@JavascriptInterface
		public String getImageData() {
			return imageData;
		}


		@JavascriptInterface
		public void uploadResponse(String uploadResponse) {
			getIntent();

			if (uploadResponse.contains("gespeichert")) {
				cnt++;
			}

			// Only responses containing "gespeichert" are counted. The spinner hides and the
			// counter resets once the count reaches cntUpload, so a failed upload leaves it
			// visible.
			if (cnt==cntUpload) {
				endlessProgress.setVisibility(false);
				cnt=0;
			}

		}
	}

}
