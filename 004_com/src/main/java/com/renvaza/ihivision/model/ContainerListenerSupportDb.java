/*
 * Runs each batch of container events inside a database transaction of the HiVisionModel
 * singleton, so the listener updates made during one dispatch share one transaction.
 */
package com.renvaza.ihivision.model;

public class ContainerListenerSupportDb extends ContainerListenerSupport {

    public ContainerListenerSupportDb(Object owner) {
        super(owner);
    }

    @Override
    public void fireContainersInserted(ContainerEvent[] events) {
        // The single-event fire methods inherited from the parent call these overrides, so they
        // are wrapped too; the finally block ends the transaction even when dispatch throws.
        HiVisionModel.instance().getDbConnection().transactionBegin();
        try {
            super.fireContainersInserted(events);
        } finally {
            HiVisionModel.instance().getDbConnection().transactionEnd();
        }
    }

    @Override
    public void fireContainersRemoved(ContainerEvent[] events) {
        HiVisionModel.instance().getDbConnection().transactionBegin();
        try {
            super.fireContainersRemoved(events);
        } finally {
            HiVisionModel.instance().getDbConnection().transactionEnd();
        }
    }

    @Override
    public void fireContainersReleased(ContainerEvent[] events) {
        HiVisionModel.instance().getDbConnection().transactionBegin();
        try {
            super.fireContainersReleased(events);
        } finally {
            HiVisionModel.instance().getDbConnection().transactionEnd();
        }
    }
}
