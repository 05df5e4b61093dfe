/*
 * Fixed request codes passed to CommonTools.requestPermission and compared again in
 * onRequestPermissionsResult to tell which request was answered.
 */
package de.miritec.library.common;

/**
 * Request-Codes fuer onRequestPermissionsResult.
 */
public class Permissions {

    public static final int CALL_PHONE = 2;
    public static final int ACCESS_FINE_LOCATION = 11;
    public static final int ACCESS_FINE_LOCATION_1 = 14;
    public static final int ACCESS_FINE_LOCATION_2 = 15;
}
