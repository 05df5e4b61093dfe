/*
 * Holds one row of an invoice list as five strings, set by the constructor and read directly by
 * code in the same package.
 */
package de.miritec.wws1;

/** element: list bills data adapter */
public class C_invoice_list_adapter
{
    String modul = null;
    String date =null;
    String kind = null;
    String no = null;
    String idPDF = null;

    public C_invoice_list_adapter(String modul, String date, String kind, String no, String idPDF)
    {
        this.modul = modul;
        this.date = date;
        this.kind = kind;
        this.no = no;
        this.idPDF = idPDF;
    }
}
