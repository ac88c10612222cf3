/*
 * Provides a JComboBox that works as an Editor. The base class reads and writes the selected item
 * unchanged. The nested ComboBoxEditor2 passes both reads and writes through a ComboBoxConverter,
 * so typed values map to displayed strings. The constructors fill the box from a list, from a
 * MibEnum with a MapRenderer, from a renderer, or from a given model.
 */
package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.network.mib.MibEnum;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;

/**
 * An <code>ComboBoxEditor</code> uses a comboBox for the editor, ie. a
 * default renderer.
 *
 * It's possible to override the getValue and setValue method. If you want to do
 * so you have to set your own converter. A Converter for the combo box is an
 * instance of ComboBoxConverter.
 */
public class ComboBoxEditor<V> extends JComboBox implements Editor
{

  public ComboBoxEditor(List<V> items)
  {
    // A null list gives an empty combo box instead of failing.
    if (items == null)
    {
      return;
    }

    for (V v : items)
    {
      addItem(v);
    }
  }

  public ComboBoxEditor(MibEnum mibEnum)
  {
    List<Entry<Integer, String>> entries = EditorUtilities.convertMibEnumToEntryList(mibEnum);

    for (Entry e : entries)
    {
      addItem(e.getValue());
    }
    // The renderer receives the same entry list that supplied the items.
    setRenderer(new MapRenderer<>(entries));
  }

  public ComboBoxEditor()
  {
    super();
  }

  public ComboBoxEditor(ListCellRenderer listCellRenderer)
  {
    super();
    setRenderer(listCellRenderer);
  }

  public ComboBoxEditor(ComboBoxModel comboBoxModel)
  {
    super(comboBoxModel);
  }

  @Override
  public JComponent getComponent()
  {
    return (JComponent) this;
  }

  @Override
  public Object getValue() throws Editor.InvalidValueException
  {
    return getSelectedItem();
  }

  @Override
  public void setValue(Object v) throws Editor.InvalidValueException
  {
    // Swing components are meant to be changed on the event dispatch thread. This assertion checks
    // that only when assertions are enabled.
    assert EventQueue.isDispatchThread();
    setSelectedItem(v);
  }

  public static class ComboBoxEditor2<V, I> extends ComboBoxEditor<V>
  {
    private ComboBoxConverter<I> converter;

    public ComboBoxEditor2(List<V> items, ComboBoxConverter<I> converter)
    {
      super(items);

      // A converter is required here because getValue and setValue call it without a null check.
      if (converter == null)
      {
        throw new IllegalArgumentException("Converter cannot be NULL");
      }

      this.converter = converter;
    }

    public ComboBoxEditor2()
    {
      // Leaves converter null, so setConverter has to be called before getValue or setValue.
      super();
    }

    private void addEnumStrings(MibEnum mibEnum)
    {
      if (mibEnum == null)
      {
        return;
      }

      for (MibEnum.Entry e : mibEnum.getEnumList())
      {
        addItem(e.getStringValue());
      }
    }

    public void setEnumStrings(MibEnum mibEnum)
    {
      // Clears the existing items first, so the box holds only the enum's string names. A null
      // enum leaves the box empty.
      removeAllItems();
      addEnumStrings(mibEnum);
    }

    public void setEntryList(List<V> items)
    {
      removeAllItems();
      for (V item : items)
      {
        addItem(item);
      }
    }

    public void setConverter(ComboBoxConverter<I> converter)
    {
      this.converter = converter;
    }

    @SuppressWarnings("rawtypes")
	public ComboBoxConverter getConverter()
    {
      return converter;
    }

    @Override
    public Object getValue() throws Editor.InvalidValueException
    {
      return converter.getSelectedItem(this);
    }

    @Override
    public void setValue(Object v) throws Editor.InvalidValueException
    {
      assert EventQueue.isDispatchThread();
      // v is cast to the converter's value type without a check.
      converter.setSelectedItem(this, (I) v);
    }
  }
}
