/*
 * Keeps the app's local SQLite database: it builds the full schema on first open, migrates an
 * older database step by step by version number, and offers insert, update and delete helpers per
 * table that report their outcome as an integer code. Most helpers work on an SQLiteDatabase
 * handed in by the caller. Several wrap their writes in a transaction that is committed only after
 * the last step succeeds, and several stamp last-update times and new UUID keys into the caller's
 * ContentValues. Two background tasks import pipe-separated text rows from the public aStringRows
 * field into the client and client_prop tables through updt_client and updt_client_prop, drive the
 * progress bar and end with a local broadcast. The caller must set the context, db, progressBar,
 * progressbarText and aStringRows fields before calling insAllClient or insAllContacts.
 */
package de.miritec.wws1.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.common.DisplayTools;
import de.miritec.library.common.FileTools;
import de.miritec.library.common.VarTools;
import de.miritec.wws1.MainActivity;
import de.miritec.wws1.R;

import java.io.File;
import java.util.Calendar;

/**
 * SQLiteOpenHelper subclass whose onCreate and onUpgrade shape the schema. The public fields are
 * shared state that the two inner import tasks read, and the private progressStatus, aString and
 * result fields are written by those tasks while they run, so only one import should run at a time
 * on one instance.
 */
public class C_DB_WWS1 extends SQLiteOpenHelper {

    private int progressStatus = 0;                                                     // index of the row currently being imported
    /**
     * Raw import lines, one record per entry, with fields separated by "|". Both import loops
     * start at index 1 and stop before the last index, so the first and last entries are skipped.
     * Example: 102 entries are imported as indexes 1 to 100, which is the 100 that progressMax is
     * set to.
     */
    public String[] aStringRows;
    /**
     * Context used by the import tasks for the updt_client and updt_client_prop calls, for error
     * toasts and for LocalBroadcastManager. It must be non-null before an import starts, because
     * onPostExecute sends its broadcast through it.
     */
    public Context context;
    /**
     * Progress bar driven by the import tasks. If it is null, doInBackground returns at once
     * without touching the database, although the finishing broadcast is still sent.
     */
    public ProgressBar progressBar;
    /**
     * Label shown and hidden together with progressBar. It is dereferenced whenever progressBar is
     * non-null, so it must be set whenever progressBar is.
     */
    public TextView progressbarText;
    /**
     * Database the import tasks write to. insAllClient and insAllContacts return early when it is
     * null or closed, and the tasks pass it to every helper they call.
     */
    public SQLiteDatabase db;
    /**
     * Fields of the row currently being imported. It is overwritten for each row by the split in
     * doInBackground and is modified in place, for example by blanking "0" values, before the row
     * is written.
     */
    private String[] aString;
    /**
     * Set to -1 by an import task when a row could not be written. Nothing in this class resets it
     * or reads it back, so after a failure it stays -1 for later imports on the same instance.
     */
    private int result;

    //region  Database-Version
    private static final int DB_version = 30;

    //endregion

    //region  Indexes
    private final static String table_index_report_1        = "create index idx_report_1 on report (IDCompany, rep_is_last, rep_kind)";
    /**
     * Index statements without "if not exists" (the report, report_value and criterion ones) are
     * executed only from onCreate. Every index that onUpgrade runs carries "if not exists",
     * because onUpgrade re-executes them on each version step and a plain create index on an
     * existing index would throw.
     */
    private final static String table_index_report_2        = "create index idx_report_2 on report (IDReport, IDCompany, rep_kind)";
    private final static String table_index_report_value_1  = "create index idx_report_value_1 on report_value (IDCompany, IDReport, rep_kind)";
    /**
     * Serves the client_prop lookups by company technical key, category and first subcategory.
     */
    private final static String table_index_client_prop_1   = "create index if not exists idx_client_prop_1 on client_prop (IDComp_tech, cp_category, cp_subcategory1)";
    private final static String table_index_list_1          = "create index if not exists idx_list_1 on list (IDReport, list_kind)";
    private final static String table_index_list_2          = "create index if not exists idx_list_2 on list (IDReport, IDCompany, list_kind)";
    /**
     * Covers ID_com, ID_comp and com_CheckTyp, the three columns updt_commission uses to find a
     * single commission. That key differs from the table's primary key, so the index is what keeps
     * those lookups from scanning the table.
     */
    private final static String table_index_commission_1    = "create index if not exists idx_commission_1 on commission (ID_com, ID_comp, com_CheckTyp)";
    private final static String table_index_criterion_1     = "create index idx_criterion_1 on criterion (ID_com_tech)";
    private final static String table_index_element_1       = "create index if not exists idx_element_1 on element (ID_crit_tech)";
    /**
     * Created again on each upgrade because the failsafe block recreates animal_group with "if not
     * exists" before it.
     */
    private final static String table_index_animal_group_1  = "create index if not exists idx_animal_group_1 on animal_group (ID_AG)";
    //endregion

    //region  Drop-Indexes
    private final static String index_drop_commission_1     = "drop index if exists idx_commission_1";
    /**
     * Both drop index statements use "if exists", so they succeed when the index already vanished
     * together with its dropped table during an upgrade rebuild.
     */
    private final static String index_drop_element_1        = "drop index if exists idx_element_1";
    //endregion

    //region  Drop-Tables
    private final static String table_drop_list             = "drop table list";
    /**
     * The drop table statements have no "if exists". Each use in onUpgrade sits in a try block
     * whose SQLException handler is empty, so dropping a table that was never created is silently
     * ignored.
     */
    private final static String table_drop_commission       = "drop table commission";
    private final static String table_drop_criterion        = "drop table criterion";
    private final static String table_drop_element          = "drop table element";
    private final static String table_drop_invoice          = "drop table invoice";
    private final static String table_drop_document         = "drop table document";
    private final static String table_drop_note             = "drop table note";
    private final static String table_drop_notification     = "drop table notification";
    private final static String table_drop_animal_group     = "drop table animal_group";
    //endregion

    //region  Create Tables
    private static final String table_create_client         = "create table if not exists client (IDComp_tech,IDCompany Text not null,IDHQ Text not null,c_kind Integer not null,c_kind_sub Integer not null,c_branch_office Text not null,c_name_company Text not null,c_name_first Text not null,c_name_add Text not null,c_loc Text not null,c_status_1 Text not null,c_status_2 Text not null,c_status_3 Text not null,c_status_4 Text not null,c_order_pig Text not null,c_custom_no Text not null,c_Phone1 Text not null,c_Phone2 Text not null,c_Phone3 Text not null,c_mail Text not null,c_geo_x Text not null,c_geo_y Text not null,c_vetinary1 Text not null,c_vetinary2 Text not null,c_advisor1 Text not null,c_advisor2 Text not null,c_occurs_as Text not null, c_postal_code Text not null, c_adress Text not null, c_country Text not null, c_DT_FirstUpdt Text not null,c_DT_LastUpdt Text not null,PRIMARY KEY (IDCompany))";
    /**
     * Status per company and cs_AWD value. The composite primary key allows one row for each pair.
     */
    private static final String table_create_client_status  = "create table if not exists client_status (IDCompany Text not null,cs_AWD Integer not null,cs_status String not null,PRIMARY KEY (IDCompany, cs_AWD))";
    /**
     * list_Text2 has a default of '' while the other text columns do not, so an insert through
     * updt_list may leave list_Text2 out but must supply the others.
     */
    private static final String table_create_list           = "create table if not exists list (ID_list_tech Text not null,IDCompany Text not null,IDReport Text not null,list_kind Integer not null,list_kind_sub Integer not null,list_kind_Sub2 Integer not null,list_kind_Sub3 Text not null,list_text Text not null,list_Text2 Text not null default '',list_DT_FirstUpdt Text not null,list_DT_LastUpdt Text not null,PRIMARY KEY (ID_list_tech))";
    /**
     * The report and report_value tables are created without "if not exists" and only from
     * onCreate; onUpgrade never creates them.
     */
    private static final String table_create_report         = "create table report (IDRep_tech text not null,IDReport Text not null,IDCompany Text not null,IDPrev Text not null,IDNext Text not null,rep_kind Integer not null,rep_date Text not null,rep_PDF Text not null,rep_is_last Integer not null,rep_DT_FirstUpdt Text not null,rep_DT_LastUpdt Text not null,PRIMARY KEY (IDRep_tech))";
    private static final String table_create_report_value   = "create table report_value (IDRep_v_tech Text not null,IDRep_tech Text not null,IDReport Text not null,IDCompany text not null,rep_kind Integer not null,rep_v_order Integer not null,rep_v_pos Integer not null,rep_v_tab Integer not null,rep_v_color Integer not null,rep_v_text Text not null,rep_v_tend Integer not null,rep_v_opin Integer not null,rep_v_DT_FirstUpdt Text not null,rep_v_DT_LastUpdt Text not null,PRIMARY KEY (IDRep_v_tech))";
    private static final String table_create_client_prop    = "create table if not exists client_prop (ID_cp text not null,IDComp_tech Text not null,IDCompany Text not null,cp_category Integer not null,cp_subcategory1 Integer not null,cp_subcategory2 Integer not null,cp_value Text not null,cp_order Integer not null,cp_DT_FirstUpdt Text not null,cp_DT_LastUpdt Text not null,PRIMARY KEY (ID_cp))";
    /**
     * The primary key is ID_com, com_length, com_DT and com_DT_file, while updt_commission
     * identifies a commission by ID_com, ID_comp and com_CheckTyp. com_anz_pdf and com_CompNr_comp
     * are already part of this statement, so a freshly created table needs only the annotation and
     * sort alters.
     */
    private static final String table_create_commission     = "create table commission (ID_com_tech Text not null default '',ID_com Text not null default '',com_DT Text not null default '',com_DT_FirstUpdt Text not null default '',com_DT_Lastupdt Text not null default '',com_DT_file text not null default '',com_date_XML Text,com_length integer not null default 0,com_CompNr Text not null default '',com_CompName Text not null default '',com_CompLoc Text not null default '',com_CompPostCode Text not null default '',com_CompAdress Text not null default '',com_CheckTyp Text not null default '',com_HTML Text not null default '',com_system Text not null default '',com_kind Text not null default '',com_PDate Text not null default '',com_person Text not null default '',com_DFrom Text,com_DTo Text,com_Reserve1 Text not null default '',com_Reserve2 Text not null default '',com_CompLast Text not null default '',com_QuestionCount integer not null default 0,com_proof Text not null default '',com_HasErrors integer not null default 0,com_owner Text not null default '', com_status Text not null default '', com_compkind Text not null default '', com_link Text not null default '', ID_comp text not null default '', ID_checklist text not null default '', com_Comment1 text not null default '',com_Comment2 text not null default '',com_Comment3 text not null default '',com_registered integer not null default 0,com_anz_pdf text not null default '',com_CompNr_comp Text not null default '',PRIMARY KEY (ID_com, com_length, com_DT, com_DT_file))";
    private static final String table_create_criterion      = "create table criterion (ID_crit_tech Text not null,ID_crit Text not null,ID_crit_HTML Text not null,ID_com_tech Text not null,crit_text Text not null,crit_kind integer not null,crit_kind_a integer not null,crit_FirstUpdt Text not null,crit_LastUpdt Text not null,crit_eval integer not null,crit_Memo1 Text not null,PRIMARY KEY (ID_crit_tech))";
    private static final String table_create_element        = "create table element (ID_el_tech text not null,ID_el Text not null,ID_crit_tech Text not null,ID_com_tech Text not null,el_kind integer not null,el_name_a Text not null,el_val Text,el_kind_a Integer not null,el_values Text not null,el_FirstUpdt text not null,el_LastUpdt Text not null,PRIMARY KEY (ID_el_tech))";
    /**
     * Invoices are keyed by invoice number and date. Every column except ID_inv_tech's peers in
     * the key has a default, so an insert may carry only the columns it knows.
     */
    private static final String table_create_invoice        = "create table invoice (ID_inv_tech Text not null default '',ID_inv Text not null default '',inv_DT Text not null default '',inv_DT_FirstUpdt Text not null default '',inv_DT_LastUpdt Text not null default '',inv_kind Text not null default '',inv_tkat Text not null default '',inv_nr Text not null default '',ID_comp text not null default '', inv_ID_pdf text not null default '', inv_registered integer not null default 0,PRIMARY KEY (ID_inv, inv_DT))";
    /**
     * Documents are keyed by ID_doc alone, although updt_document updates and deletes by ID_doc
     * together with ID_comp.
     */
    private static final String table_create_document       = "create table document (ID_doc_tech Text not null default '',ID_doc Text not null default '',ID_comp text not null default '', doc_DT Text not null default '',doc_DT_FirstUpdt Text not null default '',doc_DT_LastUpdt Text not null default '',doc_art Text not null default '',doc_artname Text not null default '',doc_name Text not null default '',doc_typ Text not null default '', doc_typlang Text not null default '', doc_bemerk Text not null default '', PRIMARY KEY (ID_doc))";
    /**
     * Notes are keyed by their technical UUID, which updt_note generates on insert, so several
     * notes per company are possible.
     */
    private static final String table_create_note           = "create table note (ID_note_tech Text not null default '',ID_comp text not null default '', note_DT Text not null default '',note_DT_FirstUpdt Text not null default '',note_DT_LastUpdt Text not null default '',note_text Text not null default '', note_who Text not null default '', PRIMARY KEY (ID_note_tech))";
    /**
     * Notifications are removed one at a time by del_notification through this technical key.
     */
    private static final String table_create_notification   = "create table notification (ID_notification_tech Text not null default '',notification_DT Text not null default '',notification_DT_sent Text not null default '',notification_topic Text not null default '',notification_title Text not null default '', notification_message Text not null default '', PRIMARY KEY (ID_notification_tech))";
    /**
     * Groups are updated by ID_AG in updt_animal_group, while the primary key is the generated
     * ID_AG_tech.
     */
    private static final String table_create_animal_group   = "create table if not exists animal_group (ID_AG_tech Text not null,ID_AG Integer not null,AG_name Text not null,AG_type text not null,AG_DT_FirstUpdt Text not null,AG_DT_LastUpdt Text not null,PRIMARY KEY (ID_AG_tech))";
    //endregion

    private static final String table_alter_commission      = "alter table commission add column com_anz_pdf text not null default ''";
    /**
     * Column additions for commission and client. onUpgrade runs them in try blocks because the
     * column may already exist, which makes SQLite reject the alter with an SQLException.
     */
    private final static String table_alter_commission_1    = "alter table commission add column com_CompNr_comp text not null default ''";
    private final static String table_alter_commission_2    = "alter table commission add column com_annotation text not null default ''";
    private final static String table_alter_commission_3    = "alter table commission add column com_sort integer not null default 0";
    /**
     * Executed unconditionally on every upgrade and once in onCreate. On an existing database the
     * duplicate-column error is caught, so the statement is effectively "add if missing".
     */
    private final static String table_alter_client_add_column_matchcode = "alter table client add column c_matchcode Text not null default ''";
    /**
     * Added in upgrade step 27 and in onCreate. updt_client fills this column with the count of
     * commissions in one of the listed states.
     */
    private final static String table_alter_client_add_column_hasopencomm = "alter table client add column c_hasopencomm Integer not null default 0";


    //region  UPgrade DB
    public void onUpgrade(SQLiteDatabase db, int oldDBVersion, int newDBVersion)
    {
        // failsafe initial table create
        db.execSQL(table_create_animal_group);
        // The animal_group table and index, list, client_prop and client_status are created before
        // any versioned step. Because all of these use "if not exists", this part can run on each
        // upgrade regardless of which version the database came from.
        db.execSQL(table_index_animal_group_1);

        // The list table must exist before its two indexes are created below and before the
        // version-14 step drops and recreates it.
        db.execSQL(table_create_list);

        db.execSQL(table_create_client_prop);
        // The client_prop index is created after its table, with "if not exists" because this line
        // also runs on databases that already have it.
        db.execSQL(table_index_client_prop_1);

        // client_status is only ever created here and in onCreate; no versioned step changes it.
        db.execSQL(table_create_client_status);

        // Assumes the client table exists, because onUpgrade itself never creates it. An
        // SQLException, which includes the duplicate-column case, is swallowed.
        try {
            db.execSQL(table_alter_client_add_column_matchcode);
        }
        catch (SQLException e)
        {
        }

        // The list indexes run after the failsafe create so that they have a table to attach to
        // even on a database that lacked list.
        db.execSQL(table_index_list_1);
        db.execSQL(table_index_list_2);

        // Each block below runs when the stored version is lower than its threshold, so one open
        // can run several blocks in ascending order. Example: opening a version-20 database runs
        // the blocks for 22 through 30 (element rebuild, invoice, commission alters, document,
        // note, client flag, annotation, notification, sort) and skips those for 14 to 19.
        if (oldDBVersion < 14)
        {
            // Dropping and recreating list discards all of its rows. If the drop throws, the
            // create is skipped as well, but the failsafe create above has already ensured the
            // table exists.
            try {
                db.execSQL(table_drop_list);
                db.execSQL(table_create_list);
            }
            catch (SQLException e)
            {
            }
        }
        // Rebuilding commission deletes every stored commission. The new table comes from the
        // current create statement, so it already carries the columns that later steps try to add.
        if (oldDBVersion < 16)
        {
            try {
                db.execSQL(table_drop_commission);
                db.execSQL(table_create_commission);
                db.execSQL(table_index_commission_1);
            }
            catch (SQLException e)
            {
            }
        }
        // Recreates the commission index after dropping it. The drop uses "if exists", so the step
        // passes whether or not the index was present.
        if (oldDBVersion < 17)
        {
            try {
                db.execSQL(index_drop_commission_1);
                db.execSQL(table_index_commission_1);
            }
            catch (SQLException e)
            {
            }
        }

        // A second rebuild for databases older than 19. Because dropping a table also removes its
        // indexes, the "if exists" index drop after the create is harmless, and the index is then
        // rebuilt.
        if (oldDBVersion < 19)
        {
            try {
                db.execSQL(table_drop_commission);
                db.execSQL(table_create_commission);
                db.execSQL(index_drop_commission_1);
                db.execSQL(table_index_commission_1);
            }
            catch (SQLException e)
            {
            }
        }
        // The element index is dropped before the table and recreated after it, so that the fresh
        // table ends with its lookup index on ID_crit_tech.
        if (oldDBVersion < 22)
        {
            try {
                db.execSQL(index_drop_element_1);
                db.execSQL(table_drop_element);
                db.execSQL(table_create_element);
                db.execSQL(table_index_element_1);
            }
            catch (SQLException e)
            {
            }
        }
        // Drop and create sit in separate try blocks, so the create still runs when the drop fails
        // because the table did not exist yet, for example on a database from before invoices were
        // stored.
        if (oldDBVersion < 23)
        {
            try {
                db.execSQL(table_drop_invoice);
            }
            catch (SQLException e)
            {
            }
            // Because the invoice create has no "if not exists", it throws when the drop above
            // failed for some other reason and the old table is still there; that error is
            // swallowed too.
            try {
                db.execSQL(table_create_invoice);
            }
            catch (SQLException e)
            {
            }
        }

        // Both alters share one try block, so if the first throws, for example because a rebuild
        // in step 16 or 19 already created the column, the second is skipped. That second column
        // also comes from the same create statement, so it is already present in that case.
        if (oldDBVersion < 24)
        {
            try {
                db.execSQL(table_alter_commission);
                db.execSQL(table_alter_commission_1);
            }
            catch (SQLException e)
            {
            }
        }
        // Same drop-then-create pattern as the invoice step, which discards existing documents and
        // creates the current document table.
        if (oldDBVersion < 25)
        {
            try {
                db.execSQL(table_drop_document);
            }
            catch (SQLException e)
            {
            }
            // The create is attempted even after a failed drop, so a database that never had a
            // document table gains one here.
            try {
                db.execSQL(table_create_document);
            }
            catch (SQLException e)
            {
            }
        }
        // Discards any existing notes and creates the note table in its current form, with each
        // statement's failure caught separately.
        if (oldDBVersion < 26)
        {
            try {
                db.execSQL(table_drop_note);
            }
            catch (SQLException e)
            {
            }
            try {
                db.execSQL(table_create_note);
            }
            catch (SQLException e)
            {
            }
        }

        // Adds the open-commission flag to client. If the column already exists, the SQLException
        // is caught and the step counts as done.
        if (oldDBVersion < 27)
        {
            try
            {
                db.execSQL(table_alter_client_add_column_hasopencomm);
            }
            catch (SQLException e)
            {
            }
        }
        // Adds com_annotation to commission. onCreate runs the same alter, so fresh and upgraded
        // databases end with the same columns.
        if (oldDBVersion < 28)
        {
            try
            {
                db.execSQL(table_alter_commission_2);
            }
            catch (SQLException e)
            {
            }
        }
        // The notification table is rebuilt in the drop/create pattern, which discards earlier
        // notifications.
        if (oldDBVersion < 29)
        {
            try {
                db.execSQL(table_drop_notification);
            }
            catch (SQLException e)
            {
            }
            try {
                db.execSQL(table_create_notification);
            }
            catch (SQLException e)
            {
            }
        }
        // Adds com_sort. This is the last step and matches DB_version 30, so a newer schema change
        // needs both a higher DB_version and a new block here.
        if (oldDBVersion < 30)
        {
            try
            {
                db.execSQL(table_alter_commission_3);
            }
            catch (SQLException e)
            {
            }
        }
    }
    //endregion

    public void onDowngrade(SQLiteDatabase db, int oldDBVersion, int newDBVersion)
    {
    }

    /**
     * Opens the database file named "mais_WWS1" at DB_version with the default cursor factory.
     * SQLiteOpenHelper calls onCreate or onUpgrade only when getWritableDatabase or
     * getReadableDatabase first opens the file, not in this constructor.
     */
    public C_DB_WWS1(Context context){
        super(context, "mais_WWS1", null, DB_version);
    }
    /**
     * Builds the whole schema for a new database file. The client and commission create statements
     * lack some columns that were added later, so the matching alter statements run right after
     * the creates and a fresh database ends with the same columns as an upgraded one.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Create the Tables:
        db.execSQL(table_create_animal_group);
        db.execSQL(table_index_animal_group_1);

        // Commission is created with com_anz_pdf and com_CompNr_comp already present, which is why
        // only the annotation and sort alters follow later in this method.
        db.execSQL(table_create_commission);
        db.execSQL(table_index_commission_1);

        db.execSQL(table_create_criterion);
        db.execSQL(table_index_criterion_1);

        db.execSQL(table_create_element);
        db.execSQL(table_index_element_1);

        db.execSQL(table_create_list);
        db.execSQL(table_index_list_1);
        db.execSQL(table_index_list_2);

        // The client table needs c_matchcode and c_hasopencomm, which its create statement does
        // not contain; they are added by the alters that follow.
        db.execSQL(table_create_client);
        // Unlike in onUpgrade, this alter is not wrapped in a try block. On a new database the
        // column cannot exist yet, so an exception here would abort the creation.
        db.execSQL(table_alter_client_add_column_matchcode);

        db.execSQL(table_create_client_prop);
        db.execSQL(table_index_client_prop_1);

        db.execSQL(table_create_client_status);

        // The report and report_value tables and their indexes are created only here, never in
        // onUpgrade.
        db.execSQL(table_create_report);
        db.execSQL(table_index_report_1);
        db.execSQL(table_index_report_2);

        db.execSQL(table_create_report_value);
        db.execSQL(table_index_report_value_1);

        db.execSQL(table_create_invoice);

        db.execSQL(table_create_document);

        db.execSQL(table_create_note);

        // The remaining column additions run after all tables exist, because each alter needs its
        // target table.
        db.execSQL(table_alter_client_add_column_hasopencomm);
        db.execSQL(table_alter_commission_2);

        db.execSQL(table_create_notification);

        // The sort column is added last, matching the final upgrade step.
        db.execSQL(table_alter_commission_3);
    }

    /**
     * Returns a cursor over all criterion columns for one commission technical key, or null when
     * no criterion matches, so callers test for null instead of an empty cursor. A non-null cursor
     * belongs to the caller, who must close it.
     */
    public static Cursor getCritsOfACom(SQLiteDatabase db, String com_id_tech){
        String where;
        String[] values;
        Cursor return_value = null;

        where = "ID_com_tech=?";
        values = new String[1];
        values[0] = com_id_tech;

        // The query binds the key as a selection argument, so the id is never spliced into the SQL
        // text.
        try {
            return_value = db.query("criterion", null, where, values, null, null, null);
        }
        catch (Exception ex)
        {

        }
        // Turning an empty result into null gives callers a single "nothing found" signal.
        if (return_value.getCount() == 0) {
            return_value = null;
        }

        return return_value;
    }

    /**
     * Same contract as getCritsOfACom, but on the commission table: a cursor with all columns of
     * the matching commission, or null when none matches. Closing a returned cursor is the
     * caller's job.
     */
    public static Cursor getCom(SQLiteDatabase db, String com_id_tech){
        String where;
        String[] values;
        Cursor return_value = null;

        where = "ID_com_tech=?";
        values = new String[1];
        values[0] = com_id_tech;

        try {
            return_value = db.query("commission", null, where, values, null, null, null);
        }
        catch (Exception ex)
        {

        }
        if (return_value.getCount() == 0) {
            return_value = null;
        }

        return return_value;
    }

    /**
     * Writes one commission, or a group of them, inside a transaction. Mode 0 decides between
     * insert and update, 1 inserts, 2 updates, 3 deletes one commission together with its
     * criteria, elements and folder, 5 does the same for every unregistered commission, and 4 and
     * 6 update every commission of one ID_comp. Any other mode, for example 7, matches no case and
     * commits without changes, returning 0.
     */
    public Integer updt_commission(Context context, int mode, SQLiteDatabase db, ContentValues values)
    {

        // -100 = no open database or no values
        // -101 = ID_com, ID_comp or com_CheckTyp missing
        // -102 = commission does not exist - update or delete is not possible
        // -103 = commission already exists
        // -1 / -2 / -3 / -4 = insert / update / delete / update by company failed
        // 0 = no action happened
        // 1 = inserted, 2 = updated, 3 = deleted, 4 and 6 = updated by company

        Cursor cur_comm;
        String WHERE;
        String[] SEARCH;
        ContentValues[] wert;
        Integer return_value;
        String LastUpdate;
        String tech_ID;
        int count;
        Calendar now;

        // A missing or closed database returns before a transaction is opened, so no
        // endTransaction call is needed on this path.
        if (db == null || !db.isOpen()) return -100;

        // One timestamp is taken for the whole call, so on insert com_DT_FirstUpdt and
        // com_DT_LastUpdt hold the same string.
        now = Calendar.getInstance();
        LastUpdate = VarTools.CalendarToStr(now, "_", true);
        tech_ID = "";

        return_value = 0;
        // Writes into the caller's ContentValues, so after the call the caller's object also
        // carries com_DT_LastUpdt, and on insert ID_com_tech and com_DT_FirstUpdt as well.
        values.put("com_DT_LastUpdt", LastUpdate);

        // Every return after this point other than the final one calls endTransaction without
        // setTransactionSuccessful, so all database work done so far in this call is rolled back,
        // including earlier deletions in a mode 5 loop.
        db.beginTransaction();

        if (values.size() == 0)
        {
            // error, no data to insert
            return_value = -100;
            db.endTransaction();
            return return_value;
        }

        // Modes 4 to 7 act on a whole company or on every unregistered row, so the three-part key
        // is neither required nor looked up for them, and tech_ID stays empty.
        if (mode != 4 && mode != 5 && mode != 6 && mode != 7)       // modes 4 to 7 don't need the key columns
        {

            // getAsInteger yields null when the value is missing or cannot be converted to an
            // integer, so ID_com and ID_comp must be numeric. Example: ID_com "42" passes, while
            // ID_com "A42" returns -101.
            if (values.getAsInteger("ID_com") == null || values.getAsInteger("ID_comp") == null || values.getAsString("com_CheckTyp") == null)
            {
                // error, no data to insert
                return_value = -101;
                db.endTransaction();
                return return_value;
            }

            // Looks up the commission by the same three columns the commission index covers,
            // retrieving only its technical id.
            WHERE = "ID_com=? and ID_comp=? and com_CheckTyp=?";
            SEARCH = new String[3];
            SEARCH[0] = values.getAsString("ID_com");
            SEARCH[1] = values.getAsString("ID_comp");
            SEARCH[2] = values.getAsString("com_CheckTyp");

            cur_comm = db.query("commission", new String[]{"ID_com_tech"}, WHERE, SEARCH, null, null, null);
            count = cur_comm.getCount();
            // Only the first match's technical id is kept; mode 3 later uses it to delete that
            // commission's criteria and elements.
            tech_ID = cur_comm.moveToFirst() ? cur_comm.getString(cur_comm.getColumnIndex("ID_com_tech")) : null;
            cur_comm.close();

            // An update or delete requires an existing row and an insert requires none. Example:
            // mode 1 with a matching row returns -103 without writing anything.
            if ((mode == 2 || mode == 3) && count == 0)
            {
                // 2 = update, 3 = delete, but no existing data
                return_value = -102;
                db.endTransaction();
                return return_value;
            }
            else if (mode == 1 && count != 0)
            {
                // error, record already exist
                return_value = -103;
                db.endTransaction();
                return return_value;
            }

            // Check mode resolves itself from the lookup. Example: with count 0 the call continues
            // as an insert (mode 1); with count 2 it continues as an update and changes both
            // matching rows.
            if (mode == 0)
            {
                // check-mode
                if (count == 0)
                    mode = 1; // insert
                else
                    mode = 2; // update
            }
        }

        switch (mode)
        {
            // An insert receives a fresh random UUID as its technical id, so the caller never
            // supplies ID_com_tech for new rows.
            case 1:
                // insert
                values.put("ID_com_tech", java.util.UUID.randomUUID().toString());
                values.put("com_DT_FirstUpdt", LastUpdate);
                // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any positive
                // id counts as success.
                if (db.insert("commission", null, values) > 0) {
                    return_value = 1;
                } else {
                    return_value = -1;
                    db.endTransaction();
                    return return_value;
                }
                break;
            case 2:
                // Updates all rows matching the three-part key with the caller's values. When none
                // changes, the call returns -2 after a rollback.
                if (db.update("commission", values, "ID_com=? and ID_comp=? and com_CheckTyp=?", new String[]{values.get("ID_com").toString(), values.get("ID_comp").toString(), values.get("com_CheckTyp").toString()}) > 0) {
                    return_value = 2;
                } else {
                    return_value = -2;
                    db.endTransaction();
                    return return_value;
                }
                break;
            // Mode 5 falls through into the deletion code of mode 3, and both build the list of
            // commissions to remove before deleting.
            case 5:     // delete all commissions not registered
            case 3:     // delete the given commission
                // elements and criteria are deleted first

                if (mode == 3)
                {
                    // Mode 3 removes exactly the commission given by the caller, using the
                    // technical id found in the lookup above to reach its child rows.
                    wert = new ContentValues[1];
                    wert[0]=new ContentValues();
                    wert[0].put("ID_comp", values.get("ID_comp").toString());
                    wert[0].put("ID_com", values.get("ID_com").toString());
                    wert[0].put("ID_com_tech", tech_ID);
                    wert[0].put("com_CheckTyp", values.get("com_CheckTyp").toString());
                }
                else
                {
                    // Mode 5 collects every commission with com_registered = 0. The array is sized
                    // from the cursor count, so each slot is filled by the loop that follows.
                    cur_comm = db.query("commission", new String[]{"ID_comp","ID_com", "ID_com_tech", "com_CheckTyp"}, "com_registered=0", null, null, null, null);
                    wert = new ContentValues[cur_comm.getCount()];
                    if (cur_comm.moveToFirst())
                    {
                        for (count = 0; count < cur_comm.getCount(); count ++)
                        {
                            wert[count] = new ContentValues();
                            wert[count].put("ID_comp", cur_comm.getString(cur_comm.getColumnIndex("ID_comp")));
                            wert[count].put("ID_com", cur_comm.getString(cur_comm.getColumnIndex("ID_com")));
                            wert[count].put("ID_com_tech", cur_comm.getString(cur_comm.getColumnIndex("ID_com_tech")));
                            wert[count].put("com_CheckTyp", cur_comm.getString(cur_comm.getColumnIndex("com_CheckTyp")));
                            cur_comm.moveToNext();
                        }
                    }
                    cur_comm.close();
                }

                // With nothing to delete the transaction is closed without commit, which changes
                // nothing, and 0 is returned.
                if (wert.length == 0)
                {
                    db.endTransaction();
                    return 0;
                }

                for (count = 0; count < wert.length; count ++)
                {
                    // The commission folder is PATH_MANDANT, ID_comp, PATH_SUB_COMMISSIONS,
                    // ID_com, "_" and com_CheckTyp joined together. Example: ID_comp "7", ID_com
                    // "42" and check type "A" give PATH_MANDANT + "7" + PATH_SUB_COMMISSIONS +
                    // "42_A". The files are removed at once and are not restored if the
                    // transaction later rolls back.
                    File tmpFile = new File(MainActivity.PATH_MANDANT + wert[count].get("ID_comp").toString() + MainActivity.PATH_SUB_COMMISSIONS + wert[count].get("ID_com").toString() + "_" + wert[count].get("com_CheckTyp").toString());
                    FileTools.deleteFoldersWithSubfolders(tmpFile);

                    // Elements and criteria are removed by the commission's technical id before
                    // the commission row itself. Their delete counts are not checked, so a
                    // commission without children is still removed.
                    db.delete("element", "ID_com_tech=?", new String[]{wert[count].get("ID_com_tech").toString()});
                    db.delete("criterion", "ID_com_tech=?", new String[]{wert[count].get("ID_com_tech").toString()});

                    // A zero-row delete of the commission itself aborts the loop and rolls back
                    // all deletions made earlier in this call.
                    if (db.delete("commission", "ID_com=? and ID_comp=? and com_CheckTyp=?", new String[]{wert[count].get("ID_com").toString(), wert[count].get("ID_comp").toString(), wert[count].get("com_CheckTyp").toString()}) > 0)
                    {
                        return_value = 3;
                    }
                    else
                    {
                            return_value = -3;
                            db.endTransaction();
                            return return_value;
                    }
                }
                break;
            // Modes 6 and 4 run the same update of every commission with the given ID_comp and
            // differ only in the code they return, 6 or 4. On failure mode 6 reports -2 and mode 4
            // reports -4.
            case 6: //update by ID_comp
                if (db.update("commission", values, "ID_comp=?", new String[]{values.get("ID_comp").toString()}) > 0) {
                    return_value = 6;
                } else {
                    return_value = -2;
                    db.endTransaction();
                    return return_value;
                }
                break;
            case 4: //update by ID_comp
                if (db.update("commission", values, "ID_comp=?", new String[]{values.get("ID_comp").toString()}) > 0) {
                    return_value = 4;
                } else {
                    return_value = -4;
                    db.endTransaction();
                    return return_value;
                }
                break;
        }

        // The commit is reached only by paths that completed their work, so a successful call
        // leaves every change of its mode in the database.
        db.setTransactionSuccessful();
        db.endTransaction();

        return return_value;

    }

    /**
     * Inserts (mode 1) or updates (mode 2, by ID_crit_tech) one criterion without a transaction of
     * its own, so it joins any transaction the caller has open. Other modes return 0 without
     * writing. Failures show a Toast directly, so those paths expect a thread with a Looper.
     */
    public Integer updt_criterion(Context context, int mode, SQLiteDatabase db, String ID_crit_tech, String ID_crit, String ID_crit_HTML, String ID_com_tech, String crit_text, Integer crit_kind, Integer crit_kind_a, String crit_FirstUpdt, String crit_LastUpdt, Integer crit_eval, String crit_Memo1)
    {
        // -4 = update failed
        // -3 = insert failed
        // -2 = criterion already exists
        // -1 = invalid parameter
        // 0 = no action happened
        // 1 = criterion has been inserted
        // 2 = criterion has been updated

        Cursor temp_cur;
        ContentValues values;
        Integer return_value;

        if (mode == 1)
        {
            // For an insert the four identifiers must be present; text, dates and evaluation are
            // optional at this point.
            if (ID_crit == null || ID_crit_HTML == null || ID_crit_tech == null || ID_com_tech == null)
            {
                // error, no data to insert
                return_value = -1;
                Toast.makeText(context,context.getString(R.string.db_error_criterion_1),Toast.LENGTH_LONG).show();
                return return_value;
            }
        }

        temp_cur = null;
        if (mode == 1)
        {
            // check if criterion does already exist
            temp_cur = db.query("criterion", new String[]{"ID_crit_tech"}, "ID_crit_tech=?", new String[]{ID_crit_tech}, null, null, null);

            // Duplicate detection uses the technical id alone, the table's primary key, so the
            // same ID_crit may be stored several times under different technical ids.
            if (temp_cur.getCount() > 0)
            {
                // criterion does exist already
                return_value = -2;
                Toast.makeText(context,context.getString(R.string.db_error_criterion_2),Toast.LENGTH_LONG).show();
                temp_cur.close();
                return return_value;
            }
            temp_cur.close();
        }

        values = new ContentValues();
        // Null integers become -1 and a null memo becomes "", while crit_text and the two dates
        // are passed through as given. A null in one of those not-null columns makes the insert
        // fail, which is reported as -3.
        if (mode == 1 || mode ==2)
        {
            // Insert-mode or update-mode
            values.put("ID_crit_tech", ID_crit_tech);
            values.put("ID_crit", ID_crit);
            values.put("ID_crit_HTML", ID_crit_HTML);
            values.put("ID_com_tech", ID_com_tech);
            values.put("crit_text", crit_text);
            values.put("crit_kind", (crit_kind != null) ? crit_kind : -1);
            values.put("crit_kind_a", (crit_kind_a != null) ? crit_kind_a : -1);
            values.put("crit_FirstUpdt", crit_FirstUpdt);
            values.put("crit_LastUpdt", crit_LastUpdt);
            values.put("crit_eval", (crit_eval != null) ? crit_eval : -1);
            values.put("crit_Memo1", (crit_Memo1 != null) ? crit_Memo1 : "");
        }

        return_value = 0;   // nothing has happened

        // With mode 1 validated above, the insert either yields a positive row id and returns 1,
        // or shows a Toast and returns -3.
        if (mode == 1)
        {
            // insert
            if (db.insert("criterion", null, values) > 0)
            {
                return_value = 1;
            }
            else
            {
                return_value = -3;
                Toast.makeText(context,context.getString(R.string.db_error_criterion_3),Toast.LENGTH_LONG).show();
                return return_value;
            }
        }

        // In update mode the row must already exist; zero changed rows returns -4 with a Toast.
        if (mode == 2)
        {
            // update
            if (db.update("criterion", values, "ID_crit_tech=?", new String[]{ID_crit_tech}) > 0)
            {
                return_value = 2;
            }
            else
            {
                return_value = -4;
                Toast.makeText(context,context.getString(R.string.db_error_criterion_4),Toast.LENGTH_LONG).show();
                return return_value;
            }
        }

        return return_value;
    }

    /**
     * Sets one column, named by field, to a string value for the criterion with the given
     * technical id. Returns 2 on success, 0 when the criterion is missing or the lookup failed,
     * and -6 with a Toast when the update changed nothing. field must name a column of criterion.
     */
    public Integer updt_criterion_OneField(Context context, SQLiteDatabase db, String ID_crit_tech, String field, String value)
    {
        // -6 = Fehler beim Update
        // 0 = criterion not found
        // 2 = criterion has been updated

        Cursor crit_cur;
        ContentValues values;
        Integer return_value;

        return_value = 0;
        // check if criterion does exist
        crit_cur = null;
        try
        {
            // A failed lookup is caught and leaves the cursor null, which the next check treats as
            // "not found".
            crit_cur = db.query("criterion", null, "ID_crit_tech=?", new String[]{ID_crit_tech}, null, null, null);
        }
        catch (Exception ex)
        {

        }

        // The column is written only for an existing criterion, so an unknown technical id returns
        // 0 instead of an error code.
        if (crit_cur != null && crit_cur.getCount() != 0)
        {
            values = new ContentValues();
            values.put(field, value);
            if (db.update("criterion", values, "ID_crit_tech=?", new String[]{ID_crit_tech}) > 0) {
                return_value = 2;
            } else {
                    return_value = -6;
                    Toast.makeText(context, context.getString(R.string.db_error_criterion_6), Toast.LENGTH_LONG).show();
                    return return_value;
            }
        }

        return return_value;
    }

    /**
     * Inserts (mode 1) or updates (mode 2, by ID_el_tech) one element, with the same return codes
     * and Toast behaviour as updt_criterion and without its own transaction. The el_kind_a column
     * is filled from the el_kind_b argument.
     */
    public Integer updt_element(Context context, int mode, SQLiteDatabase db, String ID_el_tech, String ID_el, String ID_crit_tech, String ID_com_tech, Integer el_kind, Integer el_kind_a, String el_name_a, String el_val, Integer el_kind_b, String el_values, String el_FirstUpdt, String el_LastUpdt)
    {
        Cursor temp_cur;
        ContentValues values;
        Integer return_value;

        if (mode == 1)
        {
            if (ID_el == null || ID_el_tech == null || ID_crit_tech == null || ID_com_tech == null)
            {
                // error, no data to insert
                return_value = -1;
                Toast.makeText(context,context.getString(R.string.db_error_element_1),Toast.LENGTH_LONG).show();
                return return_value;
            }
        }

        temp_cur = null;
        if (mode == 1)
        {
            // check if element does already exist
            temp_cur = db.query("element", new String[]{"ID_com_tech","ID_crit_tech","ID_el"}, "ID_com_tech=? and ID_crit_tech=? and ID_el=?", new String[]{ID_com_tech,ID_crit_tech,ID_el}, null, null, null);

            // Duplicate detection uses commission, criterion and element number together, not the
            // primary key. Example: an element with the same ID_el under the same criterion and
            // commission returns -2 even when its ID_el_tech is new.
            if (temp_cur.getCount() > 0)
            {
                // element does exist already
                return_value = -2;
                Toast.makeText(context,context.getString(R.string.db_error_element_2),Toast.LENGTH_LONG).show();
                return return_value;
            }
        }

        values = new ContentValues();
        // Null kinds become -1, a null name or value list becomes "", and el_val is passed through
        // as given because that column allows null.
        if (mode == 1 || mode ==2)
        {
            // Insert-mode or update-mode
            values.put("ID_el_tech", ID_el_tech);
            values.put("ID_el", ID_el);
            values.put("ID_crit_tech", ID_crit_tech);
            values.put("ID_com_tech", ID_com_tech);
            values.put("el_kind", (el_kind != null) ? el_kind : -1);
            values.put("el_name_a", (el_name_a != null) ? el_name_a : "");
            values.put("el_val", el_val);
            // The column el_kind_a receives the el_kind_b argument, defaulting to -1 when it is
            // null.
            values.put("el_kind_a", (el_kind_b != null) ? el_kind_b : -1);
            values.put("el_values", (el_values != null) ? el_values : "");
            values.put("el_FirstUpdt", el_FirstUpdt);
            values.put("el_LastUpdt", el_LastUpdt);
        }

        return_value = 0;   // nothing has happened

        // A failed insert returns -3 with a Toast; a successful one returns 1.
        if (mode == 1)
        {
            // insert
            if (db.insert("element", null, values) > 0)
            {
                return_value = 1;
            }
            else
            {
                    return_value = -3;
                    Toast.makeText(context,context.getString(R.string.db_error_element_3),Toast.LENGTH_LONG).show();
                    return return_value;
            }
        }

        // An update needs an existing technical id; zero changed rows returns -4 with a Toast.
        if (mode == 2)
        {
            // update
            if (db.update("element", values, "ID_el_tech=?", new String[]{ID_el_tech}) > 0)
            {
                return_value = 2;
            }
            else
            {
                    return_value = -4;
                    Toast.makeText(context,context.getString(R.string.db_error_element_4),Toast.LENGTH_LONG).show();
                    return return_value;

            }
        }

        return return_value;

    }

    /**
     * Writes invoices inside a transaction with the same mode numbers as updt_commission, but
     * without an existence check: mode 0 simply becomes an insert, 2 updates by ID_inv and
     * ID_comp, 3 deletes one invoice and its folder, 5 deletes every unregistered invoice, and 4
     * updates every invoice of one ID_comp.
     */
    public Integer updt_invoice(Context context, int mode, SQLiteDatabase db, ContentValues values)
    {

        // -100 = no open database or no values
        // -1 / -2 / -3 / -4 = insert / update / delete / update by company failed
        // 0 = no action happened
        // 1 = inserted, 2 = updated, 3 = deleted, 4 = updated by company

        Cursor cur_inv;
        ContentValues[] wert;
        Integer return_value;
        String LastUpdate;
        Calendar now;
        int count;

        // As in updt_commission, a missing database returns before a transaction is opened.
        if (db == null || !db.isOpen()) return -100;

        now = Calendar.getInstance();
        LastUpdate = VarTools.CalendarToStr(now, "_", true);

        return_value = 0;
        // The caller's ContentValues gains inv_DT_LastUpdt, and on insert also ID_inv_tech and
        // inv_DT_FirstUpdt.
        values.put("inv_DT_LastUpdt", LastUpdate);

        db.beginTransaction();

        if (values.size() == 0)
        {
            // error, no data to insert
            return_value = -100;
            db.endTransaction();
            return return_value;
        }

        // Only mode 0 is remapped, to insert; other modes are passed to the switch unchanged, and
        // unknown ones commit without changes and return 0.
        if (mode != 4 && mode != 5 && mode == 0)
        {
            mode = 1;
        }

        switch (mode)
        {
            // A new invoice row is written without checking for an existing one, so a repeated key
            // makes the insert fail and the call returns -1.
            case 1:
                // insert
                values.put("ID_inv_tech", java.util.UUID.randomUUID().toString());
                values.put("inv_DT_FirstUpdt", LastUpdate);
                if (db.insert("invoice", null, values) > 0) {
                    return_value = 1;
                } else {
                    return_value = -1;
                    db.endTransaction();
                    return return_value;
                }
                break;
            case 2:
                // Update by invoice number and company, so one call changes every date row of that
                // invoice within the company.
                if (db.update("invoice", values, "ID_inv=? and ID_comp=?", new String[]{values.get("ID_inv").toString(), values.get("ID_comp").toString()}) > 0) {
                    return_value = 2;
                } else {
                    return_value = -2;
                    db.endTransaction();
                    return return_value;
                }
                break;
            case 5:     // delete all invoices not registered
            case 3:     // delete the given invoice

                if (mode == 3)
                {
                    // Deletion is keyed by ID_inv and ID_comp, so the technical id is left null
                    // for the single-invoice case.
                    wert = new ContentValues[1];
                    wert[0]=new ContentValues();
                    wert[0].put("ID_comp", values.get("ID_comp").toString());
                    wert[0].put("ID_inv", values.get("ID_inv").toString());
                    wert[0].put("ID_inv_tech", (String)null);
                }
                else
                {
                    // Mode 5 gathers every invoice with inv_registered = 0 together with its
                    // company and number.
                    cur_inv = db.query("invoice", new String[]{"ID_comp","ID_inv", "ID_inv_tech"}, "inv_registered=0", null, null, null, null);
                    wert = new ContentValues[cur_inv.getCount()];
                    if (cur_inv.moveToFirst())
                    {
                        for (count = 0; count < cur_inv.getCount(); count ++)
                        {
                            wert[count] = new ContentValues();
                            wert[count].put("ID_comp", cur_inv.getString(cur_inv.getColumnIndex("ID_comp")));
                            wert[count].put("ID_inv", cur_inv.getString(cur_inv.getColumnIndex("ID_inv")));
                            wert[count].put("ID_inv_tech", cur_inv.getString(cur_inv.getColumnIndex("ID_inv_tech")));
                            cur_inv.moveToNext();
                        }
                    }
                    cur_inv.close();
                }

                // Nothing to delete closes the transaction without changes and returns 0.
                if (wert.length == 0)
                {
                    db.endTransaction();
                    return 0;
                }

                for (count = 0; count < wert.length; count ++)
                {
                    // Invoice folders live under the commissions subpath, named by invoice number
                    // followed by "_". Example: ID_comp "7" and ID_inv "900" give PATH_MANDANT +
                    // "7" + PATH_SUB_COMMISSIONS + "900_". The files are removed at once,
                    // independent of the later commit or rollback.
                    File tmpFile = new File(MainActivity.PATH_MANDANT + wert[count].get("ID_comp").toString() + MainActivity.PATH_SUB_COMMISSIONS + wert[count].get("ID_inv").toString() + "_");
                    FileTools.deleteFoldersWithSubfolders(tmpFile);

                    // A zero-row delete rolls back every invoice removed earlier in this call and
                    // returns -3.
                    if (db.delete("invoice", "ID_inv=? and ID_comp=?", new String[]{wert[count].get("ID_inv").toString(), wert[count].get("ID_comp").toString()}) > 0)
                    {
                        return_value = 3;
                    }
                    else
                    {
                            return_value = -3;
                            db.endTransaction();
                            return return_value;
                    }
                }
                break;
            // Updates every invoice of the given company; zero changed rows returns -4 after a
            // rollback.
            case 4: //update by ID_comp
                if (db.update("invoice", values, "ID_comp=?", new String[]{values.get("ID_comp").toString()}) > 0) {
                    return_value = 4;
                } else {
                        return_value = -4;
                        db.endTransaction();
                        return return_value;
                }
                break;
        }

        // Reached only by paths that finished their work, so the commit makes all changes of the
        // chosen mode permanent together.
        db.setTransactionSuccessful();
        db.endTransaction();

        return return_value;

    }

    /**
     * Same structure and return codes as updt_invoice, applied to the document table. Mode 5
     * removes every document, not only unregistered ones, and no folders are deleted.
     */
    public Integer updt_document(Context context, int mode, SQLiteDatabase db, ContentValues values)
    {

        // -100 = no open database or no values
        // -1 / -2 / -3 / -4 = insert / update / delete / update by company failed
        // 0 = no action happened
        // 1 = inserted, 2 = updated, 3 = deleted, 4 = updated by company

        Cursor cur_doc;
        ContentValues[] wert;
        Integer return_value;
        String LastUpdate;
        Calendar now;
        int count;

        if (db == null || !db.isOpen()) return -100;

        now = Calendar.getInstance();
        LastUpdate = VarTools.CalendarToStr(now, "_", true);

        return_value = 0;
        values.put("doc_DT_LastUpdt", LastUpdate);

        db.beginTransaction();

        if (values.size() == 0)
        {
            // error, no data to insert
            return_value = -100;
            db.endTransaction();
            return return_value;
        }

        if (mode != 4 && mode != 5 && mode == 0)
        {
            mode = 1;
        }


        switch (mode)
        {
            case 1:
                // insert
                values.put("ID_doc_tech", java.util.UUID.randomUUID().toString());
                values.put("doc_DT_FirstUpdt", LastUpdate);
                if (db.insert("document", null, values) > 0) {
                    return_value = 1;
                } else {
                    return_value = -1;
                    db.endTransaction();
                    return return_value;
                }
                break;
            case 2:
                // Update by document number and company; zero changed rows returns -2 after a
                // rollback.
                if (db.update("document", values, "ID_doc=? and ID_comp=?", new String[]{values.get("ID_doc").toString(), values.get("ID_comp").toString()}) > 0) {
                    return_value = 2;
                } else {
                    return_value = -2;
                    db.endTransaction();
                    return return_value;
                }
                break;
            // Both delete modes share the loop below; mode 3 targets one document and mode 5
            // targets all of them.
            case 5:     // delete all documents
            case 3:     // delete the given document

                if (mode == 3)
                {
                    wert = new ContentValues[1];
                    wert[0]=new ContentValues();
                    wert[0].put("ID_comp", values.get("ID_comp").toString());
                    wert[0].put("ID_doc", values.get("ID_doc").toString());
                    wert[0].put("ID_doc_tech", (String)null);
                }
                else
                {
                    // An empty selection makes SQLiteDatabase.query build no WHERE clause, so
                    // every document row is collected.
                    cur_doc = db.query("document", new String[]{"ID_comp","ID_doc", "ID_doc_tech"}, "", null, null, null, null);
                    wert = new ContentValues[cur_doc.getCount()];
                    if (cur_doc.moveToFirst())
                    {
                        for (count = 0; count < cur_doc.getCount(); count ++)
                        {
                            wert[count] = new ContentValues();
                            wert[count].put("ID_comp", cur_doc.getString(cur_doc.getColumnIndex("ID_comp")));
                            wert[count].put("ID_doc", cur_doc.getString(cur_doc.getColumnIndex("ID_doc")));
                            wert[count].put("ID_doc_tech", cur_doc.getString(cur_doc.getColumnIndex("ID_doc_tech")));
                            cur_doc.moveToNext();
                        }
                    }
                    cur_doc.close();
                }

                // An empty document table makes mode 5 return 0 without committing.
                if (wert.length == 0)
                {
                    db.endTransaction();
                    return 0;
                }

                for (count = 0; count < wert.length; count ++)
                {
                    // Rows are removed one by one by number and company; the first delete that
                    // matches nothing rolls back the earlier ones and returns -3.
                    if (db.delete("document", "ID_doc=? and ID_comp=?", new String[]{wert[count].get("ID_doc").toString(), wert[count].get("ID_comp").toString()}) > 0)
                    {
                        return_value = 3;
                    }
                    else
                    {
                        return_value = -3;
                        db.endTransaction();
                        return return_value;
                    }
                }
                break;
            case 4: //update by ID_comp
                if (db.update("document", values, "ID_comp=?", new String[]{values.get("ID_comp").toString()}) > 0) {
                    return_value = 4;
                } else {
                    return_value = -4;
                    db.endTransaction();
                    return return_value;
                }
                break;
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        return return_value;

    }

    /**
     * Same framework and return codes as updt_document, applied to notes, but notes are addressed
     * per company: mode 2 updates every note of the given ID_comp, mode 3 deletes every note of
     * that company, and mode 5 deletes each stored note by its technical id.
     */
    public Integer updt_note(Context context, int mode, SQLiteDatabase db, ContentValues values)
    {

        // -100 = no open database or no values
        // -1 / -2 / -3 / -4 = insert / update / delete / update by company failed
        // 0 = no action happened
        // 1 = inserted, 2 = updated, 3 = deleted, 4 = updated by company

        Cursor cur_note;
        ContentValues[] wert;
        Integer return_value;
        String LastUpdate;
        Calendar now;
        int count;

        if (db == null || !db.isOpen()) return -100;

        now = Calendar.getInstance();
        LastUpdate = VarTools.CalendarToStr(now, "_", true);

        return_value = 0;
        values.put("note_DT_LastUpdt", LastUpdate);

        db.beginTransaction();

        if (values.size() == 0)
        {
            // error, no data to insert
            return_value = -100;
            db.endTransaction();
            return return_value;
        }

        if (mode != 4 && mode != 5 && mode == 0)
        {
            mode = 1;
        }


        switch (mode)
        {
            case 1:
                // insert
                values.put("ID_note_tech", java.util.UUID.randomUUID().toString());
                values.put("note_DT_FirstUpdt", LastUpdate);
                if (db.insert("note", null, values) > 0) {
                    return_value = 1;
                } else {
                    return_value = -1;
                    db.endTransaction();
                    return return_value;
                }
                break;
            case 2:
                // The update selects by company alone, so all notes of that company receive the
                // caller's values, including the same note_text.
                if (db.update("note", values, "ID_comp=?", new String[]{values.get("ID_comp").toString()}) > 0) {
                    return_value = 2;
                   } else {
                    return_value = -2;
                    db.endTransaction();
                    return return_value;
                }
                break;
            // Mode 5 collects all notes and deletes each by technical id, while mode 3 keeps a
            // single entry holding the company id.
            case 5:     // delete all notes
            case 3:     // delete the notes of the given company

                // For mode 3 only the company id is needed, because the delete below removes all
                // of that company's notes in one statement.
                if (mode == 3)
                {
                    wert = new ContentValues[1];
                    wert[0]=new ContentValues();
                    wert[0].put("ID_comp", values.get("ID_comp").toString());
                    wert[0].put("ID_note_tech", (String)null);
                }
                else
                {
                    // The empty selection builds no WHERE clause, so every note is listed for
                    // deletion.
                    cur_note = db.query("note", new String[]{"ID_comp","ID_note_tech"}, "", null, null, null, null);
                    wert = new ContentValues[cur_note.getCount()];
                    if (cur_note.moveToFirst())
                    {
                        for (count = 0; count < cur_note.getCount(); count ++)
                        {
                            wert[count] = new ContentValues();
                            wert[count].put("ID_comp", cur_note.getString(cur_note.getColumnIndex("ID_comp")));
                            wert[count].put("ID_note_tech", cur_note.getString(cur_note.getColumnIndex("ID_note_tech")));
                            cur_note.moveToNext();
                        }
                    }
                    cur_note.close();
                }

                if (wert.length == 0)
                {
                    db.endTransaction();
                    return 0;
                }

                for (count = 0; count < wert.length; count ++)
                {
                    // The WHERE column and the value taken from each entry are chosen by mode.
                    // Example: mode 3 with three notes for company "7" deletes all three in one
                    // pass and returns 3, while mode 5 deletes the same three notes in three
                    // passes.
                    if (db.delete("note", mode == 3 ? "ID_comp=?" : "ID_note_tech=?", new String[]{wert[count].getAsString(mode == 3 ? "ID_comp" : "ID_note_tech")}) > 0)
                    {
                        return_value = 3;
                    }
                    else
                    {
                        return_value = -3;
                        db.endTransaction();
                        return return_value;
                    }
                }
                break;
            case 4: //update by ID_comp
                if (db.update("note", values, "ID_comp=?", new String[]{values.get("ID_comp").toString()}) > 0) {
                    return_value = 4;
                } else {
                    return_value = -4;
                    db.endTransaction();
                    return return_value;
                }
                break;
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        return return_value;

    }

    /**
     * Deletes every commission row of the company com_id_comp inside its own transaction; the
     * other arguments do not narrow the selection. It returns 3 even when no row matched and -5 on
     * an exception, and it touches neither criteria, elements nor folders, unlike updt_commission
     * mode 3.
     */
    public Integer del_commission(Context context, SQLiteDatabase db, String com_system, String com_id, String com_id_comp, String com_checktyp, long com_length, String com_DT_file)
    {
        int count;
        Integer return_value;

        count = 0;
        return_value = 0;
        db.beginTransaction();
        try
        {
            // The deleted-row count is kept only in a local variable, so callers cannot tell zero
            // deletions from many.
            count = db.delete("commission", "ID_comp=?", new String[]{com_id_comp});
            return_value = 3;
            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            return_value = -5;
        }
        finally
        {
            db.endTransaction();
        }



        return return_value;

    }

    /**
     * Like del_commission, but it selects by commission number com_id, so the matching commissions
     * of all companies are removed.
     */
    public Integer del_commission_id_com(Context context, SQLiteDatabase db, String com_system, String com_id, String com_id_comp, String com_checktyp, long com_length, String com_DT_file)
    {
        int count;
        Integer return_value;

        count = 0;
        return_value = 0;
        db.beginTransaction();
        try
        {
            // Selection by ID_com alone; companies do not narrow it.
            count = db.delete("commission", "ID_com=?", new String[]{com_id});
            return_value = 3;
            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            return_value = -5;
        }
        finally
        {
            db.endTransaction();
        }



        return return_value;

    }

    /**
     * Removes all invoices of the company doc_id_comp in one committed transaction. It returns 3
     * regardless of the row count and -5 when the delete throws; no invoice folders are touched.
     */
    public Integer del_invoice(Context context, SQLiteDatabase db, String doc_system, String doc_id, String doc_id_comp, String doc_checktyp)
    {
        Integer return_value = 0;
        db.beginTransaction();
        try {
            //delete the invoice
            if(return_value == 0)
            {
                // The company id is the only selection column; the other arguments do not affect
                // which rows go.
                int i = db.delete("invoice", "ID_comp=?", new String[]{doc_id_comp});
                return_value = 3;
                db.setTransactionSuccessful();
            }
        }
        catch (Exception ex)
        {
            return_value = -5;
        }
        finally
        {
            db.endTransaction();
        }
        return return_value;
    }

    /**
     * Removes all documents of the company doc_id_comp in a transaction, returning 3 on completion
     * and -5 on an exception.
     */
    public Integer del_document(Context context, SQLiteDatabase db, String doc_system, String doc_id, String doc_id_comp, String doc_checktyp)
    {
        Integer return_value = 0;
        db.beginTransaction();
        try {
            //delete the doc
            if(return_value == 0)
            {
                // As with invoices, the company alone selects the rows to delete.
                int i = db.delete("document", "ID_comp=?", new String[]{doc_id_comp});
                return_value = 3;
                db.setTransactionSuccessful();
            }
        }
        catch (Exception ex)
        {
            return_value = -5;
        }
        finally
        {
            db.endTransaction();
        }
        return return_value;
    }

    /**
     * Removes all notes of the company doc_id_comp, returning 3 on completion and -5 on an
     * exception; the transaction is ended in finally on both paths.
     */
    public Integer del_note(Context context, SQLiteDatabase db, String doc_system, String doc_id_comp)
    {
        Integer return_value = 0;
        db.beginTransaction();
        try
        {
            //delete the notes
            if(return_value == 0)
            {
                int i = db.delete("note", "ID_comp=?", new String[]{doc_id_comp});
                return_value = 3;
                db.setTransactionSuccessful();
            }
        }
        catch (Exception ex)
        {
            return_value = -5;
        }
        finally
        {
            db.endTransaction();
        }
        return return_value;
    }

    /**
     * Removes the notification with the given technical id, returning 3 whether or not a row
     * matched and -5 on an exception.
     */
    public Integer del_notification(Context context, SQLiteDatabase db, String ID_notification_tech)
    {
        Integer return_value = 0;
        db.beginTransaction();
        try
        {
            //delete the notification
            if(return_value == 0)
            {
                int i = db.delete("notification", "ID_notification_tech=?", new String[]{ID_notification_tech});
                return_value = 3;
                db.setTransactionSuccessful();
            }
        }
        catch (Exception ex)
        {
            return_value = -5;
        }
        finally
        {
            db.endTransaction();
        }
        return return_value;
    }

    /**
     * Deletes every criterion of one commission without opening a transaction, so it joins one the
     * caller has open. It returns 3 even for zero rows and -5 on an exception; elements of that
     * commission stay in place.
     */
    public Integer del_criterion_com(Context context, SQLiteDatabase db, String com_id_tech)
    {
        int count;
        Integer return_value;

        count = 0;
        return_value = 0;
        try {
            count = db.delete("criterion", "ID_com_tech=?", new String[]{com_id_tech});
            return_value = 3;
        }
        catch (Exception ex)
        {
            return_value = -5;
        }

        return return_value;
    }

    /**
     * Deletes one criterion, matched by commission and criterion technical id together, with the
     * same codes as del_criterion_com and no transaction of its own.
     */
    public Integer del_criterion_single(Context context, SQLiteDatabase db, String com_id_tech, String crit_id_tech)
    {
        int count;
        Integer return_value;

        count = 0;
        return_value = 0;

        try {
            count = db.delete("criterion", "ID_com_tech=? and ID_crit_tech=?", new String[]{com_id_tech, crit_id_tech});
            return_value = 3;
        }
        catch (Exception ex)
        {
            return_value = -5;
        }

        return return_value;
    }

    /**
     * Deletes every element of one commission technical id, returning 3, or -5 on an exception,
     * without its own transaction.
     */
    public Integer del_element_com(Context context, SQLiteDatabase db, String com_id_tech)
    {
        int count;
        Integer return_value;

        count = 0;
        return_value = 0;

        try {

            count = db.delete("element", "ID_com_tech=?", new String[]{com_id_tech});
            return_value = 3;
        }
        catch (Exception ex)
        {
            return_value = -5;
        }
        return return_value;
    }

    /**
     * Deletes one element and, when exactly one element row was removed and its lookup succeeded,
     * also the criterion row it pointed to. That criterion row is removed even if other elements
     * still refer to it; those element rows are left unchanged.
     */
    public Integer del_element_single(Context context, SQLiteDatabase db, String el_id_tech)
    {
        int count;
        Integer return_value;
        Cursor cur = null;
        String ID_crit_tech = "";
        boolean ok = false;
        count = 0;
        return_value = 0;

        // get also the crit_tech, if need to be deleted
        cur = db.query("element", new String[]{"ID_el_tech", "ID_crit_tech"}, "ID_el_tech=?", new String[]{el_id_tech}, null, null, null);
        // The criterion id is taken only when exactly one element matches, so a missing element
        // leaves ok false and no criterion is deleted.
        if (cur.getCount() == 1)
        {
            cur.moveToFirst();
            if (cur.getString(cur.getColumnIndex("ID_el_tech")).equals(el_id_tech))
            {
                ID_crit_tech = cur.getString(cur.getColumnIndex("ID_crit_tech"));
                ok = true;
            }
        }
        cur.close();


        // Both deletes share one transaction: an exception in either rolls back both, and the call
        // returns -5.
        db.beginTransaction();
        try {
            count = db.delete("element", "ID_el_tech=?", new String[]{el_id_tech});
            // Requiring count == 1 ties the criterion delete to an actual element removal.
            // Example: if the element vanished between lookup and delete, count is 0 and the
            // criterion stays.
            if (ok && count == 1) {
                count = db.delete("criterion", "ID_crit_tech=?", new String[]{ID_crit_tech});
            }
            return_value = 3;
            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            return_value = -5;
        }
        finally {
            db.endTransaction();
        }

        return return_value;
    }

    /**
     * Opens this helper's writable database, lets FileTools.browseTable process commission,
     * criterion and element in that order, and closes the connection again.
     */
    public void browseAll_commission()
    {
        SQLiteDatabase DB;

        DB = getWritableDatabase();
        FileTools.browseTable(DB, "commission", null);
        FileTools.browseTable(DB, "criterion", null);
        FileTools.browseTable(DB, "element", null);
        DB.close();

    }

    /**
     * Processes the client table through FileTools.browseTable on the database passed in, which
     * stays open.
     */
    public void browseAll_WWS1(SQLiteDatabase db)
    {
        FileTools.browseTable(db, "client", null);
    }

    /**
     * Empties the client table in a transaction and, in mode 0, also report, report_value, list,
     * animal_group, client_status, client_prop, commission, criterion and element plus the folder
     * tree at PATH_MANDANT_ALL. Invoice, document, note and notification rows are kept in every
     * mode. Returns 1 on success, -1 on an exception and -100 without an open database.
     */
    public Integer del_client_all(int mode, Context context, SQLiteDatabase db)
    {
        // mode 0 = delete clients with all related data and the client folders
        // other modes = delete only the clients

        if (db == null || !db.isOpen()) return -100;

        // The client import calls this with mode 1, so only clients are cleared there and the
        // related tables survive the import.
        db.beginTransaction();
        try {
            db.delete("client", null, null);

            // The related tables are cleared only in mode 0, in the listed order, inside the same
            // transaction as the client delete.
            if (mode == 0) {
                db.delete("report", null, null);
                db.delete("report_value", null, null);
                db.delete("list", null, null);
                db.delete("animal_group", null, null);
                db.delete("client_status", null, null);
                db.delete("client_prop", null, null);
                db.delete("commission", null, null);
                db.delete("criterion", null, null);
                db.delete("element", null, null);

                // delete pictures in folders
                File tmpFile = new File(MainActivity.PATH_MANDANT_ALL);
                // The folder tree is deleted before the commit, so the files are gone even when a
                // later step rolls back the rows.
                FileTools.deleteFoldersWithSubfolders(tmpFile);

            }

        } catch (Exception ex) {
            db.endTransaction();
            return -1;
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        // After a successful commit MainActivity.handleMemVar is called with fixed arguments; a
        // failed call returns -1 before reaching this.
        MainActivity.handleMemVar(context, -1, 1, 29, null, null);

        return 1;
    }



    /**
     * Deletes the client_prop rows of one category and returns the number removed, 0 when none
     * matched or -1 on an exception. The contacts import clears category 0 this way before it
     * inserts.
     */
    public Integer del_client_prop_single_cat(Context context, SQLiteDatabase db, int category)
    {
        Integer return_value;

        try {

            return_value = db.delete("client_prop", "cp_category=?", new String[]{String.valueOf(category)});

        }
        catch (Exception ex)
        {
            return_value = -1;
        }
        return return_value;
    
    }

    /**
     * Deletes every client_prop row and returns the count, -1 on an exception or -100 without an
     * open database. The client import calls it right after clearing the clients.
     */
    public Integer del_client_prop_all(Context context, SQLiteDatabase db)
    {
        Integer return_value;

        if (db == null || !db.isOpen()) return -100;

        try {

            return_value = db.delete("client_prop", null, null);
        }
        catch (Exception ex)
        {
            return_value = -1;
        }
        return return_value;
    }
    //region  Masterdata

    public Integer updt_client(Context context, int mode, SQLiteDatabase db, String c_IDCompany, String c_IDHQ, int c_kind, int c_kind_sub, String c_branch_office, String c_name_company, String c_name_first, String c_name_add, String c_loc, String c_status, String c_order_pig, String c_custom_no, String c_Phone1, String c_Phone2, String c_Phone3, String c_mail, String c_geo_x, String c_geo_y, String c_vetinary1, String c_vetinary2, String c_advisor1, String c_advisor2, String c_occurs_as, String c_postal_code, String c_adress, String c_country, String c_DT_FirstUpdt, String c_DT_LastUpdt)
    {
        // Inserts or updates one client from individual fields, with mode 1 insert, 2 update and 3
        // choosing between them by whether IDCompany exists. Returns 1 or 2 on success; -1 to -5
        // signal a failed lookup, a duplicate, a missing row, and a failed insert or update, each
        // with a Toast posted to the main thread through DisplayTools, so the method can run in a
        // background task.
        Cursor cursor = null;
        String where;
        ContentValues values;
        Integer return_value;
        String tmpStatus;
        String status1;
        String status2;
        String status3;
        String status4;

        return_value = 0;

        if (db == null || !db.isOpen()) return -100;

        // check for primary key (IDCompany)
        where = "IDCompany=?";
        try
        {
            // The cursor stays open until the status merge and kind handling below, because mode 2
            // reads the stored status columns from it.
            cursor = db.query("client", null, where, new String[]{c_IDCompany}, null, null, null);
        }
        catch (Exception ex)
        {
            DisplayTools.showToastInMainThread(context, context.getString(R.string.db_error_client_1),true);
            return -1;
        }

        // Mode 3 is the upsert used by the client import. Example: an IDCompany not yet in the
        // table continues as mode 1, one already present continues as mode 2.
        if (mode == 3)
        {
            if (cursor.getCount() == 0)
            {
                // entry does not exist, insert new record
                mode = 1;
            }
            else
            {
                // entry does exist, update record
                mode = 2;
            }
        }
        else
        {
            if (mode == 1)
            {
                if (cursor.getCount() != 0)
                {
                    DisplayTools.showToastInMainThread(context, context.getString(R.string.db_error_client_2),true);
                    cursor.close();
                    return -2;
                }
            }

            if (mode == 2)
            {
                if (cursor.getCount() == 0)
                {
                    DisplayTools.showToastInMainThread(context, context.getString(R.string.db_error_client_3),true);
                    cursor.close();
                    return -3;
                }
            }
        }

        // Each of the four status flags defaults to "_" when c_status is too short to contain it.
        status1 = "_"; status2 = "_"; status3 = "_";
        status4 = "_"; tmpStatus = "";

        // The flags are read from character positions 0, 2, 5 and 7 of c_status, and a lowercase x
        // becomes "X". Example: "X.b..x.y" gives "X", "b", "X" and "y"; "ab" gives "a", "_", "_"
        // and "_".
        if (c_status.length() >= 1)
        {
            if (c_status.length() == 1)
                status1 = c_status.substring(0);
            else
                status1 = c_status.substring(0,1);

            if (status1.equalsIgnoreCase("x"))
                status1 = "X";
        }

        if (c_status.length() >= 3)
        {
            if (c_status.length() == 3)
                status2 = c_status.substring(2);
            else
                status2 = c_status.substring(2,3);

            if (status2.equalsIgnoreCase("x"))
                status2 = "X";
        }

        if (c_status.length() >= 6)
        {
            if (c_status.length() == 6)
                status3 = c_status.substring(5);
            else
                status3 = c_status.substring(5, 6);

            if (status3.equalsIgnoreCase("x"))
                status3 = "X";
        }

        if (c_status.length() >= 8)
        {
            if (c_status.length() == 8)
                status4 = c_status.substring(7);
            else
                status4 = c_status.substring(7, 8);

            if (status4.equalsIgnoreCase("x"))
                status4 = "X";
        }

        // On update an incoming "X" replaces the stored flag; any other incoming value leaves the
        // stored flag in place. Example: stored "X" with incoming "_" stays "X", stored "_" with
        // incoming "X" becomes "X", and stored "_" with incoming "b" stays "_".
        if (mode == 2)
        {
            // on update a new X is kept, otherwise the stored status stays
            cursor.moveToFirst();
            tmpStatus = cursor.getString(cursor.getColumnIndex("c_status_1"));
            if (status1.equalsIgnoreCase("X"))
                status1 = "X";
            else
                status1 = tmpStatus;

            tmpStatus = cursor.getString(cursor.getColumnIndex("c_status_2"));
            if (status2.equalsIgnoreCase("X"))
                status2 = "X";
            else
                status2 = tmpStatus;

            tmpStatus = cursor.getString(cursor.getColumnIndex("c_status_3"));
            if (status3.equalsIgnoreCase("X"))
                status3 = "X";
            else
                status3 = tmpStatus;

            tmpStatus = cursor.getString(cursor.getColumnIndex("c_status_4"));
            if (status4.equalsIgnoreCase("X"))
                status4 = "X";
            else
                status4 = tmpStatus;

        }
        // Only kind 1 is adjusted: it stays 1 when the trimmed c_occurs_as is one of T, TA, V, FT,
        // O or G, and becomes 2 otherwise. Example: " TA " keeps kind 1, "K" gives kind 2; kind 0
        // passes through unchanged.
        if (c_kind == 1)
        {
            // kind 1 stays only for the listed occurrence codes
            if (c_occurs_as.trim().equals("T"))
            {
                c_kind = 1;
            }
            else if (c_occurs_as.trim().equals("TA"))
            {
                c_kind = 1;
            }
            else if (c_occurs_as.trim().equals("V"))
            {
                c_kind = 1;
            }
            else if (c_occurs_as.trim().equals("FT"))
            {
                c_kind = 1;
            }
            else if (c_occurs_as.trim().equals("O"))
            {
                c_kind = 1;
            }
            else if (c_occurs_as.trim().equals("G"))
            {
                c_kind = 1;
            }
            else
            {
                // all others become kind 2
                c_kind = 2;
            }
        }
        // The cursor is closed only after the stored status was read for an update.
        cursor.close();

        // insert or update
        values = new ContentValues();
        // The values are built from scratch, so an update rewrites every listed column, while
        // IDComp_tech, which is not in the set, keeps its stored value.
        values.put("IDCompany", c_IDCompany);
        values.put("IDHQ", c_IDHQ);
        values.put("c_kind", c_kind);
        values.put("c_kind_sub", c_kind_sub);
        values.put("c_branch_office", c_branch_office);
        // Names, location, phones, address and country pass through Html.fromHtml, which turns
        // HTML markup and entities into plain text. Example: "A &amp; B" is stored as "A & B"; the
        // other fields are stored as given.
        values.put("c_name_company", Html.fromHtml(c_name_company).toString());
        values.put("c_name_first", Html.fromHtml(c_name_first).toString());
        values.put("c_name_add", Html.fromHtml(c_name_add).toString());
        values.put("c_loc", Html.fromHtml(c_loc).toString());
        values.put("c_status_1", status1);
        values.put("c_status_2", status2);
        values.put("c_status_3", status3);
        values.put("c_status_4", status4);
        values.put("c_order_pig", c_order_pig);
        values.put("c_custom_no", c_custom_no);
        values.put("c_Phone1", Html.fromHtml(c_Phone1).toString());
        values.put("c_Phone2", Html.fromHtml(c_Phone2).toString());
        values.put("c_Phone3", Html.fromHtml(c_Phone3).toString());
        values.put("c_mail", c_mail);
        values.put("c_geo_x", c_geo_x);
        values.put("c_geo_y", c_geo_y);
        values.put("c_vetinary1", c_vetinary1);
        values.put("c_vetinary2", c_vetinary2);
        values.put("c_advisor1", c_advisor1);
        values.put("c_advisor2", c_advisor2);
        values.put("c_occurs_as", c_occurs_as);
        values.put("c_postal_code", c_postal_code);
        values.put("c_adress", Html.fromHtml(c_adress).toString());
        values.put("c_country", Html.fromHtml(c_country).toString());
        values.put("c_DT_FirstUpdt", c_DT_FirstUpdt);
        values.put("c_DT_LastUpdt", c_DT_FirstUpdt);


        try
        {
            // Counts the company's commissions whose com_status is one of the four listed texts
            // and stores that count as c_hasopencomm. Example: three such commissions store 3;
            // when the query throws, 0 is stored instead.
            Cursor cursor2 = db.rawQuery("select count(*) cnt from commission where id_comp = ? and com_status in ('in Bearbeitung', 'in verwerking', 'offen', 'in afwachting')", new String[]{c_IDCompany});
            if (cursor2.moveToFirst()) {
                values.put("c_hasopencomm", cursor2.getString(cursor2.getColumnIndex("cnt")));
            }
            cursor2.close();
        }
        catch (Exception e)
        {
            values.put("c_hasopencomm", 0);
        }

        // A new client receives a random UUID as IDComp_tech. The update branch matches by
        // IDCompany and never changes that technical id.
        if (mode == 1)
        {
            // insert
            values.put("IDComp_tech", java.util.UUID.randomUUID().toString());
            if (db.insert("client", null, values) > 0)
            {
                return_value = 1;
            }
            else
            {
                DisplayTools.showToastInMainThread(context, context.getString(R.string.db_error_client_4),true);
                return_value = -4;
                return return_value;
            }
        }

        // An update that changes no row shows a Toast and returns -5.
        if (mode == 2)
        {
            // update
            if (db.update("client", values, "IDCompany=?", new String[]{c_IDCompany}) > 0)
            {
                return_value = 2;
            }
            else
            {
                DisplayTools.showToastInMainThread(context, context.getString(R.string.db_error_client_5),true);
                return_value = -5;
                return return_value;
            }
        }

        return return_value;

    }

    /**
     * Inserts or updates one report from a ContentValues row. Mode 1 inserts, 2 updates by
     * IDReport, IDCompany and rep_kind, 3 updates by IDRep_tech, and 4 becomes 1 or 2 depending on
     * whether the lookup found the report. Failures show a Toast directly, so this method expects
     * a thread with a Looper.
     */
    public Integer updt_report(Context context, int mode, SQLiteDatabase db, ContentValues row)
    {
        // -100 = no open database
        // -8 = update by IDRep_tech failed
        // -5 = failed to update record
        // -4 = failed to insert record
        // -3 = Report der Company existiert noch nicht
        // -2 = Report der Company existiert bereits
        // -1 = Fehler beim Abfrage von Report
        // 0 = Nothing happened
        // 1 = Report inserted
        // 2: data updated
        // 3: data updated by IDRep_tech

        Cursor cur;
        Integer return_value;
        String lastUpdate;
        Calendar now;

        return_value = 0;

        if (db == null || !db.isOpen()) return -100;

        // look up the report
        try {
            // Mode 3 looks the report up by its technical id; every other mode uses the three-part
            // key. A missing key makes toString throw inside the try block, which returns -1 with
            // a Toast.
            if (mode == 3)
            {
                cur = db.query("report", null, "IDRep_tech=?", new String[]{row.get("IDRep_tech").toString()}, null, null, null);
            }
            else
            {
                cur = db.query("report", null, "IDReport=? and IDCompany=? and rep_kind=?", new String[]{row.get("IDReport").toString(), row.get("IDCompany").toString(), row.get("rep_kind").toString()}, null, null, null);
            }
        }
        catch (Exception ex)
        {
            Toast.makeText(context,context.getString(R.string.db_error_report_1),Toast.LENGTH_LONG).show();
            return -1;
        }

        now = Calendar.getInstance();
        lastUpdate = VarTools.CalendarToStr(now, "_", true);

        // Example for mode 4: a report not yet stored is inserted and returns 1; an existing one
        // is updated and returns 2.
        if (mode == 4)
        {
            // mode 4 = universal mode, insert, if data does not exist
            // mode 1 = insert, mode 2 = update
            if (cur.getCount() == 0)
            {
                mode = 1;
            }
            else
            {
                mode = 2;
            }
        }

        // An insert is refused with -2 when the three-part key already exists.
        if (mode == 1)
        {
            // check if entry does exist
            if (cur.getCount() != 0)
            {
                Toast.makeText(context,context.getString(R.string.db_error_report_2),Toast.LENGTH_LONG).show();
                cur.close();
                return -2;
            }
            if (cur.moveToFirst())
            {
                cur.getString(cur.getColumnIndex("rep_DT_FirstUpdt"));
            }
        }

        // An update needs an existing report, otherwise the call returns -3.
        if (mode == 2)
        {
            // entry must exist for an update
            if (cur.getCount() == 0)
            {
                Toast.makeText(context,context.getString(R.string.db_error_report_3),Toast.LENGTH_LONG).show();
                cur.close();
                return -3;
            }
        }

        cur.close();

        // The caller's row gains rep_DT_LastUpdt, and on insert also rep_DT_FirstUpdt, both from
        // the same timestamp.
        row.put("rep_DT_LastUpdt", lastUpdate);

        // An insert does not add a technical id, so the caller's row must already carry
        // IDRep_tech, the primary key.
        if (mode == 1)
        {
            // insert new record
            row.put("rep_DT_FirstUpdt", lastUpdate);
            if (db.insert("report", null, row) > 0) {
                return_value = 1;
            } else {
                Toast.makeText(context, context.getString(R.string.db_error_report_4), Toast.LENGTH_LONG).show();
                return -4;
            }
        }
        if (mode == 2)
        {
            // entry extis --> update
            if (db.update("report", row, "IDReport=? and IDCompany=? and rep_kind=?", new String[]{row.get("IDReport").toString(), row.get("IDCompany").toString(), row.get("rep_kind").toString()}) > 0)
            {
                return_value = 2;
            }
            else
            {
                Toast.makeText(context, context.getString(R.string.db_error_report_5), Toast.LENGTH_LONG).show();
                return -5;
            }
        }
        // Mode 3 does not check the lookup count; when the technical id matches nothing, the
        // update changes zero rows and the call returns -8.
        if (mode == 3)
        {
            // entry extis --> update by IDRep_tech
            String idRepTech = null;
            try
            {
                idRepTech = row.get("IDRep_tech").toString();
            }
            catch (Exception ex)
            {

            }

            if (idRepTech == null)
            {
                     Toast.makeText(context, context.getString(R.string.db_error_report_8), Toast.LENGTH_LONG).show();
                    return -8;
            }

            if (db.update("report", row, "IDRep_tech=?", new String[]{idRepTech}) > 0)
            {
                return_value = 3;
            }
            else
            {
                Toast.makeText(context, context.getString(R.string.db_error_report_8), Toast.LENGTH_LONG).show();
                return -8;
            }
        }

        return return_value;

    }

    /**
     * Inserts (mode 1) or updates (mode 2) report_value rows without its own transaction,
     * returning 1 or 2, -4 or -5 with a Toast on failure, -100 without an open database and 0 for
     * other modes. An update writes the same values into every row with the row's IDReport,
     * IDCompany and rep_kind.
     */
    public Integer updt_report_value(Context context, int mode, SQLiteDatabase db, ContentValues row)
    {
        // -5 = failed to update record
        // -4 = failed to insert record
        // 1 = Entry inserted
        // 2: data updated

        Integer return_value;
        String lastUpdate;
        Calendar now;

        return_value = 0;

        if (db == null || !db.isOpen()) return -100;

        now = Calendar.getInstance();
        lastUpdate = VarTools.CalendarToStr(now, "_", true);

        // Both timestamps receive the current time on every call, whether the call inserts or
        // updates.
        row.put("rep_v_DT_LastUpdt", lastUpdate);
        row.put("rep_v_DT_FirstUpdt", lastUpdate);

        // A new value row receives a random UUID as IDRep_v_tech; the caller's row must carry the
        // report keys and remaining not-null columns.
        if (mode == 1)
        {
            // insert new record
            row.put("IDRep_v_tech", java.util.UUID.randomUUID().toString());
            if (db.insert("report_value", null, row) > 0)
            {
                return_value = 1;
            }
            else
            {
                Toast.makeText(context,context.getString(R.string.db_error_rep_val_4),Toast.LENGTH_LONG).show();
                return -4;
            }
        }
        // The update matches by report, company and kind, so several value rows of one report
        // receive identical content in one call.
        if (mode == 2)
        {
            // entry extis --> update
            if (db.update("report_value", row, "IDReport=? and IDCompany=? and rep_kind=?", new String[]{row.get("IDReport").toString(), row.get("IDCompany").toString(), row.get("rep_kind").toString()}) > 0)
            {
                return_value = 2;
            }
            else
            {
                Toast.makeText(context,context.getString(R.string.db_error_rep_val_5),Toast.LENGTH_LONG).show();
                return -5;
            }
        }



        return return_value;

    }

    /**
     * Deletes one report and all of its report_value rows by technical id. Returns 3 on success,
     * -3 with a Toast when no such report exists, -1 when the lookup throws, -5 when the
     * transaction fails and -100 without an open database.
     */
    public Integer del_report_single(Context context, SQLiteDatabase db, String IDRep_tech)
    {

        // -5 = failed to delete
        // -3 = Entry does not exist
        // -1 = Fehler beim Abfrage von Report
        // 3: data deleted

        Cursor cur;

        Integer return_value;

        return_value = 0;

        if (db == null || !db.isOpen()) return -100;


        // check if report does exist
        try
        {
            // The lookup only checks existence; its rows are not read.
            cur = db.query("report", null, "IDRep_tech=?", new String[]{IDRep_tech}, null, null, null);
        }
        catch (Exception ex)
        {
            Toast.makeText(context,context.getString(R.string.db_error_report_6),Toast.LENGTH_LONG).show();
            return -1;
        }

        // An unknown technical id ends here with a Toast, before any transaction is opened.
        if (cur.getCount() == 0)
        {
            Toast.makeText(context,context.getString(R.string.db_error_report_7),Toast.LENGTH_LONG).show();
            return -3;
        }

        cur.close();


        // the report values are deleted first, then the report
        db.beginTransaction();
        // Value rows and the report are deleted in one transaction, values first, so a failure
        // rolls back both and leaves the report with its values.
        try
        {
            if (db.delete("report_value", "IDRep_tech=?", new String[]{IDRep_tech}) >= 0)
            {
                db.delete("report", "IDRep_tech=?", new String[]{IDRep_tech});
            }
            db.setTransactionSuccessful();
            return_value = 3;
        }
        catch (Exception ex)
        {
            // failed to delete with transaction
            return_value = -5;
        }
        finally
        {
            db.endTransaction();
        }

        return return_value;
    }

    /**
     * Empties report and report_value in one transaction and returns the two delete counts added
     * together. Example: 4 reports and 30 value rows return 34; an exception returns -1, and
     * finally still ends the transaction.
     */
    public Integer del_report_all(Context context, SQLiteDatabase db)
    {
        int count;
        db.beginTransaction();
        try {
            count = db.delete("report", null, null) + db.delete("report_value", null, null);
            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            return -1;
        }
        finally {
            db.endTransaction();
        }

        return count;
    }
    /**
     * Background client import. onPreExecute shows the bar, doInBackground clears the clients and
     * every client_prop row and then upserts each import row through updt_client, and
     * onPostExecute hides the bar and sends a local broadcast. Each step acts only while
     * MainActivity.appInstance equals the appInstance given at start, so a task left over from
     * another instance leaves the database, UI and listeners alone.
     */
    private class C_InsAllClients extends AsyncTask<Void, Integer, Boolean>
    {
        /**
         * Action of the local broadcast sent when the import ends; listeners receive appInstance
         * as an extra to tell whether the event is theirs.
         */
        private String streamEvent = "streamEvent_ANSPR_init";
        Integer c_kind;
        Integer c_kind_sub;
        /**
         * Bar maximum set by insAllClient to the number of rows the loop visits.
         */
        private int progressMax;
      /**
       * Instance token compared with MainActivity.appInstance at each stage.
       */
      public String appInstance;
        @Override
        protected void onPreExecute() {

            // The bar is reset and shown only for the current instance and only when a bar was
            // supplied.
            if (progressBar != null && MainActivity.appInstance.equals(appInstance)) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(progressMax);
                progressbarText.setVisibility(View.VISIBLE);
            }

            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... values) {

            String LastUpdate;

            boolean return_value;

            return_value = false;
            // Without a progress bar, or when the token no longer matches, no data is written.
            if (progressBar == null || !MainActivity.appInstance.equals(appInstance)) return return_value;

            try
            {
                // Clients and client properties are cleared first, each by its own call, so the
                // import replaces the stored data instead of merging with it. A negative result
                // from either ends the import before any row is written.
                if (del_client_all(1, context, db) < 0) return return_value;
                if (del_client_prop_all(context, db)  < 0) return return_value;

                // The loop visits indexes 1 to length - 2, skipping the first and the last line.
                // Example: 5 lines import indexes 1, 2 and 3.
                for (progressStatus = 1; progressStatus < aStringRows.length - 1; progressStatus++)
                {
                    // The limit -1 keeps trailing empty fields, so column positions stay fixed.
                    // Example: "a||" yields three fields, not one.
                    aString = aStringRows[progressStatus].split("\\|", -1);

                    // A row needs at least 26 fields because indexes up to 25 are read. Shorter
                    // rows are skipped without advancing the bar, as are all rows once the
                    // instance token changes.
                    if (MainActivity.appInstance.equals(appInstance) && aString.length > 25)
                    {
                        LastUpdate = VarTools.CalendarToStr(Calendar.getInstance(), "_", true);

                        // Fields 16 to 19 holding "0" are blanked, and blank fields are passed to
                        // updt_client as "-1". Example: " 0 " becomes "" and is stored as "-1",
                        // while "15" is stored as "15".
                        if (aString[16].trim().equals("0"))
                            aString[16] = "";
                        if (aString[17].trim().equals("0"))
                            aString[17] = "";
                        if (aString[18].trim().equals("0"))
                            aString[18] = "";
                        if (aString[19].trim().equals("0"))
                            aString[19] = "";

                        // Field 20 decides the first kind: "0" gives 0 and anything else gives 1.
                        // updt_client then turns 1 into 2 unless field 22 holds one of its listed
                        // codes.
                        if (aString[20].trim().equals("0"))
                            c_kind = 0;
                        else
                            c_kind = 1;

                        // Field 21 is converted by VarTools.StrToIntIgnoreEmpty into the client's
                        // sub-kind.
                        c_kind_sub = VarTools.StrToIntIgnoreEmpty(aString[21]);

                        // Mode 3 lets updt_client insert new companies and update known ones. A
                        // failed row only sets result to -1, and the loop goes on with the next
                        // row.
                        if (updt_client(context, 3, db, aString[0], aString[1], c_kind, c_kind_sub, aString[2], aString[3], aString[4], aString[5], aString[6], aString[7], aString[8], aString[9], aString[10], aString[11], aString[12], aString[13], aString[14], aString[15], aString[16].trim().length() != 0 ? aString[16] : "-1", aString[17].trim().length() != 0 ? aString[17] : "-1", aString[18].trim().length() != 0 ? aString[18] : "-1", aString[19].trim().length() != 0 ? aString[19] : "-1", aString[22], aString[23], aString[24], aString[25], LastUpdate, LastUpdate) <= 0)
                            result = -1;

                        // One step per written row; the bar advances in onProgressUpdate on the UI
                        // thread.
                        publishProgress(1);
                    }
                }
            }
            catch (Exception ex)
            {
                // any error ends the import
            }

            // The task result is false on every path, and onPostExecute does not read it.
            return return_value;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Updates that arrive after the instance token changed are ignored.
            if (progressBar == null  || !MainActivity.appInstance.equals(appInstance)) return;
            progressBar.incrementProgressBy(progress[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Intent local_intent;
            // The bar is hidden in all cases, and the broadcast is sent only for the instance that
            // started the import.
            if (progressBar != null)
            {
                progressBar.setVisibility(View.INVISIBLE);
                progressbarText.setVisibility(View.INVISIBLE);
            }


            // A task from another instance stops here, so listeners of the current instance get no
            // event from it.
            if (!MainActivity.appInstance.equals(appInstance)) return;

            // The broadcast carries only the instance token, unlike the contacts import, which
            // also sets "actualized".
            local_intent = new Intent(streamEvent);
            local_intent.putExtra("appInstance", appInstance);
            LocalBroadcastManager.getInstance(context).sendBroadcast(local_intent);
        }

    }

    /**
     * Starts the client import. Without rows or without an open database it returns at once and
     * sends no broadcast, so a listener gets no end event in that case.
     */
    public void insAllClient(String appInst)
    {
        C_InsAllClients insAllClients;

        // An empty import array starts no task, so nothing is deleted.
        if (aStringRows == null || aStringRows.length == 0) return;
        if (db == null || !db.isOpen()) return;

        insAllClients = new C_InsAllClients();
        // Two is subtracted because the loop skips the first and the last line. Example: 102 lines
        // give a maximum of 100.
        insAllClients.progressMax = aStringRows.length - 1 - 1;
        insAllClients.appInstance  = appInst;
        insAllClients.execute();

    }

    /**
     * Background contact import into client_prop. It deletes all category-0 properties, then
     * inserts one category-0 row per valid import row through updt_client_prop, and finishes
     * through doOnPostExecute, which also sets the "actualized" extra.
     */
    private class C_InsAllContacts extends AsyncTask<Void, Integer, Boolean>
    {
        /**
         * Set by insAllContacts to "bc_mainListInsertReady" before the task starts.
         */
        public String streamEvent;
        Integer c_kind;
        Integer c_kind_sub;
        private int progressMax;
        public String appInstance;
        @Override
        protected void onPreExecute() {

            if (progressBar != null && MainActivity.appInstance.equals(appInstance)) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(progressMax);
                progressbarText.setVisibility(View.VISIBLE);
            }

            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            boolean return_value;

            return_value = false;
            if (progressBar == null  || !MainActivity.appInstance.equals(appInstance)) return return_value;

            // Only category 0 is cleared, so other categories stay stored.
            if (del_client_prop_single_cat(context, db, 0) < 0) return return_value;

            for (progressStatus = 1; progressStatus < aStringRows.length - 1; progressStatus++)
            {
                aString = aStringRows[progressStatus].split("\\|", -1);

                // A row needs more than six fields because fields 0 to 6 are read, and field 0
                // must parse as an integer. Example: "12|a|b|c|d|e|f" passes, while a row starting
                // with "ID" is skipped without advancing the bar.
                if (aString.length > 6)
                {
                    // VarTools.StrToInt returns null for a non-integer first field, which skips
                    // the row.
                    if (VarTools.StrToInt(aString[0]) == null)
                    {
                        // skip, wenn die erste Spalte keine Ganzzahl ist
                    }
                    else {

                        // Fields from index 1 on are converted from HTML to plain text; field 0 is
                        // left as is for the integer parse.
                        for (int insI = 1; insI < aString.length; insI++) {
                            aString[insI] = Html.fromHtml(aString[insI]).toString();
                        }

                        ContentValues values = new ContentValues();

                        values.clear();
                        values.put("IDComp_tech", "");
                        // The company id is stored as the parsed integer and IDComp_tech as an
                        // empty string, so these rows are not linked to a client by technical id.
                        values.put("IDCompany", VarTools.StrToInt(aString[0]));
                        values.put("cp_category", 0);
                        values.put("cp_subcategory1", 0);
                        values.put("cp_subcategory2", 0);
                        // The six trimmed fields are joined with "|". Example: fields " Ann ",
                        // "Lee", "", "x", "y", "z" give "Ann|Lee||x|y|z".
                        values.put("cp_value", aString[1].trim() + "|" + aString[2].trim() + "|" + aString[3].trim() + "|" + aString[4].trim() + "|" + aString[5].trim() + "|" + aString[6].trim());
                        // The row index becomes the sort order, which preserves the line order of
                        // the import.
                        values.put("cp_order", progressStatus);
                        // Mode 1 always inserts with a new UUID, so repeated imports rely on the
                        // category-0 delete above to avoid duplicates.
                        if (updt_client_prop(context, 1, db, values) <= 0) {
                            result = -1;
                        }

                        // The bar advances once per inserted row.
                        publishProgress(1);
                    }
                }
            }

            // Returns false on every path; the end event is sent regardless by onPostExecute.
            return return_value;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (progressBar == null  || !MainActivity.appInstance.equals(appInstance)) return;
            progressBar.incrementProgressBy(progress[0]);
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // The shared finisher hides the bar and broadcasts streamEvent when the instance still
            // matches.
            doOnPostExecute(streamEvent, appInstance);
        }
    }

    /**
     * Starts the contact import. On missing rows or a closed database it still sends the end
     * broadcast, so a waiting list view is released even though nothing was imported.
     */
    public void insAllContacts(String appInst)
    {
        C_InsAllContacts insAllContacts;

        // No rows means no task, but the listener is notified through the same finisher.
        if (aStringRows == null || aStringRows.length == 0)
        {
            doOnPostExecute("bc_mainListInsertReady", appInst);
            return;

        }
        if (db == null || !db.isOpen())
        {
            doOnPostExecute("bc_mainListInsertReady", appInst);
            return;

        }

        insAllContacts = new C_InsAllContacts();
        // As for clients, the first and last lines are not counted.
        insAllContacts.progressMax = aStringRows.length - 1 - 1;
        insAllContacts.streamEvent = "bc_mainListInsertReady";
        insAllContacts.appInstance  = appInst;
        insAllContacts.execute();
    }

    /**
     * Ends an import: hides the bar and label if present, then, only for the current instance,
     * sends a local broadcast with the instance token and "actualized" set to 1.
     */
    private void doOnPostExecute(String streamEvent, String appInst)
    {
        Intent local_intent;
        if (progressBar != null)
        {
            progressBar.setVisibility(View.INVISIBLE);
            progressbarText.setVisibility(View.INVISIBLE);
        }

        // The hiding above happens for any instance; only the broadcast is restricted to the
        // current one.
        if (!MainActivity.appInstance.equals(appInst)) return;
        
        local_intent = new Intent(streamEvent);
        local_intent.putExtra("appInstance", appInst);
        // Listeners can read "actualized" to tell that the list data was refreshed.
        local_intent.putExtra("actualized", 1);
        LocalBroadcastManager.getInstance(context).sendBroadcast(local_intent);
    }
    //endregion


    public Integer updt_animal_group(Context context, int mode, SQLiteDatabase db, ContentValues row)
    {
        // -1 = Fehler beim insert
        // -2 = Fehler beim update
        // 0 = nichts passiert
        // 1 = inserted
        // 2: updated

        Integer return_value;
        // Inserts (mode 1) or updates (mode 2, by ID_AG) one animal group, returning 1 or 2, -1 or
        // -2 with a Toast on failure, -100 without an open database and 0 for other modes. No
        // transaction is opened here.
        String lastUpdate;
        Calendar now;

        return_value = 0;
        if (db == null || !db.isOpen()) return -100;

        now = Calendar.getInstance();
        lastUpdate = VarTools.CalendarToStr(now, "_", true);

        // The caller's row gains AG_DT_LastUpdt, and on insert also ID_AG_tech and
        // AG_DT_FirstUpdt.
        row.put("AG_DT_LastUpdt", lastUpdate);

        // A new group receives a random UUID as its technical key; ID_AG, AG_name and AG_type must
        // come from the caller.
        if (mode == 1)
        {
            // insert new record
            row.put("ID_AG_tech", java.util.UUID.randomUUID().toString());
            row.put("AG_DT_FirstUpdt", lastUpdate);
            if (db.insert("animal_group", null, row) > 0) {
                return_value = 1;
            } else {
                Toast.makeText(context, context.getString(R.string.db_error_animal_group_1), Toast.LENGTH_LONG).show();
                return -1;
            }
        }
        // The update is keyed by ID_AG, so the row must carry it; a group with that id missing
        // yields -2.
        if (mode == 2)
        {
            // entry extis --> update
            if (db.update("animal_group", row, "ID_AG=?", new String[]{row.get("ID_AG").toString()}) > 0)
            {
                return_value = 2;
            }
            else
            {
                Toast.makeText(context, context.getString(R.string.db_error_animal_group_2), Toast.LENGTH_LONG).show();
                return -2;
            }
        }

        return return_value;
    }

    /**
     * Inserts (mode 1) or updates (mode 2) one client from a ContentValues row, without the status
     * merge, kind rules or HTML conversion of the field-by-field overload. Updates match
     * IDComp_tech, so the row must carry it. The codes are -1 or -2 on failure, unlike the other
     * overload.
     */
    public Integer updt_client(Context context, int mode, SQLiteDatabase db, ContentValues row)
    {
        Integer return_value;

        return_value = 0;
        if (db == null || !db.isOpen()) return -100;

        String lastUpdate = VarTools.CalendarToStr(Calendar.getInstance(), "_", true);

        // The caller's row gains c_DT_LastUpdt, and on insert also IDComp_tech and c_DT_FirstUpdt.
        row.put("c_DT_LastUpdt", lastUpdate);

        // The insert generates a new technical id, so any IDComp_tech the caller put into the row
        // is replaced.
        if (mode == 1)
        {
            // insert new record
            row.put("IDComp_tech", java.util.UUID.randomUUID().toString());
            row.put("c_DT_FirstUpdt", lastUpdate);
            if (db.insert("client", null, row) > 0) {
                return_value = 1;
            } else {
                Toast.makeText(context, context.getString(R.string.db_error_client_4), Toast.LENGTH_LONG).show();
                return -1;
            }
        }
        // The update locates the client by technical id, not by IDCompany.
        if (mode == 2)
        {
            // entry extis --> update
            if (db.update("client", row, "IDComp_tech=?", new String[]{row.get("IDComp_tech").toString()}) > 0)
            {
                return_value = 2;
            }
            else
            {
                Toast.makeText(context, context.getString(R.string.db_error_client_5), Toast.LENGTH_LONG).show();
                return -2;
            }
        }

        return return_value;
    }

    /**
     * Writes one client property in a transaction. Mode 1 inserts; mode 2 updates the matching
     * row, or inserts when none exists. It returns 1 after an insert, 0 after an update or for
     * other modes, -1 or -2 on failure and -100 without an open database.
     */
    public Integer updt_client_prop(Context context, int mode, SQLiteDatabase db,ContentValues row)
    {
        // -1 = insert failed
        // -2 = update failed
        // 1: data insert
        // 0: data updated or nothing happened

        Integer return_value;
        Cursor cur;

        return_value = 0;
        if (db == null || !db.isOpen()) return -100;

        String lastUpdate = VarTools.CalendarToStr(Calendar.getInstance(), "_", true);

        // The caller's row gains cp_DT_LastUpdt, and on insert also ID_cp and cp_DT_FirstUpdt.
        row.put("cp_DT_LastUpdt", lastUpdate);

        // A failing insert or update ends the transaction without commit, so nothing is written.
        db.beginTransaction();
        if (mode == 2)
        {
            // Category 1 properties are matched by company, category and first subcategory; other
            // categories by company and category alone. Example: category 1 with subcategories 3
            // and 4 are two rows, while category 2 keeps one row per company.
            if (row.get("cp_category").toString().equals("1"))
            {
                cur = db.query("client_prop", null, "IDCompany=? and cp_category=? and cp_subcategory1=?", new String[]{row.get("IDCompany").toString(), row.get("cp_category").toString(), row.get("cp_subcategory1").toString()}, null, null, null);
            }
            else
            {
                cur = db.query("client_prop", null, "IDCompany=? and cp_category=?", new String[]{row.get("IDCompany").toString(), row.get("cp_category").toString()}, null, null, null);
                }
                // When the lookup finds no row, the update is turned into an insert.
                if (cur.getCount() == 0)
                {
                    row.put("cp_DT_FirstUpdt", lastUpdate);
                    mode = 1;
                }
                cur.close();

            }

            // Each insert gets a new random ID_cp, so mode 1 never overwrites an existing
            // property.
            if (mode == 1)
            {
                // insert new record
                row.put("ID_cp", java.util.UUID.randomUUID().toString());
                row.put("cp_DT_FirstUpdt", lastUpdate);
                if (db.insert("client_prop", null, row) > 0) {
                    return_value = 1;
                } else {
                    db.endTransaction();
                    return -1;
                }
            }
            else if (mode == 2)
            {
                // entry extis --> update
                if (row.get("cp_category").toString().equals("1"))
                {
                    // Zero changed rows returns -2 after rolling back.
                    if (db.update("client_prop", row, "IDCompany=? and cp_category=? and cp_subcategory1=?", new String[]{row.get("IDCompany").toString(), row.get("cp_category").toString(), row.get("cp_subcategory1").toString()}) <= 0)
                    {
                        db.endTransaction();
                        return -2;
                    }
                }
                else
                {
                    if (db.update("client_prop", row, "IDCompany=? and cp_category=?", new String[]{row.get("IDCompany").toString(), row.get("cp_category").toString()}) <= 0)
                    {
                        db.endTransaction();
                        return -2;
                    }
                }
            }

            // The commit also covers successful updates, which return 0 here, not 2.
            db.setTransactionSuccessful();
            db.endTransaction();

        return return_value;
    }

    /**
     * Writes list entries. Modes 3, 4 and 5 delete, by technical id, by company, report and kind,
     * or by company and kind, returning 3, 4 or 5. Every other mode upserts the entry keyed by
     * company, kind and report, returning 1 on insert, 2 on update, -2 or -5 with a Toast on
     * failure and -100 without an open database. No transaction is opened.
     */
    public Integer updt_list(Context context, int mode, SQLiteDatabase db, ContentValues row)
    {
        Integer return_value;
        String lastUpdate;
        Calendar now;
        Cursor cur;

        if (db == null || !db.isOpen()) return -100;

        // The delete modes return before any timestamp is set, and they report success even when
        // no row matched.
        if (mode == 3)
        {
            // delete list entry by ID_list_tech
            if (db.delete("list", "ID_list_tech=?", new String[]{row.get("ID_list_tech").toString()}) >= 0) {
                return 3;
            } else {
                return -3;
            }
        }
        // Removes all entries of one company, report and kind, for example before a fresh set of
        // entries for that report is written.
        if (mode == 4)
        {
            // delete list entries of company, report and kind
            if (db.delete("list", "IDCompany=? and IDReport=? and list_kind=?", new String[]{row.get("IDCompany").toString(), row.get("IDReport").toString(), row.get("list_kind").toString()}) >= 0) {
                return 4;
            } else {
                return -4;
            }
        }

        // Removes the entries of a company and kind across all reports.
        if (mode == 5)
        {
            // delete list entries of company and kind
            if (db.delete("list", "IDCompany=? and list_kind=?", new String[]{row.get("IDCompany").toString(), row.get("list_kind").toString()}) >= 0) {
                return 5;
            } else {
                return -5;
            }
        }

        // The upsert decides by company, kind and report; the count of matching entries chooses
        // between insert and update.
        cur = db.query("list", null, "IDCompany=? and list_kind=? and IDReport=?", new String[]{row.get("IDCompany").toString(), row.get("list_kind").toString(), row.get("IDReport").toString()}, null, null, null);

        if (cur == null)
        {
            return -1;
        }

        now = Calendar.getInstance();
        lastUpdate = VarTools.CalendarToStr(now, "_", true);

        row.put("list_DT_LastUpdt", lastUpdate);

        // A new entry gets a fresh ID_list_tech and both timestamps; an existing one keeps its
        // technical id and gets the new values and last-update time on every matching row.
        if (cur.getCount() == 0)
        {
            // insert new record
            row.put("ID_list_tech", java.util.UUID.randomUUID().toString());
            row.put("list_DT_FirstUpdt", lastUpdate);
            if (db.insert("list", null, row) > 0) {
                return_value = 1;
            } else {
                Toast.makeText(context, context.getString(R.string.db_error_list_1), Toast.LENGTH_LONG).show();
                return_value = -2;
            }
        }
        else
        {
            // update
            if (db.update("list", row, "IDCompany=? and list_kind=? and IDReport=?", new String[]{row.get("IDCompany").toString(), row.get("list_kind").toString(), row.get("IDReport").toString()}) <= 0)
            {
                Toast.makeText(context, context.getString(R.string.db_error_list_2), Toast.LENGTH_LONG).show();
                return_value = -5;
            }
            else
            {
                return_value = 2;
            }
        }


        return return_value;
    }
}
