package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.snmp.table.MibTable;

import java.awt.Container;
import java.util.List;

import javax.swing.event.HyperlinkListener;

/**
 * A model of a {@link DataPanel}: it shows its data in a component and runs each
 * {@link Operation} in three steps. preAction runs on the event dispatch thread (user
 * interaction, reading the editors), doAction in the background (SNMP access) and postAction on
 * the event dispatch thread again (showing the result).
 */
public interface SNMPContainer {

    /** How an operation is run. */
    enum Mode {
        /** In a background worker; the panel is locked until it is finished. */
        ASYNCHRON
    }

    /**
     * One run of an operation. preAction may cancel it with setDoAction(false) and may store
     * data for doAction and postAction as user data.
     */
    class Action {
        private final Operation operation;
        private boolean doAction = true;
        private UserData userData;

        public Action(Operation operation) {
            if (operation == null) {
                throw new IllegalArgumentException("operation is null");
            }
            this.operation = operation;
        }

        public Operation getOperation() {
            return operation;
        }

        public boolean isDoAction() {
            return doAction;
        }

        public void setDoAction(boolean doAction) {
            this.doAction = doAction;
        }

        public UserData getUserData() {
            return userData;
        }

        public void setUserData(UserData userData) {
            this.userData = userData;
        }

        @Override
        public String toString() {
            return "Action " + operation + ", doAction: " + doAction + ", userData: " + userData;
        }
    }

    Container getComponent();

    void setAgent(AgentModel agent);

    void setDefaultAgent(AgentModel defaultAgent);

    void preAction(Action action);

    void doAction(Action action) throws Exception;

    void postAction(Action action);

    void backgroundExceptionOccured(Action action, Exception exception);

    void assureDisplayed(SNMPContainer container);

    void setEnabled(boolean enabled);

    void selectAttribute(ObjectName attributeObject, Oid index, boolean ctrl);

    void getDifference(List<MibTable.Delta> deltas);

    void addHyperlinkListener(HyperlinkListener listener);

    void removeHyperlinkListener(HyperlinkListener listener);
}
