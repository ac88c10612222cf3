/*
 * Stores and queries recorded property values in a single propertyvalue table of the project's H2
 * database. A lazily created singleton holds the data source. init must run before any other call,
 * because it builds the H2DataSource for the project and creates the table if needed. Each public
 * method opens its own connection, runs prepared statements and closes them before returning.
 * RecordingManager writes and deletes rows, and the service servant reads time ranges and nearest
 * values.
 */
package com.renvaza.ihivision.service.monitoring;

import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo;
import com.renvaza.ihivision.model.corba.reporting.PropertyData;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSet;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.PropertyValue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PersistenceManager {
	private static PersistenceManager persistenceManager = null;
	private DataSource dataSource;
	static final Logger LOGGER = Logger.getLogger(PersistenceManager.class.getName());

	private PersistenceManager() {
	}

	public static PersistenceManager getInstance() {
		if (persistenceManager == null) {
			persistenceManager = new PersistenceManager();
			LOGGER.info("Persistence Manager created.");
			return persistenceManager;
		} else {
			return persistenceManager;
		}
	}

	public void init(String projectID) throws Exception {
		dataSource = new H2DataSource();
		((H2DataSource) dataSource).configureDataSource(projectID);
		LOGGER.info("Reporting datasource initialized.");
		createTableIfNotExists();
	}

	public void save(PropertyValue scheduleItem) throws SQLException {
		Connection conn = dataSource.getConnection();
		// Timestamps are stored in whole seconds because milliseconds are zeroed; a clock reading
		// of 1,234,567 ms is stored as 1,234,000.
		PreparedStatement pStmt = conn.prepareStatement("insert into propertyvalue (timestamp, propertyid, value, lastvalueupdate, trustworthy) values (?, ?, ?, ?, ?)");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MILLISECOND, 0);

		pStmt.setLong(1, calendar.getTimeInMillis());
		pStmt.setLong(2, scheduleItem.propertyID);
		pStmt.setString(3, scheduleItem.value);
		pStmt.setLong(4, scheduleItem.lastValueUpdate);
		pStmt.setBoolean(5, scheduleItem.trustworthy);
		pStmt.executeUpdate();
		pStmt.close();
		conn.close();
	}

	public void save(PropertyValue[] scheduleItems) throws SQLException {
		Connection conn = dataSource.getConnection();
		PreparedStatement pStmt = conn.prepareStatement("insert into propertyvalue (timestamp, propertyid, value, lastvalueupdate, trustworthy) values (?, ?, ?, ?, ?)");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MILLISECOND, 0);
		// All rows of one batch share the same timestamp, taken once before the loop, and each row
		// is inserted with its own executeUpdate.
		for (PropertyValue scheduleItem : scheduleItems) {
			if (scheduleItem.lastValueUpdate >= 0) { // skip items with a negative last update
				pStmt.setLong(1, calendar.getTimeInMillis());
				pStmt.setLong(2, scheduleItem.propertyID);
				pStmt.setString(3, scheduleItem.value);
				pStmt.setLong(4, scheduleItem.lastValueUpdate);
				pStmt.setBoolean(5, scheduleItem.trustworthy);
				pStmt.executeUpdate();
			}
		}
		pStmt.close();
		conn.close();
	}

	private void createTableIfNotExists() throws SQLException {
		Connection conn = dataSource.getConnection();
		Statement stmt = conn.createStatement();
		// The identity column numbers the rows. value holds at most 255 characters, which is why
		// RecordingManager truncates longer values before saving.
		stmt.executeUpdate("create table if not exists propertyvalue (id identity, "
				+ "timestamp bigint not null, "
				+ "propertyid bigint not null, "
				+ "value varchar(255) not null, "
				+ "lastvalueupdate bigint not null, "
				+ "trustworthy boolean not null);");
		stmt.close();
		conn.close();
	}

	public PropertyDataSet[] getPropertyData(long[] monitoredPropertyIds, long fromTimestamp, long toTimestamp) throws SQLException {
		// LinkedHashMap keeps the result in the order of the requested ids and gives every id an
		// entry, so ids without stored rows come back with an empty data array; a duplicated id
		// collapses to one entry.
		Map<Long, PropertyDataSet> resultMap = new LinkedHashMap<Long, PropertyDataSet>();
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < monitoredPropertyIds.length; i++) {
			ids.append("?");
			ids.append(",");
			resultMap.put(monitoredPropertyIds[i], new PropertyDataSet(monitoredPropertyIds[i], new PropertyData[0]));
		}
		// Expects at least one id, since the last appended comma is removed here. With three ids
		// the list reads ?,?,? and the two time bounds go to parameters 4 and 5.
		ids.deleteCharAt(ids.length() - 1); // remove trailing comma
		Connection conn = dataSource.getConnection();
		PreparedStatement pStmt = conn.prepareStatement("select * from propertyvalue where propertyid in (" + ids + ") and (?<=timestamp and timestamp<=?)");

		for (int i = 0; i < monitoredPropertyIds.length; i++) {
			pStmt.setLong(i + 1, monitoredPropertyIds[i]);
		}
		pStmt.setLong(monitoredPropertyIds.length + 1, fromTimestamp);
		pStmt.setLong(monitoredPropertyIds.length + 2, toTimestamp);

		LOGGER.info("Retrieving report data from database");
		long start = System.currentTimeMillis();
		ResultSet rs = pStmt.executeQuery();
		long end = System.currentTimeMillis();
		// Durations are logged in whole seconds by integer division, so 1500 ms shows as 1.
		LOGGER.log(Level.INFO, "Report data retrieved from database in {0} sec", (end - start) / 1000);

		long resultCounter = 0;
		start = System.currentTimeMillis();
		while (rs.next()) {
			++resultCounter;
			// Every returned propertyid was among the requested ids, so the lookup finds a
			// prepared entry; the row is appended by copying the array into a list and back.
			PropertyDataSet propertyDataSet = resultMap.get(rs.getLong("propertyid"));
			List<PropertyData> pdList = new LinkedList<PropertyData>(Arrays.asList(propertyDataSet.data));
			pdList.add(new PropertyData(rs.getLong("timestamp"), rs.getLong("lastvalueupdate"), rs.getBoolean("trustworthy"), rs.getString("value")));
			propertyDataSet.data = pdList.toArray(new PropertyData[0]);
		}
		end = System.currentTimeMillis();
		LOGGER.log(Level.INFO, " " + resultCounter + " rows from ResultSet were processed in " + (end - start) / 1000 + " sec.", resultCounter);
		rs.close();
		pStmt.close();
		conn.close();
		return resultMap.values().toArray(new PropertyDataSet[0]);
	}

	public void delete(long monitoredPropertyId) throws SQLException {
		Connection conn = dataSource.getConnection();
		PreparedStatement pStmt = conn.prepareStatement("delete from propertyvalue where propertyid=?");
		pStmt.setLong(1,monitoredPropertyId);
		pStmt.executeUpdate();
		pStmt.close();
		conn.close();
	}

	 public String[] getClosestValue (ClosestPropertyValueInfo[] closestPropertyValueInfo, boolean incidentEvent) throws SQLException {
		Connection conn = dataSource.getConnection();
		// For each entry, two single-row queries find the nearest value strictly before and
		// strictly after the given timestamp; a row at exactly that timestamp matches neither
		// query.
		PreparedStatement pStmtSmaller = conn.prepareStatement("select top 1 value,trustworthy from propertyvalue where propertyid=? and timestamp<? order by timestamp desc");
		PreparedStatement pStmtGreater = conn.prepareStatement("select top 1 value,trustworthy from propertyvalue where propertyid=? and timestamp>? order by timestamp");
		String[] retVal = new String[closestPropertyValueInfo.length];
		for (int i = 0; i < closestPropertyValueInfo.length; i++) {
			String smallerVal = null;
			pStmtSmaller.setLong(1, closestPropertyValueInfo[i].propertyID);
			pStmtSmaller.setLong(2, closestPropertyValueInfo[i].timestamp);
			LOGGER.info("Retrieving closest values");
			ResultSet rs = pStmtSmaller.executeQuery();
			while (rs.next()) {
				smallerVal = rs.getString("value");
			}
			rs.close();

			String greaterVal = null;
			pStmtGreater.setLong(1, closestPropertyValueInfo[i].propertyID);
			pStmtGreater.setLong(2, closestPropertyValueInfo[i].timestamp);
			rs = pStmtGreater.executeQuery();
			while (rs.next()) {
				greaterVal = rs.getString("value");
			}
			rs.close();

			// With only one neighbour, that neighbour's value is returned. With both, numeric
			// values are averaged, so 2 and 4 give 3.0, and non-numeric values fall back to the
			// earlier one; with neither, the result is empty. For incident events the result is
			// wrapped in parentheses, such as (3.0).
			if ((smallerVal != null) && (greaterVal == null)) {
				if (incidentEvent) {
					retVal[i]="("+smallerVal+")";
				} else {
					retVal[i]=smallerVal;
				}
			} else if ((smallerVal == null) && (greaterVal != null)) {
				if (incidentEvent) {
					retVal[i]="("+greaterVal+")";
				} else {
					retVal[i]=greaterVal;
				}
			} else if ((smallerVal != null) && (greaterVal != null)) {
				try {
					if (incidentEvent) {
						retVal[i]="("+((Float.valueOf(smallerVal).floatValue() + Float.valueOf(greaterVal).floatValue()) / 2F)+")";
					} else {
						retVal[i]=""+((Float.valueOf(smallerVal).floatValue() + Float.valueOf(greaterVal).floatValue()) / 2F);
					}
				} catch (NumberFormatException nfe) {
					// return smaller if not numeric
					if (incidentEvent) {
						retVal[i]="("+smallerVal+")";
					} else {
						retVal[i]=smallerVal;
					}
				}
			} else {
				retVal[i]="";
			}
		}

		pStmtSmaller.close();
		pStmtGreater.close();
		conn.close();

		return retVal;
	 }
}
