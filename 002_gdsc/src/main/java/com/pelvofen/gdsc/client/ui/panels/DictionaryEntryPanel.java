/*
 * A Swing panel that edits one dictionary entry: a top "Value" area holds a single editor picked
 * from the entry's value type and editor control, and a scrolling grid below holds one row per
 * attribute. setValue must be called first, because it rebuilds both areas and registers every
 * editor and optional check box in the shared controls map, keyed by parameter name, by attribute
 * name, or by "set" plus the attribute name. setValueFromParam then fills those controls from an
 * existing parameter. getParamValue, getCmdArgValue and getStringValue all read the same controls
 * back through getValueAsObject. For most attribute types, ticking an optional attribute's check
 * box unticks the check boxes of the attributes it excludes.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.ui.controls.AtOnEditControl;
import com.pelvofen.gdsc.client.ui.controls.ChoiceEditControl;
import com.pelvofen.gdsc.client.ui.controls.DateTimeEditControl;
import com.pelvofen.gdsc.client.ui.controls.DictionaryEditControl;
import com.pelvofen.gdsc.client.ui.controls.IntervalEditControl;
import com.pelvofen.gdsc.client.ui.controls.NumberEditControl;
import com.pelvofen.gdsc.client.ui.controls.RptCountEditControl;
import com.pelvofen.gdsc.client.ui.controls.SQLExecTextControl;
import com.pelvofen.gdsc.client.ui.controls.TextAreaControl;
import com.pelvofen.gdsc.client.ui.controls.TextEditControl;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.dictionary.GDSCAttributeEntry;
import com.pelvofen.gdsc.common.model.dictionary.GDSCDictionaryEntry;
import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class DictionaryEntryPanel extends JPanel 
{
	private static final long serialVersionUID = 211472904361570361L;
	/**
	 * Holds the single value editor, which is replaced on every load; it carries titledBorder1,
	 * whose title changes per entry.
	 */
	JPanel valuePanel = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Placeholder field added in jbInit; the first loadValuePanel drops it, since removeAll clears
   * everything in valuePanel.
   */
  JTextField valueText = new JTextField();
  Border border1;
  TitledBorder titledBorder1;
  JScrollPane attributeScroll = new JScrollPane();
  JPanel attributesPanel = new JPanel();
  Border border2;
  TitledBorder titledBorder2;
  /**
   * The entry being edited; it stays null until setValue, and getValueAsObject throws while it is
   * null.
   */
  GDSCDictionaryEntry currentEntry;
  /**
   * Raw map from names to components; it is looked up by key in setValueFromParam and
   * getValueAsObject, and scanned by value in findAttributeForControl.
   */
  HashMap controls = new HashMap();
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Selector codes for getValueAsObject; they only need to differ from one another.
   */
  private static int STRING_OBJ = 101;
  private static int CMDARG_OBJ = 102;
  private static int PARAM_OBJ = 103; 

  /**
   * Any exception from the static layout setup is printed rather than thrown, so construction
   * itself does not fail on it.
   */
  public DictionaryEntryPanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The entry must be stored before both loads, since each of them reads currentEntry rather than
   * taking a parameter.
   */
  public void setValue(GDSCDictionaryEntry entry)
  {
    this.currentEntry = entry;
    
    loadValuePanel();
    loadAttributesPanel();    
  }

  /**
   * Returns the entry exactly as passed to setValue, not the edited values; use the three typed
   * getters for those.
   */
  public GDSCDictionaryEntry getValue()
  {
    return currentEntry;
  }

  /**
   * Each typed getter builds a new object from the current control state, so the results reflect
   * edits made since setValue.
   */
  public GDSCParam getParamValue()
  {
    return (GDSCParam)getValueAsObject(PARAM_OBJ); 
  }

  public GDSCArg getCmdArgValue()
  {
    return (GDSCArg)getValueAsObject(CMDARG_OBJ); 
  }

  public String getStringValue()
  {
    return (String)getValueAsObject(STRING_OBJ);     
  }

  /**
   * Chooses the value editor by value type first and then, for text values, by editor control,
   * storing it under the entry's parameter name so the getters can find it.
   */
  void loadValuePanel()
  {
    // This also removes the placeholder valueText, so after the first call only the chosen editor
    // is shown.
    valuePanel.removeAll();
    
    // An entry whose label is just its parameter name gets the generic title; otherwise its label
    // becomes the title.
    if (currentEntry.getLabel().equals(currentEntry.getParam()))
      titledBorder1.setTitle("Value:");    
    else
      titledBorder1.setTitle(currentEntry.getLabel());

    if (currentEntry.getValueType() == GDSCDictionaryEntry.VALUE_TYPE_TEXT)
    {
      // Only this branch and the next three apply the entry's editor default; the other editors
      // start without it.
      if (currentEntry.getEditorControl() == GDSCDictionaryEntry.EDITOR_CONTROL_TEXT)
      {
    	TextEditControl text = new TextEditControl();
        text.setStringValue(currentEntry.getEditorDefault());
        valuePanel.add(text);
        text.focusFirstComponent();        
        controls.put(currentEntry.getParam(), text);
      }
      else if (currentEntry.getEditorControl() == GDSCDictionaryEntry.EDITOR_CONTROL_TIMEINTERVAL)
      {
    	  IntervalEditControl text = new IntervalEditControl();
    	  text.setStringValue(currentEntry.getEditorDefault());
    	  valuePanel.add(text);    	  
    	  controls.put(currentEntry.getParam(), text);
      }
      else if (currentEntry.getEditorControl() == GDSCDictionaryEntry.EDITOR_CONTROL_TEXTAREA)
      {
    	 TextAreaControl text = new TextAreaControl();
         text.setStringValue(currentEntry.getEditorDefault());
         // setBuilder takes an unexplained numeric mode; the same value 3 is used for the
         // single-line variant below.
         text.setBuilder(3);
         valuePanel.add(text);
         controls.put(currentEntry.getParam(), text);                
      }
      else if (currentEntry.getEditorControl() == GDSCDictionaryEntry.EDITOR_CONTROL_TEXTAREA_TO_SINGLE)
      {
      	 TextAreaControl text = new TextAreaControl();
           text.setStringValue(currentEntry.getEditorDefault());
           text.setBuilder(3);
           // Line ends are stripped when the value is read, so multi-line input comes back as one
           // line.
           text.setStripEolsOnGetValue(true);
           valuePanel.add(text);
           controls.put(currentEntry.getParam(), text);                
        }
      
      else if (currentEntry.getEditorControl() == GDSCDictionaryEntry.EDITOR_CONTROL_NUMBER)
      {
        NumberEditControl text = new NumberEditControl();
        valuePanel.add(text); 
        text.focusFirstComponent();        
        controls.put(currentEntry.getParam(), text);         
      }
      else if (currentEntry.getEditorControl() == GDSCDictionaryEntry.EDITOR_CONTROL_ATON)
      {
    	AtOnEditControl aton = new AtOnEditControl();
        valuePanel.add(aton);
        aton.focusFirstComponent();        
        controls.put(currentEntry.getParam(), aton);
      }
      else if (currentEntry.getEditorControl() == GDSCDictionaryEntry.EDITOR_CONTROL_ATON_END)
      {
      	AtOnEditControl aton = new AtOnEditControl(true);
          valuePanel.add(aton);          
          controls.put(currentEntry.getParam(), aton);
        }      
      else if (currentEntry.getEditorControl() == GDSCDictionaryEntry.EDITOR_CONTROL_DATETIME)
      {
    	DateTimeEditControl date = new DateTimeEditControl();
        valuePanel.add(date);
        date.focusFirstComponent();        
        controls.put(currentEntry.getParam(), date);
      }
      else if (currentEntry.getEditorControl() == GDSCDictionaryEntry.EDITOR_CONTROL_DATETIME_RUNTIME)
      {
      	// The two date-time variants set extra preferred height on valuePanel; plain DATETIME does
      	// not.
      	valuePanel.setPreferredSize(new Dimension(222,87));
    	DateTimeEditControl date = new DateTimeEditControl(true);
        valuePanel.add(date);
        date.focusFirstComponent();        
        controls.put(currentEntry.getParam(), date);
      }
      else if (currentEntry.getEditorControl() == GDSCDictionaryEntry.EDITOR_CONTROL_DATETIME_NOW)
      {
      	valuePanel.setPreferredSize(new Dimension(222,87));
    	DateTimeEditControl date = new DateTimeEditControl(false,true);
        valuePanel.add(date);
        date.focusFirstComponent();        
        controls.put(currentEntry.getParam(), date);
      }
      else if (currentEntry.getEditorControl() == GDSCDictionaryEntry.EDITOR_CONTROL_RPTCOUNT)
      {
    	RptCountEditControl count = new RptCountEditControl();
        valuePanel.add(count);
        count.focusFirstComponent();        
        controls.put(currentEntry.getParam(), count);
      } 
      else if (currentEntry.getEditorControl() == GDSCDictionaryEntry.EDITOR_CONTROL_COMBO)
      {
    	// The entry's choices are copied into a new Vector for the combo.
    	ChoiceEditControl combo = new ChoiceEditControl(new Vector(currentEntry.getEditorChoices()));
        valuePanel.add(combo);
        combo.focusFirstComponent();        
        controls.put(currentEntry.getParam(), combo);
      }
      else if (currentEntry.getEditorControl() == GDSCDictionaryEntry.EDITOR_CONTROL_EDITCOMBO)
      {
    	ChoiceEditControl combo = new ChoiceEditControl(new Vector(currentEntry.getEditorChoices()));
    	// Same as COMBO, but the user may also type a value that is not in the list.
    	combo.setEditable(true);
        valuePanel.add(combo);
        combo.focusFirstComponent();
        controls.put(currentEntry.getParam(), combo);
      }
      else
      {
    	  // Fallback for any editor control not matched above: a plain text editor without the
    	  // entry's default.
    	  TextEditControl text = new TextEditControl();
	      valuePanel.add(text);
	      text.focusFirstComponent();
	      controls.put(currentEntry.getParam(), text);
      }   
    }
    else if(currentEntry.getValueType() == GDSCDictionaryEntry.VALUE_TYPE_FLAG)
    {
      // The two flag strings are the only choices; getValueAsObject uses the selected one as the
      // parameter name and gives it no value.
      ChoiceEditControl combo = new ChoiceEditControl();
      combo.addItem(currentEntry.getFlagPositive());
      combo.addItem(currentEntry.getFlagNegative());
      valuePanel.add(combo);  
      controls.put(currentEntry.getParam(), combo);
    }   
    else if(currentEntry.getValueType() == GDSCDictionaryEntry.VALUE_TYPE_NAME_ONLY)
    {
      // Read-only display of the parameter name; getValueAsObject takes the name from the entry,
      // not from this control.
      TextEditControl text = new TextEditControl();
      text.setStringValue(currentEntry.getParam());
      text.setEditable(false);
      valuePanel.add(text); 
      controls.put(currentEntry.getParam(), text);
    }  

    // The children were swapped, so repaint and validate are needed to lay the panel out again.
    valuePanel.repaint();
    validate();
  }

  // one row per attribute: a label or check box, then an editor chosen by attribute type
  void loadAttributesPanel()
  {
    attributesPanel.removeAll();

    // An entry without attributes leaves the grid empty but still revalidates it.
    if (!currentEntry.getAttributes().isEmpty())
    {
      Iterator iterator = currentEntry.getAttributes().iterator();
      GDSCAttributeEntry attribute;
      int rowidx = 0;

      while (iterator.hasNext())
      {
        attribute = (GDSCAttributeEntry)iterator.next();

        // Type 3: a choice list; its optional check box has no listener, so ticking it does not
        // clear excluded attributes.
        if (attribute.getType() == 3)
        {
          if (attribute.isOptional())
          {
            JCheckBox check = new JCheckBox(attribute.getLabel(),false);
            attributesPanel.add(check, this.getDefaultConstraint(0,rowidx,false));
            controls.put("set"+attribute.getAttributeName(), check);
          }
          else
          {
            attributesPanel.add(new JLabel(attribute.getLabel()), this.getDefaultConstraint(0,rowidx,false));
          }

          // Column 1 holds the editor and column 0 the label or check box, in the same row.
          ChoiceEditControl combo = new ChoiceEditControl(attribute.getValidChoices());
          attributesPanel.add(combo, this.getDefaultConstraint(1,rowidx,false));
          
          controls.put(attribute.getAttributeName(), combo);
        }
        else if (attribute.getType() == 0 ||
                 attribute.getType() == 5)
        {
          if (attribute.isOptional())
          {
            JCheckBox check = new JCheckBox(attribute.getLabel(),false);
            // Ties the check box to the exclusion handling, so ticking it can untick others.
            check.addActionListener(new ActionListener()
                {
                  public void actionPerformed(ActionEvent e)
                  {
                    check_actionPerformed(e);
                  }
                });
                
            attributesPanel.add(check, this.getDefaultConstraint(0,rowidx,false));
            controls.put("set"+attribute.getAttributeName(), check);
          }
          else
          {
            attributesPanel.add(new JLabel(attribute.getLabel()), this.getDefaultConstraint(0,rowidx,false));
          }

          // Types 0 and 5 share a plain text editor, fixed at 200 by 21 pixels.
          TextEditControl text = new TextEditControl();
          text.setPreferredSize(new Dimension(200, 21));
          attributesPanel.add(text, this.getDefaultConstraint(1,rowidx,false));
          controls.put(attribute.getAttributeName(), text);
        }
        else if (attribute.getType() == 2)
        {
          // Type 2 has no editor column: the attribute is just present or absent.
          if (attribute.isOptional())
          {
            JCheckBox check = new JCheckBox(attribute.getLabel(),false);
            check.addActionListener(new ActionListener()
                {
                  public void actionPerformed(ActionEvent e)
                  {
                    check_actionPerformed(e);
                  }
                });              
            // The optional check box spans both columns with zero insets, because nothing sits in
            // column 1.
            attributesPanel.add(check, this.getDefaultConstraint(0,rowidx,true,true));
            controls.put("set"+attribute.getAttributeName(), check);
          }
          else
          {
            JLabel label = new JLabel(attribute.getLabel());
            attributesPanel.add(label, this.getDefaultConstraint(0,rowidx,false));
            // The label is kept in controls so that setValueFromParam can change its text.
            controls.put(attribute.getAttributeName(), label);
          }
        }
        else if (attribute.getType() == 6  ||
                 attribute.getType() == 7)
        {
          if (attribute.isOptional())
          {
            JCheckBox check = new JCheckBox(attribute.getLabel(),false);
            check.addActionListener(new ActionListener()
                {
                  public void actionPerformed(ActionEvent e)
                  {
                    check_actionPerformed(e);
                  }
                });              
            attributesPanel.add(check, this.getDefaultConstraint(0,rowidx,false));
            controls.put("set"+attribute.getAttributeName(), check);
          }
          else
          {
            attributesPanel.add(new JLabel(attribute.getLabel()), this.getDefaultConstraint(0,rowidx,false));
          }

          TextAreaControl text = new TextAreaControl();
          // The attribute named "sqlexec" (any letter case) gets builder mode 2; every other type
          // 6 or 7 attribute gets 3.
          if (attribute.getAttributeName().equalsIgnoreCase("sqlexec"))
            text.setBuilder(2);
          else
            text.setBuilder(3);

          attributesPanel.add(text, this.getDefaultConstraint(1,rowidx,false));

          controls.put(attribute.getAttributeName(), text);
        }
        else if (attribute.getType() == 8)
        {
          if (attribute.isOptional())
          {
            JCheckBox check = new JCheckBox(attribute.getLabel(),false);
            check.addActionListener(new ActionListener()
                {
                  public void actionPerformed(ActionEvent e)
                  {
                    check_actionPerformed(e);
                  }
                });              
            attributesPanel.add(check, this.getDefaultConstraint(0,rowidx,false));
            controls.put("set"+attribute.getAttributeName(), check);
          }
          else
          {
            attributesPanel.add(new JLabel(attribute.getLabel()), this.getDefaultConstraint(0,rowidx,false));
          }

          // Type 8 uses a dedicated SQL text control; its editor value is read through the shared
          // DictionaryEditControl interface.
          SQLExecTextControl text = new SQLExecTextControl(false);
          attributesPanel.add(text, this.getDefaultConstraint(1,rowidx,false));
          controls.put(attribute.getAttributeName(), text);
        }
        else if (attribute.getType() == 4)
        {
          if (attribute.isOptional())
          {
            JCheckBox check = new JCheckBox(attribute.getLabel(),false);
            check.addActionListener(new ActionListener()
                {
                  public void actionPerformed(ActionEvent e)
                  {
                    check_actionPerformed(e);
                  }
                });              
            attributesPanel.add(check, this.getDefaultConstraint(0,rowidx,false));
            controls.put("set"+attribute.getAttributeName(), check);
          }
          else
          {
            attributesPanel.add(new JLabel(attribute.getLabel()), this.getDefaultConstraint(0,rowidx,false));
          }

          // Type 4 looks like type 3, but its check box has a listener and its value is emitted as
          // name plus choice.
          ChoiceEditControl combo = new ChoiceEditControl(attribute.getValidChoices());
          attributesPanel.add(combo, this.getDefaultConstraint(1,rowidx,false));
          controls.put(attribute.getAttributeName(), combo);
        }
        else if (attribute.getType() == 1)
        {
          if (attribute.isOptional())
          {
            JCheckBox check = new JCheckBox(attribute.getLabel(),false);
        
            check.addActionListener(new ActionListener()
                {
                  public void actionPerformed(ActionEvent e)
                  {
                    check_actionPerformed(e);
                  }
                });
                
            attributesPanel.add(check, this.getDefaultConstraint(0,rowidx,false));
            controls.put("set"+attribute.getAttributeName(), check);
            
          }
          else
          {
            attributesPanel.add(new JLabel(attribute.getLabel()), this.getDefaultConstraint(0,rowidx,false));
          }

          NumberEditControl text = new NumberEditControl();
          // Numeric attributes get a narrower editor, 96 by 21 pixels.
          text.setPreferredSize(new Dimension(96, 21));
          
          attributesPanel.add(text, this.getDefaultConstraint(1,rowidx,false));

          controls.put(attribute.getAttributeName(), text);
        }
        else if(attribute.getType() == 9)
        {
        	if (attribute.isOptional())
        	  {
        	    JCheckBox check = new JCheckBox(attribute.getLabel(),false);
        	        check.addActionListener(new ActionListener()
        	            {
        	              public void actionPerformed(ActionEvent e)
        	              {
        	                check_actionPerformed(e);
        	              }
        	            });              
        	    attributesPanel.add(check, this.getDefaultConstraint(0,rowidx,false));
        	    controls.put("set"+attribute.getAttributeName(), check);
        	  }
        	  else
        	  {
        	    attributesPanel.add(new JLabel(attribute.getLabel()), this.getDefaultConstraint(0,rowidx,false));
        	  }

        	  // Type 9 uses the interval editor without a default.
        	  IntervalEditControl text = new IntervalEditControl();        	  
          
              
        	  attributesPanel.add(text, this.getDefaultConstraint(1,rowidx,false));
        	  controls.put(attribute.getAttributeName(), text);
        }
                
        // The row index advances for every attribute, including types no branch matches;
        // GridBagLayout leaves such an empty row with no height.
        rowidx++;
      }
    }
    
    attributesPanel.repaint();
    validate();
  }

  /**
   * Shorthand that keeps the normal insets.
   */
  GridBagConstraints getDefaultConstraint(int col, int row, boolean span)
  {
    return getDefaultConstraint(col, row, span, false);
  }

  /**
   * Builds a cell constraint; for example, column 0, row 2, not spanning, normal insets gives a
   * 1-by-1 cell at (0,2) with insets 5,0,5,15.
   */
  GridBagConstraints getDefaultConstraint(int col, int row, boolean span, boolean noinsets)
  {
    // Despite its name, this is the grid width in cells: 2 when the component spans both columns.
    int gridx = span ? 2 : 1;
    
    Insets insets = null;
    
    // Column 0 gets a 15-pixel right inset to separate labels from the editors in column 1.
    if (noinsets)
      insets = new Insets(0,0,0,0);
    else if (col == 0)
      insets = new Insets(5,0,5,15);
    else
      insets = new Insets(5,0,5,0);

    
    // Zero weights, no fill and a WEST anchor keep every component at its preferred size, aligned
    // to the left of its cell.
    return new GridBagConstraints(col, row, gridx, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0);
  }
  
  /**
   * Fills the controls built by setValue for the same entry from an existing parameter; it only
   * ever ticks check boxes and never unticks them, so it relies on the freshly built, unticked
   * boxes from setValue.
   */
  public void setValueFromParam(GDSCParam value)
  {
    GDSCAttributeEntry attr;   

    if (currentEntry.getValueType() == GDSCDictionaryEntry.VALUE_TYPE_TEXT)
    {
      DictionaryEditControl ctrl = (DictionaryEditControl)controls.get(currentEntry.getParam());
      // A text entry shows the parameter's value.
      ctrl.setStringValue(value.getValue());
    }
    else if(currentEntry.getValueType() == GDSCDictionaryEntry.VALUE_TYPE_FLAG)
    {
      DictionaryEditControl ctrl = (DictionaryEditControl)controls.get(currentEntry.getParam());
      // A flag shows the parameter's name, which is the flag string getValueAsObject stored as the
      // name.
      ctrl.setStringValue(value.getName());
    }
    else if(currentEntry.getValueType() == GDSCDictionaryEntry.VALUE_TYPE_NAME_ONLY)
    {
    }
      // nothing to do...      


    Iterator iterator = currentEntry.getAttributes().iterator();

    while (iterator.hasNext())
    {
      
      attr = (GDSCAttributeEntry)iterator.next();

      if (attr.getType() == 3)
      {
        // Find the choice we need
        ChoiceEditControl combo = (ChoiceEditControl)controls.get(attr.getAttributeName());

        // there really is only one valid choice in the command args property
        // loop through the param property and pick the first one that matches
        String testval;

        // getValueAsObject stores the chosen item as an attribute name with no value; for example,
        // with choices [a, b] and a parameter holding b, the loop selects b.
        for(int j = 0; j < attr.getValidChoices().size(); j++)
        {
          testval = (String)attr.getValidChoices().elementAt(j);

          if (value.hasAttribute(testval))
          {
            combo.setSelectedItem(testval);
            if (attr.isOptional())
            {
              JCheckBox check = (JCheckBox)controls.get("set"+attr.getAttributeName());
              check.setSelected(true);
            }
            break;
          }
        }
      }
      else if (attr.getType() == 0 ||
                 attr.getType() == 5)
      {
        TextEditControl text = (TextEditControl)controls.get(attr.getAttributeName());

        // The editor is only overwritten when the parameter has the attribute; otherwise it keeps
        // whatever it already shows.
        if (value.hasAttribute(attr.getAttributeName()))
          text.setStringValue(value.getAttrValue(attr.getAttributeName()));

        if (attr.isOptional())
        {
          JCheckBox check = (JCheckBox)controls.get("set"+attr.getAttributeName());
          if (value.hasAttribute(attr.getAttributeName()))
            check.setSelected(true);
          }
      }
      else if (attr.getType() == 2)
      {
        if (attr.isOptional())
        {
          JCheckBox check = (JCheckBox)controls.get("set"+attr.getAttributeName());
          if (value.hasAttribute(attr.getAttributeName()))
            check.setSelected(true);
        }
        else
        {
          // always show?
          JLabel label = (JLabel)controls.get(attr.getAttributeName());
          // The label's text is replaced by the attribute name, dropping the display label.
          if (value.hasAttribute(attr.getAttributeName()))
            label.setText(attr.getAttributeName());
        }
      }
      else if (attr.getType() == 4)
      {
        ChoiceEditControl combo = (ChoiceEditControl)controls.get(attr.getAttributeName());

        if (value.hasAttribute(attr.getAttributeName()))
          combo.setSelectedItem(value.getAttrValue(attr.getAttributeName()));

        if (attr.isOptional())
        {
          JCheckBox check = (JCheckBox)controls.get("set"+attr.getAttributeName());
          if (value.hasAttribute(attr.getAttributeName()))
            check.setSelected(true);
        }
      }
      else if (attr.getType() == 6  ||
               attr.getType() == 7)
      {
        TextAreaControl text = (TextAreaControl)controls.get(attr.getAttributeName());

        if (value.hasAttribute(attr.getAttributeName()))
          text.setStringValue(value.getAttrValue(attr.getAttributeName()));

        if (attr.isOptional())
        {
          JCheckBox check = (JCheckBox)controls.get("set"+attr.getAttributeName());
          if (value.hasAttribute(attr.getAttributeName()))
            check.setSelected(true);
        }
      }
      else if (attr.getType() == 8)
      {
        SQLExecTextControl text = (SQLExecTextControl)controls.get(attr.getAttributeName());

        if (value.hasAttribute(attr.getAttributeName()))
          text.setStringValue(value.getAttrValue(attr.getAttributeName()));

        if (attr.isOptional())
        {
          JCheckBox check = (JCheckBox)controls.get("set"+attr.getAttributeName());
          if (value.hasAttribute(attr.getAttributeName()))
            check.setSelected(true);
        }
      }
      else if (attr.getType() == 1)
      {
        NumberEditControl text = (NumberEditControl)controls.get(attr.getAttributeName());

        if (value.hasAttribute(attr.getAttributeName()))
          text.setStringValue(value.getAttrValue(attr.getAttributeName()));

        if (attr.isOptional())
        {
          JCheckBox check = (JCheckBox)controls.get("set"+attr.getAttributeName());
          if (value.hasAttribute(attr.getAttributeName()))
            check.setSelected(true);
        }
        
      }
      else if (attr.getType() == 9)
      {
    	IntervalEditControl text = (IntervalEditControl)controls.get(attr.getAttributeName());

        if (value.hasAttribute(attr.getAttributeName()))
          text.setStringValue(value.getAttrValue(attr.getAttributeName()));

        if (attr.isOptional())
        {
          JCheckBox check = (JCheckBox)controls.get("set"+attr.getAttributeName());
          if (value.hasAttribute(attr.getAttributeName()))
            check.setSelected(true);
        }
        
      }
    }
  }

  /**
   * Builds a parameter, a command argument and a display string in parallel from the same
   * controls, then returns the one that objType selects; for example, text entry "size" = "10",
   * type 0 attribute "unit" = "mb" and type 3 choice "strict" give the string "size 10, unit mb,
   * strict" and the argument value "10, unit mb, strict".
   */
  Object getValueAsObject(int objType)
  {
    GDSCParam param = new GDSCParam();
    GDSCArg arg = new GDSCArg();
    StringBuffer argVal = new StringBuffer(); // value part of the command argument
    StringBuffer str = new StringBuffer(); // string from param name

    if (currentEntry == null)
    {
      // The check comes before any control is read, so an unset panel fails with this message.
      throw new RuntimeException("A valid option needs to be selected.");
    }

    // The main control is fetched for every value type, but the NAME_ONLY branch does not use it.
    DictionaryEditControl ctrl = (DictionaryEditControl)controls.get(currentEntry.getParam());

    if(currentEntry.getValueType() == GDSCDictionaryEntry.VALUE_TYPE_TEXT)
    {
      String name = currentEntry.getParam();
      String val = ctrl.getStringValue();

      param.setName(name);
      param.setValue(val);

      arg.setName(name);
      argVal.append(val);

      // The display string starts as name, a space, then the value; argVal holds only the value.
      str.append(name); str.append(" "); str.append(val);
    }
    else if(currentEntry.getValueType() == GDSCDictionaryEntry.VALUE_TYPE_FLAG)
    {
      // For a flag, the selected choice is the name; argVal stays empty here, so the argument
      // value then consists only of attribute parts and starts with ", ".
      String name = ctrl.getStringValue();

      param.setName(name);
      param.setValue(null);

      arg.setName(name);
      str.append(name);
    }
    else if(currentEntry.getValueType() == GDSCDictionaryEntry.VALUE_TYPE_NAME_ONLY)
    {
      String name = currentEntry.getParam();

      param.setName(name);
      param.setValue(null);

      arg.setName(name);
      str.append(name);
    }
    

    Iterator iterator = currentEntry.getAttributes().iterator();
    GDSCAttributeEntry attr;
    // addAttr is reset to true for each attribute, so a previous unticked box cannot suppress the
    // next one.
    boolean addAttr = true;
    DictionaryEditControl text;

    // iterate through all the attributes
    while(iterator.hasNext())
    {
      attr = (GDSCAttributeEntry)iterator.next();
      addAttr = true;

      if(attr.getType() == 3)
      {
        if(attr.isOptional())
        {
          JCheckBox check = (JCheckBox)controls.get("set"+attr.getAttributeName());
          addAttr  = check.isSelected();
        }
        else
          addAttr = true;

        ChoiceEditControl combo = (ChoiceEditControl)controls.get(attr.getAttributeName());

        if (addAttr)
        {
          String tmp = combo.getStringValue();

          // The chosen item is stored as an attribute name with a null value, and only the item,
          // not the attribute name, is appended.
          param.addAttr(tmp, null);

          argVal.append(", "); argVal.append(tmp);
          str.append(", "); str.append(tmp);
        }
      }
      else if(attr.getType() == 0           ||
              attr.getType() == 1           ||
              attr.getType() == 6       ||
              attr.getType() == 8    ||
              attr.getType() == 7           ||
              attr.getType() == 5      ||
              attr.getType() == 9)
      {
        // All these types are read through the shared DictionaryEditControl interface, so they are
        // emitted the same way.
        text = (DictionaryEditControl)controls.get(attr.getAttributeName());

        if (attr.isOptional())
        {
          JCheckBox check = (JCheckBox)controls.get("set"+attr.getAttributeName());
          addAttr = check.isSelected();
        }
        else
          addAttr = true;
          
        if (addAttr)
        {
          String name = attr.getAttributeName();
          String val = text.getStringValue();

          param.addAttr(name, val);

          // Each included attribute adds ", name value" to both the argument value and the display
          // string.
          argVal.append(", "); argVal.append(name); argVal.append(" "); argVal.append(val);
          str.append(", "); str.append(name); str.append(" "); str.append(val);
        }
      }
      else if(attr.getType() == 2)
      {
        if (attr.isOptional())
        {
          JCheckBox check = (JCheckBox)controls.get("set"+attr.getAttributeName());
          if(check.isSelected())
          {
            String tmp = attr.getAttributeName();

            param.addAttr(tmp, null);

            argVal.append(", "); argVal.append(tmp);
            str.append(", "); str.append(tmp);
          }
        }
        else
        {
          // A non-optional type 2 attribute is always emitted, as a bare name.
          param.addAttr(attr.getAttributeName(), null);

          argVal.append(", "); argVal.append(attr.getAttributeName());
          str.append(", "); str.append(attr.getAttributeName());
        }
      }
      else if(attr.getType() == 4)
      {
        ChoiceEditControl combo = (ChoiceEditControl)controls.get(attr.getAttributeName());

        if (attr.isOptional())
        {
          JCheckBox check = (JCheckBox)controls.get("set"+attr.getAttributeName());
          addAttr = check.isSelected();
        }
        else
          addAttr = true;

        if (addAttr)
        {
          String name = attr.getAttributeName();
          String val = combo.getStringValue();

          // Type 4 is emitted as attribute name plus the chosen value, unlike type 3.
          param.addAttr(name,val);

          argVal.append(", "); argVal.append(name); argVal.append(" "); argVal.append(val);
          str.append(", "); str.append(name); str.append(" "); str.append(val);
        }
      }
    }

    // The argument value is set no matter which form is requested.
    arg.setValue(argVal.toString());

    // Any selector other than CMDARG_OBJ or PARAM_OBJ returns the display string.
    if(objType == CMDARG_OBJ)
      return arg;
    else if(objType == PARAM_OBJ)
      return param;
    else
      return str.toString();

  }
  
  /**
   * Shared target of every check box listener added in loadAttributesPanel.
   */
  void check_actionPerformed(ActionEvent e)
  {
    handleAttributeExclusions((Component)e.getSource());
  }

  /**
   * Unticks the check boxes of the attributes that the ticked attribute excludes.
   */
  void handleAttributeExclusions(Component c)
  {
    GDSCAttributeEntry attribute;
    JCheckBox check = (JCheckBox)c;

    // Unticking a box does nothing; excluded attributes are not re-enabled.
    if (!check.isSelected())
    {
      return;
    }

    attribute = findAttributeForControl(c);

    // this is the checkbox that has been selected, look up what this one excludes.
    String excludes = attribute.getExcludes();

    // The exclusions are a comma-separated list of attribute names; for example, "a, b" is trimmed
    // to a and b, which find the boxes "seta" and "setb".
    if(!excludes.equals(""))
    {
      String attr;
      JCheckBox test;

      StringTokenizer tokens = new StringTokenizer(excludes, ",");

      while(tokens.hasMoreTokens())
      {
        attr = tokens.nextToken().trim();

        test = (JCheckBox)controls.get("set"+attr);
        // Because the source box is ticked at this point, each excluded box is set to unticked;
        // calling setSelected fires no ActionEvent, so this does not cascade.
        test.setSelected(!check.isSelected());
      }
    }
  }

  /**
   * Reverse lookup from a component to its attribute; if several keys map to the component, the
   * last one iterated wins, and null is returned when none matches.
   */
  GDSCAttributeEntry findAttributeForControl(Component c)
  {
    Map.Entry entry;
    Iterator iterator = controls.entrySet().iterator();

    String attrName = null;
    String key;
    
    while(iterator.hasNext())
    {
      entry = (Map.Entry)iterator.next();
      
      if(entry.getValue().equals(c))
      {
        key = (String)entry.getKey();

        if(key.startsWith("set"))
        {
            // Drops the three-character "set" prefix so a check box resolves to the same attribute
            // name as its editor.
            attrName = key.substring(3);
        }
        else
          attrName = key;
      }
    }

    if(attrName != null)
    {
      // The attribute is resolved by name on the entry currently loaded.
      GDSCAttributeEntry ae = currentEntry.getAttribute(attrName);
      return ae;
    }
    else
    {
      return null;
    }
  }
  
  /**
   * Builds the fixed frame: the two titled borders, the value area at the top and the scrolling
   * attribute grid in the center.
   */
  private void jbInit() throws Exception {
    border1 = BorderFactory.createEtchedBorder(Color.white,new Color(140, 140, 140));
    titledBorder1 = new TitledBorder(border1," Value: ");
    border2 = BorderFactory.createEtchedBorder(Color.white,new Color(140, 140, 140));
    titledBorder2 = new TitledBorder(border2," Attributes: ");
    this.setLayout(borderLayout1);
    valueText.setPreferredSize(new Dimension(200, 21));
    valuePanel.setBorder(titledBorder1);
    valuePanel.setMinimumSize(new Dimension(28, 67));
    attributeScroll.setBorder(titledBorder2);
    attributeScroll.setOpaque(false);
    attributesPanel.setLayout(gridBagLayout1);

    // The attribute grid sits inside the scroll pane's viewport, so long attribute lists scroll
    // instead of growing the panel.
    attributeScroll.getViewport().add(attributesPanel);
    this.setPreferredSize(new Dimension(222,126));
    this.add(valuePanel, BorderLayout.NORTH);
    valuePanel.add(valueText, null);
    this.add(attributeScroll, BorderLayout.CENTER);
  }
}
