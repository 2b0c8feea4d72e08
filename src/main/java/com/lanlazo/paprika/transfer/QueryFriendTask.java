/*
 * Searches for friend devices by posting device ids unchanged and phone numbers hashed with
 * HashUtils to "friend/search", then builds one DeviceInfo per returned device and passes the
 * detailed flag on.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;
import java.net.URL;

import com.lanlazo.paprika.transfer.media.HashUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryFriendTask extends AuthBaseTask {
	public class Value extends BaseTask.Value {

	}
	
	public String[] deviceIds;
	public String[] phoneNumbers;
	
	public DeviceInfo[] devices;

	public boolean detailed;
	
	@Override
	public String getTaskName() {
		return "task_query_friend";
	}

	@Override
	public final void execute() throws IOException, JSONException {
		JSONObject post = new JSONObject();
		// Each list is sent only when it is non-null and non-empty, so a query with neither posts
		// an empty object.
		if(deviceIds != null && deviceIds.length > 0) {
			JSONArray list = new JSONArray();
			for(String d : deviceIds) {
				list.put(d);
			}
			post.put("device", list);
		}
		
		if(phoneNumbers != null && phoneNumbers.length > 0) {
			JSONArray list = new JSONArray();
			for(String p : phoneNumbers) {
				// Numbers are hashed before being added, so the raw numbers are never put in the
				// request.
				list.put(HashUtils.hash(p));	
			}
			post.put("phone", list);
		}
		
		JSONObject result = httpClient.requestJsonWithExtras(new URL(apiUrl, "friend/search"), post);
		
		// isNull is true for both a missing and a JSON-null "device", which leaves devices as it
		// was; otherwise devices is sized to the reply, and a non-object element throws
		// ClassCastException.
		if(!result.isNull("device")) {
			JSONArray devs = result.getJSONArray("device");
			devices = new DeviceInfo[devs.length()];
			for(int i = 0; i < devs.length(); i++) {
				JSONObject d = (JSONObject) devs.get(i);
				devices[i] = new DeviceInfo(d, detailed);
			}
		}
	}

	protected QueryFriendTask() {
		super(null);
	}
}
