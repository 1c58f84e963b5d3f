/*
 * Drives LaunchConfigurationDialog and ConfigUtil's file chooser in code, with no user. setUp
 * builds a dialog over a fresh Frame offering the configurations Main and Tests, and tearDown
 * disposes the Frame. The chooser test runs a Swing Timer that plays the user: it approves or
 * cancels whichever JDialog is showing.
 */
package com.zendeno.integrations.common;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import junit.framework.TestCase;

/**
 * The dialogs of the common library; they need a display.
 */
public class LaunchConfigurationDialogTest extends TestCase {
	private Frame frame;
	private LaunchConfigurationDialog dialog;

	protected void setUp() {
		frame = new Frame();
		dialog = LaunchConfigurationDialog.create(frame, Arrays.asList(new String[] {"Main", "Tests"}));
	}

	protected void tearDown() {
		frame.dispose();
	}

	public void testOkGivesTheSelection() {
		JButton ok = dialog.getRootPane().getDefaultButton();
		// OK stays disabled until a configuration is selected.
		assertFalse(ok.isEnabled());
		dialog.lstConfigurations.setSelectedIndex(1);
		assertTrue(ok.isEnabled());
		((JCheckBox) dialog.getContentPane().getComponent(2)).setSelected(true);
		ok.doClick();
		assertFalse(dialog.isCanceled());
		assertEquals("Tests", dialog.getSelectedConfiguration());
		assertTrue(dialog.isNewWindow());
	}

	public void testEscapeCancels() {
		dialog.lstConfigurations.setSelectedIndex(0);
		// OK is clicked first. This shows that a later Escape still marks the dialog canceled.
		dialog.getRootPane().getDefaultButton().doClick();
		JComponent content = (JComponent) dialog.getContentPane();
		Object key = content.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
		// The Escape action is looked up through the content pane's ancestor input map and run
		// directly with a null event.
		content.getActionMap().get(key).actionPerformed(null);
		assertTrue(dialog.isCanceled());
	}

	public void testChoosesTheExecutable() throws Exception {
		// The executable under stubs/zendeno3/bin, with the platform's name from
		// getExecutableName.
		final File executable = new File("stubs/zendeno3/bin", ConfigUtil.getExecutableName()).getAbsoluteFile();
		// the user: approves the executable where the chooser offers it
		Timer user = new Timer(100, new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; ++i) {
					if (windows[i].isShowing() && windows[i] instanceof JDialog) {
						// Assumes the chooser is the first component of the showing dialog's
						// content pane.
						JFileChooser chooser = (JFileChooser) ((JDialog) windows[i]).getContentPane().getComponent(0);
						// If the chooser's filter rejects the executable, the fake user cancels.
						// chosen[0] then stays null and the assertion fails rather than the test
						// hanging.
						if (chooser.getFileFilter().accept(executable)) {
							chooser.setSelectedFile(executable);
							chooser.approveSelection();
						} else {
							chooser.cancelSelection();
						}
					}
				}
			}
		});
		final File[] chosen = new File[1];
		user.start();
		try {
			// on the event thread, as a hidden chooser could otherwise leave the calling thread waiting
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// The chooser opens on the executable's own folder.
					chosen[0] = ConfigUtil.chooseExecutable(executable.getParent(), null);
				}
			});
		} finally {
			// Stopped in finally so the timer cannot keep firing into later tests.
			user.stop();
		}
		assertEquals(executable, chosen[0]);
	}
}
