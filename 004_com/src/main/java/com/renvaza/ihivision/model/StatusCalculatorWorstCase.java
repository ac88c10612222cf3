package com.renvaza.ihivision.model;

import java.util.TreeSet;

/**
 * Calculates the status with the worst case strategie.
 * This means all worst subnodes are taken into account.
 */
public class StatusCalculatorWorstCase extends StatusCalculator {

    /**
     * The constructor must be package local, which means that it is only accessible within the package, because of the
     * class factory method
     */
    StatusCalculatorWorstCase () {
    }

    @Override
    public void calcCompoundState(StatusComputable node, boolean recursive) {
        // Starting from the best status, each forwarding child can only make it worse. If no child
        // forwards a status, the node keeps the best status.
        int nodeStatus = ModelStatus.getBestStatus();

        if (node.getChildList().isEmpty()) {
            // A node without children gets status 0, and its reason list is left unchanged.
            nodeStatus = 0;
        }
        else {
            TreeSet<StatusReasonEntry> nodeReasonList = new TreeSet<StatusReasonEntry>();
            int numChilds = node.getChildList().size();
            for (int i = 0; i < numChilds; i++) {
                StatusComputable child = (StatusComputable) node.getChildList().get(i);

                if (child.hasAndForwardsStatus()) {
                    int childStatus = child.getStatus();
                    nodeStatus = ModelStatus.calcWorstCaseStatus(nodeStatus, childStatus);
                    // Only forwarding children with status 3 or higher contribute reasons, copied
                    // one level deeper. Entries with the same reason text collapse into one.
                    if (childStatus >= 3) {
                        for (StatusReasonEntry rsn : child.getStatusReasonList()) {
                            nodeReasonList.add(rsn.copyToNextLevel());
                        }
                    }
                }
            }
            node.setStatusReasonList(nodeReasonList);
        }
        node.setStatus(nodeStatus, recursive);
    }

    @Override
    public String getMethodName() {
        return "STATUS_METHOD_WORST_CASE";
    }

}
