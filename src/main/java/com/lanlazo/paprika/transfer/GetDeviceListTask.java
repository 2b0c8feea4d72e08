/*
 * Fetches the logged-in user's device list from "user/device/list" and stores each entry as a
 * DeviceInfo in devices; requiresLogin returns true.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceListTask extends AuthBaseTask {

    public static class Value extends BaseTask.Value {
    }

    @Override
    public String getTaskName() {
        return "task_get_device_list";
    }
    public DeviceInfo[] devices;
    public boolean includeCurrent;

    @Override
    public final void execute() throws IOException, JSONException {
        URL url = new URL(apiUrl, "user/device/list");
        JSONObject res = httpClient.requestJsonWithExtras(url, null);
        // devices stays null when "device" is missing or null; otherwise it gets one entry per
        // array element.
        devices=null;
        if(!res.isNull("device")) {
            JSONArray deviceArray = res.getJSONArray("device");
            devices= new DeviceInfo[deviceArray.length()];
            for(int i=0; i<deviceArray.length(); i++) {
                 // Each element must be a JSON object, or the cast throws. includeCurrent is
                 // passed on to every DeviceInfo.
                 JSONObject deviceJsonObject = (JSONObject) deviceArray.get(i);
                 devices[i] = new DeviceInfo(deviceJsonObject, includeCurrent);
            }
        }
    }

    @Override
    public final boolean requiresLogin() {
        return true;
    }

    protected GetDeviceListTask() {
        super(null);
    }
}
