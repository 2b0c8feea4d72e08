/*
 * When run, stores a session start time on ActivityLifecycleTracker.qia, creating that SessionInfo
 * if it is null. While the tracker's pia counter is zero or less, it schedules a
 * SessionTimeoutTask on yha after ho() seconds and keeps the future in nia. It then passes the app
 * id and the seconds since sia to AutomaticAnalyticsLogger.h.
 */
package com.quadabex.propack;

import com.facebook.appevents.internal.ActivityLifecycleTracker;
import com.facebook.appevents.internal.AutomaticAnalyticsLogger;

import java.util.concurrent.TimeUnit;

public final class SessionTimerTask implements Runnable {
    public final long startTimeMillis;
    public final String appId;

    public SessionTimerTask(long startTimeMillis, String appId) {
        this.startTimeMillis = startTimeMillis;
        this.appId = appId;
    }

    @Override
    public void run() {
        final Object lock;
        long appearTime;
        if (ActivityLifecycleTracker.qia == null)
            ActivityLifecycleTracker.qia = new SessionInfo(startTimeMillis, null);
        ActivityLifecycleTracker.qia.Nia = startTimeMillis;

        if (ActivityLifecycleTracker.pia.get() <= 0) {
            SessionTimeoutTask timerTask = new SessionTimeoutTask(this);
            lock = ActivityLifecycleTracker.oia;
            // Assigning nia while holding oia serializes this write with other code that
            // synchronizes on oia.
            synchronized (lock) {
                ActivityLifecycleTracker.nia = ActivityLifecycleTracker.yha.schedule(timerTask, ActivityLifecycleTracker.ho(), TimeUnit.SECONDS);
            }
        }
        appearTime = ActivityLifecycleTracker.sia;
        // Time spent in seconds, or 0 when no appear time is known
        long timeSpentSeconds = appearTime > 0L ? (startTimeMillis - appearTime) / 1000L : 0L;
        // With a start of 125500 and sia of 5000, this passes (125500 − 5000) / 1000 = 120, and
        // integer division drops the leftover 500 ms.
        AutomaticAnalyticsLogger.h(appId, timeSpentSeconds);
        ActivityLifecycleTracker.qia.po();
    }

}
