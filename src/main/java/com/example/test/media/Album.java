package com.example.test.media;

/**
 * Plain holder for an album (a story category): its id, colour and icon address.
 */
public class Album {
    /**
     * Filled by StoryApi.fetchAlbums; a missing key leaves 0 or an empty string.
     */
    public int id;
    public String color;
    public String iconUrl;

}
