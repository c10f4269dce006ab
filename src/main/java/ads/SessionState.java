/*
 * Decides at each start whether no earlier session ran today, by comparing a day number with the
 * one saved in PrefsStore. isFirstOfDay is false before any start.
 */
package ads;

import java.util.Calendar;

import ads.util.PrefsStore;

/**
 * Tells whether this session is the first one of the day.
 */
public class SessionState {
    private static final String LAST_DAY_KEY = "session_last_day";
    private static boolean firstOfDay;

    public static void start() {
        Calendar now = Calendar.getInstance();
        // Day 45 gives year*1000+45. Day of year stays below 1000, so two different days never
        // collide.
        int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
        firstOfDay = PrefsStore.getInt(LAST_DAY_KEY, -1) != today;
        PrefsStore.putInt(LAST_DAY_KEY, today);
    }

    public static boolean isFirstOfDay() {
        return firstOfDay;
    }
}
