/*
 * Wraps one node received through the CORBA model and presents it in OPC UA terms. The constructor
 * maps the node's data type to a UA data type and node class, and the access and type-definition
 * getters derive their answers from the node. Each update arrives through setOpcValue, which turns
 * the source quality into a status code, converts the payload into a Variant when quality is good,
 * and records the source timestamp. getDataValue then copies the latest value, status and
 * timestamp into a caller's DataValue.
 */
package opc.ua.server.impl;

import com.prosysopc.ua.stack.builtintypes.DataValue;
import com.prosysopc.ua.stack.builtintypes.DateTime;
import com.prosysopc.ua.stack.builtintypes.NodeId;
import com.prosysopc.ua.stack.builtintypes.StatusCode;
import com.prosysopc.ua.stack.builtintypes.UnsignedByte;
import com.prosysopc.ua.stack.builtintypes.UnsignedInteger;
import com.prosysopc.ua.stack.builtintypes.Variant;
import com.prosysopc.ua.stack.core.AccessLevelType;
import com.prosysopc.ua.stack.core.Identifiers;
import com.prosysopc.ua.stack.core.NodeClass;
import com.prosysopc.ua.stack.core.StatusCodes;

import java.util.logging.Logger;

import com.renvaza.ihivision.model.corba.opcserver.OpcAccess;
import com.renvaza.ihivision.model.corba.opcserver.OpcDataType;
import com.renvaza.ihivision.model.corba.opcserver.OpcNode;
import com.renvaza.ihivision.model.corba.opcserver.OpcQuality;
import com.renvaza.ihivision.model.corba.opcserver.OpcValue;

public class OpcUaDataItem {

	/**
	 * Read and write bits combined into one mask, returned by getAccessLevel for nodes marked
	 * read-write.
	 */
	private static final AccessLevelType READ_WRITE = AccessLevelType.of(
			AccessLevelType.CurrentRead,
			AccessLevelType.CurrentWrite );

	private static Logger logger = Logger.getLogger( OpcUaDataItem.class.getName() );

	private NodeId parent;
	private NodeId dataType;
	private NodeClass nodeClass;

	/**
	 * Until the first setOpcValue the item reports Bad_WaitingForInitialData with a null value,
	 * and the timestamp is the creation time.
	 */
	private StatusCode status = new StatusCode( StatusCodes.Bad_WaitingForInitialData );
	private DateTime timestamp = DateTime.currentTime();

	private Variant value;

	private OpcNode opcNode;

	/**
	 * Starts at -1.0 and changes only through setCurrentSamplingInterval; nothing in this class
	 * reads it.
	 */
	private double currentSamplingInterval = -1.0;

	@Override
	public String toString() {
		return String.format( "%s [%s]", getName(), getPath() );
	}

	public OpcUaDataItem( NodeId parent, OpcNode opcNode ) {
		this.parent = parent;
		this.opcNode = opcNode;

		// opcDataTypeToUaNodeClass reads the opcNode field in its warning, so opcNode must be
		// assigned before these calls.
		nodeClass = opcDataTypeToUaNodeClass( opcNode.dataType );
		dataType = opcDataTypeToUaDataType( opcNode.dataType );
	}

	/**
	 * Returns null for OPC_DATATYPE_NODE and for any unlisted type; only OPC_DATATYPE_INVALID is
	 * logged.
	 */
	private NodeId opcDataTypeToUaDataType( OpcDataType opcDataType ) {
		NodeId dataType = null;

		if( opcDataType.equals( OpcDataType.OPC_DATATYPE_BOOLEAN ) ) {
			dataType = Identifiers.Boolean;
		} else if( opcDataType.equals( OpcDataType.OPC_DATATYPE_FLOAT ) ) {
			dataType = Identifiers.Double;
		} else if( opcDataType.equals( OpcDataType.OPC_DATATYPE_INTEGER ) ) {
			dataType = Identifiers.Integer;
		} else if( opcDataType.equals( OpcDataType.OPC_DATATYPE_STRING ) ) {
			dataType = Identifiers.String;
		} else if( opcDataType.equals( OpcDataType.OPC_DATATYPE_INVALID ) ) {
			logger.warning( "Instantiating data item with an invalid data type: OPC_DATATYPE_INVALID" );
		}

		return dataType;
	}

	/**
	 * The four scalar types become Variables and OPC_DATATYPE_NODE an Object; any other type is
	 * logged with its numeric value and yields null.
	 */
	private NodeClass opcDataTypeToUaNodeClass( OpcDataType opcDataType )
	{
		NodeClass nodeClass = null;

		if( opcDataType.equals( OpcDataType.OPC_DATATYPE_BOOLEAN ) ) {
			nodeClass = NodeClass.Variable;
		} else if( opcDataType.equals( OpcDataType.OPC_DATATYPE_FLOAT )) {
			nodeClass = NodeClass.Variable;
		} else if( opcDataType.equals( OpcDataType.OPC_DATATYPE_INTEGER )) {
			nodeClass = NodeClass.Variable;
		} else if( opcDataType.equals( OpcDataType.OPC_DATATYPE_STRING )) {
			nodeClass = NodeClass.Variable;
		} else if( opcDataType.equals( OpcDataType.OPC_DATATYPE_NODE )) {
			nodeClass = NodeClass.Object;
		} else {
			logger.warning( "Instantiating data item with an invalid data type: " + opcNode.dataType.value() );
		}

		return nodeClass;
	}

	public double getCurrentSamplingInterval() {
		return currentSamplingInterval;
	}

	public void setCurrentSamplingInterval(double newSamplingIntervalInfo ) {
		this.currentSamplingInterval  = newSamplingIntervalInfo;
	}

	public NodeId getParent() {
		return parent;
	}

	public NodeId getDataType() {
		return dataType;
	}

	public OpcDataType getOpcDataType() {
		return opcNode.dataType;
	}

	public String getName() {
		return opcNode.name;
	}

	public StatusCode getStatus() {
		return status;
	}

	public DateTime getTimestamp() {
		return timestamp;
	}

	public Variant getValue() {
		return value;
	}

	public String getPath() {
		return opcNode.path;
	}

	public NodeClass getNodeClass() {
		return nodeClass;
	}

	public UnsignedInteger getWriteMask() {
		return UnsignedInteger.ZERO;
	}

	public NodeId getTypeDefinition() {
		// Any non-Variable class, including a null one from an unknown data type, is reported as a
		// folder.
		if( NodeClass.Variable.equals( nodeClass )) {
			return Identifiers.BaseDataVariableType;
		} else {
			return Identifiers.FolderType;
		}
	}

	public UnsignedByte getAccessLevel() {
		if( opcNode.access.equals( OpcAccess.OPC_READ_WRITE )) {
			return READ_WRITE.getAsBuiltInType();
		} else {
			return AccessLevelType.CurrentRead.getAsBuiltInType();
		}
	}

	/**
	 * Returns the same mask as getAccessLevel, with no per-user distinction.
	 */
	public UnsignedByte getUserAccessLevel(){
		return getAccessLevel();
	}

	public void setOpcValue( OpcValue value ) {
		OpcDataType dataType = opcNode.dataType;

		// Qualities other than good, communication failure and configuration error also map to
		// Bad_AttributeIdInvalid.
		if( value.quality.equals( OpcQuality.OPC_GOOD ) ) {
			status = StatusCode.GOOD;
		} else if( value.quality.equals( OpcQuality.OPC_COMM_FAILURE ) ) {
			logger.warning( String.format( "Communication failure: path=%s", opcNode.path ) );
			setStatus( StatusCodes.Bad_NoCommunication );
		} else if( value.quality.equals( OpcQuality.OPC_CONFIG_ERROR ) ) {
			logger.warning( String.format( "Configuration error: path=%s", opcNode.path ) );
			setStatus( StatusCodes.Bad_AttributeIdInvalid );
		} else {
			logger.severe( String.format( "Unknown opc data type: path=%s", opcNode.path ) );
			setStatus( StatusCodes.Bad_AttributeIdInvalid );
		}

		// Identity test: only the good branch above assigns the StatusCode.GOOD constant, while
		// each bad branch goes through setStatus, which builds a new object, so a payload is
		// extracted only after good quality.
		if( status == StatusCode.GOOD ) {

			if( dataType.equals( OpcDataType.OPC_DATATYPE_BOOLEAN )) {
				this.value = new Variant( value.value.extract_boolean() );
			} else if( dataType.equals( OpcDataType.OPC_DATATYPE_FLOAT ) ) {
				this.value = new Variant( value.value.extract_double() );
			} else if( dataType.equals( OpcDataType.OPC_DATATYPE_INTEGER ) ) {
				this.value = new Variant( value.value.extract_long() );
			} else if( dataType.equals( OpcDataType.OPC_DATATYPE_NODE ) ) {
				logger.warning( String.format(
						"Attempt to read value of an object: path=%s",
						opcNode.path ) );

				setStatus( StatusCodes.Bad_AttributeIdInvalid );
			} else if( dataType.equals( OpcDataType.OPC_DATATYPE_STRING ) ) {
				this.value = new Variant( value.value.extract_wstring() );
			} else {
				logger.warning( String.format( "Invalid data type: path=%s", opcNode.path ) );
				setStatus( StatusCodes.Bad_AttributeIdInvalid );
			}
		}

		// Runs for every update, good or bad, so the timestamp always reflects the latest report;
		// value.timestamp is taken as milliseconds.
		timestamp = DateTime.fromMillis( value.timestamp );
	}

	public void getDataValue( DataValue dataValue ) {
		dataValue.setValue( getValue() );
		dataValue.setStatusCode( getStatus() );
		// The server timestamp is the time of this call, while the source timestamp is that of the
		// last update.
		dataValue.setServerTimestamp(DateTime.currentTime());
		dataValue.setSourceTimestamp( timestamp );
	}

	protected void setStatus( UnsignedInteger status) {
		this.status = new StatusCode( status );

		// A bad status replaces the value with Variant.NULL, so getDataValue never pairs an
		// earlier payload with it; good and uncertain codes leave the value as is.
		if( this.status.isBad() ){
			value = Variant.NULL;
		}
	}
}
