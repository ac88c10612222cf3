package com.renvaza.common.utils;

import java.util.EventObject;

/**
 * This class provides information about the progress of data loading and writing processes.
 *
 */
public class ProgressEvent extends EventObject {

	/**
	 * The action string for data load process.
	 */
	public static final String LOAD = "LOAD_DATA";

	/**
	 * The action string for data write process.
	 */
	public static final String WRITE = "WRITE_DATA";
	
	/**
	 * The action string for data create process.
	 */
	public static final String CREATE = "CREATE_DATA";

	/**
	 * The action string for data delete process.
	 */
	public static final String DELETE = "DELETE_DATA";

	private String action = "";

	/**
	 * The percentage of the process currently completed.
	 */
	private int percent;

	/**
	 * Initializes a ProgressEvent object.
	 *
	 * @param src The object on which the Event initially occurred.
	 */
	public ProgressEvent(Object src) {
		super(src);
	}

	/**
	 * Initializes a ProgressEvent object.
	 *
	 * @param src The object on which the Event initially occurred.
	 * @param action The action string.
	 */
	public ProgressEvent(Object src, String action) {
		super(src);
		this.action = action;
	}

	/**
	 * Initializes a ProgressEvent object.
	 *
	 * @param src The object on which the Event initially occurred.
	 * @param p The percentage of completion.
	 */
	public ProgressEvent(Object src, int p) {
		super(src);
		percent = p;
	}

	/**
	 * Initializes a ProgressEvent object.
	 *
	 * @param src The object on which the Event initially occurred.
	 * @param e The ProgressEvent object.
	 */
	public ProgressEvent(Object src, ProgressEvent e) {
		super(src);
		percent = e.percent;
		action = e.action;
	}

	/**
	 * @return The action string.
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @return The percentage of completion of the process.
	 */
	public int getPercent() {
		return percent;
	}

}
