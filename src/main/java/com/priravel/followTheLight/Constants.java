/*
 * Keeps one public, non-final static API identifier string that any class can read or reassign.
 */
package com.priravel.followTheLight;

public class Constants {
    //input id
    public static String API_ID = "YOUR_API_ID";
}
