package com.renvaza.ihivision.model;

import java.util.TreeSet;

/**
 * Calculates the status with the best case strategie.
 * This means all best subnodes are taken into account. Basically the statuses are ignored if the other node provides a better one.
 */
public class StatusCalculatorBestCase extends StatusCalculator {

    /**
     * The constructor must be package local, which means that it is only accessible within the package, because of the
     * class factory method
     */
    StatusCalculatorBestCase () {
    }

    @Override
    public void calcCompoundState(StatusComputable node, boolean recursive) {
        // Starting from the worst status, each forwarding child can only improve it. If no child
        // forwards a status, the node keeps the worst status.
        int nodeStatus = ModelStatus.getWorstStatus();

        if (node.getChildList().isEmpty()) {
            // A node without children gets status 0, and its reason list is left unchanged.
            nodeStatus = 0;
        }
        else {
            int numChilds = node.getChildList().size();
            for (int i = 0; i < numChilds; i++) {
                StatusComputable child = (StatusComputable) node.getChildList().get(i);

                if (child.hasAndForwardsStatus()) {
                    nodeStatus = ModelStatus.calcBestCaseStatus(nodeStatus, child.getStatus());
                }
            }
            // collect the status reasons of all children with status 3 and higher, up to the new node status
            TreeSet<StatusReasonEntry> nodeReasonList = new TreeSet<StatusReasonEntry>();
            for (int i = 0; i < numChilds; i++) {
                StatusComputable child = (StatusComputable) node.getChildList().get(i);
                int childStatus = child.getStatus();

                // This loop checks hasAndForwardsStatus and compares the raw numbers
                // against the computed node status.
                if (child.hasAndForwardsStatus() && childStatus >= 3 && childStatus <= nodeStatus) {
                    for (StatusReasonEntry rsn : child.getStatusReasonList()) {
                        nodeReasonList.add(rsn.copyToNextLevel());
                    }
                }
            }
            node.setStatusReasonList(nodeReasonList);
        }

        node.setStatus(nodeStatus, recursive);
    }

    @Override
    public String getMethodName() {
        return "STATUS_METHOD_BEST_CASE";
    }
}
