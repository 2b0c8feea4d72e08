/*
 * Runs the inherited authentication step and then treats a missing user id in authValue as failure
 * 522, reported as "ERROR_USER_AUTHENTICATAION"; execute does nothing, so all work happens in
 * executeTask.
 */
package com.lanlazo.paprika.transfer;

public class LoginUserTask extends AuthBaseTask {

    public static class DetailedState extends AuthBaseTask.DetailedState {

    }

    @Override
    public String getTaskName() {
        return "task_login_user";
    }

    @Override
    public final void execute() {
    }

    @Override
    public final void executeTask() throws TaskException {
        // The check comes after super so it sees the user id that the parent step left in
        // authValue.
        super.executeTask();
        if(authValue.getUserId() == null) {
            throw new TaskException(522, null);
        }
    }

    @Override
    public String stateToString(int code) {
        switch(code) {
            case 522:
                return "ERROR_USER_AUTHENTICATAION";
        }
        return super.stateToString(code);
    }

    protected LoginUserTask() {
        super(null);
    }
}
