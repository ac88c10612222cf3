package opc.ua.server.impl;

import com.renvaza.ihivision.model.corba.opcserver.OpcAccess;
import com.renvaza.ihivision.model.corba.opcserver.OpcDataType;
import com.renvaza.ihivision.model.corba.opcserver.OpcNode;
import com.renvaza.ihivision.model.corba.opcserver.OpcQuality;
import com.renvaza.ihivision.model.corba.opcserver.OpcValue;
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

/**
 * This class represents a DataItem OPC server so that OPC clients get access to 
 * DataItems via UA/AC.
 */
public class OpcUaDataItem
{
	/**
	 * Used for read-write nodes: both the current-read and current-write bits are set.
	 */
	private static final AccessLevelType READ_WRITE = AccessLevelType.of(
			AccessLevelType.CurrentRead, AccessLevelType.CurrentWrite);

	private static final Logger logger =
			Logger.getLogger(OpcUaDataItem.class.getName());

	private final NodeId parent;

	private final NodeId dataType;

	private final NodeClass nodeClass;

	/**
	 * Until the first setOpcValue call, status is Bad_WaitingForInitialData and value is null.
	 */
	private StatusCode status =
			new StatusCode(StatusCodes.Bad_WaitingForInitialData);

	private DateTime timestamp = DateTime.currentTime();

	private Variant value;

	private final OpcNode opcNode;

	private double currentSamplingInterval = -1;

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return String.format("%s [%s]", getName(), getPath());
	}

	/**
	 * Constructor
	 * 
	 * @param parent - the parent node id
	 * @param valueNode - the value node
	 */
	public OpcUaDataItem(NodeId parent, OpcNode valueNode)
	{
		this.parent = parent;
		// opcNode must be assigned before the node class is derived, because
		// opcDataTypeToUaNodeClass reads opcNode.dataType when it logs an unknown type.
		opcNode = valueNode;
		nodeClass = opcDataTypeToUaNodeClass(valueNode.dataType);
		dataType = opcDataTypeToUaDataType(valueNode.dataType);
	}

	/**
	 * opcDataTypeToUaDataType
	 * 
	 * @param opcDataType - the opcDataType
	 * @return the nodeId
	 */
	private NodeId opcDataTypeToUaDataType(OpcDataType opcDataType)
	{
		// Any type without a mapping, including OPC_DATATYPE_NODE, leaves the data type as
		// NodeId.NULL; only OPC_DATATYPE_INVALID is logged.
		NodeId dataType = NodeId.NULL;

		if (opcDataType.equals(OpcDataType.OPC_DATATYPE_BOOLEAN))
		{
			dataType = Identifiers.Boolean;
		}
		else if (opcDataType.equals(OpcDataType.OPC_DATATYPE_FLOAT))
		{
			dataType = Identifiers.Float;
		}
		else if (opcDataType.equals(OpcDataType.OPC_DATATYPE_INTEGER))
		{
			dataType = Identifiers.Integer;
		}
		else if (opcDataType.equals(OpcDataType.OPC_DATATYPE_STRING))
		{
			dataType = Identifiers.String;
		}
		else if (opcDataType.equals(OpcDataType.OPC_DATATYPE_INVALID))
		{
			logger.warning("Instantiating data item with "
							+ "an invalid data type: "
							+ "OPC_DATATYPE_INVALID");
		}
		return dataType;
	}

	/**
	 * opcDataTypeToUaNodeClass
	 * 
	 * @param opcDataType - the opcDataType
	 * @return the nodeClass
	 */
	private NodeClass opcDataTypeToUaNodeClass(OpcDataType opcDataType)
	{
		// Only OPC_DATATYPE_NODE becomes an Object; any type not listed stays Unspecified and is
		// logged.
		NodeClass nodeClass = NodeClass.Unspecified;

		if (opcDataType.equals(OpcDataType.OPC_DATATYPE_BOOLEAN))
		{
			nodeClass = NodeClass.Variable;
		}
		else if (opcDataType.equals(OpcDataType.OPC_DATATYPE_FLOAT))
		{
			nodeClass = NodeClass.Variable;
		}
		else if (opcDataType.equals(OpcDataType.OPC_DATATYPE_INTEGER))
		{
			nodeClass = NodeClass.Variable;
		}
		else if (opcDataType.equals(OpcDataType.OPC_DATATYPE_STRING))
		{
			nodeClass = NodeClass.Variable;
		}
		else if (opcDataType.equals(OpcDataType.OPC_DATATYPE_NODE))
		{
			nodeClass = NodeClass.Object;
		}
		else
		{
			logger.warning("Instantiating data item with "
							+ "an invalid data type: "
							+ opcNode.dataType.value());
		}
		return nodeClass;
	}

	/**
	 * getCurrentSamplingInterval
	 * 
	 * @return the current sampling interval
	 */
	public double getCurrentSamplingInterval()
	{
		return currentSamplingInterval;
	}

	/**
	 * setCurrentSamplingInterval
	 * 
	 * @param newSamplingIntervalInfo - the newSamplingIntervalInfo
	 */
	public void setCurrentSamplingInterval(double newSamplingIntervalInfo)
	{
		currentSamplingInterval = newSamplingIntervalInfo;
	}

	/**
	 * getParent
	 * 
	 * @return the parentId
	 */
	public NodeId getParent()
	{
		return parent;
	}

	/**
	 * getDataType
	 * 
	 * @return the dataType
	 */
	public NodeId getDataType()
	{
		return dataType;
	}

	/**
	 * getOpcDataType
	 * 
	 * @return the opcDataType
	 */
	public OpcDataType getOpcDataType()
	{
		return opcNode.dataType;
	}

	/**
	 * getName
	 * 
	 * @return the name
	 */
	public String getName()
	{
		return opcNode.name;
	}

	/**
	 * getStatus
	 * 
	 * @return the StatusCode
	 */
	public StatusCode getStatus()
	{
		return status;
	}

	/**
	 * getTimestamp
	 * 
	 * @return the timestamp
	 */
	public DateTime getTimestamp()
	{
		return timestamp;
	}

	/**
	 * getValue
	 * 
	 * @return the value
	 */
	public Variant getValue()
	{
		return value;
	}

	/**
	 * getPath
	 * 
	 * @return the path from root to this reference
	 */
	public String getPath()
	{
		return opcNode.path;
	}

	/**
	 * getNodeClass
	 * 
	 * @return the NodeClass
	 */
	public NodeClass getNodeClass()
	{
		return nodeClass;
	}

	/**
	 * getWriteMask
	 * 
	 * @return the unsignedInteger
	 */
	public UnsignedInteger getWriteMask()
	{
		// Zero means clients can write none of this node's attributes.
		return UnsignedInteger.ZERO;
	}

	/**
	 * getTypeDefinition
	 * 
	 * @return the nodeId
	 */
	public NodeId getTypeDefinition()
	{
		// Anything that is not a Variable, including Unspecified, is presented as a folder.
		if (nodeClass.equals(NodeClass.Variable))
		{
			return Identifiers.BaseDataVariableType;
		}
		return Identifiers.FolderType;
	}

	/**
	 * getAccessLevel
	 * 
	 * @return the UnsignedByte
	 */
	public UnsignedByte getAccessLevel()
	{
		// Any access other than OPC_READ_WRITE is treated as read-only.
		if (opcNode.access.equals(OpcAccess.OPC_READ_WRITE))
		{
			return READ_WRITE.getAsBuiltInType();
		}
		return AccessLevelType.CurrentRead.getAsBuiltInType();
	}

	/**
	 * getUserAccessLevel
	 * 
	 * @return the UnsignedByte
	 */
	public UnsignedByte getUserAccessLevel()
	{
		// User access is always the same as the node's access level.
		return getAccessLevel();
	}

	/**
	 * Set the OPC value, status and timestamp, in UA terms.
	 * 
	 * @param value the Opc value
	 */
	public void setOpcValue(OpcValue value)
	{
		OpcDataType dataType = opcNode.dataType;

		//
		// first, determine the status code
		//
		if (value.quality.equals(OpcQuality.OPC_GOOD))
		{
			// Assigned directly rather than through setStatus, so the identity check below matches
			// this constant.
			status = StatusCode.GOOD;
		}
		else if (value.quality.equals(OpcQuality.OPC_COMM_FAILURE))
		{
			logger.warning(String.format("Communication failure: path=%s",
					opcNode.path));
			setStatus(StatusCodes.Bad_NoCommunication);
		}
		else if (value.quality.equals(OpcQuality.OPC_CONFIG_ERROR))
		{
			logger.warning(String.format("Configuration error: path=%s",
					opcNode.path));
			setStatus(StatusCodes.Bad_AttributeIdInvalid);
		}
		else
		{
			logger.severe(String.format("Unknown opc data type: path=%s",
					opcNode.path));
			setStatus(StatusCodes.Bad_AttributeIdInvalid);
		}

		//
		// determine type-specific processing
		//
		if (status == StatusCode.GOOD)
		{
			if (dataType.equals(OpcDataType.OPC_DATATYPE_BOOLEAN))
			{
				this.value = new Variant(value.value.extract_boolean());
			}
			else if (dataType.equals(OpcDataType.OPC_DATATYPE_FLOAT))
			{
				// Float items are read as doubles and integer items as CORBA long; extracting a
				// different type from the Any throws.
				this.value = new Variant(value.value.extract_double());
			}
			else if (dataType.equals(OpcDataType.OPC_DATATYPE_INTEGER))
			{
				this.value = new Variant(value.value.extract_long());
			}
			else if (dataType.equals(OpcDataType.OPC_DATATYPE_NODE))
			{
				logger.warning(String.format(
						"Attempt to read value of an object: path=%s",
						opcNode.path));
				// Object nodes carry no value, and the bad status clears any previous one.
				setStatus(StatusCodes.Bad_AttributeIdInvalid);
			}
			else if (dataType.equals(OpcDataType.OPC_DATATYPE_STRING))
			{
				this.value = new Variant(value.value.extract_wstring());
			}
			else
			{
				logger.warning(String.format("Invalid data type: path=%s",
						opcNode.path));
				setStatus(StatusCodes.Bad_AttributeIdInvalid);
			}
		}

		//
		// finally, set the timestamp information
		//
		timestamp = DateTime.fromMillis(value.timestamp);
	}

	/**
	 * getDataValue
	 * 
	 * @param dataValue - the DataValue to fill
	 */
	public void getDataValue(DataValue dataValue)
	{
		dataValue.setValue(getValue());
		dataValue.setStatusCode(getStatus());
		// The server timestamp is the time of this read; the source timestamp is the time of the
		// last update.
		dataValue.setServerTimestamp(DateTime.currentTime());
		dataValue.setSourceTimestamp(timestamp);
	}

	/**
	 * Sets the status; a bad status clears the value.
	 * 
	 * @param status the new status
	 */
	protected void setStatus(UnsignedInteger status)
	{
		this.status = new StatusCode(status);
		// A bad code replaces the value with Variant.NULL, so an old value is never returned
		// alongside a bad status.
		if (this.status.isBad())
		{
			this.value = Variant.NULL;
		}
	}
}
