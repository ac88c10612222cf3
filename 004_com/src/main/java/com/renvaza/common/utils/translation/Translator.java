package com.renvaza.common.utils.translation;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.JPlaceholderTextfield;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.TableColumnManager;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.translation.corba.RemoteTranslatorImpl;
import com.renvaza.common.utils.translation.corba.translator.LocaleInfo;
import com.renvaza.common.utils.translation.corba.translator.RemoteTranslatorOperations;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;

public class Translator implements TranslationProvider {

	public static final String LOCALE_PROPERTIES_FILE = "com/renvaza/ihivision/data/properties/Locale";

	/** Ein zu uebersetzender Text kann mit Platzhaltern der Art $[5] versehen werden, die zur Uebersetzungszeit durch Texte
	ersetzt werden, die in einem extra Array von Strings bereitgestellt werden; die Zahl ist der Index im Array.
	Ist kein solches Array vorhanden, so bleibt der Platzhalter stehen. */
	private static final Pattern replacePattern = Pattern.compile("\\$\\[[0-9]+\\]");

	/** The character string signaling the start of a mnemonic definition. */
	private static final String MNEMONIC_START = "{";
	/** The character string signaling the end of a mnemonic definition. */
	private static final String MNEMONIC_END = "}";

	// singleton
	private static Translator instance = null;
	/**
	 * Captured once at class load; the translation methods read Locale.getDefault() at each call
	 * instead.
	 */
	public static final Locale DEFAULT_LOCALE = Locale.getDefault();
	
	private RemoteTranslatorOperations remoteTranslator = null;
	/**
	 * Synchronized because getTranslatedKey and getTranslationList use the map without holding the
	 * Translator lock.
	 */
	private final Map<String, String> translationCache = Collections.synchronizedMap(new HashMap<String, String>());
	private RemoteTranslatorImpl localTranslator = new RemoteTranslatorImpl(); //default translator, may be replaced via setLocalTranslator
	
	private List<ComponentSetupAction> setupActions = new ArrayList<ComponentSetupAction>();
	
	private Translator()
	{
		//no action
	}

	public static Translator instance()
	{
		if (instance==null)
		{
			instance = new Translator();
		}
		return instance;
	}

	public void addComponentSetupAction(ComponentSetupAction compAction)
	{
		// An action equal to one already registered is ignored.
		if (! setupActions.contains(compAction))
			setupActions.add(compAction);
	}
	
	private void runComponentSetupActions(Component component)
	{
		for(ComponentSetupAction action : setupActions)
		{
			// A failing action is logged and the remaining actions still run.
			try{
				action.setupComponent(component);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void setLocalTranslator(RemoteTranslatorImpl localTranslator)
	{
		this.localTranslator = localTranslator;
	}
	
	public void setRemoteTranslator(RemoteTranslatorOperations translator)
	{
		remoteTranslator = translator;
		// The cache is cleared only when the translator is reset to null. Installing a non-null
		// translator keeps earlier entries.
		if (translator==null) languageChanged();
	}
	
	private void languageChanged()
	{
		translationCache.clear();
	}

	public synchronized String getCachedTranslation(String s) {
		return getCachedTranslation(s, Locale.getDefault());
	}

	/**
	 * The country comes before the language. For example, "OPEN" in Locale("de","DE") gives
	 * "OPEN.DE.de." with an empty variant. The same token format is used for whole strings and for
	 * atomic keys, in one cache.
	 */
	private String getHashToken(String s, Locale locale)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(s);
		sb.append(".")
		.append(locale.getCountry())
		.append(".")
		.append(locale.getLanguage())
		.append(".")
		.append(locale.getVariant());
		return sb.toString();
	}
	
	public synchronized String getCachedTranslation(String s, Locale locale) {
		return removeMnemonic(translationCache.get(getHashToken(s, locale)));
	}
	
	@Override
	public String getTranslation(String s) {
		return getTranslation(s, Locale.getDefault());
	}
	
	/**
	 * Translates s, resolving all embedded ${key} references, and removes the mnemonic markers.
	 */
	@Override
	public synchronized String getTranslation(String s, Locale locale) {
		return getTranslation(s, locale, (String[]) null);
	}

	public String getTranslationWithMnemonics(final String s, Locale locale)
	{
		// Keeps the mnemonic braces. The null list selects immediate translation rather than
		// collecting.
		return getTranslation(s, locale, (List<String>) null);
	}

	/**
	 * Two modes. A non-null list means collect mode: the atomic keys are appended to the list,
	 * nothing is translated and nothing is cached. A null list means translate and cache. The
	 * cache is checked first in both modes, so strings that are already cached contribute no keys.
	 */
	private synchronized String getTranslation(final String s, Locale locale, List<String> translationStringList)
	{
		String hashKey = getHashToken(s, locale);
		String cached = translationCache.get(hashKey);
		if (cached!=null) return cached;
		
		String result = s;
		
		// Any '$' sends the string down this branch, even a bare $[n] placeholder. Such a string
		// is never looked up as a whole: only its ${...} references are translated, and the rest
		// is copied unchanged. So "Found $[0]" stays untranslated.
		int index = s.indexOf('$');
		if (index==-1) // means no internal translation keys within s -> no recursion needed
		{
			boolean withColon = false;
			String cutted;
			if (s.length()>0)
			{
				// A trailing colon is translated apart from the text: "Name:" looks up "Name" and
				// then appends ":". An empty string stays empty.
				if (s.charAt(s.length()-1)==':')
				{
					withColon = true;
					cutted = s.substring(0, s.length()-1);
				}
				else
				{
					cutted = s;
				}
			}
			else
			{
				cutted = s;
			}
			
			if (translationStringList!=null) // translation delayed to avoid N*M speed problem. Now collect only strings to be translated first
			{
				translationStringList.add(cutted);
				result = cutted;
			}
			else // translation mode - no recursion involved
				result = getTranslatedKey(cutted, locale);
			
			if (withColon)
				result += ":";
		}
		else // in the current string there are internal translation keys to translate (${key}) -> recursion needed
		{
			StringBuilder builder = new StringBuilder();
			
			Matcher matcher = pattern.matcher(s);
			int index2 = 0;
			while (matcher.find(index2))
			{
				if (index2!=matcher.start())
				{
					builder.append(s.substring(index2, matcher.start()));
				}
				// Strips "${" and "}", so "${cmf.app:FILE_OPEN}" yields the key
				// "cmf.app:FILE_OPEN".
				String group = matcher.group().substring(2, matcher.group().length()-1);
				if (translationStringList!=null) // translation delayed to avoid N*M speed problem. Now collect only strings to be translated first
				{
					translationStringList.add(group);
					builder.append(group);
				}
				else // translation mode - now recursion
					builder.append(getTranslatedKey(group, locale));
				index2 = matcher.end();
			}

			if (index2!=s.length())
			{
				builder.append(s.substring(index2, s.length()));
			}

			result = builder.toString();
		}


		// regular translation mode. Perform recursion.
		if (translationStringList == null ) {
			if (pattern.matcher(result).find()) // have to check if there is still a translation key within the translated result string -> do recursion
				result = getTranslation(result, locale,  (List) null);
			
			// The fully resolved result is cached under the token of the original input.
			translationCache.put(hashKey, result);
		}
		
		return result;
	}

	
	@Override
	public String getTranslation(String s, String[] args) 
	{
		return getTranslation(s, Locale.getDefault(), args);
	}

	private synchronized String getTranslation(String s, Locale locale, String[] args) {
		return removeMnemonic(getTranslation(s, locale, (List<String>)null, args));
	}
	
	/**
	 * Placeholders are filled after translation, so they may sit anywhere in the translated text.
	 * For example, "Found $[0] of $[1]" with {"3","7"} gives "Found 3 of 7". An index outside
	 * args, or one too large for an int, makes the catch drop that placeholder without output.
	 * Only the template is cached, never the filled result.
	 */
	private synchronized String getTranslation(String s, Locale locale, List<String> collectList, String[] args)
	{
		String tmp = getTranslation(s, locale, collectList);
		String result = tmp;
		if (args != null && args.length > 0)
		{
			StringBuilder sb = new StringBuilder();
			Matcher matcher = replacePattern.matcher(result);
			int match = 0;
			while (matcher.find(match))
			{
				if (match != matcher.start())
				{
					sb.append(result.substring(match, matcher.start()));
				}
				try
				{
					sb.append(args[Integer.valueOf(matcher.group().substring(2, matcher.group().length() - 1))]);
				}
				catch (Exception e)
				{
				}
				match = matcher.end();
			}
			if (match != result.length())
			{
				sb.append(result.substring(match, result.length()));
			}
			result = sb.toString();
			
			// Filled-in arguments may themselves contain ${...} references, which are resolved
			// here.
			if (collectList == null && pattern.matcher(result).find())
				result = getTranslation(result, locale, (List) null);
		}
		return result;
	}
	
	// asks the associated translator for the translation of the given key
	private String getTranslatedKey(String key, Locale locale) {
		// An empty key is returned without a lookup and is never cached.
		if (key.length()==0) return key;

		String result = key;
		try {
			String hashKey = getHashToken(key, locale);
			String value = translationCache.get(hashKey);
			if (value!=null)
				return value;

			// Token mode never calls a translator; the key itself becomes the result. A "cmf." key
			// loses everything up to its first colon, so "cmf.x:OPEN" gives "OPEN".
			// "__TIME__(millis)" is rendered as a medium date-time in the JVM default locale.
			// Results are not scanned for ${...} here.
			if (RemoteTranslatorImpl.isTokenMode())
			{
				int i = key.indexOf(':');
				if (i >= 0 && key.startsWith("cmf."))
					key = key.substring(i + 1);
				
				if (key.startsWith("__TIME__(") && key.endsWith(")"))
				{
					String fakedTime = key.substring(key.indexOf('(') + 1, key.length() - 1);
					key = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(Long.valueOf(fakedTime)));
				}
				result = key;
			}
			else
			{
				// A remote translator, when set, takes precedence over the local one.
				if (remoteTranslator != null)
					result = remoteTranslator.getTranslation( key, locale.getLanguage(), locale.getCountry(), locale.getVariant());
				else
					result = localTranslator.getTranslation(key, locale.getLanguage(), locale.getCountry(), locale.getVariant());
			
				if (pattern.matcher(result).find()) // check for internal translation keys within the result
					result = getTranslation(result, locale, (List) null);
			}
			translationCache.put(hashKey, result);
		}
		catch (Exception e)
		{
			// Any failure is logged and returns the key, possibly already stripped, without
			// caching it, so the next call tries again.
			e.printStackTrace(System.err);
			return key;
		}
		return result;
	}
	
	/*
	 * Calls for translation of a single string requires one single server call. Thats why it is important that clients make a
	 * bulk translation call rather than single calls. The <localizeComponent> is the most commonly client - it translates an
	 * whole jFrame with all its control elements -> the amount of translation calls is low.
	 */
	private void getTranslationList(List<String> keyList, Locale locale)
	{
		// first check for translations already activated
		List<String> activatedKeysList = new ArraySet<String>();
		// store keys requiring translation
		List<String> keysToTranslate = new ArraySet<String>();
		
		for(String key : keyList)
		{
			if (key!=null)
			{
				String hashKey = getHashToken(key, locale);
				String value = translationCache.get(hashKey);
				if (value==null)
				{
					activatedKeysList.add(key);
				
					// if any of the keys need a new server-translation, we have to collect it first before 
					// asking the server for a unique bulk-translation
					getTranslation(key, locale, keysToTranslate);
				}
			}
		}
		
		// Remove empty arguments
		Iterator<String> iter = keysToTranslate.iterator();
		// Null and empty keys are removed so none reach the translator.
		while (iter.hasNext()) {
		    String key = iter.next();
		    if (key != null && key.length() != 0) {
			continue;
		    }
		    iter.remove();
		}
		
		if (keysToTranslate.size()>0) // ask remote translator only if necessary
		{
			// The returned array is paired with keysToTranslate by position, so it must match that
			// list in order and length.
			String[] translations = getTranslationKeys(remoteTranslator==null ? localTranslator : remoteTranslator, keysToTranslate, locale);
			
			// add received translations to the translation cache
			int count=0;
			for(String entry : keysToTranslate)
			{
				String hashKey = getHashToken(entry, locale);
				// check if entry requires additional recursive translation
				if (pattern.matcher(translations[count]).find())
				{
					translations[count] = getTranslation(translations[count], locale,  (List) null);
				}
				translationCache.put(hashKey, translations[count]);
				count++;
			}
		}

		
		//now at this point all required strings are translated by the server and are available from the translation cache
		//create the translations (fill the translations cache)
		for(String key : activatedKeysList)
		{
			getTranslation(key, locale, (List) null);
		}
	}
	
	private String[] getTranslationKeys(RemoteTranslatorOperations translator, List<String> keysToTranslate, Locale locale)
	{
		// In token mode the keys are returned unchanged as their own translations.
		if (RemoteTranslatorImpl.isTokenMode())
			return keysToTranslate.toArray(new String[keysToTranslate.size()]);
		return translator.getTranslationList(
				keysToTranslate.toArray(new String[keysToTranslate.size()]),
				locale.getLanguage(), locale.getCountry(), locale.getVariant());
	}

	@Override
	public Locale[] getSupportedLocales() {
		LocaleInfo[] supportedLocales;
		try {
			// If no remote translator is set, the NullPointerException falls back to the local
			// one. So does any NullPointerException raised inside the remote call.
			supportedLocales = remoteTranslator.getSupportedLocales();
		}
		catch (NullPointerException e)
		{
			supportedLocales = localTranslator.getSupportedLocales();
		}
		Locale[] locales = new Locale[supportedLocales.length];
		for(int i = 0 ; i < supportedLocales.length ; ++i) {
			locales[i] = new Locale(supportedLocales[i].language,
					supportedLocales[i].country, supportedLocales[i].variant);
		}
		return locales;
	}

	@Override
	public void localizeComponent(Component comp) {
		localizeComponent(comp, Locale.getDefault());
	}

	/**
	 * First the keys are collected, then fetched in one bulk call, then applied from the cache. An
	 * empty key list skips the bulk call. Orientation follows the locale, so right-to-left
	 * languages flip the layout.
	 */
	@Override
	public void localizeComponent(Component comp, Locale locale)
    {
	    List<String> keys = new ArrayList<String>();
	    localizeComponent(comp, locale, keys);
		if (!keys.isEmpty())
		{
			getTranslationList(keys, locale);
		}
	    localizeComponent(comp, locale, null);
		comp.applyComponentOrientation(ComponentOrientation.getOrientation(locale));
		comp.repaint();
	}
	
	
	/**
	 * in this method the component is tested against different types - based on the type its text will be queried from the server
	 * @param comp
	 * @param locale
	 * @param keysList  Im Fall keysList!=null werden die Keys einfach nur gesammelt, eine ggf. notwendige Ersetzung erfolgt spaeter
	 */
	private void localizeComponent(Component comp, Locale locale, List<String> keysList)
    {
		//NonTranslatableComponent indicates that the component and its children are skipped entirely
		try {
			// Returns before setup actions and child traversal, so the whole subtree is left
			// alone.
			if (comp instanceof NonTranslatableComponent)
				return;

			// process TranslatableComponents separate from the others (multiple texts will be updated)
			if (comp instanceof TranslatableComponent) {
				Map<String, String> translationMap = ((TranslatableComponent) comp).getTranslationMap();
				if (keysList!=null) {
					keysList.addAll(translationMap.keySet());

				} else {
					for (String key : translationMap.keySet()) {
						translationMap.put(key, getTranslation(key, locale));
					}

				}
			}

			// Returns before setup actions and child traversal; localizeMenu walks the items
			// itself.
			if (comp instanceof JMenu)
	        {
		        localizeMenu((JMenu) comp, locale, keysList);
				return;
	        }
			else if (comp instanceof JMenuItem)
	        {
				localizeMenuItem((JMenuItem) comp, locale, keysList);
	        }
			else if (comp instanceof AbstractButton)
			{
				AbstractButton button = (AbstractButton) comp;
				String text = button.getText();
				String toolTipText = button.getToolTipText();
				if (keysList!=null)
				{
					// The tooltip key is the explicit tooltip text if there is one. Otherwise it
					// is the text plus "_TOOLTIP", for example "OPEN" gives "OPEN_TOOLTIP".
					keysList.add(text);
					if (toolTipText != null && toolTipText.length()!= 0) {
						keysList.add(toolTipText); // explicitly translation-key for the tooltip
					} else {
						keysList.add(text+"_TOOLTIP"); // implicitly by using the text key for naming the tooltip key
					}
				}
				else
				{
					button.setText(text);
					if (button.getName()==null || button.getName().length()==0)
						button.setName(text);
					setTextAndMnemonic(button, getKey(text), locale);
					// A null tooltip makes getTranslation throw NullPointerException. The outer
					// catch absorbs it, skipping this component's border, but setup actions and
					// children still run.
					button.setToolTipText(getTranslation(toolTipText, locale));
				}
			}
			else if (comp instanceof BeanSeparator)
			{
				BeanSeparator separator = (BeanSeparator) comp;
				String labelText = separator.getText();
				separator.setName(labelText);

				if (keysList!=null)
					keysList.add(labelText);
				else
				{
					separator.setText(removeMnemonic(getTranslation(labelText, locale)));
				}
			}
			else if (comp instanceof JPlaceholderTextfield)
			{
				JPlaceholderTextfield separator = (JPlaceholderTextfield) comp;
				String labelText = separator.getPlaceholderText();
				separator.setName(labelText);

				if (keysList!=null)
					keysList.add(labelText);
				else
				{
					separator.setPlaceholderText(removeMnemonic(getTranslation(labelText, locale)));
				}
			}
			else if (comp instanceof JLabel)
			{
				JLabel label = (JLabel) comp;
				String labelText = label.getText();
				String labelToolTipText = label.getToolTipText();
				// The name is set to the text present before translation, which in the apply pass
				// is still the key.
				label.setName(labelText);

				if (keysList!=null) {
					keysList.add(labelText);
					if (labelToolTipText != null && labelToolTipText.length()!= 0) {
						keysList.add(labelToolTipText); // explicitly translation-key for the tooltip
					} else {
						keysList.add(labelText+"_TOOLTIP"); // implicitly by using the text key for naming the tooltip key
					}
				}
				else
				{
					label.setText(removeMnemonic(getTranslation(labelText, locale)));
					label.setToolTipText(getTranslation(labelToolTipText, locale));
				}
			}
			else if (comp instanceof JComboBox) // List items are translated in similar way, only if all items are strings
	        {
				JComboBox combo = (JComboBox) comp;
				int selIndex = combo.getSelectedIndex();
				ComboBoxModel model = combo.getModel();
				List<String[]> keysFound = new ArrayList<String[]>();
				int size = model.getSize();
				boolean stringList = true;

				// upper loop for collecting all keys. Analyze first if all items are strings.
				for(int i=0 ; i < size ; ++i)
				{
					Object element = model.getElementAt(i);
					if (element instanceof String)
					{
						if (keysList!=null)
							keysList.add((String)element);
						// no tooltip support so far in jCombo
						keysFound.add(new String[] {(String)element});
					}
					else {
						stringList = false;
						break;
					}
				}
				
				// Only an all-string model is rebuilt, and only in the apply pass. Action
				// listeners are detached so removeAllItems, addItem and setSelectedIndex fire no
				// user actions. They are then re-added in their original order. A selected index
				// of -1 is restored as no selection.
				if (stringList && keysList==null)
				{
					ActionListener[] tempListeners = combo.getActionListeners();
					for(ActionListener tempListener : tempListeners)
					{
						combo.removeActionListener(tempListener);
					}
					
					combo.removeAllItems();
					
					for(int i=0 ; i < size ; ++i)
					{
						String[] keys = keysFound.get(i);
						String text = keys[0];
						String translatedText = null;
						try {							
							translatedText = getTranslation(text, locale);
						}
						catch(Exception eCmb){
							translatedText = text;
						}
						combo.addItem(translatedText);
					}
					combo.setSelectedIndex(selIndex);
					
					for(ActionListener tempListener : tempListeners)
					{
						combo.addActionListener(tempListener);
					}
				}
	        }
			else if (comp instanceof JTabbedPane)
	        {
				JTabbedPane tabbedPane = (JTabbedPane) comp;
				int count = tabbedPane.getTabCount();
				for(int i = 0 ; i < count ; ++i)
				{
					// Tab titles are not collected. They are translated one at a time and set in
					// both passes.
					tabbedPane.setTitleAt(i, getTranslation(tabbedPane.getTitleAt(i), locale));
				}
	        }
			else if (comp instanceof JMenuBar)
	        {
		        localizeMenuBar((JMenuBar) comp, locale, keysList);
				return;
	        }
			else if (comp instanceof JFrame)
			{
				JFrame frame = (JFrame) comp;
				String frameTitle = frame.getTitle();
				if (frameTitle != null)
				{
					if (keysList != null)
						keysList.add(frameTitle);
					else
						frame.setTitle(removeMnemonic(getTranslation(frameTitle, locale)));
				}
			}
			else if (comp instanceof JDialog)
			{
				JDialog dialog = (JDialog) comp;
				String dialogTitle = dialog.getTitle();
				dialog.setName(dialogTitle);
				if (dialogTitle != null)
				{
					if (keysList != null)
						keysList.add(dialogTitle);
					else
						dialog.setTitle(removeMnemonic(getTranslation(dialogTitle, locale)));
				}
			}
			else if(comp instanceof JSortableTable)
			{
				// Like tab titles, table tokens are translated singly and set in both passes.
				for(TableColumnManager columnManager : ((JSortableTable) comp).getTableColumnManagers()) {
					final List<String> tokens = columnManager.getTokens();
					if(tokens != null) {
						List<String> translations = new ArrayList<String>();
						for(String token : tokens) {
							translations.add(getTranslation(token, locale));
						}
						columnManager.setTranslation(translations);
					}
				}
			}

			if (comp instanceof JComponent)
			{
				Border border = ((JComponent) comp).getBorder();
				localizeBorder(border, locale, keysList);
			}
		}
		catch (NullPointerException npe)
		{
		}
		// Setup actions run in both the collect pass and the apply pass, so each action sees every
		// visited component twice per public localizeComponent call. Menus, menu bars and
		// non-translatable components return early and never reach this line.
		runComponentSetupActions(comp);
		if (comp instanceof Container)
		{
			Container container = (Container) comp;
			for (int i = 0; i < container.getComponentCount(); i++)
			{
				Component component = container.getComponent(i);
				localizeComponent(component, locale, keysList);
			}
		}
    }

	/**
	 * translates a list with actions
	 * @param actions
	 */
	public void localizeActions(final List actions) {
		localizeActions(actions, Locale.getDefault());
	}

	public void localizeActions(final List actions, Locale locale) {
		/** three stage process: first collect all string needed for translation, ask the server for
		 * all strings and remember them in a cache, and then apply the translation
		 */
		ArrayList<String> keyList = new ArrayList<String>();
		localizeActions(actions, locale, keyList);
		getTranslationList(keyList, locale);
		localizeActions(actions, locale, null);
	}

	private void localizeActions(final List actions, Locale locale, List<String> keyList) {
		for(Object obj : actions)
        {
	        Action action = (Action) obj;
	        localizeAction(action, locale, keyList);
        }
	}
	
	/**
	 * A null border, or one that is neither titled nor compound, is ignored. The inside border is
	 * handled before the outside one.
	 */
	private void localizeBorder(Border border, Locale locale, List<String> keysList){
                
                if (border instanceof TitledBorder) {
                        TitledBorder titledBorder = (TitledBorder) border;
                        String title = titledBorder.getTitle();
                        if (keysList!=null) {
                                keysList.add(title);
                        } else {
                                titledBorder.setTitle(removeMnemonic(getTranslation(title, locale)));
                        }
                } else if (border instanceof CompoundBorder) {
                        CompoundBorder compoundBorder = (CompoundBorder) border;
                        localizeBorder(compoundBorder.getInsideBorder(), locale, keysList);
                        localizeBorder(compoundBorder.getOutsideBorder(), locale, keysList);
                }
        }
        
	private void localizeMenuBar(JMenuBar menuBar, Locale locale, List<String> keysList){
		for (int i = 0; i < menuBar.getMenuCount(); ++i) {
			JMenu menu = menuBar.getMenu(i);
			localizeMenu(menu, locale, keysList);
            }
	}

	@SuppressWarnings("all")
	private void localizeMenu(JMenu menu, Locale locale, List<String> keysList){
		if (keysList!=null) keysList.add(menu.getText());
		else
		{
			menu.setName(menu.getText());
			setTextAndMnemonic(menu, getKey(menu.getText()), locale);
		}
		for (int i = 0; i < menu.getItemCount(); ++i) {
			JMenuItem item = menu.getItem(i);
			JMenu subMenu;
			try {
				// The cast decides between a submenu and a plain item. getItem returns null for
				// separators, which the null check skips.
				subMenu = (JMenu) item;
			} catch (ClassCastException e) {
				subMenu = null;
			}
			if (subMenu != null) {
				localizeMenu(subMenu, locale, keysList);
			}
			else if (item!=null)
			{
				localizeMenuItem(item, locale, keysList);
			}
		}
	}	
    
	private void localizeMenuItem(JMenuItem item, Locale locale, List<String> keysList)
    {
	    // The accelerator comes from "<key>_ACC" and is applied only when that lookup differs from
	    // the key. The _ACC key is not collected in the first pass, so it is fetched one by one
	    // here.
	    if (keysList!=null) keysList.add(item.getText());
	    else
	    {
			item.setName(item.getText());
	    	String key = getKey(item.getText());
			setTextAndMnemonic(item, key, locale);
			try
			{
				String tooltipKey = key + "_ACC";
				String accKey = getTranslation(tooltipKey, locale);
				if (!accKey.equals(tooltipKey))
					{
					KeyAndModifier accKeyMod = getKeyAndModifier(accKey);
					item.setAccelerator(KeyStroke.getKeyStroke(accKeyMod.getKey(), accKeyMod.getModifier()));
				}
			}
			catch(NullPointerException npe)
			{
			}
	    }	    	    	    
    }

	public void localizeAction(Action action, List<String> keysList)
	{
		localizeAction(action, Locale.getDefault(), keysList);
	}

	public void localizeAction(Action action, Locale locale, List<String> keysList)
	{
		String actionName = (String) action.getValue("Name");
		String key = getKey(actionName);
		// Collect mode gathers the name key plus its tooltip and accelerator keys for the bulk
		// call.
		if (keysList!=null) {
			keysList.add(key);
			keysList.add(key+"_TOOLTIP"); // the tooltip translation key
			keysList.add(key+"_ACC"); // the keyboard shortcut key
			return;
		}
		else
        {
	        try
	        {
				String value = getTranslationWithMnemonics(key, locale);
				if (!value.equals(key))
				{
					String text = removeMnemonic(value);

					if (text.length() != 0)
					{
						// As in setTextAndMnemonic, only the key part of the name is replaced. For
						// example, name "FILE_OPEN" with translation "{O}pen file" gives NAME
						// "Open file" and mnemonic 'O'.
						action.putValue(Action.NAME, actionName.replaceAll(key, Matcher.quoteReplacement(text)));
						action.putValue(Action.MNEMONIC_KEY, getKeyEvent(getMnemonic(value)));

						// You have to use the getTranslation method instead of the call with "locale" because "_TOOLTIP" does not have
						// {,} which are needed if you only call the "getTranslationWithMnemonics"
						String tooltipKey = key + "_TOOLTIP";
						String tooltipText = getTranslation(tooltipKey, locale);// the _TOOlTIP key
						// A tooltip equal to its key means no translation exists, so none is set.
						if (tooltipText != null && tooltipText.equals(tooltipKey))
							tooltipText = null;
						if (tooltipText != null)
						{
							action.putValue(Action.SHORT_DESCRIPTION,tooltipText);
						}
					}
				}
	        }
	        catch (NullPointerException npe)
	        {
	        }
	        try
	        {
				String tooltipKey = key + "_ACC";
				String accKey = getTranslation(tooltipKey, locale);
				if (! accKey.equals(tooltipKey))
				{
					KeyAndModifier accKeyAndMod = getKeyAndModifier(accKey);
					action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accKeyAndMod.getKey(), accKeyAndMod.getModifier()));
				}
	        }
	        catch(NullPointerException npe)
	        {
	        }
        }
	}

	private class KeyAndModifier {
		
		int key = 0;
		int modifier = 0;

		public KeyAndModifier(int k, int m) 
		{
			key = k;
			modifier = m;
		}
		
		public int getKey() 
		{
			return key;
		}
		
		public int getModifier() 
		{
			return modifier;
		}
		
	}

	public void localizeTree(DefaultMutableTreeNode tree){
		localizeTree(tree, Locale.getDefault());
	}

	/**
	 * Uses the node's toString and replaces the user object with the translated String, one lookup
	 * per node.
	 */
	public void localizeTree(DefaultMutableTreeNode tree, Locale locale){
		String nodeName = tree.toString();
		tree.setUserObject(getTranslation(nodeName, locale));
		for(int i = 0; i < tree.getChildCount(); ++i){
			localizeTree(((DefaultMutableTreeNode) tree.getChildAt(i)), locale);
		}
	}
	
	
	private void setTextAndMnemonic(AbstractButton button, String key, Locale locale)
	{
		try
        {
			String value = getTranslationWithMnemonics(key, locale);
			if (! value.equals(key))
            {
				String text = removeMnemonic(value);
				
				if (text.length() != 0)
                {
					// The key is used as a regex, which is safe because getKey yields only
					// upper-case letters, digits and '_'. The text must be the key itself for a
					// full replacement: for "Open" the key is "O", and only the 'O' is replaced.
					button.setText(button.getText().replaceAll(key, Matcher.quoteReplacement(text)));
					button.setMnemonic(getKeyEvent(getMnemonic(value)));

					//You have to use the getTranslation method instead of the call with "locale" because "_TOOLTIP" does not have
					// {,} which are needed if you only call the "getTranslationWithMnemonics"
					String tooltipKey = key+"_TOOLTIP";
					String tooltipText = getTranslation(tooltipKey, locale);
					// A missing tooltip translation clears the tooltip rather than showing the
					// key.
					if(tooltipText != null && (tooltipText.equals(tooltipKey) || tooltipText.endsWith("_TOOLTIP")))
						tooltipText = null; // no translation exists, the translation function just returns the key
					button.setToolTipText(tooltipText);
                }
            } else {
				// With no translation for the text, an existing tooltip is translated on its own,
				// unless it is an implicit "_TOOLTIP" key.
				String tooltipText = button.getToolTipText();
				if (tooltipText != null && tooltipText.length()!= 0 && !tooltipText.endsWith("_TOOLTIP"))
				{
					String tooltipKey = tooltipText;
					tooltipText = getTranslation(tooltipKey, locale);
					if (!tooltipText.equals(tooltipKey))
						button.setToolTipText(tooltipText);
				}
			}
        }
        catch (NullPointerException npe)
        {
        }
	}
	
	/**
	 * Keeps only upper-case letters, digits and '_'. For example, "FILE_OPEN:" gives "FILE_OPEN"
	 * and "Save As" gives "SA". All-lowercase text gives "", whose translation equals itself.
	 */
	private static String getKey(String s){
		String key = "";
		for(int i = 0; i < s.length(); ++i){
			char c = s.charAt(i);
			if (Character.isUpperCase(c) || Character.isDigit(c) || c == '_') {
				key += c;
			}
		}
		return key;
	}

	/**
	 * Takes the character right after the first '{'. For example, "{O}pen" gives "O", and text
	 * without '{' gives "".
	 */
	private static String getMnemonic(String s){
		String key = "";
		int index = s.indexOf(MNEMONIC_START);
		if (index != -1){
			key += s.charAt(index+1);
		}
		return key;
	}

	/**
	 * Every '{' and '}' is removed, paired or not. For example, "{O}pen" becomes "Open". Null
	 * passes through, which getCachedTranslation relies on for a cache miss.
	 */
	private static String removeMnemonic(String s) {
		
		if (s != null && (s.contains(MNEMONIC_START) || s.contains(MNEMONIC_END))) {
			StringBuilder sb = new StringBuilder(s);
			int i = 0;
			while ((i = sb.indexOf(MNEMONIC_START, i)) >= 0) {
				sb.deleteCharAt(i);
			}
			i = 0;
			while ((i = sb.indexOf(MNEMONIC_END, i)) >= 0) {
				sb.deleteCharAt(i);
			}
			return sb.toString();
		} else {
			return s;
		}
	}
	
	/**
	 * "CTRL-" maps to the platform menu shortcut mask, not always Control. Each modifier prefix is
	 * removed once, wherever it occurs. For example, "CTRL-SHIFT-S" gives the shortcut mask plus
	 * SHIFT_MASK with 'S'. A single remaining character is used as its own key code, so letters
	 * must be upper case to match VK_A..VK_Z. An empty remainder stays VK_UNDEFINED.
	 */
	private KeyAndModifier getKeyAndModifier(String key) {
		int keyInt = KeyEvent.VK_UNDEFINED;
		int modifier = 0;

		StringBuilder translationKey = new StringBuilder(key);
		int posctrl;
		if ((posctrl = translationKey.indexOf("CTRL-")) != -1) {
			translationKey.replace(posctrl, posctrl + "CTRL-".length(), "");
			modifier = modifier | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		}
		int posalt;
		if ((posalt = translationKey.indexOf("ALT-")) != -1) {
			translationKey.replace(posalt, posalt + "ALT-".length(), "");
			modifier = modifier | KeyEvent.ALT_MASK;
		}
		int posshift;
		if ((posshift = translationKey.indexOf("SHIFT-")) != -1) {
			translationKey.replace(posshift, posshift + "SHIFT-".length(), "");
			modifier = modifier | KeyEvent.SHIFT_MASK;
		}
		
		String remainingKey = translationKey.toString();

		if (remainingKey.equals("F1")) keyInt = KeyEvent.VK_F1;
		else if (remainingKey.equals("F2")) keyInt = KeyEvent.VK_F2;
		else if (remainingKey.equals("F3")) keyInt = KeyEvent.VK_F3;
		else if (remainingKey.equals("F4")) keyInt = KeyEvent.VK_F4;
		else if (remainingKey.equals("F5")) keyInt = KeyEvent.VK_F5;
		else if (remainingKey.equals("F6")) keyInt = KeyEvent.VK_F6;
		else if (remainingKey.equals("F7")) keyInt = KeyEvent.VK_F7;
		else if (remainingKey.equals("F8")) keyInt = KeyEvent.VK_F8;
		else if (remainingKey.equals("F9")) keyInt = KeyEvent.VK_F9;
		else if (remainingKey.equals("F10")) keyInt = KeyEvent.VK_F10;
		else if (remainingKey.equals("F11")) keyInt = KeyEvent.VK_F11;
		else if (remainingKey.equals("F12")) keyInt = KeyEvent.VK_F12;
		else if (remainingKey.equals("DELETE")) keyInt = KeyEvent.VK_DELETE;
		else if (remainingKey.equals("ENTER")) keyInt = KeyEvent.VK_ENTER;
		else if (translationKey.length() != 0)
		{
			char c = translationKey.charAt(0);
			keyInt = c;
		}

		return new KeyAndModifier(keyInt, modifier);
	}

	
	/**
	 * Letters are upper-cased so they equal the VK_ letter codes. The three umlaut pairs get fixed
	 * codes. An empty mnemonic returns 0, meaning none.
	 */
	private static int getKeyEvent(String s){
		if (s == null || s.length() == 0){
			return 0;
		}
		char c = s.charAt(0);
		if (c == '\u00e4' || c == '\u00c4'){
			return 200;
		} else if (c == '\u00f6' || c == '\u00d6'){
			return 214;
		} else if (c == '\u00fc' || c == '\u00dc'){
			return 220;
		} else if (Character.isLowerCase(c)){
			return Character.toUpperCase(c);
		} else {
			return c;
		}
	}

	//test only
	public static void main(String[] args){
		for(Locale l : Locale.getAvailableLocales()){
			System.out.println(l.getLanguage()+" "+l.getCountry()+" "+l.getDisplayName());		
		}
	}


	/** Der Pattern für Schluesselwörter wird nur einmal erzeugt. */
	private static final Pattern pattern = Pattern.compile("\\$\\{[A-Za-z][A-Za-z0-9_\\.\\-]*:?[A-Z0-9_]*\\}");
		
}
