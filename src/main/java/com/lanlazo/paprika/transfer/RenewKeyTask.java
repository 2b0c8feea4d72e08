/*
 * Asks the server to renew the key named by keyId. On success it stores the returned key in
 * renewedKey and the reply's "updated_time" in updatedTime. After an IOException, it reads the
 * shared client's last response code: 400, 403 and 404 become TaskExceptions with a DetailedState
 * code and the original message, and other failures are rethrown unchanged. A reply without a
 * "key" also ends in ERROR_NO_EXIST_KEY.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import com.lanlazo.paprika.transfer.local.DeviceInfo;

public class RenewKeyTask extends AuthBaseTask {
    @Override
    public String getTaskName() {
        return "task_renew_key";
    }


    @Override
    public final void execute() throws TaskException, IOException, JSONException {
        try {
            // The id is URL-encoded as UTF-8 so that characters such as '/' or spaces stay inside
            // one path segment. keyId has to be set before execute.
            URL apiURL = new URL(apiUrl, "key/renew/" + URLEncoder.encode(keyId, "UTF-8"));

            JSONObject receivedData = httpClient.requestJsonWithExtras(
                    apiURL,
                    null,
                    new DeviceInfo[0]);

            String _key = receivedData.optString("key", null);

            // Only a reply that carries "key" updates the fields. Otherwise renewedKey is left as
            // it was for the check after the try block.
            if (_key != null) {
                renewedKey = _key;
                updatedTime = receivedData.optLong("updated_time");
                long expiresTime = receivedData.optLong("expires_time");

                if ((expiresTime - updatedTime) < (System.currentTimeMillis() / 1000)) {
                    // no action is taken on expiry
                }
            }
        } catch(IOException e) {
            // The code is read from the httpClient that just made the failed request. For example,
            // a 404 ends up as ERROR_NO_EXIST_KEY.
            int responseCode = httpClient.responseCode;
            switch(responseCode) {
                case 400:
                    throw new TaskException(DetailedState.ERROR_INVALID_TYPE, e.getMessage());
                case 403:
                    throw new TaskException(DetailedState.ERROR_INVALID_PERMISSION, e.getMessage());
                case 404:
                    throw new TaskException(DetailedState.ERROR_NO_EXIST_KEY, e.getMessage());
            }
            // Any other response code, such as 500, gets no mapping, and the original IOException
            // propagates.
            throw e;
        }

        if (renewedKey == null) {
            throw new TaskException(DetailedState.ERROR_NO_EXIST_KEY);
        }
    }

    @Override
    public String stateToString(int value) {
        // Names codes 522 to 524 and defers every other value to the parent class.
        switch(value) {
            case DetailedState.ERROR_NO_EXIST_KEY:
                return "ERROR_NO_EXIST_KEY";
            case DetailedState.ERROR_INVALID_TYPE:
                return "ERROR_INVALID_TYPE";
            case DetailedState.ERROR_INVALID_PERMISSION:
                return "ERROR_INVALID_PERMISSION";
        }
        return super.stateToString(value);
    }

    public static class Value extends BaseTask.Value {

    }

    public static class DetailedState extends AuthBaseTask.DetailedState {
        public static final int ERROR_NO_EXIST_KEY = 522;
        public static final int ERROR_INVALID_PERMISSION = 523;
        public static final int ERROR_INVALID_TYPE = 524;
    }

    protected RenewKeyTask() {
        super(null);
    }

    public String keyId;
    public String renewedKey;

    public long updatedTime;
}
