/*
 * Mutable holder of a track index, name, path and two URL strings.
 */
package com.example.test.media;

public class TrackInfo {
    public int index;
    public String name;
    public String path;
    public String imageUrl;
    public String linkUrl;

}
