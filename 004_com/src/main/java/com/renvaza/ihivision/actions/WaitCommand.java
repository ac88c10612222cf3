/*
 * Blocks the calling thread for the milliseconds given at construction; an interrupt during the
 * sleep is rethrown wrapped in an ActionException.
 */
package com.renvaza.ihivision.actions;

/**
 * Action that waits for a given time in milliseconds.
 */
public class WaitCommand
    implements IExecutable {

    private long waitMillis = 0L;

    public WaitCommand(long wait) {
        waitMillis = wait;
    }

    @Override
    public void execute(ActionContext context)
            throws ActionException {
        try {
            Thread.sleep(waitMillis);
        } catch (InterruptedException e) {
            throw new ActionException(e);
        }
    }

}
