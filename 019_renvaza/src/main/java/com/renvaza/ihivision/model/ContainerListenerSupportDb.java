package com.renvaza.ihivision.model;

/**
 * The ContainerListener support class for a transactional model based on Hibernate.
 */
public class ContainerListenerSupportDb extends ContainerListenerSupport {
    /**
     * Creates a new event support for the given owner
     *
     * @param owner the owner
     */
    public ContainerListenerSupportDb(Object owner) {
        super(owner);
    }

    /**
     * {@inheritDoc}
     *
     * <p> This implementation required a NestedTransactions implementation </p>
     */
    @Override
    public void fireContainersInserted(ContainerEvent[] events) {
        // All listener calls of one fire share a transaction, and listeners may open their own,
        // hence the nested-transaction requirement. The finally keeps every begin paired with an
        // end.
        HiVisionModel.instance().getDbConnection().transactionBegin();
        try {
            super.fireContainersInserted(events);
        } finally {
            HiVisionModel.instance().getDbConnection().transactionEnd();
        }
    }

    /**
     * {@inheritDoc}
     *
     * <p> This implementation required a NestedTransactions implementation </p>
     */
    @Override
    public void fireContainersRemoved(ContainerEvent[] events) {
        HiVisionModel.instance().getDbConnection().transactionBegin();
        try {
            super.fireContainersRemoved(events);
        } finally {
            HiVisionModel.instance().getDbConnection().transactionEnd();
        }
    }

    /**
     * {@inheritDoc}
     *
     * <p> This implementation required a NestedTransactions implementation </p>
     */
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
