/*
 * Turns throwables and their cause chains into message lists, stack listings and joined strings,
 * and searches cause chains for a given exception class or message text. Every listing is built as
 * a List<String> first, and the String and HTML variants only join that list through
 * StringUtilities. Once a StringReplacer is set through the static setter, the cause-message list,
 * the last-cause string and both stack listings pass their results through replaceMessage before
 * returning, so one replacer applies to all callers. The branch methods drop stack frames shared
 * with an outer stack, so only the part where the stacks diverge is shown.
 */
package com.renvaza.common.utils.exceptionstuff;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.outputstreams.StringReplacer;
import com.renvaza.common.utils.translation.MessageTokenable;
import com.renvaza.common.utils.translation.MessageTokensAble;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public final class ExceptionUtilities {

	/**
	 * Null until setStringReplacer is called, and while it is null every result is returned
	 * unchanged.
	 */
	private static StringReplacer stringReplacer = null;

	private ExceptionUtilities() {
	}
	
	public static void setStringReplacer(StringReplacer stringReplacer) {
		ExceptionUtilities.stringReplacer = stringReplacer;
	}

	public static String getExceptionStringWithCauses(Throwable th) {
		return StringUtilities.toSeparatedString(ExceptionUtilities.getExceptionStringListWithCauses(th));
	}
	
	public static String getExceptionStringWithCauses(Throwable th, CharSequence separator) {
		return StringUtilities.toSeparatedString(ExceptionUtilities.getExceptionStringListWithCauses(th), separator);
	}

	public static String getExceptionHtmlStringWithCauses(Throwable th) {
		return StringUtilities.toHtmlString(ExceptionUtilities.getExceptionStringListWithCauses(th));
	}

	/**
	 * MessageTokenable is checked first, so a throwable that implements both interfaces yields
	 * only its single token. A null message or token becomes an empty string rather than being
	 * skipped.
	 */
	public static List<String> getExceptionStringList(Throwable th) {
		List<String> result = new ArrayList<String>();

		if (MessageTokenable.class.isInstance(th)) {
			String msg = MessageTokenable.class.cast(th).getMessageToken();
			result.add(msg == null ? "" : msg);
		}
		else if (MessageTokensAble.class.isInstance(th)) {
			for (String msg : MessageTokensAble.class.cast(th).getMessageTokens()) {
				result.add(msg == null ? "" : msg);
			}
		}
		else {
			String msg = th.getMessage();
			result.add(msg == null ? "" : msg);
		}

		return result;
	}

	public static List<String> getExceptionStringListWithCauses(Throwable th) {
		List<String> exList = getExceptionStringList(th);

		// Walks from the outermost cause to the innermost, reassigning th. A cause with exactly
		// one message becomes one "Caused by: msg" line; otherwise a bare "Caused by:" line comes
		// first and its messages follow. For example, "A" caused by "B" gives [A, Caused by: B].
		while (th.getCause() != null) {
			th = th.getCause();
			List<String> msgList = getExceptionStringList(th);
			if (msgList.size() == 1) {
				exList.add("Caused by: " + msgList.get(0));
			}
			else {
				exList.add("Caused by:");
				exList.addAll(msgList);
			}
		}

		if (stringReplacer != null) {
			return stringReplacer.replaceMessage(exList);
		}
		return exList;
	}

	/**
	 * Checks th itself first and then each cause from outermost to innermost, returning the first
	 * instance of causingClass or null. th must not be null, because the do-while calls
	 * th.getCause() before any null check.
	 */
	public static Throwable findCause(Throwable th, Class<?> causingClass) {
		do {
			if (causingClass.isInstance(th)) {
				return th;
			}
			th = th.getCause();
		}
		while (th != null);

		return null;
	}

	public static boolean isCausedBy(Throwable th, Class<?> causingClass) {
		return findCause(th, causingClass) != null;
	}

	/**
	 * Only the first cause of causingClass that findCause returns is tested. If its message lacks
	 * causeMsg, the result is null even when a deeper cause of that class would match. The match
	 * is a case-insensitive substring test, and causeMsg must not be null.
	 */
	public static Throwable findCauseMsg(Throwable th, Class<?> causingClass, String causeMsg) {
		Throwable cause = findCause(th, causingClass);
		if ((cause != null) && (cause.getMessage() != null)
					&& cause.getMessage().toLowerCase().contains(causeMsg.toLowerCase())) {
			return cause;
		}
		return null;
	}

	public static boolean isCausedByMsg(Throwable th, Class<?> causingClass, String causeMsg) {
		return findCauseMsg(th, causingClass, causeMsg) != null;
	}

	/**
	 * True for a TimeoutException anywhere in the chain, or when the first ConnectException found
	 * has a message containing "timed out" in any case.
	 */
	public static boolean isCausedByTimeout(Throwable th) {
		return isCausedBy(th, TimeoutException.class)
					|| isCausedByMsg(th, ConnectException.class, "timed out");
	}

	/**
	 * Class.cast accepts null, so a missing cause gives null rather than an exception.
	 */
	public static <T extends Throwable> T findCauseThrowable(Throwable th, Class<T> causingThrowable) {
		return causingThrowable.cast(findCause(th, causingThrowable));
	}

	public static <T extends Throwable> T findCauseThrowableMsg(Throwable th, Class<T> causingThrowable, String causeMsg) {
		return causingThrowable.cast(findCauseMsg(th, causingThrowable, causeMsg));
	}

	/**
	 * Returns th itself when it has no cause.
	 */
	public static Throwable getLastCause(Throwable th) {
		while (th.getCause() != null) {
			th = th.getCause();
		}
		return th;
	}

	public static String getLastCauseString(Throwable th) {
		String s = getLastCause(th).toString();
		if (stringReplacer != null) {
			return stringReplacer.replaceMessage(s);
		}
		return s;
	}

	public static String getStackTraceString(Throwable th) {
		return StringUtilities.toSeparatedString(getStackTraceStringList(th));
	}

	public static String getStackTraceString(Throwable th, CharSequence separator) {
		return StringUtilities.toSeparatedString(getStackTraceStringList(th), separator);
	}

	public static String getStackTraceHtmlString(Throwable th) {
		return StringUtilities.toHtmlString(getStackTraceStringList(th));
	}

	public static String getStackTraceBranchString(Throwable th) {
		return StringUtilities.toSeparatedString(getStackTraceBranchStringList(th));
	}

	public static String getStackTraceBranchString(Throwable th, CharSequence separator) {
		return StringUtilities.toSeparatedString(getStackTraceBranchStringList(th), separator);
	}

	public static String getStackTraceBranchHtmlString(Throwable th) {
		return StringUtilities.toHtmlString(getStackTraceBranchStringList(th));
	}

	public static List<String> getStackTraceStringList(Throwable th) {
		List<String> stack = new ArrayList<String>();
		stack.add(th.toString());
		for (StackTraceElement elem : th.getStackTrace()) {
			stack.add("->  " + elem.toString());
		}

		if (stringReplacer != null) {
			return stringReplacer.replaceMessage(stack);
		}
		return stack;
	}

	/**
	 * The result starts with th.toString() and then the frames of th that are not shared with the
	 * calling thread's current stack. After that it adds one section for each cause in turn.
	 */
	public static List<String> getStackTraceBranchStringList(Throwable th) {
		List<String> branch = new ArrayList<String>();
		branch.add(th.toString());
		branch.addAll(buildBranchStackTraceStringList(getStackTraceBranch(th)));
		if (th.getCause() != null) {
			branch.addAll(buildStackTraceBranchStringListAsCause(th));
		}

		if (stringReplacer != null) {
			return stringReplacer.replaceMessage(branch);
		}
		return branch;
	}

	/**
	 * Recurses once for each further cause. Each cause is compared with the stack of the exception
	 * that wraps it, not with the top-level stack, so each section shows only where that cause
	 * left its wrapper's path.
	 */
	private static List<String> buildStackTraceBranchStringListAsCause(Throwable th) {
		List<String> causeBranch = new ArrayList<String>();

		Throwable cause = th.getCause();

		causeBranch.add("Caused by: " + cause.toString());

		causeBranch.addAll(buildBranchStackTraceStringList(getStackTraceBranch(th.getStackTrace(), cause.getStackTrace())));

		if (cause.getCause() != null) {
			causeBranch.addAll(buildStackTraceBranchStringListAsCause(cause));
		}

		return causeBranch;
	}

	/**
	 * A lone frame is labelled "in:". Otherwise the first frame gets "thrown in:", the last gets
	 * "caught in:" and those between get "->  ". An empty array gives an empty list.
	 */
	private static List<String> buildBranchStackTraceStringList(StackTraceElement[] branchElements) {
		List<String> branch = new ArrayList<String>();

		for (int i = 0; i < branchElements.length; i++) {
			if (branchElements.length == 1) {
				branch.add("in: " + branchElements[i].toString());
			}
			else if (i == 0) {
				branch.add("thrown in: " + branchElements[i].toString());
			}
			else if (i == (branchElements.length - 1)) {
				branch.add("caught in: " + branchElements[i].toString());
			}
			else {
				branch.add("->  " + branchElements[i].toString());
			}
		}

		return branch;
	}

	public static StackTraceElement[] getStackTraceBranch(Throwable th) {
		// The calling thread's current stack serves as the execution stack. Its top frames,
		// including this method's own, are never kept, because only the single frame where the two
		// stacks part is added.
		return getStackTraceBranch(Thread.currentThread().getStackTrace(), th.getStackTrace());
	}

	/**
	 * Removes the frames the two stacks share at their bottom (outermost) end. It then returns the
	 * causing stack's remaining frames from the throw site outward, plus the one execution frame
	 * where the stacks part. StackTraceElement equality includes line numbers. For example,
	 * causing [a:10, b:20, c:30, main:5] and execution [..., c:32, main:5] share only main:5,
	 * giving [a:10, b:20, c:30, c:32].
	 */
	public static StackTraceElement[] getStackTraceBranch(StackTraceElement[] executionStack,StackTraceElement[] causingStack) {
		List<StackTraceElement> branchStack = new ArrayList<StackTraceElement>();

		int exIndex = executionStack.length-1;
		int csIndex = causingStack.length-1;

		while (exIndex >= 0 && csIndex >= 0 && executionStack[exIndex].equals(causingStack[csIndex])) {
			exIndex--;
			csIndex--;
		}

		for (int i = 0; i <= csIndex; i++) {
			branchStack.add(causingStack[i]);
		}
		// Skipped when the whole execution stack matched. If instead the whole causing stack
		// matched, this frame is the only element returned.
		if (exIndex >= 0) {
			branchStack.add(executionStack[exIndex]);
		}

		return branchStack.toArray(new StackTraceElement[branchStack.size()]);
	}
}
