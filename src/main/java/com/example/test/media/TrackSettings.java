/*
 * Mutable holder of a track's index, name, path, integer duration and enabled flag.
 */
package com.example.test.media;

public class TrackSettings {
    public int index;
    public String name;
    public String path;
    public int duration;
    public boolean enabled;

}
