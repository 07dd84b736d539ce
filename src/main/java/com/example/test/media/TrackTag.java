/*
 * Mutable holder pairing an integer index with a name, with no logic.
 */
package com.example.test.media;

public class TrackTag {
    public int index;
    public String name;

}
