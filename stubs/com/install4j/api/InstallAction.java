/* Stand-in for the install4j runtime (the host program that loads these actions): only what the actions call. */
package com.install4j.api;

public abstract class InstallAction {

	public abstract boolean performAction(InstallerWizardContext context, ProgressInterface progress) throws UserCanceledException;

	public abstract int getPercentOfTotalInstallation();
}
