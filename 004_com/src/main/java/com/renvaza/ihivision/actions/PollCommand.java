/*
 * Repeatedly evaluates the inherited check expression until it turns false, pausing between tries,
 * and a false result marks the context successful. When the limit is reached, the context takes
 * pollLimitRetVal and ERROR_MESSAGE gets a give-up note naming the raw expression.
 */
package com.renvaza.ihivision.actions;

public class PollCommand extends CheckCommand implements IExecutable {

	public static final int POLL_COUNT_NOT_SET = -1;
	public static final int POLL_COUNT_DEFAULT = POLL_COUNT_NOT_SET;

	private int pollIntDeziSec;
	private int maxPollCount;
	private boolean pollLimitRetVal;

	public PollCommand(
			final String expression,
			final boolean invert,
			final boolean second,
			final int pollIntDeziSec,
			final int maxPollCount,
			final boolean pollLimitRetVal)
	{
		super(expression, invert, second);
		this.pollIntDeziSec = pollIntDeziSec;
		this.maxPollCount = maxPollCount;
		this.pollLimitRetVal = pollLimitRetVal;
	}

	@Override
	public void execute(final ActionContext context) throws ActionException {
		// With no poll count set, polling is capped at 180000 ms, which is three minutes of
		// wall-clock time.
		final long timeoutForMaximumPollTime = System.currentTimeMillis() + 180000L;
		int pollCount = 0;
		// pollCount is passed before it is incremented, so maxPollCount 2 allows evaluations at
		// counts 0, 1 and 2, three in all.
		while(!this.isTimeout(timeoutForMaximumPollTime, pollCount++)) {
            if (!this.evaluateExpression(context))
            {
                context.setSuccessful(true);
                return;
            }

			try {
				// An interrupt only cuts this pause short; polling goes on. Without a configured
				// interval the pause is 400 ms.
				Thread.sleep(this.pollIntDeziSec > 0 ? this.pollIntDeziSec * 100L : 400L);
			} catch (@SuppressWarnings("unused") final InterruptedException ignored) {
			}
		}
		context.setSuccessful(this.pollLimitRetVal);
		context
			.getDictionary()
				.put(
						"ERROR_MESSAGE",
						"Poll-expression: '" +
						this.rawComplexExpresseion +
						"' seems to run endless, giving up");
	}

	private boolean isTimeout(final long timeoutForMaximumPollTime, final int pollCount) {
		// POLL_COUNT_NOT_SET (-1) switches from the count limit to the time limit.
		if(POLL_COUNT_DEFAULT == this.maxPollCount){
			if(System.currentTimeMillis() > timeoutForMaximumPollTime) {
				return true;
			}
		}else if(pollCount > this.maxPollCount) {
			return true;
		}
		return false;
	}

}
