package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.deviceMgmt.basedialog.filter.Filter;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Extension model to handle "port" table's TableModel
 */
public class InterfaceTableModel extends MtTableModel {

	/**
	 * A read model is able to get the value to a given
	 * interfaceable column and row. The column must be a row>MtTableModel.getAttributeCount. 
	 */
	public static interface ReadModel {
		Object read(InterfaceTableModel model, int row, int column);
	}
	/**
	 * Visible ports as ifIndexes, replaced on every LOAD. Column N at or after the fixed
	 * attributes shows the port at position N minus getFixedAttributesCount().
	 */
	protected List<Integer> ifIndexList = new ArrayList<Integer>(); //List of visible ports
	private IfIndexConverter converter;	
	private HashSet<String> fixedAttributes = new HashSet<String>();
	private HashSet<String> extraMibVariables = new HashSet<String>();
	private Filter portFilter;
	private ReadModel readModel;
	private Class<?> interfaceColumnClassType = String.class;
	
	public InterfaceTableModel(Filter portFilter, ReadModel readModel)
	{
		// getExtraValueAt calls readModel for every cell without a null check, so it must be set
		// here.
		if(readModel==null)
			throw new IllegalArgumentException("ReadModel cannot be NULL");
		this.portFilter = portFilter;
		this.readModel = readModel;
	}
	
	@Override
	public void setAgent(SNMPAgent agent) throws IllegalStateException {	
		// The agent must be an AgentModel because the converter comes from it. getColumnName needs
		// that converter to name every port column.
		if(!(agent instanceof AgentModel ))
			throw new IllegalArgumentException("The given agent is no AgentModel");
		
		super.setAgent(agent);
		this.converter = ((AgentModel)agent).getIfIndexConverter();
	}

	public int getFixedAttributesCount()
	{
		return fixedAttributes.size();
	}
	
	/**
	 * @param columnIndex
	 * @return If Index 
	 */
	public int getPortFromColumn(int columnIndex)
	{	
		// With 3 fixed attributes, column 5 maps to ifIndexList.get(2). A fixed column gives a
		// negative index and throws.
		return ifIndexList.get(columnIndex-getFixedAttributesCount());
	}
	
	/**
	 * Return List of visible ports as IfIndexes 
	 * @return
	 */
	public List<Integer> getIfIndexList()
	{
		return ifIndexList;
	}
	
	
	public void setExtraMibVars(String... mibVar) {
		for(String s : mibVar) {
			extraMibVariables.add(s);
		}
	}
	
	/**
	 * Set Attributes, considered "fixed", they will be displayed at the beginning
	 * of the Interface Table
	 * A none ObjectType Attribute will be considered "fixed" as well (e.g. used to show a specific MIB-Table
	 * value), it is advisable to set such Attributes at the beginning,  
	 * otherwise getPortFromColumn will return erroneous Indexes
	 */		
	@Override
	public void setAttributes(BaseElementInterface... attributeNames) {
		// init default fixed attributes
		for (int i = 0; i < attributeNames.length; i++) {
			// Every attribute counts as fixed, whether or not it has an ObjectType. Names are kept
			// in a set, so a duplicate name is counted only once.
			String objectName = ((BaseElement)attributeNames[i]).getObjectTypeName();
			fixedAttributes.add(objectName);
		}		
		super.setAttributes(attributeNames);
	}	
	
	
	@Override
	protected Collection<String> getAttributeNames() {
		// Relies on the superclass returning a HashSet. The extra MIB variables are added so they
		// are fetched along with the table attributes.
		HashSet<String> attributes = (HashSet<String>)super.getAttributeNames();
		attributes.addAll(extraMibVariables);
		return attributes;
	}

	/**
	 * On LOAD-Action, initialize possible existing Read-in-port filter
	 */
	@Override
	public void doAction(SNMPContainer.Action action) throws Exception {
		// The port list is rebuilt before the superclass performs the load.
		if ( action.getOperation().equals(Operation.LOAD) ) {
			// populate list of filtered portID
			ifIndexList = BaseDialogUtilities.getIfIndexList(getAgent(), portFilter);
		}
		super.doAction(action);
	}
	
	@Override
	public void postAction(SNMPContainer.Action action) {
		// The column count depends on ifIndexList, so the table structure must be rebuilt after a
		// LOAD.
		if ( action.getOperation().equals(Operation.LOAD) ) {
			// update table
			fireTableStructureChanged();
		}
		super.postAction(action);
	}	
	
	@Override
	public final Class<?> getColumnClass(int col) {
		if(col<getFixedAttributesCount()) {
			return super.getColumnClass(col);
		} else {
			return interfaceColumnClassType;
		}
	}
	
	public final void setInterfaceColumnClassType(Class<?> classType) {
		this.interfaceColumnClassType = classType;
	}

	/**
	 * For example, 2 fixed attributes and 8 visible ports give 10 columns.
	 */
	@Override
	public final int getColumnCount() {
		// number of visible interface + fixed attributes
		return ifIndexList.size() + getFixedAttributesCount();
	}

	@Override
	public final String getColumnName(int columnIndex) {
		if(columnIndex<getFixedAttributesCount()) {
			return super.getColumnName(columnIndex);
		} else {
			return converter.getPortID(ifIndexList.get(columnIndex-getFixedAttributesCount())); // convert ifIdx -> PortID
		}		
	}	

	@Override
	public final ObjectType getAttribute(int columnIndex) {
		// Port columns have no ObjectType, so they return null.
		if(columnIndex<getFixedAttributesCount()) 
			return super.getAttribute(columnIndex);
		return null;
	}

	@Override
	public final Object getExtraValueAt(int rowIndex, int columnIndex)
			throws IllegalStateException {
		return readModel.read(this, rowIndex, columnIndex);
	}
	
	@Override
	public MtElement getMtElement(int columnIndex) {
		// Port columns have no MtElement; their values come only from readModel.
		if(columnIndex>=getFixedAttributesCount()) return null;
		return super.getMtElement(columnIndex);
	}

}
