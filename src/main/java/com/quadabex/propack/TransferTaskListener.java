/*
 * Reacts to notifications from a transfer task by updating the transfer screen, the progress
 * notification and the service's shared static state. Type 10 with event 2571 stores the value as
 * the key, shows it and starts a countdown built from a time read from the send task. Type 100
 * reports progress, adding newly seen files to the transfer list and updating the bar and
 * percentage. Types 1 and 2 end the transfer, stop the countdown and, for the listed events,
 * return the screen to its initial layout. The static active flag marks a created countdown, so it
 * is cancelled only when one exists.
 */
package com.quadabex.propack;

import com.quadabex.music.player.R;
import com.quadabex.music.player.cloudshare.TransferActivity;
import com.quadabex.music.player.cloudshare.TransferActivityAdapter;
import com.quadabex.music.player.cloudshare.TransferService;
import com.quadabex.music.player.model.TransferFile;
import com.lanlazo.android.sendanywhere.sdk.Task;

import java.sql.Timestamp;

public class TransferTaskListener implements Task.OnTaskListener {

    private final TransferService transferService;

    public TransferTaskListener(TransferService transferService) {
        this.transferService = transferService;
    }

    @Override
    public void onNotify(int type, int event, Object value) {
        if (type == 10) {
            if (event == 2571) {
                TransferService.key = (String)value;
                if (TransferService.key != null) {
                    // active is set here together with creating countDownTimer, and it guards
                    // every countDownTimer.cancel() below.
                    TransferService.paused = true;
                    TransferService.active = true;
                    transferService.setSendLayoutVisible(true);
                    TransferActivity.shareKeyText.setText(TransferService.key);
                    TransferService.setFileKey(transferService, String.valueOf(TransferService.sendTask.getValue(4096)));
                    // The value read from the task is multiplied by 1000 to give the milliseconds
                    // that Timestamp and currentTimeMillis use.
                    TransferActivity.shareKeyTimerText.setText(String.valueOf(new Timestamp((Long) TransferService.sendTask.getValue(
                            259) * 1000)));
                    long now = System.currentTimeMillis();
                    TransferService.lastTime = (Long) TransferService.sendTask.getValue(259) * 1000;
                    // The countdown length is that time minus now; for example 1000600000 ms
                    // against a now of 1000000000 ms gives a 600000 ms timer ticking every 1000
                    // ms.
                    TransferService.setTime(transferService, TransferService.lastTime - now);
                    TransferService.countDownTimer = new TransferCountDownTimer(this,
                            TransferService.getTime(transferService), 1000).start();
                    transferService.dismissDialog();
                }
            }
        } else if (type == 100) {
            // Each progress notification swaps the send layout for the transfer layout;
            // showProgressNotification runs only once running is already set, that is from the
            // second notification on.
            transferService.setSendLayoutVisible(false);
            transferService.setTransferLayoutVisible(true);
            if (TransferService.active) {
                TransferService.countDownTimer.cancel();
            }
            TransferService.active = false;
            if (TransferService.isRunning(transferService)) transferService.showProgressNotification();
            TransferService.setRunning(transferService, true);
            final Task.FileState fileState = (Task.FileState) value;
            if (fileState != null) {
                try {
                    // A new file is detected when the entry at the current file index has a
                    // different name from the reported path; it is then added, updateFileStatus is
                    // called with statusSuccess, and the index advances.
                    if (!TransferActivityAdapter.transferFiles.get(TransferService.getFileIndex(transferService)).getFileName().
                            equals(fileState.getPathName())) {
                        TransferFile file = transferService.createTransferFile(fileState, TransferActivity.statusInProgress);
                        transferService.addFile(file);
                        transferService.updateFileStatus(TransferActivity.statusSuccess, false);
                        TransferService.incrementFileIndex(transferService);
                    }
                } catch (IndexOutOfBoundsException e) {
                    // An index past the end of transferFiles, as on the first notification with an
                    // empty list, adds an entry named from the last path segment of
                    // fileState.getFile() and leaves the index unchanged.
                    TransferFile file = new TransferFile();
                    file.setFileName(fileState.getFile().getLastPathSegment());
                    file.setFilePath(TransferActivity.statusInProgress);
                    transferService.addFile(file);
                }
                TransferActivity.fileStatusText.setText(TransferService.getContext(transferService).getResources().getString(R.string.text_sending));
                TransferActivity.fileNameText.setText(fileState.getPathName());
                TransferActivity.fileSizeText.setText(transferService.formatFileSize(fileState.getTransferSize()) + " / " + transferService.formatFileSize(fileState.getFileSize()));
                TransferActivity.progressBar.setIndeterminate(false);
                TransferActivity.progressBar.setMax(100);
                // The bar's maximum is fixed at 100, and one percentage from the service's
                // utilities feeds the text, the bar and the notification; for example 250 of 1000
                // bytes shows 25.
                long rawMax = fileState.getFileSize();
                long rawProgress = fileState.getTransferSize();
                TransferActivity.percentageText.setText(String.valueOf(TransferService.getUtilities(transferService).percentage(rawProgress, rawMax)) + "%");
                TransferActivity.progressBar.setProgress(TransferService.getUtilities(transferService).percentage(rawProgress, rawMax));
                transferService.updateProgressNotification(TransferActivity.progressBar.getProgress(), fileState.getPathName(), TransferService.getContext(transferService).getResources().getString(R.string.text_sending));
            }
        } else if (type == 1) {
            // Type 1 ends the transfer for any event: it stops any countdown, clears active and
            // running, and afterwards clears paused and re-enables the receive button.
            if (TransferService.active) {
                TransferService.countDownTimer.cancel();
            }
            TransferService.active = false;
            TransferService.setRunning(transferService, false);
            switch (event) {
                // Event 257 marks files successful and shows the success text, 258 marks them
                // canceled, and 259 marks an error without result text; other events change no
                // layout.
                case 257:
                    transferService.updateFileStatus(TransferActivity.statusSuccess, true);
                    transferService.setTransferLayoutVisible(false);
                    transferService.setInitialLayoutVisible(true);
                    TransferActivity.textView_transfer_result.setText(TransferService.getContext(transferService).getResources().getString(R.string.transfer_success));
                    transferService.cancelNotification(TransferService.getContext(transferService).getResources().getString(R.string.notification_send_success));
                    break;
                case 258:
                    transferService.setInitialLayoutVisible(true);
                    transferService.setTransferLayoutVisible(false);
                    transferService.setSendLayoutVisible(false);
                    transferService.updateFileStatus(TransferActivity.statusCanceled, true);
                    transferService.dismissDialog();
                    TransferActivity.textView_transfer_result.setText(TransferService.getContext(transferService).getResources().getString(R.string.transfer_canceled));
                    transferService.cancelNotification(TransferService.getContext(transferService).getResources().getString(R.string.notification_cancel));
                    break;
                case 259:
                    transferService.setInitialLayoutVisible(true);
                    transferService.setTransferLayoutVisible(false);
                    transferService.setSendLayoutVisible(false);
                    transferService.dismissDialog();
                    transferService.updateFileStatus(TransferActivity.statusError, true);
                    transferService.cancelNotification(TransferService.getContext(transferService).getResources().getString(R.string.notification_error));
                    break;
            }
            if (TransferService.paused) {
                TransferService.paused = false;
            }
            // Re-enabled in every type 1 outcome, including events with no case.
            TransferActivity.receiveButton.setEnabled(true);
        } else if (type == 2) {
            // Also stops the countdown. Events other than 532 and 515 only clear running and
            // re-enable the receive button.
            if (TransferService.active) {
                TransferService.countDownTimer.cancel();
            }
            TransferService.setRunning(transferService, false);
            switch (event) {
                // 532 shows the timeout text and 515 the network error text; only 515 also
                // replaces the notification.
                case 532:
                    transferService.setTransferLayoutVisible(false);
                    transferService.setInitialLayoutVisible(true);
                    TransferActivity.textView_transfer_result.setText(TransferService.getContext(transferService).getResources().getString(R.string.timeout_text));
                    break;
                case 515:
                    transferService.setTransferLayoutVisible(false);
                    transferService.setInitialLayoutVisible(true);
                    TransferActivity.textView_transfer_result.setText(TransferService.getContext(transferService).getResources().getString(R.string.network_error));
                    transferService.cancelNotification(TransferService.getContext(transferService).getResources().getString(R.string.notification_error));
                    break;
            }
            if (TransferService.paused) {
                TransferService.paused = false;
            }
            TransferActivity.receiveButton.setEnabled(true);
        }
    }
}
