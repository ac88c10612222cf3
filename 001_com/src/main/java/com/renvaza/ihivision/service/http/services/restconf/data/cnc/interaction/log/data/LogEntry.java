package com.renvaza.ihivision.service.http.services.restconf.data.cnc.interaction.log.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.sql.Timestamp;

/**
 * A log entry contains of an timestamp, an message(string) and
 * a fixed origin.
 */
public class LogEntry {
    @JsonProperty("timestamp")
    public String timestamp = "";
    @JsonProperty("message")
    public String message = "";
    @JsonProperty("origin")
    public String origin = "Acme Devices CUC";

    /**
     * C'Tor for a log entry with current time.
     */
    public LogEntry() {
        // Timestamp.toString renders local time as "yyyy-mm-dd hh:mm:ss.fffffffff", and that text
        // is what gets serialized.
        this.timestamp = new Timestamp(System.currentTimeMillis()) + "";
    }

    /**
     * C'Tor for a log entry.
     * @param message the message.
     */
    public LogEntry(String message) {
        this.timestamp = new Timestamp(System.currentTimeMillis()) + "";
        this.message = message;
    }
}
