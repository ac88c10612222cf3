/*
 * Starts the web service by initializing constants first, then passing the command-line arguments
 * unchanged to WebServiceMain.
 */
package com.renvaza.ihivision.service.http;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;

public class IndustrialHiVisionWebService {
	public static void main(String[] args) throws Exception {
		IndustrialHiVisionInitializer.initConstants();
		WebServiceMain.main(args);
	}

}
