/*
 * Extends the device description with a coarse last-known position. getLastKnown asks the
 * LocationManager for the best enabled low-power provider and copies that provider's cached fix
 * into a new instance, which fillJson then writes as "latitude" and "longitude" after the base
 * "os_type" key.
 */
package com.lanlazo.paprika.transfer.local;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationDeviceInfo extends DeviceInfo {

    public double latitude, longitude;

    public LocationDeviceInfo() {
        super();
        // A manually built instance reports 0,0 until the caller sets real coordinates.
        latitude = longitude = 0;
    }

    @Override
    public void fillJson(JSONObject object) throws JSONException {
        super.fillJson(object);
        object.put("latitude", latitude);
        object.put("longitude", longitude);
    }

    /**
     * Returns null, not a zero-filled instance, when no enabled provider matches or the provider
     * has no cached fix, so callers must null-check before calling fillJson. No new location
     * request is made.
     */
    public static LocationDeviceInfo getLastKnown(Context context) {
        LocationManager locationManager = ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE));
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        // Passing true limits the choice to enabled providers, so getBestProvider returns null
        // when every matching provider is off.
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider != null) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                LocationDeviceInfo result = new LocationDeviceInfo();
                result.latitude = location.getLatitude();
                result.longitude = location.getLongitude();
                return result;
            }
        }
        return null;
    }
}
