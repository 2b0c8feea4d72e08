/*
 * Wraps one paprika TransferTask that a subclass assigns to task. start attaches a
 * TaskListenerAdapter built on this object and then starts the transfer, while cancel and getValue
 * pass straight through to it. State reports arriving at onStateChanged have any
 * TransferTask.FileState value wrapped in FileState before onNotify hands them to the registered
 * listener, if one is set.
 */
package com.lanlazo.android.sendanywhere.sdk;

import android.content.Context;
import android.net.Uri;

import com.quadabex.propack.TaskListenerAdapter;
import com.lanlazo.paprika.transfer.TransferTask;

/**
 * Runs one paprika TransferTask and hands its state changes, on the main thread, to the listener.
 * Progress values are passed on as Task.FileState.
 */
public class Task {
    public interface OnTaskListener {
        void onNotify(int state, int detailedState, Object value);
    }

    public static class DetailedState {
    }

    /**
     * Progress of one file, read from the transfer task's own file state.
     */
    public static class FileState {
        public final TransferTask.FileState state;

        public FileState(TransferTask.FileState state) {
            this.state = state;
        }

        public String getPathName() {
            return state.getPathName();
        }

        public Uri getFile() {
            return state.getFile();
        }

        public long getTransferSize() {
            return state.getTransferSize();
        }

        public long getFileSize() {
            return state.getFileSize();
        }
    }

    /**
     * The Task constructor leaves this null, so a subclass such as ReceiveTask must assign it
     * before start, cancel or getValue is called.
     */
    protected TransferTask task;
    protected OnTaskListener mTaskListener;

    public Task(Context context) {
    }

    public void setOnTaskListener(OnTaskListener listener) {
        mTaskListener = listener;
    }

    public void onStateChanged(int state, int detailedState, Object value) {
        // Only TransferTask.FileState values are wrapped; every other value, null included since
        // instanceof is false for null, is passed through unchanged.
        onNotify(state, detailedState, value instanceof TransferTask.FileState ? new FileState((TransferTask.FileState) value) : value);
    }

    protected void onNotify(int state, int detailedState, Object value) {
        if (mTaskListener != null) {
            mTaskListener.onNotify(state, detailedState, value);
        }
    }

    public void start() {
        task.setListener(new TaskListenerAdapter(this));
        task.start();
    }

    public void cancel() {
        task.cancel();
    }

    public Object getValue(int id) {
        return task.getValue(id);
    }
}
