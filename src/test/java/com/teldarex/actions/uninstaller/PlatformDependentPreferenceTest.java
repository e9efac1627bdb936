/*
 * Tests how PlatformDependentPreference, built with the suffix "123", writes and removes autostart
 * launchers under a temporary home. The sun.desktop property selects the launcher. For gnome it is
 * a .desktop file in .config/autostart whose Exec line names the program in the working directory.
 * For kde it is a symbolic link in .kde/Autostart.
 */
package com.teldarex.actions.uninstaller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlatformDependentPreferenceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder(new File("target"));
	private File gnomeEntry;
	private Path kdeLink;
	/**
	 * Expected target of both launchers: the working directory plus "agilerss", for example
	 * /work/agilerss.
	 */
	private final String program = System.getProperty("user.dir") + File.separator + "agilerss";

	@Before
	public void setUp() throws IOException {
		File home = folder.newFolder("home");
		System.setProperty("user.home", home.getPath());
		gnomeEntry = Paths.get(home.getPath(), ".config", "autostart", "agilerss123.desktop").toFile();
		kdeLink = Paths.get(home.getPath(), ".kde", "Autostart", "agilerss123");
	}

	@After
	public void tearDown() {
		// Cleared after each test so the desktop chosen in one test does not carry over to the
		// next.
		System.clearProperty("sun.desktop");
	}

	@Test
	public void gnomeAutostartEntryStartsTheProgram() throws IOException {
		System.setProperty("sun.desktop", "gnome");
		new PlatformDependentPreference("123").createLauncher();
		assertThat(Files.readString(gnomeEntry.toPath()), containsString("Exec=" + program + "\n"));
	}

	@Test
	public void kdeAutostartFolderGetsALinkToTheProgram() throws Exception {
		System.setProperty("sun.desktop", "kde");
		new PlatformDependentPreference("123").createLauncher();
		// Polls up to 50 times at 100 ms, about 5 seconds, because the link is expected to appear
		// only some time after createLauncher returns.
		for (int i = 0; i < 50 && !Files.isSymbolicLink(kdeLink); i++) {
			Thread.sleep(100);
		}
		assertEquals(Paths.get(program), Files.readSymbolicLink(kdeLink));
	}

	@Test
	public void unknownDesktopRemovesBothEntries() throws IOException {
		gnomeEntry.getParentFile().mkdirs();
		gnomeEntry.createNewFile();
		Files.createDirectories(kdeLink.getParent());
		Files.createFile(kdeLink);
		// With sun.desktop unset, removal is expected to delete both the gnome file and the kde
		// entry.
		new PlatformDependentPreference("123").removeLauncher();
		assertFalse(gnomeEntry.exists());
		assertFalse(Files.exists(kdeLink));
	}
}
