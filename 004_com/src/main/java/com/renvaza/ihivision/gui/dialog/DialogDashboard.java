/*
 * Hosts a dashboard panel whose widget layout is stored as an XML string in the user preferences
 * and whose data source is a CORBA object looked up by name. The constructor registers widget
 * types, the tree renderer and the application glue, then loads the saved configuration, applies
 * the current edit mode and restores window state. Save and revert on the dashboard are routed
 * back here through an anonymous Dashboard subclass, so a save reaches the preferences only when
 * edit mode allows it, and a revert reloads the last stored XML. Edit-mode changes arrive through
 * processCBData, and release frees the dashboard and the data source independently.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.treenodeselector.DefaultSimpleTreeNodeInfoProvider;
import com.renvaza.common.components.treenodeselector.SimpleTreeNode;
import com.renvaza.common.components.treenodeselector.SimpleTreeNodeCellRenderer;
import com.renvaza.common.components.treenodeselector.SimpleTreeNodeSelector;
import com.renvaza.common.components.treenodeselector.SimpleTreeProvider;
import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoSender;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.common.utils.xmlparserstuff.XmlParserException;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.GuiTransferHandler;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter;
import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;

import hmi.dashboard.config.DashboardConfiguration;
import hmi.dashboard.config.DashboardWidgetType;
import hmi.dashboard.config.DashboardWindowData;
import hmi.dashboard.config.WindowStateSaver;
import hmi.dashboard.corba.bridge.DashboardDataSourceCorbaBridge;
import hmi.dashboard.corba.idlsource.DashboardDataSourceCorbaHelper;
import hmi.dashboard.core.Dashboard;
import hmi.dashboard.core.DashboardDataTypeInfo;
import hmi.dashboard.core.DashboardStatusTranslator;
import hmi.dashboard.core.DashboardValueTranslator;
import hmi.dashboard.core.DashboardWidgetDropInfo;
import hmi.dashboard.core.DashboardWidgetFactory;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;
import hmi.dashboard.widgets.ConnectionStatus;
import hmi.dashboard.widgets.ConnectionSummary;
import hmi.dashboard.widgets.DeviceSummary;
import hmi.dashboard.widgets.KernelStatusInfo;
import hmi.dashboard.widgets.MovingAveragePingResponseTimeChart;
import hmi.dashboard.widgets.NumericPropertyChart;
import hmi.dashboard.widgets.PoeWidget;
import hmi.dashboard.widgets.ProjectStatusInfo;
import hmi.dashboard.widgets.SecuritySummary;
import hmi.dashboard.widgets.Top10MovingAverageResponseTime;
import hmi.dashboard.widgets.TsnStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DialogDashboard extends HPanel implements EditModeInfoListener
{
   private static final Logger LOGGER = Logger.getLogger(DialogDashboard.class.getName());

   private final Dashboard dashboard;
   private final EditModeInfoSender editModeSender;
   private final DashboardDataSourceCorbaBridge dataSource;

   /**
    * The context supplies the edit-mode sender, the ORB provider used to find the data source, and
    * the glue object handed to the dashboard. The widget factory and default tree renderer are
    * static settings; they are set first, so they are in place when the configuration below is
    * restored.
    */
   public DialogDashboard(IhvDialogContext ctxt)
   {
      super(ctxt);

      editModeSender = ctxt.getEditModeInfoSender();

      // Lots of IHiVision-specific initialization
      HiVisionDashboardWidgetFactory.init(new DashboardStatusTypeTranslator()); // Register the standard widgets
      Dashboard.setWidgetFactory(DashboardWidgetFactory.instance()); // Set my widget factory in the Dashboard
      SimpleTreeNodeSelector.setDefaultCellRenderer(new HiVisionTreeCellRenderer()); // Use the HiVision-specific tree renderer

      dashboard = new Dashboard()
      {
         @Override
         public void save()
         {
            // The base save is skipped when saveDashboard returns false, which happens in run mode
            // or when writing the XML fails.
            if(DialogDashboard.this.saveDashboard())
               super.save();
         }

         @Override
         public void revert()
         {
            // Revert does not call the base implementation; it restores the configuration last
            // stored in the preferences, and leaves the dashboard as it is if nothing is stored or
            // the XML fails to parse.
            DialogDashboard.this.loadDashboard();
         }
      };

      dashboard.setApplicationGlue(ctxt, new HiVisionDashboardStatusTranslator(), new HiVisionTreeProvider());
      // The name is the constant prefix plus "DashboardDataSourceCorbaImpl"; the resolved object
      // is narrowed to its IDL type and wrapped in a bridge before the dashboard gets it.
      dataSource = new DashboardDataSourceCorbaBridge(DashboardDataSourceCorbaHelper.narrow(ctxt.getOrbProvider().resolveObject(ctxt.getOrbProvider().getORB(), IndHiVisionConstants.COSNAME_PREFIX + "DashboardDataSourceCorbaImpl")));
      dashboard.setDataSource(dataSource);
      // Loaded after setDataSource, so the configuration is restored with the data source already
      // in place.
      loadDashboard();

      // Starts in the edit mode current at construction; later changes come through processCBData.
      dashboard.setApplicationEditMode(((EditModeInfo)editModeSender.getCurrentCBData()).editMode);

      setLayout(new BorderLayout());
      add(BorderLayout.CENTER, dashboard);

      DashboardWindowData winData = new DashboardWindowData();
      // Window state is kept in a properties file, apart from the dashboard XML held in the user
      // preferences.
      winData.loadDashboardWindowState(IndHiVisionConstants.PROPERTIES_FILE_DASHBOARD_GUI.getString());
      dashboard.setWindowMode(winData);
   }

   /**
    * Returns without change when nothing is stored or the XML cannot be parsed, logging the parse
    * error, so a bad stored value does not stop the dialog from being built.
    */
   private void loadDashboard()
   {
      String dashboardConfigXml = (String)UserPrefs.instance().getProperty(UserPrefs.PROPERTY_DASHBOARD_CONFIGURATION);
      if(dashboardConfigXml == null)
         return;

      Document doc;
      try
      {
         doc = XmlParser.parse(new StringReader(dashboardConfigXml));
      }
      catch (XmlParserException e)
      {
         LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
         return;
      }

      // Update the dashboard configuration, with error handling.  Don't let the dashboard think
      // it can't run at all if the configuration is bad.
      DashboardConfiguration config = null;
      // getElementsByTagName("*") lists every element in document order, root first; the first one
      // DashboardConfiguration accepts wins, and each one raising IllegalArgumentException is
      // skipped. If none is accepted, config stays null and nothing is restored.
      NodeList nodeList = doc.getElementsByTagName("*");
      int i = 0;
      while(i < nodeList.getLength())
      {
         try
         {
            config = DashboardConfiguration.fromElement((Element)nodeList.item(i));
            break;
         }
         catch(IllegalArgumentException e)
         {
            i++;
         }
      }

      // Restore errors of any kind are only logged, leaving the dashboard with the state it had.
      if(config != null) // Check for other parsing problems in the configuration.
         try
         {
            dashboard.restoreConfiguration(config);
         }
         catch(Exception e)
         {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
         }
   }

   /**
    * Returns true only when the configuration was serialized and stored. While the edit-mode data
    * reports runModeAnnouncement, it shows an error dialog and returns false without writing
    * anything.
    */
   private boolean saveDashboard()
   {
      EditModeInfo editModeInfoCache = (EditModeInfo)editModeSender.getCurrentCBData();
      if(editModeInfoCache.runModeAnnouncement)
      {
         String message = Translator.instance().getTranslation("OPERATION_CANNOT_BE_PERFORMED_EDITMODE_IS_REQUIRED");
         IHVOptionPane.showMessageDialog(this, message, Translator.instance().getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
         return false;
      }

      DashboardConfiguration config = dashboard.getConfiguration();

      try
      {
         // A fresh empty DOM document receives the configuration as its root element, and the
         // document is written as an XML string into the same preference property that
         // loadDashboard reads.
         Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
         Element root = config.toElement(doc);
         doc.appendChild(root);
         StringWriter writer = new StringWriter();
         XmlParser.write(doc, writer);
         UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DASHBOARD_CONFIGURATION, new String(writer.getBuffer()));
         UserPrefs.instance().fireUpdateComplete();
         return true;
      }
      catch (ParserConfigurationException | XmlParserException e)
      {
         // Either failure is logged and reported as false, so the anonymous save skips the base
         // save.
         LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
         return false;
      }
   }

   public void setWindowStateSaver(WindowStateSaver stateSaver)
   {
      dashboard.setWindowStateSaver(stateSaver);
   }

   public Dashboard getDashboard()
   {
      return dashboard;
   }

   /**
    * Closing the dialog releases everything with the normal context.
    */
   @Override
   public void messageClosing()
   {
      release(ReleaseContext.NORMAL);
   }

   @Override
   public void release(ReleaseContext ctxt)
   {
      // Each release has its own try block, so an exception from the dashboard still lets the data
      // source and the superclass release.
      try
      {
         dashboard.release(ctxt);
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }

      try
      {
         dataSource.release(ctxt);
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
      super.release(ctxt);
   }

   /**
    * Acts only when editModeChanged is set. Entering edit mode first reverts, which reloads the
    * stored configuration and drops unsaved changes, then applies the mode; leaving edit mode
    * applies the mode without reverting.
    */
   @Override
   public void processCBData(EditModeInfo editModeInfoCache)
   {
      // Process a change in EditMode.
      if(editModeInfoCache.editModeChanged)
      {
         if(editModeInfoCache.editMode)
            dashboard.revert(); // Clear any unsaved changes when entering Edit Mode
         dashboard.setApplicationEditMode(editModeInfoCache.editMode);
      }
   }

   /**
    * Registers this application's widget types in the shared DashboardWidgetFactory singleton.
    */
   static class HiVisionDashboardWidgetFactory
   {
      /**
       * Static guard: init runs for every dialog built, but the types are registered only on the
       * first call while this class is loaded.
       */
      private static boolean firstCall = true;

      /**
       * The drop info is built on each call but used only in the first, registering call.
       */
      public static void init(DashboardValueTranslator typeTranslator)
      {
         // Add a custom handler to convert incoming values to HiVision-specific tree node ids and to handle HiVision drops
         DashboardWidgetDropInfo dropInfo = new DashboardWidgetDropInfo(GuiTransferHandler.selectionFlavor)
         {
            // Widgets given this drop info accept drops of GuiTransferHandler.selectionFlavor. The
            // dropped value is cast to Integer as a container id and mapped to its database id
            // through the remote project; any other value type fails the cast.
            @Override
            protected long convertId(Object value)
            {
               int guiContainerPdoID = (Integer)value;
               return ProjectCache.instance().getRemoteProject().getGuiContainerDBId(guiContainerPdoID);
            }
         };

         DashboardWidgetFactory factory = DashboardWidgetFactory.instance();
         // Eleven types are registered. Only DeviceSummary and ConnectionSummary get the status
         // translator, and only ConnectionStatus, MovingAveragePingResponseTimeChart,
         // NumericPropertyChart and TsnSchedule get the drop handler. The first string differs
         // from the class name for PoeWidget ("PoeStatus") and TsnStatus ("TsnSchedule").
         if(firstCall)
         {
            factory.registerWidgetType(new DashboardWidgetType("DeviceSummary", "${DEVICE_SUMMARY}", false, "hmi/dashboard/data/icons/chartpie.png", DeviceSummary.class, typeTranslator, null));
            factory.registerWidgetType(new DashboardWidgetType("ConnectionSummary", "${CONNECTION_SUMMARY}", false, "hmi/dashboard/data/icons/chartpie.png", ConnectionSummary.class, typeTranslator, null));
            factory.registerWidgetType(new DashboardWidgetType("KernelStatusInfo", "${SERVICE_STATUS_INFO}", false, "hmi/dashboard/data/icons/hivision.png", KernelStatusInfo.class, null, null));
            factory.registerWidgetType(new DashboardWidgetType("ProjectStatusInfo", "${PROJECT_STATUS_INFO}", false, "hmi/dashboard/data/icons/hivision.png", ProjectStatusInfo.class, null, null));
            factory.registerWidgetType(new DashboardWidgetType("ConnectionStatus", "${CONNECTION_STATUS}", true, "hmi/dashboard/data/icons/chartline.png", ConnectionStatus.class, null, dropInfo));
            factory.registerWidgetType(new DashboardWidgetType("SecuritySummary", "${SECURITY_SUMMARY}", false, "hmi/dashboard/data/icons/security.png", SecuritySummary.class, null, null));
            factory.registerWidgetType(new DashboardWidgetType("MovingAveragePingResponseTimeChart", "${MOVING_AVERAGE_PING_RESPONSE_TIME}", true, "hmi/dashboard/data/icons/chartline.png", MovingAveragePingResponseTimeChart.class, null, dropInfo));
            factory.registerWidgetType(new DashboardWidgetType("NumericPropertyChart", "${NUMERIC_PROPERTY}", true, "hmi/dashboard/data/icons/chartline.png", NumericPropertyChart.class, null, dropInfo));
            factory.registerWidgetType(new DashboardWidgetType("Top10MovingAverageResponseTime", "${TOP10_MOVING_AVERAGE_RESPONSE_TIME}", true, "hmi/dashboard/data/icons/gauge.png", Top10MovingAverageResponseTime.class, null, null));
            factory.registerWidgetType(new DashboardWidgetType("PoeStatus", "${POE_STATUS}" , false, "hmi/dashboard/data/icons/poe.png", PoeWidget.class, null, null));
            factory.registerWidgetType(new DashboardWidgetType("TsnSchedule", "${TSN_SCHEDULE}", true, "hmi/dashboard/data/icons/stopwatch.png", TsnStatus.class, null, dropInfo));

            firstCall = false;
         }
      }
   }

   /**
    * Maps a status to its translated label, background colour and index.
    */
   static class DashboardStatusTypeTranslator implements DashboardValueTranslator
   {
      public static DashboardDataTypeInfo getValueInfo(DashboardStatus status)
      {
         try
         {
            // The enum ordinal indexes both the status labels and PROPERTY_STATUSCOLOR_BG, so the
            // DashboardStatus constants must stay in the same order as those tables. Example:
            // ordinal 2 takes label 2 and colour entry 2.
            int idx = status.ordinal();
            String translationKey = ModelStatusUtils.getStatusLabel(idx);
            String translatedLabel = Translator.instance().getTranslation(translationKey);
            Color translatedColor = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[idx]);
            return new DashboardDataTypeInfo(translatedLabel, translatedColor, idx);
         }
         catch(Exception e)
         {
            // Any failure, such as an ordinal past the end of the colour array, yields the
            // untranslated label of status 0, white and index 0.
            return new DashboardDataTypeInfo(ModelStatusUtils.getStatusLabel(0), Color.white, 0);
         }
      }

      @Override
      public DashboardDataTypeInfo getValueInfo(DashboardValue o)
      {
         return getValueInfo(o.status);
      }
   }

   /**
    * Gives the dashboard's status translator the same status mapping as the value translator.
    */
   static class HiVisionDashboardStatusTranslator implements DashboardStatusTranslator
   {
      @Override
      public DashboardDataTypeInfo getValueInfo(DashboardStatus status)
      {
         return DashboardStatusTypeTranslator.getValueInfo(status);
      }
   }

   /**
    * Supplies the trees shown in the dashboard's node selectors and filters selected ids by tree
    * type.
    */
   private static class HiVisionTreeProvider implements SimpleTreeProvider<Long>
   {
      public HiVisionTreeProvider()
      {
      }

      /**
       * Each selector type maps to a search filter for the remote port tree, queried from the
       * project root node; any other type gets all objects. The result is copied into
       * SimpleTreeNodes.
       */
      @Override
      public SimpleTreeNode getRootNode(Type type)
      {
         String theme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);

         GuiContainerTreeInfo projectTreeNode = null;

         switch (type)
         {
         case CONNECTIONS:
            projectTreeNode = ProjectCache.instance().getRemoteProject().getPortTreeInfo(ProjectCache.instance().getRootNode(), 0, GCPTI_SearchFilter.GCPTI_AllConnections, false);
            break;
         case DEVICES:
            projectTreeNode = ProjectCache.instance().getRemoteProject().getPortTreeInfo(ProjectCache.instance().getRootNode(), 0, GCPTI_SearchFilter.GCPTI_AllDevices, false);
            break;
         case NUMERIC_PROPERTIES:
            projectTreeNode = ProjectCache.instance().getRemoteProject().getPortTreeInfo(ProjectCache.instance().getRootNode(), 0, GCPTI_SearchFilter.GCPTI_AllNumericProperties, false);
            break;
         case PORTS:
            projectTreeNode = ProjectCache.instance().getRemoteProject().getPortTreeInfo(ProjectCache.instance().getRootNode(), 0, GCPTI_SearchFilter.GCPTI_AllPorts, false);
            break;
         default:
            projectTreeNode = ProjectCache.instance().getRemoteProject().getPortTreeInfo(ProjectCache.instance().getRootNode(), 0, GCPTI_SearchFilter.GCPTI_AllObjects, false);
            break;
         }

         return buildTree(projectTreeNode, theme);
      }

      /**
       * Recursively copies the label, icon name and database id of each node; recursion depth
       * equals tree depth, and a node with an empty children array becomes a leaf.
       */
      private SimpleTreeNode buildTree(GuiContainerTreeInfo hiVisionNode, String theme)
      {
         String iconName = GuiContainerImpl.getImageName(hiVisionNode.image);
         SimpleTreeNode ttNode = new SimpleTreeNode(new DefaultSimpleTreeNodeInfoProvider(hiVisionNode.label, iconName, hiVisionNode.dbID));
         for(GuiContainerTreeInfo child: hiVisionNode.children)
            ttNode.add(buildTree(child, theme));
         return ttNode;
      }

      @Override
      public void filterSelectedNodeIds(List<Long> nodeIds, Type type)
      {
         // Removes in place every id the remote project does not report as the given type, so the
         // list must be mutable. remove(idx--) takes an int, so it deletes by position, not by
         // Long value, and the decrement keeps the next element from being skipped: for [5, 7, 9]
         // with 7 rejected at idx 1, the list becomes [5, 9], idx drops to 0 and the loop checks 9
         // at idx 1. Types without a case leave the list unchanged.
         for(int idx = 0; idx < nodeIds.size(); ++idx)
            switch(type)
            {
            case CONNECTIONS:
               if(!ProjectCache.instance().getRemoteProject().isPortTreeNodeType(nodeIds.get(idx), GCPTI_SearchFilter.GCPTI_AllConnections))
                  nodeIds.remove(idx--);
               break;
            case DEVICES:
               if(!ProjectCache.instance().getRemoteProject().isPortTreeNodeType(nodeIds.get(idx), GCPTI_SearchFilter.GCPTI_AllDevices))
                  nodeIds.remove(idx--);
               break;
            case NUMERIC_PROPERTIES:
               if (!ProjectCache.instance().getRemoteProject().isPortTreeNodeType(nodeIds.get(idx), GCPTI_SearchFilter.GCPTI_AllNumericProperties))
                  nodeIds.remove(idx--);
               break;
            case PORTS:
               if(!ProjectCache.instance().getRemoteProject().isPortTreeNodeType(nodeIds.get(idx), GCPTI_SearchFilter.GCPTI_AllPorts))
                  nodeIds.remove(idx--);
               break;
            default:
               break;
            }
      }
   }

   /**
    * Installed as the default renderer in the constructor; each icon is loaded through Iconkit
    * scaled to 16 by 16 pixels.
    */
   private static class HiVisionTreeCellRenderer extends SimpleTreeNodeCellRenderer
   {
      @Override
      protected ImageIcon createIcon(String iconName)
      {
         BufferedImage img = Iconkit.instance().getImageScaled(iconName, 16, 16);
         return new ImageIcon(img);
      }
   }
}
