/*
 * Bridges BaseTask state callbacks to a Task by forwarding each onStateChanged call with state,
 * detail and extra unchanged.
 */
package com.quadabex.propack;

import com.lanlazo.android.sendanywhere.sdk.Task;
import com.lanlazo.paprika.transfer.BaseTask;

public class TaskListenerAdapter implements BaseTask.OnTaskListener {
    public final Task fromTask;

    public TaskListenerAdapter(Task fromTask) {
        this.fromTask = fromTask;
    }

    @Override
    public void onStateChanged(int state, int detail, Object extra) {
        fromTask.onStateChanged(state, detail, extra);
    }
}
