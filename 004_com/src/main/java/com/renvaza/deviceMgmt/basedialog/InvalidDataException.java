package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.network.mib.OIDPath;

import java.util.Arrays;

/**
 * Loaded data holds values that are not valid for their MIB objects.
 */
public class InvalidDataException extends OperationException {

    private final OIDPath[] invalidData;

    public InvalidDataException(OIDPath[] invalidData) {
        super(Operation.LOAD, "Invalid data: " + Arrays.toString(invalidData));
        this.invalidData = invalidData;
    }

    public OIDPath[] getInvalidData() {
        return invalidData;
    }
}
