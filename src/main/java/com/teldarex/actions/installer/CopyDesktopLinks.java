/*
 * On Linux, copies each regular file in the installation directory whose name contains ".desktop"
 * into the Desktop folder under the user's home directory. performAction hands the work to
 * createDesktopLinks and shows a status message when a copy fails, but it still reports success.
 * Other systems and a missing Desktop folder count as nothing to do, not as errors.
 */
package com.teldarex.actions.installer;

import com.install4j.api.InstallAction;
import com.install4j.api.InstallerWizardContext;
import com.install4j.api.ProgressInterface;
import com.install4j.api.UserCanceledException;
import com.install4j.api.Util;
import com.install4j.runtime.util.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

public class CopyDesktopLinks extends InstallAction {

	private static final String DESKTOP_USER_HOME_DIRECTORY = "Desktop";

	@Override
	public boolean performAction(InstallerWizardContext context, ProgressInterface progress) throws UserCanceledException {
		boolean result = createDesktopLinks(context.getInstallationDirectory());
		if (!result) {
			progress.setStatusMessage("Unable to create shortcut on desktop ...");
		}
		// Returns true whatever createDesktopLinks reports, so a failure shows only in the
		// progress status text.
		return true;
	}

	/**
	 * Returns false only when a copy throws; the loop stops at that copy, so any links after it
	 * are not copied.
	 */
	private boolean createDesktopLinks(File installationDirectory) {
		// Not being on Linux, or having no ~/Desktop, returns true, so no status message is shown.
		if (!Util.isLinux()) {
			System.out.println("Not on Linux, no desktop shortcuts will be created ...");
			return true;
		}
		String userHome = System.getProperty("user.home");
		File userHomeDir = new File(userHome);
		File desktopUserHomeDirectory = new File(userHomeDir, DESKTOP_USER_HOME_DIRECTORY);
		if (!desktopUserHomeDirectory.exists()) {
			System.out.println("Unable to determine desktop directory, no shortcuts will be created ...");
			return true;
		}
		File[] links = installationDirectory.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				if(pathname.isFile()){
					// The test is contains, not endsWith, so a name such as a.desktop.bak also
					// matches.
					if(pathname.getName().contains(".desktop")){
						return true;
					}
				}
				return false;
			}
		});
		for (File link : links) {
			System.out.println("Copy "+link.getAbsolutePath()+" to "+desktopUserHomeDirectory.getAbsolutePath());
			try {
				// The copy keeps the link's own file name inside the Desktop folder.
				File target = new File(desktopUserHomeDirectory.getAbsolutePath()+System.getProperty("file.separator")+link.getName());
				FileUtil.copyFile(link, target);
			} catch (IOException e) {
				System.out.println("Unable to copy the link to desktop."+"Details: "+e.getMessage());
				return false;
			}
		}
		return true;
	}
	
	@Override
	public int getPercentOfTotalInstallation() {
		return 99;
	}

}
