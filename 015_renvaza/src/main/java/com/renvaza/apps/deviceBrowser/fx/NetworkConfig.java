package com.renvaza.apps.deviceBrowser.fx;

import com.renvaza.apps.deviceBrowser.fx.generated.HVWConfig;
import com.renvaza.apps.deviceBrowser.fx.generated.HVWConfig.Devices;
import com.renvaza.apps.deviceBrowser.fx.generated.HVWConfig.Devices.Entry;
import com.renvaza.apps.deviceBrowser.fx.generated.ObjectFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Holds the editable device list and a snapshot of it taken at the last load or store. isModified
 * compares the two, and listeners are told when a device is added or removed.
 */
public class NetworkConfig {
	private static final String JAXB_GEN_PATH = "com.renvaza.apps.deviceBrowser.fx.generated";
	private static final String APPLICATION_LAB_XML_FILE = "applicationLab.xml";

	/**
	 * Snapshot of deviceList as it was last loaded or stored. It holds copies, so edits made
	 * through deviceList entries do not reach it.
	 */
	private List<DeviceInfo> deviceListOrg = new ArrayList<DeviceInfo>();
	private List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
	private List<NetworkConfigListener> listener = new ArrayList<NetworkConfigListener>();

	private static final String PROPERTYTOKEN_DEVICE = "device";

	/**
	 * Available config file types
	 *
	 */
	protected enum ConfigType {
		XML, PROPERTY
	}

	NetworkConfig() {
	};

	/**
	 * parse the stream into the internal data structure
	 * 
	 * @param inputStream
	 * @throws JAXBException
	 * @throws NumberFormatException
	 */
	private void parseInput(InputStream inputStream)
			throws JAXBException, NumberFormatException {
		final Unmarshaller unmarshaller = JAXBContext
				.newInstance(JAXB_GEN_PATH).createUnmarshaller();
		// The cast assumes the document root maps to HVWConfig.
		HVWConfig config = (HVWConfig) unmarshaller.unmarshal(inputStream);

		// Empty the device list content
		getDeviceList().clear();
		// Both lists are cleared only after unmarshalling succeeds, so a malformed document leaves
		// them as they were. A bad calls value later stops the loop with deviceList partly filled.
		deviceListOrg.clear();

		Devices devices = config.getDevices();
		List<Entry> listEntries = devices.getEntry();

		// Fill the local list structure with data from generated class
		for (Entry entry : listEntries) {
			// calls is stored as text and must parse as an int, e.g. "12". Anything else throws
			// NumberFormatException.
			DeviceInfo device = new DeviceInfo(entry.getAddress(),
					Integer.parseInt(entry.getCalls()), entry.getIcon(),
					entry.getName());
			getDeviceList().add(device);
		}
		// Sorting before taking the snapshot gives both lists the same order, which isModified
		// needs because it compares by index.
		sortDevices();

		// grab original content for later comparison
		for (DeviceInfo dev : deviceList) {
			// Copies rather than shared references, so later edits through deviceList show up as
			// differences.
			DeviceInfo clone = new DeviceInfo(dev.getAddress(),
					dev.callsProperty().intValue(),
					dev.imageFileNameProperty().get(),
					dev.productNameProperty().get());
			deviceListOrg.add(clone);
		}
	}

	/**
	 * Returns the device list
	 * 
	 * @return the deviceList
	 */
	public List<DeviceInfo> getDeviceList() {
		return deviceList;
	}

	/**
	 * Stores the device list into an xml file
	 * 
	 * @param path
	 * @throws IOException
	 */
	void storeNetworkConfig(String path) throws IOException {
		try (FileOutputStream os = new FileOutputStream(new File(path))) {
			ObjectFactory factory = new ObjectFactory();
			HVWConfig config = factory.createHVWConfig();
			Devices hvwDevices = factory.createHVWConfigDevices();
			config.setDevices(hvwDevices);

			// The lock is held for the whole write and is released when the stream closes at the
			// end of the try block.
			os.getChannel().lock();

			// Fill the internal data structure according to the generated
			// classes
			for (DeviceInfo device : getDeviceList()) {
				Entry entry = factory.createHVWConfigDevicesEntry();
				entry.setAddress(device.getAddress().toString());
				// Written as decimal text, the same form parseInput reads back.
				entry.setCalls(
						Integer.toString(device.callsProperty().get()));
				entry.setIcon(device.imageFileNameProperty().get());
				entry.setName(device.productNameProperty().get());
				List<Entry> listEntries = hvwDevices.getEntry();
				listEntries.add(entry);
			}

			final Marshaller marshaller = JAXBContext
					.newInstance(JAXB_GEN_PATH).createMarshaller();
			marshaller.setProperty(javax.xml.bind.Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(config, os);
			// save copy
			deviceListOrg.clear();
			for (DeviceInfo dev : deviceList) {
				DeviceInfo clone = new DeviceInfo(dev.getAddress(),
						dev.callsProperty().intValue(),
						dev.imageFileNameProperty().get(),
						dev.productNameProperty().get());
				deviceListOrg.add(clone);
			}

		} catch (JAXBException jaxbEx) {
			// JAXB failures are rethrown unchecked, so only IOException is declared.
			throw new RuntimeException(jaxbEx);
		}
	}

	/**
	 * Adds the NetworkConfigListener. The NetworkConfigListener will be notified, if
	 * the device list changes
	 * 
	 * @param l
	 */
	public void addListener(NetworkConfigListener l) {
		// A listener added twice is notified twice.
		listener.add(l);
	}

	/**
	 * Removes the NetworkConfigListener.
	 * 
	 * @param l
	 */
	public void removeListener(NetworkConfigListener l) {
		listener.remove(l);
	}

	/**
	 * Load the device list from an xml file
	 * 
	 * @param path
	 * @throws IOException
	 */
	void loadNetworkConfig(String path) throws IOException {
		try (FileInputStream inputStream = new FileInputStream(path)) {
			parseInput(inputStream);

		} catch (JAXBException jaxbEx) {
			throw new RuntimeException(jaxbEx);
		}
	}

	/**
	 * Checks the config type of the specified file. If the first line in the
	 * file starts with "<?xml" then given config is an XML file and the
	 * ConfigType XML is returned. All other start characters are<br>
	 * handled as "propertyconfig".<br>
	 * <br>
	 * 
	 * @param path
	 * @return the detected config type
	 * @throws IOException
	 */
	ConfigType checkConfigType(String path) throws IOException {
		try (FileInputStream inputStream = new FileInputStream(path)) {

			String line;
			BufferedReader br = new BufferedReader(
					new InputStreamReader(inputStream));

			// Only the first line is checked. Anything before "<?xml" on that line makes the file
			// count as PROPERTY.
			if ((line = br.readLine()) != null) {
				if (line.startsWith("<?xml")) {
					return ConfigType.XML;
				} else {
					return ConfigType.PROPERTY;
				}
			}
		}
		// Reached only when the file has no lines.
		throw new RuntimeException("Cannot read file: " + path);
	}

	/**
	 * Load configuration from property file
	 * 
	 * @param path
	 * @throws IOException
	 */
	void importPropertyConfig(String path) throws IOException {
		// Unlike parseInput, this neither sorts nor refreshes deviceListOrg, so an import counts
		// as a modification until it is stored.
		try (FileInputStream inputStream = new FileInputStream(path)) {
			Properties properties = new Properties();
			properties.load(inputStream);

			// Empty the device list content
			getDeviceList().clear();

			// Fill the local list structure with data from property file
			int i = 1;
			String address = null;
			while ((address = properties.getProperty(
					PROPERTYTOKEN_DEVICE + "." + i + ".address")) != null) {
				DeviceInfo device = new DeviceInfo(address,
						Integer.parseInt(properties.getProperty(
								PROPERTYTOKEN_DEVICE + "." + i + ".calls")),
						properties.getProperty(
								PROPERTYTOKEN_DEVICE + "." + i + ".icon"),
						properties.getProperty(
								PROPERTYTOKEN_DEVICE + "." + i + ".productName"));
				getDeviceList().add(device);
				i++;
			}
		}
	}

	/**
	 * Removes device from the list
	 * 
	 * @param d
	 *            Device to remove
	 * @return true when the device is found and removed from the list
	 */
	protected boolean removeDevice(DeviceInfo d) {
		// Listeners are notified even when nothing was removed.
		boolean removed = deviceList.remove(d);
		notification();
		return removed;
	}

	/**
	 * check if device with the same address already exist. If so just update
	 * the product name and image. else add new device if it is a none existent device
	 * 
	 * @param d
	 */
	protected void addDevice(DeviceInfo d) {
		// Devices match by address. An existing entry keeps its call count, and an update notifies
		// no listener.
		for (DeviceInfo devInfo : deviceList) {
			if (devInfo.getAddress().equals(d.getAddress())) {
				devInfo.productNameProperty().set(d.productNameProperty().get());
				devInfo.imageFileNameProperty().set(d.imageFileNameProperty().get());
				return;
			}
		}
		deviceList.add(d);
		notification();
	}

	/**
	 * Checks whether the device list differs from the last loaded or stored state.
	 */
	protected boolean isModified() {
		// does new/removed device exist
		if (deviceList.size() != deviceListOrg.size()) {
			return true;
		}
		// check if there are modified elements
		for (int i = 0; i < deviceList.size(); i++) {
			// Comparison is by position, so the same devices in a different order count as
			// modified. Equality is whatever DeviceInfo.equals decides.
			DeviceInfo d1 = deviceList.get(i);
			DeviceInfo dOrg = deviceListOrg.get(i);
			if (!d1.equals(dOrg)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * notifies the listeners about a change of the device list
	 */
	private void notification() {
		// Listeners run on the caller's thread, in the order they were added.
		for (NetworkConfigListener l : listener) {
			l.configChanged();
		}
	}

	/**
	 * Sorts in place by call count, highest first, e.g. 7, 3, 0.
	 */
	protected void sortDevices() {
		Collections.sort(getDeviceList(), new Comparator<DeviceInfo>() {
			@Override
			public int compare(DeviceInfo o1, DeviceInfo o2) {
				return o2.callsProperty().get() - o1.callsProperty().get();
			}
		});
	}

	void init() {
		// Reads the bundled applicationLab.xml from this class's package. Any failure is rethrown
		// unchecked.
		try (InputStream inputStream = NetworkConfig.class.getResourceAsStream(APPLICATION_LAB_XML_FILE)) {
			parseInput(inputStream);
		} catch (JAXBException | IOException jaxbEx) {
			throw new RuntimeException(jaxbEx);
		}
	}
}
