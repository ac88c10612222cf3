/*
 * Checked exception type with no members of its own.
 */
package com.renvaza.ihivision.model.topology.advanced;

@SuppressWarnings("serial")
public class TopologyAbortedException extends Exception {
    
    

}
