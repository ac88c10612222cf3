/*
 * Exposes the application's configurable properties through a CORBA ServiceManagement servant.
 * getParameters turns each ApplicationProperty into a ServiceParameter carrying its effective,
 * default, property-file and command-line values. setParameter finds a property by name, applies
 * the new value, writes it to the property file and then notifies PropertyChangeListeners. The
 * second constructor shares an existing ApplicationProperties instance, so changes made here are
 * seen by every other holder of it. run only idles until its thread is interrupted.
 */
package com.renvaza.common.utils.servicemgmt;

import com.renvaza.common.utils.applicationproperties.ApplicationProperties;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyFormatError;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterException;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterDependency;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatException;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterValue;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ServiceManagementPOA;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ServiceParameter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

public class ServiceManagementImpl extends ServiceManagementPOA
{
	/**
	 * Property name used for every change event fired by setParameter; listeners get the cloned
	 * old ApplicationProperty and the updated one as the event values.
	 */
	public static final String PROPERTY_VALUE = "PropertyValue";
	
	
	private final ApplicationProperties appProperties;
	/**
	 * Listeners are registered with this servant as the event source.
	 */
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this); 
	
	
	/**
	 * @see ApplicationProperties#ApplicationProperties(ApplicationProperty[], String, String[])
	 */
	public ServiceManagementImpl(ApplicationProperty[] properties, String propertyFile, String[] args) 
	{
		appProperties = new ApplicationProperties(properties, propertyFile, args);
	}
	
	
	/**
	 * Constructs a new ServiceManagementImpl instance with the given ApplicationProperties instance.
	 * This ServiceManagementImpl instance will share the properties with the given one.
	 * 
	 * @param propList contains the data for all registered properties
	 */
	public ServiceManagementImpl(ApplicationProperties propList)
	{
		appProperties = propList;
	}
	
	
	/**
	 * Adds a PropertyChangeListener to the listener list. 
	 * 
	 * @see PropertyChangeSupport#addPropertyChangeListener(PropertyChangeListener)
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		listeners.addPropertyChangeListener(listener);
	}

	/**
	 * Removes the listener from the listener list.
	 * 
	 * @see PropertyChangeSupport#removePropertyChangeListener(PropertyChangeListener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		listeners.removePropertyChangeListener(listener);
	}
	
	
	@Override
	public void run() 
	{
		try
		{
			// Sleeps in one-second steps until the thread is interrupted; the interrupt ends the
			// loop and run returns without rethrowing.
			while (true)
			{
				Thread.sleep(1000);
			}
		}
		catch (InterruptedException e)
		{
		}
	}
	
		
	/**
	 * Re-read the property file.
	 */
	public void loadFromFile()
	{
		appProperties.loadFromPropertyFile();		
	}

	
	/**
	 * Returns all application properties as service parameters.
	 */
	@Override
	public ServiceParameter[] getParameters()
	{
		List<ServiceParameter> resultList = new ArrayList<ServiceParameter>();
		for (ApplicationProperty beanParam : appProperties.getProperties())
		{
			resultList.add(convertApplicationProperty(beanParam));
		}
		return resultList.toArray(new ServiceParameter[resultList.size()]);
	}
	
	
	/**
	 * A null string maps to an empty value flagged as undefined: null gives ("", false), while
	 * "8080" gives ("8080", true).
	 */
	private static ParameterValue ParameterValue(String value)
	{
		return new ParameterValue(value == null ? "": value, value != null);
	}
	
	public static ServiceParameter convertApplicationProperty(ApplicationProperty prop)
	{
		ParameterValue value = ParameterValue(prop.getValue());
		ParameterValue defaultValue = ParameterValue(prop.getDefaultValue());
		ParameterValue propertyValue = ParameterValue(prop.getPropertyValue());
		ParameterValue commandLineValue = ParameterValue(prop.getCommandLineValue());
		
		// The validator is reported only by its class name, and the dependency list is always
		// empty.
		return new ServiceParameter(
				prop.getName(), 
				prop.getValidator().getClass().getName(), 
				prop.getLabel(), 
				value, 
				defaultValue,
				propertyValue,
				commandLineValue,
				prop.requiresRestart(),
				prop.isChangeable(),
				new ParameterDependency[]{},
				prop.isSecretValue());
	}

	/**
	 * Sets the property value of the named parameter, saves it to the property file
	 * and notifies the listeners.
	 */
	@Override
	public void setParameter(String name, String value) throws NoSuchParameterException, ParameterFormatException
	{
		for (ApplicationProperty beanParam : appProperties.getProperties())
		{
			if (beanParam.getName().equals(name))
			{
				// The clone is taken before the change so listeners can compare the previous state
				// with the updated one.
				ApplicationProperty oldProperty = beanParam.clone();
				try
				{
					beanParam.setPropertyValue(value);
				}
				catch (ApplicationPropertyFormatError e)
				{
					// A rejected value is reported as name=value, for example port=abc, and in
					// that case the file is not written and no listener is notified.
					throw new ParameterFormatException(name + "=" + value);
				}
				// Saving happens only after setPropertyValue accepted the value.
				appProperties.saveToPropertyFile(beanParam, value);
				try
				{
					// Listener failures are printed and swallowed, so a failing listener does not
					// turn a change that is already stored into an error for the caller.
					listeners.firePropertyChange(PROPERTY_VALUE, oldProperty, beanParam);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Only the first property whose name matches is updated.
				return;
			}			
		}
		// Reached only when no property name equals the given name exactly; the comparison is
		// case-sensitive.
		throw new NoSuchParameterException(name);
	}

	@Override
	public void test()
	{
		// nothing to do here
	}
}
