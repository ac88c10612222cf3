/*
 * Re-evaluates the inherited condition expression until it becomes false, sleeping between tries,
 * and reports success as soon as that happens. When maxPollCount is set, the count bounds the
 * loop; otherwise a three-minute wall-clock deadline does. If the limit is hit, success depends on
 * pollLimitRetVal (count limit only), and an ERROR_MESSAGE is stored.
 */
package com.renvaza.ihivision.actions;

//~--- classes ----------------------------------------------------------------

public class PollCommand extends CheckCommand implements IExecutable {

    public static final int POLL_COUNT_NOT_SET = -1; // value to indicate that no MaxPollcount is set
    public static final int POLL_COUNT_DEFAULT = POLL_COUNT_NOT_SET; // default value for MaxPollcount
    /**
     * This is in tenths of a second, so 5 means 500 ms; zero or a negative value falls back to 400
     * ms.
     */
    private int pollIntDeziSec;
    private int maxPollCount;
    /**
     * This is reported as the result only when the count limit runs out; running out of time
     * always counts as failure.
     */
    private boolean pollLimitRetVal;

    //~--- constructors -----------------------------------------------------

    /**
     * Initializes the object with the Parameter for the Method invoke
     */
    public PollCommand(final String complexExpression, final boolean ignoreTimeout,
        final boolean onTimeoutExpression, final int pollIntDeziSec, final int maxPollCount,
        final boolean pollLimitRetVal) {
        super(complexExpression, ignoreTimeout, onTimeoutExpression, null);

        this.pollIntDeziSec = pollIntDeziSec;
        this.maxPollCount = maxPollCount;
        this.pollLimitRetVal = pollLimitRetVal;
    }

    //~--- methods ----------------------------------------------------------

    /**
     * @see IExecutable#execute(ActionContext)
     */
    @Override
    public void execute(final ActionContext actionContext) throws ActionException {
        // The deadline is consulted only when no poll count is set.
        final long timeoutLimit = System.currentTimeMillis() + 180000L; // default 3min

        boolean result = false;
        for (int pollCount = 0; !isTimeout(timeoutLimit, pollCount); pollCount++) {
            result = evaluateExpression(actionContext);
            // A false expression means the awaited state has been reached, so the command
            // succeeds.
            if (!result) {
                actionContext.setSuccessful(true);
                return; // out of here
            }

            try {
                Thread.sleep(pollIntDeziSec > 0 ? pollIntDeziSec * 100L : 400L);
            } catch (InterruptedException ex) {
            }
        }

        // Reaching this line means the limit was hit without the expression ever becoming false.
        actionContext.setSuccessful(maxPollCount != POLL_COUNT_NOT_SET && pollLimitRetVal);
        actionContext.getDictionary().put("ERROR_MESSAGE",
            "Poll-expression: '" + rawComplexExpresseion + "' seems to run endless, giving up");
    }

    private boolean isTimeout(final long timeoutLimit, final int pollCount) {
        if (maxPollCount == POLL_COUNT_NOT_SET) {
            if (System.currentTimeMillis() > timeoutLimit) {
                return true;
            }
        } else if (pollCount > maxPollCount) {
            return true;
        }

        return false;
    }
}
