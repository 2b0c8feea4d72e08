/*
 * Receives push notifications for this device. execute fetches pending pushes once, then, when
 * polling is set, long-polls the "sub" endpoint until canceled and hands each reply to
 * handleAction. handleAction either reports a device registration change directly or fetches the
 * push list from "get" and turns each known action into a changeState notification with state 110
 * and a sub-code. baseUrl and client must be set before execute, and getResultCode reports
 * client's last response code.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import com.lanlazo.paprika.transfer.api.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushListenerTask extends AuthBaseTask {
	public String baseUrl;
	public ApiClient client;
	public boolean polling;

	public static class ReceivedPeerInfo {

	}

	public static class MyDeviceInfo {
		public String deviceId;
		public boolean registered;
	}

	public static class DetailedState extends AuthBaseTask.DetailedState {

	}

	public static class State extends AuthBaseTask.State {

	}

	public interface IOption extends AuthBaseTask.IOption {

	}

	public static class Option extends AuthBaseTask.Option {

	}

	@Override
	public String getTaskName() {
		return "task_push_listener";
	}

	@Override
	public final int getResultCode() {
		// Reports the dedicated client's code, not that of the inherited httpClient.
		return client.responseCode;
	}

	@Override
	public final void execute() throws IOException, JSONException {
		// With a null reply, handleAction skips the action checks and goes straight to fetching
		// the push list.
		handleAction(null);
		if(polling) {
			Random rand = new Random();
			NEXT_LOOP:
			while (true) {
				int errors = 0;
				while (!canceled.get()) {
					client.setAuthToken(authValue);
					// Each request gets a read timeout between 60 and 89 seconds, because
					// nextInt(30) yields 0 to 29.
					client.readTimeoutSec = 60 + rand.nextInt(30);
					long start = System.currentTimeMillis();
					URL url = new URL(new URL(baseUrl), "sub");
					try {
						JSONObject subscribe = client.requestJsonWithExtras(url, null);
						handleAction(subscribe);
					} catch(IOException e) {
						errors++;

						int code = client.responseCode;
						// A 401 or a failure after cancel ends the task by rethrowing. A code of 0
						// after at least 10 seconds counts as an expired long poll and is retried
						// at once, though the error count still rises. Otherwise the task fails on
						// the fourth error in a row and waits 5 to 14 seconds before each retry up
						// to that point; for example, quick failures 1 to 3 each wait and failure
						// 4 throws.
						if(code == 401) {
							// Authentication error
							throw e;
						} else if(code == 0 && canceled.get()) {
							// Disconnected by user
							throw e;
						} else if(code == 0 && System.currentTimeMillis() - start >= 10 * 1000) {
							// Retry Immediately
							continue;
						}
						if(errors > 3) {
							throw e;
						}
						waitSeconds(5 + rand.nextInt(10));
						continue;
					} finally {
						// Runs on every path, including the continue and throw branches, so each
						// request's connection is closed before the next one starts.
						client.disconnect();
					}
					// A successful subscription resets the error count
					continue NEXT_LOOP;
				}
				return;
			}
		}
	}

	public final void handleAction(JSONObject subscribe) throws MalformedURLException, JSONException {
		// Only the two device registration actions are handled here. Each reports a MyDeviceInfo
		// with the device id and registered flag as state 110 with sub-code 28166 and returns
		// without fetching pushes.
		String action = (subscribe == null ? null : subscribe.optString("action", null));
		if(action != null) {
			if("register_mydevice".equals(action)) {
				MyDeviceInfo info = new MyDeviceInfo();
				info.deviceId = subscribe.optString("device_id", null);
				info.registered = true;

				changeState(110, 28166, info);
				return;
			} else if("unregister_mydevice".equals(action)) {
				MyDeviceInfo info = new MyDeviceInfo();
				info.deviceId = subscribe.optString("device_id", null);
				info.registered = false;

				changeState(110, 28166, info);
				return;
			}
		}

		client.setAuthToken(authValue);
		URL url = new URL(new URL(baseUrl), "get");

		JSONArray pushes = null;
		// A failed fetch is treated like an empty list, so handleAction never throws IOException.
		try {
			pushes = client.requestJsonArray(url, null);
		} catch (IOException e) {
			pushes = null;
		}

		if(pushes == null || pushes.length() == 0) return;

		// "upload" gives 28162, "download" 28163, "peer_recv_completed" 28165 with a
		// ReceivedPeerInfo as data, and "recv_key" 28164 when its key equals the subscribe reply's
		// key, else 28161. Unknown actions are skipped, and the data is otherwise the push's "key"
		// string.
		for(int i = 0, size = pushes.length(); i < size; i++) {
			JSONObject push = pushes.optJSONObject(i);
			Object data = push.optString("key", null);
			int id;
			String act = push.optString("action", null);

			if("upload".equals(act)) {
				id = 28162;
			} else if("download".equals(act)) {
				id = 28163;
			} else if("peer_recv_completed".equals(act)) {
				ReceivedPeerInfo info = new ReceivedPeerInfo();
				push.optString("peer_device_id", null);

				id = 28165;
				data = info;
			} else if("recv_key".equals(act)) {
				String now = push.optString("key", null);
				// When handleAction is called with a null reply, every "recv_key" push gets 28161.
				if(subscribe != null && now.equals(subscribe.optString("key", null))) {
					id = 28164;
				} else {
					id = 28161;
				}
			} else {
				continue;
			}
			changeState(110, id, data);
		}
	}

	@Override
	public String stateToString(int code) {
		switch(code) {
			case 110:
				return "NOTIFICATION";
			case 28165:
				return "NOTIFICATION_PEER_RECEIVE_COMPLETEED";
			case 28161:
				return "NOTIFICATION_RECEIVE_KEY";
			case 28164:
				return "NOTIFICATION_RECEIVE_KEY_REALTIME";
			case 28163:
				return "NOTIFICATION_REQUESTD_DOWNLOAD";
			case 28162:
				return "NOTIFICATION_REQUEST_UPLOAD";
			case 28166:
				return "NOTIFICATION_MYDEVICE_STATE_CHANGED";
		}
		return super.stateToString(code);
	}

	protected PushListenerTask() {
		super(null);
	}
}
