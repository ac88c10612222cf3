package hmi.dashboard.corba.idlsource;

import org.omg.CORBA.portable.IDLEntity;

/**
 * creates the interface for dashboard data source
 */
public interface DashboardDataSourceCorba extends DashboardDataSourceCorbaOperations, org.omg.CORBA.Object, IDLEntity {}
