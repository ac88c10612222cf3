package com.renvaza.ihivision.model;

import com.renvaza.ihivision.service.kernel.ui.HiVisionModelPanel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Functions for checking the database
 */
public class DbCheck {

	/**
	 * Constructor
	 * 
	 * @param hib Hibernate database connection
	 */
	public DbCheck(DbConnectionHibernate hib) {
		// The SQL checks below open their sessions through this Hibernate connection. It is set
		// once here.
		this.dbConnection = hib;
	}
	
	/** Get number of entries for a database table */
	public int getNumTableEntries(String tableName, boolean onlyInvalid) {
		// Stays 0 when the query throws, so a failed count and an empty table look the same.
		int num = 0;
		
		// The id column is the table name followed by "id", e.g. table "device" gives column
		// "deviceid". With onlyInvalid, only rows with a negative id are counted.
		String command = "SELECT COUNT (*) FROM " + tableName;
		if (onlyInvalid)
			command += " WHERE " + tableName + "id < 0";
		// Serializes the checks of one DbCheck instance. Each check opens and closes its own
		// session.
		synchronized (this) {
			try {
				Session session = dbConnection.getSessionFactory().openSession();
				Connection con = session.connection();
				Statement stmt = con.createStatement();
				ResultSet rs = stmt.executeQuery(command);
				rs.next();
				num = rs.getInt(1);
				rs.close();
				stmt.close();
				session.close();
			} catch (java.lang.Exception exc) {
				System.err.println("Exception: command: " + command);
				exc.printStackTrace();
			}
		} 
		return num;
	}
	
	/** Get images from table RESOURCE and write them to HiVisionModelPanel IMAGE_DIR */
	
	
	String checkImages() {
		
		// Only resources of type 1 are exported.
		String command = "SELECT * FROM RESOURCE where resourceType=1";
		
		synchronized (this) {
			try {
				Session session = dbConnection.getSessionFactory().openSession();
				Connection con = session.connection();
				Statement stmt = con.createStatement();
				ResultSet rs = stmt.executeQuery(command);
				
				int idIdx = rs.findColumn("resourceId");
				int nameIdx = rs.findColumn("name");
				int dataIdx = rs.findColumn("resourcedata");
				
				while (rs.next()) {
					Long id = rs.getLong(idIdx);
					String name = rs.getString(nameIdx);
					Blob blob = rs.getBlob(dataIdx);
					
					// Created on the first row only if absent. mkdir creates just the last
					// directory level.
					File imagedir = new File(HiVisionModelPanel.getImageDirName());
					if (!imagedir.exists()) {
						imagedir.mkdir();
					}
					// The target file name is the resource id, e.g. id 42 gives "42.png".
					// Files.copy without options throws if that file already exists, which ends
					// the loop and returns "Error".
					Files.copy(blob.getBinaryStream(), 
							new File(HiVisionModelPanel.getImageDirName() + "/" + id + ".png").toPath());
				}
						
				rs.close();
				stmt.close();
				session.close();
			} catch (java.lang.Exception exc) {
				System.err.println("Exception: command: " + command);
				exc.printStackTrace();
				return "Error";
			}
		}
		// An empty string means every image was copied. "Error" means some exception occurred.
		return "";
	}
	
	/** Check table entries (in SQL command file) which can be found in a given HashSet */
	public void checkTableEntries(StringBuffer sb, String className, String tableName, HashSet objectList) {
		// Rows are checked from the highest id down. Nothing is deleted here: the statements are
		// only appended to the SQL command file.
		String command = "SELECT * FROM " + tableName + " ORDER BY " + tableName + "id DESC";
		// Ids of the objects in objectList. Any row whose id is not in this set gets a delete
		// statement. An empty objectList therefore marks every row of the table.
		HashSet dbIdList = getHashSetWithDbIds(className, objectList);
		if (dbIdList == null)
			return;
		
		synchronized (this) {
			try {
				Session session = dbConnection.getSessionFactory().openSession();
				Connection con = session.connection();
				Statement stmt = con.createStatement();
				ResultSet rs = stmt.executeQuery(command);
				
				int idIdx = rs.findColumn(tableName + "id");		// Index of id column
				
				int deleted = 0;
				while (rs.next()) {
					Long id = new Long(rs.getLong(idIdx));
					// Matches by value because both the set and this id hold Long objects.
					if (!dbIdList.contains(id)) {
						deleteEntry(tableName, id.longValue());
						deleted++;
					}
				}
				// The commit is written even when no row was deleted. The blank line separates
				// this table's block from the next.
				addLineToSqlFile("commit;");
				addLineToSqlFile("");
				rs.close();
				stmt.close();
				session.close();
			} catch (java.lang.Exception exc) {
				System.err.println("Exception: command: " + command);
				exc.printStackTrace();
			}
		}
	}
	
	/** Delete entry from table */
	private static void deleteEntry(String tableName, long id) {
		
		// References to the row are nulled before its delete line is written, so in the file the
		// updates always come before the delete. The table name is compared case-insensitively,
		// but the delete line uses it as given.
		if (tableName.toLowerCase().equals("device")) {
			// Set deviceId in modelcontainer to null
			setFieldToNull("modelcontainer", "deviceid", id);
			// Set deviceId in ipmacaddr to null
			setFieldToNull("ipmacaddr", "deviceid", id);
		}
		else if (tableName.toLowerCase().equals("modelcontainer")) {
			// Set parentModelContainerId in modelcontainer to null
			setFieldToNull("modelcontainer", "parentmodelcontainerid", id);
			// Set dependsOnModelContainerId in modelcontainer to null
			setFieldToNull("modelcontainer", "dependsonmodelcontainerid", id);
			// Set modelContainerId in modelstatus to null
			setFieldToNull("modelstatus", "modelcontainerid", id);
		}
		else if (tableName.toLowerCase().equals("modelstatus")) {
			// Set modelStatusId in guicontainer to null
			setFieldToNull("guicontainer", "modelstatusid", id);
		}
		else if (tableName.toLowerCase().equals("guicontainer")) {
			// Set parentGuiContainerId to NULL in guicontainer
			setFieldToNull("guicontainer", "parentguicontainerid", id);
		}
		else if (tableName.toLowerCase().equals("statusconfiguration")) {
			// Set statusConfigurationId in statusconfigentry to null
			setFieldToNull("statusconfigentry", "statusconfigurationid", id);
			// Set statusConfigurationId in modelstatus to null
			setFieldToNull("modelstatus", "statusconfigurationid", id);
		}
		
		// Write to SQL File
		addLineToSqlFile("delete from " + tableName + " where " + tableName + "id=" + id + ";");

	}
	
	/** Set field to null
	 * @param tableName		Table name
	 * @param fieldName		Field name
	 * @param id			Id
	 */
	private static void setFieldToNull(String tableName, String fieldName, long id) {
		// Writes, e.g., "update ipmacaddr set deviceid=null where deviceid=7;".
		addLineToSqlFile("update " + tableName + " set " + fieldName + "=null where " + fieldName + "=" + id + ";");
	}
	
	/** Check devices without modelContainers */
	public void checkDevicesWithoutModelContainer(StringBuilder sb) {
		try {
			SessionFactory sf = dbConnection.getSessionFactory();
			Session s = sf.openSession();
			Connection con = s.connection();
			Statement stmt = con.createStatement();
			// Reports only devices that have an ipmacaddr row with managementIpAddr = 1. A device
			// lacking such a row is not listed even if it has no modelcontainer.
			ResultSet res = stmt.executeQuery("SELECT d.deviceid AS \"deviceId\", i.ipAddr AS \"IP\" FROM device d JOIN ipmacaddr i ON d.deviceid"
					+ " = i.deviceid WHERE d.deviceid NOT IN (SELECT DISTINCT deviceid FROM modelcontainer)"
					+ " AND i.managementIpAddr = 1");
			while (res.next()) {
				// JDBC column labels are case-insensitive, so "ip" finds the alias "IP".
				sb.append("Device ").append(res.getLong("deviceId")).append(", ip ")
				.append(res.getString("ip")).append(" doesn't have a modelContainer").append("\n");
			}
			res.close();
			stmt.close();
			s.close();
			
		} catch (SQLException ex) {
			Logger.getLogger(DbCheck.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	/** Get the SQL file */
	public static File getSqlFile() {
		// A relative name, resolved against the process working directory.
		return new File(SqlCommandsFileName);
	}
		
	/** Delete the SQL file to start with a new one */
	public static void deleteSqlFile() {
		File f = getSqlFile();
		System.err.print("SQL Commands File: " + f.getAbsolutePath());
		// Call this before a check run. addLineToSqlFile only appends, so without the delete,
		// lines from earlier runs stay in the file.
		if (f.exists()) {
			f.delete();
			System.err.print(" (deleted existing file)");
		}
		System.err.println();
	}
	
	/** Add a SQL command to the file */
	private static void addLineToSqlFile(String str) {
		File f = getSqlFile();
		// Add line to SQL command file
		try {
			// Append mode. The file is opened and closed for each line, so every line is on disk
			// once this returns.
			FileOutputStream fos = new FileOutputStream(f, true);
			PrintStream ps = new PrintStream(fos);
			ps.println(str);
			ps.close();
			fos.close();
		} catch (FileNotFoundException exc1) {
		} catch (IOException exc) {
			System.err.println("Execption: " + exc);
		}
	}
	
	/**
	 * Create a new HashSet with db Ids for a list of objects
	 * 
	 * @param className	Class name, e.g. Device
	 * @param list		List of objects, e.g. list of devices
	 * @return	HashSet with db Ids. Db Ids are represented as Long objects.
	 */
	private HashSet<Long> getHashSetWithDbIds(String className, HashSet list) {
		HashSet<Long> tmpSet = new HashSet<Long>();
		try {
			Method meth = null;
			for (Object obj : list) {
				if (meth == null) {
					// These two classes expose getDbId. For the others the getter is "get" +
					// className + "Id", e.g. "Device" gives getDeviceId.
					if (className.equals("StatusConfigEntry") || className.equals("IpMacAddr"))
						meth = obj.getClass().getMethod("getDbId", (Class<?>[]) null);
					else
						meth = obj.getClass().getMethod("get" + className + "Id", 
								(Class<?>[]) null);
				}
				// Any exception stops the loop, and null is returned.
				Long id = (Long) meth.invoke(obj, (Object[]) null);
				tmpSet.add(new Long(id.longValue()));
			}
		} catch (java.lang.Exception exc) {
			exc.printStackTrace();
			return null;
		}
		
		return tmpSet;
	}

	private static final String SqlCommandsFileName = "SqlCommands.txt";
	DbConnectionHibernate dbConnection;
}
