/*
 * Sends a new password to user/update. An "invalid_password" error in the response becomes
 * ERROR_INVALID_USER_PASSWORD (522), which runWithRetry rethrows without retrying and run reports
 * as the ERROR detail. The stored password in authValue is not changed.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordTask extends AuthBaseTask{

	public static class DetailedState extends AuthBaseTask.DetailedState {
	}

	public String password;

    @Override
    public String getTaskName() {
        return "task_change_password";
    }

	@Override
	public final void execute() throws TaskException, IOException, JSONException {
		JSONObject request = new JSONObject();
		request.put("password", password);
		JSONObject response = httpClient.requestJsonWithExtras(new URL(apiUrl, "user/update"), request);
		String error = response.optString("error", null);
		if ("invalid_password".equals(error)) {
			throw new TaskException(DetailedState.ERROR_INVALID_USER_PASSWORD);
		}
	}

	/**
	 * Names 522 for this task's reports; DeleteKeyTask gives the same code another name.
	 */
	@Override
	public String stateToString(int code) {
		switch (code) {
			case AuthBaseTask.DetailedState.ERROR_INVALID_USER_PASSWORD: return "ERROR_INVALID_USER_PASSWORD";
		}
		return super.stateToString(code);
	}

	protected ChangePasswordTask() {
		super(null);
	}
}
