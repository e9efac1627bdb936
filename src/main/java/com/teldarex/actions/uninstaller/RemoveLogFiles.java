/*
 * Deletes the bin folder under the installation directory and, on Linux, the Desktop copies of the
 * installation directory's .desktop files. A copy is found by name: any file in ~/Desktop whose
 * name equals that of a top-level installation file containing ".desktop" is deleted. Those source
 * files sit at the top level, not inside bin, so they can still be listed after bin is gone.
 */
package com.teldarex.actions.uninstaller;

import com.install4j.api.Context;
import com.install4j.api.ProgressInterface;
import com.install4j.api.UninstallAction;
import com.install4j.api.Util;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;

public class RemoveLogFiles extends UninstallAction {

	private static final String DESKTOP_USER_HOME_DIRECTORY = "Desktop";

	@Override
	public boolean performAction(Context context, ProgressInterface progress) {
		super.performAction(context, progress);
		System.out.println("Removing application's instalation directory ...");
		removeApplicationInstallationDirectoryFiles(context.getInstallationDirectory().getAbsolutePath());
		removeDesktopLinks(context.getInstallationDirectory());
		
		return true;
	}

	@Override
	public int getPercentOfTotalInstallation() {
		return 10;
	}

	/**
	 * Depth-first delete: a directory's contents go before the directory, since File.delete cannot
	 * remove a non-empty directory.
	 */
	public void delFiles(final File file) {
		if (!file.exists()) {
			return;
		}
		if (!file.isDirectory()) {
			System.out.println("File " + file.getAbsolutePath() + " removed!");
			file.delete();
			return;
		}
		for (final File aFile : file.listFiles()) {
			// A link inside is removed itself; what it points to lies outside and stays.
			if (Files.isSymbolicLink(aFile.toPath())) {
				System.out.println("File " + aFile.getAbsolutePath() + " removed!");
				aFile.delete();
			} else {
				delFiles(aFile);
			}
		}
		System.out.println("File " + file.getAbsolutePath() + " removed!");
		file.delete();
	}
	
	/**
	 * Only the bin subdirectory is removed; the rest of the installation directory is left in
	 * place.
	 */
	private void removeApplicationInstallationDirectoryFiles(String installDirPath) {
		File installDir = new File(installDirPath);
		File binDir = new File(installDir, "bin");
		System.out.println("Directory "+binDir.getAbsolutePath()+" will be removed!");
		delFiles(binDir);
	}

	private boolean removeDesktopLinks(final File installationDirectory) {
		if (!Util.isLinux()) {
			return true;
		}
		String userHome = System.getProperty("user.home");
		File userDir = new File(userHome);
		File desktopUserHomeDirectory = new File(userDir, DESKTOP_USER_HOME_DIRECTORY);
		if (!desktopUserHomeDirectory.exists()) {
			return true;
		}
		final File[] links = installationDirectory.listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File pathname) {
				if(pathname.isFile()){
					if(pathname.getName().contains(".desktop")){
						return true;
					}
				}
				return false;
			}
		});
		// Matches by exact file name only, so any Desktop file that shares a name with an
		// installation .desktop file is deleted.
		File[] toBeRemoved = desktopUserHomeDirectory.listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File pathname) {
				for (File link : links) {
					if(pathname.getName().equals(link.getName())){
						return true;
					}
				}
				return false;
			}
		});
		// Returns false if any delete fails but keeps deleting the rest; performAction ignores the
		// result.
		boolean result = true;
		for (File link : toBeRemoved) {
			if(!link.delete()){
				result = false;
			}
		}
		return result;
	}
}
