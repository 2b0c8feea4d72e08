/*
 * Looks for nearby devices. It takes the last known location and the current network info from the
 * context and sends them as request extras to "device/nearby/search", with an optional
 * "prefer_ids" list in the body. Each object in the reply's "device" array becomes a DeviceInfo in
 * nearbyDevices. Callers set preferredIds and withDetails before execute and read nearbyDevices
 * afterwards.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanlazo.paprika.transfer.local.LocationDeviceInfo;
import com.lanlazo.paprika.transfer.local.NetworkDeviceInfo;

public class SearchNearbyTask extends AuthBaseTask {
    protected SearchNearbyTask() {
        super(null);
    }

    @Override
    public String getTaskName() {
        return "task_search_nearby";
    }

    @Override
    public final void execute() throws IOException, JSONException {
        LocationDeviceInfo locationInfo = LocationDeviceInfo.getLastKnown(getContext());
        NetworkDeviceInfo networkInfo = NetworkDeviceInfo.getNetworkInfo(getContext());

        JSONObject sendData = new JSONObject();
        // When preferredIds is null or empty, the key is left out and the body goes as an empty
        // JSON object.
        if(preferredIds != null && preferredIds.length > 0) {
            JSONArray preferIds = new JSONArray();
            for(String deviceId : preferredIds) {
                preferIds.put(deviceId);
            }
            sendData.put("prefer_ids", preferIds);
        }

        // Request
        JSONObject receivedData = httpClient.requestJsonWithExtras(
                new URL(apiUrl, "device/nearby/search"),
                sendData,
                locationInfo, networkInfo);

        // Parse result
        if(!receivedData.isNull("device")) {
            JSONArray deviceArray = receivedData.getJSONArray("device");
            // The array is built only when the reply has a non-null "device". Otherwise
            // nearbyDevices keeps its earlier value, which is null on a first run.
            nearbyDevices = new DeviceInfo[deviceArray.length()];
            for (int i = 0; i < deviceArray.length(); ++i) {
                JSONObject deviceData = (JSONObject) deviceArray.get(i);
                // withDetails is passed on to each DeviceInfo, which builds itself from the
                // device's JSON object.
                nearbyDevices[i] = new DeviceInfo(deviceData, withDetails);
            }
        }
    }

    public String[] preferredIds;
    public boolean withDetails;

    public DeviceInfo[] nearbyDevices;

    public static class Value extends BaseTask.Value {

    }
}
