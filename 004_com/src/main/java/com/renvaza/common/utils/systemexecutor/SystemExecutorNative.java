/*
 * Loads the native systemexecutor library when the class initializes and declares the native exec
 * entry point that launches processes.
 */
package com.renvaza.common.utils.systemexecutor;

import com.renvaza.common.utils.LibraryHelper;

public class SystemExecutorNative {
	static {
		try {
			LibraryHelper.loadLibrary("systemexecutor");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static native void exec(String fileName, String quotedFileName, String commandLine, boolean isExecModeDetached);
}
