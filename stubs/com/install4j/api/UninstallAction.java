/* Stand-in for the install4j runtime (the host program that loads these actions): only what the actions call. */
package com.install4j.api;

public abstract class UninstallAction {

	public boolean performAction(Context context, ProgressInterface progress) {
		return true;
	}

	public abstract int getPercentOfTotalInstallation();
}
