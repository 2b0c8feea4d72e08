/*
 * Shared helpers for the player. They convert between milliseconds, progress percentages and
 * "h:m:ss" text for seek bars, and shuffle a queue while keeping the current song in place. They
 * also handle side actions: scroll vibration, finishing open screens, checking whether a service
 * runs, and refreshing the notification and widget. Several helpers read static state of other
 * classes, such as the MusicService flags and each screen's active and activity fields. Exceptions
 * from most of the side actions are caught and ignored.
 */
package com.quadabex.music.player;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;

import com.quadabex.music.player.Equalizer.EqualizerActivity;
import com.quadabex.music.player.MusicPlayer.MusicService;
import com.quadabex.music.player.Widget.BeatboxWidgetProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class Utilities {

    /**
     * Hours and minutes are not zero-padded, but seconds are. For example, 3725000 ms gives hours
     * 1, minutes 2 and seconds 5, so the result is "1:2:05".
     */
    public  String milliSecondsToTimer(long ms) {
        String finalTimerString = "";
        String secondsString = "";
        String hoursString = "";
        String minutesString = "";

        long hours = (int) (ms / 3600000);
        long minutes = (ms % (1000 * 60 * 60)) / 60000;
        long seconds = (((ms % (1000 * 60 * 60)) % 360000) % 60000) / 1000;

        hoursString = (hours < 10) ? (hours + ":") :  (hours + ":");
        minutesString = (minutes < 10) ? (minutes + ":") : (minutes + ":");
        secondsString = (seconds < 10) ? ("0" + seconds) : ("" + seconds);

        finalTimerString = finalTimerString + hoursString + minutesString + secondsString ;
        return finalTimerString;
    }


    /**
     * Works in whole seconds. For example, 30500 of 120000 ms gives 30/120, which is 25. A total
     * under one second makes totalSeconds 0; the division then yields NaN or Infinity, which
     * intValue turns into 0 or Integer.MAX_VALUE.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
        percentage =(((double)currentSeconds / totalSeconds) * 100);
        return percentage.intValue();
    }

    /**
     * The inverse of getProgressPercentage, truncated to whole seconds. For example, progress 25
     * with a total of 200500 ms uses 200 s, giving 50 s, which is returned as 50000.
     */
    public  int progressToTimer(int progress, int totalDuration) {
        int currentDuration;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);
        return currentDuration * 1000;
    }

    /**
     * Works on a copy, so the input list is unchanged. The entry at index is set aside, the rest
     * are drawn in random order, and the entry is reinserted at the same index. For example, with
     * five songs and index 2, the third song stays third. An out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public ArrayList<HashMap<String, String>> shufffleList(ArrayList<HashMap<String, String>> song,
                                                           int index){
        ArrayList<HashMap<String,String>> list_temp=new ArrayList<HashMap<String,String>>();
        list_temp.addAll(song);
        ArrayList<HashMap<String,String>> temp_list=new ArrayList<HashMap<String,String>>();

        HashMap<String,String> map=new HashMap<String,String>();
        map=list_temp.get(index);
        list_temp.remove(index);

        while(list_temp.size()>0){
            int index1=new Random().nextInt(list_temp.size());
            temp_list.add(list_temp.get(index1));
            list_temp.remove(index1);
        }
        // add(index, map) is valid because temp_list holds size-1 entries, and index is at most
        // size-1.
        temp_list.add(index,map);
        Log.i("Shuffle Function", String.valueOf(temp_list.size()));
        Log.i("Shuffle Function", String.valueOf(song.size()));
        return temp_list;
    }

    /**
     * Vibrates for 5 ms only when MusicService.isScrollVibrate is 1. Any exception from the
     * vibrate call is swallowed.
     */
    public static  void  vibrator(Context context){
        if (MusicService.isScrollVibrate==1){
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            try {
                vibrator.vibrate(5);
            }catch (Exception ignored){
            }
        }
    }

    /**
     * Finishes each screen whose static active flag is set. A single try covers all the checks, so
     * an exception in one stops those after it.
     */
    public static void closeAllActivity(){
        try{
            if (AboutActivity.active){
                AboutActivity.activity.finish();
            }if (Album_item_Activity_n.active){
                Album_item_Activity_n.activity.finish();
            }if (artist_item_Activity.active){
                artist_item_Activity.activity.finish();
            }if (Genres_item_Activity.active){
                Genres_item_Activity.activity.finish();
            }if (Playlist_Library_Activity.active){
                Playlist_Library_Activity.activity.finish();
            }if (PlayListActivity.active){
                PlayListActivity.activity.finish();
            }if (Search_Activity.active){
                Search_Activity.activity.finish();
            }if (SelectNowScreen.active){
                SelectNowScreen.activity.finish();
            }if (Settings.active){
                Settings.activity.finish();
            }if (Skin_select.active){
                Skin_select.activity.finish();
            }if (EqualizerActivity.active){
                EqualizerActivity.activity.finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Compares the class name against every running service returned; Integer.MAX_VALUE asks for
     * the full list.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass,Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void changeNotification(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        // MusicService must match this action string. The intent is sent through a PendingIntent,
        // and send failures are ignored.
        intent.setAction("com.marothiatechs.customnotification.action.update");
        PendingIntent refreshIntent = PendingIntent.getService(context, 0, intent, 0);
        try {
            refreshIntent.send();
        } catch (Exception e) {
        }
    }

    /**
     * Any exception from the widget update is ignored.
     */
    public void updateWidget(Context context){
        try{
            BeatboxWidgetProvider widget=new BeatboxWidgetProvider();
            widget.updateWidget(context);
        }catch (Exception ignored){
        }
    }
}
