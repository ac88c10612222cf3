/*
 * Accumulates counters and response-time figures for one agent; ProtocolStatistics in this package
 * creates one instance per agent address and forwards each event through the package-private add
 * methods. Each addResponseTime call updates the total, mean, sample standard deviation, min, max
 * and a moving average over a window whose size is read from an ApplicationProperty on every call.
 * The getters read fields without locking, and getProperty maps the Property enum onto them.
 */
package com.renvaza.common.utils.statistics;

import com.renvaza.common.utils.applicationproperties.ApplicationProperty;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Agent specific protocol statistics. {@link ProtocolStatistics}
 * 
 */
public class AgentProtocolStatistics {

	////////////////////////////////////////////////////////////////////////////
	// major statistics

	public enum Property {
		MinResponseTime,
		MaxResponseTime,
		AverageResponseTime,
		MovingAverageResponseTime,
		StandardDeviation,
		PacketLoss
	}

	private long numRequests;
	private long numResponses;
	private long numTimeouts;
	private long numErrors;
	private long totalResponseTime;
	private long totalResponseTimeSquared;
	/**
	 * -1 means no sample yet; the first addResponseTime call replaces it, and the getters return
	 * -1 until then.
	 */
	private long minResponseTime = -1;
	private long maxResponseTime = -1;
	private double avgResponseTime;
	private double stdDeviation;
	/**
	 * Histogram keyed by retry number, counting how often each number was reported; getNumRetries
	 * returns this same map.
	 */
	private final Map<Integer, Integer> numRetries = new HashMap<Integer, Integer>();
	private double movingAverageResponseTime = 0.0;
	private ApplicationProperty movingAverageSamplesNumber;
	/**
	 * Sliding window of recent times, with the oldest at index 0 and the newest at the end once
	 * the window is full.
	 */
	private long[] lastResponseTimesSamples = new long[0];
	/**
	 * Number of window slots filled during warm-up; it is pushed to window size plus one when the
	 * first average is computed, which sends later calls to the shifting branch.
	 */
	private int lastResponseIndex = 0;

	////////////////////////////////////////////////////////////////////////////
	// collection

	synchronized void addError() {
		numErrors++;
	}

	synchronized void addRequest() {
		numRequests++;
	}

	synchronized void addTimeout() {
		numTimeouts++;
	}

	synchronized void addResponse() {
		numResponses++;
	}

	synchronized void addResponseTime(long responseTime) {
		int samplesNumber = 0;
		if (this.movingAverageSamplesNumber != null) {
			samplesNumber = Integer.valueOf(this.movingAverageSamplesNumber.getValue());
		}

		// The window is resized to match the property on every call. Growing keeps old samples,
		// zero-pads, restarts warm-up at the old length and resets the average. Shrinking keeps
		// the newest tail and sets the index so the next sample slides.
		if (samplesNumber > this.lastResponseTimesSamples.length) {
			this.lastResponseIndex = this.lastResponseTimesSamples.length;
			this.movingAverageResponseTime = 0.;
			this.lastResponseTimesSamples = Arrays.copyOf(this.lastResponseTimesSamples, samplesNumber);		
		} else if (samplesNumber < this.lastResponseTimesSamples.length) {
			this.lastResponseTimesSamples = Arrays.copyOfRange(this.lastResponseTimesSamples, this.lastResponseTimesSamples.length - samplesNumber, this.lastResponseTimesSamples.length);		
			this.lastResponseIndex = samplesNumber;
			if (samplesNumber == 0) {
				this.movingAverageResponseTime = 0.;
			}
		}

		long s = 0;
		// Example with window 3: samples 10, 20 and 30 fill the array and give 20; a following 40
		// shifts the window to [20, 30, 40] and gives 30.
		if (this.lastResponseIndex < samplesNumber) { //still not reached the right number of samples
			this.lastResponseTimesSamples[this.lastResponseIndex] = responseTime;
			this.lastResponseIndex++;
			if (this.lastResponseIndex == samplesNumber) { //calculate the first time the avg
				for (int i = 0; i < samplesNumber; i++) {
					s += this.lastResponseTimesSamples[i];
				}
				this.movingAverageResponseTime = ((double)s) / samplesNumber;					
				this.lastResponseIndex++;
			}
		} else if (samplesNumber > 0) {
			// most of the time this is the branch that is executed
			for (int i = 0; i < samplesNumber - 1; i++) {				
				this.lastResponseTimesSamples[i] = this.lastResponseTimesSamples[i+1];
				s += this.lastResponseTimesSamples[i+1];
			}
			this.lastResponseTimesSamples[samplesNumber-1] = responseTime;
			s += responseTime;
			this.movingAverageResponseTime = ((double)s) / samplesNumber;					
		}

		this.totalResponseTime += responseTime;
		this.totalResponseTimeSquared += responseTime * responseTime;
		// Divides by the response count, so addResponse must be counted before this sample is
		// added.
		this.avgResponseTime = ((double) getTotalResponseTime()) / getNumResponses();
		final double tts = (double) this.totalResponseTime * this.totalResponseTime;
		// Sample variance is the sum of squares minus the squared sum over n, divided by n-1. For
		// 10, 20, 30 it is (1400 - 3600/3)/2 = 100, so the deviation is 10. With one response this
		// is 0/0, which is turned into 0 below, and negative rounding results are clamped.
		double variance = (this.totalResponseTimeSquared - (tts / this.numResponses)) / (this.numResponses - 1);
		if (variance < 0.0) {
			variance = 0.0;
		}
		this.stdDeviation = Math.sqrt(variance);
		if (Double.isNaN(this.stdDeviation)) {
			this.stdDeviation = 0.0;
		}
		if (getMinResponseTime() < 0 || responseTime < getMinResponseTime()) {
			this.minResponseTime = responseTime;
		}
		if (getMaxResponseTime() < 0 || responseTime > getMaxResponseTime()) {
			this.maxResponseTime = responseTime;
		}
	}

	synchronized void addRetry(int retry) {
		// Counts one more occurrence of this retry number, starting from 0 when the number is
		// unseen.
		Integer numRetries = getNumRetries().get(retry);
		if (numRetries == null) {
			numRetries = 0;
		}
		getNumRetries().put(retry, numRetries + 1);

	}

	////////////////////////////////////////////////////////////////////////////
	// getter for immutable statistics

	public long getNumRequests() {
		return this.numRequests;
	}

	public long getNumResponses() {
		return this.numResponses;
	}

	public long getNumTimeouts() {
		return this.numTimeouts;
	}

	public long getNumErrors() {
		return this.numErrors;
	}

	public long getTotalResponseTime() {
		return this.totalResponseTime;
	}

	public long getMinResponseTime() {
		return this.minResponseTime;
	}

	public long getMaxResponseTime() {
		return this.maxResponseTime;
	}

	public double getAvgResponseTime() {
		return this.avgResponseTime;
	}

	public double getStdDeviation() {
		return this.stdDeviation;
	}
	
	public double getMovingAverageResponseTime() {
		return this.movingAverageResponseTime;
	}

	////////////////////////////////////////////////////////////////////////////
	// Composited statistics

	public Map<Integer, Integer> getNumRetries() {
		return this.numRetries;
	}

	public long getPacketLoss() {
		if (this.numRequests == 0) {
			return 0;
		}

		// Percentage of requests that got no response, truncated toward zero: 10 requests and 7
		// responses give 30.
		return (long) (100.0 - 100.0 * this.numResponses / this.numRequests);
	}

	public double getProperty(Property property) {
		switch (property) {
			case AverageResponseTime:
				return getAvgResponseTime();
			case PacketLoss:
				return getPacketLoss();
			case StandardDeviation:
				return getStdDeviation();
			case MinResponseTime:
				return getMinResponseTime();
			case MaxResponseTime:
				return getMaxResponseTime();
			case MovingAverageResponseTime:
				return getMovingAverageResponseTime();
		}
		return 0;
	}
	
	public void setMovingAverageSamplesNumber(ApplicationProperty property) {
		this.movingAverageSamplesNumber = property;
		if (this.movingAverageSamplesNumber != null) {
			// Allocates a fresh window of the configured size, discarding earlier samples; a
			// non-numeric value makes Integer.valueOf throw NumberFormatException.
			int samplesNumber = Integer.valueOf(this.movingAverageSamplesNumber.getValue());
			this.lastResponseTimesSamples = new long[samplesNumber];
		}
	}

}
