/*
 * Holds Base64-encoded server addresses and decodes the first one into the base URL for network
 * requests, such as the reminder mail endpoint.
 */
package com.velsaria.diarywithlock.kutuscretmore;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class EncodedUrls {

    public static String encodedUrl="aHR0cDovL3d3dy5kYWlseS1ub3RlLmNvbS9kYWlseW5vdGVzLw==";

    public static String encodedSecondString="aHR0cDovL2RhaWx5LW5vdGUuY29tLz91cmw9ZGFpbHlub3Rlcy9wcml2YWN5LXBvbGljeS5odG1s";

    public static String decodeUrl(){
        // A setting that points the app at a server of this machine (the stand-in in stubs/standin/server).
        String server = System.getProperty("diarywithlock.server");
        // A non-null system property replaces the decoded address entirely.
        if (server != null) return server;
        String decodeUrl="";
        try {
            decodeUrl = new String(Base64.decode(encodedUrl, Base64.DEFAULT), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodeUrl;
    }
}
