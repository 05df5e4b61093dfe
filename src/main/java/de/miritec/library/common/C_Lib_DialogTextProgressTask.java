package de.miritec.library.common;

/**
 * Steuerung von C_Lib_DialogTextProgress: Balkenfarbe ("red", "yellow", "green") und
 * goOn = false beendet den Dialog beim naechsten Takt.
 */
public class C_Lib_DialogTextProgressTask {

    public String color = "red";
    public boolean goOn = true;

    public C_Lib_DialogTextProgressTask() {
    }

    int getColorValue() {
        if ("green".equals(color)) return 0xFF2E7D32;
        if ("yellow".equals(color)) return 0xFFF9A825;
        return 0xFFC62828;
    }
}
