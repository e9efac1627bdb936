/*
 * Tests the uninstaller actions against a temporary home that holds a data folder, Desktop links,
 * a gnome autostart entry and a preferences node for version 123. RemoveAgileRssAction shows a
 * dialog while it runs, so it is started on its own thread. answerDialog finds that dialog, sets
 * its two check boxes and presses its continue button on the Swing event thread, then waits for
 * the printed output. Other tests call actions directly through ActionRunner.context so they can
 * control the variables exactly.
 */
package com.teldarex.actions.uninstaller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.install4j.runtime.ActionRunner;
import com.teldarex.actions.Console;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UninstallActionsTest {

	/**
	 * The preferences node that the version 1.2.3 uninstall is expected to remove.
	 */
	private static final String NODE = "elfssoftware/agilerss123";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder(new File("target"));
	private File home;
	private File data;
	private File app;
	private File desktop;
	private File autostart;

	@Before
	public void setUp() throws IOException {
		home = folder.newFolder("home");
		System.setProperty("user.home", home.getPath());
		data = folder.newFolder("home", "data");
		new File(folder.newFolder("home", "data", "feeds"), "feed.xml").createNewFile();
		app = folder.newFolder("app");
		folder.newFolder("app", "bin", "lib");
		new File(app, "agilerss.desktop").createNewFile();
		new File(app, "readme.txt").createNewFile();
		desktop = folder.newFolder("home", "Desktop");
		new File(desktop, "agilerss.desktop").createNewFile();
		new File(desktop, "other.desktop").createNewFile();
		autostart = new File(folder.newFolder("home", ".config", "autostart"), "agilerss123.desktop");
		autostart.createNewFile();
		// Any stored value makes the node exist, so nodeExists shows whether an action removed it.
		Preferences.userRoot().node(NODE).put("width", "600");
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("sun.desktop");
		// User preferences live outside the temporary folder, so a node that a test left behind is
		// removed here.
		if (Preferences.userRoot().nodeExists(NODE)) {
			Preferences.userRoot().node(NODE).removeNode();
		}
	}

	/**
	 * Arguments after setup.sh become context variables, and appDataDir may contain %{USER.HOME}.
	 */
	private String uninstall(boolean dataFiles, boolean preferences, String appDataDir) throws Exception {
		return answerDialog(() -> Console.run(RemoveAgileRssAction.class.getName(), app.getPath(), "setup.sh",
				"APP_VERSION=1.2.3", "APP_DATA_DIR=" + appDataDir), dataFiles, preferences);
	}

	/** Starts what shows the dialog, then sets its boxes and presses its button as a user would. */
	private static String answerDialog(Callable<String> shows, boolean dataFiles, boolean preferences) throws Exception {
		// The action blocks until the dialog is answered, so it runs on another thread. The
		// FutureTask carries its output or its exception back to this one.
		FutureTask<String> task = new FutureTask<>(shows);
		new Thread(task).start();
		JDialog dialog = null;
		// Polls up to 100 times at 100 ms, about 10 seconds. If no dialog shows, dialog stays null
		// and find fails with a NullPointerException.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					dialog = (JDialog) window;
				}
			}
		}
		final Container shown = dialog;
		// Components are touched only on the event thread. invokeAndWait makes sure the clicks
		// have finished before the wait for the result begins.
		SwingUtilities.invokeAndWait(() -> {
			for (JCheckBox box : find(shown, JCheckBox.class)) {
				// A box whose text starts with "Remove data files" takes dataFiles, and any other
				// box takes preferences. A box is clicked only when its state differs: a selected
				// box whose wanted value is false gets one click.
				if (box.isSelected() != (box.getText().startsWith("Remove data files") ? dataFiles : preferences)) {
					box.doClick();
				}
			}
			for (JButton button : find(shown, JButton.class)) {
				if (button.getText().equals("Continue to uninstaller")) {
					button.doClick();
				}
			}
		});
		// Waits at most 10 seconds. A timeout or an exception thrown by the action fails the test.
		return task.get(10, TimeUnit.SECONDS);
	}

	/**
	 * Depth-first search. A component that matches is collected, but its own children are not
	 * searched.
	 */
	private static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			} else if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	/** Links a folder outside into the given one and returns a file in it, which must stay. */
	private File linkedOutside(File into) throws IOException {
		// TemporaryFolder.newFolder fails on an existing folder, so a test can call this only
		// once.
		File kept = new File(folder.newFolder("outside"), "kept.txt");
		kept.createNewFile();
		// The link is named "link" and points at the outside folder. Removing the folder that
		// holds it must leave kept.txt in place.
		Files.createSymbolicLink(new File(into, "link").toPath(), kept.getParentFile().toPath());
		return kept;
	}

	@Test
	public void dialogWithBothBoxesRemovesDataAndPreferencesOfTheVersion() throws Exception {
		assertThat(uninstall(true, true, data.getPath()), containsString("performAction returned true"));
		assertFalse(data.exists());
		assertFalse(Preferences.userRoot().nodeExists(NODE));
	}

	@Test
	public void dataFilesBoxAloneRemovesDataUnderUserHomeButNotWhatALinkInItPointsTo() throws Exception {
		File outside = linkedOutside(data);
		// %{USER.HOME}/data is expected to resolve to home/data. Only that folder may go, not home
		// itself.
		uninstall(true, false, "%{USER.HOME}/data");
		assertFalse(data.exists());
		assertTrue(outside.exists());
		assertTrue(home.exists());
		assertTrue(Preferences.userRoot().nodeExists(NODE));
	}

	@Test
	public void preferencesBoxAloneRemovesPreferencesAndAutostartEntry() throws Exception {
		// With gnome selected, the .config autostart entry created in setUp is the one expected to
		// be removed.
		System.setProperty("sun.desktop", "gnome");
		uninstall(false, true, data.getPath());
		assertTrue(data.exists());
		assertFalse(Preferences.userRoot().nodeExists(NODE));
		assertFalse(autostart.exists());
	}

	@Test
	public void preferredDataDirectoryWinsUnlessVariableIsEmpty() throws Exception {
		File other = folder.newFolder("other");
		Preferences.userRoot().node(NODE).put("appDir", other.getPath());
		// An empty APP_DATA_DIR is expected to remove nothing, not even the folder stored under
		// appDir.
		new RemoveDataFilesAction("123").performAction(ActionRunner.context("", "", "", "APP_DATA_DIR="), null);
		assertTrue(other.exists());

		// With the variable set, the folder in the appDir preference is removed instead of the one
		// the variable names.
		new RemoveDataFilesAction("123").performAction(ActionRunner.context("", "", "", "APP_DATA_DIR=" + data), null);
		assertFalse(other.exists());
		assertTrue(data.exists());
	}

	@Test
	public void removeLogFilesRemovesBinAndInstalledDesktopLinksOnly() throws Exception {
		File outside = linkedOutside(new File(app, "bin"));
		assertThat(Console.run(RemoveLogFiles.class.getName(), app.getPath(), "setup.sh"), containsString("performAction returned true"));
		String[] kept = app.list();
		// File.list returns names in no fixed order, so they are sorted before comparing.
		Arrays.sort(kept);
		// Only bin goes from the installation folder. The Desktop keeps every file except the link
		// named like the installed one.
		assertArrayEquals(new String[] {"agilerss.desktop", "readme.txt"}, kept);
		assertArrayEquals(new String[] {"other.desktop"}, desktop.list());
		assertTrue(outside.exists());
	}

	@Test
	public void previewPrintsTheChoices() throws Exception {
		// main with no arguments prints the chosen answers. It is wrapped in Console.output so the
		// dialog can be answered while its printing is captured.
		String output = answerDialog(() -> Console.output(() -> {
			RemoveAgileRssAction.main(new String[0]);
			return null;
		}), false, true);
		assertThat(output, containsString("Remove data files? false"));
		assertThat(output, containsString("Remove preferences? true"));
	}
}
