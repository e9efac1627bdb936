/*
 * Tests the installer actions end to end. Each test builds a home with a Desktop folder, an
 * installation folder with bin, and a download folder holding the installer path and a license. It
 * then starts an action through Console, the same way a user would start it. Assertions check both
 * the printed result line and the files left behind.
 */
package com.teldarex.actions.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;

import com.teldarex.actions.Console;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallActionsTest {

	/**
	 * Created under target, so each test's files stay inside the build folder and are deleted
	 * afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder(new File("target"));
	private File desktop;
	private File app;
	private File bin;
	private File installer;

	@Before
	public void setUp() throws IOException {
		// user.home points into the temporary folder, so the Desktop folder created next is the
		// desktop the actions are expected to use.
		System.setProperty("user.home", folder.newFolder("home").getPath());
		desktop = folder.newFolder("home", "Desktop");
		app = folder.newFolder("app");
		bin = folder.newFolder("app", "bin");
		write(new File(app, "agilerss.desktop"), "link");
		write(new File(app, "readme.txt"), "text");
		// setup.sh itself is never written. Only its folder matters, as the place the license copy
		// starts from.
		installer = new File(folder.newFolder("download"), "setup.sh");
		write(new File(installer.getParentFile(), "agilerss.lic"), "license");
	}

	private static void write(File file, String text) throws IOException {
		Files.writeString(file.toPath(), text);
	}

	private String run(String action) throws Exception {
		// Arguments follow ActionRunner's order: the action class, the installation directory and
		// the installer file, with no variables.
		return Console.run("com.teldarex.actions.installer." + action, app.getPath(), installer.getPath());
	}

	@Test
	public void copiesOnlyDesktopFilesToDesktop() throws Exception {
		assertThat(run("CopyDesktopLinks"), containsString("performAction returned true"));
		assertArrayEquals(new String[] {"agilerss.desktop"}, desktop.list());
		assertEquals("link", Files.readString(new File(desktop, "agilerss.desktop").toPath()));
	}

	@Test
	public void desktopLinksNeedADesktopFolder() throws Exception {
		// With no Desktop folder, the action must print no status and must not create the folder.
		desktop.delete();
		assertThat(run("CopyDesktopLinks"), not(containsString("Status:")));
		assertFalse(desktop.exists());

		// A plain file in place of the folder must produce the status message, yet performAction
		// still returns true.
		write(desktop, "not a folder");
		String output = run("CopyDesktopLinks");
		assertThat(output, containsString("Status: Unable to create shortcut on desktop ..."));
		assertThat(output, containsString("performAction returned true"));
	}

	@Test
	public void copiesLicenseIntoBin() throws Exception {
		assertThat(run("CopyLicenseIfExists"), containsString("performAction returned true"));
		assertEquals("license", Files.readString(new File(bin, "agilerss.lic").toPath()));
	}

	@Test
	public void noLicenseIsNoError() throws Exception {
		new File(installer.getParentFile(), "agilerss.lic").delete();
		assertThat(run("CopyLicenseIfExists"), containsString("performAction returned true"));
		assertArrayEquals(new String[0], bin.list());
	}

	@Test
	public void combinedActionCopiesLinksAndReturnsLicenseResult() throws Exception {
		// FileUtil.copyFile does not create a missing target folder, so with bin gone the license
		// copy has nowhere to land. The test expects false here while the desktop links are still
		// copied.
		bin.delete();
		assertThat(run("InstallAgileRssAction"), containsString("performAction returned false"));
		assertArrayEquals(new String[] {"agilerss.desktop"}, desktop.list());
	}
}
