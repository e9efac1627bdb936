/*
 * Copies a license file named agilerss.lic from the installer file's directory into the bin folder
 * of the installation directory. A missing license is logged and is not an error; the action
 * returns false only when the copy throws.
 */
package com.teldarex.actions.installer;

import com.install4j.api.InstallAction;
import com.install4j.api.InstallerWizardContext;
import com.install4j.api.ProgressInterface;
import com.install4j.api.UserCanceledException;
import com.install4j.runtime.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class CopyLicenseIfExists extends InstallAction {

	private static final String AGILERSS_LIC = "agilerss.lic";
	private static final String BIN = "bin";

	@Override
	public boolean performAction(InstallerWizardContext context, ProgressInterface progress) throws UserCanceledException {
		String path = context.getInstallerFile().getPath();
		String installerDir = null;
		// The installer's directory is the path up to the last separator, e.g. /tmp/setup.sh gives
		// /tmp. The index checks need a separator that is neither the first nor the last
		// character.
		int separatorIndex = path.lastIndexOf(File.separatorChar);
		if(separatorIndex > 0 && separatorIndex < path.length()-1){
			installerDir = path.substring(0, separatorIndex);
		}
		File lic = new File(installerDir+System.getProperty("file.separator") + AGILERSS_LIC);
		// The target is <installation directory>/bin/agilerss.lic.
		File target = new File(context.getInstallationDirectory().getAbsolutePath() +
				System.getProperty("file.separator")+BIN+System.getProperty("file.separator")+AGILERSS_LIC);
		if(lic.exists()){
			try {
				FileUtil.copyFile(lic, target);
				System.out.println("license updated!");
			} catch (IOException e) {
				System.out.println("Unable to copy license : "+e.getMessage());
				return false;
			}
		}else{
			System.out.println("Custom license "+lic.getAbsolutePath()+" does not exist!");
		}
		return true;
	}

	@Override
	public int getPercentOfTotalInstallation() {
		return 98;
	}

}
