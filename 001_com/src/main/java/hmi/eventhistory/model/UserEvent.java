/*
 * Represents a simple event that also carries a session identifier, which takes part in equality,
 * hashing and both dump formats. Equality and hashing use the timestamp, session id, severity,
 * category, message and path, but ignore the additional info passed to the constructor.
 * printToStream writes one indented line: the full toString when detailed, otherwise a shorter
 * form with a formatted time.
 */
package hmi.eventhistory.model;

import hmi.eventhistory.utils.DumpStructureUtils;

import java.io.PrintStream;
import java.util.Objects;

public class UserEvent extends SimpleEvent {

	/**
	 * The constructor does not set this, so it stays null until setSessionId is called;
	 * Objects.equals and Objects.hashCode accept null.
	 */
	private String sessionId;

	public UserEvent(long ts, AdditionalInfo additionalInfo, Severity severity, Category category) {
		super(ts, additionalInfo, severity, category);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 11 * hash + Objects.hashCode(this.sessionId);
		// Folds the 64-bit timestamp into an int by XOR of its high and low halves, so timestamp
		// 2^32+1 contributes 1^1 = 0.
		hash = 11 * hash + (int) (this.timestamp ^ (this.timestamp >>> 32));
		hash = 11 * hash + Objects.hashCode(this.severity);
		hash = 11 * hash + Objects.hashCode(this.category);
		hash = 11 * hash + Objects.hashCode(this.message);
		hash = 11 * hash + Objects.hashCode(this.path);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match means a UserEvent never equals a subclass instance or another
		// SimpleEvent, even with identical fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final UserEvent other = (UserEvent) obj;
		if (this.timestamp != other.timestamp) {
			return false;
		}
		if (!Objects.equals(this.sessionId, other.sessionId)) {
			return false;
		}
		if (!Objects.equals(this.message, other.message)) {
			return false;
		}
		if (!Objects.equals(this.path, other.path)) {
			return false;
		}
		if (this.severity != other.severity) {
			return false;
		}
		if (this.category != other.category) {
			return false;
		}
		return true;
	}

    @Override
    public String toString() {
        return "UserEvent{" + "sessionId=" + sessionId + ", timestamp=" + timestamp + ", additionalInfo="
                + additionalInfo + ", severity=" + severity + ", category=" + category + ", message=" + message
                + ", path=" + path + '}';
    }

    @Override
    public void printToStream(PrintStream outStream, boolean detailed, int levelIdx) {
        String str;
        if (detailed) {
            str = toString();
        } else {
            str = "UsrEvt{" + "path=" + getPath() + ", tstamp=" + DumpStructureUtils.getTime(timestamp)
                    + ", sessionId=" + sessionId + ", sev=" + severity + ", cat=" + category + ", msg=" + message + '}';
        }

        // The prefix for levelIdx is placed before the line so nested events print indented under
        // their parent.
        outStream.println(DumpStructureUtils.getEventIndentationString(levelIdx) + str);
    }
}
