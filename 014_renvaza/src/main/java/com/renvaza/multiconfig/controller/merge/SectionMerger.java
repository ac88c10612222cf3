/*
 * Merges whole section lists from several device configs, pairing sections either by position or
 * by containment. A ValueSection matches a section when a DeviceNode built from its elements
 * containsAll of that section's elements. On a match, the section's name is added to the
 * ValueSection's names, which records which configs took part. The result list is seeded by
 * addUnmatched from the first config or from a superset template. It is then refined by
 * mergeSequence, keepMatchingValues, removeMatched or markMatches, so the order of configs changes
 * the outcome.
 */
package com.renvaza.multiconfig.controller.merge;

import com.renvaza.multiconfig.model.Device2;
import com.renvaza.multiconfig.model.DeviceConfig;
import com.renvaza.multiconfig.model.Setting;
import com.renvaza.multiconfig.datarow.DataRow;
import com.renvaza.multiconfig.datarow.DeviceNode;
import com.renvaza.multiconfig.datarow.SectionList;
import com.renvaza.multiconfig.datarow.ValueSection;
import com.renvaza.multiconfig.datarow.ValueSectionList;
import com.renvaza.multiconfig.node.convert.NodeConverter;
import com.renvaza.multiconfig.node.convert.NodeFactory;

import java.util.Collection;
import java.util.Iterator;

public class SectionMerger implements MergeStrategy {

    /**
     * The first config seeds the result, and each later config is merged into it position by
     * position through mergeSequence.
     */
    @Override
    public ValueSectionList mergeByPosition( Collection<DeviceConfig> items ) {
        ValueSectionList result = NodeFactory.createValueSectionList();
        boolean first = true;
        for( DeviceConfig item: items ) {
            if ( first ) {
                first = false;
                // The result is still empty here, so addUnmatched converts every section and tags
                // it with its own name.
                addUnmatched( result, item.sections );
            } else {
                mergeSequence( result, item.sections );
            }
        }

        return result;
    }

    /**
     * Each later config replaces the result with only the sections that contain one of its
     * sections. A section that lacks a match in any later config drops out for good. Example: seed
     * [S1,S2]; if the next config only has a section that S1 contains, the result is [S1] with two
     * names.
     */
    @Override
    public ValueSectionList mergeCommonValues( Collection<DeviceConfig> items ) {
        ValueSectionList result = NodeFactory.createValueSectionList();
        boolean first = true;
        for( DeviceConfig item: items ) {
            if ( first ) {
                first = false;
                addUnmatched( result, item.sections );
            } else {
                result = keepMatchingValues( result, item.sections );
            }
        }

        return result;
    }

    /**
     * Merges every config's sections by containment into one list. A section gets flag true when
     * its name count equals the number of configs; each config adds at most one name per section.
     * Example: with three configs, a section matched in all three has 3 names and flag true.
     */
    @Override
    public ValueSectionList mergeWithFlags( Collection<DeviceConfig> items ) {
        ValueSectionList result = NodeFactory.createValueSectionList();

        for( DeviceConfig item: items ) {
            addUnmatched( result, item.sections );
        }

        for( ValueSection section: result.iterate() ) {
            section.setFlag( section.getNames().size() == items.size() );
        }

        return result;
    }

    /**
     * Seeds from the superset, then tags superset sections with the names of config sections they
     * contain. removeMatched only removes from its private copy, so every superset section stays
     * in the result.
     */
    @Override
    public ValueSectionList mergeIntoTemplate( Collection<DeviceConfig> items, SectionList superset ) {
        ValueSectionList result = NodeFactory.createValueSectionList();

        addUnmatched( result, superset );

        for( DeviceConfig item: items ) {
            removeMatched( result, item.sections );
        }

        return result;
    }

    /**
     * Seeds from the superset, then for each config tags sections that contain the config section
     * at the same position.
     */
    @Override
    public ValueSectionList matchByPosition( Collection<DeviceConfig> items, SectionList superset ) {
        ValueSectionList result = NodeFactory.createValueSectionList();

        addUnmatched( result, superset );

        for( DeviceConfig item: items ) {
            markMatches( result, item.sections );
        }

        return result;
    }


    /**
     * Pairs each old section with the first unused new section it contains, tags it and collects
     * it in a fresh list. Unpaired old sections are left out. Removing each used section from the
     * copy stops one new section from matching two old ones.
     */
    private static ValueSectionList keepMatchingValues( ValueSectionList oldTopology, SectionList newTopology ) {
        ValueSectionList matches = NodeFactory.createValueSectionList();

        // clone in order to not modify the template
        SectionList clone = NodeFactory.createSectionList();
        clone.addAll(newTopology.iterate());

        for( ValueSection oldDevice: oldTopology.iterate() ) {

            Iterator<? extends DataRow> iterator = clone.iterate().iterator();
            INNER:
            while ( iterator.hasNext() ) {
                DataRow expectedSection = iterator.next();

                // Old sections may hold extra elements; only the new section's elements must all
                // be present.
                if ( NodeConverter.toDeviceNode(oldDevice).containsAll(expectedSection.getElements()) ) {
                    oldDevice.addName( expectedSection.getName() );
                    matches.add( oldDevice );
                    iterator.remove();
                    break INNER;
                }
            }
        }

        return matches;
    }


    /**
     * Pairs sections by position and returns the matched prefix, stopping at the first pair that
     * does not contain. Example: old [A,B,C] and new [a,x,c], where only A contains a, return [A].
     */
    private static ValueSectionList zipMatching( ValueSectionList oldTopology, SectionList newTopology ) {
        ValueSectionList matches = NodeFactory.createValueSectionList();

        Iterator<? extends ValueSection> oldDeviceIterator = oldTopology.iterate().iterator();
        Iterator<? extends DataRow> newDeviceIterator = newTopology.iterate().iterator();

        while ( oldDeviceIterator.hasNext() && newDeviceIterator.hasNext() ) {

            ValueSection oldDevice = oldDeviceIterator.next();
            DataRow newDevice = newDeviceIterator.next();

            if ( NodeConverter.toDeviceNode(oldDevice).containsAll(newDevice.getElements()) ) {
                oldDevice.addName( newDevice.getName() );
                matches.add( oldDevice );
            } else {
                return matches;
            }
        }

        return matches;
    }

    /**
     * Merges by position, changing the old sections in place and appending the new config's extra
     * sections. In this pairing the new section must contain the old section's elements, the
     * reverse of the other helpers. No path here sets a flag back to true.
     */
    private static void mergeSequence( ValueSectionList oldTopology, SectionList newTopology ) {

        Iterator<? extends ValueSection> oldDeviceIterator = oldTopology.iterate().iterator();
        Iterator<? extends DataRow> newDeviceIterator = newTopology.iterate().iterator();

        while ( oldDeviceIterator.hasNext() && newDeviceIterator.hasNext() ) {

            ValueSection oldDevice = oldDeviceIterator.next();
            DataRow newDevice = newDeviceIterator.next();
            DeviceNode node = NodeConverter.toDeviceNode(newDevice);

            if ( !node.containsAll(oldDevice.getElements()) ) {
                // For a differing pair, the section is flagged false, and each setting whose
                // counterpart exists but is not equal is disabled and blanked. Settings with no
                // counterpart are left as they were.
                oldDevice.setFlag(false);

                for( Setting param: oldDevice.getValues() ) {
                    Device2 match = node.findMatch( param );

                    if ( (match != null) && !match.equals(param) ) {
                        param.enabled = false;
                        param.value = "";
                    }
                }
            }

            oldDevice.addName( newDevice.getName() );
        }

        // When the new config has fewer sections, the remaining old sections are flagged false and
        // get no name.
        while ( oldDeviceIterator.hasNext() ) {
            ValueSection oldDevice = oldDeviceIterator.next();
            oldDevice.setFlag(false);
        }

        // When the new config has more sections, each extra one is appended flagged false under
        // its own name. Example: 2 old and 3 new sections give 2 pairs and 1 appended section.
        while ( newDeviceIterator.hasNext() ) {
            DataRow newDevice = newDeviceIterator.next();

            ValueSection missing = NodeConverter.toValueSection(newDevice);
            missing.setFlag(false);
            missing.addName( newDevice.getName() );

            oldTopology.add( missing );
        }
    }

    /**
     * First tags each existing section with the first unused template it contains. Then it appends
     * every template left over as a new section named after itself. Example: [A] with templates
     * [a,b], where A contains a, gives A tagged with a's name, plus b appended.
     */
    private static void addUnmatched( ValueSectionList toBeModified, SectionList templates ) {

        // clone in order to not modify the template
        SectionList clone = NodeFactory.createSectionList();
        clone.addAll(templates.iterate());

        for( ValueSection oldDevice: toBeModified.iterate() ) {

            Iterator<? extends DataRow> iterator = clone.iterate().iterator();
            INNER:
            while ( iterator.hasNext() ) {
                DataRow expectedSection = iterator.next();

                if ( NodeConverter.toDeviceNode(oldDevice).containsAll(expectedSection.getElements()) ) {
                    oldDevice.addName( expectedSection.getName() );
                    iterator.remove();
                    break INNER;
                }
            }
        }

        for( DataRow templ: clone.iterate() ) {
            ValueSection value = NodeConverter.toValueSection(templ);
            value.addName( templ.getName() );
            toBeModified.add( value );
        }

    }

    /**
     * Uses the same containment matching as the first half of addUnmatched but appends nothing, so
     * the list only gains names.
     */
    private static void removeMatched( ValueSectionList toBeModified, SectionList templates ) {

        // clone in order to not modify the template
        SectionList clone = NodeFactory.createSectionList();
        clone.addAll(templates.iterate());

        for( ValueSection oldDevice: toBeModified.iterate() ) {

            Iterator<? extends DataRow> iterator = clone.iterate().iterator();
            INNER:
            while ( iterator.hasNext() ) {
                DataRow expectedSection = iterator.next();

                if ( NodeConverter.toDeviceNode(oldDevice).containsAll(expectedSection.getElements()) ) {
                    oldDevice.addName( expectedSection.getName() );
                    iterator.remove();
                    break INNER;
                }
            }
        }


    }


    /**
     * Pairs by position and adds a name only where the old section contains the new one. Flags are
     * untouched, and sections past the shorter list are ignored.
     */
    private static void markMatches( ValueSectionList oldTopology, SectionList newTopology ) {

        Iterator<? extends ValueSection> oldDeviceIterator = oldTopology.iterate().iterator();
        Iterator<? extends DataRow> newDeviceIterator = newTopology.iterate().iterator();

        while ( oldDeviceIterator.hasNext() && newDeviceIterator.hasNext() ) {

            ValueSection oldDevice = oldDeviceIterator.next();
            DataRow newDevice = newDeviceIterator.next();

            if ( NodeConverter.toDeviceNode(oldDevice).containsAll(newDevice.getElements()) ) {
                oldDevice.addName( newDevice.getName() );
            }
        }
    }
}
