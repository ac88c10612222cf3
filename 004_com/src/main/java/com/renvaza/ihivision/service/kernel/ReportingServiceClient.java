package com.renvaza.ihivision.service.kernel;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.license.LicenseDataUtils;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.KernelReportingEventSelector;
import com.renvaza.ihivision.model.Model2CorbaTranslator;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyDataType;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSet;
import com.renvaza.ihivision.model.corba.reporting.PropertyInfo;
import com.renvaza.ihivision.model.corba.reporting.ReportDataInterval;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;
import com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorba;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.scheduler.TriggerExecution;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.monitoring.MonitoringCallsForwarder;
import com.renvaza.ihivision.service.reporting.ReportingServiceImpl;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListenerHelper;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.EventListenerPOA;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProviderHelper;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProviderPOA;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingEventType;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingService;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingServiceHelper;

import java.util.Locale;
import java.util.logging.Level;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Represents a client of the Reporting Service.<br>
 */
public class ReportingServiceClient extends IndHiVisionServiceClient<ReportingService> implements SchedulerEventListener {

	/**
	 * Servant through which the Reporting Service reports back. fireEvent runs on the ORB's
	 * thread, not the caller's.
	 */
	private final ReportingEventListenerImpl reportingListener = new ReportingEventListenerImpl();
	private final InfoProviderAttacher infoProviderAttacher;
	private final MonitoringCallsForwarder forwarder;

	/**
	 * Constructor for class ReportingServiceClient.
	 *
	 * @param poa the POA.
	 * @param orb the ORB.
	 * @param model the HiVisionModel
	 */
	public ReportingServiceClient(final POA poa, final ORB orb, final HiVisionModel model,
			final MonitoringCallsForwarder forwarder) {
		super(poa, orb, null, model);
		this.forwarder = forwarder;
		this.infoProviderAttacher = new InfoProviderAttacher(poa, orb, model);
	}

	/**
	 * Runs only when the service fires event value 0, so the project's state is pushed each time
	 * the service asks for it rather than at start-up. Definitions and schedules are sent before
	 * the project identifier. A failure is logged and swallowed so the callback still returns
	 * normally to the service.
	 */
	private void lazyConfigureService() {
		try {
			updateReportDefinitions(Model2CorbaTranslator.reportDefinitionModel2Corba(model.getProject().getReportDefinitionList()));
			updateReportSchedules(Model2CorbaTranslator.reportSchedulingModel2Corba(model.getProject().getReportSchedulingDataList()));
			setProjectIdentifier(model.getProject().getUuid());
			logger.info("Reporting Service configured.");
		} catch (OperationFailedException e) {
			logger.log(Level.SEVERE, "Error while configuring Reporting Service", e);
		}
	}

	@Override
	public synchronized void configureAndStartService() {
		// Only the property info provider is attached here. The Reporting Service itself is
		// configured later from fireEvent, case 0.
		infoProviderAttacher.connect();
	}

	@Override
	public void disconnect() {
		// The event listener is detached first, then the info provider.
		super.disconnect();
		infoProviderAttacher.disconnect();
	}

	@Override
	protected String getNameToken() {
		return "REPORTINGSERVICE_NAME";
	}

	@Override
	protected String getEventToken() {
		return "EVENT_REPORTINGSERVICE";
	}

	@Override
	protected Servant getServiceClientServant() {
		return reportingListener;
	}

	@Override
	protected IhvServiceCorbaClient toIhvServiceClientStub(final org.omg.CORBA.Object object) {
		return EventListenerHelper.narrow(object);
	}

	@Override
	protected ReportingService toIhvServiceStub(final org.omg.CORBA.Object object) {
		return ReportingServiceHelper.narrow(object);
	}

	@Override
	protected String getIhvServiceCosname() {
		return ReportingServiceImpl.COSNAME_REPORTINGSERVICE;
	}

	private void setProjectIdentifier(final String projectIdentifier) throws OperationFailedException {
		ihvServiceStub.setProjectIdentifier(projectIdentifier);
	}

	/**
	 * Returns the path to the directory where reports are saved.
	 *
	 * @return reports folder
	 */
	public String getReportsFolder() {
		return ihvServiceStub.getReportsFolder();
	}

	/**
	 * Updates the reporting definitions on service side.
	 *
	 * @param reportDefinitions
	 *            corba representations of report definitions.
	 * @throws OperationFailedException thrown in case the reporting definitions could not be updated.
	 */
	public void updateReportDefinitions(final ReportDefinitionCorba[] reportDefinitions) throws OperationFailedException {
		ihvServiceStub.updateReportDefinitions(reportDefinitions);
	}

	/**
	 * Updates the report scheduling data on service side.
	 *
	 * @param reportSchedules
	 *            corba representations of report scheduling data.
	 * @throws OperationFailedException thrown in case the scheduling data could not be updated.
	 */
	public void updateReportSchedules(final ReportScheduleCorba[] reportSchedules) throws OperationFailedException {
		ihvServiceStub.updateReportSchedules(reportSchedules);
	}

	/**
	 * Requests creation of the specified report on service side for the specified date range and locale.
	 *
	 * @param reportName name identifying the report template in use as defined in the project settings.
	 * @param reportDataInterval specifies the time interval to fetch the data for this report from.
	 * @param locale locale to use for generating the report.
	 * @return a <code>byte</code> array containing the created report.
	 * @throws OperationFailedException thrown in case creation of the report failed.
	 */
	public byte[] createReport(final String reportName, final ReportDataInterval reportDataInterval, final ReportLocale locale) throws OperationFailedException {
		return ihvServiceStub.createReport(reportName, reportDataInterval, locale);
	}

	/**
	 * Removes the specified report on service side.
	 *
	 * @param datedReportName name of the report to remove.
	 * @throws OperationFailedException thrown in case the report is not present on service side.
	 */
	public void deleteReportFile(final String datedReportName) throws OperationFailedException {
		ihvServiceStub.deleteReportFile(datedReportName);
	}

	/**
	 * Loads the specified report from service side.
	 *
	 * @param datedReportName the name of the report to load.
	 * @return a <code>byte</code> array containing the generated report.
	 * @throws OperationFailedException thrown in case the specified report could not be loaded.
	 */
	public byte[] loadReportFile(final String datedReportName) throws OperationFailedException {
		return ihvServiceStub.loadReportFile(datedReportName);
	}

	/**
	 * Returns all reports currently present on service side.
	 *
	 * @return array of ReportFile representing meta data about each of the returned reports.
	 * @throws OperationFailedException thrown in case the reports could not be listed.
	 */
	public ReportFile[] getAvailableReports() throws OperationFailedException {
		return ihvServiceStub.getAvailableReports();
	}

	/*
	 * (non-Javadoc)
	 * @see SchedulerEventListener#scheduleTriggered(TriggerExecution)
	 */
	@Override
	public void scheduleTriggered(final TriggerExecution trgrExec) {
		// The remote call runs on its own thread. This method is reached from
		// ScheduleManager.sendEvent while it holds the listener map's lock on a Quartz thread, and
		// a blocking remote call there would stall every module's triggers. One thread is started
		// per firing, and an exception from the stub ends only that thread.
		if (!LicenseDataUtils.isUnlicensed(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ihvServiceStub.scheduledReportTriggerFired(trgrExec);
				}
			}, "ReportingServiceClient.scheduleTriggered.thread").start();
		} else {
			// An unlicensed trigger is dropped, not queued. It does not fire again later.
			logger.log(Level.INFO, "Report trigger dropped because {0} is unlicensed", IndHiVisionConstants.IHV_PRODUCT);
		}
	}

	@Override
	public void scheduleMisfired(final TriggerExecution trgrExec) {
		// do nothing at the moment

	}

	/*
	 * (non-Javadoc)
	 * @see SchedulerEventListener#getModuleName()
	 */
	@Override
	public String getModuleName() {
		return "ReportingService";
	}

	/**
	 * Implementation of EventListener IDL interface to forward (failed) report creations to
	 * a registered listener.
	 */
	class ReportingEventListenerImpl extends EventListenerPOA {

		@Override
		public void fireEvent(final ReportingEventType event, final String datedReportName, final String msg) {

			// Dispatches on the enum's integer value. Any value other than 0 to 3 is ignored
			// without logging.
			switch (event.value()) {

			case 0:
				logger.log(Level.INFO, msg);
				lazyConfigureService();
				break;

			case 1:
				// A success carries no detail, so the kernel event gets an empty message instead
				// of msg.
				logger.log(Level.INFO, "Report {0} successfully created.", datedReportName);
				model
					.getProject()
					.raiseReportingKernelEvent(
							datedReportName,
							KernelReportingEventSelector.ReportingEventType.ReportSuccessfullyCreated,
							"");
				break;

			case 2:
				logger.log(Level.SEVERE, "Creating report {0} failed.", datedReportName);
				model
					.getProject()
					.raiseReportingKernelEvent(
							datedReportName,
							KernelReportingEventSelector.ReportingEventType.ReportCreationFailed,
							msg);
				break;

			case 3:
				logger.log(Level.SEVERE, "Reporting Service malfunction: {0}", msg);
				// A malfunction is not tied to a report, so this overload takes no report name.
				model
					.getProject()
					.raiseReportingKernelEvent(KernelReportingEventSelector.ReportingEventType.ReportingServiceMalfunction, msg);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Implementation of PropertyInfoProvider IDL interface to forward monitored property data
	 * calls to the kernel service.
	 */
	class ReportingInfoProviderImpl extends PropertyInfoProviderPOA {

		/* Part Of IDL-Interface PropertyInfoProvider */
		@Override
		public PropertyInfo[] requestPropertyInfos(final long[] ids, final ReportLocale locale) throws OperationFailedException {

			final PropertyInfo[] propertyInfos = new PropertyInfo[ids.length];
			// Assumes one row per id, in the same order as ids. Column 0 holds the object-type
			// resource name, column 1 the property-type resource name and column 2 the
			// MonitoredPropertyDataType. An empty ids array yields an empty result.
			final Object[][] infoArray = model
					.getProject()
					.getMonitoredPropertiesInfo(ids);

			for (int i = 0; i < propertyInfos.length; i++) {
				final String objectType = getTranslation((String) infoArray[i][0], locale);
				final String propertyType = getTranslation((String) infoArray[i][1], locale);
				// The label joins both translations with a hyphen. For example, "Port" and "Load"
				// give "Port-Load".
				propertyInfos[i] = new PropertyInfo(ids[i], objectType + "-" + propertyType, (MonitoredPropertyDataType) infoArray[i][2]);
			}
			return propertyInfos;
		}

		/**
		 * Obtains a localized value for specified ressource string.
		 *
		 * @param ressourceName
		 *            identifies the ressource.
		 * @param locale
		 *            locale to use for obtaining the value.
		 * @return a <code>String</code> representing the localized value of specified ressource.
		 * @throws OperationFailedException
		 *             thrown in case getting translation failed.
		 */
		private String getTranslation(final String ressourceName, final ReportLocale locale) throws OperationFailedException {
			// Builds a java.util.Locale from the three fields the report requested, so every
			// lookup in one request uses the same locale.
			return Translator.instance().getTranslation(ressourceName, new Locale(locale.language, locale.country, locale.variant));
		}

		/* Part Of IDL-Interface PropertyInfoProvider */
		@Override
		public PropertyDataSet[] requestPropertyData(final long[] ids, final long startTime, final long endTime, final ReportLocale reportLocale)
				throws OperationFailedException {
			// Data comes from the monitoring forwarder. reportLocale is not used here.
			return forwarder.getPropertyData(ids, startTime, endTime);
		}

		/* Part Of IDL-Interface PropertyInfoProvider */
		@Override
		public String[] getTranslationList(final String[] translationIdList, final ReportLocale englishLocale) throws OperationFailedException {
			return model.getRemoteTranslatorImpl().getTranslationList(
					translationIdList,
					englishLocale.language,
					englishLocale.language,
					englishLocale.variant);
		}

		@Override
		public String[] requestClosestValue(final ClosestPropertyValueInfo[] resourceList, final boolean lower)
				throws OperationFailedException {
			return forwarder.getClosestValue(resourceList, lower);
		}
	}

	/**
	 * Connects the client to the ReportingService for providing information needed to create
	 * reports.
	 */
	class InfoProviderAttacher extends IndHiVisionServiceClient<ReportingService> {

		/**
		 * Served by this second client, which is registered under its own name and event tokens
		 * against the same Reporting Service.
		 */
		private final ReportingInfoProviderImpl infoProvider = new ReportingInfoProviderImpl();

		/**
		 * Constructor for class InfoProviderAttacher.
		 *
		 * @param poa poa.
		 * @param orb orb.
		 * @param model model.
		 */
		public InfoProviderAttacher(final POA poa, final ORB orb, final HiVisionModel model) {
			super(poa, orb, null, model);
		}

		/**
		 * Configuration of the service is left to the outer client, so attaching does nothing
		 * further.
		 */
		@Override
		public void configureAndStartService() {
			// do nothing
		}

		@Override
		protected String getNameToken() {
			return "REPORTINGSERVICE_INFO_PROVIDER_NAME";
		}

		@Override
		protected String getEventToken() {
			return "EVENT_REPORTINGSERVICE_INFO_PROVIDER";
		}

		@Override
		protected Servant getServiceClientServant() {
			return infoProvider;
		}

		@Override
		protected IhvServiceCorbaClient toIhvServiceClientStub(final org.omg.CORBA.Object arg0) {
			return PropertyInfoProviderHelper.narrow(arg0);
		}

		@Override
		protected ReportingService toIhvServiceStub(final org.omg.CORBA.Object arg0) {
			return ReportingServiceHelper.narrow(arg0);
		}

		@Override
		protected String getIhvServiceCosname() {
			return ReportingServiceImpl.COSNAME_REPORTINGSERVICE;
		}
	}
}
