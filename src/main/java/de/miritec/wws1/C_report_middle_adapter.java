/*
 * Holds one middle-pane report row: a date and sort date, text lines, a name, a status, a file
 * name, an hq flag, a check type, ID_com, com_pdf_anz and a second sub text, all stored unchanged
 * by the constructor.
 */
package de.miritec.wws1;

public class C_report_middle_adapter
{
    String date  = null;
    String date_sort  = null;
    String text = null;
    String subText = null;
    String name = null;
    Integer status = null;
    String fileName = null;
    Boolean hq = null;
    String checkType = null;
    String ID_com = null;
    String com_pdf_anz = null;
    String subText1 = null;

    /**
     * p_status and p_hq arrive as primitives and are autoboxed, so status and hq are never null
     * once constructed, even though their fields are declared as wrapper types.
     */
    public C_report_middle_adapter(String p_date, String p_date_sort, String p_text,
                                   String p_sub_text, String p_name, int p_status,
                                   String p_FileName, boolean p_hq, String p_checkType,
                                   String p_ID_com, String p_com_pdf_anz, String p_subText1) {
        this.date 		= p_date;
        this.date_sort  = p_date_sort;
        this.text 		= p_text;
        this.subText  	= p_sub_text;
        this.name  	= p_name;
        this.status  	= p_status;
        this.fileName   = p_FileName;
        this.hq         = p_hq;
        this.checkType  = p_checkType;
        this.ID_com     = p_ID_com;
        this.com_pdf_anz = p_com_pdf_anz;
        this.subText1 = p_subText1;
    }

}
