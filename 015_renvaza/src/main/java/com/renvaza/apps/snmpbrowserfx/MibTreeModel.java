package com.renvaza.apps.snmpbrowserfx;

import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ModuleCompliance;
import com.renvaza.network.mib.ModuleIdentity;
import com.renvaza.network.mib.NotificationGroup;
import com.renvaza.network.mib.NotificationType;
import com.renvaza.network.mib.ObjectGroup;
import com.renvaza.network.mib.ObjectIdentifier;
import com.renvaza.network.mib.ObjectIdentity;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.TrapType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * Tree view for the content of a MIB.
 */
public class MibTreeModel extends TreeView implements PropertyChangeListener
{
	private Mib mibData;
	int i = 0;
        /**
         * Icons are loaded from the classpath once per instance and shared by all items.
         */
        Image trapIcon  = new Image(this.getClass().getResourceAsStream("/data/image/trap.png"));
	Image moduleIdentityIcon = new Image(this.getClass().getResourceAsStream("/data/image/tag.png"));
        Image objectGroupIcon = new Image(this.getClass().getResourceAsStream("/data/image/objectGroup.png"));
        Image objectIdentityIcon = new Image(this.getClass().getResourceAsStream("/data/image/objectIdentity.png"));
        Image objectIdentifierIcon = new Image(this.getClass().getResourceAsStream("/data/image/objectIdentifier.png"));
        Image  notificationGroupIcon = new Image(this.getClass().getResourceAsStream("/data/image/notificationGroup.png"));
        Image  objectTypeIcon = new Image(this.getClass().getResourceAsStream("/data/image/objectType.png"));
        Image  moduleComplianceIcon = new Image(this.getClass().getResourceAsStream("/data/image/moduleCompliance.png"));
        Image  notificationTypeIcon = new Image(this.getClass().getResourceAsStream("/data/image/notificationType.png"));
     
        /**
         * The cell of each item shown, through which getTreeCell finds the item's entry.
         */
        Map treeCells;
	public MibTreeModel()
	{
                // The root item is labelled "MIB" and holds the top-level arcs.
                super(new TreeItem("MIB"));
            
                    treeCells = new HashMap();
		
	}

	void displayMib()
	{
		TreeItem rootNode = this.getRoot();
		// Each display clears and rebuilds the whole tree; nothing is updated in place.
		rootNode.getChildren().removeAll(rootNode.getChildren());
		treeCells.clear();

			// The three top-level arcs ccitt, iso and joint-iso-ccitt are each shown as an entry
			// with a single attribute.
			MibAttribute   coAttrib = mibData.getAttribute("ccitt");
			showChilds(new MibAttribute[]
			{
				coAttrib
			}, rootNode);

			coAttrib = mibData.getAttribute("iso");
			showChilds(new MibAttribute[]
			{
				coAttrib
			}, rootNode);

			coAttrib = mibData.getAttribute("joint-iso-ccitt");
			showChilds(new MibAttribute[]
			{
				coAttrib
			}, rootNode);
		
		
	}

	public Mib getMibData()
	{
		return mibData;
	}

	/**
	 * mibData must not be null. The tree is drawn immediately and again on each
	 * "mibDefinitionAdded" event.
	 */
	public void setMibData(Mib mibData)
	{
		this.mibData = mibData;

		// register as listener that a new file was loaded and
		// the view should be updated
		mibData.addPropertyChangeListener(this, "mibDefinitionAdded");

		displayMib();
	}

	/**
	 * Any event received rebuilds the whole tree.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		displayMib();
	}

	/**
	 * Tree entry for one or more attributes shown at the same position in the tree.
	 */
	public static class TreeEntry
	{

		/**
		 * Attributes that share one tree position, meaning the same sub-id under the same parent.
		 * Must be non-empty, because getFirstAttribute reads index 0.
		 */
		private MibAttribute[] attributes;

		private TreeEntry(MibAttribute[] attributes)
		{
			this.attributes = attributes;
		}

		/**
		 * Returns the first of all attributes of this entry.
		 *
		 * @return MibAttribute
		 */
		public MibAttribute getFirstAttribute()
		{
			return attributes[0];
		}

		public String getName()
		{
			return getFirstAttribute().getName();
		}

		/**
		 * Joins the namespaces of all attributes with " / ", then appends "::" and the name.
		 * Example: namespaces A and B with name x give "A / B::x".
		 */
		public String getFullyQualifiedName()
		{
			StringBuffer name = new StringBuffer();

			for (int i = 0;
					i < attributes.length;
					i++)
			{
				if (name.length() > 0)
				{
					name.append(" / ");
				}

				String namespace = attributes[i].getNamespace();

				name.append(namespace);

			}

			if (name.length() > 0)
			{
				name.append("::");
			}

			name.append(getName());

			return name.toString();
		}
	}

	/**
	 * Helper method to create a tree item from an MibAttribute[] below the given parent
	 * and to add all children and traps of the attributes recursively.
	 *
	 * @param attr the attributes of the new entry
	 * @param parent the parent tree item
	 */
	private void showChilds(MibAttribute[] attr, TreeItem parent)
	{
           
		// The label and icon come from the first attribute only.
		TreeItem entry = new TreeItem(new TreeEntry(attr).getName(), getIcon(attr[0]));
                setTreeCell(entry,attr);
		parent.getChildren().add(entry);

                

		// A TreeMap iterates keys in ascending order, so children appear sorted by sub-id. Equal
		// sub-ids from different attributes merge into one entry. Recursion goes as deep as the
		// MIB tree.
		TreeMap<Integer, Vector<MibAttribute>> childs = getMapForChilds(attr);
		for (Iterator<Vector<MibAttribute>> it = childs.values().iterator();
				it.hasNext();)
		{
			Vector<MibAttribute> v = it.next();
			MibAttribute[] a = v.toArray(new MibAttribute[0]);
			showChilds(a, entry);
		}

		// Traps are added after all children and are also sorted by sub-id.
		TreeMap<Integer, Vector<MibAttribute>> traps = getMapForTraps(attr);
		for (Iterator<Vector<MibAttribute>> it = traps.values().iterator();
				it.hasNext();)
		{
			Vector<MibAttribute> v = it.next();
			MibAttribute[] a = v.toArray(new MibAttribute[0]);
			showChilds(a, entry);
		}
		
	}
        /**
         * This cell is never shown in the view. It only records the item and its entry for lookup
         * through getTreeCell.
         */
        private void setTreeCell(TreeItem ti,MibAttribute[] attr) {
                TreeCell tc = new TreeCell();
	         tc.setItem(ti);
                tc.setUserData(new TreeEntry(attr));
              
                treeCells.put(ti, tc);
        }
            /**
             * Returns null when no stored cell holds ti.
             */
            public TreeCell getTreeCell(TreeItem ti) {
                return (TreeCell) treeCells.get(ti);
}
    
       /**
	 * Helper function to initialize the map based structure of traps (objects
	 * with the same sub-id are in one entry).
	 *
	 * @param attr the attributes whose traps are collected
	 *
	 * @return Returns a map with key - mib attribute id (aka sub-id) and the values
	 * are Vectors of all MibAttributes with that sub-id.
	 */
	private TreeMap<Integer, Vector<MibAttribute>> getMapForTraps(MibAttribute[] attr)
	{
		// the map for all trap items, which should be automatically resorted when
		// entries are added
		TreeMap<Integer, Vector<MibAttribute>> traps = new TreeMap<Integer, Vector<MibAttribute>>();

		for (int j = 0;
				j < attr.length;
				j++)
		{
			// fill the attributes with all traps and also their 'clones' in the map
			MibAttribute[] trapAttributes = attr[j].getSortedTrapList();
			for (int i = 0;
					i < trapAttributes.length;
					i++)
			{
				// Groups traps by sub-id. Example: sub-ids 3, 1, 3 give {1: [second], 3: [first,
				// third]}. Putting an existing vector back again is harmless.
				Vector<MibAttribute> v = traps.get(new Integer(trapAttributes[i].getSubId()));
				if (v == null)
				{
					v = new Vector<MibAttribute>();
				}
				v.add(trapAttributes[i]);
				traps.put(new Integer(trapAttributes[i].getSubId()), v);
			}
		}

		return traps;
	}

	/**
	 * Helper method to collect all childs and put them into a TreeMap for further processing.
	 *
	 * @param attr the attributes whose children are collected
	 *
	 * @return a map from sub-id to all child attributes with that sub-id
	 */
	private TreeMap<Integer, Vector<MibAttribute>> getMapForChilds(MibAttribute[] attr)
	{
		// the map for all childs, which should be automatically resorted when
		// entries are added
		TreeMap<Integer, Vector<MibAttribute>> childs = new TreeMap<Integer, Vector<MibAttribute>>();

		for (int j = 0;
				j < attr.length;
				j++)
		{
			// fill the attributes with all childs and also their 'clones' in the map
			MibAttribute[] childAttributes = attr[j].getSortedList();
			for (int i = 0;
					i < childAttributes.length;
					i++)
			{
				// Same grouping as the traps map. Attributes keep their order from getSortedList
				// within each sub-id.
				Vector<MibAttribute> v = childs.get(new Integer(childAttributes[i].getSubId()));
				if (v == null)
				{
					v = new Vector<MibAttribute>();
				}
				v.add(childAttributes[i]);
				childs.put(new Integer(childAttributes[i].getSubId()), v);
			}
		}

		return childs;
	}

	/**
	 * Returns the icon for the given mib attribute.
	 *
	 * @param attr the mib attribute
	 *
	 * @return the icon, or null if the attribute type has none
	 */
	private ImageView getIcon(MibAttribute attr)
	{
		// Attribute types not listed here get no icon, and the item then shows no graphic.
		ImageView iv = null;

		// The first matching type wins, so the order matters for a class that is an instance of
		// several of these types.
		if (attr instanceof TrapType)
		{
			iv= new ImageView(trapIcon);
		}
		else
		{
			if (attr instanceof ModuleIdentity)
			{
				iv=new ImageView(moduleIdentityIcon);
			}
			else
			{
				if (attr instanceof NotificationGroup)
				{
					iv=new ImageView(notificationGroupIcon);
				}
				else
				{
					if (attr instanceof ObjectGroup)
					{
						iv=new ImageView(objectGroupIcon);
					}
					else
					{
						if (attr instanceof ObjectIdentity)
						{
							iv=new ImageView(objectIdentityIcon);
						}
						else
						{
							if (attr instanceof ObjectIdentifier)
							{
								iv=new ImageView(objectIdentifierIcon);
							}
							else
							{
								if (attr instanceof ObjectType)
								{
									iv=new ImageView(objectTypeIcon);
								}else if (attr instanceof ModuleCompliance)
								{
									iv=new ImageView(moduleComplianceIcon);
								}
								else
									if (attr instanceof NotificationType){
										iv=new ImageView(notificationTypeIcon);
									}

							}
						}
					}
				}
			}
		}
                return iv;
	}
        /**
         * i must be a valid row index, because getTreeItem returns null otherwise. Only this item
         * is expanded, not its ancestors.
         */
        public void expandRow(int i)
	{
            TreeItem ti = this.getTreeItem(i);
               
            if(!ti.isExpanded())
                ti.setExpanded(true);
	}
}
