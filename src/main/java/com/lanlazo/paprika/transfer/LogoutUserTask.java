/*
 * Calls logout, turning JSON failures into 514 and IO failures into 515 with the cause's message,
 * then clears the user in authValue and runs the inherited executeTask; execute does nothing.
 */
package com.lanlazo.paprika.transfer;

import java.io.IOException;

import org.json.JSONException;

public class LogoutUserTask extends AuthBaseTask {
    @Override
    public String getTaskName() {
        return "task_logout_user";
    }

    @Override
    public final void execute() {
    }

    @Override
    public final void executeTask() throws TaskException {
        try {
            logout();
        } catch (JSONException e) {
            throw new TaskException(514, e.getMessage());
        } catch (IOException e) {
            throw new TaskException(515, e.getMessage());
        }
        // The user is cleared only after logout returns without error, so a failed call leaves it
        // set.
        authValue.setUser(null, null);
        super.executeTask();
    }

    protected LogoutUserTask() {
        super(null);
    }
}
