package com.renvaza.common.utils;

import java.util.logging.Logger;

/**
 * This class outputs the operation rate with it's performance.<br>
 * E.g.:<br>
 * "request rate: 27 requests/s (max performance is: 244 requests/s)"
 * or:<br>
 * "request rate: 1 request in 1.4 seconds (max performance is: 1 request in 1.245 seconds)"
 */
public class OperationRating {
	private String name = "operation";
	private long calcPeriod = 60 * 1000; // every minute by default
	private long lastCalc;
	private long opsWithinCalcPeriod;
	private long opPerfTime; // always represents ms

	private long now;

	public void setName(String n) {
	    name = n;
	}

	public void setCalcPeriod(int ms) {
	    calcPeriod = ms;
	}

	public void triggerNowOperating() {
	    now = System.currentTimeMillis();
	}

	public void triggerDoneOperating(Logger logger) {
	    opPerfTime += System.currentTimeMillis() - now;
	    opsWithinCalcPeriod++;

	    long timePast = now - lastCalc;
	    if (timePast > calcPeriod) {
	        float opPerfMs = opPerfTime / opsWithinCalcPeriod;
	        String perf;
	        if (opPerfMs > 1000)
	          perf = "max performance is: 1 " + name + " in " + (opPerfMs/1000) + " seconds";
	        else
	          perf = "max performance is: " + (1000f / opPerfMs) + " " + name + "s/s";

	        float ops = timePast / opsWithinCalcPeriod;
	        if (ops > 1000)
	          logger.fine(name + " rate: 1 " + name + " in " + (ops/1000) + " seconds (" + perf + ")");
	        else
	          logger.fine(name + " rate: " + (1000f / ops) + " " + name + "s/s (" + perf + ")");

	        lastCalc = now;
	        opsWithinCalcPeriod = 0;
	        opPerfTime = 0;
	    }
	}
}
