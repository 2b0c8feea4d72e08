/*
 * Registers an account by posting userId, password and userName to "user/register". It then maps a
 * known "error" string in the reply to a TaskException that carries one of this class's
 * DetailedState codes. Callers set the three public fields before execute. stateToString turns
 * these codes back into names and passes any other value to the parent class.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.lanlazo.paprika.transfer.local.DeviceInfo;

public class RegisterUserTask extends AuthBaseTask {
    @Override
    public String getTaskName() {
        return "task_register_user";
    }

    @Override
    public final void execute() throws TaskException, IOException, JSONException {
        JSONObject sendData = new JSONObject();

        sendData.put("user_id", userId);
        sendData.put("password", password);
        sendData.put("user_name", userName);

        JSONObject receivedData = httpClient.requestJsonWithExtras(new URL(apiUrl, "user/register"), sendData, new DeviceInfo[0]);

        // A missing "error" gives null, and each comparison calls equals on the literal, so null
        // simply matches nothing. With no error, or an error string not listed here, execute
        // returns normally.
        String error = receivedData.optString("error", null);
        if ("exist_user_id".equals(error))
            throw new TaskException(DetailedState.ERROR_EXIST_USER_ID);
        else if ("exist_email".equals(error))
            throw new TaskException(DetailedState.ERROR_EXIST_USER_EMAIL);
        else if ("invalid_user_id".equals(error))
            throw new TaskException(DetailedState.ERROR_INVALID_USER_ID);
        else if ("invalid_password".equals(error))
            throw new TaskException(DetailedState.ERROR_INVALID_USER_PASSWORD);
    }

    @Override
    public String stateToString(int value) {
        // Only codes 522 to 525 are named here. Any other value falls through to the parent's
        // naming.
        switch (value) {
            case DetailedState.ERROR_EXIST_USER_ID:
                return "ERROR_EXIST_USER_ID";
            case DetailedState.ERROR_EXIST_USER_EMAIL:
                return "ERROR_EXIST_USER_EMAIL";
            case DetailedState.ERROR_INVALID_USER_ID:
                return "ERROR_INVALID_USER_ID";
            case DetailedState.ERROR_INVALID_USER_PASSWORD:
                return "ERROR_INVALID_USER_PASSWORD";
        }
        return super.stateToString(value);
    }

    /**
     * These values also appear with other meanings in RenewKeyTask.DetailedState, so a code can
     * only be read alongside the task that raised it.
     */
    public static class DetailedState extends AuthBaseTask.DetailedState {
        public static final int ERROR_EXIST_USER_ID = 522;
        public static final int ERROR_EXIST_USER_EMAIL = 523;
        public static final int ERROR_INVALID_USER_ID = 524;
        public static final int ERROR_INVALID_USER_PASSWORD = 525;
    }

    protected RegisterUserTask() {
        super(null);
    }

    public String userId;
    public String password;
    public String userName;
}
