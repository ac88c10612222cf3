/*
 * A Swing panel that hosts a Dashboard and connects it to the application. The constructor
 * registers widget types once, installs a 16x16 tree icon renderer, and builds a Dashboard
 * subclass whose save and revert call this panel's saveDashboard and loadDashboard. It then
 * attaches a CORBA data source, restores the configuration from an XML string in UserPrefs, and
 * applies the current edit mode and the saved window state. Edit-mode notifications arrive through
 * processCBData. The nested classes supply status labels and colours, widget type registration,
 * project object trees read from ProjectCache, and the icon renderer. release frees the dashboard
 * and then the data source.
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
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DialogDashboard extends HPanel implements EditModeInfoListener
{

    private static final Logger LOGGER = Logger.getLogger(DialogDashboard.class.getName());
    /**
     * Created once in the constructor, with save and revert overridden so that persistence goes
     * through UserPrefs.
     */
    private final Dashboard dashboard;
    private final DashboardDataSourceCorbaBridge dataSource;
    /**
     * Supplies the current edit/run mode: it is read when saving, and its initial edit mode is
     * applied at construction.
     */
    private final EditModeInfoSender editModeSender;

    public DialogDashboard(IhvDialogContext context)
    {
        super(context);
        editModeSender = context.getEditModeInfoSender();
        // Runs on every construction, but the static firstCall flag limits registration to the
        // first call. Only the first translator passed in is ever stored in the registered types.
        HiVisionDashboardWidgetFactory.init(new DashboardStatusTypeTranslator());
        Dashboard.setWidgetFactory(DashboardWidgetFactory.instance());

        // Sets a static default, so it affects every SimpleTreeNodeSelector created afterwards,
        // not just the ones in this panel.
        SimpleTreeNodeSelector.setDefaultCellRenderer(new HiVisionTreeCellRenderer());
        dashboard = new Dashboard()
        {
            @Override
            public void save()
            {
                // super.save() runs only after the XML has been stored. In run mode, or when
                // serialization fails, the base save step is skipped.
                if (DialogDashboard.this.saveDashboard())
                {
                    super.save();
                }
            }

            @Override
            public void revert()
            {
                // Revert reloads the last stored XML from UserPrefs instead of calling the base
                // implementation.
                DialogDashboard.this.loadDashboard();
            }
        };

        dashboard.setApplicationGlue(context, new HiVisionDashboardStatusTranslator(), new HiVisionTreeProvider());
        // Looks up the remote object by the name prefix plus "DashboardDataSourceCorbaImpl",
        // narrows it to the typed interface, and wraps it in the bridge the dashboard consumes.
        dataSource = new DashboardDataSourceCorbaBridge(
                DashboardDataSourceCorbaHelper.narrow(
                context.getOrbProvider().resolveObject(
                context.getOrbProvider().getORB(),
                IndHiVisionConstants.COSNAME_PREFIX + "DashboardDataSourceCorbaImpl")));
        dashboard.setDataSource(dataSource);
        // Runs after the data source is attached and before the edit mode is applied, so the
        // restored widgets start in the application's current mode.
        loadDashboard();
        dashboard.setApplicationEditMode(editModeSender.getCurrentCBData().editMode);

        setLayout(new BorderLayout());
        add(BorderLayout.CENTER, dashboard);
        DashboardWindowData data = new DashboardWindowData();
        // Window mode comes from a separate properties file, not from the configuration XML in
        // UserPrefs.
        data.loadDashboardWindowState(IndHiVisionConstants.PROPERTIES_FILE_DASHBOARD_GUI.getString());
        dashboard.setWindowMode(data);
    }

    private void loadDashboard()
    {
        String xml = (String) UserPrefs.instance().getProperty(UserPrefs.PROPERTY_DASHBOARD_CONFIGURATION);
        // No stored configuration: the dashboard stays in whatever state it already has.
        if (xml == null)
        {
            return;
        }

        DashboardConfiguration dashConfig = null;
        Document doc;
        try
        {
            doc = XmlParser.parse(new StringReader(xml));
        } catch (XmlParserException ex)
        {
            // Unparseable XML is logged, and nothing is restored.
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return;
        }

        // The "*" wildcard lists every element in document order, root first. The loop keeps the
        // first element that fromElement accepts and treats an IllegalArgumentException as "try
        // the next one".
        NodeList dashboardConfigurations = doc.getElementsByTagName("*");
        for (int i = 0; i < dashboardConfigurations.getLength(); ++i)
        {
            // Search for first element which can be used to restore a dashboard
            try
            {
                dashConfig = DashboardConfiguration.fromElement((Element) dashboardConfigurations.item(i));
                break;
            } catch (IllegalArgumentException e)
            {
            }
        }
        // When no element matched, nothing is restored. Errors thrown during restore are logged
        // rather than passed to the constructor or to revert.
        if (dashConfig != null)
        {
            try
            {
                dashboard.restoreConfiguration(dashConfig);
            } catch (Exception ex)
            {
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }
    }

    private boolean saveDashboard()
    {
        // Saving is refused in run mode: the user sees an error dialog, and returning false stops
        // the overriding save from calling super.save().
        if (editModeSender.getCurrentCBData().runModeAnnouncement)
        {
            IHVOptionPane.showMessageDialog(this,
                    Translator.instance().getTranslation("OPERATION_CANNOT_BE_PERFORMED_EDITMODE_IS_REQUIRED"),
                    Translator.instance().getTranslation("ERROR"),
                    0);
            return false;
        }

        DashboardConfiguration dashConfig = dashboard.getConfiguration();
        try
        {
            // Builds a fresh DOM whose root is the configuration element. When loadDashboard reads
            // it back, its wildcard scan meets that root first.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(dashConfig.toElement(doc));
            StringWriter xml = new StringWriter();
            XmlParser.write(doc, xml);

            // The serialized XML replaces the previous stored configuration. fireUpdateComplete is
            // called after setProperty, once the new value is in place.
            UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DASHBOARD_CONFIGURATION, new String(xml.getBuffer()));
            UserPrefs.instance().fireUpdateComplete();
            return true;
        } catch (ParserConfigurationException | XmlParserException ex)
        {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return false;
        }
    }

    public void setWindowStateSaver(WindowStateSaver windowStateSaver)
    {
        dashboard.setWindowStateSaver(windowStateSaver);
    }

    public Dashboard getDashboard()
    {
        return dashboard;
    }

    public void messageClosing()
    {
        // Closing the dialog releases resources with the NORMAL context.
        release(ReleaseContext.NORMAL);
    }

    @Override
    public void release(ReleaseContext context)
    {
        // Each release has its own try block, so a failure in the dashboard does not skip
        // releasing the data source, and super.release always runs.
        try
        {
            dashboard.release(context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            dataSource.release(context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        super.release(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void processCBData(EditModeInfo cbData)
    {
        // Acts only when the mode actually changes. Entering edit mode first reverts to the stored
        // XML, which discards unsaved layout changes. Leaving edit mode only updates the flag.
        if (cbData.editModeChanged)
        {
            if (cbData.editMode)
            {
                dashboard.revert();
            }
            dashboard.setApplicationEditMode(cbData.editMode);
        }
    }

    /**
     * Adapts the instance interface to DashboardStatusTypeTranslator's static lookup.
     */
    static class HiVisionDashboardStatusTranslator implements DashboardStatusTranslator
    {

        public DashboardDataTypeInfo getValueInfo(DashboardStatus status)
        {
            return DashboardStatusTypeTranslator.getValueInfo(status);
        }
    }

    static class DashboardStatusTypeTranslator implements DashboardValueTranslator
    {

        /**
         * The enum ordinal is the status index for the label lookup and the background colour
         * array. For example, ordinal 2 gives the translated getStatusLabel(2) and the colour
         * PROPERTY_STATUSCOLOR_BG[2]. Any exception, such as an index beyond the array, falls back
         * to the status 0 label, white, and 0.
         */
        public static DashboardDataTypeInfo getValueInfo(DashboardStatus dStatus)
        {
            try
            {
                int status = dStatus.ordinal();
                String statusToken = ModelStatusUtils.getStatusLabel(status);
                String statusLabel = Translator.instance().getTranslation(statusToken);
                final Color color = UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[status]);
                return new DashboardDataTypeInfo(statusLabel, color, status);
            } catch (Exception e)
            {
                return new DashboardDataTypeInfo(ModelStatusUtils.getStatusLabel(0), Color.white, 0);
            }
        }

        public DashboardDataTypeInfo getValueInfo(DashboardValue data)
        {
            // A value is described by its status alone.
            return getValueInfo(data.status);
        }
    }

    static class HiVisionDashboardWidgetFactory
    {

        /**
         * Static, so the registration block runs once per loaded class, no matter how many dialogs
         * are created.
         */
        private static boolean firstCall = true;

        public static void init(final DashboardValueTranslator statusTranslator)
        {
            // Drop handling for the selection flavor: the dropped Integer GUI container id is
            // converted to its database id through the remote project.
            final DashboardWidgetDropInfo connDropInfo = new DashboardWidgetDropInfo(GuiTransferHandler.selectionFlavor)
            {
                protected long convertId(Object value)
                {
                    int gc = (Integer) value;
                    return ProjectCache.instance().getRemoteProject().getGuiContainerDBId(gc);
                }
            };
            DashboardWidgetFactory factory = DashboardWidgetFactory.instance();
            if (firstCall)
            {
                String kernelIcon = IndHiVisionConstants.IHV_PRG_ICON.getString();
                // Removes a leading slash, so "/x/icon.png" becomes "x/icon.png", matching the
                // other icon paths given without one.
                if (kernelIcon.startsWith("/"))
                {
                    kernelIcon = kernelIcon.substring(1);
                }
                // The DeviceSummary and ConnectionSummary types get the status translator.
                // ConnectionStatus, MovingAveragePingResponseTimeChart, NumericPropertyChart and
                // the TSN type get connDropInfo. The remaining types get neither.
                factory.registerWidgetType(new DashboardWidgetType(
                        "DeviceSummary",
                        "${DEVICE_SUMMARY}",
                        false,
                        "hmi/dashboard/data/icons/chartpie.png",
                        DeviceSummary.class,
                        statusTranslator,
                        null));
                factory.registerWidgetType(new DashboardWidgetType(
                        "ConnectionSummary",
                        "${CONNECTION_SUMMARY}",
                        false,
                        "hmi/dashboard/data/icons/chartpie.png",
                        ConnectionSummary.class,
                        statusTranslator,
                        null));
                factory.registerWidgetType(new DashboardWidgetType(
                        "KernelStatusInfo",
                        "${SERVICE_STATUS_INFO}",
                        false,
                        kernelIcon,
                        KernelStatusInfo.class,
                        null, null));
                factory.registerWidgetType(new DashboardWidgetType(
                        "ProjectStatusInfo",
                        "${PROJECT_STATUS_INFO}",
                        false,
                        kernelIcon,
                        ProjectStatusInfo.class,
                        null,
                        null));
                factory.registerWidgetType(new DashboardWidgetType(
                        "ConnectionStatus",
                        "${CONNECTION_STATUS}",
                        true,
                        "hmi/dashboard/data/icons/chartline.png",
                        ConnectionStatus.class,
                        null,
                        connDropInfo));
                factory.registerWidgetType(new DashboardWidgetType(
                        "SecuritySummary",
                        "${SECURITY_SUMMARY}",
                        false,
                        "hmi/dashboard/data/icons/security.png",
                        SecuritySummary.class,
                        null, null));
                factory.registerWidgetType(new DashboardWidgetType(
                        "MovingAveragePingResponseTimeChart",
                        "${MOVING_AVERAGE_PING_RESPONSE_TIME}",
                        true,
                        "hmi/dashboard/data/icons/chartline.png",
                        MovingAveragePingResponseTimeChart.class,
                        null,
                        connDropInfo));
                factory.registerWidgetType(new DashboardWidgetType(
                        "NumericPropertyChart",
                        "${NUMERIC_PROPERTY}",
                        true,
                        "hmi/dashboard/data/icons/chartline.png",
                        NumericPropertyChart.class,
                        null,
                        connDropInfo));
                factory.registerWidgetType(new DashboardWidgetType(
                        "Top10MovingAverageResponseTime",
                        "${TOP10_MOVING_AVERAGE_RESPONSE_TIME}",
                        true,
                        "hmi/dashboard/data/icons/gauge.png",
                        Top10MovingAverageResponseTime.class,
                        null,
                        null));
                factory.registerWidgetType(new DashboardWidgetType(
                        "PoeStatus",
                        "${POE_STATUS}",
                        false,
                        "hmi/dashboard/data/icons/poe.png",
                        PoeWidget.class,
                        null, null));
                // The TSN schedule type is registered only when SUPPORTS_TSN is true at the first
                // init call.
                if (IndHiVisionConstants.SUPPORTS_TSN.getBoolean())
                {
                    factory.registerWidgetType(new DashboardWidgetType(
                            "TsnSchedule",
                            "${TSN_SCHEDULE}",
                            true,
                            "hmi/dashboard/data/icons/stopwatch.png",
                            TsnStatus.class,
                            null,
                            connDropInfo));
                }
                firstCall = false;
            }
        }

    }

    private static class HiVisionTreeProvider implements SimpleTreeProvider<Long>
    {

        public HiVisionTreeProvider()
        {
        }

        public SimpleTreeNode getRootNode(SimpleTreeProvider.Type type)
        {
            String iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);

            GuiContainerTreeInfo treeInfo = null;
            // Each tree type maps to a GCPTI search filter over the project's root node. ALL, and
            // any type without its own case, uses GCPTI_AllObjects.
            switch (type)
            {
                case CONNECTIONS:
                    treeInfo = ProjectCache.instance().getRemoteProject().getPortTreeInfo(ProjectCache.instance().getRootNode(), 0, GCPTI_SearchFilter.GCPTI_AllConnections, false);
                    break;
                case DEVICES:
                    treeInfo = ProjectCache.instance().getRemoteProject().getPortTreeInfo(ProjectCache.instance().getRootNode(), 0, GCPTI_SearchFilter.GCPTI_AllDevices, false);
                    break;
                case NUMERIC_PROPERTIES:
                    treeInfo = ProjectCache.instance().getRemoteProject().getPortTreeInfo(ProjectCache.instance().getRootNode(), 0, GCPTI_SearchFilter.GCPTI_AllNumericProperties, false);
                    break;
                case PORTS:
                    treeInfo = ProjectCache.instance().getRemoteProject().getPortTreeInfo(ProjectCache.instance().getRootNode(), 0, GCPTI_SearchFilter.GCPTI_AllPorts, false);
                    break;
                // ALL
                default:
                    treeInfo = ProjectCache.instance().getRemoteProject().getPortTreeInfo(ProjectCache.instance().getRootNode(), 0, GCPTI_SearchFilter.GCPTI_AllObjects, false);
            }
            return buildTree(treeInfo, iconTheme);
        }

        /**
         * Recursively converts the remote tree, making one SimpleTreeNode per entry with its
         * label, resolved image name and dbID as the node data.
         */
        private SimpleTreeNode buildTree(GuiContainerTreeInfo info, String iconTheme)
        {
            String image = GuiContainerImpl.getImageName(info.image);
            SimpleTreeNode stn = new SimpleTreeNode(new DefaultSimpleTreeNodeInfoProvider(info.label, image, info.dbID));
            for (GuiContainerTreeInfo child : info.children)
            {
                stn.add(buildTree(child, iconTheme));
            }
            return stn;
        }

        public void filterSelectedNodeIds(List<Long> nodes, SimpleTreeProvider.Type type)
        {
            // Removes ids in place that do not match the type. The i-- makes the element that
            // shifts into slot i get checked too. For example, in [5,7,9] with 7 rejected, i=1
            // removes 7, and the next pass checks 9 at index 1. Other types leave the list
            // unchanged.
            for (int i = 0; i < nodes.size(); i++)
            {
                switch (type)
                {
                    case CONNECTIONS:
                        if (!ProjectCache.instance().getRemoteProject().isPortTreeNodeType(nodes.get(i), GCPTI_SearchFilter.GCPTI_AllConnections))
                        {
                            nodes.remove(i--);
                        }
                        break;
                    case DEVICES:
                        if (!ProjectCache.instance().getRemoteProject().isPortTreeNodeType(nodes.get(i), GCPTI_SearchFilter.GCPTI_AllDevices))
                        {
                            nodes.remove(i--);
                        }
                        break;
                    case NUMERIC_PROPERTIES:
                        if (!ProjectCache.instance().getRemoteProject().isPortTreeNodeType(nodes.get(i), GCPTI_SearchFilter.GCPTI_AllNumericProperties))
                        {
                            nodes.remove(i--);
                        }
                        break;
                    case PORTS:
                        if (!ProjectCache.instance().getRemoteProject().isPortTreeNodeType(nodes.get(i), GCPTI_SearchFilter.GCPTI_AllPorts))
                        {
                            nodes.remove(i--);
                        }
                        break;
                }
            }
        }
    }

    private static class HiVisionTreeCellRenderer extends SimpleTreeNodeCellRenderer
    {

        protected ImageIcon createIcon(String icon)
        {
            // Every tree icon is scaled to 16x16 before it is wrapped.
            BufferedImage img = Iconkit.instance().getImageScaled(icon, 16, 16);
            return new ImageIcon(img);
        }
    }

}
