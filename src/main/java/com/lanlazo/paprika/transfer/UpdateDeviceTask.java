/*
 * Decides whether the local app version is too old for the server, and fails with state 522 when
 * it is. execute fetches the device update response if none is cached yet. It then takes an
 * explicit need_update flag when the response has one. Otherwise it compares DeviceInfo.version
 * with required_version segment by segment and keeps the outcome in needUpdate.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDeviceTask extends AuthBaseTask {
    public static class Value extends BaseTask.Value {
    }

    public static class DetailedState extends AuthBaseTask.DetailedState {
    }

    public Boolean needUpdate;

    @Override
    public String getTaskName() {
        return "task_update_device";
    }

    @Override
    public String stateToString(int state) {
        // State 522 is the code thrown by execute when an update is required; every other state is
        // named by the parent.
        switch (state) {
            case 522 :
                return "ERROR_NEED_UPDATE";
            default :
                return super.stateToString(state);
        }
    }

    @Override
    public final void execute() throws TaskException, IOException, JSONException {
        if (updateResponse == null) updateDevice();
        String version = com.lanlazo.paprika.transfer.local.DeviceInfo.version;
        JSONObject root = updateResponse;
        String requiredVersion = root.optString("required_version", null);
        // A server-supplied need_update flag takes precedence over any local version comparison.
        if(root.has("need_update")) {
            needUpdate = root.getBoolean("need_update");
        } else if (version != null && requiredVersion != null) {
            // Everything except digits and dots is stripped before splitting, so "1.2.3-beta"
            // becomes the segments 1, 2, 3.
            String[] aParse = version.replaceAll("[^0-9.]*", "").split("\\.");
            String[] bParse = requiredVersion.replaceAll("[^0-9.]*", "").split("\\.");

            int i = 0;
            while (i < aParse.length && i < bParse.length && aParse[i].equals(bParse[i]))
                i++;

            int result;
            // For "1.3" vs "1.2.9", the loop stops at i=1 and 3 compared to 2 gives 1. For "1.2"
            // vs "1.2.1", i reaches 2, and the shorter local version gives -1.
            if (i < aParse.length && i < bParse.length)
                result = Integer.valueOf(aParse[i]).compareTo(Integer.valueOf(bParse[i]));
            else
                result = (aParse.length < bParse.length) ? -1 : (aParse.length != bParse.length ? 1 : 0);

            needUpdate = (result < 0);
        }
        String updateMessage = root.optString("update_message", null);
        String deviceName = root.optString("device_name", null);
        getClass().getName();
        String.format("Version local:%s, required:%s", version, requiredVersion);
        // needUpdate stays null when there is neither a flag nor both version strings, and then no
        // exception is thrown.
        if (needUpdate != null && needUpdate) {
            throw new TaskException(522);
        }
    }

    protected UpdateDeviceTask() {
        super(null);
    }
}
