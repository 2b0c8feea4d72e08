package com.quadabex.propack;

import com.quadabex.music.player.cloudshare.TransferService;

/**
 * Receive task callback: as TransferTaskListener, without the key events (type 10), which belong
 * to the sender. Received songs are handed to the media scanner.
 */
public class ReceiveTaskListener extends TransferTaskListener {
    public final TransferService transferService;

    public ReceiveTaskListener(TransferService transferService) {
        super(transferService);
        this.transferService = transferService;
    }

    @Override
    public void onNotify(int type, int event, Object value) {
        if (type != 10) {
            super.onNotify(type, event, value);
        }
        if (type == 1 && event == 257) {
            transferService.scanReceivedFiles();
        }
    }
}
