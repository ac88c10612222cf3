/*
 * Starts the kernel debug program by initializing constants first, then passing the command-line
 * arguments unchanged to IndHiVisionKernelDebug.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;

public class IndustrialHiVisionKernelDebug {
	public static void main(String[] args) throws Exception {
		IndustrialHiVisionInitializer.initConstants();
		IndHiVisionKernelDebug.main(args);
	}

}
