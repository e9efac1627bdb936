/*
 * Supplies the fixed texts for the uninstaller's feeds-and-preferences dialog as a list resource
 * bundle looked up by key.
 */
package com.teldarex.actions.uninstaller;

import java.util.ListResourceBundle;

/** This class contains various strings which are used in the preference
        uninstaller action.
 */
public class UninstallerResources extends ListResourceBundle {

    /**
     * ListResourceBundle calls this to build its key-to-value lookup, so every key the dialog asks
     * for must appear in the table below.
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }
    /**
     * Each row is a key followed by its string; the dlg.info value is wrapped in html tags so the
     * br breaks the line.
     */
    static final Object[][] contents =
            {
                {"dlg.title", "Remove Feeds And Preferences"},
                {"dlg.info", "<html>Please select whether or not the currently "
                + "persisted feeds and application preferences are to be removed "
                + "by the uninstaller.<br>You should not remove them if you are "
                + "going to install a new version of AgileRss and you would "
                + "like to continue using the current configuration.</html>"},
                {"dlg.removeDataFiles", "Remove data files for feeds and related articles"},
                {"dlg.removePreferences", "Remove application preferences and current license"},
                {"dlg.okButtonText", "Continue to uninstaller"}
            };
}
