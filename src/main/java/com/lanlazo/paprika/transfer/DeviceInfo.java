/*
 * Describes a device read from a server JSON object, optionally with its profile thumbnail
 * downloaded, and compares two descriptions field by field.
 */
package com.lanlazo.paprika.transfer;

import com.lanlazo.paprika.transfer.media.ThumbnailLoader;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class DeviceInfo {
	public String profileName;
	public byte[] profileImage;
	public String profileUrl;
	public String deviceName;
	public String deviceId;
	public String osType;
	public boolean hasPushId;
	
	/**
	 * Keys absent from the JSON leave the field null, or false for has_pushid. The thumbnail is
	 * fetched only when needThumbnail is set and profile_url is present. An IOException is ignored
	 * and leaves profileImage null, while profileUrl is still kept.
	 */
	public DeviceInfo(JSONObject deviceInfo, boolean needThumbnail) {
		String profileUrl = deviceInfo.optString("profile_url", null);
		byte[] image = null;
		if (needThumbnail && profileUrl != null) {
			try {
				image = ThumbnailLoader.download(new URL(profileUrl));
			} catch (IOException ignored){
			}
		}
		String profileName = deviceInfo.optString("profile_name", null);
		String deviceName = deviceInfo.optString("device_name", null);
		String deviceId = deviceInfo.optString("device_id", null);
		String osType = deviceInfo.optString("os_type", null);
		boolean hasPushId = deviceInfo.optBoolean("has_pushid", false);
		this.profileName = profileName;
		this.profileImage = image;
		this.profileUrl = profileUrl;
		this.deviceName = deviceName;
		this.deviceId = deviceId;
		this.osType = osType;
		this.hasPushId = hasPushId;
	}
	
	public DeviceInfo() {
	}

    @Override
    public boolean equals(Object o) {
		// Image bytes compare by content, so two identical thumbnails downloaded separately are
		// equal. Strings use same, where two nulls match.
		if (! (o instanceof DeviceInfo)) return false;
		DeviceInfo other = (DeviceInfo)o;
		return (
				same(profileName, other.profileName) &&
				Arrays.equals(profileImage, other.profileImage) &&
				same(profileUrl, other.profileUrl) &&
				same(deviceName, other.deviceName) &&
				same(deviceId, other.deviceId) &&
				same(osType, other.osType) &&
				hasPushId == other.hasPushId
				);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
