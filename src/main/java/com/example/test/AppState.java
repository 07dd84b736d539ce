/*
 * Holds app-wide static state shared by screens and services: the loaded albums, tracks, artists
 * and genres, the fonts, the SMS-code handshake, and the log-file helpers. SmsListener reads
 * waitingForSms and passes codes to codeListener, and NotificationService reads tracks.
 * isValidResponse turns a service reply into a user message kept in lastMessage. readLog and
 * writeLog keep one small text file under storageDir.
 */
package com.example.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.dorsa.podpodak.R;
import com.example.test.Classes.ListenerDispatcher;
import com.example.test.media.Album;
import com.example.test.media.Story;
import com.example.test.media.TrackDetails;
import com.example.test.media.TrackInfo;
import com.example.test.media.TrackSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class AppState {
    public static boolean isReady = false;
    /**
     * Set to true while a verification SMS is expected. SmsListener ignores messages unless it is
     * set, and it clears the flag once it delivers a code.
     */
    public static boolean waitingForSms = false;
    public static ArrayList<Album> albums;
    /**
     * Indexed by PlaybackController.currentIndex when the notification is built. If it is null or
     * empty, no notification is shown.
     */
    public static ArrayList<Story> tracks;
    public static ArrayList<TrackInfo> artists;
    public static ArrayList<TrackSettings> genres;


    public static Typeface typeface;
    public static Typeface typefaceBold;

    public static TrackDetails soundPlayer = new TrackDetails();

    public static String lastCode = "";

    public static int counter = 0;
    public static String lastMessage = "";

    public static int mode = 0;

    public static int pageIndex = 0;


    /**
     * Computed once at class load. It ends with a slash, so readLog can append the file name
     * directly and reach the same file that writeLog opens.
     */
    public static String storageDir = Environment.getExternalStorageDirectory().getPath() + "/Anguri/";

    /**
     * Receives the 4-digit code from SmsListener. It holds one listener at a time, and each call
     * to the setter replaces the last one.
     */
    public static CodeListener codeListener;

    public static int randomBackground() {
        Random generator =new Random();
        int n = 6;
        n = generator.nextInt(n);
        return R.drawable.mbg;
    }

    public static int getScreenWidth(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException; the same holds
        // in getScreenHeight.
        Activity activity = (Activity) context;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    public static void setCodeListener(CodeListener codeListener1){
        codeListener = codeListener1;
    }

    public interface CodeListener{
        public void onCodeReceived(String code);
    }


    public static void writeLog(String text){
        try {
            File root = new File(storageDir);
            File gpxfile = new File(root, ".logspod");
            // FileWriter opened without append mode truncates the file, so each call replaces the
            // whole log. An IOException, for example when the folder is missing, is printed and
            // dropped.
            FileWriter writer = new FileWriter(gpxfile);
            writer.append(text);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static int getScreenHeight(Context context) {
        Activity activity = (Activity) context;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    public static String readLog() {

        File logFile = new File(storageDir + ".logspod");
        StringBuilder logText = new StringBuilder();
        if (logFile.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(logFile));
                String line;

                // Lines are joined without separators, so a file holding the lines "a" and "b"
                // reads back as "ab". On a read error, the text read so far is returned.
                while ((line = br.readLine()) != null) {
                    logText.append(line);
                }
                br.close();
            }
            catch (IOException e) {}
            return logText.toString();
        } else {
            // A missing log is seeded with the default value, and that same value is returned.
            writeLog("0╚0");
            return "0╚0";
        }

    }

    public static ListenerDispatcher listeners = new ListenerDispatcher();

    // Maps a service response to an error message; valid when no message applies.
    public static boolean isValidResponse(String respond){
        // The first matching branch wins. Text codes are tested with contains and numeric ones
        // with equals. For example, "501" gives the insufficient-credit message and returns false,
        // while "0" matches nothing, leaves res empty and returns true. A null reply throws
        // NullPointerException.
        String res="";
        if(respond.contains("SVC0001") || respond.contains("SVC0002") || respond.contains("SVC0003")){
            res = "خطا در سرویس، لطفاً مجدداً تلاش کنید.";
        }else if(respond.equals("1") ||  respond.equals("102")){
            res = "خطا در سرویس، لطفاً مجدداً تلاش کنید.";
        }else if(respond.contains("SVC0002") || respond.contains("POL0103") || respond.equals("2") || respond.equals("103")){
            res = "ورودی نامعتبر! لطفاً شماره تلفن ثابت خود را با کد شهرستان و با دقت وارد کنید.";
        }else if(respond.contains("POL0105") || respond.equals("2") || respond.equals("105")){
            res = "سرویس منقضی شده است!";
        }else if(respond.contains("POL0104") || respond.equals("104") || respond.equals("502")){
            res = "این اشتراک دیگر در دسترس نیست!";

        }else if(respond.contains("POL0501") || respond.equals("501")){
            res = "میزان اعتبار شما برای خرید کافی نیست!";
        }else if(respond.contains("POL0502")){
            res = "مشکل در میزان یا نوع شارژ اعتبار شما!";
        }
        else if(respond.contains("POL0106") || respond.equals("106") || respond.equals("107") || respond.equals("401") ){
            res = "کد وارد شده نامعتبر است";
        }else if(respond.contains("ERROR")){
            res = "لطفاً کد ارسال شده را به درستی وارد کنید! ";
        }else if(respond.contains("EXCEPTION")){
            res = "خطای نامشخص!";
        } else if(respond.contains("POL0104") || respond.contains("104") ){
            res = "این اشتراک دیگر در دسترس نیست!" +
                    "از پنجره خرید خارج شده و دوباره اقدام کنید.";
        }else if(respond.contains("POL0503") || respond.equals("503") ){
            res = "اشتراک قبلی شما هنوز فعال است!";
        }else if(respond.contains("POL0504") || respond.contains("POL0401") || respond.equals("504") || respond.equals("505")
                || respond.equals("506") || respond.equals("507")){
            res = "مشکل در تشخیص فعال بودن اشتراک شما! شما در چند ساعت گذشته درخواست فعال کردن و یا غیر فعال کردن اشتراک داشته اید. لطفاً زمانی دیگر برای خرید تلاش کنید.";
        }

        // Stored so callers can show the message after a false result; on success an empty string
        // is stored.
        lastMessage = res;
        // Every message above is longer than two characters, so this returns true only when no
        // branch matched.
        return res.length()<=2;
    }
}
