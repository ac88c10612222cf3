/*
 * Poll step built on CheckCommand's expression evaluation. The loop ends as soon as the expression
 * is false and marks the step successful. When the limit is reached first, the success flag is set
 * to pollLimitRetVal and ERROR_MESSAGE names the raw expression. The limit is either a
 * three-minute wall-clock deadline or a count, chosen by maxPollCount.
 */
package com.renvaza.ihivision.actions;

/**
 * Re-evaluates the expression while it stays true, sleeping the configured interval (400 ms when
 * none is set) between checks. The step succeeds as soon as the expression turns false.
 */
public class PollCommand extends CheckCommand implements IExecutable {

  public static final int POLL_COUNT_NOT_SET = -1;
  public static final int POLL_COUNT_DEFAULT = -1;

  /**
   * Interval in tenths of a second: 5 sleeps 500 ms, and 0 or a negative value uses 400 ms.
   */
  private int pollIntDeziSec;
  /**
   * POLL_COUNT_DEFAULT (-1) selects the three-minute deadline; any other value is a count limit,
   * and the deadline is then ignored.
   */
  private int maxPollCount;
  private boolean pollLimitRetVal;

  public PollCommand(String complexExpression, boolean ignoreTimeout, boolean onTimeoutExpression, int pollIntDeziSec,
                     int maxPollCount, boolean pollLimitRetVal) {
    super(complexExpression, ignoreTimeout, onTimeoutExpression);
    this.pollIntDeziSec = pollIntDeziSec;
    this.maxPollCount = maxPollCount;
    this.pollLimitRetVal = pollLimitRetVal;
  }

  @Override
  public void execute(final ActionContext actionContext) throws ActionException {
    final long timeoutLimit = System.currentTimeMillis() + 180 * 1000; // 3 min. limit

    boolean result = false;
    int pollCount = 0;
    while (!isTimeout(timeoutLimit, pollCount)) {
      result = evaluateExpression(actionContext);
      if (!result) {
        actionContext.setSuccessful(true);
        return;
      }

      try {
        // An interrupt only cuts the current sleep short; the loop continues and the interrupt is
        // not re-raised.
        Thread.sleep(pollIntDeziSec > 0 ? pollIntDeziSec * 100L : 400L);
      } catch (InterruptedException interruptedException) {
        // ignore
      }

      pollCount++;
    }

    actionContext.setSuccessful(pollLimitRetVal);
    actionContext.getDictionary().put("ERROR_MESSAGE", "Poll-expression: '" + rawComplexExpresseion + "' seems to run endless, giving up");
  }

  private boolean isTimeout(final long timeoutLimit, final int pollCount) {
    if (maxPollCount == POLL_COUNT_DEFAULT) {
      if (System.currentTimeMillis() > timeoutLimit) {
        return true;
      }
    } else {
      // Strictly greater, so maxPollCount 2 allows evaluations at counts 0, 1 and 2, which is
      // three checks in total, before giving up.
      if (pollCount > maxPollCount) {
        return true;
      }
    }
    return false;
  }
}
