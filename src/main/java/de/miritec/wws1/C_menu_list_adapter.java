/*
 * Pairs a menu entry's text and picture reference with its position; the position arrives as an
 * int and is boxed, so menu_pos is never null after construction, while text and picture may be.
 */
package de.miritec.wws1;

public class C_menu_list_adapter
{
    String menu_text = null;
    String menu_pic  = null;
    Integer menu_pos = null;

    public C_menu_list_adapter (int p_menu_pos, String p_menu_text, String p_menu_pic)
    {
        this.menu_pos   = p_menu_pos;
        this.menu_text  = p_menu_text;
        this.menu_pic   = p_menu_pic;

    }

    public String getMenu_text() {
        return menu_text;
    }

    public void setMenu_text(String menu_text) {
        this.menu_text = menu_text;
    }


    public String getMenu_pic() {
        return menu_pic;
    }

    public void setMenu_pic(String menu_pic) {
        this.menu_pic = menu_pic;
    }


}
