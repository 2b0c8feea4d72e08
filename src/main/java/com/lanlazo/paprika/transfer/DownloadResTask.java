/*
 * Accepts a download that another device requested into a folder on this one. execute asks the API
 * for the key's upload info and maps its dest_dir through pathMapping onto a local folder, which
 * becomes downloadPath. It then records the requesting device and calls createDevice. createDevice
 * retries the parent's device creation up to ten times, one second apart, while it fails with
 * detail code 532. pathMapping can come from applyOption or from setOption with code 65536, and
 * getValue with that code returns the requesting device.
 */
package com.lanlazo.paprika.transfer;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadResTask extends DownloadTask {
	@Override
	public String getTaskName() {
		return "recv_res";
	}

	@Override
	public void applyOption(BaseTask.IOption option) {
		super.applyOption(option);
		// Only options implementing this task's IOption carry a mapping; any other option leaves
		// pathMapping as it was.
		if (option instanceof DownloadResTask.IOption) {
			final DownloadResTask.IOption downloadResTaskOption = (DownloadResTask.IOption) option;
			pathMapping = downloadResTaskOption.getPathMapping();
		}
	}

	public static class Value extends DownloadTask.Value {}

	public class DeviceInfo {
		public DeviceInfo(String profileName, String deviceName, String deviceId, String osType) {
		}
	}

	public static class Option extends BaseOption {}
	public interface IOption extends DownloadTask.IOption {
		Map<String, String> getPathMapping();
	}

	/**
	 * Keys are remote folder names without a leading slash; values are local base paths they map
	 * onto.
	 */
	public Map<String, String> pathMapping;
	public DeviceInfo requestDevice;

	@Override
	public final boolean requiresLogin() {
		return true;
	}

	@Override
	public final void createDevice() throws TaskException, IOException, JSONException {
		TaskException lastError = null;
		// Stops early on cancellation; error codes other than 532 are rethrown at once.
		for (int i = 0; i < 10 && !canceled.get(); ++i) {
			try {
				super.createDevice();
				return;
			} catch (TaskException e) {
				if (e.errorDetailCode != 532) throw e;
				lastError = e;
			}

			waitSeconds(1);
		}
		// If cancellation came before any attempt, the method returns with no device and no error.
		if (lastError != null) throw lastError;
	}

	@Override
	public final void execute() throws TaskException, IOException, JSONException {
		final JSONObject data = new JSONObject();
		final JSONObject r = httpClient.requestJsonWithExtras(new URL(apiUrl, "mydevice/upload/info/" + URLEncoder.encode(key, "UTF-8")), data, new com.lanlazo.paprika.transfer.local.DeviceInfo[0]);
		String dest_dir = r.optString("dest_dir", null);
		if (dest_dir != null) {
			String mappedDir = null;
			for (Iterator<Map.Entry<String, String>> i = pathMapping.entrySet().iterator(); i.hasNext();) {
				Map.Entry<String, String> entry = i.next();
				String path = entry.getKey();
				String map = entry.getValue();
				// Example: key docs with value /store/Docs maps dest_dir /docs/a to /store/Docs/a,
				// while /docsx is not matched. When several keys match, the last one iterated
				// wins.
				if (dest_dir.equals("/" + path) || dest_dir.startsWith("/" + path + "/")) {
					String candidate = map + dest_dir.substring(path.length() + 1);
					// A candidate that resolves outside its base folder, for example through ..
					// segments, is dropped.
					if (isWithin(new File(map), new File(candidate))) {
						mappedDir = candidate;
					}
				}
			}
			// With no usable mapping, downloadPath keeps its current value.
			if (mappedDir != null) {
				downloadPath = Uri.fromFile(new File(mappedDir));
			}
		}
		if (r.has("req_device")) {
			JSONObject j = r.getJSONObject("req_device");
			String profileName = j.optString("profile_name", null);
			String deviceName = j.optString("device_name", null);
			String deviceId = j.optString("device_id", null);
			String osType = j.optString("os_type", null);
			requestDevice = new DeviceInfo(profileName, deviceName, deviceId, osType);
		}
		createDevice();
	}

	@Override
	public Object getValue(int v) {
		switch (v) {
			case 65536:
				return requestDevice;
			default:
				return super.getValue(v);
		}
	}

	@Override
	public void setOption(int v, Object inValue) {
		super.setOption(v, inValue);

		switch (v) {
		case 65536:
			pathMapping = (Map<String, String>) inValue;
			break;
		}
	}

	/**
	 * Canonical paths resolve .. and links before the comparison, and the appended separator keeps
	 * /a/bc from counting as inside /a/b.
	 */
	private static boolean isWithin(File base, File child) throws IOException {
		String basePath = base.getCanonicalPath();
		String childPath = child.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return childPath.equals(basePath) || childPath.startsWith(prefix);
	}

	protected DownloadResTask() {
		super(null, null, null);
	}
}
