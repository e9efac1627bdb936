/* Stand-in for the install4j runtime (the host program that loads these actions): it creates an
 * action by its no-argument constructor, hands it a context and a progress interface, and calls
 * performAction.
 * Usage: ActionRunner <action class> <installation dir> <installer file> [NAME=VALUE ...] */
package com.install4j.runtime;

import com.install4j.api.InstallAction;
import com.install4j.api.InstallerWizardContext;
import com.install4j.api.ProgressInterface;
import com.install4j.api.UninstallAction;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ActionRunner {

	public static void main(String[] args) throws Exception {
		System.out.println("performAction returned " + run(args));
	}

	public static boolean run(String... args) throws Exception {
		Object action = Class.forName(args[0]).getDeclaredConstructor().newInstance();
		InstallerWizardContext context = context(args);
		ProgressInterface progress = message -> System.out.println("Status: " + message);
		if (action instanceof InstallAction) {
			return ((InstallAction) action).performAction(context, progress);
		}
		return ((UninstallAction) action).performAction(context, progress);
	}

	/** A context from the arguments after the action class; a variable not given reads as null. */
	public static InstallerWizardContext context(String... args) {
		final File installationDirectory = new File(args[1]).getAbsoluteFile();
		final File installerFile = new File(args[2]).getAbsoluteFile();
		final Map<String, String> variables = new HashMap<>();
		for (int i = 3; i < args.length; i++) {
			int separator = args[i].indexOf('=');
			variables.put(args[i].substring(0, separator), args[i].substring(separator + 1));
		}
		return new InstallerWizardContext() {

			public File getInstallationDirectory() {
				return installationDirectory;
			}

			public String getUserVariableValue(String name) {
				return variables.get(name);
			}

			public File getInstallerFile() {
				return installerFile;
			}
		};
	}
}
