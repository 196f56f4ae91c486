package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.panels.DiagramSelectionPanel;
import com.pelvofen.gdsc.client.ui.util.PropertyChangeAdapter;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * 
 * A window with a checklist of diagram names, and "Open" and "Cancel" buttons.
 * Upon closing the dialog the calling class should retrieve the list of diagram
 * names selected for opening using the method getSelectedNames(). The class
 * fires property changes "Open" and "Cancel", depending upon which button the
 * user chose.
 * 
 * 
 */
public class OpenDiagramDialog extends JDialog {

	private static final long serialVersionUID = -3058503113420431131L;
	JPanel panel1 = new JPanel();
	JPanel jPanel1 = new JPanel();
	JButton cancelButton = new JButton();
	JButton openButton = new JButton();
	FlowLayout flowLayout1 = new FlowLayout();
	DiagramSelectionPanel selPanel = new DiagramSelectionPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Construct the dialog with a Collection of diagram names to choose from.
	 * 
	 * @param names
	 *            A Collection of names which are String objects.
	 */
	public OpenDiagramDialog(Collection names) {
		// Passing a null Frame makes the dialog ownerless and modal, so showing it blocks the
		// caller until Open, Cancel or a double click hides it.
		super((Frame) null, "Open Dialogs", true);
		try {
			// The panel and listeners must exist before names are loaded, and pack() must come
			// last so the size reflects the filled list.
			jbInit();
			selPanel.setDiagramNames(names);
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {

		panel1.setMinimumSize(new Dimension(300, 250));
		panel1.setPreferredSize(new Dimension(300, 250));
		panel1.setLayout(gridBagLayout1);
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		openButton.setActionCommand("Open");
		openButton.setText("Open Diagrams");
		openButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				openButton_actionPerformed(e);
			}
		});
		jPanel1.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		setTitle("Open Diagrams");
		selPanel.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				selPanel_mouseClicked(e);
			}
		});
		getContentPane().add(panel1);
		// The button row sits in grid row 1 under the selection panel. Its negative weights leave
		// all extra space to the selection panel, which has weight 1.0.
		panel1.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, -1000.0, -1000.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(openButton, null);
		jPanel1.add(cancelButton, null);
		panel1.add(selPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 38, 15, 38), 0, 0));
		// center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// jbInit runs before pack(), so this size is still the unpacked one, and the dialog is
		// centred using it rather than its final size.
		Dimension frameSize = getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}

		// Enter triggers Open Diagrams, so a keyboard user can confirm without clicking.
		getRootPane().setDefaultButton(openButton);
		setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

	}

	void openButton_actionPerformed(ActionEvent e) {

		// The dialog is hidden before the event fires, so a listener that opens diagrams or shows
		// another window does not have this modal dialog in the way.
		setVisible(false);
		// Old value is null, so the event always fires. The new value is the selection at click
		// time and may be empty if nothing was checked.
		firePropertyChange("Open", null, getSelectedNames());

	}

	void cancelButton_actionPerformed(ActionEvent e) {

		setVisible(false);
		// Cancel carries no value; listeners tell the outcome apart only by the property name.
		firePropertyChange("Cancel", null, null);
	}

	/**
	 * Get the Collection of names that were selected.
	 * 
	 * @return A Collection of String objects that were selected for opening.
	 */
	public Collection getSelectedNames() {

		return selPanel.getSelectedDiagramNames();
	}

	public static void main(String[] args) {

		ArrayList al = new ArrayList();
		al.add("Dave");
		al.add("Laura");
		al.add("Zoe");
		al.add("Quinn");

		OpenDiagramDialog d = new OpenDiagramDialog(al);
		d.addPropertyChangeListener(new PropertyChangeAdapter() {

			public void propertyChange(PropertyChangeEvent evt) {

				// Matching ignores case here but is exact for Cancel below; the dialog fires
				// exactly "Open" and "Cancel", so both match.
				if (evt.getPropertyName().equalsIgnoreCase("Open")) {
					// get the collection
					Collection c = (Collection) evt.getNewValue();
					Iterator it = c.iterator();
					while (it.hasNext()) {
						String n = (String) it.next();
						System.out.println("Name: " + n);
					}
					System.exit(0);
				} else if (evt.getPropertyName().equals("Cancel")) {
					System.out.println("event: " + evt.getPropertyName());
					System.out.println("user canceled the dialog");
					System.exit(0);
				}
			}

		});

		d.setVisible(true);

	}

	void selPanel_mouseClicked(MouseEvent e) {

		// allow the user to double click a diagram and have it open.
		if (e.getClickCount() == 2) {
			setVisible(false);
			firePropertyChange("Open", null, getSelectedNames());
		}

	}
}
