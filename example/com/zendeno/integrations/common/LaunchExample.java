package com.zendeno.integrations.common;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;

/**
 * Shows the common library: asks for the ZendeNo executable where none is configured, then for one of the
 * launch configurations given.
 * <p>
 * Usage: <code>LaunchExample CONFIGURATION ...</code>
 */
public class LaunchExample {
	public static void main(String[] args) {
		if (ConfigUtil.getExecutable() == null) {
			File executable = ConfigUtil.chooseExecutable(ConfigUtil.findExecutableCandidate().getPath(), null);
			if (executable != null) {
				ConfigUtil.setExecutable(executable.getPath());
			}
		}
		System.out.println("ZendeNo executable: " + ConfigUtil.getExecutable());
		Frame frame = new Frame();
		LaunchConfigurationDialog dialog = LaunchConfigurationDialog.create(frame, Arrays.asList(args));
		dialog.setVisible(true);
		if (dialog.isCanceled()) {
			System.out.println("Canceled");
		} else {
			System.out.println(dialog.getSelectedConfiguration() + (dialog.isNewWindow() ? " in a new window" : " in this window"));
		}
		frame.dispose();
	}
}
