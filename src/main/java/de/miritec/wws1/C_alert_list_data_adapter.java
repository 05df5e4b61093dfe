/*
 * Holds one entry of an alert list: identifiers, texts and integer codes set by the constructor,
 * plus count, fold and foldCompany, which always start at 0.
 */
package de.miritec.wws1;

@SuppressWarnings("unused")
public class C_alert_list_data_adapter
{
    String id = null;
    String function =null;
    String text = null;
    String name = null;
    Integer type = null;
    Integer kind = null;
    Integer count = null;
    Integer fold = null;
    String IDComp_tech = null;
    Integer mainKind = null;
    String IDCompany_of_mandant = null;
    Integer foldCompany = null;
    boolean repeat;


    /**
     * The int arguments are boxed into Integer fields, so the getters return non-null values
     * unless a setter is given null.
     */
    public C_alert_list_data_adapter(String id, String function, String text, String name, int type, int kind, boolean repeat, String IDComp_tech, int mainKind, String IDCompany_of_mandant)
    {
        this.id = id;
        this.function =function;
        this.text = text;
        this.name =name;
        this.type = type;
        this.kind = kind;
        // count has no setter in this class, so it stays 0 unless code in the same package writes
        // the field directly.
        this.count = 0;
        this.fold = 0;
        this.foldCompany = 0;
        this.repeat = repeat;
        this.IDComp_tech = IDComp_tech;
        this.mainKind = mainKind;
        this.IDCompany_of_mandant = IDCompany_of_mandant;
    }

    public Integer getType()
    {
        return type;
    }

    public void setType(Integer type)
    {
        this.type = type;
    }

    public Integer getKind()
    {
        return kind;
    }

    /**
     * The setter name has a lowercase k, unlike getKind, so callers must use exactly setkind.
     */
    public void setkind(Integer kind)
    {
        this.kind = kind;
    }

    public Integer getFold()
    {
        return fold;
    }

    public void setFold(Integer fold)
    {
        this.fold = fold;
    }

    public Integer getFoldCompany()
    {
        return foldCompany;
    }

    public void setFoldCompany(Integer foldCompany)
    {
        this.foldCompany = foldCompany;
    }
}
