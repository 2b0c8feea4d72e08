/*
 * Sends a new user name and password to user/update, then stores the password with the current
 * user id in the shared authValue, so later user sign-ins in ensureAuthenticated use it. Nothing
 * is stored if the request throws.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserTask extends AuthBaseTask {
	public String userName;
	public String password;

    @Override
    public String getTaskName() {
        return "task_change_user";
    }

	@Override
	public final void execute() throws IOException, JSONException {
		JSONObject request = new JSONObject();
		request.put("password", password);
		request.put("user_name", userName);
		httpClient.requestJsonWithExtras(new URL(apiUrl, "user/update"), request);
		authValue.setUser(authValue.getUserId(), password);
	}

	protected ChangeUserTask() {
		super(null);
	}
}
