/*
 * Deletes one or more keys and records in deletedKeys the ones the server confirms. A single key
 * goes in the URL path, URL-encoded as UTF-8, and counts as deleted when the response names a key.
 * Several keys go as a JSON "keys" array, and the response array is filtered entry by entry. A
 * 404, or a single-key response without a key, becomes ERROR_NO_EXIST_KEY.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteKeyTask extends AuthBaseTask {

	public static class Value extends BaseTask.Value {
	}

	public static class DetailedState extends AuthBaseTask.DetailedState {
		public static final int ERROR_NO_EXIST_KEY = ERROR_INVALID_USER_PASSWORD; // Reuse 522
	}

	public String[] keys;

	public String[] deletedKeys;




    @Override
    public String getTaskName() {
        return "task_delete_key";
    }

	@Override
	public final void execute() throws TaskException, IOException, JSONException {
		try {
			// An empty keys array also takes the multi-key branch.
			if (keys.length == 1) {
				URL url = new URL(apiUrl, "key/delete/" + URLEncoder.encode(keys[0], "UTF-8"));
				JSONObject response = httpClient.requestJsonWithExtras(url, null);

				String key = response.optString("key", null);
				if (key != null) {
					deletedKeys = new String[] { key };
				}
			} else {
				URL url = new URL(apiUrl, "key/delete");
				JSONObject requestPayload = new JSONObject();
				JSONArray keysArray = new JSONArray();
				for (String key : keys) {
					keysArray.put(key);
				}
				requestPayload.put("keys", keysArray);

				JSONArray responseKeys = httpClient.requestJsonArray(url, requestPayload);
				List<String> deleteKeyList = new ArrayList<>();

				// Only entries with code 200 are kept. For keys ["a","b"] and a response
				// [{"key":"a","code":200},{"key":"b","code":404}], deletedKeys becomes ["a"]. An
				// empty result is not an error.
				for (int i = 0, l = responseKeys.length(); i < l; i++) {
					JSONObject key = responseKeys.optJSONObject(i);
					String keyStr = key.optString("key", null);
					int errorCode = key.optInt("code", 0);
					if (errorCode == 200) deleteKeyList.add(keyStr);
				}

				deletedKeys = deleteKeyList.toArray(new String[deleteKeyList.size()]);
			}
		} catch (IOException e) {
			if (httpClient.responseCode == 404) {
				throw new TaskException(DetailedState.ERROR_NO_EXIST_KEY, e.getMessage());
			}
			throw e;
		}
		if (deletedKeys == null) {
			throw new TaskException(DetailedState.ERROR_NO_EXIST_KEY);
		}
	}

	@Override
	public String stateToString(int code) {
		switch (code) {
			case DetailedState.ERROR_NO_EXIST_KEY: return "ERROR_NO_EXIST_KEY";
		}

		return super.stateToString(code);
	}

	protected DeleteKeyTask() {
		super(null);
	}
}
