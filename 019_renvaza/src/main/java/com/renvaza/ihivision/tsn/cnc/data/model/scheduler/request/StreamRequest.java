package com.renvaza.ihivision.tsn.cnc.data.model.scheduler.request;

import java.util.ArrayList;

/**
 * This class consists of structural information of a stream schedule request.
 */
public class StreamRequest {
    /**
     * Stream Id
     */
    public String id;

    /**
     * Talker
     * The sender of this stream
     */
    public Talker talker;

    /**
     * Listeners
     * All receivers of this stream
     */
    public ArrayList<Listener> listeners = new ArrayList<>();

    /**
     * Only the id is set. talker stays null and listeners starts empty until the caller fills
     * them.
     */
    public StreamRequest (String streamId) {
        this.id = streamId;
    }
}
