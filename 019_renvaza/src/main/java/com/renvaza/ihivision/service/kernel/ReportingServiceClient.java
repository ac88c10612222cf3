/*
 * Connects the kernel to the reporting service over CORBA through two client objects aimed at the
 * same service name. The outer client offers the event listener servant, and the inner
 * InfoProviderAttacher offers a servant that answers the service's requests for property labels,
 * data and translations. Starting the client only connects the attacher. Definitions, schedules
 * and the project identifier are pushed later, when the listener receives the initialization
 * event. Triggers from the kernel's scheduler come back through scheduleTriggered and are
 * forwarded to the service, while the public report methods pass each call straight to the service
 * stub.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.license.LicenseUtilities;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.HiVisionRemoteTranslator;
import com.renvaza.ihivision.model.KernelReportingEventSelector;
import com.renvaza.ihivision.model.Model2CorbaTranslator;
import com.renvaza.ihivision.model.ReportDefinition;
import com.renvaza.ihivision.model.ReportSchedulingData;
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

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public class ReportingServiceClient extends IndHiVisionServiceClient<ReportingService> implements SchedulerEventListener {

	/**
	 * Servant handed out by getServiceClientServant; its initialization event starts
	 * lazyConfigureService.
	 */
	private final ReportingEventListenerImpl reportingListener;
	/**
	 * Kept as a separate client because getServiceClientServant returns a single servant, and the
	 * info provider needs its own connection to the same service.
	 */
	private final InfoProviderAttacher infoProviderAttacher;
	/**
	 * Source of monitored property data and closest values returned to the service while it builds
	 * reports.
	 */
	private final MonitoringCallsForwarder forwarder;

	public ReportingServiceClient(POA rootPoa, ORB orb, HiVisionModel model, MonitoringCallsForwarder forwarder) {
		super(rootPoa, orb, null, model);
		reportingListener = new ReportingEventListenerImpl();
		this.forwarder = forwarder;
		// The attacher shares this client's POA, ORB and model, so both servants live in the same
		// ORB.
		this.infoProviderAttacher = new InfoProviderAttacher(rootPoa, orb, model);
	}

	/**
	 * Pushes report definitions, then schedules, then the project identifier from the model to the
	 * service, then the schedules to the kernel's scheduler. It runs when the listener receives the
	 * initialization event. A failure at any step is logged and skips the remaining steps.
	 */
	private void lazyConfigureService() {
		try {
			List<ReportDefinition> reportList = model.getProject().getReportDefinitionList();
			ReportDefinitionCorba[] definitions = Model2CorbaTranslator.reportDefinitionModel2Corba(reportList);
			updateReportDefinitions(definitions);

			List<ReportSchedulingData> schedulesList = model.getProject().getReportSchedulingDataList();
			ReportScheduleCorba[] schedules = Model2CorbaTranslator.reportSchedulingModel2Corba(schedulesList);
			updateReportSchedules(schedules);

			// The service is told the UUID of the model's current project.
			String projectIdentifier = model.getProject().getUuid();
			setProjectIdentifier(projectIdentifier);
			// the schedules' triggers go to the kernel's scheduler once the service takes them
			ScheduleManager.instance().updateSchedulesForModule(getModuleName(), Model2CorbaTranslator.getTriggerFromReportSchedule(schedules));

			logger.info("Reporting Service configured.");
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Error while configuring Reporting Service", ex);
		}
	}

	@Override
	public synchronized void configureAndStartService() {
		// Only the attacher is connected here; nothing is sent to the service until fireEvent
		// receives the initialization event.
		infoProviderAttacher.connect();
	}

	@Override
	public void disconnect() {
		// The base connection is dropped first, then the attacher's, so neither servant stays
		// attached after a disconnect.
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
	protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object serviceClientReference) {
		return EventListenerHelper.narrow(serviceClientReference);
	}

	@Override
	protected ReportingService toIhvServiceStub(org.omg.CORBA.Object serviceStub) {
		return ReportingServiceHelper.narrow(serviceStub);
	}

	@Override
	protected String getIhvServiceCosname() {
		return ReportingServiceImpl.COSNAME_REPORTINGSERVICE;
	}

	private void setProjectIdentifier(String identifier) throws OperationFailedException {
		ihvServiceStub.setProjectIdentifier(identifier);
	}

	/**
	 * These wrappers pass calls straight to the service stub, and any OperationFailedException
	 * raised by the service reaches the caller unchanged.
	 */
	public String getReportsFolder() {
		return ihvServiceStub.getReportsFolder();
	}

	public void updateReportDefinitions(ReportDefinitionCorba[] reports) throws OperationFailedException {
		ihvServiceStub.updateReportDefinitions(reports);
	}

	public void updateReportSchedules(ReportScheduleCorba[] schedulingData) throws OperationFailedException {
		ihvServiceStub.updateReportSchedules(schedulingData);
	}

	public byte[] createReport(String reportName, ReportDataInterval interval, ReportLocale locale) throws OperationFailedException {
		return ihvServiceStub.createReport(reportName, interval, locale);
	}

	public void deleteReportFile(String path) throws OperationFailedException {
		ihvServiceStub.deleteReportFile(path);
	}

	public byte[] loadReportFile(String path) throws OperationFailedException {
		return ihvServiceStub.loadReportFile(path);
	}

	public ReportFile[] getAvailableReports() throws OperationFailedException {
		return ihvServiceStub.getAvailableReports();
	}

	@Override
	public void scheduleTriggered(TriggerExecution trgrExec) {
		// A trigger runs unless the installed OEM instance is the one checked here and the license
		// check reports this client as unlicensed, in which case it is only logged.
		boolean execute = true;
		if (IndHiVisionConstants.IHV_OEM_INSTANCE.getOemInstance() == IndHiVisionConstants.OemInstance.ConneXiumNetMgr
				&& LicenseUtilities.isUnlicensed(this)) {
			execute = false;
		}

		if (execute) {
			// The remote call runs on its own named thread, so the scheduler's callback returns
			// without waiting for the service to handle the report.
			new Thread(() -> ihvServiceStub.scheduledReportTriggerFired(trgrExec),
					"ReportingServiceClient.scheduleTriggered.thread").start();
		} else {
			logger.log(Level.INFO, "Report trigger dropped because {0} is unlicensed", IndHiVisionConstants.IHV_PRODUCT);
		}
	}

	@Override
	public void scheduleMisfired(TriggerExecution trgrExec) {
		// do NOT report scheduler misfirings to service
	}

	@Override
	public String getModuleName() {
		// This name is the key under which lazyConfigureService registers the report triggers with
		// ScheduleManager.
		return "ReportingService";
	}

	class ReportingEventListenerImpl extends EventListenerPOA {

		@Override
		public void fireEvent(ReportingEventType eventType, String reportName, String additionalInformation) {

			// Dispatches on the numeric value of the event type. Values 1 to 3 raise a kernel
			// reporting event on the current project, and values not listed fall to default and
			// are ignored.
			switch (eventType.value()) {

			case 1: // report created
				logger.log(Level.INFO, "Report {0} successfully created.", reportName);
				// A successful creation carries no extra text into the kernel event, while a
				// failure passes the service's additional information through.
				model.getProject().raiseReportingKernelEvent(reportName,
						KernelReportingEventSelector.ReportingEventType.ReportSuccessfullyCreated, "");
				break;

			case 2: // report creation failed
				logger.log(Level.SEVERE, "Creating report {0} failed.", reportName);
				model.getProject().raiseReportingKernelEvent(reportName,
						KernelReportingEventSelector.ReportingEventType.ReportCreationFailed, additionalInformation);
				break;

			case 3: // service malfunction
				logger.log(Level.SEVERE, "Reporting Service malfunction: {0}", additionalInformation);
				model.getProject().raiseReportingKernelEvent(
						KernelReportingEventSelector.ReportingEventType.ReportingServiceMalfunction,
						additionalInformation);
				break;

			// Every initialization event, including one sent after the service comes back, reruns
			// the whole configuration push.
			case 0: // service initialized
				logger.log(Level.INFO, additionalInformation);
				lazyConfigureService();
				break;

			default:
				break;
			}
		}
	}

	class ReportingInfoProviderImpl extends PropertyInfoProviderPOA {

		@Override
		public PropertyInfo[] requestPropertyInfos(long[] propertiesIds, ReportLocale locale) throws OperationFailedException {
			// Builds one PropertyInfo per requested id. Row i of infos supplies the container
			// token, the property token and the data type. Both tokens are translated into the
			// requested locale and joined with a hyphen, so the labels "Switch1" and "CPU" give
			// "Switch1-CPU". The loop expects infos to have at least as many rows as there are
			// ids.
			final PropertyInfo[] result = new PropertyInfo[propertiesIds.length];
			Object[][] infos = model.getProject().getMonitoredPropertiesInfo(propertiesIds);
			for (int i = 0; i < result.length; i++) {
				String containerLabel = getTranslation((String) infos[i][0], locale);
				String propertyLabel = getTranslation((String) infos[i][1], locale);
				result[i] = new PropertyInfo(propertiesIds[i], containerLabel + "-" + propertyLabel,
						(MonitoredPropertyDataType) infos[i][2]);
			}
			return result;
		}

		private String getTranslation(String token, ReportLocale locale) throws OperationFailedException {

			// The ReportLocale's language, country and variant fields are combined into a
			// java.util.Locale for the translator lookup.
			String translation = Translator.instance().getTranslation(token,
					new Locale(locale.language, locale.country, locale.variant));
			return translation;
		}

		@Override
		public PropertyDataSet[] requestPropertyData(long[] properties, long dataStartTimestamp,
				long dataEndTimestamp, ReportLocale locale) throws OperationFailedException {

			// The data for the given ids between the two timestamps comes entirely from the
			// monitoring forwarder.
			PropertyDataSet[] result = forwarder.getPropertyData(properties, dataStartTimestamp,
					dataEndTimestamp);
			return result;
		}

		@Override
		public String[] getTranslationList(String[] keys, ReportLocale locale) throws OperationFailedException {

			// The whole key list is translated in one call through the model's remote translator,
			// using the locale's three parts.
			HiVisionRemoteTranslator translator = model.getRemoteTranslatorImpl();
			return translator.getTranslationList(keys, locale.language, locale.country, locale.variant);
		}

		@Override
		public String[] requestClosestValue(ClosestPropertyValueInfo[] infos, boolean marked)
				throws OperationFailedException {
			// Closest values for the given infos and the marked flag come from the monitoring
			// forwarder.
			return forwarder.getClosestValue(infos, marked);
		}
	}

	/**
	 * Second client bound to the same reporting service name. It differs from the outer client
	 * only in the servant it offers and in its name and event tokens.
	 */
	class InfoProviderAttacher extends IndHiVisionServiceClient<ReportingService> {

		private final ReportingInfoProviderImpl infoProvider;

		public InfoProviderAttacher(POA rootPoa, ORB orb, HiVisionModel model) {
			// Like the outer client, it passes null as the third argument to the base constructor.
			super(rootPoa, orb, null, model);
			infoProvider = new ReportingInfoProviderImpl();
		}

		@Override
		public void configureAndStartService() {
			// configuration happens when the event listener receives an init event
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
		protected IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object serviceClientReference) {
			return PropertyInfoProviderHelper.narrow(serviceClientReference);
		}

		@Override
		protected ReportingService toIhvServiceStub(org.omg.CORBA.Object serviceStub) {
			return ReportingServiceHelper.narrow(serviceStub);
		}

		@Override
		protected String getIhvServiceCosname() {
			return ReportingServiceImpl.COSNAME_REPORTINGSERVICE;
		}
	}
}
