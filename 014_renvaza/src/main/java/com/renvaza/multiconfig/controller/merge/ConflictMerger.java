/*
 * Implements the merge strategies by reading only the first section of each device config and
 * comparing its parameters by name with the other configs. mergeCommonValues keeps the parameters
 * whose value is the same in every other config, and it takes them from a single source config.
 * mergeWithFlags outputs every parameter of each eligible config, together with equality and
 * presence flags. mergeIntoTemplate returns the template's first section tagged with the section
 * names of the configs. Most results are wrapped by NodeConverter into a ValueSectionList holding
 * one section.
 */
package com.renvaza.multiconfig.controller.merge;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.multiconfig.model.DeviceConfig;
import com.renvaza.multiconfig.model.Parameter;
import com.renvaza.multiconfig.model.Setting;
import com.renvaza.multiconfig.datarow.DataRow;
import com.renvaza.multiconfig.datarow.SectionList;
import com.renvaza.multiconfig.datarow.ValueSection;
import com.renvaza.multiconfig.datarow.ValueSectionList;
import com.renvaza.multiconfig.node.convert.NodeConverter;
import com.renvaza.multiconfig.node.convert.NodeFactory;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConflictMerger implements MergeStrategy {

    /**
     * Writes FINER traces of each compared config, FINE dumps of the growing result, and SEVERE
     * stack traces for failures caught per config.
     */
    private Logger logger = Logger.getLogger(getClass().getName());

    @Override
    public ValueSectionList mergeByPosition(Collection<DeviceConfig> configs) {
        // This strategy has no positional merge, so callers get an UnsupportedOperationException.
        throw new UnsupportedOperationException("Not supported.");
    }

    /**
     * Builds one ValueSection named after the source config's first section. It keeps each
     * parameter of that section only if every other config has the same name with an equal value.
     * Example: A{x=1,y=2} and B{x=1,y=3} give a section named after A's section that holds only
     * x=1.
     */
    @Override
    public ValueSectionList mergeCommonValues(Collection<DeviceConfig> configs) {
        ValueSection result = NodeFactory.createValueSection();

        for( DeviceConfig currentConfig: configs ) {
            try {
                // A config whose sections report allValid() is never used as the source. The
                // continue also skips the break below, so the next config gets its turn.
                if ( currentConfig.sections.allValid() ) {
                    continue;
                }
                DataRow section = currentConfig.sections.getFirst();
                result.addName( section.getName() );

                for( Parameter param: section.getElements() ) {
                    for( DeviceConfig otherConfig: configs ) {

                        try {
                            // Compares references, so the source config is not compared with
                            // itself.
                            if ( currentConfig == otherConfig  ) {
                                continue;
                            }

                            if ( logger.isLoggable(Level.FINER) ) {
                                logger.finer( otherConfig.device.info.name + ": " + otherConfig.sections.describe() );
                            }

                            // Another config whose sections are all valid counts as lacking the
                            // parameter. A missing name or a different value also drops the
                            // parameter.
                            if ( otherConfig.sections.allValid() ) {
                                param = null;
                            } else {
                                Parameter other = otherConfig.sections.getFirst().getParameter(param.name);
                                if ( (other == null) || !other.value.equals(param.value) ) {
                                    param = null;
                                }
                            }
                        } catch (Exception ex) {
                            // If checking one other config throws, the parameter stays as it is
                            // and the loop goes on. That config then cannot exclude the parameter.
                            continue;
                        }

                        if ( param == null ) {
                            // One mismatch is enough, so the remaining configs are not checked.
                            break;
                        }

                    }

                    if ( param != null ) {
                        result.addValue(new Setting(param.name, param.value));
                    }
                    
                    if ( logger.isLoggable(Level.FINE) ) {
                        logger.fine( result.describe() );
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                logger.severe(ExceptionUtilities.getStackTraceBranchString(ex));
            }

            // Reached after the first config that was not skipped, even when it threw. Only that
            // config's parameters are ever candidates.
            break;
        }

        return NodeConverter.toValueSectionList(result);
    }

    /**
     * For every eligible config, adds each parameter of its first section as a Setting flagged
     * with whether all other configs agree and whether all have it. No break follows, so the same
     * parameter name can appear once per config. Example: A{x=1}, B{x=2} give x="" with isEqual
     * false and isPresent true, added twice.
     */
    @Override
    public ValueSectionList mergeWithFlags(Collection<DeviceConfig> configs) {
        ValueSection result = NodeFactory.createValueSection();

        for( DeviceConfig currentConfig: configs ) {
            try {
                if ( currentConfig.sections.allValid() ) {
                    continue;
                }

                DataRow section = currentConfig.sections.getFirst();
                result.addName( section.getName() );

                for( Parameter param: section.getElements() ) {
                    // Both flags start true and can only be cleared, so one disagreeing config
                    // decides the result.
                    boolean isEqual = true;
                    boolean isPresent = true;
                    for( DeviceConfig otherConfig: configs ) {
                        try {
                            if ( currentConfig == otherConfig  ) {
                                continue;
                            }

                            if ( logger.isLoggable(Level.FINER) ) {
                                logger.finer( otherConfig.device.info.name + ": " + otherConfig.sections.describe() );
                            }

                            // A config with all-valid sections counts as missing the parameter but
                            // leaves equality untouched.
                            if ( otherConfig.sections.allValid() ) {
                                isPresent = false;
                                continue;
                            }

                            Parameter other = otherConfig.sections.getFirst().getParameter(param.name);
                            if ( other == null ) {
                                isPresent = false;
                            } else if ( other.value.equals("MultipleValuesAreNotEqual0cd3ec9d-979b-4a92-8318-b097f6bbbd57") ) {
                                isEqual = false;
                            } else if ( !other.value.equals(param.value) ) {
                                isEqual = false;
                            }

                        } catch (Exception ex) {
                            //noop
                        }
                    }

                    // An unequal parameter is stored with an empty value. The flags record both
                    // outcomes, and the third argument is always false.
                    Setting sett = new Setting(param.name, isEqual ? param.value : "", false, isEqual, isPresent);
                    result.addValue(sett);

                    if ( logger.isLoggable(Level.FINE) ) {
                        logger.fine( result.describe() );
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                logger.severe(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }

        return NodeConverter.toValueSectionList(result);
    }

    /**
     * If the template's sections are all valid, the whole template is converted and returned.
     * Otherwise its first section is converted and every eligible config's first section name is
     * added to it. If that first section already is a ValueSection, toValueSection returns the
     * same object, so the template's own section gets the names.
     */
    @Override
    public ValueSectionList mergeIntoTemplate(Collection<DeviceConfig> configs, SectionList template) {
        if ( template.allValid() ) {
            return NodeConverter.toValueSectionListFrom(template);
        }

        ValueSection result = NodeConverter.toValueSection(template.getFirst());

        for( DeviceConfig currentConfig: configs ) {
            try {
                if ( currentConfig.sections.allValid() ) {
                    continue;
                }
                result.addName( currentConfig.sections.getFirst().getName() );
            } catch (Exception ex) {
                ex.printStackTrace();
                logger.severe(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }

        return NodeConverter.toValueSectionList(result);
    }

    @Override
    public ValueSectionList matchByPosition( Collection<DeviceConfig> configs, SectionList template ) {
        throw new UnsupportedOperationException("Not supported.");
    }


}
