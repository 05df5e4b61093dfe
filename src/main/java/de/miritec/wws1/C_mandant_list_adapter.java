/*
 * Carries one entry of a mandant list as a flat record: identifiers, name and location text, a
 * group of Integer values, sort strings, and geographic and address data. The constructor fills
 * all twenty-six fields in the order they are declared, and getter and setter pairs read and
 * overwrite a subset of them. Values are kept exactly as passed, with no checks, conversion or
 * defaults other than the initial null.
 */
package de.miritec.wws1;

public class C_mandant_list_adapter
{
    /**
     * The constructor fills this from p_ID_tech, and getID_tech and setID_tech read and write it
     * under that shorter name.
     */
    String IDComp_tech      = null;
    String IDMandant        = null;
    String mandant_nr       = null;
    String mandant_name     = null;
    String mandant_name_add = null;
    String mandant_loc      = null;
    /**
     * These and the other Integer fields are boxed and may hold null; a caller that unboxes one
     * into an int throws NullPointerException in that case.
     */
    Integer pig             = null;
    Integer cow             = null;
    Integer animals         = null;
    Integer transport       = null;
    String subbranch        = null;

    /**
     * Sort values are only stored and returned here; nothing in the class compares or orders
     * entries by them.
     */
    String c_sort_name_company = null;
    String c_sort_custom_no    = null;
    String c_sort_loc          = null;
    Integer c_sort_hidden_subbranch = null;
    Integer isMail  = null;
    Integer isPhone = null;
    String hqText   = null;
    Integer c_kind    = null;
    Integer c_kind_sub   = null;
    Integer c_geo_x    = null;
    Integer c_geo_y    = null;
    String c_postal_code = null;
    String c_adress      = null;
    String c_country     = null;
    Integer c_hasopencomm = null;

    /**
     * Arguments are positional and many neighbours share a type, so two swapped String or Integer
     * arguments still compile and silently land in the wrong fields; each parameter maps to the
     * field declared at the same position.
     */
    public C_mandant_list_adapter (String p_ID_tech, String p_IDMandant, String p_mandant_nr, String p_mandant_name,
                                   String p_mandant_name_add, String p_mandant_loc, Integer p_pig, Integer p_cow,
                                   Integer p_animals, Integer p_transport, String p_subbranch,
                                   String p_c_sort_name_company, String p_c_sort_custom_no, String p_c_sort_loc,
                                   Integer p_c_sort_hidden_subbranch, Integer p_isMail, Integer  p_isPhone, String p_hqText,
                                   Integer p_c_kind, Integer p_c_kind_sub, Integer p_c_geo_x, Integer p_c_geo_y, String p_c_postal_code,
                                   String p_c_adress, String p_c_country, Integer p_c_hasopencomm) {
        this.IDComp_tech        = p_ID_tech;
        this.IDMandant          = p_IDMandant;
        this.mandant_nr         = p_mandant_nr;
        this.mandant_name       = p_mandant_name;
        this.mandant_name_add   = p_mandant_name_add;
        this.mandant_loc        = p_mandant_loc;
        this.pig                = p_pig;
        this.cow                = p_cow;
        this.animals            = p_animals;
        this.transport          = p_transport;
        this.subbranch          = p_subbranch;
        this.c_sort_name_company = p_c_sort_name_company;
        this.c_sort_custom_no    = p_c_sort_custom_no;
        this.c_sort_loc          = p_c_sort_loc;
        this.c_sort_hidden_subbranch = p_c_sort_hidden_subbranch;
        this.isMail                  = p_isMail;
        this.isPhone                 = p_isPhone;
        this.hqText                  = p_hqText;
        this.c_kind                  = p_c_kind;
        this.c_kind_sub              = p_c_kind_sub;
        this.c_geo_x                 = p_c_geo_x;
        this.c_geo_y                 = p_c_geo_y;
        this.c_postal_code           = p_c_postal_code;
        this.c_adress                = p_c_adress;
        this.c_country               = p_c_country;
        this.c_hasopencomm           = p_c_hasopencomm;
    }

    /**
     * Backed by IDComp_tech, the field the constructor fills from its first argument.
     */
    public String getID_tech() { return IDComp_tech; }

    public void setID_tech(String id) { this.IDComp_tech = id; }

    public String getMandant_nr() {
        return mandant_nr;
    }

    public void setMandant_nr(String mandant_nr) { this.mandant_nr = mandant_nr; }

    public String getMandant_name() {
        return mandant_name;
    }

    public void setMandant_name(String mandant_name) { this.mandant_name = mandant_name; }

    public String getMandant_name_add() { return mandant_name_add; }

    public void setMandant_name_add(String mandant_name_add) {
        this.mandant_name_add = mandant_name_add;
    }

    public String getMandant_loc() { return mandant_loc; }

    public void setMandant_loc(String mandant_loc) {
        this.mandant_loc = mandant_loc;
    }

    /**
     * Returns the stored Integer itself, null included, with no default substituted.
     */
    public Integer getPig() {   return pig; }

    public void setPig(Integer pig) { this.pig = pig; }

    public Integer getCow() {  return cow;   }

    public void setCow(Integer cow) { this.cow = cow; }

    public Integer getAnimals() {   return animals;   }

    public void setAnimals(Integer animals) { this.animals = animals; }

    public Integer getTransport() {   return transport; }

    public void setTransport(Integer transport) { this.transport = transport; }

    public String getSubbranch() {   return subbranch; }

    public void setSubbranch(String subbranch) { this.subbranch = subbranch; }

    /**
     * The three string sort values are returned exactly as set; any ordering a list applies to
     * them happens outside this class.
     */
    public String getC_sort_name_company() { return c_sort_name_company; }

    public void setC_sort_name_company(String c_sort_name_company) {
        this.c_sort_name_company = c_sort_name_company;
    }

    public String getC_sort_custom_no() { return c_sort_custom_no; }

    public void setC_sort_custom_no(String c_sort_custom_no) {
        this.c_sort_custom_no = c_sort_custom_no;
    }

    public String getC_sort_loc() { return c_sort_loc; }

    public void setC_sort_loc(String c_sort_loc) {
        this.c_sort_loc = c_sort_loc;
    }

    /**
     * An Integer like the geo and flag values, so a null set here stays null on read.
     */
    public Integer getC_sort_hidden_subbranch() {   return c_sort_hidden_subbranch;   }

    public void setC_sort_hidden_subbranch(Integer c_sort_hidden_subbranch) {
        this.c_sort_hidden_subbranch = c_sort_hidden_subbranch; }

    /**
     * isMail and isPhone hold Integer values rather than booleans; whatever meaning a value
     * carries is left to the caller, as the class never tests them.
     */
    public Integer getIsMail() { return isMail; }

    public void setIsMail(Integer isMail) { this.isMail = isMail; }

    public Integer getIsPhone() { return isPhone; }

    public void setIsPhone(Integer isPhone) { this.isPhone= isPhone; }

    /**
     * x and y are set independently, so after one setter call the pair may describe a point that
     * was never set together.
     */
    public Integer getC_geo_x() { return c_geo_x; }

    public void setC_geo_x(Integer c_geo_x) { this.c_geo_x = c_geo_x; }

    public Integer getC_geo_y() { return c_geo_y; }

    public void setC_geo_y(Integer c_geo_y) { this.c_geo_y = c_geo_y; }

    /**
     * The postal code is a String, so leading zeros or letters are kept as given.
     */
    public String getC_postal_code() { return c_postal_code; }

    public void setC_postal_code(String c_postal_code) { this.c_postal_code = c_postal_code; }

    public String getC_adress() { return c_adress; }

    public void setC_adress(String c_adress) { this.c_adress = c_adress; }

    public String getC_country() { return c_country; }

    public void setC_country(String c_country) { this.c_country= c_country; }

}
