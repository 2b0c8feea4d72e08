package com.quadabex.propack;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.PermissionChecker;

import java.util.Calendar;

/**
 * Tells whether it is night at the last known location, caching the answer until the next sunrise
 * or sunset.
 */
public class TwilightManager {
    public final TwilightState twilightState = new TwilightState();
    public static TwilightManager sInstance;

    public final Context mContext;
    public final LocationManager locationManager;

    @VisibleForTesting
    public TwilightManager(@NonNull Context context,
                    @NonNull LocationManager locationManager) {
        mContext = context;
        this.locationManager = locationManager;
    }

    /**
     * Returns null when the provider is disabled, has no fix, or the lookup throws, for example a
     * SecurityException.
     */
    public final Location findLocation(String provider) {
        try {
            if (locationManager.isProviderEnabled(provider)) {
                return locationManager.getLastKnownLocation(provider);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public boolean isNight() {
        TwilightState state = twilightState;
        if (state.nextUpdateMillis > System.currentTimeMillis()) {
            // The cached twilight state is still valid
            return state.night;
        }

        // Else, we will calculate a new twilight state

        // Before we calculate we need the current location, so we'll try and get one
        Location location = null;

        // Check for the coarse location permission
        final int coarsePerm = PermissionChecker.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // Either permission alone is enough. GPS replaces the network fix only when its fix is
        // newer.
        if (coarsePerm == PermissionChecker.PERMISSION_GRANTED) {
            location = findLocation(LocationManager.NETWORK_PROVIDER);
        }

        final int finePerm = PermissionChecker.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (finePerm == PermissionChecker.PERMISSION_GRANTED) {
            // Now that we have location permission, we'll try and retrieve the last known location
            Location gpsLocation = findLocation(LocationManager.GPS_PROVIDER);
            if (gpsLocation != null) {
                if (location == null || gpsLocation.getTime() > location.getTime()) {
                    // If this is the first successful location retrieval, or it's newer than
                    // any Network location, we'll use it
                    location = gpsLocation;
                }
            }
        }

        if (location != null) {
            final long now = System.currentTimeMillis();

            TwilightCalculator calculator;
            // Each calculateTwilight call overwrites sunrise, sunset and state, so each result is
            // read before the next call.
            if (TwilightCalculator.sInstance == null) {
                TwilightCalculator.sInstance = new TwilightCalculator();
            }
            calculator = TwilightCalculator.sInstance;

            // Update the twilight state
            calculator.calculateTwilight(now - 86400000L, location.getLatitude(), location.getLongitude());
            long yesterdaySunset = calculator.sunset;

            calculator.calculateTwilight(now, location.getLatitude(), location.getLongitude());
            final boolean isNight = calculator.state == 1;

            long todaySunrise = calculator.sunrise;
            long todaySunset = calculator.sunset;

            calculator.calculateTwilight(now + 86400000L, location.getLatitude(), location.getLongitude());
            long tomorrowSunrise = calculator.sunrise;

            // Calculate the next update time
            long nextUpdate = 0;
            if (todaySunset == -1 || todaySunrise == -1) {
                // In the case the twilight computation didn't succeed,
                // we add 12 hours to the current time
                nextUpdate = now + (12 * 60 * 60 * 1000); /* 12 hours */
            } else {
                // The next boundary after now, plus one minute. Example: sunrise 06:00, sunset
                // 18:00 and now 14:00 give 18:01; after 18:00 it waits for tomorrow's sunrise.
                if (now > todaySunset) {
                    nextUpdate += tomorrowSunrise;
                } else if (now > todaySunrise) {
                    nextUpdate += todaySunset;
                } else {
                    nextUpdate += todaySunrise;
                }
                // add some extra time buffer
                nextUpdate += (60 * 1000); /* 1 minute */
            }

            state.night = isNight;
            state.yesterdaySunset = yesterdaySunset;
            state.todaySunrise = todaySunrise;
            state.todaySunset = todaySunset;
            state.tomorrowSunrise = tomorrowSunrise;
            state.nextUpdateMillis = nextUpdate;

            return state.night;
        } else {
            // If we can't retrieve the location, we'll simply assume that it is night from 10pm to 6am
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // This fallback is not cached, so every call retries the location lookup.
            return hour >= 22 || hour < 6;
        }
    }

    /**
     * Times are epoch milliseconds. nextUpdateMillis starts at 0, so the first isNight call always
     * computes.
     */
    private static class TwilightState {
        public boolean night;
        public long yesterdaySunset;
        public long todaySunrise;
        public long todaySunset;
        public long tomorrowSunrise;

        // The time in ms at which point this state should be considered invalid
        public long nextUpdateMillis;
    }
}
