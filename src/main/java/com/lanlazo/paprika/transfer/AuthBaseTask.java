/*
 * Adds device and user authentication to BaseTask for tasks that call the server with an access
 * token. Every instance shares one static AuthTokenValue, so the token, device credentials and
 * lock obtained by one task serve all the others. When no token is held, ensureAuthenticated
 * registers or authenticates a device through createDevice and authenticateDevice, signs in a
 * stored user, then posts device details with updateDevice. Subclasses implement execute.
 * executeTask retries it and turns failures into TaskException detail codes, and run reports them
 * as ERROR then FINISHED states.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanlazo.paprika.transfer.api.ApiClient;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthBaseTask extends BaseTask {

	public static class DetailedState extends BaseTask.DetailedState {
	}
	public static class State extends BaseTask.State {
	}
	public static class Option extends BaseTask.BaseOption {
	}

	/**
	 * The first constructor call creates it under the AuthTokenValue class lock, and every later
	 * instance reuses it, so all tasks read and write the same credentials and lock.
	 */
	public static AuthTokenValue sharedAuthValue;
	public String profileName;
	public String pushId;
	public String oneSignalId;
	public String authKey;
	public AuthTokenValue authValue;
	public JSONObject updateResponse;

	/**
	 * Final so the token is always attached: super copies the API key and start time, then the
	 * shared authValue, already set by the constructor, is handed to the client.
	 */
	@Override
	public final void setHttpClient(ApiClient apiClient) {
		super.setHttpClient(apiClient);
		apiClient.setAuthToken(authValue);
	}

    public AuthBaseTask(Context context) {
		super(context);

		synchronized (AuthTokenValue.class) {
			if (sharedAuthValue == null)
				sharedAuthValue = new SharedAuthToken(context);
		}

		authValue = sharedAuthValue;
	}

	/**
	 * The server's device_id and password replace the stored device credentials (null when a key
	 * is absent), and the id is reported as PREPARING_UPDATED_DEVICE_ID. The token is left
	 * untouched, so authenticateDevice must follow to obtain one.
	 */
	private void createDevice() throws IOException, JSONException {
		com.lanlazo.paprika.transfer.local.DeviceInfo deviceInfo = com.lanlazo.paprika.transfer.local.DeviceInfo.getInstance(getContext());
		JSONObject request = new JSONObject();
		request.put("profile_name", profileName);
		request.put("push_id", pushId);
		request.put("onesignal_id", oneSignalId);
		JSONObject response = httpClient.requestJsonWithExtras(new URL(apiUrl, "device/create"), request, deviceInfo);
        String deviceId = response.optString("device_id", null);
        String deviceSecret = response.optString("password", null);
        authValue.setDevice(deviceId, deviceSecret);
        changeState(State.PREPARING, DetailedState.PREPARING_UPDATED_DEVICE_ID, deviceId);
	}

	/**
	 * Exchanges the ANDROID_ID for an access token. A 401 clears the device id, secret and token
	 * instead of throwing, which sends ensureAuthenticated on to createDevice. Any other
	 * IOException propagates, and a response without access_token leaves the token as it was.
	 */
	private void authenticateDevice() throws IOException, JSONException {
		try {
			JSONObject request = new JSONObject();
            String deviceUid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	    	request.put("device_uid", deviceUid);
			JSONObject response = httpClient.requestJsonWithExtras(new URL(apiUrl, "auth/device"), request);
			if (response.has("access_token")) {
				String token = response.getString("access_token");
				authValue.token = token;
				changeState(State.PREPARING, DetailedState.PREPARING_UPDATED_AUTH_TOKEN, token);
			}
		}
		catch (IOException e) {
			if (httpClient.responseCode == 401) {
				authValue.setDevice(null, null);
				authValue.token = null;
			}
			else {
				throw e;
			}
		}
	}

	/**
	 * A 401 from auth/logout does not throw; only a call that succeeds clears the token.
	 */
	public final void logout() throws IOException, JSONException {
		try {
            httpClient.requestJsonWithExtras(new URL(apiUrl, "auth/logout"), null);
			authValue.token = null;
		}
		catch (IOException e) {
			if (httpClient.responseCode != 401) {
				throw e;
			}
		}
	}

	public final void updateDevice() throws IOException, JSONException {
        com.lanlazo.paprika.transfer.local.DeviceInfo deviceInfo = com.lanlazo.paprika.transfer.local.DeviceInfo.getInstance(getContext());
		JSONObject request = new JSONObject();
        request.put("profile_name", profileName);
        request.put("push_id", pushId);
        request.put("onesignal_id", oneSignalId);
        updateResponse = httpClient.requestJsonWithExtras(new URL(apiUrl, "device/update"), request, deviceInfo);
	}

	public int getResultCode() {
		return httpClient.responseCode;
	}

	public abstract void execute() throws TaskException, IOException, JSONException;

	/**
	 * Does nothing while a token is held. The shared lock keeps tasks from refreshing credentials
	 * at the same time: a caller waits up to 30 seconds for it, and the finally releases it only
	 * if it was acquired. Because it is reentrant, it does not block a thread that already holds
	 * it.
	 */
	public void ensureAuthenticated() throws IOException, JSONException {
		// Block concurrent calls from other threads
		boolean locked = false;
		try {
			locked = authValue.lock.tryLock(30L, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			if (authValue.getToken() == null) {
				if (authValue.getDeviceId() == null) {
					// Create a new device if no deviceId present
					createDevice();
					authenticateDevice();
				} else {
					// Retrieve access token using the existing deviceId
					authenticateDevice();
					// Reached when authenticateDevice got a 401 and cleared the device, so a fresh
					// device is registered and authenticated once more.
					if (authValue.getToken() == null) {
						// Create a new device if authentication fails.
						createDevice();
						authenticateDevice();
					}
				}
				// A 401 here clears the stored user id and password. The TaskException thrown for
				// it is caught just below, so the task keeps the device token and goes on to
				// updateDevice. Other IOExceptions still propagate.
				if (authValue.getUserId() != null) { // Authenticate a user who has signed in before
					try {
						try {
							JSONObject request = new JSONObject();
							request.put("user_id", authValue.getUserId());
							request.put("password", authValue.password);
							JSONObject response = httpClient.requestJsonWithExtras(new URL(apiUrl, "auth/user"), request);
							if (response.has("access_token")) {
								String token = response.getString("access_token");
								authValue.token = token;
								changeState(State.PREPARING, DetailedState.PREPARING_UPDATED_AUTH_TOKEN, token);
							}
						} catch (IOException e) {
							if (httpClient.responseCode == 401) {
								authValue.setUser(null, null);
								throw new TaskException(DetailedState.ERROR_SERVER_AUTHENTICATAION, e.getMessage());
							} else {
								throw e;
							}
						}
					} catch (TaskException e) {
						// Ignore
					}
				}
				updateDevice();
			}
		} finally {
			if (locked) {
				authValue.lock.unlock();
			}
		}
	}

	/**
	 * A JSONException gives ERROR_SERVER_WRONG_PROTOCOL (514). An IOException is judged by the
	 * last response code: 401 gives ERROR_SERVER_AUTHENTICATAION (518), 403 gives
	 * ERROR_WRONG_API_KEY (513), and any other code gives ERROR_SERVER_NETWORK (515). A
	 * TaskException, such as a task's own error or FINISHED_CANCEL from runWithRetry, passes
	 * through unchanged. Any other exception becomes code 0.
	 */
	public void executeTask() throws TaskException {
		try {
			runWithRetry(() -> {
				execute();
                return null;
            });
		}
		catch (JSONException e) {
			throw new TaskException(DetailedState.ERROR_SERVER_WRONG_PROTOCOL, e.getMessage());
		}
		catch (IOException e) {
			int code = getResultCode();
			if (code == 401) {
				throw new TaskException(DetailedState.ERROR_SERVER_AUTHENTICATAION, e.getMessage());
			}
			else if (code == 403) {
				throw new TaskException(DetailedState.ERROR_WRONG_API_KEY, e.getMessage());
			}
			else {
				throw new TaskException(DetailedState.ERROR_SERVER_NETWORK, e.getMessage());
			}
		}
		catch (TaskException e) {
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new TaskException(0, e.getMessage());
		}
	}

	@Override
	public void run() {
		if (requiresLogin()) {
			if (TextUtils.isEmpty(authValue.getUserId())) {
				updateState(State.ERROR, DetailedState.ERROR_REQUIRED_LOGIN);
				updateState(State.FINISHED, DetailedState.FINISHED_ERROR);
				return;
			}
		}
		try {
			executeTask();
			updateState(State.FINISHED, DetailedState.FINISHED_SUCCESS);
		} catch (TaskException e) {
			// A cancelled task reports only FINISHED_CANCEL and skips the ERROR state.
			if (canceled.get()) {
				updateState(State.FINISHED, DetailedState.FINISHED_CANCEL);
			} else {
				updateState(State.ERROR, e.errorDetailCode);
				updateState(State.FINISHED, DetailedState.FINISHED_ERROR);
			}
		}
	}

	@Override
	public String stateToString(int code) {
		switch (code) {
			case DetailedState.PREPARING: return "PREPARING";
			case DetailedState.PREPARING_UPDATED_DEVICE_ID: return "PREPARING_UPDATED_DEVICE_ID";
			case DetailedState.PREPARING_UPDATED_AUTH_TOKEN: return "PREPARING_UPDATED_AUTH_TOKEN";
			case DetailedState.ERROR_SERVER_AUTHENTICATAION: return "ERROR_SERVER_AUTHENTICATAION";
            case DetailedState.ERROR_REQUIRED_LOGIN: return "ERROR_REQUIRED_LOGIN";
		}
		return super.stateToString(code);
	}


	public interface IOption extends BaseTask.IOption {
        String getProfileName();
        String getUserId();
        String getToken();
        String getAuthKey();
    }
}
