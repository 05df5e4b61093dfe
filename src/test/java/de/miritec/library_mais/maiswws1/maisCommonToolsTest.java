/*
 * Checks that maisCommonTools maps status words from several languages onto one German status
 * label and one report class number. A single Robolectric test compares fixed inputs with the
 * expected results.
 */
package de.miritec.library_mais.maiswws1;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class maisCommonToolsTest
{
    @Test
    public void statusTextsOfAllLanguagesClassifyAlike()
    {
        // With argument 0 a Dutch status text yields the German label. With argument 1 the English
        // text comes back upper-cased.
        assertEquals("IN BEARBEITUNG", maisCommonTools.getGermanString(0, "in verwerking"));
        assertEquals("PENDING", maisCommonTools.getGermanString(1, "pending"));
        // type 4: planned 0, open 1, in progress 2, anything else -1
        assertEquals(0, maisCommonTools.getReportClassification(4, "scheduled"));
        assertEquals(1, maisCommonTools.getReportClassification(4, "offen"));
        assertEquals(2, maisCommonTools.getReportClassification(4, "In Progress"));
        assertEquals(-1, maisCommonTools.getReportClassification(4, "gedaan"));
        // type 2 is done first, then falls through to type 4
        assertEquals(1, maisCommonTools.getReportClassification(2, "done"));
        assertEquals(1, maisCommonTools.getReportClassification(2, "pending"));
        // Type 0 is checked with a German planned word, expected 0, and an English unrealized
        // word, expected 1.
        assertEquals(0, maisCommonTools.getReportClassification(0, "geplant"));
        assertEquals(1, maisCommonTools.getReportClassification(0, "unrealized"));
    }
}
