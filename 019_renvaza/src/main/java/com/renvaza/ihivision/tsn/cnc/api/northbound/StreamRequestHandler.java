/*
 * Operations the controller offers on TSN streams: computing a schedule for new requests, adding
 * or removing a listener of a stream, pushing computed configurations to the network, and removing
 * streams from it. Every operation reports its outcome as a SchedulerResponse, and keepSchedule in
 * the delete methods chooses between undeploying streams and dropping them.
 */
package com.renvaza.ihivision.tsn.cnc.api.northbound;

import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.SchedulerResponse;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.request.Listener;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.request.StreamRequest;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;

import java.util.ArrayList;

public interface StreamRequestHandler {

	public SchedulerResponse computeRequests(ArrayList<StreamRequest> streamRequests);

	public SchedulerResponse addListener(Listener listener, StreamRequest request, StreamStatus status);

	public SchedulerResponse removeListener(Listener listener, StreamRequest request, StreamStatus status);

	public SchedulerResponse distributeAllConfigurations(boolean commit);

	public SchedulerResponse distributeConfigurations(ArrayList<StreamStatus> streams, boolean commit);

	public SchedulerResponse deleteStreams(ArrayList<StreamStatus> streams, boolean keepSchedule);

	public SchedulerResponse deleteAllStreams(boolean keepSchedule);
}
