/*
 * Turns a string into uppercase hex text and back with a chained byte transform: each output byte
 * depends on the input byte, a key byte taken in turn and the previous output byte. crypt and
 * decrypt use the same key and start value, so decrypt undoes crypt for any non-empty input. Only
 * the Java standard library is used.
 */
package de.miritec.library.common;

import java.nio.charset.StandardCharsets;

/**
 * Umkehrbare Verschluesselung fuer Anfragen und gespeicherte Passwoerter.
 * Ausgabe als Hex-Text, damit sie unmaskiert in eine URL passt. Reines Java (auch fuer den Server).
 */
public class Crypter_mais {

    private static final byte[] KEY = "mK7#qZ2!vR9$wT4&".getBytes(StandardCharsets.US_ASCII);
    private static final String HEX = "0123456789ABCDEF";

    public static String crypt(String s) {
        if (s == null || s.isEmpty()) return "";
        byte[] p = s.getBytes(StandardCharsets.UTF_8);
        StringBuilder b = new StringBuilder(p.length * 2);
        // Chain start value for the first byte; decrypt starts from the same value.
        int prev = KEY.length;
        for (int i = 0; i < p.length; i++) {
            // The sum is masked to 0..255; for example, a sum of 300 becomes 44.
            int c = (p[i] + KEY[i % KEY.length] + prev) & 0xFF;
            // High nibble first, then low nibble, so each byte becomes two hex characters.
            b.append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0x0F));
            prev = c;
        }
        return b.toString();
    }

    /** Kein gueltiger Hex-Text: Eingabe bleibt unveraendert */
    public static String decrypt(String s) {
        if (s == null || s.isEmpty()) return "";
        // An odd length cannot be hex pairs, so the input is returned unchanged, as it is for any
        // non-hex character.
        if (s.length() % 2 != 0) return s;
        byte[] p = new byte[s.length() / 2];
        int prev = KEY.length;
        for (int i = 0; i < p.length; i++) {
            // toUpperCase lets lowercase hex decode as well.
            int hi = HEX.indexOf(Character.toUpperCase(s.charAt(2 * i)));
            int lo = HEX.indexOf(Character.toUpperCase(s.charAt(2 * i + 1)));
            if (hi < 0 || lo < 0) return s;
            int c = (hi << 4) | lo;
            // Subtracts in reverse, and the byte cast wraps modulo 256, which undoes the mask in
            // crypt. prev takes the hex byte, not the plain byte, to match crypt.
            p[i] = (byte) (c - KEY[i % KEY.length] - prev);
            prev = c;
        }
        return new String(p, StandardCharsets.UTF_8);
    }
}
