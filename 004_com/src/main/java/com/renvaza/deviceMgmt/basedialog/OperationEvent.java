package com.renvaza.deviceMgmt.basedialog;

import java.util.EventObject;

/**
 * Event which occurs on an operation and carries its action.
 *
 */
public class OperationEvent extends EventObject {

    /**
     * Auszufuehrende <b>Action<sup>Obj</sup></b>.
     */
    private final SNMPContainer.Action action;

    /**
     * Erstellt eine Instanz mit der auszufuehrenden Aktion.
     *
     * @param source die Quelle des Events
     * @param action die auszufuehrende Aktion
     * @throws IllegalArgumentException Wenn <code>source == null</code>
     */
    public OperationEvent(final Object source, final SNMPContainer.Action action) {
        // EventObject rejects a null source. The action may be null and is returned exactly as
        // given.
        super(source);
        this.action = action;
    }

    /**
     * Convenience method to get the whole information in the Action class.
     * @return the action
     */
    public SNMPContainer.Action getAction() {
        return this.action;
    }
}
