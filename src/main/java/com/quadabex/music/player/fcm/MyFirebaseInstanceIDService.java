/*
 * Reacts to a Firebase instance ID token refresh by fetching the new token and passing it, with a
 * label, to StringHelper.concat.
 */
package com.quadabex.music.player.fcm;

import com.quadabex.propack.StringHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		StringHelper.concat("Refreshed token: ", refreshedToken);
	}
}
