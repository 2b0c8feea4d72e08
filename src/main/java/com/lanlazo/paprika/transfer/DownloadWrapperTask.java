/*
 * Wraps a DownloadTask so that a link-sharing key (code 536 from createDevice) is handed to a
 * DownloadLinkSharingTask. setListener, applyOption and setApiUrl keep their inputs so
 * startWrapped can replay them onto the inner task. Once linkSharingTask is set, name, values,
 * state changes and cancel go to the inner task.
 */
package com.lanlazo.paprika.transfer;

import com.quadabex.propack.HttpClientCancelRunnable;
import com.quadabex.propack.TransferCancelRunnable;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;

public class DownloadWrapperTask extends DownloadTask {
    public DownloadTask linkSharingTask;
    public BaseTask.IOption ioOption;
    public BaseTask.OnTaskListener taskListener;
    public String sourceUrl;

    static {
        // service host names, not used further
        String[] hosts = new String[]
                {
                        "files.example",
                        "short.example",
                        "share.example"
                };
    }

    /**
     * sourceUrl keeps the raw string even when it is malformed, in which case apiUrl stays
     * unchanged.
     */
    @Override
    public final void setApiUrl(String apiUrl) {
        try {
            this.apiUrl = new URL(apiUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        sourceUrl = apiUrl;
    }

    @Override
    public void await() {
        // On interrupt the flag is restored and thread stays set, so a later await joins again.
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
            thread = null;
        }
    }

    @Override
    public void changeState(int baseState, int detailedState, Object data) {
        // After the handoff, state changes go to the inner task, and this task sends no message of
        // its own.
        if (linkSharingTask != null) {
            linkSharingTask.changeState(baseState, detailedState, data);
            return;
        }
        if (detailedState != ((BaseTask) this).lastState || data != ((BaseTask) this).lastData) {
            ((BaseTask) this).lastState = detailedState;
            ((BaseTask) this).lastData = data;
        }
        // Posts message 1 with base state, detailed state and data to the handler, then reports
        // error states.
        handler.obtainMessage(1, new Object[]{baseState, detailedState, data}).sendToTarget();
        reportErrorState(baseState, detailedState);
    }

    @Override
    public void cancel() {
        canceled.set(true);

        if (httpClient != null) {
            // The network cancel and the transfer cancel run on new threads, so cancel returns
            // without waiting for them.
            new Thread(new HttpClientCancelRunnable(this)).start();
        }

        new Thread(new TransferCancelRunnable(this)).start();

        if (linkSharingTask != null) {
            linkSharingTask.cancel();
        }
    }

    @Override
    public final void createDevice() throws TaskException, IOException, JSONException {
        try {
            super.createDevice();
        } catch (TaskException e) {
            // On 536 the listener is cleared and the inner task runs to the end inside this call;
            // the exception is still rethrown afterwards.
            if (e.errorDetailCode == 536) {
                listener = null;
                linkSharingTask = new DownloadLinkSharingTask(getContext(), key, rootUri);
                startWrapped();
            }
            throw e;
        }
    }

    @Override
    public void setListener(BaseTask.OnTaskListener listener) {
        this.listener = listener;
        taskListener = listener;
    }

    @Override
    public String getTaskName() {
        if (linkSharingTask != null) {
            return linkSharingTask.getTaskName();
        }
        return super.getTaskName();
    }

    @Override
    public Object getValue(int id) {
        if (linkSharingTask != null) {
            return linkSharingTask.getValue(id);
        }
        return super.getValue(id);
    }

    @Override
    public void applyOption(BaseTask.IOption option) {
        super.applyOption(option);
        ioOption = option;
    }

    /**
     * Blocks the calling thread until the inner task ends; each stored input is applied only if it
     * was set.
     */
    public final void startWrapped() {
        if (taskListener != null) {
            linkSharingTask.setListener(taskListener);
        }

        if (ioOption != null) {
            linkSharingTask.applyOption(ioOption);
        }

        if (sourceUrl != null) {
            linkSharingTask.setApiUrl(sourceUrl);
        }
        linkSharingTask.start();

        linkSharingTask.await();
    }

    @Override
    public void run() {
        // A handoff that was already prepared runs the inner task instead of this download.
        if (linkSharingTask != null) {
            startWrapped();
        } else {
            super.run();
        }
    }

    protected DownloadWrapperTask() {
        super(null, null, null);
    }

}
