package com.renvaza.ihivision.service.http.services.rest.shared.generated;

import java.util.ArrayList;
import java.util.List;

/**
 * Status of an element with the reasons that led to it.
 */
public class Status {

	private StatusCode statusCode;

	/** Reasons of the status, may be empty */
	private List<Status.Reason> reasonList;

	public Status() {

		reasonList = new ArrayList<Status.Reason>();
	}

	public StatusCode getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(StatusCode statusCode) {
		this.statusCode = statusCode;
	}

	public List<Status.Reason> getReasonList() {
		return reasonList;
	}

	public void setReasonList(List<Status.Reason> reasonList) {
		this.reasonList = reasonList;
	}

	public static class Reason {

		private StatusCode statusCode;

		/** Message telling why, may be empty */
		private String message;

		public StatusCode getStatusCode() {
			return statusCode;
		}

		public void setStatusCode(StatusCode statusCode) {
			this.statusCode = statusCode;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}
