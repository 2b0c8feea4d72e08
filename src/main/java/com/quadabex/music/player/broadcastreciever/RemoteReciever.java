/*
 * Turns hardware media button broadcasts into PlaybackService start requests. Only key-down events
 * are acted on, so one press (a down and an up event) sends one request. Play/pause, next and
 * previous each map to their own action string, and the service reads that action.
 */
package com.quadabex.music.player.broadcastreciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.quadabex.music.player.services.PlaybackService;

public class RemoteReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        // Broadcasts with any other action reach this receiver too, and are dropped here.
        if(!Intent.ACTION_MEDIA_BUTTON.equals(intentAction))
            return;

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Without the ACTION_DOWN check, each press would start the service twice, once for the
        // key-up event as well.
        if(event == null || event.getAction() != KeyEvent.ACTION_DOWN){
            return;
        }
        // Each media key starts the service with its playback action. Other key codes are ignored.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                context.startService(new Intent(context,PlaybackService.class).setAction("com.quadabex.music.player.action.play"));
                break;

            case KeyEvent.KEYCODE_MEDIA_NEXT:
                context.startService(new Intent(context,PlaybackService.class).setAction("com.quadabex.music.player.action.next"));
                break;

            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                context.startService(new Intent(context,PlaybackService.class).setAction("com.quadabex.music.player.action.prev"));
                break;
        }

    }
}
