/*
 * Pushes a key to one peer device by posting a comment and thumbnail to "key/push/<encoded
 * key>/<peerId>". The reply must name a "received_device_id"; its absence or a 404 becomes
 * TaskException 522, "ERROR_SEND_KEY_FAILED", and other IO errors are rethrown.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PushKeyTask extends AuthBaseTask {
	public String key;
	public String peerId;
	public String comment;
	public String thumbnail;
	
	public static class DetailedState extends AuthBaseTask.DetailedState {
		
	}
	
	public class Value extends BaseTask.Value {

	}
	
	public enum ResponseType {
		ACCEPT,
		REJECT,
		NO_RESPONSE
	};

	@Override
	public String getTaskName() {
		return "task_push_key";
	}

	@Override
	public final void execute() throws TaskException, IOException, JSONException {
		try {
			JSONObject body = new JSONObject();

			body.put("comment", comment);
			body.put("thumbnail", thumbnail);

			// Only the key is URL-encoded; peerId is appended unchanged. A null key throws
			// NullPointerException from URLEncoder.
			URL url = new URL(apiUrl, "key/push/" + URLEncoder.encode(key, "UTF-8") + "/" + peerId);

			JSONObject subscribe = httpClient.requestJsonWithExtras(url, body);
			String received = subscribe.optString("received_device_id", null);
			if(received == null) {
				throw new TaskException(522);
			}
		} catch (IOException e) {
			// The status is read from httpClient after the failure. A 404 is reported the same way
			// as a reply without a receiver, and any other IO error propagates unchanged.
			if(httpClient.responseCode == 404) {
				throw new TaskException(522);
			}
			throw e;
		}
	}
	
	@Override
	public String stateToString(int code) {
		switch(code) {
			case 522:
				return "ERROR_SEND_KEY_FAILED";
		}
		return super.stateToString(code);
	}

	protected PushKeyTask() {
		super(null);
	}
}
