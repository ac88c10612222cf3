package com.renvaza.deviceMgmt.basedialog;

import java.util.BitSet;

/**
 * The operations a {@link DataPanel} runs on its {@link SNMPContainer} model. The id of each
 * operation is its bit in the button sets below and in the operation set of a container.
 */
public enum Operation {
    LOAD(0), WRITE(1), CREATE(2), REMOVE(3), NEXT(4), PREVIOUS(5), MOVEUP(6), MOVEDOWN(7), DUPLICATE(8);

    private final int id;

    private Operation(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    private static BitSet createSet(Operation... operations) {
        BitSet set = new BitSet();
        for (Operation operation : operations) {
            set.set(operation.getId());
        }
        return set;
    }

    /** Every operation. */
    public static final BitSet ALL_OPERATIONS = createSet(values());

    /** No operation, e.g. for dialogs that only show text. */
    public static final BitSet NO_OPERATIONS = createSet();

    public static final BitSet LOAD_BUTTON_SET = createSet(LOAD);

    public static final BitSet WRITE_BUTTON_SET = createSet(WRITE);

    public static final BitSet LOAD_WRITE_BUTTON_SET = createSet(LOAD, WRITE);

    public static final BitSet LOAD_WRITE_REMOVE_BUTTON_SET = createSet(LOAD, WRITE, REMOVE);

    /** Buttons of dialogs whose tables hold records that are created and removed. */
    public static final BitSet RECORD_BUTTON_SET = createSet(LOAD, WRITE, CREATE, REMOVE);
}
