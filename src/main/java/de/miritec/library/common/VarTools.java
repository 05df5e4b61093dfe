/*
 * Static helpers with no shared state. They format a Calendar as date and time text, turn
 * separator-split stamps into display text, and parse date text into a Calendar. Others parse
 * integers, check and filter characters, test mobile numbers, pad strings, and grow or shrink
 * arrays by copying. All formatting zero-pads through PAd, with two for two-digit fields, and the
 * time formats build on DateToStr and DateToStrText.
 */
package de.miritec.library.common;

import android.graphics.Bitmap;

import java.util.Calendar;

/**
 * Datums-, String- und Array-Hilfen.
 */
public class VarTools {

    /** yyyy<sep>MM<sep>dd, bei withTime weiter <sep>HH<sep>mm<sep>ss */
    public static String CalendarToStr(Calendar c, String sep, boolean withTime) {
        // Reuses the year-first date and adds the time with the same separator between every
        // field.
        String s = DateToStr(c, sep, true);
        if (withTime) {
            s += sep + two(c.get(Calendar.HOUR_OF_DAY)) + sep + two(c.get(Calendar.MINUTE)) + sep + two(c.get(Calendar.SECOND));
        }
        return s;
    }

    /** Nur Datum: yyyy<sep>MM<sep>dd, bei yearFirst false dd<sep>MM<sep>yyyy */
    public static String DateToStr(Calendar c, String sep, boolean yearFirst) {
        // The year is padded to four digits; a longer year is kept in full.
        String y = PAd(Integer.toString(c.get(Calendar.YEAR)), "0", 4, true);
        // Calendar.MONTH counts from zero, hence +1: the internal value 0 prints as '01'.
        String m = two(c.get(Calendar.MONTH) + 1);
        String d = two(c.get(Calendar.DAY_OF_MONTH));
        return yearFirst ? y + sep + m + sep + d : d + sep + m + sep + y;
    }

    /** dd.MM.yyyy, bei yearLong false dd.MM.yy */
    public static String DateToStrText(Calendar c, boolean yearLong) {
        String y = PAd(Integer.toString(c.get(Calendar.YEAR)), "0", 4, true);
        // The short form drops the first two characters of the padded year, so only a four-digit
        // year gives two digits.
        return two(c.get(Calendar.DAY_OF_MONTH)) + "." + two(c.get(Calendar.MONTH) + 1) + "." + (yearLong ? y : y.substring(2));
    }

    /** dd.MM.yyyy HH:mm[:ss] */
    public static String DateTimeToStrText(Calendar c, boolean withSeconds) {
        return DateTimeToStrText(c, withSeconds, false);
    }

    /** dd.MM.yyyy HH:mm[:ss], bei shortYear mit zweistelligem Jahr */
    public static String DateTimeToStrText(Calendar c, boolean withSeconds, boolean shortYear) {
        // Passes !shortYear because DateToStrText takes 'long year' as its flag.
        String s = DateToStrText(c, !shortYear) + " " + two(c.get(Calendar.HOUR_OF_DAY)) + ":" + two(c.get(Calendar.MINUTE));
        if (withSeconds) s += ":" + two(c.get(Calendar.SECOND));
        return s;
    }

    /** yyyy_MM_dd[_...] -> dd.MM.yyyy */
    public static String splitString2DateText(String stamp, String sep) {
        if (stamp == null) return "";
        // quote makes sep literal, so '.' or '|' split as plain characters; -1 keeps empty
        // trailing fields.
        String[] a = stamp.split(java.util.regex.Pattern.quote(sep), -1);
        // With fewer than three parts the stamp is returned unchanged; parts after the third, such
        // as a time, are dropped.
        if (a.length < 3) return stamp;
        return a[2] + "." + a[1] + "." + a[0];
    }

    /** yy_MM_dd_HH_mm[_ss] -> dd.MM.yy HH:mm */
    public static String splitString2DateTimeTextMinute(String stamp, String sep) {
        if (stamp == null) return "";
        String[] a = stamp.split(java.util.regex.Pattern.quote(sep), -1);
        // Without the time fields it falls back to date-only text.
        if (a.length < 5) return splitString2DateText(stamp, sep);
        return a[2] + "." + a[1] + "." + a[0] + " " + a[3] + ":" + a[4];
    }

    /** dd<sep>MM<sep>yyyy -> Calendar (00:00:00), null wenn nicht lesbar */
    public static Calendar StrAToCalendar(String s, String sepRegex) {
        if (s == null) return null;
        // Unlike the two methods above, the separator here is a regex, so '.' has to be passed
        // escaped.
        String[] a = s.trim().split(sepRegex, -1);
        if (a.length != 3) return null;
        try {
            Calendar c = Calendar.getInstance();
            // clear resets every field, so the result is midnight with no leftover milliseconds.
            c.clear();
            // Not lenient, so day 31 in a 30-day month is rejected instead of rolling over into
            // the next month.
            c.setLenient(false);
            // The parts are day, month, year; the month is given from 1 and made zero-based for
            // Calendar.
            c.set(Integer.parseInt(a[2].trim()), Integer.parseInt(a[1].trim()) - 1, Integer.parseInt(a[0].trim()));
            c.getTimeInMillis();    // wirft bei ungueltigem Datum
            return c;
        } catch (Exception e) {
            return null;
        }
    }

    /** null, wenn keine Ganzzahl */
    public static Integer StrToInt(String s) {
        if (s == null) return null;
        try {
            // trim allows spaces around the number; values outside the int range also give null.
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Leer oder nicht lesbar ergibt 0 */
    public static Integer StrToIntIgnoreEmpty(String s) {
        Integer i = StrToInt(s);
        // Text that is not a number also becomes 0, so 0 cannot tell empty input from '0'.
        return i == null ? 0 : i;
    }

    /** Ganzzahl mit optionalem Minus, "" ist false */
    public static boolean isNumericString(String s) {
        // No '+' sign and no spaces allowed; digits beyond the int range still match.
        return s != null && s.matches("-?[0-9]+");
    }

    /** true, wenn jedes Zeichen in allowed vorkommt; "" ist false */
    public static boolean isCorrectChars(String s, String allowed) {
        if (s == null || s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            // allowed must not be null, since every character is looked up in it.
            if (allowed.indexOf(s.charAt(i)) < 0) return false;
        }
        return true;
    }

    /** Nur die erlaubten Zeichen bleiben stehen */
    public static String clearCorrectChars(String s, String allowed) {
        if (s == null) return "";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (allowed.indexOf(s.charAt(i)) >= 0) b.append(s.charAt(i));
        }
        return b.toString();
    }

    /** Mobilnummer (nur Landesvorwahl 49: 015x, 016x, 017x) */
    public static boolean isMobilPhoneNumber(String number, int countryCode) {
        // Keeps only '+' and digits, so spaces, slashes and dashes in the input are ignored.
        String n = clearCorrectChars(number, "+0123456789");
        String cc = Integer.toString(countryCode);
        // A leading '+49' or '0049' is replaced by a single 0, so both spellings reach the
        // national form that starts with 0.
        if (n.startsWith("+" + cc)) n = "0" + n.substring(cc.length() + 1);
        else if (n.startsWith("00" + cc)) n = "0" + n.substring(cc.length() + 2);
        // Every other country code gives false, and fewer than 10 digits in the national form is
        // too short.
        if (countryCode != 49 || n.length() < 10) return false;
        return n.startsWith("015") || n.startsWith("016") || n.startsWith("017");
    }

    /** Zeichen an index als String, "" ausserhalb */
    public static String getSingeCharFromString(String s, int index) {
        if (s == null || index < 0 || index >= s.length()) return "";
        return s.substring(index, index + 1);
    }

    /** Auffuellen mit padChar auf length, left = links */
    public static String PAd(String s, String padChar, int length, boolean left) {
        if (s == null) s = "";
        // An empty pad string would never make the string longer and the loop would not end, so s
        // is returned unchanged.
        if (padChar == null || padChar.isEmpty()) return s;
        StringBuilder b = new StringBuilder(s);
        // A pad string of several characters can go past length; a string already longer is not
        // cut.
        while (b.length() < length) {
            if (left) b.insert(0, padChar);
            else b.append(padChar);
        }
        return b.toString();
    }

    /** Ein Platz mehr: dir 0 vorn, dir 1 hinten */
    public static Bitmap[] incSimpleBitmapArray(Bitmap[] arr, int dir) {
        if (arr == null) arr = new Bitmap[0];
        Bitmap[] n = new Bitmap[arr.length + 1];
        // dir 0 shifts every element up by one and leaves index 0 null; any other dir leaves the
        // last place null.
        System.arraycopy(arr, 0, n, dir == 0 ? 1 : 0, arr.length);
        return n;
    }

    public static Bitmap[] delFirstFromSimpleBitmapArray(Bitmap[] arr) {
        // Null or empty input gives an empty array instead of failing.
        if (arr == null || arr.length == 0) return new Bitmap[0];
        Bitmap[] n = new Bitmap[arr.length - 1];
        System.arraycopy(arr, 1, n, 0, n.length);
        return n;
    }

    public static Integer[] delFirstFromSimpleIntArray(Integer[] arr) {
        // Same as the Bitmap version for Integer arrays.
        if (arr == null || arr.length == 0) return new Integer[0];
        Integer[] n = new Integer[arr.length - 1];
        System.arraycopy(arr, 1, n, 0, n.length);
        return n;
    }

    private static String two(int i) {
        // Two-digit zero padding: 7 becomes '07', and 12 stays '12'.
        return PAd(Integer.toString(i), "0", 2, true);
    }
}
