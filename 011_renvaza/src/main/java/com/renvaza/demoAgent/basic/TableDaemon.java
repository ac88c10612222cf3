package com.renvaza.demoAgent.basic;

import com.renvaza.action.Action2;
import com.renvaza.action.snmp.AbstractSnmpAgent;
import com.renvaza.demoAgent.ConfigChangedListener;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.snmp.CommandResponderChannel;
import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An SNMP agent that answers from tables held in memory: the device simulation of the demo
 * agents and the local copy of a device configuration that the web interface edits offline.
 * It is the project's table-driven agent ({@link AbstractSnmpAgent}) under the names its
 * callers use: the tables come from a configuration file ({@link #init(InputStream, char[])})
 * or a list of tables ({@link #init(List)}), {@link #startRunning} answers on a port, and an
 * agent that is not reachable answers nothing.
 */
public class TableDaemon extends AbstractSnmpAgent {

    private final List<ConfigChangedListener> configChangedListeners = new ArrayList<ConfigChangedListener>();

    public TableDaemon() {
        addListener(new Action2() {
            @Override
            public void execute() {
                for (ConfigChangedListener l : new ArrayList<ConfigChangedListener>(configChangedListeners)) {
                    l.configChanged();
                }
            }
        });
    }

    /** Loads the MIBs and the tables of a configuration file (OCF); a null stream loads no tables. */
    public void init(InputStream config, char[] password) throws Exception {
        load(config, password);
    }

    /** Loads the MIBs and takes the given tables. */
    public void init(List<DefaultMibTable> tables) throws Exception {
        loadMibs();
        start2(tables);
    }

    /** Answers SNMP requests on the given port from now on. */
    public void startRunning(int port, ConnectionType type) throws IOException {
        listen(port, type);
    }

    @Override
    protected final void loadMibs() throws FileNotFoundException, MibException {
        initMIBs();
    }

    /** Loads the MIBs the agent's tables need beyond the standard ones; none by default. */
    protected void initMIBs() throws FileNotFoundException, MibException {
    }

    /** Loads the named MIB files from the MIB folder of the class path. */
    protected final void initMibs(String[] files) throws FileNotFoundException, MibException {
        loadMibFiles(files);
    }

    /** Sends the agent's cold start trap; a subclass that sends traps overrides it. */
    protected void sendColdStartTrap() {
    }

    /** Whether the agent answers; one that is not reachable stands for a device that is off. */
    public boolean isReachable() {
        return isRequestsEnabled();
    }

    public void setReachable(boolean reachable) {
        setRequestsEnabled(reachable);
    }

    public List<MibTable> getTableList() {
        return new ArrayList<MibTable>(getTables2());
    }

    public List<CommandResponderChannel> getChannelList() {
        return getChannels();
    }

    /** Whether a value has been changed since the tables were loaded. */
    public boolean isConfigChanged() {
        return hasValueChanges();
    }

    public void addConfigChangedListener(ConfigChangedListener listener) {
        configChangedListeners.add(listener);
    }

    public void removeConfigChangedListener(ConfigChangedListener listener) {
        configChangedListeners.remove(listener);
    }
}
