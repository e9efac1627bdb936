/*
 * Deletes the application's data directory from the user's home as an uninstall step. The
 * directory comes from the APP_DATA_DIR installer variable with the home token replaced by
 * user.home. If the appDir entry in the versioned preferences node holds a path, that path is used
 * instead. Deletion walks the tree depth first, removing children before their parent.
 */
package com.teldarex.actions.uninstaller;

import com.install4j.api.Context;
import com.install4j.api.ProgressInterface;
import com.install4j.api.UninstallAction;

import java.io.File;
import java.nio.file.Files;
import java.util.prefs.Preferences;

public class RemoveDataFilesAction extends UninstallAction {
	
	private static final String USER_HOME_TOKEN = "%{USER.HOME}";
	private static final String APP_PREFERENCES = "elfssoftware/agilerss";
	private static final String APP_DATA_DIR_PROP = "APP_DATA_DIR";
	private static final String APP_DIR = "appDir";
	private String version;
	private String appDirFromPrefs;
	
	public RemoveDataFilesAction(String version) {
		super();
		this.version = version;
		// E.g. version 210 reads node elfssoftware/agilerss210 under the user root. Without an
		// appDir entry the default is returned, and the context value stays in use.
		String realNode = APP_PREFERENCES+this.version;
		Preferences appPrefs = Preferences.userRoot().node(realNode);
		appDirFromPrefs = appPrefs.get(APP_DIR, "");
	}



	@Override
	public boolean performAction(Context ctx, ProgressInterface progress) {
		super.performAction(ctx, progress);
		String unconvertedAppDataDir = ctx.getUserVariableValue(APP_DATA_DIR_PROP);
		if(unconvertedAppDataDir.length() > 0){
			String userHome = System.getProperty("user.home");
			// E.g. %{USER.HOME}/.data with user.home /home/u becomes /home/u/.data.
			String appDataDir = unconvertedAppDataDir.replace(USER_HOME_TOKEN, userHome);
			if(!appDirFromPrefs.equals("")){
				appDataDir = appDirFromPrefs;
			}
			removeApplicationUserHomeFiles(appDataDir);
		}else{
			System.err.println("Zero length value for installer context for "+APP_DATA_DIR_PROP+". Nothing to delete!");
		}
		
		return true;
	}

	@Override
	public int getPercentOfTotalInstallation() {
		return 100;
	}
	
	/**
	 * A plain file is deleted at once. A directory has its contents removed first, because
	 * File.delete cannot remove a non-empty directory, and is then deleted itself. Each message
	 * prints whether or not the delete succeeded.
	 */
	private void delFiles(final File file) {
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
	
	private boolean removeApplicationUserHomeFiles(String appDataDir) {
		File agileRssUserHomeDirectory = new File(appDataDir);
		System.out.println("Removing application's files from user's home directory - "+agileRssUserHomeDirectory.getAbsolutePath());
		delFiles(agileRssUserHomeDirectory);
		return true;
	}
}
