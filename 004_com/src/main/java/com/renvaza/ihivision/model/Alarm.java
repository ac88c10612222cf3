package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;
import com.renvaza.common.utils.RegExHelper;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.EventList;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A alarm contains all parameters of an event. These parameters represent the
 * conditions they must meet initiating the alarm action itself.
 * 
 */
public class Alarm implements KeyComparable {

	/**
	 * Markers for a check of the alarm element
	 * 
	 */
	public static enum CheckType {
		CHECK_MESSAGE, CHECK_USER, CHECK_SOURCE, CHECK_COMPONENT, CHECK_ACTIONSTRING, CHECK_SEND_MESSAGE, CHECK_ALL
	}

	/** mapping of variable names and gui text */
	public static final String[] ALARM_MESSAGE_TOKENS = { "TOKEN_ID", "TOKEN_TYPE", "TOKEN_CATEGORY", "TOKEN_TIME", "TOKEN_USER", "TOKEN_SOURCE", "TOKEN_COMPONENT", "TOKEN_MESSAGE" };
	/** list of english bad words */
	public static final String[] BAD_WORDS_EN = { "Alarm", "Alarms", "alarm", "actions", "message", "Message", "Critical", "critical", "Actions" };
	/** list of german bad words */
	public static final String[] BAD_WORDS_DE = { "Alarm", "Alarme", "Nachricht", "Alarms", "Kritisch" };
	
	/**
	 * The "*" defaults of user, source, component and message are the patterns that matches passes
	 * to RegExHelper.simpleMatch. Severity and category stay null until set, and null means
	 * matches does not compare them.
	 */
	private String name = "";
  private boolean active = true;
  private List<EventAction> actionList = new ArrayList<EventAction>();
  private Integer severity;
  private Integer category;
  private String user = "*";
  private String source = "*";
  private String component = "*";
  private String message = "*";
  private String actionString = "";
  private String country;
  private String language;
  private String variant;
  private String sendMessage = "";
  private boolean whenEventIsCreated = true;
  private boolean always = true;
  
  
  
  private String delayTime;
  private long startTime = -1;
  private long endTime = -1;
  
  
  
  

	/**
	 * initialize default alarm with locale
	 */
	public Alarm() {
		// The locale is captured once from the JVM default. matches, buildSendMessage and
		// buildExecutableParameters translate with these stored fields, not with the default
		// current at call time.
		setLocale();
	}

	/**
	 * initialize alarm with given name and action
	 * 
	 * @param name
	 * @param eventAction
	 */
	public Alarm(String name, EventAction eventAction) {
		this.name = name;
		setLocale();
		actionList.add(eventAction);
		// Keeps actionString in step with the single action just added.
		updateString();
	}

	/**
	 * set the locale
	 */
	private void setLocale() {
		Locale locale = Locale.getDefault();
		language = locale.getLanguage();
		country = locale.getCountry();
		variant = locale.getVariant();

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * removes invalid actions from the list which are not in the given list
	 * 
	 * @param validList list to check
	 */
	public void removeInvalidActions(List validList) {
		// Keeps only actions equal to an element of validList, then rebuilds actionString from
		// what remains.
		Iterator iterator = actionList.iterator();
		while (iterator.hasNext()) {
			EventAction action = (EventAction) iterator.next();
			if (!validList.contains(action)) {
				iterator.remove();
			}
		}
		updateString();
	}

	/**
	 * mapping of strings to alarm action list
	 * 
	 * @param actionList
	 *          actions to map
	 * @param alarmList
	 *          resulting alarm list
	 */
	public static void mapActionsToAlarms(Vector actionList, Vector alarmList) {
		// actionList here is the pool of known actions; each alarm resolves its own actionString
		// against it.
		for (Iterator iter = alarmList.iterator(); iter.hasNext();) {
			Alarm alarm = (Alarm) iter.next();
			alarm.setActionsFromString(actionList);
		}
	}

	/**
	 * sets the action from {@link #actionString}
	 * 
	 * @param list
	 *          alarm action list
	 */
	public void setActionsFromString(Vector list) {
		// The list is replaced, not merged. Names with no matching action are dropped from the
		// list but stay in actionString, because updateString is not called. Example: "A, X" with
		// pool [A, B] gives list [A] while actionString stays "A, X". A name given twice is added
		// twice.
		actionList = new Vector<EventAction>();
		StringTokenizer s = new StringTokenizer(actionString, ",");
		while (s.hasMoreTokens()) {
			String named = s.nextToken().trim();
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				EventAction action = (EventAction) iter.next();
				if (action.getName().equals(named)) {
					actionList.add(action);
					break;
				}
			}
		}
	}

	/**
	 * checks whether the given action is part of the list
	 * 
	 * @param eventAction
	 *          action to check
	 * @return true if successful
	 */
	public boolean hasAction(EventAction eventAction) {
		return actionList.contains(eventAction);
	}

	public String getActionString() {
		return actionString;
	}

	public void setActionString(String value) {
		this.actionString = value;
	}

	public List<EventAction> getActions() {
		// The live list is returned; changes by the caller alter this alarm but not actionString.
		return actionList;
	}

	public void setActions(List<EventAction> actions) {
		// The given list itself is stored, not a copy.
		this.actionList = actions;
		updateString();
	}

	public void updateString() {
		// Example: actions named A, B and C give "A, B, C"; an empty list gives "".
		actionString = "";
		for (EventAction action : actionList) {
			if (actionString.length() != 0) {
				actionString += ", ";
			}
			actionString += action.getName();
		}
	}

	public Integer getSeverity() {
		return severity;
	}

	public void setSeverity(Integer value) {
		this.severity = value;
	}

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer value) {
		this.category = value;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String value) {
		this.user = value;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String value) {
		this.source = value;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String value) {
		this.component = value;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String value) {
		this.message = value;
	}
	
	
	// --------------------------------------------------------------------------
	/**
	 ** Creates a clone of this alarm.
	 *
	 *  @return  a copy of this object with the same values for all members.
	 */
	@Override
	public Alarm clone()
	{
    // new Alarm() sets the locale from the default, and the lines below then overwrite it with
    // this alarm's values.
    final Alarm clone = new Alarm();
    clone.name          = this.name;
    clone.active        = this.active;
    // Clone and original share the same action list object, so changing one list changes both.
    clone.actionList    = this.actionList;
    clone.severity      = this.severity;
    clone.category      = this.category;
    clone.user          = this.user;
    clone.source        = this.source;
    clone.component     = this.component;
    clone.message       = this.message;
    clone.actionString  = this.actionString;
    clone.language      = this.language;
    clone.country       = this.country;
    clone.variant       = this.variant;
    clone.sendMessage   = this.sendMessage;
    clone.whenEventIsCreated = this.whenEventIsCreated;
    clone.endTime       = this.endTime;
    clone.startTime     = this.startTime;
    clone.delayTime     = this.delayTime;
    clone.always        = this.always;
    return clone;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getVariant() {
		return variant;
	}

	public void setVariant(String variant) {
		this.variant = variant;
	}

	public String getSendMessage() {
		return sendMessage;
	}

	public void setSendMessage(String sendMessage) {
		this.sendMessage = sendMessage;
	}

	/**
   ** Replaces an old string by a new one inside of given source string.
   *
   *  @param source the String to search in
   *  @param target the String to replace
   *  @param replacement the String to be substituted for each occurrence of target
   *  @return String
   */
  private static String replaceString(String source, String target, String replacement)
  {
    // After each replacement the search continues behind the inserted text, so the replacement
    // is never scanned again. The target must be non-empty.
    // Example: "a %U b %U" with target "%U" and replacement "bob" gives "a bob b bob".
    String rc = source;
    int from = 0;
    while (true)
    {
      int pos = rc.indexOf(target, from);
      if (pos < 0)
      {
        break;
      }

      rc = rc.substring(0, pos) + replacement + rc.substring(pos + target.length());
      from = pos + replacement.length();
    }

    return rc;
  }

  /**
   ** Checks if the properties of the given event matches this alarm.
   * <p>
   * Severity and category evaluated as e exact value, the other
   * parameters are evaluated as a simple pattern.
   *
   *  @param event event to check
   *  @return event matches this alarm
   */
  public boolean matches(Event event)
  {
    if (!active)
    {
      // Alarm is disabled
      return false;
    }
    // Category is checked before the kernel-alive shortcut, so a category filter still applies to
    // those events.
    if (category != null && event.category.value() != category.intValue())
    {
      // We have a different category -> not matching
      return false;
    }
    // Kernel-alive events that pass the category check match without any test of severity, user,
    // source, component or message.
    if (event.category == Category.EC_KERNEL_ALIVE)
    {
      return true;
    }
    if (severity != null && event.severity.value() != severity.intValue())
    {
      // We have a different severity -> not matching
      return false;
    }
    // The user name is matched as received, while source, component and message are first
    // translated into the alarm's stored locale.
    if (!RegExHelper.simpleMatch(user, event.userName))
    {
      // Username is different
      return false;
    }
    
    final Locale locale = new Locale(language, country, variant);
    final Translator trans = Translator.instance();
    final String translatedSource = trans.getTranslation(event.source, locale);
    if (!RegExHelper.simpleMatch(source, translatedSource))
    {
      // Source string is different
      return false;
    }
    
    // User activity events are matched against an empty component name
    final String componentName = Category.EC_USER_ACTIVITY == event.category ? "": event.componentname;
    if (!RegExHelper.simpleMatch(component, trans.getTranslation(componentName, locale)))
    {
      // Component name is different
      return false;
    }
    if (!RegExHelper.simpleMatch(message, trans.getTranslation(event.message, locale)))
    {
      // Message name is different
      return false;
    }
    
    // Yes, we have a match
    return true;
  }

  /**
   ** Fills custom message template with event details.
   * 
   * @param event
   *					Event to get data from
   * @return Custom message with filled placeholders
   */
  public String buildSendMessage(Event event)
  {
    final Locale               locale        = new Locale(language, country, variant);
    final Translator           translator    = Translator.instance();
    final DateFormat           format        = DateTimeFormatter.getDateTimeInstance(
                                                 DateFormat.SHORT, DateFormat.MEDIUM, locale);
    // Indexed by severity value, so only values 0 to 2 have a text; a higher value throws
    // ArrayIndexOutOfBoundsException.
    final String[]             typeDecoding  = new String[]{
                                                 translator.getTranslation("EVENT_SEVERITY_INFO",    locale),
                                                 translator.getTranslation("EVENT_SEVERITY_WARNING", locale),
                                                 translator.getTranslation("EVENT_SEVERITY_ERROR",   locale)};
    final String[]             categoryDecoding = EventList.getCategoryStrings(locale);
    // Placeholders are the token texts translated into the alarm's locale, so a template resolves
    // only in that language. Replacements run in the order below, and text inserted by an earlier
    // one is scanned by the later ones.
    String rc = getSendMessage();
    // Numeric ID
    rc = replaceString(rc, translator.getTranslation("TOKEN_ID",        locale), "" + event.internalKey);
    // Decoded type
    rc = replaceString(rc, translator.getTranslation("TOKEN_TYPE",      locale), typeDecoding[event.severity.value()]);
    // Decoded category
    rc = replaceString(rc, translator.getTranslation("TOKEN_CATEGORY",  locale), categoryDecoding[event.category.value()]);
    // Decoded timestamp
    rc = replaceString(rc, translator.getTranslation("TOKEN_TIME",      locale), format.format(new Date(event.timestamp)));
    // User name
    rc = replaceString(rc, translator.getTranslation("TOKEN_USER",      locale), event.userName);
    // Decoded source name
    rc = replaceString(rc, translator.getTranslation("TOKEN_SOURCE",    locale), translator.getTranslation(event.source, locale));
    // Decoded component name
    rc = replaceString(rc, translator.getTranslation("TOKEN_COMPONENT", locale), translator.getTranslation(event.componentname, locale));
    // Decoded message
    rc = replaceString(rc, translator.getTranslation("TOKEN_MESSAGE",   locale), translator.getTranslation(event.message, locale));

    return rc;
  }

  @Override
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append("Name <").append(name).append("> ");
    buffer.append("Active <").append(active).append("> ");
    buffer.append("Severity <").append(severity).append("> ");
    buffer.append("Category <").append(category).append("> ");
    buffer.append("User <").append(user).append("> ");
    buffer.append("Source <").append(source).append("> ");
    buffer.append("Component <").append(component).append("> ");
    buffer.append("Message <").append(message).append("> ");
    buffer.append("Action <").append(actionString).append("> ");
    buffer.append("Country <").append(country).append("> ");
    buffer.append("Language <").append(language).append("> ");
    buffer.append("Variant <").append(variant).append("> ");
    buffer.append("SendMessage <").append(sendMessage).append("> ");
    
    for (Iterator iter = actionList.iterator(); iter.hasNext();) {
      buffer.append("EventAction <").append(iter.next().toString()).append("> ");
    }

    return buffer.toString();
  }
  
  /**
   ** Provides a custom comparison function which determines whether
   *  two objects are the same or not.
   *
   *  @param  otherObject  instance to compare against this object.
   *
   *  @return  True of the objects are the same, false otherwise.
   */
  @Override
  public boolean keyEquals(KeyComparable otherObject)
  {
    // Key equality is by name only; an argument that is not an Alarm throws ClassCastException.
    final Alarm other = (Alarm)otherObject;
    return name.equals(other.name);
  }  
  
  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    // Constant, so that all objects stated equal by equals() share the same hash code.
    return 7;
  }

  /**
   ** Provides a custom comparison function which determines whether
   *  two objects are the same or not.
   *
   *  @param  obj  instance to compare against this object.
   *
   *  @return  True of the objects are the same, false otherwise.
   */
  public boolean equalsAllFields(Object obj)
  {
    // Unlike equals, this compares every field. The action list itself is not compared, only
    // actionString.
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    Alarm other = (Alarm)obj;
    if (active != other.active)
      return false;
    if (whenEventIsCreated != other.whenEventIsCreated)
      return false;
    if (always != other.always) {
      return false;
    }
    if (startTime != other.startTime) {
      return false;
    }
    if (endTime != other.endTime) {
      return false;
    }
    if (!Objects.equals(name, other.name))
      return false;
    if (!Objects.equals(user, other.user))
      return false;
    if (!Objects.equals(source, other.source))
      return false;
    if (!Objects.equals(component, other.component))
      return false;
    if (!Objects.equals(message, other.message))
      return false;
    if (!Objects.equals(actionString, other.actionString))
      return false;
    if (!Objects.equals(country, other.country))
      return false;
    if (!Objects.equals(language, other.language))
      return false;
    if (!Objects.equals(variant, other.variant))
      return false;
    if (!Objects.equals(sendMessage, other.sendMessage))
      return false;
    if (!Objects.equals(delayTime, other.delayTime))
      return false;
    if (!Objects.equals(severity, other.severity))
      return false;
    if (!Objects.equals(category, other.category))
      return false;
    return true;
  }

	@Override
	public boolean equals(Object objEntry) {
		// Follows keyEquals, so two alarms with the same name are equal whatever their other
		// fields. A null argument throws NullPointerException, since other.name is read.
		return keyEquals((Alarm) objEntry);
	}

	public boolean isWhenEventIsCreated() {
		return whenEventIsCreated;
	}

	public void setWhenEventIsCreated(boolean whenEventIsCreated) {
		this.whenEventIsCreated = whenEventIsCreated;
	}
	
	public String getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(String delayTime) {
		this.delayTime = delayTime;
	}

	public long getStartTime() {
		return this.startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public long getEndTime() {
		return this.endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public boolean isAlways()
	{
		return always;
	}

	public void setAlways(boolean always)
	{
		this.always = always;
	}

	/**
	 * Check the alarm element for bad words en_US and de_DE
	 * 
	 * @param checkType
	 * 					Which part should be checked
	 * @return String
	 * 					Found Word
	 */
	public String checkForBadWords(CheckType checkType)
	{
		// The language comes from the user preferences, not from this alarm's stored locale. For
		// any language other than English or German every case falls through and null is returned.
		boolean languageMatch = false;
		boolean englishLanguage = false;
	  boolean germanLanguage = false;
	  
	  UserPrefs prefs = UserPrefs.instance();
	  if (prefs.getStringProperty(UserPrefs.PROPERTY_LOCALE_LANGUAGE).equals(Locale.US.getLanguage()))
	  {
		  languageMatch = true;
		  englishLanguage = true;
	  }
	  else if (prefs.getStringProperty(UserPrefs.PROPERTY_LOCALE_LANGUAGE).equals(Locale.GERMANY.getLanguage()))
	  {
		  languageMatch = true;
		  germanLanguage = true;
	  }

	  switch (checkType)
		{
			// Message
    	case CHECK_MESSAGE:
    		if (languageMatch)
    		{
    			// Check case sensitive
    			if (englishLanguage)
    			{
		  			// English checks run case-sensitive first, then case-insensitive, and the word
		  			// is returned as spelled in BAD_WORDS_EN. Example: a message "ALARM" fails the
		  			// first pass, and the second pass returns "Alarm", the first list entry it
		  			// contains.
		  			for (String badWord : BAD_WORDS_EN)
		  			{
		  				if (message.contains(badWord))
		  				{
		  					return badWord;
		  				}
		  			}
		  			
		  			// Check loose
		  			for (String badWord : BAD_WORDS_EN)
		  			{
		  				if (message.toLowerCase().contains(badWord.toLowerCase()))
		  				{
		  					return badWord;
		  				}
		  			}
    			}
    			else if (germanLanguage)
    			{
		  			// German checks are case-sensitive only; there is no loose pass.
		  			for (String badWord : BAD_WORDS_DE)
		  			{
		  				if (message.contains(badWord))
		  				{
		  					return badWord;
		  				}
		  			}
    			}
    		}
    		break;
    		
    	// User
    	case CHECK_USER:
    		if (languageMatch)
    		{
    			if (englishLanguage)
    			{
		  			for (String badWord : BAD_WORDS_EN)
		  			{
		  				if (user.contains(badWord))
		  				{
		  					return badWord;
		  				}
		  			}
		  			
		  			// Check loose
		  			for (String badWord : BAD_WORDS_EN)
		  			{
		  				if (user.toLowerCase().contains(badWord.toLowerCase()))
		  				{
		  					return badWord;
		  				}
		  			}
    			}
    			else if (germanLanguage)
    			{
		  			for (String badWord : BAD_WORDS_DE)
		  			{
		  				if (user.contains(badWord))
		  				{
		  					return badWord;
		  				}
		  			}
    			}
    		}
    		break;
    		
    	// Source
    	case CHECK_SOURCE:
    		if (languageMatch)
    		{
    			if (englishLanguage)
    			{
		  			for (String badWord : BAD_WORDS_EN)
		  			{
		  				if (source.contains(badWord))
		  				{
		  					return badWord;
		  				}
		  			}
		  			
		  			// Check loose
		  			for (String badWord : BAD_WORDS_EN)
		  			{
		  				if (source.toLowerCase().contains(badWord.toLowerCase()))
		  				{
		  					return badWord;
		  				}
		  			}
    			}
    			else if (germanLanguage)
    			{
		  			for (String badWord : BAD_WORDS_DE)
		  			{
		  				if (source.contains(badWord))
		  				{
		  					return badWord;
		  				}
		  			}
    			}
    		}
    		break;
    		
    	// Component
    	case CHECK_COMPONENT:
    		if (languageMatch)
    		{
    			if (englishLanguage)
    			{
		  			for (String badWord : BAD_WORDS_EN)
		  			{
		  				if (component.contains(badWord))
		  				{
		  					return badWord;
		  				}
		  			}
		  			
		  			// Check loose
		  			for (String badWord : BAD_WORDS_EN)
		  			{
		  				if (component.toLowerCase().contains(badWord.toLowerCase()))
		  				{
		  					return badWord;
		  				}
		  			}
    			}
    			else if (germanLanguage)
    			{
		  			for (String badWord : BAD_WORDS_DE)
		  			{
		  				if (component.contains(badWord))
		  				{
		  					return badWord;
		  				}
		  			}
    			}
    		}
    		break;
    		
    	// Actionstring
    	case CHECK_ACTIONSTRING:
    		if (languageMatch)
    		{
    			if (englishLanguage)
    			{
		  			for (String badWord : BAD_WORDS_EN)
		  			{
		  				if (actionString.contains(badWord))
		  				{
		  					return badWord;
		  				}
		  			}
		  			
		  			// Check loose
		  			for (String badWord : BAD_WORDS_EN)
		  			{
		  				if (actionString.toLowerCase().contains(badWord.toLowerCase()))
		  				{
		  					return badWord;
		  				}
		  			}
    			}
    			else if (germanLanguage)
    			{
		  			for (String badWord : BAD_WORDS_DE)
		  			{
		  				if (actionString.contains(badWord))
		  				{
		  					return badWord;
		  				}
		  			}
    			}
    		}
    		break;
    		
    	// Send Message
    	case CHECK_SEND_MESSAGE:
    		if (languageMatch)
    		{
    			if (englishLanguage)
    			{
		  			// For the send message, English is checked case-sensitively only; no loose
		  			// pass follows.
		  			for (String badWord : BAD_WORDS_EN)
		  			{
		  				if (sendMessage.contains(badWord))
		  				{
		  					return badWord;
		  				}
		  			}
    			}
    			else if (germanLanguage)
    			{
		  			for (String badWord : BAD_WORDS_DE)
		  			{
		  				if (sendMessage.contains(badWord))
		  				{
		  					return badWord;
		  				}
		  			}
    			}
    		}
    		break;
    		
    	// Loose check all elements
    	case CHECK_ALL:
    		if (languageMatch)
    		{
    			if (englishLanguage)
    			{
		  			// Each word is tried on all fields before the next word, so the result is the
		  			// first listed word found anywhere, not the word found in the first field.
		  			for (String badWord : BAD_WORDS_EN)
		  			{
		  				boolean contain = false;
		  				
		  				// Check message
		  				if (message.toLowerCase().contains(badWord.toLowerCase()))
		  				{
		  					contain = true;
		  				}
		  				else
		  				{
		  					// Check user
		  					if (user.toLowerCase().contains(badWord.toLowerCase()))
		  					{
		  						contain = true;
		  					}
		  					else
		  					{
		  						// Check source
		  						if (source.toLowerCase().contains(badWord.toLowerCase()))
		  						{
		  							contain = true;
		  						}
		  						else
		  						{
		  							// Check component
		  							if (component.toLowerCase().contains(badWord.toLowerCase()))
		  							{
		  								contain = true;
		  							}
		  							else
		  							{
		  								// Check action string
		  								if (actionString.toLowerCase().contains(badWord.toLowerCase()))
		  								{
		  									contain = true;
		  								}
		  								else
		  								{
		  									// Check send message
		  									if (sendMessage.contains(badWord))
		  									{
		  										contain = true;
		  									}
		  								}
		  							}
		  						}
		  					}
		  				}
		  				if (contain)
		  				{
		  					return badWord;
		  				}
		  			}
    			}
    			else if (germanLanguage)
    			{
		  			for (String badWord : BAD_WORDS_DE)
		  			{
		  				boolean contain = false;
		  				
		  				// Check message
		  				if (message.contains(badWord))
		  				{
		  					contain = true;
		  				}
		  				else
		  				{
		  					// Check user
		  					if (user.contains(badWord))
		  					{
		  						contain = true;
		  					}
		  					else
		  					{
		  						// Check source
		  						if (source.contains(badWord))
		  						{
		  							contain = true;
		  						}
		  						else
		  						{
		  							// Check component
		  							if (component.contains(badWord))
		  							{
		  								contain = true;
		  							}
		  							else
		  							{
		  								// Check action string
		  								if (actionString.contains(badWord))
		  								{
		  									contain = true;
		  								}
		  								else
		  								{
		  									// Check send message
		  									if (sendMessage.contains(badWord))
		  									{
		  										contain = true;
		  									}
		  								}
		  							}
		  						}
		  					}
		  				}
		  				if (contain)
		  				{
		  					return badWord;
		  				}
		  			}
    			}
    		}
    		break;

			default:
				break;
		}
		// null means no bad word was found, or the language is neither English nor German.
		return null;
	}

	/**
	 * Exhaust the parameters for execution by resolving the placeholder
	 * 
	 * @param event
	 * 					Event to get information from
	 * @param command
	 * 					execution command
	 * @return String
	 * 					Command with resolved placeholder
	 */
	public String buildExecutableParameters(Event event, String command)
	{
		// Check
		if (command.isEmpty())
		{
			// An empty command yields an empty string; a null command throws NullPointerException.
			return "";
		}
		
    final Locale               locale        = new Locale(getLanguage(), getCountry(), getVariant());
    final Translator           translator    = Translator.instance();
    final String[]             typeDecoding  = new String[]{
        translator.getTranslation("EVENT_SEVERITY_INFO",    locale),
        translator.getTranslation("EVENT_SEVERITY_WARNING", locale),
        translator.getTranslation("EVENT_SEVERITY_ERROR",   locale)};
    
    // Only the type, user, source and component tokens are resolved here; ID, category, time and
    // message tokens are left as written. The final space collapse also acts inside quoted values,
    // so "New  York" becomes "New York".
    String rc = command;

    // Decoded type
    rc = replaceString(rc, translator.getTranslation("TOKEN_TYPE",      locale), getQuotedReplacement(typeDecoding[event.severity.value()]));
    // User name
    rc = replaceString(rc, translator.getTranslation("TOKEN_USER",      locale), getQuotedReplacement(event.userName));
    // Decoded source name
    rc = replaceString(rc, translator.getTranslation("TOKEN_SOURCE",    locale), getQuotedReplacement(translator.getTranslation(event.source, locale)));
    // Decoded component name
    rc = replaceString(rc, translator.getTranslation("TOKEN_COMPONENT", locale), getQuotedReplacement(translator.getTranslation(event.componentname, locale)));
    
		// Remove double spaces since the space is used as seperator
    return rc.trim().replaceAll(" +", " ");
	}

	/**
	 * Replacement for an unset value is unset keyword enclosed by quotationmarks
	 * 
	 * @param replacement
	 * 					Replacement part
	 * @return String
	 * 					<b>"</b>replacement<b>"</b>
	 */
	private String getQuotedReplacement(String replacement)
	{
		Locale locale = new Locale(getLanguage(), getCountry(), getVariant());
		Translator translator = Translator.instance();
		
		// Both null and empty become the translated EMPTY_ACTION_PARAMETER text, so an unset value
		// is still passed as one argument to getQuotedString.
		if (replacement == null)
		{
			replacement = translator.getTranslation("EMPTY_ACTION_PARAMETER", locale);
		}
		if (replacement.isEmpty())
		{
			replacement = translator.getTranslation("EMPTY_ACTION_PARAMETER", locale);
		}
		
		return StringUtilities.getQuotedString(replacement);
	}
}
