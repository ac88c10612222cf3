package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.common.components.table.editable.TableCellChangedRenderer;
import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.constants.INET_ADDRESS_MIB;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Table cell renderer for rendering objects in column of a text format.
 * Effectively, this is just using a {@link JLabel} as the renderer, but with
 * a {@link Converter} that converts the text.
 *
 * @param <V>
 *            The value column for the cell to render
 */
public class TextCellRenderer<V> extends TableCellChangedRenderer {

    /**
     * Converter for converting the cell value to a readable string.
     */
    protected Converter<V> converter;

    /**
     * Instantiates a new text cell renderer.
     *
     * @param converter the converter for the given object
     */
    public TextCellRenderer(final Converter<V> converter) {
        // Cells are centered unless an alignment is given.
        this(converter, SwingConstants.CENTER);
    }


    /**
     * Instantiates a new text cell renderer.
     *
     * @param converter  the converter for the given object
     * @param align the alignment
     */
    public TextCellRenderer(final Converter<V> converter, final int align) {
        super();
        this.setHorizontalAlignment(align);
        // The converter is set through setConverter, so a null converter is rejected at
        // construction.
        setConverter(converter);
    }


    /*
     * (non-Javadoc)
     *
     * @see com.renvaza.common.components.table.editable.
     * TableCellChangedRenderer#
     * getTableCellRendererComponent(javax.swing.JTable, java.lang.Object,
     * boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(
            final JTable table, final Object value,
            final boolean isSelected, final boolean hasFocus,
            final int row, final int column) {
        // The cast to V is unchecked. The base renderer receives the converted string, not the raw
        // value.
        return super.getTableCellRendererComponent(
                table, converter.convert2String((V) value), isSelected,
                hasFocus, row, column);
    }

    /**
     * Sets the converter.
     *
     * @param converter the new converter
     */
    public void setConverter(final Converter<V> converter) {
        if (converter == null) {
            throw new IllegalArgumentException("Converter cannot be NULL");
        }
        this.converter = converter;
    }

    /**
     * Gets the converter.
     *
     * @return the converter
     */
    public Converter<V> getConverter() {
        return converter;
    }


    /*
     * (non-Javadoc)
     *
     * @see javax.swing.JLabel#setHorizontalAlignment(int)
     */
    @Override
    public void setHorizontalAlignment(final int alignment) {
        super.setHorizontalAlignment(alignment);
    } // setHorizontalAlignment()


    /**
     * Configure whether this renderer allows null values.
     * This should only be turned on for an entire table when
     * all cells can reasonably contain null values.
     *
     * @param value boolean value for the NullValueAllowed attribute
     */
    public void setNullValueAllowed(final boolean value) {
        ((Converter.AbstractConverter<?>) converter).setNullValueAllowed(value);
    }


    // //////////////////////////////////////////////////////////////
    // /////////////// Inner Classes
    // //////////////////////////////////////////////////////////////

    /**
     * The Class InetAddressCellRenderer.
     */
    public static class InetAddressCellRenderer
    extends TextCellRenderer<OctetString> {

        /** The inet address type var. */
        private String inetAddressTypeVar;

        /**
         * Instantiates a new inet address cell renderer.
         *
         * @param inetAddressTypeVar the inet address type var
         */
        @SuppressWarnings("unchecked")
        public InetAddressCellRenderer(
                final String inetAddressTypeVar) {
            // DefaultConverter only fills the inherited converter. Rendering uses the per-row
            // converter from getConverter(table, row).
            super(new Converter.DefaultConverter());
            // The named MIB attribute must be an ObjectType whose syntax is InetAddressType.
            // Otherwise construction fails.
            if (!((ObjectType) Mib.getMib().getMibAttribute(
                    inetAddressTypeVar)).getSyntax().getName().equals(
                            INET_ADDRESS_MIB.INET_ADDRESS_TYPE.getName())) {
                throw new IllegalArgumentException(
                        "Mib variable is not an InetAddressType syntax type");
            }

            this.inetAddressTypeVar = inetAddressTypeVar;
        }


        /**
         * Gets the converter.
         *
         * @param table the table
         * @param row   the row
         *
         * @return the converter
         */
        private Converter getConverter(final JTable table, final int row) {
            // The view row is converted to a model row to index the model's MibTable. That row's
            // address type value selects the converter.
            if (table.getModel() instanceof MtTableModel) {
                return EditorUtilities.getInetAddressConverter(
                        ((MtTableModel) table.getModel()).getTable()
                        .getEntryAtIndex(table.convertRowIndexToModel(row))
                        .getIntegerValue(
                                inetAddressTypeVar));
            } else {
                // Models other than MtTableModel yield no converter.
                return null;
            }
        }


        /*
         * (non-Javadoc)
         *
         * @see
         * com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer#
         * getTableCellRendererComponent(javax.swing.JTable, java.lang.Object,
         * boolean, boolean, int, int)
         */
        @Override
        public Component getTableCellRendererComponent(
                final JTable table, final Object value,
                final boolean isSelected, final boolean hasFocus,
                final int row, final int column) {
            // The string from the per-row converter is what the inherited method receives as its
            // value.
            return super.getTableCellRendererComponent(
                    table, getConverter(table, row).convert2String(value),
                    isSelected, hasFocus, row, column);
        }
    } // class InetAddressCellRenderer


    // //////////////////////////////////////////////////////////////////
    /**
     * Abstract class for the Port renderer, implemented by
     * {@link PortCellRenderer} and {@link Unsigned32PortCellRenderer}.
     */
    public abstract static class AbstractPortCellRenderer
    extends TextCellRenderer<Number> {

        /**
         * Instantiates a new abstract port cell renderer.
         */
        public AbstractPortCellRenderer() {
            // This converter is only a placeholder. Port values are turned into text through the
            // IfIndexConverter below.
            super(new Converter.DefaultConverter());
        }

        /**
         * Gets the if index converter.
         *
         * @param table the table
         *
         * @return the if index converter
         */
        protected IfIndexConverter getIfIndexConverter(final JTable table) {
            // A converter exists only when the model is an MtTableModel whose agent is an
            // AgentModel. In every other case this returns null.
            if (table.getModel() instanceof MtTableModel) {
                MtTableModel model = (MtTableModel) table.getModel();
                if (model.getAgent() instanceof AgentModel) {
                    return ((AgentModel) model.getAgent())
                            .getIfIndexConverter();
                }
            }
            return null;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.DefaultTableCellRenderer#
         *          getTableCellRendererComponent
         *          (javax.swing.JTable,
         *          java.lang.Object, boolean, boolean, int, int)
         */
        @Override
        public Component getTableCellRendererComponent(final JTable table,
                final Object value, final boolean isSelected,
                final boolean hasFocus, final int row, final int column) {
            //get the (default) label itself
            final JLabel component = (JLabel) super
                    .getTableCellRendererComponent(table,
                            value == null ? ""
                                    : getIfIndexConverter(
                                            table).getPortID(
                                                    ((Number) value)
                                                    .intValue()),
                            isSelected, hasFocus, row, column);
            // Null values show an empty label with no tooltip. Otherwise the tooltip formats
            // "port.tooltip" with the port alias and the MAU type text.
            if (value != null) {
                component.setToolTipText(BaseDialogUtilities.getFormattedString(
                        "port.tooltip",
                        new Object[] { getIfIndexConverter(table)
                                .getAlias(((Number) value).intValue()),
                                Converter.MAU_TYPE_CONVERTER.convert2String(
                                        getIfIndexConverter(table)
                                        .getMauType(((Number) value)
                                                .intValue())) }));
            }
            return component;
        }
    }


    /**
     * A converter for port numbers.
     */
    public static class PortCellRenderer
    extends AbstractPortCellRenderer {

        /* (non-Javadoc)
         * @see javax.swing.table.DefaultTableCellRenderer
         *      #getTableCellRendererComponent(javax.swing.JTable,
         *      java.lang.Object, boolean, boolean, int, int)
         */
        @Override
        public Component getTableCellRendererComponent(
                final JTable table, final Object value,
                final boolean isSelected, final boolean hasFocus,
                final int row, final int column) {
            // Only delegates, so this renders exactly like AbstractPortCellRenderer.
            return super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);
        } //  getTableCellRendererComponent()
    } // class PortCellRenderer


    /**
     * A converter for port numbers.
     */
    public static class Unsigned32PortCellRenderer
    extends AbstractPortCellRenderer {

        /* (non-Javadoc)
         * @see javax.swing.table.DefaultTableCellRenderer
         *      #getTableCellRendererComponent(javax.swing.JTable,
         *      java.lang.Object, boolean, boolean, int, int)
         */
        @Override
        public Component getTableCellRendererComponent(
                final JTable table, final Object value,
                final boolean isSelected, final boolean hasFocus,
                final int row, final int column) {
            // Only delegates. The value is taken as a Number and rendered the same way as in
            // PortCellRenderer.
            return super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);
        } //  getTableCellRendererComponent()
    } // class Unsigned32PortCellRenderer
}
