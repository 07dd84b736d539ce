package com.example.test.media;

/**
 * Plain holder for a story. color is hex without '#'; enabled marks a story that plays without a
 * subscription; wished is this device's star.
 */
public class Story {
    /**
     * Filled by StoryApi.fetchTracks; a missing key gives 0, false or an empty string.
     */
    public int id;
    public int categoryId;
    public String title;
    public String color;
    public String url;
    public String iconUrl;
    public String imageUrl;
    public int seenCount;
    public boolean wished;
    public boolean enabled;

}
