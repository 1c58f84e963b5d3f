/*
 * A modal Swing dialog that lets the user pick one launch configuration from a list and choose
 * whether to open it in a new window. The factory picks the Frame or Dialog constructor by owner
 * type, and both run init, which builds the controls, lays them out, centres the dialog and wires
 * the handlers. Ok, a double-click, Cancel, Escape and the close button all end in doOk or
 * doCancel, which set the canceled flag and hide the dialog. Callers read isCanceled,
 * getSelectedConfiguration and isNewWindow once the modal call returns.
 */
package com.zendeno.integrations.common;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LaunchConfigurationDialog extends JDialog implements ActionListener
{
	private static final int FRAME_WIDTH = 300;
	private static final int FRAME_HEIGHT = 400;

	JList lstConfigurations;
	private List configurations;
	private JCheckBox chkNewWindow;
	private JButton btnOk;
	private JButton btnCancel;
	/**
	 * Starts true, so every way of closing other than Ok reports a cancel.
	 */
	private boolean canceled = true;
	private JScrollPane scpConfigurations;

	public static LaunchConfigurationDialog create(Window owner,
												   List configurations) {
		LaunchConfigurationDialog dialog;
        // Owners that are not Frames are cast to Dialog, so the owner must be a Frame or a Dialog.
        if (owner instanceof Frame) {
			dialog = new LaunchConfigurationDialog((Frame) owner, configurations);
        } else {
			dialog = new LaunchConfigurationDialog((Dialog) owner, configurations);
        }
        return dialog;
    }

    public void setVisible(boolean b) {
        // Hiding a shown dialog also disposes it, so each instance is used for one selection only;
        // the flag and the selection are still readable afterwards.
        if (!b && isVisible()) {
            super.setVisible(b);
            dispose();
        } else {
            super.setVisible(b);
        }
    }

	private LaunchConfigurationDialog(Frame owner, List configurations) {
		super(owner, true);
		this.configurations = configurations;
		init();
	}

	private LaunchConfigurationDialog(Dialog owner, List configurations) {
		super(owner, true);
		this.configurations = configurations;
		init();
	}

	public boolean isCanceled() {
		return canceled;
	}

	public boolean isNewWindow() {
		return chkNewWindow.isSelected();
	}

	public Object getSelectedConfiguration() {
		return lstConfigurations.getSelectedValue();
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == btnCancel) {
			doCancel();
		} else if (source == btnOk) {
			doOk();
		}
	}

	private void init() {
		setupControls();
		setupComponent();
		setupEventHandlers();
	}

	private void setupControls() {
		// The list displays each configuration's toString, while getSelectedConfiguration returns
		// the object itself.
		lstConfigurations = new JList(configurations.toArray());
		lstConfigurations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scpConfigurations = new JScrollPane(lstConfigurations);
		chkNewWindow = new JCheckBox("open in new window");
		btnOk = new JButton("Ok");
		// Ok stays disabled until an entry is selected, so the Enter key on the default button
		// cannot accept an empty choice.
		btnOk.setEnabled(false);
		btnCancel = new JButton("Cancel");
	}

	private void setupComponent() {
		setContentPane(createContentPane());
		getRootPane().setDefaultButton(btnOk);

		Rectangle bounds;
		Window parentWindow = (Window) getParent();
		if (parentWindow.isVisible()) {
			bounds = parentWindow.getBounds();
		} else {
			bounds = new Rectangle(new Point(0, 0), Toolkit.getDefaultToolkit().getScreenSize());
		}

		// Centres a 300x400 box inside the owner or the screen; for owner bounds x=100, width=900,
		// deltaX is 600, so x becomes 400 and width 300. A smaller owner gives negative deltas,
		// and the dialog then overhangs it equally on each side.
		int deltaX = bounds.width - FRAME_WIDTH;
		int deltaY = bounds.height - FRAME_HEIGHT;
		bounds.x += deltaX / 2;
		bounds.width -= deltaX;
		bounds.y += deltaY / 2;
		bounds.height -= deltaY;

		setBounds(bounds);
		setTitle("Select launch configuration");
		// The close button does nothing by itself, so the window listener's doCancel is the only
		// close path and always sets the flag.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	private JPanel createContentPane() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		// configuration label
		gc.insets = new Insets(3, 3, 0, 3);
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel("Available launch configurations:"), gc);

		// list of configurations
		++gc.gridy;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets.top = 0;
		gc.insets.bottom = 3;
		panel.add(scpConfigurations, gc);

		// new window check box
		++gc.gridy;
		gc.weightx = 0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.NONE;
		panel.add(chkNewWindow, gc);

		// buttons
		++gc.gridy;
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(btnOk);
		buttonBox.add(btnCancel);
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buttonBox, gc);

		return panel;
	}

	private void setupEventHandlers() {
		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);

		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// A fresh Object as the action key cannot collide with any action name already in the
		// content pane's action map.
		Object key = new Object();
		JComponent component = (JComponent) getContentPane();
		component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, key);
		component.getActionMap().put(key, new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				doCancel();
			}
		});

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				doCancel();
			}
		});

		lstConfigurations.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent lse) {
				// Re-evaluated on every selection change, so Ok tracks whether anything is
				// selected.
				btnOk.setEnabled(lstConfigurations.getSelectedIndex() > -1);
			}
		});
		
		lstConfigurations.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				// The first click of the pair has already selected the item, so a double-click on
				// an entry accepts it directly.
				if (event.getClickCount() == 2 && lstConfigurations.getSelectedIndex() > -1) {
					doOk();
				}
			}
		});
	}

	final void doOk() {
		// The flag is set before hiding because the modal show returns to the caller as soon as
		// the dialog is hidden.
		canceled = false;
		setVisible(false);
	}

	final void doCancel() {
		canceled = true;
		setVisible(false);
	}
}
