/*
 * Turns report status texts into small numeric classes. getGermanString maps an English or Dutch
 * status to the upper-case German entry of aReportStatus. getReportClassification then compares
 * the result against the same table and returns -1, 0, 1 or 2, depending on the requested type.
 * Both sides of every comparison are upper case, so the case of the input never matters.
 */
package de.miritec.library_mais.maiswws1;

import java.util.Arrays;

@SuppressWarnings("unused")
public class maisCommonTools
{
    /**
     * Entries are read by index 0 to 5 in both methods, so reordering or inserting an entry
     * changes every mapping.
     */
    static String[] aReportStatus = {"erledigt", "erledigt, PDF wird erstellt", "in Bearbeitung", "nicht realisiert", "offen", "geplant"};

    /**
     * Type values outside 0 to 7 reach default and return 0. A null status throws inside
     * getGermanString when toUpperCase is called.
     */
    public static int getReportClassification(int type, String status)
    {
        String sActualState = null;
        String sDone = null;
        String sDonePdf = null;
        String sProgressing = null;
        String sNotDone = null;
        String sOpen = null;
        String sPlanned = null;
        int iRecord = 0;

        // Language 0 is passed, so English and Dutch texts are translated before the comparison;
        // German texts only become upper case.
        sActualState = maisCommonTools.getGermanString(0, status);

        sDone = aReportStatus[0].toUpperCase();
        sDonePdf = aReportStatus[1].toUpperCase();
        sProgressing = aReportStatus[2].toUpperCase();
        sNotDone = aReportStatus[3].toUpperCase();
        sOpen = aReportStatus[4].toUpperCase();
        sPlanned = aReportStatus[5].toUpperCase();

        switch (type)
        {
            // Type 0 returns 0 for statuses still outstanding (in progress, open, planned) and 1
            // for every other text, including unknown ones.
            case 0:
                if (sActualState.equals(sProgressing) || sActualState.equals(sOpen) ||
                        sActualState.equals(sPlanned))
                    return iRecord;
                return 1;
            case 1:
                return 1;
            // Types 2 and 3 return 1 for a done status and otherwise drop through into the type-4
            // mapping.
            case 2:
                if (sActualState.equals(sDone)) return 1;
                // falls through
            case 3:
                if (sActualState.equals(sDone)) return 1;
                // falls through
            case 4:
                // Type 4 gives planned 0, open 1, in progress 2, and anything else, done included,
                // -1. For example, "pending" becomes OFFEN, is first set to -1 and then
                // overwritten to 1.
                if (! (sActualState.equals(sPlanned))) iRecord = -1;
                if (sActualState.equals(sOpen)) iRecord = 1;
                if (sActualState.equals(sProgressing)) iRecord = 2;
                return iRecord;
            case 5:
                if (sActualState.equals(sOpen)) return 1;
                return iRecord;
            case 6:
                if (sActualState.equals(sProgressing)) return 1;
                return iRecord;
            case 7:
                if (sActualState.equals(sProgressing) || sActualState.equals(sOpen))
                    return 1;
                return iRecord;
            default:
                break;
        }
        return iRecord;
    }

    public static String getGermanString(int iLanguage, String aString)
    {
        String exchangeString = null;
        /**
         * 0 = English/Dutch status text -> German status text
         * otherwise the text is only converted to upper case
         */
        exchangeString = aString.toUpperCase();
        // The lists hold only English and Dutch texts, and none of them equals a German entry, so
        // after one match the later ifs leave the value alone. Text that matches nothing comes
        // back as its upper-case self, for example "Offen" becomes "OFFEN".
        if (iLanguage == 0)
        {
            exchangeString = aString.toUpperCase();
            if (Arrays.asList("done".toUpperCase(), "gedaan".toUpperCase()).contains(exchangeString))
            {
                exchangeString = aReportStatus[0].toUpperCase();
            }
            if (Arrays.asList("done, PDF is created".toUpperCase(), "gedaan, PDF wordt aangemaakt".toUpperCase()).contains(exchangeString))
            {
                exchangeString = aReportStatus[1].toUpperCase();
            }
            if (Arrays.asList("in Progress".toUpperCase(), "in verwerking".toUpperCase()).contains(exchangeString))
            {
                exchangeString = aReportStatus[2].toUpperCase();
            }
            if (Arrays.asList("unrealized".toUpperCase(), "gerealiseerde".toUpperCase()).contains(exchangeString))
            {
                exchangeString = aReportStatus[3].toUpperCase();
            }
            if (Arrays.asList("pending".toUpperCase(), "in afwachting".toUpperCase()).contains(exchangeString))
            {
                exchangeString = aReportStatus[4].toUpperCase();
            }
            if (Arrays.asList("scheduled".toUpperCase(), "geplande".toUpperCase()).contains(exchangeString))
            {
                exchangeString = aReportStatus[5].toUpperCase();
            }
        }
        return exchangeString;
    }
}
