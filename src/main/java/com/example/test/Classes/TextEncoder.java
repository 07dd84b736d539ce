/*
 * Turns text into a reversed Base64 string framed by a marker character; empty input gives an
 * empty string.
 */
package com.example.test.Classes;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class TextEncoder {
    // Reversed Base64 of the text, wrapped in marker characters.
    public static String encodeText(String text) throws UnsupportedEncodingException {
        String result;
        if(text.length() == 0){
            result = "";
        } else {
            // DEFAULT adds a trailing newline, so "hi" encodes to "aGk=\n", which reverses to
            // "\n=kGa" before the markers are added.
            String encodedBase64 = Base64.encodeToString(text.getBytes("UTF-8"), Base64.DEFAULT);
            StringBuilder sb = new StringBuilder(encodedBase64);
            StringBuilder encoded = sb.reverse();
            encoded.insert(0, "╧");
            encoded.insert(encoded.length(), "╧");
            result = encoded.toString();
        }
        return result;
    }
}
