package de.miritec.library.common;

import android.content.Intent;
import android.os.Bundle;

/**
 * Activity-Hilfen.
 */
public class ActivityTools {

    /** Extras entfernen, damit einmalige Angaben nicht erneut wirken */
    public static void resetIntentExtras(Intent intent) {
        if (intent == null) return;
        intent.replaceExtras(new Bundle());
    }
}
