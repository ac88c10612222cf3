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
 * An Alarm will be hit if all criteria are met.
 */
public class Alarm implements KeyComparable
{
	/**
	 * Translation keys, not literal text. buildSendMessage replaces each key's translation in the
	 * chosen locale, so a send message must spell tokens as translated there.
	 */
	public static final String[] ALARM_MESSAGE_TOKENS = new String[]{ "TOKEN_ID",
					//  Event ID for this alarm
					"TOKEN_TYPE",
					//  Event type for this alarm
					"TOKEN_CATEGORY",
					//  Event category for this alarm
					"TOKEN_TIME",
					//  Time of event creation for this alarm
					"TOKEN_USER",
					//  User that triggered the action, if applicable
					"TOKEN_SOURCE",
					//  Source of the event
					"TOKEN_COMPONENT",
					//  Component of the Source where the event occured
					"TOKEN_MESSAGE"                                                      //  The actual message that is recorded in the event

	};

	/**
	 * checkForBadWords returns the first entry found in array order, so earlier entries win when
	 * several occur.
	 */
	public static final String[] BAD_WORDS_EN = new String[]{ "Alarm", "Alarms", "alarm", "actions", "message", "Message",
					"Critical", "critical", "Actions" };

	/**
	 * German words are only ever matched with exact case.
	 */
	public static final String[] BAD_WORDS_DE = new String[]{ "Alarm", "Alarme", "Nachricht", "Alarms", "Kritisch",  };

	public static enum CheckType
	{
		CHECK_MESSAGE, CHECK_USER, CHECK_SOURCE, CHECK_COMPONENT, CHECK_ACTIONSTRING, CHECK_SEND_MESSAGE, CHECK_ALL
	}
	
	
	/**
	 * Name of this alarm as identification
	 */
	private String name = "";
	private boolean active = true;
	private List<EventAction> actionList = new ArrayList<EventAction>(); 

	/**
	 * A null severity or category means matches() does not filter on it.
	 */
	private Integer severity;
	private Integer category;
	private String user = "*";
	private String source = "*";
	private String component = "*";
	/**
	 * Patterns handed to RegExHelper.simpleMatch in matches().
	 */
	private String message = "*";
	private String actionString = "";
	/**
	 * Locale parts used for translations in matches() and message building. They start from the
	 * JVM default locale, not from UserPrefs.
	 */
	private String country;
	private String language;
	private String variant;
	private String sendMessage = "";

	private boolean whenEventIsCreated = true;
	private boolean always = true;
	private String delayTime;
	private long startTime = -1;
	private long endTime = -1;

	public Alarm()
	{
		this.setLocale();
	}

	public Alarm( String name, EventAction action )
	{
		this.name = name;
		this.setLocale();
		this.actionList.add(action);
		updateString();
	}

	private void setLocale()
	{
		Locale locale = Locale.getDefault();
		language = locale.getLanguage();
		country = locale.getCountry();
		variant = locale.getVariant();
	}

	/**
	 * Returns the name of the Alarm
	 * 
	 * @return name
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * Sets the name of the Alarm
	 * 
	 * @param name
	 */
	public void setName( String name )
	{
		this.name = name;
	}

	/**
	 * Returns the state of the alarm
	 * 
	 * @return active
	 */
	public boolean isActive()
	{
		return this.active;
	}

	/**
	 * Sets the active state of the alarm
	 * 
	 * @param active
	 */
	public void setActive( boolean active )
	{
		this.active = active;
	}

	/**
	 * Removes invalid actions which aren't in valid actions list
	 * @param validActions The actions which will be valid means the others will removed
	 */
	public void removeInvalidActions( List validActions )
	{
		// Relies on EventAction equality through contains. The action string is rebuilt afterwards
		// so it lists only the kept actions.
		Iterator<EventAction> i = this.actionList.iterator();
		while (i.hasNext())
		{
			EventAction ea = i.next();
			if (!validActions.contains(ea))
			{
				i.remove();	
			}
		}
		updateString();
	}

	/**
	 * Searches for actions accocciated to the alarms.
	 * @param actions
	 * @param alarms
	 */
	public static void mapActionsToAlarms( Vector actions, Vector alarms )
	{
		Iterator ait = alarms.iterator();
		while (ait.hasNext())
		{
			Alarm alarm = (Alarm)ait.next();
			alarm.setActionsFromString( actions );	
		}
	}

	/**
	 * Rebuilds the action list from the comma-separated actionString. Tokens are trimmed and
	 * matched by exact name, and the first available action with that name wins. Unknown names are
	 * dropped, and a repeated name adds the action twice. actionString itself is left unchanged,
	 * so unknown names survive in it. Example: "A, X" with only A available gives [A] and keeps
	 * "A, X".
	 */
	public void setActionsFromString( Vector availableActions )
	{
		// new list
		this.actionList = new Vector<EventAction>();

		// parse out all delimited strings
		StringTokenizer st = new StringTokenizer(this.actionString,",");
		while (st.hasMoreTokens())
		{
			String token = st.nextToken().trim();

			// see if this token is in the action list
			Iterator ait = availableActions.iterator();
			while (ait.hasNext())
			{
				EventAction ea = (EventAction)ait.next();
				if (ea.getName().equals(token))
				{
					this.actionList.add(ea);
					break;
				}
			}
		}
	}

	/**
	 * Checks, if this alarm has the given action
	 * @param action
	 * @return true, if action found else false
	 */
	public boolean hasAction( EventAction action )
	{
		return this.actionList.contains( action );
	}

	public String getActionString()
	{
		return this.actionString;
	}

	/**
	 * Does not touch the action list; call setActionsFromString afterwards to resolve the names.
	 */
	public void setActionString( String actionString )
	{
		this.actionString = actionString;
	}

	/**
	 * Returns the live list, so changes made by callers bypass updateString.
	 */
	public List<EventAction> getActions()
	{
		return this.actionList;
	}

	/**
	 * Keeps the given list instance rather than a copy.
	 */
	public void setActions( List<EventAction> actionList )
	{
		this.actionList = actionList;
		updateString();
	}

	/**
	 * Joins names with ", ", so [A, B] gives "A, B" and an empty list gives "". A name containing
	 * a comma would be split into two tokens by setActionsFromString.
	 */
	public void updateString()
	{
		this.actionString = "";
		Iterator<EventAction> ait = this.actionList.iterator();
		while (ait.hasNext())
		{
			EventAction ea = ait.next();
			if (this.actionString.length()!=0)
			{
				this.actionString += ", ";
			}
			this.actionString += ea.getName();
		}
	}

	public Integer getSeverity()
	{
		return severity;
	}

	public void setSeverity( Integer severity )
	{
		this.severity = severity;
	}

	public Integer getCategory()
	{
		return category;
	}

	public void setCategory( Integer category )
	{
		this.category = category;
	}

	public String getUser()
	{
		return user;
	}

	public void setUser( String user )
	{
		this.user = user;
	}

	public String getSource()
	{
		return source;
	}

	public void setSource( String source )
	{
		this.source = source;
	}

	public String getComponent()
	{
		return component;
	}

	public void setComponent( String component )
	{
		this.component = component;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage( String message )
	{
		this.message = message;
	}

	@Override
	public Alarm clone()
	{
		Alarm na = new Alarm();
		na.name = this.name;
		na.active = this.active;
		//
		// Shallow copy list
		//
		na.actionList = this.actionList;
		na.severity = this.severity;
		na.category = this.category;
		na.user = this.user;
		na.source = this.source;
		na.component = this.component;
		na.message = this.message;
		na.actionString = this.actionString;
		na.language = this.language;
		na.country = this.country;
		na.variant = this.variant;
		na.sendMessage = this.sendMessage;

		na.whenEventIsCreated = this.whenEventIsCreated;
		na.endTime = this.endTime;
		na.startTime = this.startTime;
		na.delayTime = this.delayTime;
		na.always = this.always;

		return na;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry( String country )
	{
		this.country = country;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage( String language )
	{
		this.language = language;
	}

	public String getVariant()
	{
		return variant;
	}

	public void setVariant( String variant )
	{
		this.variant = variant;
	}

	public String getSendMessage()
	{
		return sendMessage;
	}

	public void setSendMessage( String sendMessage )
	{
		this.sendMessage = sendMessage;
	}

	/**
	 * Goes on behind the inserted text after each replacement, so replace is never scanned again.
	 * search must be non-empty. Text inserted by one call can be matched by a later call with
	 * another search string.
	 */
	private static String replaceString( String s, String search, String replace )
	{
		int idx = 0;

		while ((idx = s.indexOf( search, idx )) >= 0)
		{
			s = s.substring( 0, idx ) + replace + s.substring( idx + search.length() );
			idx += String.valueOf( replace ).length();
		}
		return s;
	}

	/**
	 * Checks wether the given Event matches to this Alarm or not
	 * @param event
	 * @return true if the attributs of the given event matches to this alarm, else false
	 */
	public boolean matches( Event event )
	{
		if (!this.active)
			return false;

		// The category filter runs before the kernel-alive shortcut, so an alarm restricted to
		// another category still rejects alive events.
		if (this.category != null && event.category.value() != this.category.intValue())
		{
			return false;
		}
		// Alive events match on category alone; severity, user, source, component and message are
		// not checked.
		if (event.category == Category.EC_KERNEL_ALIVE)
		{
			return true;
		}

		if (this.severity != null && event.severity.value() != this.severity.intValue())
		{
			return false;
		}

		// The user name is matched untranslated, while source, component and message are compared
		// in their translated form.
		if (!RegExHelper.simpleMatch( this.user, event.userName ))
		{
			return false;
		}

		Locale locale = new Locale( language, country, variant );
		Translator tl = Translator.instance();

		if (!RegExHelper.simpleMatch( this.source, tl.getTranslation( event.source, locale ) ))
		{
			return false;
		}

		// User activity events are matched with an empty component name, whatever componentname
		// holds.
		String componentName = (Category.EC_USER_ACTIVITY == event.category) ? "" : event.componentname;
		if (!RegExHelper.simpleMatch( this.component, tl.getTranslation( componentName, locale ) ))
		{
			return false;
		}

		if (!RegExHelper.simpleMatch( this.message, tl.getTranslation( event.message, locale ) ))
		{
			return false;
		}
		return true;
	}

	/**
	 * Build and return the user message based on the alarms languague settings and the event attributes
	 * @param event
	 * @return The consturcted message
	 */
	public String buildSendMessage( Event event )
	{
		return this.buildSendMessage( event, new Locale( language, country, variant ) );
	}

	/**
	 * Build and return the user message based based on the event attributes
	 * @param event
	 * @param locale
	 * @return the constructed message
	 */
	public String buildSendMessage( Event event, Locale locale )
	{
		DateFormat dateFormat;
		String[] severity;
		String[] category;
		String msg;
		Translator tl = Translator.instance();

		dateFormat = DateTimeFormatter.getDateTimeInstance( DateFormat.SHORT, DateFormat.MEDIUM, locale );

		// Indexed by event.severity.value(), so only values 0 to 2 have a label.
		severity = new String[] { tl.getTranslation( "EVENT_SEVERITY_INFO", locale ), tl.getTranslation(
						"EVENT_SEVERITY_WARNING", locale ), tl.getTranslation( "EVENT_SEVERITY_ERROR", locale ) };
		category = EventList.getCategoryStrings( locale );

		msg = this.getSendMessage();
		msg = replaceString( msg, tl.getTranslation( "TOKEN_ID", locale ), "" + event.internalKey );
		msg = replaceString( msg, tl.getTranslation( "TOKEN_TYPE", locale ), severity[ event.severity.value() ] );
		msg = replaceString( msg, tl.getTranslation( "TOKEN_CATEGORY", locale ), category[ event.category.value() ] );
		// event.timestamp is taken as milliseconds since the epoch.
		msg = replaceString( msg, tl.getTranslation( "TOKEN_TIME", locale ), dateFormat.format( new Date( event.timestamp ) ) );
		msg = replaceString( msg, tl.getTranslation( "TOKEN_USER", locale ), event.userName );
		msg = replaceString( msg, tl.getTranslation( "TOKEN_SOURCE", locale ), tl.getTranslation( event.source, locale ) );
		msg = replaceString( msg, tl.getTranslation( "TOKEN_COMPONENT", locale ), tl.getTranslation( event.componentname,
						locale ) );
		msg = replaceString( msg, tl.getTranslation( "TOKEN_MESSAGE", locale ), tl.getTranslation( event.message, locale ) );

		return msg;
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append( "Name <" ).append( this.name ).append( "> " );
		sb.append( "Active <" ).append( this.active ).append( "> " );
		sb.append( "Severity <" ).append( this.severity ).append( "> " );
		sb.append( "Category <" ).append( this.category ).append( "> " );
		sb.append( "User <" ).append( this.user ).append( "> " );
		sb.append( "Source <" ).append( this.source ).append( "> " );
		sb.append( "Component <" ).append( this.component ).append( "> " );
		sb.append( "Message <" ).append( this.message ).append( "> " );
		sb.append( "Action <" ).append( this.actionString ).append( "> " );
		sb.append( "Country <" ).append( country ).append( "> " );
		sb.append( "Language <" ).append( language ).append( "> " );
		sb.append( "Variant <" ).append( variant ).append( "> " );
		sb.append( "SendMessage <" ).append( sendMessage ).append( "> " );

		Iterator<EventAction> ait = this.actionList.iterator();
		while (ait.hasNext())
		{
			EventAction ea = ait.next();
			sb.append( "EventAction <" ).append( ea.toString() ).append( "> " );
		}

		return sb.toString();
	}

	@Override
	public boolean keyEquals( KeyComparable object )
	{
		Alarm a = (Alarm)object;
		return this.name.equals( a.name );
	}

	// Constant hash, consistent with the name based equals()
	@Override
	public int hashCode()
	{
		return 7;
	}

	/**
	 * Compares every field except actionList itself; actions are compared through actionString
	 * only.
	 */
	public boolean equalsAllFields( Object obj )
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		final Alarm other = (Alarm) obj;
		if (this.active != other.active)
			return false;
		if (this.whenEventIsCreated != other.whenEventIsCreated)
			return false;
		if (this.always != other.always)
			return false;
		if (this.startTime != other.startTime)
			return false;
		if (this.endTime != other.endTime)
			return false;
		if (!Objects.equals( this.name, other.name ))
			return false;
		if (!Objects.equals( this.user, other.user ))
			return false;
		if (!Objects.equals( this.source, other.source ))
			return false;
		if (!Objects.equals( this.component, other.component ))
			return false;
		if (!Objects.equals( this.message, other.message ))
			return false;
		if (!Objects.equals( this.actionString, other.actionString ))
			return false;
		if (!Objects.equals( this.country, other.country ))
			return false;
		if (!Objects.equals( this.language, other.language ))
			return false;
		if (!Objects.equals( this.variant, other.variant ))
			return false;
		if (!Objects.equals( this.sendMessage, other.sendMessage ))
			return false;
		if (!Objects.equals( this.delayTime, other.delayTime ))
			return false;
		if (!Objects.equals( this.severity, other.severity ))
			return false;
		if (!Objects.equals( this.category, other.category ))
			return false;
		return true;
	}

	@Override
	public boolean equals( Object obj )
	{
		// Identity is the name alone, so collections using equals treat alarms with the same name
		// as the same alarm.
		if (!(obj instanceof Alarm))
			return false;
		return this.keyEquals( (Alarm)obj );
	}

	public boolean isWhenEventIsCreated()
	{
		return whenEventIsCreated;
	}

	public void setWhenEventIsCreated( boolean whenEventIsCreated )
	{
		this.whenEventIsCreated = whenEventIsCreated;
	}

	public String getDelayTime()
	{
		return delayTime;
	}

	public void setDelayTime( String delayTime )
	{
		this.delayTime = delayTime;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public void setStartTime( long startTime )
	{
		this.startTime = startTime;
	}

	public long getEndTime()
	{
		return endTime;
	}

	public void setEndTime( long endTime )
	{
		this.endTime = endTime;
	}

	public boolean isAlways()
	{
		return always;
	}

	public void setAlways( boolean always )
	{
		this.always = always;
	}

	/**
	 * A simple function to check for bad words in the user input.
	 *
	 * @param checkType The part of the user input which should be checked
	 *
	 * @return The bad word or null if no one was found.
	 */
	public String checkForBadWords( CheckType checkType )
	{
		UserPrefs userPrefs = UserPrefs.instance();
		// The language comes from UserPrefs, not from this alarm's locale. For languages other
		// than English and German nothing is checked and null is returned.
		boolean isEnglishLocale = userPrefs.getStringProperty( UserPrefs.PROPERTY_LOCALE_LANGUAGE ).equals( Locale.US.getLanguage() );
		boolean isGermanicLocale = userPrefs.getStringProperty( UserPrefs.PROPERTY_LOCALE_LANGUAGE ).equals( Locale.GERMANY.getLanguage() );

		switch (checkType)
		{
			case CHECK_MESSAGE:
				if (isEnglishLocale)
				{
					// The exact-case pass runs first, so a word found as written is returned
					// before the second pass catches other casings.
					for (String badWord : BAD_WORDS_EN)
					{
						if (this.message.contains( badWord ))
						{
							return badWord;
						}
					}

					for (String badWord : BAD_WORDS_EN)
					{
						if (this.message.toLowerCase().contains( badWord.toLowerCase() ))
						{
							return badWord;
						}
					}
				}
				else if (isGermanicLocale)
				{
					for (String badWord : BAD_WORDS_DE)
					{
						if (this.message.contains( badWord ))
						{
							return badWord;
						}
					}
				}
				break;

			case CHECK_USER:
				if (isEnglishLocale)
				{
					for (String badWord : BAD_WORDS_EN)
					{
						if (this.user.contains( badWord ))
						{
							return badWord;
						}
					}

					for (String badWord : BAD_WORDS_EN)
					{
						if (this.user.toLowerCase().contains( badWord.toLowerCase() ))
						{
							return badWord;
						}
					}
				}
				else if (isGermanicLocale)
				{
					for (String badWord : BAD_WORDS_DE)
					{
						if (this.user.contains( badWord ))
						{
							return badWord;
						}
					}
				}
				break;

			case CHECK_SOURCE:
				if (isEnglishLocale)
				{
					for (String badWord : BAD_WORDS_EN)
					{
						if (this.source.contains( badWord ))
						{
							return badWord;
						}
					}

					for (String badWord : BAD_WORDS_EN)
					{
						if (this.source.toLowerCase().contains( badWord.toLowerCase() ))
						{
							return badWord;
						}
					}
				}
				else if (isGermanicLocale)
				{
					for (String badWord : BAD_WORDS_DE)
					{
						if (this.source.contains( badWord ))
						{
							return badWord;
						}
					}
				}
			break;

			case CHECK_COMPONENT:
				if (isEnglishLocale)
				{
					for (String badWord : BAD_WORDS_EN)
					{
						if (this.component.contains( badWord))
						{
							return badWord;
						}
					}

					for (String badWord : BAD_WORDS_EN)
					{
						if (this.component.toLowerCase().contains( badWord.toLowerCase() ))
						{
							return badWord;
						}
					}
				}
				else if (isGermanicLocale)
				{
					for (String badWord : BAD_WORDS_DE)
					{
						if (this.component.contains( badWord ))
						{
							return badWord;
						}
					}
				}
				break;

			case CHECK_ACTIONSTRING:
				if (isEnglishLocale)
				{
					for (String badWord : BAD_WORDS_EN)
					{
						if (this.actionString.contains( badWord ))
						{
							return badWord;
						}
					}

					for (String badWord : BAD_WORDS_EN)
					{
						if (this.actionString.toLowerCase().contains( badWord.toLowerCase() ))
						{
							return badWord;
						}
					}
				}
				else if (isGermanicLocale)
				{
					for (String badWord : BAD_WORDS_DE)
					{
						if (this.actionString.contains( badWord ))
						{
							return badWord;
						}
					}
				}
				break;

			case CHECK_SEND_MESSAGE:
				if (isEnglishLocale)
				{
					for (String badWord : BAD_WORDS_EN)
					{
						// The send message is only matched with exact case, also under CHECK_ALL.
						if (this.sendMessage.contains( badWord ))
						{
							return badWord;
						}
					}
				}
				else if (isGermanicLocale)
				{
					for (String badWord : BAD_WORDS_DE)
					{
						if (this.sendMessage.contains( badWord ))
						{
							return badWord;
						}
					}
				}
				break;

			case CHECK_ALL:
				if (isEnglishLocale)
				{
					for (String badWord : BAD_WORDS_EN)
					{
						boolean result = this.message.toLowerCase().contains( badWord.toLowerCase() )
								|| this.user.toLowerCase().contains( badWord.toLowerCase() )
								|| this.source.toLowerCase().contains( badWord.toLowerCase() )
								|| this.component.toLowerCase().contains( badWord.toLowerCase() )
								|| this.actionString.toLowerCase().contains( badWord.toLowerCase() )
								|| this.sendMessage.contains( badWord );

						if (result)
						{
							return badWord;
						}
					}
				}
				else if (isGermanicLocale)
				{
					for (String badWord : BAD_WORDS_DE)
					{
						boolean result = this.message.contains( badWord )
								|| this.user.contains( badWord ) || this.source.contains( badWord )
								|| this.component.contains( badWord )
								|| this.actionString.contains( badWord )
								|| this.sendMessage.contains( badWord );

						if (result)
						{
							return badWord;
						}
					}
				}
				break;
		}

		return null;
	}

	/**
	 * Replaces all tokens in the given executables parameters with the hereto related values of the given event.
	 * Additionally removes all redundant whitespaces.
	 * If the parameters string is empty, returns an empty string.
	 * If a replaced value is null or empty, the translated empty parameter placeholder will be inserted.
	 * @param event The event to take the values of.
	 * @param parameters The parameters of the excecutable where the tokens will be replaced.
	 * @return The parameters string with replaced values of the given event.
	 */
	public String buildExecutableParameters( Event event, String parameters )
	{
		// parameters must not be null; an empty string returns before any translation is looked
		// up.
		if (parameters.isEmpty())
		{
			return "";
		}
		
		Locale locale = new Locale( this.getLanguage(), this.getCountry(), this.getVariant() );
		Translator tl = Translator.instance();
		String[] eventSeverity = new String[] { tl.getTranslation( "EVENT_SEVERITY_INFO", locale ),
		tl.getTranslation( "EVENT_SEVERITY_WARNING", locale ),
		tl.getTranslation( "EVENT_SEVERITY_ERROR", locale ) };

		// Only the TYPE, USER, SOURCE and COMPONENT tokens are replaced here, and each value is
		// quoted.
		parameters = replaceString( parameters, tl.getTranslation( "TOKEN_TYPE", locale ), getQuotedReplacement( eventSeverity[ event.severity.value() ] ) );
		parameters = replaceString( parameters, tl.getTranslation( "TOKEN_USER", locale ), getQuotedReplacement( event.userName ) );
		parameters = replaceString( parameters, tl.getTranslation( "TOKEN_SOURCE", locale ), getQuotedReplacement( tl.getTranslation( event.source, locale ) ) );
		parameters = replaceString( parameters, tl.getTranslation( "TOKEN_COMPONENT", locale ), getQuotedReplacement( tl.getTranslation( event.componentname, locale ) ) );
		// Collapses runs of spaces everywhere, including inside quoted values, so "  a   b "
		// becomes "a b".
		String cleanParameters = parameters.trim().replaceAll( " +" ," " );	
		return cleanParameters;
	}

	/**
	 * Returns the given value quoted via {@code StringUtilities.getQuotedString}, or the quoted translated
	 * empty parameter placeholder if value is empty or null.
	 * @param value The string which will quoted and returned.
	 * @return The quoted string or the quoted placeholder if given value is null or empty.
	 */
	private String getQuotedReplacement( String value )
	{
		Locale locale = new Locale(this.getLanguage(), this.getCountry(), this.getVariant());
		Translator tl = Translator.instance();

		// Null and empty values both become the quoted placeholder, so a token never leaves an
		// empty argument.
		if (value==null)
		{
			value = tl.getTranslation( "EMPTY_ACTION_PARAMETER", locale );
		}

		if (value.isEmpty())
		{
			value = tl.getTranslation( "EMPTY_ACTION_PARAMETER", locale );
		}
		
		return StringUtilities.getQuotedString( value );
	}

}
