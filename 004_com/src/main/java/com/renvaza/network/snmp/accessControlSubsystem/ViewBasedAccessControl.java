/*
 * Decides SNMP access by chaining lookups through four in-memory MIB tables. The context must
 * exist, and the security model and name must map to an active group. The group, together with
 * context, model and level, must select an active access entry. That entry names the read, write
 * or notify view whose tree families decide on the variable OID. Every refusal is thrown as an
 * AccessControlException with a reason. refresh, the add methods and isAccessAllowed all
 * synchronize on the instance, so a check never runs while those methods change the tables.
 */
package com.renvaza.network.snmp.accessControlSubsystem;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB;
import com.renvaza.network.mib.constants.SNMP_VIEW_BASED_ACM_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.util.BitSet;
import java.util.List;

public class ViewBasedAccessControl implements SNMPAccessControl
{

	private DefaultMibTable vacmContextTable;

	private DefaultMibTable vacmSecurityToGroupTable;

	private DefaultMibTable vacmAccessTable;

	private DefaultMibTable vacmMIBViewTreeFamilyTable;

	/**
	 * Each table is created with only the names of its columns; rows arrive later through refresh
	 * or the package-level add methods.
	 */
	public ViewBasedAccessControl()
	{
		vacmContextTable = new DefaultMibTable(new String[] { "vacmContextName" });

		vacmSecurityToGroupTable =
		    new DefaultMibTable(new String[] { "vacmSecurityModel",
		        "vacmSecurityName",
		        "vacmGroupName",
		        "vacmSecurityToGroupStorageType",
		        "vacmSecurityToGroupStatus" });

		vacmAccessTable =
		    new DefaultMibTable(new String[] { "vacmAccessContextPrefix",
		        "vacmAccessSecurityModel",
		        "vacmAccessSecurityLevel",
		        "vacmAccessContextMatch",
		        "vacmAccessReadViewName",
		        "vacmAccessWriteViewName",
		        "vacmAccessNotifyViewName",
		        "vacmAccessStorageType",
		        "vacmAccessStatus" });

		vacmMIBViewTreeFamilyTable =
		    new DefaultMibTable(new String[] { "vacmViewTreeFamilyViewName",
		        "vacmViewTreeFamilySubtree",
		        "vacmViewTreeFamilyMask",
		        "vacmViewTreeFamilyType",
		        "vacmViewTreeFamilyStorageType",
		        "vacmViewTreeFamilyStatus" });

	}

	/**
	 * Reloads the four tables in a fixed order; if one refresh throws, the tables after it are not
	 * refreshed and keep their old content.
	 */
	public synchronized void refresh() throws SnmpException, InterruptedException
	{
		vacmContextTable.refreshTable();
		vacmSecurityToGroupTable.refreshTable();
		vacmAccessTable.refreshTable();
		vacmMIBViewTreeFamilyTable.refreshTable();
	}

	@Override
	public synchronized void isAccessAllowed(SNMP_FRAMEWORK_MIB.SnmpSecurityModel securityModel,
	    OctetString securityName, SNMP_FRAMEWORK_MIB.SnmpSecurityLevel securityLevel, ViewType viewType,
	    OctetString contextName, Oid variableName) throws AccessControlException
	{

		try
		{
			MibTableEntry e = null;
			List<MibTableEntry> l = null;

			try
			{
				// Only a lookup failing with MibTableEntryException counts as an unknown context;
				// the returned row itself is not used.
				vacmContextTable.getEntry("vacmContextName", contextName);
			}
			catch (MibTableEntryException ex)
			{
				throw new AccessControlException(AccessControlException.Error.NO_SUCH_CONTEXT);
			}

			// Rows are looked up by model value and name, but only the first returned row is
			// checked, and it must have RowStatus ACTIVE, otherwise the group is treated as
			// absent.
			l = vacmSecurityToGroupTable.getEntry(new String[] {
			    "vacmSecurityModel", "vacmSecurityName" },
			    new Object[] { securityModel.getValue(), securityName });

			if (l.isEmpty() ||
			    !l.get(0).getIntegerValue("vacmSecurityToGroupStatus")
			        .equals(SNMPv2_TC.RowStatus.ACTIVE))
			{
				throw new AccessControlException(AccessControlException.Error.NO_GROUP_NAME);
			}

			OctetString groupName =
			    l.get(0).getOctetStringValue("vacmGroupName");

			// The full context name is passed as the value for vacmAccessContextPrefix, along with
			// group, model value and level value; again only the first row counts and it must be
			// ACTIVE.
			l = vacmAccessTable.getEntry(new String[] { "vacmGroupName",
			    "vacmAccessContextPrefix",
			    "vacmAccessSecurityModel",
			    "vacmAccessSecurityLevel" }, new Object[] { groupName,
			    contextName, securityModel.getValue(), securityLevel.getValue() });

			if (l.isEmpty() ||
			    !l.get(0).getIntegerValue("vacmAccessStatus")
			        .equals(SNMPv2_TC.RowStatus.ACTIVE))
			{
				throw new AccessControlException(AccessControlException.Error.NO_ACCESS_ENTRY);
			}

			e = l.get(0);

			// viewName stays null if the chosen column yields null; a null name and a zero-length
			// name both give NO_SUCH_VIEW, so an entry with an empty view name denies that kind of
			// access.
			OctetString viewName = null;

			if (viewType.equals(ViewType.READ_VIEW))
			{
				viewName = e.getOctetStringValue("vacmAccessReadViewName");
			}
			else if (viewType.equals(ViewType.WRITE_VIEW))
			{
				viewName = e.getOctetStringValue("vacmAccessWriteViewName");
			}
			else if (viewType.equals(ViewType.NOTIFY_VIEW))
			{
				viewName = e.getOctetStringValue("vacmAccessNotifyViewName");
			}

			if (viewName == null)
			{
				throw new AccessControlException(AccessControlException.Error.NO_SUCH_VIEW);
			}
			else if (viewName.getLength() == 0)
			{
				throw new AccessControlException(AccessControlException.Error.NO_SUCH_VIEW);
			}

			l = vacmMIBViewTreeFamilyTable.getEntry(
			    new String[] { "vacmViewTreeFamilyViewName" }, new Object[] { viewName });

			// covered holds the include/exclude decision of the longest matching subtree found so
			// far, and maximumOidSize holds its length; only rows with RowStatus ACTIVE take part.
			Boolean covered = null;
			Integer maximumOidSize = null;

			for (MibTableEntry em : l)
			{
				Oid viewTreeFamilySubtree =
				    em.getObjectIdentifierValue("vacmViewTreeFamilySubtree");
				int viewTreeFamilyTypeValue =
				    em.getIntegerValue("vacmViewTreeFamilyType");
				int viewTreeFamilyStatus =
				    em.getIntegerValue("vacmViewTreeFamilyStatus");
				BitSet viewTreeFamilyMask = null;
				OctetString viewTreeFamilyMaskValue = em.getOctetStringValue("vacmViewTreeFamilyMask");
				viewTreeFamilyMask = viewTreeFamilyMaskValue.toBitSet();
				// Mask bits beyond the end of the mask count as one.
				int maskBits = viewTreeFamilyMaskValue.getLength() * 8;
				// With a one-octet mask maskBits is 8: for a subtree of 10 sub-identifiers, bits 8
				// and 9 are set; for a subtree of 5, Math.max gives 8 and set(8, 8) changes
				// nothing.
				viewTreeFamilyMask.set(maskBits, Math.max(maskBits, viewTreeFamilySubtree.getSize()));

				if ((viewTreeFamilyStatus == SNMPv2_TC.RowStatus.ACTIVE.intValue()) &&
				    matches(variableName, viewTreeFamilySubtree, viewTreeFamilyMask))
				{
					//Not yet known if it should be included or excluded 
					if (covered == null)
					{
						covered =
						    (viewTreeFamilyTypeValue == SNMP_VIEW_BASED_ACM_MIB.FamilyType.INCLUDED.intValue());
						maximumOidSize = viewTreeFamilySubtree.getSize();
					}
					else if (viewTreeFamilySubtree.getSize() > maximumOidSize)
					{
						covered =
						    (viewTreeFamilyTypeValue == SNMP_VIEW_BASED_ACM_MIB.FamilyType.INCLUDED.intValue());
						maximumOidSize = viewTreeFamilySubtree.getSize();
					}
				}
			}

			// No ACTIVE family matched, including when the view has no rows at all, so the view is
			// reported as missing rather than as not covering the OID.
			if (covered == null)
				throw new AccessControlException(AccessControlException.Error.NO_SUCH_VIEW);
			if (!covered)
			{
				throw new AccessControlException(AccessControlException.Error.NOT_IN_VIEW);
			}
			else
			{
				//is allowed
			}

		}
		catch (Exception e)
		{
			// AccessControlException passes through unchanged. Any other exception, for example
			// from a later table lookup or a null argument, is wrapped as OTHER_ERROR with the
			// cause kept.
			if (e instanceof AccessControlException)
				throw (AccessControlException) e;
			throw new AccessControlException(AccessControlException.Error.OTHER_ERROR, e);
		}

	}

	/**
	 * Compares the variable OID with the subtree node by node over the subtree's length; an empty
	 * OID or subtree, or a variable shorter than the subtree, never matches. A differing node is
	 * accepted only where its mask bit is clear: subtree 1.3.6.1.2 with bits 0 to 3 set and bit 4
	 * clear matches 1.3.6.1.7.9.
	 */
	private boolean matches(Oid variableName, Oid viewTreeFamilySubtree, BitSet viewTreeFamilyMask)
	{
		//Es muss mindestens ein Index angegeben werden
		if ((variableName.getSize() < 1) || (viewTreeFamilySubtree.getSize() < 1))
		{
			return false;
		}

		//Die Variable muss mindestens so lang wie der Subtree sein.
		if (variableName.getSize() < viewTreeFamilySubtree.getSize())
		{
			return false;
		}

		for (int i = 0; i < viewTreeFamilySubtree.getSize(); i++)
		{
			if (variableName.getNodeAt(i) != viewTreeFamilySubtree.getNodeAt(i))
			{
				//Jede Maske besteht aus einem bitstring.
				/**
				 * Every bit of the mask corresponds to a sub-identifier of the subtree 
				 * in one to one correspondence. If a bit of the mask is 1, then the 
				 * corresponding sub-identifier of that subtree MUST match when 
				 * determining if an OBJECT IDENTIFIER matches this view. 
				 * If a bit of the mask is 0, then the corresponding sub-identifier of 
				 * that subtree need not match in order to match the view.
				 */

				//Wenn die Maske an dieser Stelle 1 ist oder leer ist, erzwingt sie einen exakten Match 
				if (viewTreeFamilyMask.get(i) || viewTreeFamilyMask.isEmpty())
					return false;
			}
		}

		return true;
	}

	/**
	 * Package-level accessors let same-package code fill and read the tables directly; the add
	 * methods synchronize like the check, while the getters do not.
	 */
	synchronized void addContextEntry(MibTableEntry e)
	{
		vacmContextTable.addEntry(e);
	}

	DefaultMibTable getContextTable()
	{
		return vacmContextTable;
	}

	DefaultMibTable getSecurityToGroupTable()
	{
		return vacmSecurityToGroupTable;
	}

	DefaultMibTable getAccessTable()
	{
		return vacmAccessTable;
	}

	DefaultMibTable getMIBViewTreeFamilyTable()
	{
		return vacmMIBViewTreeFamilyTable;
	}

	synchronized void addSecurityToGroupEntry(MibTableEntry e)
	{
		vacmSecurityToGroupTable.addEntry(e);
	}

	synchronized void addAccessEntry(MibTableEntry e)
	{
		vacmAccessTable.addEntry(e);
	}

	synchronized void addMIBViewTreeFamilyEntry(MibTableEntry e)
	{
		vacmMIBViewTreeFamilyTable.addEntry(e);
	}

	/**
	 * The setters replace whole table objects; later refresh and check calls work on the
	 * replacement.
	 */
	public void setVacmContextTable(DefaultMibTable vacmContextTable)
	{
		this.vacmContextTable = vacmContextTable;
	}

	public void setVacmSecurityToGroupTable(DefaultMibTable vacmSecurityToGroupTable)
	{
		this.vacmSecurityToGroupTable = vacmSecurityToGroupTable;
	}

	public void setVacmAccessTable(DefaultMibTable vacmAccessTable)
	{
		this.vacmAccessTable = vacmAccessTable;
	}

	public void setVacmMIBViewTreeFamilyTable(DefaultMibTable vacmMIBViewTreeFamilyTable)
	{
		this.vacmMIBViewTreeFamilyTable = vacmMIBViewTreeFamilyTable;
	}

}
