/*
 * Runs the desktop-link copy and then the license copy as one install step. The link copy's result
 * is ignored, so this action's outcome is the license copy's result alone.
 */
package com.teldarex.actions.installer;

import com.install4j.api.InstallAction;
import com.install4j.api.InstallerWizardContext;
import com.install4j.api.ProgressInterface;
import com.install4j.api.UserCanceledException;

public class InstallAgileRssAction extends InstallAction {

	@Override
	public boolean performAction(InstallerWizardContext ctx, ProgressInterface progress) throws UserCanceledException {
		new CopyDesktopLinks().performAction(ctx, progress);
		return new CopyLicenseIfExists().performAction(ctx, progress);
	}

	@Override
	public int getPercentOfTotalInstallation() {
		return 99;
	}

}
