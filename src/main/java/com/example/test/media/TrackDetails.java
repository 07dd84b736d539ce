/*
 * Mutable data holder pairing a track index with eight public string fields, without behavior.
 */
package com.example.test.media;

public class TrackDetails {
    public int index;
    public String label;
    public String path;
    public String description;
    public String source;
    public String code;
    public String token;
    public String deviceId;
    public String extra;

}
