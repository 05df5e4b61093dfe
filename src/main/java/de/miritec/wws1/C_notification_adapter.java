/*
 * Holds one notification as six strings: an identifier, a display date, a sent date, a separate
 * sort date, a title and a message. The constructor stores each argument unchanged, and the fields
 * are package-visible with no accessors.
 */
package de.miritec.wws1;

public class C_notification_adapter
{
    String ID_tech  = null;
    String date  = null;
    String date_sent  = null;
    String date_sort  = null;
    String title = null;
    String message = null;

    public C_notification_adapter (String p_ID_tech, String p_date, String p_date_sent, String p_date_sort,
                                   String p_title, String p_message)
    {
        this.ID_tech    = p_ID_tech;
        this.date 		= p_date;
        this.date_sent  = p_date_sent;
        this.date_sort  = p_date_sort;
        this.title 		= p_title;
        this.message  	= p_message;

    }
}
