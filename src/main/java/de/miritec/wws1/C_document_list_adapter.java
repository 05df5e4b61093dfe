/*
 * Holds one row of a document list as eight strings, set once by the constructor. The fields are
 * package-private with no accessors, so code in the same package reads them directly.
 */
package de.miritec.wws1;

/** element: list document data adapter */
public class C_document_list_adapter
{
    String artname = null;
    String date =null;
    String art = null;
    String typ = null;
    String typlang = null;
    String name =null;
    String bemerk = null;
    String idDoc = null;

    public C_document_list_adapter(String artname, String date, String art, String typ, String typlang, String name, String bemerk, String idDoc)
    {
        this.artname = artname;
        this.date = date;
        this.art = art;
        this.typ = typ;
        this.typlang = typlang;
        this.name =name;
        this.bemerk = bemerk;
        this.idDoc = idDoc;
    }
}
