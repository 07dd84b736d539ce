/*
 * Maps the story server's REST endpoints under API_URL to plain holder objects. Every call goes
 * through get, which performs an HTTP GET and returns the body as UTF-8 text, or throws
 * IOException when the status is not 200. getList turns any failure into an empty JSONArray, so
 * the list fetches cannot tell an error from an empty list. The notice, artist, quote and
 * credential fetches reuse TrackTag, TrackInfo, TrackSettings and TrackDetails fields for data of
 * their own. like, unlike and reportStoryView ignore the body and pass errors to the caller.
 */
package com.example.test.media;

import android.net.Uri;

import com.example.test.Classes.SubscriptionClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Blocking calls to the story server; run them off the main thread. The fetch methods answer
 * null or an empty list when the server cannot be reached.
 */
public class StoryApi {
    /**
     * The base address is built once, when the class loads, from SubscriptionClient.SERVER.
     */
    static String API_URL = SubscriptionClient.SERVER + "/api/v1/";

    private String get(String path) throws IOException {
        // A new client is made for each call, so calls share no connection state.
        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response = httpclient.execute(new HttpGet(API_URL + path));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The body is read in full before the status is checked; the text is kept only on a 200.
        response.getEntity().writeTo(out);
        out.close();
        if (response.getStatusLine().getStatusCode() != 200) {
            throw new IOException("status " + response.getStatusLine().getStatusCode() + " for " + path);
        }
        // The body is decoded as UTF-8 whatever charset the response declares.
        return out.toString("UTF-8");
    }

    private JSONArray getList(String path) {
        try {
            // Catching Exception covers both IOException and JSONException, so a non-200 status
            // and a body that is not an array both give an empty list.
            return new JSONArray(get(path));
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    // index is the version of the latest release, name its download address.
    public TrackTag fetchLatestNotice() {
        try {
            JSONObject obj = new JSONObject(get("notice"));
            TrackTag notice = new TrackTag();
            // getInt and getString throw when a key is missing, so a notice lacking version or url
            // comes back as null instead of half filled.
            notice.index = obj.getInt("version");
            notice.name = obj.getString("url");
            return notice;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<TrackInfo> fetchArtists() {
        JSONArray list = getList("artists");
        ArrayList<TrackInfo> artists = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            // The opt getters give 0, "" or false for missing fields, so an entry with gaps still
            // becomes an object.
            JSONObject obj = list.optJSONObject(i);
            TrackInfo artist = new TrackInfo();
            artist.imageUrl = obj.optString("imageUrl");
            artist.linkUrl = obj.optString("linkUrl");
            artists.add(artist);
        }
        return artists;
    }

    public ArrayList<Album> fetchAlbums() {
        JSONArray list = getList("albums");
        ArrayList<Album> albums = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject obj = list.optJSONObject(i);
            Album album = new Album();
            album.id = obj.optInt("id");
            album.color = obj.optString("color");
            album.iconUrl = obj.optString("iconUrl");
            albums.add(album);
        }
        return albums;
    }

    // The stories, each with this device's star.
    public ArrayList<Story> fetchTracks(String deviceId) {
        // Uri.encode escapes the device id so characters such as & or spaces cannot break the
        // query.
        JSONArray list = getList("stories?deviceId=" + Uri.encode(deviceId));
        ArrayList<Story> stories = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject obj = list.optJSONObject(i);
            Story story = new Story();
            story.id = obj.optInt("id");
            story.categoryId = obj.optInt("categoryId");
            story.title = obj.optString("title");
            story.color = obj.optString("color");
            story.url = obj.optString("url");
            story.iconUrl = obj.optString("iconUrl");
            story.imageUrl = obj.optString("imageUrl");
            story.seenCount = obj.optInt("seenCount");
            // Because the device id is in the query, wished reflects this device's star; for
            // example, after a like the same story reads true here.
            story.wished = obj.optBoolean("wished");
            story.enabled = obj.optBoolean("enabled");
            stories.add(story);
        }
        return stories;
    }

    // Quotes: name is the title, path the text.
    public ArrayList<TrackSettings> fetchGenres() {
        JSONArray list = getList("quotes");
        ArrayList<TrackSettings> quotes = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject obj = list.optJSONObject(i);
            TrackSettings quote = new TrackSettings();
            quote.name = obj.optString("title");
            quote.path = obj.optString("text");
            quotes.add(quote);
        }
        return quotes;
    }

    /**
     * like and unlike send the same query shape to different paths, and the response text is
     * discarded.
     */
    public void like(int id, String deviceId) throws IOException {
        get("like?id=" + id + "&deviceId=" + Uri.encode(deviceId));
    }

    public void unlike(int id, String deviceId) throws IOException {
        get("unlike?id=" + id + "&deviceId=" + Uri.encode(deviceId));
    }

    public void reportStoryView(int id) throws IOException {
        get("view?id=" + id);
    }

    // The credentials that the server keeps for this device: code is the phone number, token the
    // reference code; both null when it keeps none.
    public TrackDetails getSoundPlayer(String deviceId) throws Exception {
        // Unlike the fetch methods, this lets network and JSON errors reach the caller.
        JSONObject obj = new JSONObject(get("credentials?deviceId=" + Uri.encode(deviceId)));
        TrackDetails player = new TrackDetails();
        // A fallback of null makes an absent key come back as null instead of an empty string.
        player.code = obj.optString("number", null);
        player.token = obj.optString("reference", null);
        player.deviceId = deviceId;
        player.extra = "";
        return player;
    }
}
