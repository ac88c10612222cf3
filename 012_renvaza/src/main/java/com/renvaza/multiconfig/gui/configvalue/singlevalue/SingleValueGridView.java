/*
 * Lays out a single-value configuration form on a GridBagLayout panel, one row per value editor,
 * and forwards all data handling to an anonymous AbstractSingleValueView built in the constructor.
 * addCommonValueEditor first registers the editor with that delegate. It then places each of the
 * editor's components in the column matching its position in getComponents, on the current row,
 * and advances a shared row counter. Every other SingleValueView method passes straight through to
 * the delegate, so getComponent returns this panel by way of the delegate's override.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.multiconfig.gui.configvalue.CommonValueProvider;
import com.renvaza.multiconfig.model.ConfigAccessType;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.JoinedContainerMatrix;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Collection;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class SingleValueGridView extends JPanel implements SingleValueView
{
	// Grid Positions
	public static final int  COL_CHECKBOX = 0;
	/**
	 * These column indexes equal a component's position in the editor's getComponents order,
	 * because addCommonValueEditor uses that position as gridx.
	 */
	public static final int  COL_MODE_INFO = 1;
	public static final int  COL_LABEL = 2;
	public static final int  COL_EDIT_FIELD = 3;
	public static final int  COL_UNIT = 4;
	public static final int  MAX_SPAN_SIZE = 4;

	private SingleValueView singleValueView;
	/**
	 * Next free grid row. It grows by one for each added editor, and by one more for each password
	 * field, whose repeat label takes the row below.
	 */
	private int actGridPosY = 0;

	public SingleValueGridView( ConfigDescription configDescription )
	{
		super();

		// GridBagLayout honours component orientation, so in right-to-left locales the grid is
		// mirrored and the START and END anchors swap sides.
		this.setComponentOrientation( ComponentOrientation.getOrientation( Locale.getDefault() ) );

		setLayout( new GridBagLayout() );
		// The delegate holds the editors and the config data; overriding getComponent makes it
		// hand out this panel instead of a component of its own.
		singleValueView = new AbstractSingleValueView( configDescription )
		{

			@Override
			public Component getComponent()
			{
				return SingleValueGridView.this;
			}
		};
	}

	@Override
	public void addCommonValueEditor( CommonValueEditor valueEditor )
	{
		// The row is captured before the loop because a password field increments actGridPosY
		// partway through, and every component of this editor must still land on row y.
		int y = actGridPosY;
		// let the delegate register the value editor
		singleValueView.addCommonValueEditor( valueEditor );
		// add it to grid
		int i = 0;
		for( Component elem : valueEditor.getComponents() )
		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = i;
			gbc.gridy = y;
			gbc.anchor = GridBagConstraints.FIRST_LINE_START;
			gbc.fill = GridBagConstraints.HORIZONTAL;

			// Initialize gap for repeat field of password components
			if( BeanPasswordField.class.isInstance( elem ) )
			{
				// The password field spans rows y and y+1, and the CM_REPEAT label goes one column
				// to its left on row y+1. For example, a field at column 3 on row 4 gets its
				// repeat label at column 2, row 5.
				gbc.gridheight = 2;
				gbc.fill = GridBagConstraints.BOTH;
				actGridPosY++;
				JLabel repeatPW = new JLabel( "CM_REPEAT:" );
				repeatPW.setName( "labelRepeat" + valueEditor.getIdentifier() );

				GridBagConstraints repeatPWGBC = new GridBagConstraints();
				repeatPWGBC.gridx = i - 1;
				repeatPWGBC.gridy = y + 1;
				repeatPWGBC.insets = new Insets( 8, 5, 8, 5 );
				repeatPWGBC.anchor = GridBagConstraints.FIRST_LINE_END;

				add( repeatPW, repeatPWGBC );

				BeanPasswordField passwordField = BeanPasswordField.class.cast( elem );
				passwordField.setRepeatLabel( repeatPW );

			}
			else if( JLabel.class.isInstance( elem ) && i != COL_MODE_INFO )
			{
				// Labels outside the mode-info column get 8 pixels of vertical inset instead of 5;
				// the horizontal insets stay at 5.
				gbc.insets = new Insets( 8, 5, 8, 5 );
			}
			else
			{
				gbc.insets = new Insets( 5, 5, 5, 5 );
			}
			if( JLabel.class.isInstance( elem ) )
			{
				// Labels are never stretched. The one in COL_LABEL is anchored to the line end so
				// it sits against the edit field, and labels in other columns keep the line-start
				// anchor.
				gbc.fill = GridBagConstraints.NONE;
				// Right alignment for labels in grid-layout
				if( i == COL_LABEL )
				{
					gbc.anchor = GridBagConstraints.FIRST_LINE_END;
				}
				else
				{
					gbc.anchor = GridBagConstraints.FIRST_LINE_START;
				}
			}
			final JTextComponent textComponent;
			// Select-all on focus is added only for text-component editors, and only to the
			// component in the edit-field column, so typing replaces the whole current value.
			if( CommonValueEditorTextComponent.class.isInstance( valueEditor ) && i == COL_EDIT_FIELD &&
					(JTextComponent.class.isInstance( elem )) )
			{
				textComponent = JTextComponent.class.cast( elem );
				textComponent.addFocusListener( new FocusAdapter()
				{

					@Override
					public void focusGained( FocusEvent evt )
					{
						textComponent.selectAll();
					}
				} );

			}
			if( CommonValueEditorSeparator.class.isInstance( valueEditor ) )
			{
				// A separator spans six columns, which is more than the five defined columns, and
				// takes all extra horizontal width through weightx.
				gbc.gridwidth = 6;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 1.0;
			}

			add( elem, gbc );

			// name the components
			if( JLabel.class.isInstance( elem ) )
			{
				// Only the label in COL_LABEL is named, as "label" plus the identifier, and labels
				// in other columns stay unnamed. Every non-label component gets the bare
				// identifier, so several components of one editor can share a name.
				if( i == COL_LABEL )
				{
					elem.setName( "label" + valueEditor.getIdentifier() );
				}
			}
			else
			{
				elem.setName( valueEditor.getIdentifier() );
			}
			i++;
		}
		// Moves to the next row once the whole editor is placed; after a password field the
		// counter ends up two rows further down.
		actGridPosY++;

	}

	@Override
	public void sensitiveEditFields( Component lastChanged )
	{
		singleValueView.sensitiveEditFields( lastChanged );
	}

	@Override
	public CommonValueEditor getValueEditor( String editorName )
	{
		return singleValueView.getValueEditor( editorName );
	}

	@Override
	public Collection< CommonValueEditor > getValueEditors()
	{
		return singleValueView.getValueEditors();
	}

	@Override
	public ConfigVarOrigInstRow getConfigData()
	{
		return singleValueView.getConfigData();
	}

	@Override
	public void setConfigData( ConfigVarOrigInstRow commonData )
	{
		singleValueView.setConfigData( commonData );
	}

	@Override
	public Component getComponent()
	{
		return singleValueView.getComponent();
	}

	@Override
	public ConfigAccessType getAccessType()
	{
		return singleValueView.getAccessType();
	}

	@Override
	public JoinedContainerMatrix getConfigTable()
	{
		return singleValueView.getConfigTable();
	}

	@Override
	public boolean getDoModify()
	{
		return singleValueView.getDoModify();
	}

	@Override
	public boolean isModified()
	{
		return singleValueView.isModified();
	}

	@Override
	public void setStateErroneous()
	{
		singleValueView.setStateErroneous();
	}

	@Override
	public void displayErrorText( String errorText )
	{
		singleValueView.displayErrorText( errorText );
	}

	@Override
	public void displayThrowable( Throwable th )
	{
		singleValueView.displayThrowable( th );
	}

	@Override
	public CommonValueProvider getCommonValueProvider()
	{
		return singleValueView.getCommonValueProvider();
	}

	@Override
	public void setCommonValueProvider( CommonValueProvider commonValueProvider )
	{
		singleValueView.setCommonValueProvider( commonValueProvider );

	}

	@Override
	public void processReferenceTables()
	{
		singleValueView.processReferenceTables();
	}

	@Override
	public void getCommonData()
	{
		singleValueView.getCommonData();
	}

	@Override
	public void getObjData( ConfigObject refObj )
	{
		singleValueView.getObjData( refObj );
	}

	@Override
	public void writeConfigData()
	{
		singleValueView.writeConfigData();
	}

	@Override
	public boolean checkWrite()
	{
		return singleValueView.checkWrite();
	}

	@Override
	public void processCBData( PresetValueSet presetValueSet )
	{
		singleValueView.processCBData( presetValueSet );
	}

	@Override
	public EditModeInfoListener getEditListener()
	{
		return singleValueView.getEditListener();
	}

}
