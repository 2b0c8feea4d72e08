/*
 * Mutable holder for one set of credentials: device id and secret, access token, and user id and
 * password. It also carries the lock that AuthBaseTask takes while refreshing them. The fields are
 * public, and AuthBaseTask assigns token directly.
 */
package com.lanlazo.paprika.transfer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AuthTokenValue {

	public String deviceId;
	public String deviceSecret;
	public String token;
	public String userId;
	public String password;
	public Lock lock = new ReentrantLock();

	public AuthTokenValue() {
	}


	public AuthTokenValue(String deviceId, String deviceSecret) {
		this.deviceId = deviceId;
		this.deviceSecret = deviceSecret;
	}
	
	public String getDeviceSecret() {
		return this.deviceSecret;
	}
	
	public void setDevice(String deviceId, String deviceSecret) {
		this.deviceId = deviceId;
		this.deviceSecret = deviceSecret;
	}

	public void setUser(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}
	
	public String getDeviceId() {
		return deviceId;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
