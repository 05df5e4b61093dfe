/*
 * Holds one row that combines a mandant's name, location and contact values with data about a
 * single communication entry: its kind, identifiers, HTML and check type, text, dates and a write
 * status. The constructor stores all eighteen arguments unchanged, and four getters expose the
 * name, the location, the kind text and the full date string.
 */
package de.miritec.wws1;

public class C_trauf_list_adapter
{
    String IDComp_tech  = null;
    String IDMandant    = null;
    String mandant_name = null;
    String mandant_loc = null;
    Integer isMail = null;
    Integer isPhone = null;
    String com_kind  = null;
    Integer c_kind    = null;
    Integer c_kind_sub   = null;
    Integer c_hasopencomm = null;
    String ID_com_tech = null;
    String ID_com = null;
    String com_HTML = null;
    String com_CheckTyp = null;
    String text = null;
    String dateShort = null;
    String com_DT = null;
    Integer status_write = null;

    /**
     * Three parameters feed fields with another name: p_ID_comm_tech goes to ID_com_tech,
     * p_ID_com_full to ID_com, and p_date_string to com_DT.
     */
    public C_trauf_list_adapter(String p_ID_tech, String p_IDMandant, String p_mandant_name,
                                String p_mandant_loc, Integer p_isMail, Integer p_isPhone,
                                String p_com_kind, Integer p_c_kind, Integer p_c_kind_sub,
                                Integer p_c_hasopencomm, String p_ID_comm_tech, String p_ID_com_full,
                                String p_com_HTML, String p_com_CheckTyp, String p_text,
                                String p_dateShort, String p_date_string, Integer p_status_write) {

        this.IDComp_tech 	= p_ID_tech;
        this.IDMandant 		= p_IDMandant;
        this.mandant_name 	= p_mandant_name;
        this.mandant_loc 	= p_mandant_loc;
        this.isMail  	= p_isMail;
        this.isPhone   	= p_isPhone;
        this.com_kind   	= p_com_kind;
        this.c_kind        = p_c_kind;
        this.c_kind_sub    = p_c_kind_sub;
        this.c_hasopencomm = p_c_hasopencomm;
        this.ID_com_tech   = p_ID_comm_tech;
        this.ID_com        = p_ID_com_full;
        this.com_HTML      = p_com_HTML;
        this.com_CheckTyp  = p_com_CheckTyp;
        this.text           = p_text;
        this.dateShort      = p_dateShort;
        this.com_DT         = p_date_string;
        this.status_write   = p_status_write;
    }

    public String getMandant_name() { return mandant_name; }

    public String getMandant_loc() { return mandant_loc; }

    /**
     * Returns com_kind, the value given as p_com_kind.
     */
    public String getBemerkung() { return com_kind; }

    /**
     * Returns com_DT, the full string given as p_date_string rather than dateShort; it is passed
     * through unparsed.
     */
    public String getDate() { return com_DT; }

}
