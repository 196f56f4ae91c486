/*
 * Swing panel for editing one column conversion: a formula text pane in the center, a function
 * picker and source-column picker above it, and an editable target-column combo below. The
 * function picker is driven by ColumnConversionData: choosing a category fills the function list,
 * selecting a function shows its signature and help in the hint panel, and Insert puts its
 * template at the formula caret. The constructor builds the layout and wires listeners in jbInit;
 * initPanel then loads the column lists and categories, after which the setters apply saved values
 * and the getters read back the formula and target.
 */
package com.pelvofen.gdsc.client.ui.panels.convert;

import com.pelvofen.gdsc.client.ui.panels.HintPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

public class ColumnConversionPanel extends JPanel {
  private static final long serialVersionUID = 1956618668679188901L;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel formulaPanel = new JPanel();
  JPanel targetPanel = new JPanel();
  JPanel selectionPanel = new JPanel();
  JScrollPane formulaScroll = new JScrollPane();
  JTextPane formulaText = new JTextPane();
  Border border1;
  BorderLayout borderLayout2 = new BorderLayout();
  Border border2;
  JLabel targetLabel = new JLabel();
  JComboBox targetCombo = new JComboBox();
  JPanel prototypesPanel = new JPanel();
  Border border3;
  TitledBorder titledBorder1;
  Border border4;
  TitledBorder titledBorder2;
  Border border5;
  JScrollPane functionListScroll = new JScrollPane();
  JList functionList = new JList();
  Border border6;
  Border border7;
  BorderLayout borderLayout3 = new BorderLayout();
  HintPanel hintPanel = new HintPanel();
  JPanel sourcecolsPanel = new JPanel();
  Border border8;
  JScrollPane colsScroll = new JScrollPane();
  JList sourcecolsList = new JList();
  Border border9;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JButton insertFuncButton = new JButton();
  JButton insertColButton = new JButton();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  Border border10;
  JComboBox categoryCombo = new JComboBox();

  /**
   * Any exception during layout setup is printed and swallowed, so the panel is still created,
   * possibly only partly built.
   */
  public ColumnConversionPanel() {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Items are appended to the combos, so a second call repeats every target and category entry.
   * Categories are added after jbInit has registered the combo's listener, so filling and
   * selecting index 0 runs categoryCombo_actionPerformed and loads the function list for the
   * all-categories entry. Empty source or target lists leave those controls without a selection.
   */
  public void initPanel(List srcCols, List trgCols) {
    // setListData replaces the source list's contents, unlike the addItem calls used for the
    // combos below.
    sourcecolsList.setListData(srcCols.toArray());
    if (!srcCols.isEmpty()) {
      sourcecolsList.setSelectedIndex(0);
    }

    Iterator i = trgCols.iterator();
    while (i.hasNext()) {
      String col = (String)i.next();
      targetCombo.addItem(col);
    }
    if (!trgCols.isEmpty()) {
      targetCombo.setSelectedIndex(0);
    }

    Iterator j = ColumnConversionData.getFunctionCategories().iterator();
    while (j.hasNext()) {
      String cat = (String)j.next();
      categoryCombo.addItem(cat);
    }
    if (categoryCombo.getItemCount() > 0) {
      categoryCombo.setSelectedIndex(0);
    }
  }

  public String getSourceValue() {
    return formulaText.getText();
  }
  /**
   * An empty string keeps whatever the text pane already holds, such as the (enter formula)
   * prompt; a null argument throws NullPointerException from equals.
   */
  public void setSourceValue(String srcVal) {
    if (!srcVal.equals("")) {
      formulaText.setText(srcVal);
    }
  }
  
  public String getTargetValue() {
    // The combo is editable, so the value may be typed text not in the list; with nothing selected
    // it is null and becomes an empty string.
    String trg = (String)targetCombo.getSelectedItem();
    if(trg == null)return "";
    return trg;
  }
  /**
   * Because the combo is editable, a name missing from the target list still becomes the
   * selection; an empty string leaves the current choice unchanged, and null throws from equals.
   */
  public void setTargetValue(String trgVal) {
    if (!trgVal.equals(""))
      targetCombo.setSelectedItem(trgVal);
  }

  /**
   * Lays out selectionPanel in the north with the function picker in its center and source columns
   * to the east, the formula scroll pane in the center, and the target row in the south.
   */
  void jbInit() throws Exception {
    border1 = BorderFactory.createLineBorder(Color.gray,1);
    border2 = BorderFactory.createEmptyBorder(5,5,5,5);
    border3 = BorderFactory.createLineBorder(Color.gray,1);
    titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(Color.gray,1),"Conversion Functions");
    border4 = BorderFactory.createLineBorder(Color.gray,1);
    titledBorder2 = new TitledBorder(border4,"Source Columns");
    border5 = BorderFactory.createEmptyBorder(5,5,0,5);
    border6 = BorderFactory.createLineBorder(Color.gray,1);
    border7 = BorderFactory.createCompoundBorder(titledBorder1,BorderFactory.createEmptyBorder(0,0,10,0));
    border8 = new TitledBorder(BorderFactory.createLineBorder(Color.gray,1),"Source Columns ");
    border9 = BorderFactory.createLineBorder(Color.gray,1);
    border10 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray,1),"Source Columns "),BorderFactory.createEmptyBorder(0,0,10,0));
    this.setLayout(borderLayout1);
    formulaText.setMargin(new Insets(5, 5, 5, 5));
    formulaText.setText("(enter formula)");
    formulaScroll.setBorder(border1);
    formulaPanel.setLayout(borderLayout2);
    formulaPanel.setBorder(border2);
    targetLabel.setText("Target Column Name:");
    targetCombo.setMinimumSize(new Dimension(150, 21));
    targetCombo.setPreferredSize(new Dimension(150, 21));
    // Editable so a target name not in trgCols can be typed, which getTargetValue then returns.
    targetCombo.setEditable(true);
    selectionPanel.setLayout(borderLayout3);
    prototypesPanel.setBorder(border7);
    prototypesPanel.setLayout(gridBagLayout1);
    selectionPanel.setBorder(border5);
    functionListScroll.setBorder(border6);
    functionListScroll.setMinimumSize(new Dimension(125, 125));
    functionListScroll.setPreferredSize(new Dimension(125, 125));
    sourcecolsPanel.setBorder(border10);
    sourcecolsPanel.setMinimumSize(new Dimension(22, 22));
    sourcecolsPanel.setPreferredSize(new Dimension(135, 22));
    sourcecolsPanel.setLayout(gridBagLayout2);
    colsScroll.setBorder(border9);
    colsScroll.setMaximumSize(new Dimension(32767, 32767));
    colsScroll.setMinimumSize(new Dimension(125, 150));
    colsScroll.setPreferredSize(new Dimension(125, 150));
    insertFuncButton.setText("Insert");
    // Each control's event goes through a small adapter class to the matching handler method
    // below.
    insertFuncButton.addActionListener(new ColumnConversionPanel_insertFuncButton_actionAdapter(this));
    insertColButton.setText("Insert");
    insertColButton.addActionListener(new ColumnConversionPanel_insertColButton_actionAdapter(this));
    functionList.addListSelectionListener(new ColumnConversionPanel_functionList_listSelectionAdapter(this));
    hintPanel.setPreferredSize(new Dimension(250, 20));
    categoryCombo.setMinimumSize(new Dimension(125, 27));
    categoryCombo.setPreferredSize(new Dimension(125, 27));
    categoryCombo.addActionListener(new ColumnConversionPanel_categoryCombo_actionAdapter(this));
    formulaScroll.getViewport().add(formulaText, null);
    formulaPanel.add(formulaScroll, BorderLayout.CENTER);
    this.add(selectionPanel, BorderLayout.NORTH);
    prototypesPanel.add(functionListScroll,    
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // The hint panel spans rows 0 and 1 of column 1 and is the only cell with weight and BOTH
    // fill, so it takes all spare space, with 209 by 112 internal padding setting its minimum
    // room; column 0 stacks the category combo, function list and Insert button.
    prototypesPanel.add(hintPanel, 
            new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 209, 112));
    prototypesPanel.add(insertFuncButton, 
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    prototypesPanel.add(categoryCombo, 
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    functionListScroll.getViewport().add(functionList, null);

    this.add(formulaPanel, BorderLayout.CENTER);
    this.add(targetPanel, BorderLayout.SOUTH);
    targetPanel.add(targetLabel, null);
    targetPanel.add(targetCombo, null);
    selectionPanel.add(prototypesPanel, BorderLayout.CENTER);
    selectionPanel.add(sourcecolsPanel, BorderLayout.EAST);
    sourcecolsPanel.add(colsScroll, 
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    sourcecolsPanel.add(insertColButton, 
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    colsScroll.getViewport().add(sourcecolsList, null);

  }

  /**
   * Runs on every change of the function selection, including the clear that follows setListData,
   * which leaves no selected value; that case and an unknown name return early, so the hint keeps
   * its last text.
   */
  void functionList_valueChanged(ListSelectionEvent e) {
    Object key = functionList.getSelectedValue();
    if(key == null)return;
     String[] data = (String[])ColumnConversionData.getConversionFunctions().get(key);
    if(data == null)return;
    // Element 1 is the signature and element 2 the HTML help, e.g. selecting IF shows
    // @IF(conditional-expr, true-value, false-value) with its example.
    hintPanel.setHint(data[1], data[2]);
  }

  void insertFuncButton_actionPerformed(ActionEvent e) {
    Object key = functionList.getSelectedValue();
    // With no function selected the key is null; LinkedHashMap.get(null) returns null here, so the
    // button then does nothing.
    String[] data = (String[])ColumnConversionData.getConversionFunctions().get(key);
    if(data == null)return;
    String func = data[0];
    // Inserts the template at the caret, replacing any highlighted text; e.g. with the caret after
    // X= choosing DATENOW gives X=@DATENOW(). Focus returns to the text pane so typing goes on at
    // the caret.
    formulaText.replaceSelection(func);
    formulaText.requestFocus();
    
  }

  void insertColButton_actionPerformed(ActionEvent e) {
    // With no column selected this is null; a selected name is inserted at the caret the same way
    // as a function template.
    String col = (String)sourcecolsList.getSelectedValue();
    formulaText.replaceSelection(col);
    formulaText.requestFocus();
  }

  /**
   * Runs when a category is chosen, including the programmatic selections in initPanel. An unknown
   * category gives an empty array, leaving the list empty and the hint unchanged.
   */
  void categoryCombo_actionPerformed(ActionEvent e) {
    String cat = (String)categoryCombo.getSelectedItem();
    if (cat != null) {
      String[] funcs = ColumnConversionData.getFunctionNames(cat);
      functionList.removeAll();
      // setListData replaces the items; selecting index 0 then fires functionList_valueChanged, so
      // choosing Dates lists DATE, DATEDIFF and DATENOW and shows the DATE hint at once.
      functionList.setListData(funcs);
      if (funcs.length > 0)
        functionList.setSelectedIndex(0);
    }
  }
}
