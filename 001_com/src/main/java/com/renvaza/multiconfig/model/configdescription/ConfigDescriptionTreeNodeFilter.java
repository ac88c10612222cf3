/*
 * Marks the nodes of a ConfigDescriptionTreeNode tree as used or unused by either a list of focus
 * tags or a case-insensitive search string, then prunes the tree. Both public entry points store
 * the criterion and the description map in fields, then run the marking pass and
 * ConfigDescriptionTreeNode.strip in that order. Marking is post-order, so a node counts as used
 * if any child is used or if it matches itself. A null searchString selects tag mode. Each call
 * overwrites the stored state of the previous one.
 */
package com.renvaza.multiconfig.model.configdescription;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.translation.Translator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public class ConfigDescriptionTreeNodeFilter
{
    private List<String> filterTags;
    private String       searchString;
    /**
     * The initial empty map is replaced by the map passed to each public call.
     */
    private Map<String, ConfigDescription> configDescriptions =  new HashMap<String, ConfigDescription>();
    private static final Logger LOGGER = LogHelper.getMyLogger(ConfigDescriptionTreeNodeFilter.class);


    /**
     * Clears searchString, which is what makes matchFilterCondition compare focus tags.
     */
    public void filterByTags(ConfigDescriptionTreeNode node,
            Map<String, ConfigDescription> configDescriptions,
            List<String> tags)
    {
        this.filterTags = tags;
        this.configDescriptions = configDescriptions;
        this.searchString = null;

        if(LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(Level.FINE, " searching for {0}", tags); // NOI18N
        }

        filter(node);
    }


    /**
     * Tags are emptied, so only labels are searched; a null value falls into tag mode with no
     * tags, and no node matches then.
     */
    public void filterByString(ConfigDescriptionTreeNode node,
            Map<String, ConfigDescription> configDescriptions,
            String value)
    {
        this.searchString = value;
        this.configDescriptions = configDescriptions;
        this.filterTags = new ArrayList<String>();

        if(LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.log(Level.FINE, " searching for {0}", value); // NOI18N
        }

        filter(node);
    }

    /**
     * Marking finishes before the same root is passed to strip.
     */
    private void filter(ConfigDescriptionTreeNode node)
    {
        traverseAndMark(node);
        removeUnusedNodes(node);
    }


    /**
     * Relies on the children having been marked already, which traverseAndMark guarantees by
     * recursing before calling this.
     */
    private void markNodeIsUsed(ConfigDescriptionTreeNode node)
    {
        //
        // is any of the children used?
        //
        boolean usedChild = false;
        for(ConfigDescriptionTreeNode child : node.children)
        {
            if(child.isUsedNode())
            {
                usedChild = true;
                break;
            }
        }

        if(usedChild)
        {
            node.setIsUsed(true);
        }
        else
        {
            //
            // no used children... check myself
            //
            if(this.matchFilterCondition(node))
            {
                node.setIsUsed(true);
            }
            else
            {
                node.setIsUsed(false);
            }
        }
    }


    /**
     * Search mode matches the node's translated label, or, for SingleValue configs only, any
     * translated value label. Tag mode matches when any filter tag equals one comma-separated
     * focus tag. A node whose configuration has no description never matches.
     */
    private boolean matchFilterCondition(ConfigDescriptionTreeNode node)
    {
        if(this.searchString != null)
        {
            //
            // search node label
            //
            if(StringUtils.containsIgnoreCase(Translator.instance().getTranslation(node.label), this.searchString))
            {
                if(LOGGER.isLoggable(Level.FINE))
                {
                    LOGGER.log(Level.FINE, " matching {0}", node.configuration); // NOI18N
                }
                return true;
            }

            //
            // search config values label
            //
            ConfigDescription configDescription = this.configDescriptions.get(node.configuration);
            if (configDescription == null)
            {
                return false;
            }

            // Table and action configurations can match only by their node label, never by their
            // value labels.
            if(configDescription.type == ConfigDescription.ConfigType.SingleValue)
            {
                Iterator<ConfigDescriptionValue> cfvs = configDescription.iterator();

                while(cfvs.hasNext())
                {
                    ConfigDescriptionValue oneVal = cfvs.next();
                    if(StringUtils.containsIgnoreCase(Translator.instance().getTranslation(oneVal.label), this.searchString))
                    {
                        if(LOGGER.isLoggable(Level.FINE))
                        {
                            LOGGER.log(Level.FINE, "matching  {0} - {1}", new Object[]{node.configuration, oneVal.label}); // NOI18N
                        }
                        return true;
                    }
                }
            }
            return false;
        }
        else
        {
            //
            // search by focusTags
            //
            ConfigDescription configDescription = this.configDescriptions.get(node.configuration);
            if (configDescription == null)
            {
                return false;
            }

            for(String str : this.filterTags)
            {
                // Split without trimming: focusTags "net, io" yields "net" and " io", so the tag
                // "io" does not match.
                for(String focusTag : configDescription.focusTags.split(","))
                {
                    if(str.equals(focusTag))
                    {
                        if(LOGGER.isLoggable(Level.FINE))
                        {
                            LOGGER.log(Level.FINE, "matching {0} - {1}", new Object[]{node.configuration, str}); // NOI18N
                        }
                        return true;
                    }
                }
            }
            return false;
        }
    }


    private void removeUnusedNodes(ConfigDescriptionTreeNode root)
    {
        ConfigDescriptionTreeNode.strip(root);
    }


    /**
     * Marks the whole subtree used without testing any node against the filter.
     */
    private void forceIsUsedForAllTree(ConfigDescriptionTreeNode node)
    {
        for(ConfigDescriptionTreeNode child : node.children)
        {
            forceIsUsedForAllTree(child);
        }
        node.isUsed = true;
    }


    /**
     * Decides per subtree whether to keep everything or to mark children first and then judge the
     * node from them.
     */
    private void traverseAndMark(ConfigDescriptionTreeNode node)
    {
        if(node == null)
        {
            return;
        }

        // A matching node without a configuration keeps its entire subtree, even children that
        // would not match on their own.
        if(this.noConfigNodeMatches(node))
        {
            forceIsUsedForAllTree(node);
        }
        else
        {
            // node contains config or a child node contains config,
            // so mark node unused if not match
            for(ConfigDescriptionTreeNode child : node.children)
            {
                traverseAndMark(child);
            }

            markNodeIsUsed(node);
        }
    }


    /**
     * @return true if the node has no configuration and its label matches the search string
     */
    private boolean noConfigNodeMatches(ConfigDescriptionTreeNode node)
    {
        // Applies only in search mode; in tag mode this is always false, so no subtree is kept
        // wholesale.
        if(this.searchString != null && node.configuration.isEmpty() && StringUtils.containsIgnoreCase(Translator.instance().getTranslation(node.label), this.searchString))
        {
            if(LOGGER.isLoggable(Level.FINE))
            {
                LOGGER.log(Level.FINE, " matching {0}", node.configuration); // NOI18N
            }
            return true;
        }
        return false;
    }
}
