package com.lanlazo.paprika.transfer;

import com.lanlazo.paprika.transfer.local.DeviceInfo;

import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks a peer device to share the given files, then waits until the
 * returned key can be used for the download.
 */
public class DownloadReqTask extends DownloadTask {
	public String peerDeviceId;
	public String[] filePaths;

	@Override
	public String getTaskName() {
		return "recv_req";
	}

	/**
	 * filePaths must not be null; key becomes null when the response has no "key".
	 */
	public void sendRequest() throws IOException, JSONException {
		final JSONObject v = new JSONObject();
		v.put("peer_device_id", peerDeviceId);
		final JSONArray files = new JSONArray();
		for (String filePath : filePaths) {
			final JSONObject item = new JSONObject();
			item.put("path", filePath);
			files.put(item);
		}
		v.put("file", files);

		final JSONObject res = httpClient.requestJsonWithExtras(new URL(apiUrl, "mydevice/download"), v, new DeviceInfo[0]);
		key = res.optString("key", null);
	}

	@Override
	public final boolean requiresLogin() {
		return true;
	}

	@Override
	public final void createDevice() throws TaskException, IOException, JSONException {
		final long createdAt = System.currentTimeMillis();
		// Polls with a growing delay until the key is available, for at most about a minute
		for (int i = 0; i < 100 && !canceled.get(); ++i) {
			// The first 5 attempts wait 200 ms, the next 5 wait 1 s, later ones 5 s; the first ten
			// take about 6 s in all.
			int delay = (i < 5 ? 0 : i < 10 ? 1 : 5);
			if (delay == 0) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				waitSeconds(delay);
			}

			try {
				super.createDevice();
				return;
			} catch (TaskException e) {
				// Only error 532 is retried; any other error ends the polling.
				if (e.errorDetailCode != 532) throw e;
			}

			// Checked after each attempt, so the last attempt may start just under 60 s and finish
			// later.
			if (System.currentTimeMillis() - createdAt > 60000) break;
		}

		throw new TaskException(532);
	}

	@Override
	public final void execute() throws TaskException, IOException, JSONException {
		// The request has to come first because it sets the key that createDevice uses.
		sendRequest();
		createDevice();
	}

	protected DownloadReqTask() {
		super(null, null, null);
	}
}
