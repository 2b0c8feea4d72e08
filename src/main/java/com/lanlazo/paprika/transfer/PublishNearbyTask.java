/*
 * Publishes this device to the "device/nearby/publish" endpoint with no JSON body, passing the
 * last known location and the current network info as request extras; execute is the task's only
 * work.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;
import java.net.URL;

import com.lanlazo.paprika.transfer.local.LocationDeviceInfo;
import com.lanlazo.paprika.transfer.local.NetworkDeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishNearbyTask extends AuthBaseTask {
	public static class Value extends BaseTask.Value {

	}

	@Override
	public String getTaskName() {
		return "task_publish_nearby";
	}

	@Override
	public final void execute() throws IOException, JSONException {
		// Both values are obtained from the task's context just before the request.
		LocationDeviceInfo location = LocationDeviceInfo.getLastKnown(getContext());
		NetworkDeviceInfo networkInfo = NetworkDeviceInfo.getNetworkInfo(getContext());
		JSONObject subscribe = httpClient.requestJsonWithExtras(new URL(apiUrl, "device/nearby/publish"), null, location, networkInfo);
		// A null reply is tolerated without raising an error.
		if(subscribe != null) {
			subscribe.optInt("timeout", 60 * 10);
		}
	}

	protected PublishNearbyTask() {
		super(null);
	}
}
