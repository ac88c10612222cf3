/*
 * Keeps a cached table of stored config rows and turns a user-edited table plus a delete table
 * into four sets handed to writeTable: new rows, changed rows, unchanged rows and rows to delete.
 * Subclasses define how the cache is reloaded (reloadTable, reached through readData) and how the
 * four sets are written back. writeData matches edited entries to cached rows through their
 * original instance identifiers, so its result depends on what the cache holds when it runs.
 */
package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerBridge;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractTableValueHandler< T_IMPL extends ImplementDescription > {

    private static final Logger LOGGER = Logger.getLogger( AbstractTableValueHandler.class.getName() );

    /**
     * Starts empty; getData returns this same table object rather than a copy.
     */
    protected ConfigValueTable cachedValueTable = DataContainerFactory.newConfigValueTable();

    protected final Map< String, ConfigValueTable > tables2Join = new HashMap<>();

    protected TableValueRequester< T_IMPL > tableValueRequester;
    protected T_IMPL implDescription;

    protected abstract void reloadTable();

    protected abstract void writeTable(
        final ConfigVariableTable addEntries,
        final ConfigValueTable modEntries,
        final ConfigValueTable delEntries,
        final ConfigValueTable unmodEntries);


    public void setImplementDescription( final T_IMPL implDescription ) {
        this.implDescription = implDescription;
    }

    public void setRequester( final TableValueRequester< T_IMPL > requester ) {
        tableValueRequester = requester;
    }

    public ConfigValueTable getData() {
        return cachedValueTable;
    }

    public void readData() {
        reloadTable();
    }

    /**
     * The param <b>valueTable</b> contains the user changes.
     */
    public void writeData( final ConfigVarOrigInstTable valueTable, final ConfigVarOrigInstTable deleteTable ) {

        // The hex identity hash tags each log line with this handler instance, so output from
        // several handlers can be told apart.
        if ( LOGGER.isLoggable( Level.FINE ) ) {
            LOGGER.fine( "@" + Integer.toHexString( hashCode() ) + " valueTable:\n" + valueTable.toDebugString() );
            LOGGER.fine( "@" + Integer.toHexString( hashCode() ) + " deleteTable:\n" + deleteTable.toDebugString() );
        }

        // pool for unhandled orinstance keys
        // we need to make a copy
        final ConfigValueTable unhandledEntriesPool = DataContainerFactory.newConfigValueTable();
        unhandledEntriesPool.addAllContainers( cachedValueTable.getRowIterable() );

        final ConfigVarOrigInstTable addEntriesPool = DataContainerFactory.newConfigVarOrigInstTable();
        // Handled entries are removed from this pool, not from valueTable; whatever remains
        // afterwards has no cached instance and becomes the set of rows to add.
        addEntriesPool.addAllContainers( valueTable.getRowIterable() );

        // entries which has existed and are modified, the instances in the table must exist
        final ConfigValueTable modEntries = DataContainerFactory.newConfigValueTable();
        final ConfigValueTable unmodEntries = DataContainerFactory.newConfigValueTable();

        final Iterator< ? extends ConfigVarOrigInstRow > addEntriesIter = addEntriesPool.getRowIterable().iterator();
        while ( addEntriesIter.hasNext() ) {
            final ConfigVarOrigInstRow entry = addEntriesIter.next();
            boolean entryRemoved = false;
            // An entry can name several original instances; it leaves the add pool at the first
            // one found in the cache, and each matching instance is then compared on its own.
            for ( final String origInstIdf : entry.origInstances() ){

                final ConfigValueRow origInstance = cachedValueTable.getRow( origInstIdf );
                if ( origInstance != null ) {

                    // entry has an existing instance, so no need to add it
                    if ( !entryRemoved ) {
                        addEntriesIter.remove();
                        entryRemoved = true;
                    }
                    unhandledEntriesPool.removeContainer( origInstance );

                    // The clone receives the edited data so the cached row stays unchanged; only
                    // when copyConfigDataTo returns true is the clone reported as modified,
                    // otherwise the original cached row is reported as unmodified.
                    final ConfigValueRow origInstanceClone = origInstance.cloneMe();
                    if ( DataContainerBridge.toConfigVariableRow( entry ).copyConfigDataTo( origInstanceClone ) ) {
                        modEntries.addContainer( origInstanceClone );

                    } else {
                        unmodEntries.addContainer( origInstance );
                    }
                }
            }
        }

        // Example: with cached rows A, B and C, an edited entry naming A, a second edited entry
        // naming nothing and a delete entry naming C give A as modified or unmodified, the second
        // entry as new, C as deleted and B as unhandled.
        final ConfigValueTable delEntries = DataContainerFactory.newConfigValueTable();
        for ( final ConfigVarOrigInstRow entry : deleteTable.getRowIterable() ) {
            for ( final String origInstIdf : entry.origInstances() ){

                final ConfigValueRow origInstance = cachedValueTable.getRow( origInstIdf );
                // Delete entries naming no cached instance add nothing, so deleting a row that was
                // never stored has no effect here.
                if ( origInstance != null ) {

                    unhandledEntriesPool.removeContainer( origInstance );

                    delEntries.addContainer( origInstance );
                }
            }
        }

        final ConfigVariableTable addEntries = DataContainerBridge.toConfigVariableTable( addEntriesPool );

        if ( LOGGER.isLoggable( Level.FINE ) ) {
            LOGGER.fine( "@" + Integer.toHexString( hashCode() ) + " new entries:\n" + addEntries.toDebugString() );
            LOGGER.fine( "@" + Integer.toHexString( hashCode() ) + " modified entries:\n" + modEntries.toDebugString() );
            LOGGER.fine( "@" + Integer.toHexString( hashCode() ) + " delete entries:\n" + delEntries.toDebugString() );
            LOGGER.fine( "@" + Integer.toHexString( hashCode() ) + " unmodified entries:\n" + unmodEntries.toDebugString() );
            LOGGER.fine( "@" + Integer.toHexString( hashCode() ) + " unhandled entries:\n" + unhandledEntriesPool.toDebugString() );
        }

        // Unhandled rows, which are cached but neither edited nor deleted, are only logged and are
        // not passed to writeTable.
        writeTable( addEntries, modEntries, delEntries, unmodEntries );
    }
}
