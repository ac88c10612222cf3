/*
 * Tree node for one subdomain. It copies the fields of a SubdomainGuiInfo when constructed, so
 * later changes to that info object do not reach the node. The subdomain id becomes the node's GUI
 * container id. Two ids are reserved, ROOT_ID and PROJECT_LINK_ID; buildCustomSubdomainGuiInfo
 * gives them synthetic info, labelled from user preferences or from the project's root container.
 * DomainsComparator orders sibling nodes with the project link first and the rest by display text.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.AlphaNumericComparator;
import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;

import java.util.Comparator;

import javax.swing.tree.TreeNode;

public class SubdomainViewTreeNode extends TreeViewTreeNode
{
    /**
     * These are the only ids the int constructor accepts; any other id makes
     * buildCustomSubdomainGuiInfo throw IllegalArgumentException.
     */
    public static final int ROOT_ID = 0;
    public static final int PROJECT_LINK_ID = 1;
    private String label = "";
    private final String ipAddress ;
    private int status = 0;
    private String statusReason = "";
    private boolean subdmainProjectStatusChanged = false;
    private final MajorMinorBugfixVersion versionInternal;
    private String password = "";
    private boolean initCompleted;
    private int leasedNodesNo = 0;

    public SubdomainViewTreeNode(int sbdId)
    {
        // Valid only for the two reserved ids; the node's address becomes the default 0.0.0.0.
        this(buildCustomSubdomainGuiInfo(sbdId));
    }
    
    public SubdomainViewTreeNode(SubdomainGuiInfo subdomainInfo)
    {
        // The id is passed to the superclass as the GUI container id, which getSubdomainId reads
        // back.
        super(subdomainInfo.getId());
        this.ipAddress=subdomainInfo.getConnectivityInfo().getIpAddress();
        this.status = subdomainInfo.getStatus();
        this.statusReason = subdomainInfo.getStatusReason();
        this.versionInternal = subdomainInfo.getConnectivityInfo().getVersionInternal();
        this.password = subdomainInfo.getPassword();
        this.initCompleted = subdomainInfo.isInitCompleted();
        this.leasedNodesNo = subdomainInfo.getLeasedNodesNo();
        this.label = subdomainInfo.getLabel();
        this.subdmainProjectStatusChanged = subdomainInfo.isSubdmainProjectStatusChanged();
        
    }

    /**
     * The subdomain id is stored as the GUI container id of this node.
     * @return the subdomain id
     */
    public int getSubdomainId()
    {
        return getGuiContainer();
    }

    @Override
    public String toString()
    {
        // Unlike SubdomainGuiInfo.toString, a non-empty label is passed through the Translator; an
        // empty label shows the IP address instead.
        return label.isEmpty()?ipAddress:Translator.instance().getTranslation(label);
    }
    
    @Override
    public synchronized TreeNode getChildAt(int idx)
    {
        // A node with no child set answers null for any index rather than throwing.
        if (childSet == null)
        {
            return null;
        }

        return childSet.get(idx);
    }

    @Override
    public GuiContainerAttributes getUserObject()
    {
        // Subdomain nodes carry no container attributes, so this override returns null.
        return null;
    }


    public String getIpAddress()
    {
        return ipAddress;
    }
    
    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getStatusReason()
    {
        return statusReason;
    }

    public void setStatusReason(String statusReason)
    {
        this.statusReason = statusReason;
    }

    public boolean isStatusChanged()
    {
        return subdmainProjectStatusChanged;
    }

    public void setSubdmainProjectStatusChanged(boolean subdmainProjectStatusChanged)
    {
        this.subdmainProjectStatusChanged = subdmainProjectStatusChanged;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public boolean isInitCompleted()
    {
        return initCompleted;
    }

    public void setInitCompleted(boolean initCompleted)
    {
        this.initCompleted = initCompleted;
    }

    public int getLeasedNodesNo()
    {
        return leasedNodesNo;
    }

    public void setLeasedNodesNo(int leasedNodesNo)
    {
        this.leasedNodesNo = leasedNodesNo;
    }

    public MajorMinorBugfixVersion getVersionInternal()
    {
        return versionInternal;
    }
 
    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public static SubdomainGuiInfo buildCustomSubdomainGuiInfo(int sbdId)
    {
        SubdomainGuiInfo result= new SubdomainGuiInfo(
                                        sbdId,
                                        SubdomainConnectivityGuiInfo.DEFAULT_CONN_GUI_INFO
                                    );
        if (sbdId == SubdomainViewTreeNode.ROOT_ID)
        {
            result.setLabel(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_DOMAINS_ROOT_NAME));
        }
        else if (sbdId == SubdomainViewTreeNode.PROJECT_LINK_ID)
        {
            // The project link takes the root container's user label and falls back to the
            // container's description when that label is empty. If the container is missing, the
            // empty label is kept.
            int gcid = ProjectCache.instance().getRootNode();
            String prjLabel = ProjectCache.instance().getRemoteProject().getUserLabel(gcid);
            if (prjLabel.isEmpty())
            {
                //no userlabel for the root container
                try
                {
                    prjLabel = ProjectCache.instance().getInfo(gcid).description;
                }
                catch (NoSuchGuiContainerException ignore) 
                {
                }
            }
            result.setLabel(prjLabel);
        }
        else
        {
            throw new IllegalArgumentException();
        }
        // Synthetic entries count as fully initialised and have no pending status change.
        result.setInitCompleted(true);
        result.setSubdmainProjectStatusChanged(false);
        return result;
    }
    
    public static class DomainsComparator implements Comparator<SubdomainViewTreeNode> 
    {
        @Override
        public int compare(SubdomainViewTreeNode o1, SubdomainViewTreeNode o2)
        {
            // The project link is placed before every other node.
            if (o1.getSubdomainId() == SubdomainViewTreeNode.PROJECT_LINK_ID) 
            {
                return -1;
            }
            if (o2.getSubdomainId() == SubdomainViewTreeNode.PROJECT_LINK_ID) 
            {
                return 1;
            }
            // Other nodes are compared by their displayed text using AlphaNumericComparator, so
            // translated labels or addresses decide the order.
            return new AlphaNumericComparator().compare(new AlphaNumericCompareData(o1.toString()), new AlphaNumericCompareData(o2.toString()));
        }
        
    }

}
