/*
 * Builds the devices web page: a heading, a refresh link plus an automatic reloader, and a table
 * with one row per device reported by the model data handler. initialize(Container) lays out the
 * components and creates the inner table model. The table then calls the model's prepare() to load
 * the device list before it reads row counts, column names and cell values. Each column index maps
 * to a Columns constant by its position, so the enum order is the column order. Row keys are
 * device names, which also key the lookup map rebuilt on every prepare().
 */
package com.renvaza.ihivision.service.http.contenthandler.devices;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.htmlgui.components.Container;
import com.renvaza.htmlgui.components.Filler;
import com.renvaza.htmlgui.components.Image;
import com.renvaza.htmlgui.components.Label;
import com.renvaza.htmlgui.components.Link;
import com.renvaza.htmlgui.components.Panel;
import com.renvaza.htmlgui.components.Reloader;
import com.renvaza.htmlgui.components.Separator;
import com.renvaza.htmlgui.components.Table;
import com.renvaza.htmlgui.components.table.BooleanTableCellRenderer;
import com.renvaza.htmlgui.components.table.HtmlTableModel;
import com.renvaza.htmlgui.components.table.ImageData;
import com.renvaza.htmlgui.handler.ContentHandler;
import com.renvaza.htmlgui.handler.ContentHandlerFactory;
import com.renvaza.htmlgui.layout.GridLayout;
import com.renvaza.htmlgui.util.Session;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.service.http.ModelDataHandlerProvider;
import com.renvaza.ihivision.service.http.contenthandler.IhvContentHandler;
import com.renvaza.ihivision.service.http.contenthandler.events.DateRenderer;
import com.renvaza.ihivision.service.http.corba.httpservice.DeviceInfo;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

public class IhvDeviceContentHandler extends IhvContentHandler {

    public IhvDeviceContentHandler(ModelDataHandlerProvider dataHandler, TokenTranslator translator,
            Session session) {

        // Registered under the name "devices"; the base class sets the text/html content type and
        // adds the common banner and panel before calling initialize(Container).
        super("devices", dataHandler, translator, session);
    }

    /**
     * The data table has 13 columns
     */
    private enum Columns {
        /**
         * Declaration order fixes the table's column order: column index n is Columns.values()[n],
         * so reordering or inserting a constant moves the header, the value and the column class
         * together; for example index 1 is Status and shows the status icon.
         */
        Type, Status, Label, Device, Product, ChassisType, Name, Location, Contact, SwVersion, SerialNumber, ChassisName, Rebuild
    }

    /**
     * Created anew in each initialize(Container); prepare() must run on it before any row or cell
     * access, because the device list stays null until then.
     */
    private HtmlDeviceTableModel DeviceTableModel;

    /** Defines the size of all images used in the table */
    private final static int IMAGE_SIZE = 16;

    @Override
    protected void initialize(Container container) {

        /**
         * Add the header section with the reload button
         */
        container.add(new Label(translate("DEVICES"), Label.Style.Heading2));

        // add a reload button
        Panel panel = new Panel(new GridLayout(2));
        // The refresh link targets this same handler, so clicking it renders the page again with
        // freshly loaded device data.
        panel.add(new Link(new Image("toolbar/refresh.png", 16, 16), ContentHandlerFactory.instance().getContentHandler(
                IhvDeviceContentHandler.class)));
        String reloadIntervalInMinutes = getDataHandler().getModelDataHandler().getUserPref(
                UserPrefs.PROPERTY_WEB_PAGE_RELOAD_INTERVAL);
        // The preference holds minutes, so a value of "5" becomes 5 * 60 * 1000 = 300000 ms;
        // Integer.parseInt throws NumberFormatException if the preference is null or not a whole
        // number, which aborts page initialization.
        int reloadIntervalInMilliseconds = Integer.parseInt(reloadIntervalInMinutes) * 60 * 1000;
        panel.add(new Reloader(translate("PAGE_REFRESH_INTERVAL"), reloadIntervalInMilliseconds));
        container.add(panel);
        container.add(new Filler());

        /**
         * Add a data table
         */
        container.add(new Separator(translate("DEVICES")));
        container.add(new Filler());

        // Add the table model
        DeviceTableModel = new HtmlDeviceTableModel();
        Table table = new Table(DeviceTableModel);
        table.setCellRenderer(Boolean.class, new BooleanTableCellRenderer(true));
        table.setCellRenderer(Date.class, new DateRenderer());

        container.add(table);
    }

    @Override
    public ContentHandler newInstance(Session session) {
        // Each session gets its own handler and so its own table model, while the data handler and
        // translator are shared.
        return new IhvDeviceContentHandler(getDataHandler(), getTranslator(), session);
    }

    /**
     * Defines the data table model for devices.
     * 
     */
    class HtmlDeviceTableModel extends HtmlTableModel {

        protected ImageIcon statusIcon[];

        protected final static int ICON_SIZE = 16;

        /**
         * Snapshot of the devices taken by the last prepare(); row indexes are positions in this
         * list.
         */
        private List<DeviceInfo> devices;

        /**
         * Maps String.valueOf(device.name) to the device; a device named like an earlier one
         * replaces it here, while both stay in the list.
         */
        private Map<String, DeviceInfo> devicesById = new HashMap<String, DeviceInfo>();

        /**
         * Loads the devices from the model and stores them for access by other methods.
         */
        @Override
        public void prepare() {

            // Each prepare() replaces the list with the model's current array, so the table shows
            // the device set as it is at render time.
            devices = Arrays.asList(getDataHandler().getModelDataHandler().getDeviceInfoList());

            // prepare the lookup map to find a device according to it's unique key
            devicesById.clear();
            // The map was just cleared, so keys of devices that disappeared since the last
            // prepare() no longer resolve.
            for (DeviceInfo device : devices) {

                devicesById.put(String.valueOf(device.name), device);
            }
        }

        /**
         * Looks up a device according to it's unique key.
         * 
         * @param key
         *            the unique key to lookup the device
         * @return the device
         */
        public DeviceInfo getDeviceForKey(String key) {

            // Returns null when no device loaded by the last prepare() has this name.
            return devicesById.get(key);
        }

        @Override
        public int getRowCount() {

            return devices.size();
        }

        @Override
        public int getColumnCount() {

            // Derived from the enum, so adding a constant adds a column, which then also needs a
            // case in getColumnName and getValueAt.
            return Columns.values().length;
        }

        @Override
        public String getColumnName(int column) {

            String columnName;

            // An index outside 0 to 12 throws ArrayIndexOutOfBoundsException here, before the
            // switch is reached.
            Columns col = Columns.values()[column];

            switch (col) {

            case Type:
                columnName = translate("TYPE");
                break;

            case Status:
                columnName = translate("STATUS");
                break;

            case Label:
                // The Label column is headed with the NAME token, while the Name column below uses
                // SYSTEM_NAME.
                columnName = translate("NAME");
                break;

            case Device:
                columnName = translate("IP_ADDRESS");
                break;

            case Product:
                columnName = translate("PRODUCT");
                break;

            case ChassisType:
                columnName = translate("CHASSIS");
                break;

            case Name:
                columnName = translate("SYSTEM_NAME");
                break;

            case Location:
                columnName = translate("SYSTEM_LOCATION");
                break;

            case Contact:
                columnName = translate("SYSTEM_CONTACT");
                break;

            case SwVersion:
                columnName = translate("SOFTWARE_VERSION");
                break;

            case ChassisName:
                columnName = translate("CHASSIS_NAME");
                break;

            case SerialNumber:
                columnName = translate("SERIAL_NR");
                break;
                
            case Rebuild:
                columnName = translate("PSM_UP_TO_DATE");
                break;

            default:
                columnName = "Huh?";
                break;
            }
            return columnName;
        }

        @Override
        public Class getColumnClass(int column) {

            Class classObject;

            Columns col = Columns.values()[column];

            switch (col) {
            case Type:
            case Status:
                // Type and Status return ImageData so the table draws them as images; every other
                // column is treated as text.
                classObject = ImageData.class;
                break;

            default:
                classObject = String.class;
            }
            return classObject;
        }

        @Override
        public Object getValueAt(int row, int column) {

            Object object;

            DeviceInfo device = devices.get(row);

            Columns col = Columns.values()[column];

            switch (col) {

            case Type:
                // device.type is used directly as the image name for the type icon.
                object = new ImageData(device.type, IMAGE_SIZE, IMAGE_SIZE);
                break;

            case Status:
                // The numeric status becomes an image path through getStatusIcon; for example
                // status 3 gives general/warning.png.
                object = new ImageData(getStatusIcon(device.status), IMAGE_SIZE, IMAGE_SIZE);
                break;

            case Label:
                object = device.label;
                break;

            case Device:
                object = device.device;
                break;

            case Product:
                object = device.product;
                break;

            case ChassisType:
                object = device.chassistype;
                break;

            case Name:
                object = device.name;
                break;

            case Location:
                object = device.location;
                break;

            case Contact:
                object = device.contact;
                break;

            case SwVersion:
                object = device.swversion;
                break;

            case ChassisName:
                object = device.chassisname;
                break;

            case SerialNumber:
                object = device.serialnumber;
                break;

            case Rebuild:
                object = device.rebuild;
                break;

            default:
                object = "?";
                break;
            }

            return object;

        }

        @Override
        public String getRowKey(int row) {

            // Row keys are device names, the same values that key devicesById, so
            // getDeviceForKey(getRowKey(i)) returns row i's device unless names repeat.
            return devices.get(row).name;
        }

        /**
         * Get the image name
         * 
         * @param status
         *            the station status
         * @return the name of the actual image
         */
        private String getStatusIcon(int status) {

            String statusImage;
            // Only statuses 2, 3 and 4 have their own icon; any other value, including 0 or a
            // negative one, shows general/nostatus.png.
            switch (status) {
            case 2:
                statusImage = "general/ok.png"; // status ok
                break;
            case 3:
                statusImage = "general/warning.png"; // status warning
                break;
            case 4:
                statusImage = "general/error.png"; // status err
                break;
            default:
                statusImage = "general/nostatus.png"; // status no status
                break;
            }
            return statusImage;
        }

    }
}
