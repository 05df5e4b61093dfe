/*
 * Holds one row of the top report pane: company and communication identifiers, text, three forms
 * of date, a status with its text, check type, HTML, a write status and an annotation, each stored
 * by the constructor as passed.
 */
package de.miritec.wws1;

public class C_report_pane_top_adapter
{
    String ID_comp  = null;
    String ID_com   = null;
    String ID_com_tech = null;
    String text = null;
    String date = null;
    String dateShort = null;
    String date_sort = null;
    Integer status = null;
    String statusText = null;
    String com_CheckTyp = null;
    String com_HTML = null;
    Integer status_write = null;
    String annotation = null;

    /**
     * p_status and p_status_write are primitive ints boxed into Integer, so neither field is null
     * after construction.
     */
    public C_report_pane_top_adapter(String p_ID_comp, String p_ID_com, String p_ID_com_tech,
                                     String p_date, String dateShort, String p_date_sort,
                                     String p_text, int p_status, String p_statusText,
                                     String p_com_CheckTyp, String p_com_HTML, int p_status_write,
                                     String p_annoatation)
    {
        this.ID_comp    = p_ID_comp;
        this.ID_com     = p_ID_com;
        this.ID_com_tech= p_ID_com_tech;
        this.date 	    = p_date;
        // dateShort is the one parameter without the p_ prefix, so only the this. qualifier
        // separates the field from the parameter here.
        this.dateShort  = dateShort;
        this.date_sort  = p_date_sort;
        this.text 		= p_text;
        this.status     = p_status;
        this.statusText = p_statusText;
        this.com_CheckTyp = p_com_CheckTyp;
        this.com_HTML = p_com_HTML;
        this.status_write = p_status_write;
        this.annotation = p_annoatation;
    }

}
