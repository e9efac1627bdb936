/*
 * Shows a dialog with two checkboxes and then runs RemoveDataFilesAction and
 * RemovePreferencesAction for the boxes left ticked. Both helpers get the APP_VERSION user
 * variable with its dots removed. The dialog texts, the title and OK label included, come from the
 * UninstallerResources bundle. The OK label is placed in the Swing UIManager only while the dialog
 * is open.
 */
package com.teldarex.actions.uninstaller;

import com.install4j.api.Context;
import com.install4j.api.ProgressInterface;
import com.install4j.api.UninstallAction;
import com.install4j.api.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Asks the user whether data files and preferences should be removed and removes them accordingly.
 */
public class RemoveAgileRssAction extends UninstallAction {

    private static final String OPTION_PANE_OK_BUTTON_TEXT = "OptionPane.okButtonText";
    private static final String DLG_OK_BUTTON_TEXT = "dlg.okButtonText";
    private static final String DLG_DATA_FILES = "dlg.removeDataFiles";
    private static final String DLG_PREFERENCES = "dlg.removePreferences";
    private static final String DLG_TITLE = "dlg.title";
    private static final String DLG_INFO = "dlg.info";
    /**
     * Loaded once in the constructor under UninstallerResources' class name; getString throws
     * MissingResourceException for a key the bundle lacks.
     */
    private final ResourceBundle bundle;

    public RemoveAgileRssAction() {
    	super();
        bundle = ResourceBundle.getBundle(UninstallerResources.class.getName());
    }

	@Override
	public boolean performAction(Context ctx, ProgressInterface progress) {
		super.performAction(ctx, progress);
		String version = ctx.getUserVariableValue("APP_VERSION");
		System.out.println("Version = "+version);
		String prefsVersion = "";
		if(version != null){
			// Dots are stripped because RemoveDataFilesAction appends this to its preferences node
			// path; e.g. 2.1.0 gives 210. A missing variable gives an empty suffix.
			prefsVersion = version.replace(".", "");
		}
		 RemoveSelector selector = new RemoveSelector();
		 // The option pane is modal, so the choices below are read only after the user closes it.
		 showMessageDialog(Util.getParentWindow(), selector.getComponent());
		 
        if(selector.removeDataFiles()){
        	new RemoveDataFilesAction(prefsVersion).performAction(ctx, progress);
        }else{
        	System.out.println("Data files are not to be removed!");
        }
        if(selector.removePreferences()){
        	new RemovePreferencesAction(prefsVersion).performAction(ctx, progress);
        }else{
        	System.out.println("Preferences are not to be removed!");
        }
        // Returns true even when both boxes are unticked, so uninstallation carries on.
        return true;
	}

	@Override
	public int getPercentOfTotalInstallation() {
		return 100;
	}


    
    @SuppressWarnings("nls")
    void testRemoveOptionDialog(){
        RemoveSelector selector = new RemoveSelector();
        showMessageDialog(null, selector.getComponent());
       System.out.println("Remove data files? "+ selector.removeDataFiles());
        System.out.println("Remove preferences? "+ selector.removePreferences());
    }

    /**
     * Holds the dialog panel and the two choices. Each checkbox listener rewrites its field on
     * every toggle, so the getters give the state at the time the dialog closed.
     */
    private class RemoveSelector {

        private final JPanel component;
        /**
         * Both start true and each checkbox is set from its field, so closing without changes
         * removes both data files and preferences.
         */
        private boolean removeDataFiles = true;
        private boolean removePreferences = true;

        RemoveSelector() {
            component = createMainPanel();
        }

        private JPanel createMainPanel() {
            // Leaves an 11-pixel vertical gap between the question label and the checkboxes.
            JPanel panel = new JPanel(new BorderLayout(0, 11));
            String question = getString(DLG_INFO);
            JLabel questionLabel = new JLabel(question);
            panel.add(questionLabel, BorderLayout.NORTH);

            JPanel selectionPanel = new JPanel();
            BoxLayout boxLayout = new BoxLayout(selectionPanel, BoxLayout.Y_AXIS);
            selectionPanel.setLayout(boxLayout);

            JComponent dataFilesSelector = createDataFilesSelector();
            selectionPanel.add(dataFilesSelector);
            selectionPanel.add(Box.createVerticalStrut(5));
            JComponent preferencesSelector = createPreferencesSelector();
            selectionPanel.add(preferencesSelector);

            selectionPanel.add(Box.createGlue());

            panel.add(selectionPanel);
            return panel;
        }

        private JComponent createPreferencesSelector() {
            String preferencesSelectorText = getString(DLG_PREFERENCES);
            JCheckBox preferencesSelector = new JCheckBox(preferencesSelectorText);
            preferencesSelector.setSelected(removePreferences);
            preferencesSelector.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// SELECTED maps to true and DESELECTED to false.
					removePreferences = ItemEvent.SELECTED == e.getStateChange();					
				}
			});
            return preferencesSelector;
        }

        private JComponent createDataFilesSelector() {
            String dataFilesSelectorText = getString(DLG_DATA_FILES);
            JCheckBox dataFilesSelector = new JCheckBox(dataFilesSelectorText);
            dataFilesSelector.setSelected(removeDataFiles);
            dataFilesSelector.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					removeDataFiles = ItemEvent.SELECTED == e.getStateChange();		
				}
			});
            return dataFilesSelector;
        }

        JComponent getComponent() {
            return component;
        }

        boolean removeDataFiles() {
            return removeDataFiles;
        }

        boolean removePreferences() {
            return removePreferences;
        }
    }

    private void showMessageDialog(Component parentComponent, Object message) {
        String title = getString(DLG_TITLE);
        String okOption = getString(DLG_OK_BUTTON_TEXT);
        showMessageDialog(parentComponent, message, title, okOption);
    }

    /**
     * The UIManager OK label is global Swing state, so it is saved first and put back once the
     * dialog returns. On the event thread a plain message dialog is shown directly. On any other
     * thread, invokeAndWait shows a confirm dialog with the default option on the event thread and
     * blocks until it closes. Interruption or an exception inside the dialog is caught, and the
     * old label is still restored.
     */
    private void showMessageDialog(final Component parentComponent, final Object message, final String title, String okOption) {
        String oldOkOption = UIManager.getString(OPTION_PANE_OK_BUTTON_TEXT);
        UIManager.put(OPTION_PANE_OK_BUTTON_TEXT, okOption);
        if (SwingUtilities.isEventDispatchThread()) {
            JOptionPane.showMessageDialog(parentComponent, message, title, JOptionPane.PLAIN_MESSAGE);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        JOptionPane.showConfirmDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION);
                    }

                });
            } catch (InterruptedException e1) {
            } catch (InvocationTargetException e) {
            }
        }
        // revert to original value
        UIManager.put(OPTION_PANE_OK_BUTTON_TEXT, oldOkOption);
    }

    private String getString(String key) {
        return bundle.getString(key);
    }

    /**
     * Runs the dialog on its own; the resource bundle must be on the classpath.
     */
    public static void main(String[] args) {
    	new RemoveAgileRssAction().testRemoveOptionDialog();
	}

}
