package com.quadabex.propack;

import android.os.Process;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

public class TaskWorkerRunnable extends AsyncTask.WorkerRunnable {
    public final AsyncTask task;

    public TaskWorkerRunnable(AsyncTask asyncTask) {
        this.task = asyncTask;
    }

    @Override
    public Object call() {
        // Marks the task as invoked.
        AsyncTask.a(this.task).set(true);
        // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND, and it is set before the task's work
        // runs.
        Process.setThreadPriority(10);
        Object result = this.task.doInBackground(params);
        // Hands the result back to the task.
        AsyncTask.a(this.task, result);
        return result;
    }
}
