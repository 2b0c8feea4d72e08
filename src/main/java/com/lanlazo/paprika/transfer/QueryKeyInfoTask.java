/*
 * Looks up a relay key at "key/relay/query/<key>" to learn its server, then opens a KeyRelayClient
 * on that server with the device's credentials, syncs in "query" mode and builds one entry per
 * file. A reply without "key", a 404, or zero files all become TaskException 522,
 * "ERROR_NO_EXIST_KEY", and other IO errors propagate. keyRelayClient stays set on the task after
 * execute.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

import com.lanlazo.paprika.transfer.api.KeyRelayClient;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryKeyInfoTask extends AuthBaseTask {

	public static class Value extends BaseTask.Value {

	}

	public static final class KeyInfoHolder {
		public static final class KeyInfoEntry {
			private KeyInfoEntry(String path, long size, long mtime) {
			}
		}
	}

	public static class DetailedState extends AuthBaseTask.DetailedState {

	}

	public String key;

	@Override
	public String getTaskName() {
		return "task_query_keyinfo";
	}

	public KeyRelayClient keyRelayClient;

	@Override
	public final void execute() throws TaskException, IOException, JSONException {
		try {
			// URLEncoder turns spaces into "+", which a URL path would keep as a literal plus, so
			// replacing it with "%20" turns "my key" into "my%20key".
			JSONObject subscribe = httpClient.requestJsonWithExtras(new URL(apiUrl, "key/relay/query/" + URLEncoder.encode(key, "UTF-8").replace("+", "%20")), null);
			String skey = subscribe.optString("key", null);
			if(skey == null) {
				throw new TaskException(522);
			}
			String server = subscribe.optString("server", null);

			// The relay client gets the task's config and a fresh AuthTokenValue built from the
			// device id and secret, and is pointed at the server named in the reply before sync.
			keyRelayClient = new KeyRelayClient(context, key, true);
			keyRelayClient.config = config;
			keyRelayClient.setAuthToken(new AuthTokenValue(authValue.getDeviceId(), authValue.getDeviceSecret()));
			keyRelayClient.setUrl(server);
			keyRelayClient.sync("query");
			int count = keyRelayClient.getFileCount();
			// A key with no files is reported the same way as an unknown key.
			if(count == 0) {
				throw new TaskException(522);
			} else {
				KeyInfoHolder.KeyInfoEntry[] listStorage = new KeyInfoHolder.KeyInfoEntry[count];
				for(int i = 0; i < count; i++) {
					KeyRelayClient.FileInfo info = keyRelayClient.getFile(i);
					// One entry per index from 0 to count-1, taking each file's name, size and
					// time.
					listStorage[i] = new KeyInfoHolder.KeyInfoEntry(info.name, info.size, info.time);
				}
				subscribe.optString("key", null);
				subscribe.optLong("expires_time", 0L);
			}

		} catch (IOException e) {
			// A TaskException thrown inside the try is not an IOException, so it passes through
			// this handler unchanged.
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
				return "ERROR_NO_EXIST_KEY";
		}
		return super.stateToString(code);
	}

	protected QueryKeyInfoTask() {
		super(null);
	}
}
