/*
 * Downloads the files behind a link-sharing key from a share server. createDevice must run before
 * any session fetches. It loads cached credentials from the "link_sharing" preferences, looks up
 * the auth key and device id by key when none is cached, and calls registerPartner when no share
 * server is known. ContentFetcher.syncWithOptions then sends the auth key, uid and access token to
 * fetch the content list into remoteFiles. refreshAccessToken and registerPartner trade the
 * refresh token or device identity for new tokens and write them back to preferences.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lanlazo.paprika.transfer.http.ParallelTransfer;
import com.lanlazo.paprika.transfer.local.DeviceInfo;
import com.lanlazo.paprika.transfer.api.TransferTask2;
import com.lanlazo.paprika.transfer.media.HashUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadLinkSharingTask extends DownloadTask {
	@Override
	public String getTaskName() {
		return "download_linksharing";
	}

	@Override
	public void applyOption(BaseTask.IOption option) {
		super.applyOption(option);
		// Cleared after super.applyOption, so the option passed in cannot switch the existing-file
		// check back on.
		checkExisting = false;
	}

	/**
	 * The uid and refresh token come from registerPartner, the access token from registration or
	 * from a refresh, and all three are cached in the "link_sharing" preferences.
	 */
	public String samsungUid;
	public String accessToken;
	public String refreshToken;
	public String shareServer;

	final class ContentFetcher extends TransferTask2 {
		public ContentFetcher(Context context, String prefix) {
			super(context, prefix, false);
			linkSharing = true;
		}

		@Override
		public final void syncWithOptions(String remoteDisconnectedState, String msg, DeviceInfo di) throws IOException, JSONException {
			// A null state counts as "transfer"; any state other than "transfer" or "query" is
			// only recorded, with no request made.
			if (remoteDisconnectedState == null) {
				remoteDisconnectedState = "transfer";
			}
			state = remoteDisconnectedState;

			if (!(state.equals("transfer") || state.equals("query"))) return;

			// Two passes: a 400 on the first clears the access token, so the second pass refreshes
			// it first; other IO errors propagate, and a second 400 ends the loop with no content
			// read.
			for (int retry = 0; retry < 2; ++retry) {
				if (getSamsungUid(DownloadLinkSharingTask.this) == null
						|| getAccessToken(DownloadLinkSharingTask.this) == null) refreshAccessToken(DownloadLinkSharingTask.this);
				paprikaKey = null;
				// The headers are set again on each pass, so the second pass sends the refreshed
				// token.
				addHeader("Authorization", getAuthKey(DownloadLinkSharingTask.this));
				addHeader("Uid", getSamsungUid(DownloadLinkSharingTask.this));
				addHeader("Access-Token", getAccessToken(DownloadLinkSharingTask.this));

				try {
					// The key is upper-cased with an English locale and resolved against
					// serverAddress; for example, key ab12 under .../download/ gives
					// .../download/AB12.
					JSONObject json = requestJson(new URL(new URL(DownloadLinkSharingTask.this.serverAddress),
							DownloadLinkSharingTask.this.key.toUpperCase(Locale.ENGLISH)), null);
					// Reset once the request succeeds, so a response without contents leaves no
					// stale list; a ParallelTransfer is created only when contents exist.
					remoteFiles = null;
					if (!json.isNull("contents")) {
						JSONArray contents = json.getJSONArray("contents");
						remoteFiles = new RemoteFile[contents.length()];
						for (int i = 0; i < contents.length(); ++i) {
							JSONObject content = (JSONObject) contents.get(i);
							// name and original are required and throw JSONException when missing;
							// size defaults to -1.
							remoteFiles[i] = new RemoteFile(content.getString("name"),
									content.getString("original"),
									content.optLong("size", -1),
									-1,
									0);
						}
						transfer = new ParallelTransfer(DownloadLinkSharingTask.this.context);
					}
					// This rcode marks the key through the state after any contents have already
					// been read.
					if ("4000201016".equals(json.optString("rcode", null))) state = "wrong_key";
					return;
				} catch (IOException e) {
					clearAccessToken(DownloadLinkSharingTask.this);
					// A 400 falls through to the next pass with the token cleared; any other IO
					// error propagates.
					if (responseCode != 400) throw e;
				}
			}
		}
	}

	/**
	 * These static accessors read and write the task's fields directly; ContentFetcher uses them
	 * to reach the outer task's credentials.
	 */
	public static String getAccessToken(DownloadLinkSharingTask activity) {
		return activity.accessToken;
	}

	public static String getAuthKey(DownloadLinkSharingTask activity) {
		return activity.authKey;
	}

	public static String clearAccessToken(DownloadLinkSharingTask activity) {
		// Returns the new value, null, so the next sync pass finds no token and refreshes.
		return activity.accessToken = null;
	}

	public static String getSamsungUid(DownloadLinkSharingTask activity) {
		return activity.samsungUid;
	}

	/**
	 * Stores only the auth key and device id; commit writes them synchronously before returning.
	 */
	public static void saveSession(Context c, String s, String s1) {
		SharedPreferences.Editor editor = c.getSharedPreferences("link_sharing", Context.MODE_PRIVATE).edit();
		editor.putString("auth_key", s);
		editor.putString("device_id", s1);
		editor.commit();
	}

	public static void refreshAccessToken(DownloadLinkSharingTask activity) throws IOException, JSONException {
		// Without a uid or a refresh token there is nothing to refresh, so a full registration is
		// done instead.
		if (activity.samsungUid == null || activity.refreshToken == null) activity.registerPartner();
		else {
			activity.httpClient.paprikaKey = null;
			activity.httpClient.addHeader("Authorization", activity.authKey);
			activity.httpClient.addHeader("Uid", activity.samsungUid);
			activity.httpClient.addHeader("Refresh-Token", activity.refreshToken);

			try {
				final URL url = new URL(new URL(activity.shareServer), "/authorization");
				final JSONObject postBody = new JSONObject();
				final JSONObject result = activity.httpClient.requestJsonWithExtras(url, postBody, new DeviceInfo[0]);
				// A response without access_token stores null, so the next sync pass refreshes
				// again.
				activity.accessToken  = result.optString("access_token", null);

				SharedPreferences.Editor editor = activity.context.getSharedPreferences("link_sharing", Context.MODE_PRIVATE).edit();
				editor.putString("access_token", activity.accessToken);
				editor.commit();
			} catch (IOException e) {
				if (activity.httpClient.responseCode == 400) {
					// A 400 clears uid and refresh token, so the next call falls back to
					// registerPartner; the access token is left as it was.
					activity.samsungUid = activity.refreshToken = null;
				} else {
					throw e;
				}
			}
		}
	}

	@Override
	public final TransferTask2 newSession(String prefix) {
		return new ContentFetcher(context, prefix);
	}

	@Override
	public final void createDevice() throws TaskException, IOException, JSONException {
		SharedPreferences pref = context.getSharedPreferences("link_sharing", Context.MODE_PRIVATE);
		authKey = pref.getString("auth_key", null);
		sessionId = pref.getString("device_id", null);
		shareServer = pref.getString("share_server", null);
		refreshToken = pref.getString("refresh_token", null);
		accessToken = pref.getString("access_token", null);
		samsungUid = pref.getString("samsung_uid", null);

		// With no cached auth key the key is looked up; spaces are encoded as %20 instead of +,
		// while a literal + is already %2B. A 404, or a response whose is_link_sharing is not
		// true, fails with TaskException 532.
		if (authKey == null) {
			try {
				final URL url = new URL(apiUrl, "key/search/" + URLEncoder.encode(key, "UTF-8").replace("+", "%20"));
				final JSONObject result = httpClient.requestJsonWithExtras(url, null, new DeviceInfo[0]);
				if (!result.optBoolean("is_link_sharing", false)) throw new TaskException(532);
				authKey = result.optString("authz_key", null);
				sessionId = result.optString("device_id", null);
				saveSession(context, authKey, sessionId);
			} catch (IOException e) {
				if (httpClient.responseCode == 404) throw new TaskException(532);
				else throw e;
			}
		}

		if (shareServer == null) {
			registerPartner();
		}
		serverAddress = shareServer + "/download/";
	}

	public final void registerPartner() throws IOException, JSONException {
		httpClient.paprikaKey = null;
		// Only the auth key header is set for registration; the uid and tokens do not exist yet.
		httpClient.addHeader("Authorization", authKey);

		final JSONObject postBody = new JSONObject();
		final JSONObject userInfo = new JSONObject();

		AdvertisingIdClient.Info i = null;
		try {
			// A failed advertising-id lookup is tolerated, and the hash is then taken of null.
			i = AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		userInfo.put("ext_uid", HashUtils.hash(i != null ? i.getId() : null));
		userInfo.put("ext_did", authValue.getDeviceId());
		userInfo.put("ext_dvc_type", 1);
		userInfo.put("ext_os_type", 1);
		postBody.put("ext_user_info", userInfo);

		final JSONObject pkg = new JSONObject();
		pkg.put("pv", "0.0.1");
		pkg.put("vc", "001");
		postBody.put("pkg", pkg);

		final URL url = new URL("https://partner.samsungcloud.com/register");
		final JSONObject result = httpClient.requestJsonWithExtras(url, postBody, new DeviceInfo[0]);

		// Missing fields become null and are still written to preferences, so later calls treat
		// them as absent.
		samsungUid = result.optString("uid", null);
		refreshToken = result.optString("refresh_token", null);
		accessToken = result.optString("access_token", null);
		JSONArray shareServers = result.optJSONArray("urls");
		if (shareServers != null && shareServers.length() > 0) {
			JSONObject server = shareServers.getJSONObject(0);
			shareServer = server.optString("scheme", "https") + "://" + server.optString("address", "partner.samsungcloud.com") + ":" + Integer.toString(server.optInt("port", 443));
		}

		SharedPreferences.Editor editor = context.getSharedPreferences("link_sharing", Context.MODE_PRIVATE).edit();
		editor.putString("samsung_uid", samsungUid);
		editor.putString("refresh_token", refreshToken);
		editor.putString("access_token", accessToken);
		editor.putString("share_server", shareServer);
		editor.commit();
	}

	public DownloadLinkSharingTask(Context context, String key, Uri downloadPath) {
		super(context, key, downloadPath);
		// Cleared at construction as well as in applyOption.
		checkExisting = false;
	}

}
