/*
 * Simulates an SNMP v1 device for a demo: it loads an agent configuration from a classpath
 * resource, listens on UDP, and keeps the simulated device state in its MIB tables. Package-level
 * methods read and write single table cells by table name, column name and row index. The toggle
 * methods flip a state, write the dependent columns and then announce the change as traps. Each
 * trap is stamped with the current sysUpTime, which a background thread advances once a second,
 * and goes to local port 162 plus an optional extra port; traps are dropped while requests are
 * disabled.
 */
package com.renvaza.demo.network;

import com.renvaza.action.snmp.AbstractSnmpAgent;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.HMRING_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.CommandResponderChannel;
import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.TrapPDU;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.snmpOverUDP.DatagramCommandResponderChannel;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.logging.Level;

public class TrapAgent extends AbstractSnmpAgent {

	/**
	 * Name of the agent configuration resource, looked up under /config/ on the classpath.
	 */
	private String configName;
	/**
	 * UDP port the agent listens on; sendMessage also passes basePort+1000 to each channel, so
	 * basePort 2000 gives 3000.
	 */
	private int basePort;
	/**
	 * When false, loadMibs loads nothing.
	 */
	private boolean demoMode;
	/**
	 * Enterprise OID used for the coldStart and link traps.
	 */
	private Oid enterpriseOid;


	/**
	 * The full constructor calls this first, so v3 and access control are already off when the
	 * port is bound.
	 */
	public TrapAgent(){
		v3Enabled=false;
		setAccessControlEnabled(false);
	}

	public TrapAgent(String filename, int basePort, Oid enterpriseOid, boolean demoMode)throws Exception{
		this();	
		this.configName=filename; 
		this.enterpriseOid=enterpriseOid;
		this.basePort=basePort;
		this.demoMode=demoMode;
		v3Enabled=false;
		// Every field must be assigned before this call, because initialize already sends a trap
		// that uses enterpriseOid and basePort.
		initialize(configName,"/config/",basePort);
	}

	private void initialize(String fileName,String path,int ownPort)throws Exception {

		// The path ends with a slash, so path and file name are simply concatenated into an
		// absolute resource name.
		load(getClass().getResourceAsStream(path+fileName),null);

		listen(ownPort,ConnectionType.SNMP_OVER_UDP);

		// This must run before onChannelBound and the updater thread: the first trap is stamped
		// with sysUpTime, so it carries 0, and the thread adds to the stored value.
		initStatistics();
		onChannelBound();
		// The thread keeps running until its loop hits an exception.
		new Thread(new UptimeUpdater()).start();
	}



	@Override
	protected void loadMibs() throws FileNotFoundException,MibException{

		if(demoMode){
			String[] mibNames=new String[0];
			try {
				// The list is a single string of MIB file names separated by colons.
				InputStream filelist=getClass().getResourceAsStream("/com/renvaza/demo/refGenerator/miblist.txt");
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				int c;
				// Bytes are collected until read returns -1 and only then decoded as UTF-8, so
				// multibyte names are not split.
				while((c=filelist.read())>=0){
					baos.write(c);
				}
				mibNames=new String(baos.toByteArray(),"UTF-8").split(":");

			} catch (Exception e) {
				// On a read failure mibNames stays empty and MIBLoader receives an empty reader
				// array.
				e.printStackTrace();
			}

			Properties p=new Properties();
			// Lets the loader accept the same definition appearing in several files.
			p.setProperty("ignoreMultipleDefinitions",Boolean.toString(true));


			InputStreamReader mibReaders[]=new InputStreamReader[mibNames.length];

			int i=0;
			String pathname="com/renvaza/demo/refGenerator/mibs/";
			for(String name:mibNames){

				// The class-loader lookup takes a name without a leading slash, unlike the
				// getClass() lookup above; both resolve from the classpath root.
				InputStream stream=getClass().getClassLoader().getResourceAsStream(pathname+name);
				mibReaders[i]=new InputStreamReader(stream);
				i++;
			} 

			// All files are loaded together into the shared Mib instance.
			MIBLoader.load(Mib.getMib(),mibReaders,p);



		}
	}

	/**
	 * 
	 * Sends a Trap to <i>localhost</i>:<i>162</i> and to 
	 * <i>localhost</i>:<i>DemoNetworkPanel.extraTrapPorts</i>
	 * if <i>DemoNetworkPanel.extraTrapPorts</i> is not <i>-1</i>.
	 * 
	 * @param generic	generic trap type
	 * @param enterprise	enterprise oid of the trap
	 * @param specific		specific trap number, if <i>-1</i> no specific trap number is set
	 * @param binds		a <i>VarBind</i>[] containing extra information for the trap receivers
	 */
	private void sendTrap(int generic,Oid enterprise,Integer specific,VarBind ... binds){
		// A specific number of -1 leaves the specific field unset, as with the coldStart trap.
		TrapPDU trapPDU=new TrapPDU();
		trapPDU.setGeneric(generic);
		trapPDU.setEnterprise(enterprise);
		if(specific!=-1)
			trapPDU.setSpecific(specific);

		if(binds!=null){
			for(int i=0;i<binds.length;i++)
				trapPDU.addVarBind(binds[i]);
		}

		try {
			// If loopback cannot be resolved, the sender address is simply left unset.
			trapPDU.setSenderAddress(InetAddress.getByName("127.0.0.1"));
		} catch (UnknownHostException e) {

		}

		MessageV1 message=new MessageV1(trapPDU);
		message.setCommunity("newDemoAgent");

		// The same message object is encoded separately for each destination.
		sendMessage(message,new TAddress("127.0.0.1:162"));

		if(DemoNetworkPanel.extraTrapPorts!=-1){
			sendMessage(message,new TAddress("127.0.0.1:"+DemoNetworkPanel.extraTrapPorts));
		}
	}

	/**
	 * Whether the agent answers requests and sends traps; an agent that is not active stands for
	 * a device that is switched off.
	 */
	boolean isActive(){
		return isRequestsEnabled();
	}

	/**
	 * Turning the agent off also silences traps, because sendMessage checks the same flag.
	 */
	void setActive(boolean active){
		setRequestsEnabled(active);
	}

	protected void sendMessage(Message msg, TAddress address) {
		if(!isRequestsEnabled()) return;
		try{
			((TrapPDU)msg.getPDU()).setTimeStamp((TimeTicks)checkLogin2("system","sysUpTime"));

			byte data[]=msg.toCodedByteBuffer();

			DatagramPacket packet=new DatagramPacket(data,data.length);
			// The port comes from getTransportDomain and the address from getTransportAddress.
			packet.setPort(address.getTransportDomain());
			packet.setAddress(address.getTransportAddress());

			// The packet is sent once through every channel the agent listens on.
			for(CommandResponderChannel channel:getChannels())
				((DatagramCommandResponderChannel)channel).sendData(basePort+1000,packet);

		}catch(Exception e){
			// Send failures are logged and never reach the caller.
			LOGGER.log(Level.WARNING,"Cannot send Trap!{0}",e);
		}
	}


	@Override
	protected void onChannelBound() {
		// Generic type 0 is coldStart in SNMPv1, sent once the UDP channel is bound.
		sendTrap(0,enterpriseOid,-1);
	}

	<V> V checkLogin2(String table,String column){
		// Reads row index 0, which holds scalar values such as sysUpTime.
		return getTableValue(table,column,new Oid(0));
	}

	<V> V getTableValue(String table,String column,Oid index){
		MibTable tTable=null;

		// The first table with a matching name wins.
		for(MibTable mTable:getTables2()){
			if(mTable.getName().equals(table)){
				tTable=mTable;
				break;
			}
		}
		try {
			// An unknown table, row or column makes the lookup throw and the method return null;
			// the cast to V is unchecked, so a wrong type fails at the caller.
			return(V)tTable.getEntry(index).getValue2(column);
		}catch (Exception e) {
			return null;
		}
	}

	/**
	 * A null index makes setTableValue write the scalar entry instead of a row.
	 */
	void setValue2(String table,String column,Object value){
		setTableValue(table,column,null,value);
	}

	void setTableValue(String table,String column,Oid index,Object value){
		MibTable tTable=null;

		for(MibTable mTable:getTables2()){
			if(mTable.getName().equals(table)){
				tTable=mTable;
				break;
			}
		}
		try {
			MibTableEntry tEntry;
			if(index==null){
				tEntry=tTable.getScalarEntry();
			}else{
				tEntry=tTable.getEntry(index);
			}

			tEntry.setValue(column,value);

		}catch (Exception e) {
			// unknown tables or columns are ignored
		}
	}

	private void initStatistics(){
		// Starts the uptime counter at zero.
		setValue2("system","sysUpTime",new TimeTicks(0L));
	}

	void toggleInterface(Integer ifIndex){
		Integer newValue;
		Integer oldValue=(Integer)getTableValue("ifEntry",
				"ifAdminStatus",
				new Oid(ifIndex));

		// Instance OID is ifIndex.N with value N, so interface 3 gives the ifIndex OID with .3
		// appended and value 3.
		VarBind bind=new VarBind(Mib.getMib().getObjectType("ifIndex").getObjectId().concat(new Oid(ifIndex)),ifIndex);

		// Value 1 (up) becomes 2 (down); admin and oper status are written together, and generic
		// type 2 is linkDown.
		if(oldValue==1){
			newValue=2;
			setTableValue("ifEntry",
					"ifAdminStatus",
					new Oid(ifIndex),
					newValue);

			setTableValue("ifEntry",
					"ifOperStatus",
					new Oid(ifIndex),
					newValue);

			sendTrap(2,enterpriseOid,-1,bind);
		}else if(oldValue==2){
			newValue=1;
			setTableValue("ifEntry",
					"ifAdminStatus",
					new Oid(ifIndex),
					newValue);

			setTableValue("ifEntry",
					"ifOperStatus",
					new Oid(ifIndex),
					newValue);

			// Generic type 3 is linkUp.
			sendTrap(3,enterpriseOid,-1,bind);

		}else{
			// Any other value leaves the table unchanged and sends no trap.
			System.err.println("Error: ifAdminStatus value is neither '1' nor '2'.");
		}

	}

	void addChangeListeners(){
		Integer newValue;
		Integer oldValue=(Integer)getTableValue("hmMrpEntry",
				"hmMrpRedOperState",
				new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"));

		// The varbind value is the state being switched to, computed before the writes, so it
		// equals newValue.
		VarBind bind=new VarBind(
				Mib.getMib().getObjectType("hmMrpRedOperState").getObjectId().concat(
						new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255")),						
						((oldValue==HMRING_MGMT_SNMP_MIB.HM_MRP_RED_OPER_STATE.RED_GUARANTEED)?
								HMRING_MGMT_SNMP_MIB.HM_MRP_RED_OPER_STATE.RED_NOT_GUARANTEED:
									HMRING_MGMT_SNMP_MIB.HM_MRP_RED_OPER_STATE.RED_GUARANTEED));

		if(oldValue.intValue()==HMRING_MGMT_SNMP_MIB.HM_MRP_RED_OPER_STATE.RED_GUARANTEED.intValue()){
			newValue=HMRING_MGMT_SNMP_MIB.HM_MRP_RED_OPER_STATE.RED_NOT_GUARANTEED;
			setTableValue("hmMrpEntry",
					"hmMrpRedOperState",
					new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"),
					newValue);

			// The port, real-ring and config columns get fixed values that belong to each
			// redundancy state.
			setTableValue("hmMrpEntry",
					"hmMrpRingport1OperState",
					new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"),
					3);
			setTableValue("hmMrpEntry",
					"hmMrpRingport2OperState",
					new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"),
					3);
			setTableValue("hmMrpEntry",
					"hmMrpMRMRealRingState",
					new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"),
					1);
			setTableValue("hmMrpEntry",
					"hmMrpConfigOperState",
					new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"),
					2);

		}else{
			newValue=HMRING_MGMT_SNMP_MIB.HM_MRP_RED_OPER_STATE.RED_GUARANTEED;

			setTableValue("hmMrpEntry",
					"hmMrpRedOperState",
					new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"),
					newValue);

			setTableValue("hmMrpEntry",
					"hmMrpRingport1OperState",
					new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"),
					2);
			setTableValue("hmMrpEntry",
					"hmMrpRingport2OperState",
					new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"),
					3);
			setTableValue("hmMrpEntry",
					"hmMrpMRMRealRingState",
					new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"),
					2);
			setTableValue("hmMrpEntry",
					"hmMrpConfigOperState",
					new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255"),
					1);
		}

		// Enterprise-specific trap (generic 6) under the hmRingRedundancy OID with specific number
		// 3, sent after the writes so the table already matches the varbind.
		sendTrap(6,Mib.getMib().getAttribute("hmRingRedundancy").getObjectId(),3,bind);	
	}

	void setPsuOk(String index){
		// Writes OK without sending a trap.
		setTableValue("hmPSEntry",
				"hmPSState",
				new Oid(index),
				HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.OK);
	}

	void togglePsu(String index){
		// The value is unboxed to int; any state other than OK or FAILED reaches the error branch.
		int state=(Integer)getTableValue("hmPSEntry","hmPSState",new Oid(index));

		if(state==HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.OK){
			VarBind bind=new VarBind(
					Mib.getMib().getObjectType("hmPSState").getObjectId().concat(
							new Oid(index)),						
							HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.FAILED);

			// All three signal-contact varbinds use instance .1.
			VarBind[] binds={new VarBind(
					Mib.getMib().getObjectType("hmSigConTrapCause").getObjectId().concat(new Oid(1)),
					HMPRIV_MGMT_SNMP_MIB.HM_SIG_CON_TRAP_CAUSE.PS_STATE),
					new VarBind(
							Mib.getMib().getObjectType("hmSigConTrapCauseIndex").getObjectId().concat(new Oid(1)),
							new Integer(1)),
							new VarBind(
									Mib.getMib().getObjectType("hmSigConOperState").getObjectId().concat(new Oid(1)),
									HMPRIV_MGMT_SNMP_MIB.HM_SIG_CON_OPER_STATE.OPEN)

			};

			setTableValue("hmPSEntry","hmPSState",new Oid(index),HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.FAILED);
			// Specific 2 reports the new power-supply state; specific 10 then reports the
			// signal-contact cause and state.
			sendTrap(6,Mib.getMib().getAttribute("hmChassis").getObjectId(),2,bind);

			sendTrap(6,Mib.getMib().getAttribute("hmChassis").getObjectId(),10,binds);
		}else if(state==HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.FAILED){
			VarBind bind=new VarBind(
					Mib.getMib().getObjectType("hmPSState").getObjectId().concat(
							new Oid(index)),						
							HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.OK);

			VarBind[] binds={new VarBind(
					Mib.getMib().getObjectType("hmSigConTrapCause").getObjectId().concat(new Oid(1)),
					HMPRIV_MGMT_SNMP_MIB.HM_SIG_CON_TRAP_CAUSE.OTHER),
					new VarBind(
							Mib.getMib().getObjectType("hmSigConTrapCauseIndex").getObjectId().concat(new Oid(1)),
							new Integer(0)),
							new VarBind(
									Mib.getMib().getObjectType("hmSigConOperState").getObjectId().concat(new Oid(1)),
									HMPRIV_MGMT_SNMP_MIB.HM_SIG_CON_OPER_STATE.CLOSE)

			};

			setTableValue("hmPSEntry","hmPSState",new Oid(index),HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.OK);
			sendTrap(6,Mib.getMib().getAttribute("hmChassis").getObjectId(),2,bind);
			sendTrap(6,Mib.getMib().getAttribute("hmChassis").getObjectId(),10,binds);
		}else{
			System.err.println("Error: hmPSState value is neither '1' nor '2'.");
		}

	}

	/**
	 * The given percentage value is multiplied with 100 to get 'hundredth percent', which 
	 * is required by the stored value. <i>hm2DiagIfaceUtilization</i> is therefore considered
	 * to be given in 'percent per hundred'  
	 * 
	 * @param index  ifIndex 
	 * @param value	 percentage 
	 */
	void setInterfaceUtilization(String index, Integer value){
		// Example: 42 percent is stored as 4200.
		setTableValue(
				"hm2DiagIfaceUtilizationEntry","hm2DiagIfaceUtilization",new Oid(index),value*100);
	}

	void setSigConMode(String index, Object value){
		// The value is stored unchanged.
		setTableValue(
				"hmSigConConfigEntry","hmSigConMode",new Oid(index),value);
	}

	void setRxPhySignal(String index, Integer value){
		setTableValue(
				"hmStatusWlanInterpointsAccesspointListEntry","hmStatusWlanInterpointsAccesspointListEntryRxPhySignal",new Oid(index),value*100/64+1);
	}

	void setTemperature(Integer value){
		// Stored at index 0, where sortTables reads it back.
		setTableValue(
				"hm2DeviceMgmtTemperatureGroup","hm2DevMgmtTemperature",new Oid(0),value);
	}

	int sortTables(){	
		// Reads the temperature written by setTemperature through checkLogin2's index 0.
		return (Integer) checkLogin2("hm2DeviceMgmtTemperatureGroup","hm2DevMgmtTemperature");
	}

	int getPortPowerConsumption(String idx) {
		// A missing cell yields null, which fails when unboxed to int.
		return (Integer)getTableValue("hm2PoeMgmtPortEntry", "hm2PoeMgmtPortConsumptionPower", new Oid(idx));
	}

	void setPortPowerConsumption(String idx, Integer power) {
		setTableValue("hm2PoeMgmtPortEntry", "hm2PoeMgmtPortConsumptionPower", new Oid(idx), power);
	}

	int getPortPowerClassification(String idx) {
		return (Integer)getTableValue("hm2PoeMgmtPortEntry", "hm2PoeMgmtPortPowerClassification", new Oid(idx));
	}

	void setPortPowerClassification(String idx, Integer power) {
		setTableValue("hm2PoeMgmtPortEntry", "hm2PoeMgmtPortPowerClassification", new Oid(idx), power);
	}

	void setModuleDeliveredPower(String idx, Integer power){
		setTableValue("hm2PoeMgmtModuleEntry", "hm2PoeMgmtModuleDeliveredPower", new Oid(idx), power);
	}
	
	void setPsuDeliveredPower(String idx, Integer power){
		setTableValue("hm2PoeMgmtPsuEntry", "hm2PoeMgmtPsuDeliveredPower", new Oid(idx), power);
	}
	
	
	

	/**
	 * Advances sysUpTime by 100 ticks every second.
	 */
	class UptimeUpdater implements Runnable{

		@Override
		public void run() {

			while(true){
				try {
					Thread.sleep(1000);

					// TimeTicks count hundredths of a second, so each one-second sleep adds 100.
					long uptime=((TimeTicks)checkLogin2("system","sysUpTime")).longValue()+100;

					setValue2("system","sysUpTime",new TimeTicks(uptime));

				}catch(Exception e) {
					// Any exception, including an interrupt during sleep or a missing sysUpTime,
					// ends the loop for good.
					break;
				}
			}
		}
	}

}
