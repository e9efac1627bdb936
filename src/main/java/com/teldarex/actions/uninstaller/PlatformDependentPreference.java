/*
 * Creates and removes a per-user autostart entry for the application, choosing the mechanism from
 * the os.name property. On Linux it writes a GNOME .desktop file or a KDE symlink, chosen by the
 * sun.desktop property. On Windows it adds or deletes a value under the current user's Run
 * registry key through the reg command. The entry name is agilerss followed by the constructor's
 * version string, so creation and removal must be given the same version to match. Mac and other
 * systems only print a message.
 */
package com.teldarex.actions.uninstaller;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PlatformDependentPreference {

	private static final String AGILERSS = "agilerss";
	private static final String DESKTOP = "desktop";
	private static final String KDE = "kde";
	private static final String GNOME = "gnome";
	private int os;
	/**
	 * Appended to agilerss to name the entry, e.g. 123 gives agilerss123, or agilerss123.desktop
	 * for GNOME.
	 */
	private final String strippedVersion;

	/**
	 * Dispatches on getOS; any code other than 0, 1 or 2 goes to the default branch.
	 */
	public void createLauncher(){
		switch (getOS()) {
		case 0:
			createLinuxLinks();
			break;
		case 1:
			createWindowsLinks();
			break;
		case 2:
			createMacLinks();
			break;
		default:
			createOtherLinks();
			break;
		}
	}

	private void createOtherLinks() {
		//add code to autostart links
		System.out.println("Create Other Startup Links - not implemented yet!");

	}

	private void createMacLinks() {
		//add code to autostart links
		System.out.println("Create MAC Startup Links - not implemented yet!");

	}

	private void createWindowsLinks() {
		writeWindowsStartup();
	}

	private void createLinuxLinks() {
		String home = System.getProperty("user.home");
		// When sun.desktop is neither gnome nor kde, null included, nothing is written.
		String desk = System.getProperty("sun.desktop");
		if (GNOME.equals(desk)) {
			String gnomeToWriteTo = home + "/.config/autostart/";
			writeGnomeStartup(gnomeToWriteTo);
		} else {
			if (KDE.equals(desk)) {
				String kdeToWriteTo = home + "/.kde/Autostart/";
				writeKdeStartup(kdeToWriteTo);
			}
		}

	}

	/**
	 * Mirrors createLauncher with the same OS codes, so each entry is removed by the mechanism
	 * that created it.
	 */
	public void removeLauncher(){
		switch (getOS()) {
		case 0:
			removeLinuxLinks();
			break;
		case 1:
			removeWindowsLinks();
			break;
		case 2:
			removeMacLinks();
			break;
		default:
			removeOtherLinks();
			break;
		}
	}

	/**
	 * @return 0 for Linux, 1 for Windows, 2 for Mac OS, -1 otherwise
	 */
	private int getOS() {
		// Prefixes are checked in the order Windows, Linux, Mac OS; e.g. "Mac OS X" yields 2.
		String osName = System.getProperty("os.name");
		if (osName.startsWith("Windows")) {
			return 1;
		} else {
			if (osName.startsWith("Linux")) {
				return 0;
			} else {
				if (osName.startsWith("Mac OS")) {
					return 2;
				}
			}
		}
		return -1;
	}

	private void writeGnomeStartup(String toWriteTo) {
		try {
			File dir = new File(toWriteTo);
			// The result of mkdirs is not checked; if the directory cannot be made, the FileWriter
			// below throws an IOException, which is printed.
			dir.mkdirs();
			String startFile = AGILERSS + strippedVersion + "."+DESKTOP;

			File shortcut = new File(dir,startFile);
			FileWriter fw = new FileWriter(shortcut);
			BufferedWriter out = new BufferedWriter(fw);

			out.write("[Desktop Entry]\n");
			out.write("Name=AgileRss\n");
			out.write("Encoding=UTF-8\n");
			out.write("Version=1.0\n");

			// Exec points at an agilerss launcher in the current working directory taken from
			// user.dir.
			out.write("Exec=" + System.getProperty("user.dir") + File.separator
					+  AGILERSS + "\n");
			out.write("X-GNOME-Autostart-enabled=true\n");

			// Closing the BufferedWriter flushes the entry and closes the underlying FileWriter.
			out.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * For KDE the entry is a symbolic link made by running ln -sf. It is named agilerss plus the
	 * version inside the Autostart directory and points at the launcher in user.dir; -f replaces
	 * an existing link of that name.
	 */
	private void writeKdeStartup(String toWriteTo) {

		String startFile = AGILERSS + strippedVersion;
		String fileToCreate = toWriteTo + startFile;

		String[] cmd = { "ln", "-sf",
				System.getProperty("user.dir")
						+ File.separator
						+ AGILERSS, fileToCreate };
		File file;
		try {
			file = new File(toWriteTo);
			if (!file.exists()) {
				// toWriteTo ends with a separator, so createFromString takes the text before it as
				// the directory and creates it. E.g. /home/u/.kde/Autostart/ yields
				// /home/u/.kde/Autostart, which then exists, so no file is created.
				createFromString(toWriteTo, false);
			}
			// exec starts ln and returns without waiting for it to finish.
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	private void writeWindowsStartup() {

		String startFile = AGILERSS + strippedVersion;
		// reg add writes a string value named after the entry under HKCU Run, holding the path to
		// agilerss.exe in user.dir; /f overwrites without a prompt.
		String[] cmd = { "reg", "add",
				"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Run",
				"/v", startFile, "/t", "reg_sz", "/d",
				System.getProperty("user.dir") + File.separatorChar
						+ AGILERSS + ".exe", "/f" };
		try {
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	public PlatformDependentPreference(String strippedVersion) {
		this.strippedVersion = strippedVersion;
	}
	
	/**
	 * Makes sure the parent directory of fileWithPath exists, then creates the file if it is
	 * missing, or deletes and recreates it when reWrite is set. Returns false when a mkdirs,
	 * delete or create step reports failure. An IOException from creating the file is printed and
	 * rethrown with the path in its message.
	 */
	private boolean createFromString(String fileWithPath, boolean reWrite) throws IOException {
		if (fileWithPath == null) {
			throw new NullPointerException("fileWithPath == null");
		} else {
			boolean result = true;
			// A separator at index 0 means the parent is the root, so no directory is created.
			if (fileWithPath.lastIndexOf(File.separatorChar) > 0) {
				String path = fileWithPath.substring(0, fileWithPath.lastIndexOf(File.separatorChar));
				File outputFile = new File(path);
				if (!outputFile.exists()) {
					result = outputFile.mkdirs();
				}
			}

			if (result) {
				File requestedFile = new File(fileWithPath);
				if (!requestedFile.exists()) {
					try {
						result = requestedFile.createNewFile();
					} catch (IOException e) {
						String msg = "Could not create file:" + fileWithPath;
						System.out.println(msg);
						throw new IOException(msg);
					}
				} else {
					if (result) {
						// Without reWrite an existing file is left as it is and the result stays
						// true.
						if (reWrite) {
							try {
								result = requestedFile.delete();
								if (result) {
									result = requestedFile.createNewFile();
								}
							} catch (IOException e) {
								String msg = "Could not create file:" + fileWithPath;
								System.out.println(msg);
								throw new IOException(msg);
							}
						}
					} else {
						String msg = "Could not create requested file " + fileWithPath;
						System.out.println(msg);
					}
				}
			}
			return result;
		}

	}

	/**
	 * Deletes <dir>/agilerss<version>.desktop. The boolean from File.delete is not checked, so a
	 * missing file causes no error.
	 */
	private void deleteGnomeStartup(String toWriteTo) {

		String startFile = AGILERSS + strippedVersion + "."+DESKTOP;
		String toDelete = toWriteTo + File.separatorChar + startFile;

		File file = new File(toDelete);
		file.delete();
	}

	/**
	 * Unlike the GNOME variant, no separator is inserted, so toWriteTo must end with one, as the
	 * KDE path from removeLinuxLinks does.
	 */
	private void deleteKdeStartup(String toWriteTo) {

		String startFile = AGILERSS + strippedVersion;
		String toDelete = toWriteTo + startFile;
		File file = new File(toDelete);
		file.delete();

	}

	private void deleteWindowsStartup() {

		String startFile = AGILERSS + strippedVersion;
		// reg delete removes the named value from HKCU Run; /f skips the confirmation prompt.
		String[] cmd = { "reg", "delete",
				"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Run",
				"/v", startFile, "/f"};
		try {
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	private void removeOtherLinks() {
		System.out.println("Remove Other Startup Links - not implemented yet!");

	}

	private void removeMacLinks() {
		System.out.println("Remove MAC Startup Links - not implemented yet!");

	}

	private void removeWindowsLinks() {
		deleteWindowsStartup();
	}

	private void removeLinuxLinks() {
		String home = System.getProperty("user.home");
		String desk = System.getProperty("sun.desktop");
		String gnomeToWriteTo = home + "/.config/autostart/";
		String kdeToWriteTo = home + "/.kde/Autostart/";
		// With no sun.desktop value both the GNOME and the KDE entry are deleted; a value that is
		// set but unknown removes nothing.
		if(desk != null){
			if (desk.equals(GNOME)) {
				deleteGnomeStartup(gnomeToWriteTo);
			} else {
				if (desk.equals(KDE)) {
					deleteKdeStartup(kdeToWriteTo);
				}
			}
		}else{
			deleteGnomeStartup(gnomeToWriteTo);
			deleteKdeStartup(kdeToWriteTo);
		}

	}

}
