/*
 * Builds the device list page: a heading, a refresh link with an auto-reloader, a separator and a
 * table of devices from the model data handler. The inner table model takes a snapshot of the
 * device array in prepare(). It then answers row, column and key lookups from that snapshot. The
 * Columns enum fixes which index means which column for names, classes and values. newInstance
 * makes a fresh handler per session that shares the data handler and translator.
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

public class IhvDeviceContentHandler extends IhvContentHandler
{
	/**
	 * Created anew on each initialize call; it is the model the page's table reads from.
	 */
	private HtmlDeviceTableModel DeviceTableModel;
	private static final int IMAGE_SIZE = 16;

	/**
	 * Declaration order is the column order: every lookup indexes Columns.values() by column
	 * number, so reordering the constants moves the columns.
	 */
	private static enum Columns
	{
		Type, Status, Label, Device, Product, ChassisType, Name, Location, Contact, SwVersion, SerialNumber, ChassisName, Rebuild
	}

	public IhvDeviceContentHandler(ModelDataHandlerProvider dataHandler, TokenTranslator translator, Session session)
	{
		super("devices", dataHandler, translator, session);
	}

	@Override
	protected void initialize(Container contentPanel)
	{
		contentPanel.add(new Label(translate("DEVICES"), Label.Style.Heading2));

		Panel refreshHeaderPanel = new Panel(new GridLayout(2));
		refreshHeaderPanel.add(new Link(new Image("toolbar/refresh.png", IMAGE_SIZE, IMAGE_SIZE),
									ContentHandlerFactory.instance().getContentHandler(IhvDeviceContentHandler.class)));
		// The preference is parsed as whole minutes; a non-numeric value throws
		// NumberFormatException and stops page setup.
		int refresh = Integer.parseInt(getDataHandler().getModelDataHandler().getUserPref(UserPrefs.PROPERTY_WEB_PAGE_RELOAD_INTERVAL));
		// Converts minutes to milliseconds, e.g. 5 becomes 5 * 60 * 1000 = 300000.
		refreshHeaderPanel.add(new Reloader(translate("PAGE_REFRESH_INTERVAL"), refresh * 60 * 1000));
		contentPanel.add(refreshHeaderPanel);

		contentPanel.add(new Filler());
		contentPanel.add(new Separator(translate("DEVICES")));
		contentPanel.add(new Filler());

		DeviceTableModel = new HtmlDeviceTableModel();
		Table deviceTable = new Table(DeviceTableModel);
		deviceTable.setCellRenderer(Boolean.class, new BooleanTableCellRenderer(true));
		deviceTable.setCellRenderer(Date.class, new DateRenderer());

		contentPanel.add(deviceTable);
	}

	@Override
	public ContentHandler newInstance(Session session)
	{
		return new IhvDeviceContentHandler(getDataHandler(), getTranslator(), session);
	}

	class HtmlDeviceTableModel extends HtmlTableModel
	{
		protected ImageIcon[] statusIcon;
		protected static final int ICON_SIZE = 16;
		private List<DeviceInfo> devices;
		private Map<String, DeviceInfo> devicesById = new HashMap<String, DeviceInfo>();

		/**
		 * Must run before getRowCount, getValueAt or getRowKey, which read devices and fail while
		 * it is still null. Each call replaces the snapshot and rebuilds the key map from scratch.
		 */
		public void prepare()
		{
			devices = Arrays.asList(getDataHandler().getModelDataHandler().getDeviceInfoList());

			devicesById.clear();
			for (DeviceInfo d : devices)
			{
				// Keyed by String.valueOf(name), so a null name is stored under "null", and a
				// later device with the same name replaces the earlier one.
				devicesById.put(String.valueOf(d.name), d);
			}
		}

		public DeviceInfo getDeviceForKey(String key)
		{
			return devicesById.get(key);
		}

		@Override
		public int getRowCount()
		{
			return devices.size();
		}

		@Override
		public int getColumnCount()
		{
			return Columns.values().length;
		}

		@Override
		public String getColumnName(int col)
		{
			// A column index outside the enum's range throws ArrayIndexOutOfBoundsException.
			Columns column = Columns.values()[col];
			switch (column)
			{
				case Type:
					return translate("TYPE");
				case Status:
					return translate("STATUS");
				case Label:
					return translate("NAME");
				case Device:
					return translate("IP_ADDRESS");
				case Product:
					return translate("PRODUCT");
				case ChassisType:
					return translate("CHASSIS");
				case Name:
					return translate("SYSTEM_NAME");
				case Location:
					return translate("SYSTEM_LOCATION");
				case Contact:
					return translate("SYSTEM_CONTACT");
				case SwVersion:
					return translate("SOFTWARE_VERSION");
				case ChassisName:
					return translate("CHASSIS_NAME");
				case SerialNumber:
					return translate("SERIAL_NR");
				case Rebuild:
					return translate("PSM_UP_TO_DATE");
			}

			// Reached only if a constant had no case above; every current constant is handled.
			return "Huh?";
		}

		@Override
		public Class getColumnClass(int col)
		{
			Columns column = Columns.values()[col];
			switch (column)
			{
				// The two icon columns yield ImageData so the table draws images; every other
				// column is plain text.
				case Type:
				case Status:
					return ImageData.class;
				default:
					return String.class;
			}
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			DeviceInfo device = devices.get(row);
			Columns column = Columns.values()[col];
			switch (column)
			{
				case Type:
					return new ImageData(device.type, IMAGE_SIZE, IMAGE_SIZE);
				case Status:
					return new ImageData(getStatusIcon(device.status), IMAGE_SIZE, IMAGE_SIZE);
				case Label:
					return device.label;
				case Device:
					return device.device;
				case Product:
					return device.product;
				case ChassisType:
					return device.chassistype;
				case Name:
					return device.name;
				case Location:
					return device.location;
				case Contact:
					return device.contact;
				case SwVersion:
					return device.swversion;
				case ChassisName:
					return device.chassisname;
				case SerialNumber:
					return device.serialnumber;
				case Rebuild:
					return device.rebuild;
			}

			return "?";
		}

		/**
		 * Returns the raw name, which equals the devicesById key for any non-null name, so
		 * getDeviceForKey finds this row's device.
		 */
		public String getRowKey(int row)
		{
			DeviceInfo device = devices.get(row);
			return device.name;
		}

		/**
		 * Maps status codes to icon paths: 2 ok, 3 warning, 4 error, and any other value, such as
		 * 0 or 5, to the no-status icon.
		 */
		private String getStatusIcon(int status)
		{
			switch (status)
			{
				case 2:
					return "general/ok.png";
				case 3:
					return "general/warning.png";
				case 4:
					return "general/error.png";
				default:
					return "general/nostatus.png";
			}
		}
	}
}
