/*
 * Shows the rows of the local notification table as a list, newest first, and lets the user delete
 * single entries after a yes/no question. onResume registers a local broadcast receiver for
 * "notificationReceived" and rebuilds the list, and onPause removes it, so new messages refresh
 * the list only while this screen is in front. displayListView reads the table through the shared
 * handle MainActivity.db and gives the rows to the inner adapter. The adapter's delete icon leads
 * to doDelete, which deletes through MainActivity.cDB_WWS1 and rebuilds the list again. setColors
 * has to run before any row is drawn, because the adapter reads list_button and list_text for
 * every row.
 */
package de.miritec.wws1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.miritec.library.common.C_Lib_DialogText2Buttons;
import de.miritec.library.common.VarTools;

import java.util.ArrayList;

/** Liste der gespeicherten Push-Mitteilungen (Tabelle notification), neueste zuerst. */
public class NotificationActivity extends Activity {

    /**
     * Background drawable and resolved text color for every row. Both stay 0 until setColors runs
     * in onCreate, and getView applies them again on each bind.
     */
    public int list_button, list_text;

    // neue Mitteilung während die Liste offen ist (AppFirebaseMessagingService)
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the whole list from the table rather than inserting the new entry, so the
            // order and any deletions always match the database.
            displayListView();
        }
    };

    /**
     * Binds one C_notification_adapter per row into layout_text_list. A ViewHolder kept in the
     * view tag means the findViewById lookups run only when a row view is first inflated, not when
     * a recycled view is reused.
     */
    private class C_NotificationListAdapter extends ArrayAdapter<C_notification_adapter> {

        public C_NotificationListAdapter(Context context, int textViewResourceId, ArrayList<C_notification_adapter> list) {
            super(context, textViewResourceId, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Because the parent passed is null, the layout params of the row root from the
                // XML are not applied.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_list, null);
                holder = new ViewHolder();
                holder.layout = convertView.findViewById(R.id.wws1_text_list);
                holder.date = convertView.findViewById(R.id.wws1_text_list_date);
                holder.title = convertView.findViewById(R.id.wws1_text_list_title);
                holder.message = convertView.findViewById(R.id.wws1_text_list_text);
                holder.delete = convertView.findViewById(R.id.wws1_text_list_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The item is final so that the click listener below deletes the entry that was bound
            // here. A recycled view gets a new listener on each bind, which replaces the one for
            // its previous item.
            final C_notification_adapter item = getItem(position);

            // Styling is applied on every bind, not only on inflation, because the holder may
            // belong to a recycled view.
            holder.layout.setBackgroundResource(list_button);
            holder.date.setTextColor(list_text);
            holder.title.setTextColor(list_text);
            holder.message.setTextColor(list_text);

            // When date_sent is non-empty, the text becomes the date, a space, then "(", the sent
            // label, a space, date_sent and ")". When it is empty, only the date is shown.
            // date_sent must not be null, since isEmpty is called on it.
            holder.date.setText(item.date + (item.date_sent.isEmpty() ? "" : " (" + getString(R.string.wws1_notification_act_sent) + " " + item.date_sent + ")"));
            holder.title.setText(item.title);
            holder.message.setText(item.message);
            // Set on every bind so that a recycled row never keeps a different visibility.
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doDelete(item);
                }
            });
            return convertView;
        }

        /**
         * Caches the five child views of one row so rebinding does not search the view tree again.
         */
        private class ViewHolder {
            RelativeLayout layout;
            TextView date, title, message;
            ImageView delete;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // The customer number picks the logo, and the color number picks the background, the back
        // icon and the row styling. Both values come from static fields of MainActivity.
        setColors(MainActivity.customer, MainActivity.color);

        ListView listView = findViewById(R.id.wws1_notification_act_list);
        // ListView shows this view by itself whenever the adapter has no rows, for example after
        // the last entry was deleted.
        listView.setEmptyView(findViewById(R.id.wws1_notification_act_empty));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the two calls balanced. A broadcast
        // sent while the screen is paused is missed, so the list is rebuilt right after
        // registering.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("notificationReceived"));
        displayListView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    /**
     * Reads every row of the notification table, ordered by notification_DT descending, into new
     * item objects and sets a fresh adapter. The query runs on the calling thread.
     */
    void displayListView() {
        ArrayList<C_notification_adapter> list = new ArrayList<>();

        // SQLite sorts on the stored notification_DT value, not on the formatted date shown in the
        // row.
        Cursor c = MainActivity.db.query("notification", null, null, null, null, null, "notification_DT desc");
        while (c.moveToNext()) {
            String dt = c.getString(c.getColumnIndex("notification_DT"));
            // dt is used twice: unchanged as the item's raw key, and without its first two
            // characters as input to VarTools.splitString2DateTimeTextMinute with "_" as
            // separator. A value of two characters or fewer is shown as it is.
            list.add(new C_notification_adapter(
                    c.getString(c.getColumnIndex("ID_notification_tech")),
                    dt.length() > 2 ? VarTools.splitString2DateTimeTextMinute(dt.substring(2), "_") : dt,
                    c.getString(c.getColumnIndex("notification_DT_sent")),
                    dt,
                    c.getString(c.getColumnIndex("notification_title")),
                    c.getString(c.getColumnIndex("notification_message"))));
        }
        // The cursor can be closed here because every row has already been turned into an adapter
        // object.
        c.close();

        ListView listView = findViewById(R.id.wws1_notification_act_list);
        // A new adapter is set on every refresh instead of changing the old one.
        listView.setAdapter(new C_NotificationListAdapter(this, R.layout.layout_text_list, list));
    }

    /**
     * Asks the question with the item's title below it. Only the second button is overridden here:
     * it deletes the row by ID_tech and then reloads the list.
     */
    void doDelete(final C_notification_adapter item) {
        C_Lib_DialogText2Buttons dialog = new C_Lib_DialogText2Buttons(this) {
            @Override
            protected void doButton2() {
                MainActivity.cDB_WWS1.del_notification(NotificationActivity.this, MainActivity.db, item.ID_tech);
                displayListView();
            }
        };
        // The labels are passed as no then yes, so the yes label falls on the second button, which
        // does the delete.
        dialog.run(getString(R.string.lib_general_message_title_question), getString(R.string.wws1_notification_act_delete_question) + "\n\n" + item.title,
                getString(R.string.lib_general_message_no), getString(R.string.lib_general_message_yes));
    }

    /**
     * Unlisted customer or color numbers fall to the default branches. For example, color 7 gets
     * the default background with the same row styling as colors 2 and 3.
     */
    private void setColors(int customer, int color) {

        RelativeLayout root = findViewById(R.id.wws1_notification_act);
        ImageView logo1 = findViewById(R.id.imageLogoMais);
        ImageView back = findViewById(R.id.wws1_notification_act_return);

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

        // Only color 1 has its own back icon and row styling. Colors 2, 3 and every other value
        // share the green back selector, the row drawable and the text color, and differ only in
        // the background.
        switch (color) {
            case 1:
                root.setBackgroundResource(R.drawable.background_main_vzf);
                back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back));
                list_button = R.drawable.wws1_menu_button_vzf_onclick;
                list_text = getResources().getColor(R.color.wws1_menu_button_text);
                break;
            case 2:
                root.setBackgroundResource(R.drawable.background_main_rvv1);
                back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                list_button = R.drawable.wws1_menu_button_mais_onclick;
                list_text = getResources().getColor(R.color.wws1_menu_button_text_mais);
                break;
            case 3:
                root.setBackgroundResource(R.drawable.background_main_rvv2);
                back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                list_button = R.drawable.wws1_menu_button_mais_onclick;
                list_text = getResources().getColor(R.color.wws1_menu_button_text_mais);
                break;
            default:
                root.setBackgroundResource(R.drawable.background_main_mais);
                back.setImageDrawable(getResources().getDrawable(R.drawable.selector_background_back_green));
                list_button = R.drawable.wws1_menu_button_mais_onclick;
                list_text = getResources().getColor(R.color.wws1_menu_button_text_mais);
        }
    }

    /**
     * Public with a View parameter so it can serve as a click handler. It only closes this screen.
     */
    public void doFinish(View view) {
        finish();
    }
}
