package com.renvaza.ihivision.service.http.services.rest.shared.generated;

/**
 * An event of the event list.
 */
public class Event {

	/** Unique ID of this event */
	private String id;

	/** URI pointing to the event REST API */
	private String link;

	/** Flag whether the event is acknowledged */
	private boolean acknowledged;

	private Event.Severity severity;

	/** Category of the event */
	private String category;

	/** Component that reported the event, may be empty */
	private String component;

	/** Source of the event */
	private String source;

	/** Message of the event */
	private String message;

	/** User who caused the event, may be empty */
	private String user;

	/** Time string of the creation of the event */
	private String createdAt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	public void setAcknowledged(boolean acknowledged) {
		this.acknowledged = acknowledged;
	}

	public Event.Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Event.Severity severity) {
		this.severity = severity;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public enum Severity {

		INFO,
		WARNING,
		ERROR,
		ANY;
	}
}
