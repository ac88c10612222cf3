package com.renvaza.deviceMgmt.basedialog;

/**
 * An {@link MtTableModel} with a varying number of extra columns (the gap) after the column
 * gapStart. The values and names of the extra columns come from getExtraValueAt and
 * getExtraColumnName, which subclasses override.
 */
public class DynamicTableModel extends MtTableModel {

    private int gapStart;
    private int gap;

    public int getGapStart() {
        return gapStart;
    }

    public void setGapStart(final int gapStart) {
        this.gapStart = gapStart;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(final int gap) {
        this.gap = gap;
    }

    private boolean isExtraColumn(final int column) {
        return column > gapStart && column <= gapStart + gap;
    }

    @Override
    public int getColumnCount() {
        return super.getColumnCount() + gap;
    }

    /**
     * Extra columns have no element; the attribute columns after the gap are moved by its width.
     */
    @Override
    public MtElement getMtElement(final int column) {
        if (isExtraColumn(column)) {
            return null;
        }
        return super.getMtElement(column > gapStart ? column - gap : column);
    }

    @Override
    public String getColumnName(final int column) {
        return isExtraColumn(column) ? getExtraColumnName(column - gapStart) : super.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(final int column) {
        return isExtraColumn(column) ? String.class : super.getColumnClass(column);
    }

    /**
     * @param columnIndex the number of the extra column, starting at 1
     */
    public String getExtraColumnName(final int columnIndex) {
        return Integer.toString(columnIndex);
    }
}
