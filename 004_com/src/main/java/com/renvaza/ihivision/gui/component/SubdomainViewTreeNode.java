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

/**
 * Tree node holding its own copy of a SubdomainGuiInfo's fields, taken at construction. Later
 * setter calls on that info do not reach the node.
 */
public class SubdomainViewTreeNode extends TreeViewTreeNode {

   /**
    * Reserved ids for the custom nodes built by buildCustomSubdomainGuiInfo. Its case labels use
    * the literals 0 and 1, so these values must stay in sync.
    */
   public static final int ROOT_ID         =  0;
   public static final int PROJECT_LINK_ID =  1;

   private String label = "";
   private final String ipAddress;
   private int status = 0;
   private String statusReason = "";
   private boolean subdmainProjectStatusChanged = false;
   private final MajorMinorBugfixVersion versionInternal;
   private String password                      = "";
   private boolean initCompleted;
   private int leasedNodesNo                      = 0;

   /**
    * Only ROOT_ID and PROJECT_LINK_ID are accepted; any other id throws IllegalArgumentException.
    */
   public SubdomainViewTreeNode(final int subdomainId) {
      this(SubdomainViewTreeNode.buildCustomSubdomainGuiInfo(subdomainId));
   }

   public SubdomainViewTreeNode(final SubdomainGuiInfo subdomainInfo) {
      // The subdomain id is stored as the node's gui container, and getSubdomainId reads it back.
      super(subdomainInfo.getId());
      this.ipAddress          = subdomainInfo.getConnectivityInfo().getIpAddress();
      this.status             = subdomainInfo.getStatus();
      this.statusReason       = subdomainInfo.getStatusReason();
      this.versionInternal    = subdomainInfo.getConnectivityInfo().getVersionInternal();
      this.password           = subdomainInfo.getPassword();
      this.initCompleted      = subdomainInfo.isInitCompleted();
      this.leasedNodesNo      = subdomainInfo.getLeasedNodesNo();
      this.label              = subdomainInfo.getLabel();
      this.subdmainProjectStatusChanged     = subdomainInfo.isSubdmainProjectStatusChanged();
   }

   public int getSubdomainId() {
      return getGuiContainer();
   }

   /**
    * Receive the name of the subdomain, or its IP if it has no name.
    *
    * @return The translated subdomain name, or the IP if the name is empty.
    */
   @Override
   public String toString() {
      // A label is passed through the Translator, while the IP fallback is shown as is.
      return label.isEmpty() ? ipAddress : Translator.instance().getTranslation(label);
   }
   
   /** 
    * Override the parent class' getChildAt method so that its 
    * children are kept in order and not sorted by their GuiContainerId.
    * 
    * @param index The index of the child.
    * @return The child at the index, or null if there are no children.
    */
   @Override
   public synchronized TreeNode getChildAt(int index) {
      // childSet is null until a child is added; until then every index returns null instead of
      // throwing.
      if (childSet == null) {
         return null;
      }
      return childSet.get(index);
   }

   @Override
   public GuiContainerAttributes getUserObject() {
      // Subdomain nodes have no GuiContainerAttributes, so callers always get null.
      return null;
   }

   public String getIpAddress() {
      return this.ipAddress;
   }

   public int getStatus() {
      return this.status;
   }

   public void setStatus(int status) {
      this.status = status;
   }

   public String getStatusReason() {
      return this.statusReason;
   }

   public void setStatusReason(String statusReason) {
      this.statusReason = statusReason;
   }

   public boolean isStatusChanged() {
      return this.subdmainProjectStatusChanged;
   }

   public void setSubdmainProjectStatusChanged(boolean subdmainProjectStatusChanged) {
      this.subdmainProjectStatusChanged = subdmainProjectStatusChanged;
   }

   /**
    * @return the password
    */
   public String getPassword() {
      return password;
   }

   /**
    * @param password the password to set
    */
   public void setPassword(String password) {
      this.password = password;
   }

   /**
    * @return initCompleted
    */
   public boolean isInitCompleted() {
      return initCompleted;
   }

   /**
    * @param initCompleted the initCompleted to set
    */
   public void setInitCompleted(boolean initCompleted) {
      this.initCompleted = initCompleted;
   }

   /**
    * @return the leasedNodesNo
    */
   public int getLeasedNodesNo() {
      return leasedNodesNo;
   }

   /**
    * @param leasedNodesNo the leasedNodesNo to set
    */
   public void setLeasedNodesNo(int leasedNodesNo) {
      this.leasedNodesNo = leasedNodesNo;
   }

   public MajorMinorBugfixVersion getVersionInternal() {
      return this.versionInternal;
   }

   public String getLabel() {
      return this.label;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   /**
    * Builds the info for the root node or the project link node.
    *
    * @param subdomainId ROOT_ID or PROJECT_LINK_ID.
    * @return The subdomain info.
    */
   public static SubdomainGuiInfo buildCustomSubdomainGuiInfo (int subdomainId) {
      SubdomainGuiInfo rv = new SubdomainGuiInfo(subdomainId,
            SubdomainConnectivityGuiInfo.DEFAULT_CONN_GUI_INFO);

      switch (subdomainId) {
         // The root label comes from the user preferences.
         case 0: { // ROOT_ID
            rv.setLabel(UserPrefs.instance().getStringProperty(
                  UserPrefs.PROPERTY_DOMAINS_ROOT_NAME));
         }
         break;
         case 1: { // PROJECT_LINK_ID: Subdomain Project Link
            int rootContainer = ProjectCache.instance().getRootNode();
            String rootLabel = ProjectCache.instance().getRemoteProject().getUserLabel(
                  rootContainer);
            if (rootLabel.isEmpty()) {
               try {
                  rootLabel =
                        ProjectCache.instance().getInfo(rootContainer).description;
               } catch (NoSuchGuiContainerException ex) {
               }
            }
            rv.setLabel(rootLabel);
         }
         break;
         default: {
            throw new IllegalArgumentException();
         }
      }
      // Both custom nodes are marked as initialised and unchanged.
      rv.setInitCompleted(true);
      rv.setSubdmainProjectStatusChanged(false);
      return rv;
   }

   public static class DomainsComparator implements Comparator<SubdomainViewTreeNode> {

      /** {@inheritDoc} */
      public int compare(SubdomainViewTreeNode o1, SubdomainViewTreeNode o2) {

         // The project link sorts before every other node. All others, including the root, are
         // ordered by their displayed text with the alphanumeric comparator.
         if (o1.getSubdomainId() == PROJECT_LINK_ID) {
            // project link must be first
            return -1;
         } else if (o2.getSubdomainId() == PROJECT_LINK_ID) {
            // project link must be first
            return 1;

         } else {
            // compare the display names alphanumerically
            return (new AlphaNumericComparator()).compare(
                  new AlphaNumericCompareData(o1.toString()),
                  new AlphaNumericCompareData(o2.toString()));
         }
      }
   }
}
