/*
 * A single log record that Jackson writes under the keys timestamp, message and origin. Both
 * constructors stamp the current time as java.sql.Timestamp text, and origin defaults to CUC.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.sql.Timestamp;

public class LogEntry {
    @JsonProperty("timestamp")
    public String timestamp = "";
    @JsonProperty("message")
    public String message = "";
    @JsonProperty("origin")
    public String origin = "CUC";

    public LogEntry() {
        this.timestamp = new Timestamp(System.currentTimeMillis()) + "";
    }

    public LogEntry(String message) {
        this.timestamp = new Timestamp(System.currentTimeMillis()) + "";
        this.message = message;
    }
}
