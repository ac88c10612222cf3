/*
 * Sleeps the calling thread for a fixed number of milliseconds when run as an action, and ignores
 * the context.
 */
package com.renvaza.ihivision.actions;

/**
 * Simulates a "sleep" operation.
 */
public class WaitCommand implements IExecutable {

    /**
     * Number of milliseconds to wait.
     */
    private long waitMillis = 0L;

    public WaitCommand(long millis) {
        this.waitMillis = millis;
    }

    @Override
    public void execute(ActionContext actionContext) throws ActionException {
        try {
            Thread.sleep(waitMillis);
        } catch (InterruptedException ex) {
            // Interruption ends the sleep early and is rethrown as an ActionException.
            throw new ActionException(ex);
        }
    }
}
