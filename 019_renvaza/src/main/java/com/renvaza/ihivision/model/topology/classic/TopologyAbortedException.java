package com.renvaza.ihivision.model.topology.classic;

/**
 * Wird benutzt, um die Topologieermittlung komplett abzubrechen.
 */
@SuppressWarnings("serial")
public class TopologyAbortedException extends Exception {

}
