package com.renvaza.common.components.dialogtableeditor;

/**
 * A table model that tells which of its rows may be edited, duplicated or deleted.
 */
public interface EditabilityInfoProvider {

    boolean isRowEditable(int row);

    boolean isRowClonable(int row);

    boolean isRowDeletable(int row);
}
