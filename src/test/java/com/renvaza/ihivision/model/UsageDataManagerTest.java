/*
 * Runs the usage log against an in-memory H2 database. A Hibernate connection is pointed at the
 * database URL, connected, and handed to UsageDataManager. Five entries are then added, and a
 * separate JDBC connection counts the rows and the open sessions.
 */
package com.renvaza.ihivision.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.ConstantsOnce;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/**
 * The kernel's usage log (IndHiVisionKernelDb.initUsageDataManager): the manager takes the
 * kernel's Hibernate database and writes each entry into its usagelog table.
 */
class UsageDataManagerTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
     * the Hibernate side and the JDBC check see the same data.
     */
    private static final String URL = "jdbc:h2:mem:usage;DB_CLOSE_DELAY=-1";

    /**
     * Returns the first column of the first row of a single-value query; the query must return at
     * least one row.
     */
    private static int count(Connection db, String sql) throws Exception {
        try (ResultSet rs = db.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void entriesAreLoggedAndLeaveNoDatabaseSessionOpen() throws Exception {
        ConstantsOnce.init();
        DbConnectionHibernate hibernate = new DbConnectionHibernate();
        new HiVisionModel(hibernate);
        hibernate.getConfiguration().setProperty("hibernate.connection.url", URL);
        assertTrue(hibernate.connectDb(true, 1));
        UsageDataManager.instance().setDbConnection(hibernate);
        try (Connection db = DriverManager.getConnection(URL, "sa", "")) {
            // The count is taken with the check connection already open, so it includes that
            // session. Equality after the writes means the five entries left no session behind.
            int sessions = count(db, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
            for (int i = 0; i < 5; i++) {
                UsageDataManager.instance().addUsageLogEntry("action", "param=" + i);
            }
            assertEquals(5, count(db, "SELECT COUNT(*) FROM usagelog"));
            // each entry's connection is closed again
            assertEquals(sessions, count(db, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"));
        }
    }
}
