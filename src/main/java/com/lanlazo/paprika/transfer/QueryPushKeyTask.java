/*
 * Queries a pushed key at "key/push/query/<key>" and builds a KeyInfo from the reply: the key,
 * expiry, file count and size, comment, sender device and profile details, and a thumbnail. The
 * thumbnail comes from inline Base64 when present and is otherwise downloaded from thumbnail_url;
 * a failed download leaves it null. A 404 or a reply without "key" ends in TaskException 522,
 * "ERROR_NO_EXIST_KEY".
 */
package com.lanlazo.paprika.transfer;

import android.util.Base64;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

import com.lanlazo.paprika.transfer.media.ThumbnailLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryPushKeyTask extends AuthBaseTask {

	public static class DetailedState extends AuthBaseTask.DetailedState {

	}

	public static class Value extends BaseTask.Value {

	}

	public class KeyInfo {
		/**
		 * The constructor passes every argument on to setFields in the same order.
		 */
		public KeyInfo(String key, int expiresOn, int count, long size, String comment, byte[] thumbnail, int sentTime, String srcDeviceId, String srcDeviceName, String srcProfileName, String srcOSType) {
			this.setFields(key, expiresOn, count, size, comment, thumbnail, sentTime, srcDeviceId, srcDeviceName, srcProfileName, srcOSType);
		}

		public void setFields(String key, int expiresOn, int count, long size, String comment, byte[] thumbnail, int sentTime, String srcDeviceId, String srcDeviceName, String srcProfileName, String srcOSType) {

		}
	}

	public String key;

	@Override
	public String getTaskName() {
		return "task_query_push_key";
	}

	public KeyInfo keyInfo;

	@Override
	public final void execute() throws TaskException, IOException, JSONException {
		JSONObject subscribe = null;
		try {
			// Unlike the relay query, the "+" produced by URLEncoder is kept here, so a key "a b"
			// is sent as "a+b".
			URL url = new URL(apiUrl, "key/push/query/" + URLEncoder.encode(key, "UTF-8"));
			subscribe = httpClient.requestJsonWithExtras(url, null);
		} catch (IOException e) {
			// A 404 carries the IOException's message; any other IO error is rethrown unchanged.
			if(httpClient.responseCode == 404) {
				throw new TaskException(522, e.getMessage());
			}
			throw e;
		}

		// A KeyInfo is built only when the reply contains "key".
		if(subscribe.has("key")) {
			String base64 = subscribe.optString("thumbnail", null);
			String url = subscribe.optString("thumbnail_url", null);

			byte[] thumbnail = null;
			// Inline Base64 takes precedence over the URL; a malformed Base64 string makes decode
			// throw IllegalArgumentException.
			if(base64 != null) {
				thumbnail = Base64.decode(base64, Base64.NO_WRAP);
			} else if(url != null) {
				try {
					thumbnail = ThumbnailLoader.download(new URL(url));
				} catch (IOException e) {
					// The key info is reported without a thumbnail
				}
			}

			// Missing numbers default to 0 and missing strings to null, so a sparse reply still
			// builds a KeyInfo.
			keyInfo = new KeyInfo(
				subscribe.optString("key", null),
				subscribe.optInt("expires_time", 0),
				subscribe.optInt("file_number", 0),
				subscribe.optLong("file_size", 0),
				subscribe.optString("comment", null),
				thumbnail,
				subscribe.optInt("sent_time", 0),
				subscribe.optString("device_id", null),
				subscribe.optString("device_name", null),
				subscribe.optString("profile_name", null),
				subscribe.optString("os_type", null)
			);
		}
		// When no KeyInfo has been built, the task fails with the same 522 as for a 404.
		if(keyInfo == null) {
			throw new TaskException(522);
		}
	}

	@Override
	public String stateToString(int code) {
		switch(code) {
			case 522:
				return "ERROR_NO_EXIST_KEY";
		}
		return super.stateToString(code);
	}

	protected QueryPushKeyTask() {
		super(null);
	}
}
