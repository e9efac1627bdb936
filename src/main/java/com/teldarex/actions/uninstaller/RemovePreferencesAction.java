package com.teldarex.actions.uninstaller;

import com.install4j.api.Context;
import com.install4j.api.ProgressInterface;
import com.install4j.api.UninstallAction;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/** This custom uninstaller action is used to remove the user preferences of
        this version of AgileRss. */
public class RemovePreferencesAction extends UninstallAction {
    private static final String APP_PREFERENCES = "elfssoftware/agilerss";   
    private String version;
    
    public RemovePreferencesAction(String version) {
        this.version = version;
    }
    
    // The following method is called to do the work that needs to be performed during the uninstaller run
    public boolean performAction(Context ctx, ProgressInterface progressInterface) {
        super.performAction(ctx, progressInterface);
        deletePrefs();
        // Returns true even when removal failed, so the uninstall never stops here.
        return true;
    }
    
    private void deletePrefs() {
        // No separator is added, so version "2" gives the node "elfssoftware/agilerss2"; each
        // version keeps its own preferences node.
        String realNode = APP_PREFERENCES + version;
        Preferences appPrefs = Preferences.userRoot().node(realNode);
        try {
            appPrefs.removeNode();
            // Runs only after the node is removed; a BackingStoreException skips the launcher
            // removal too.
            new PlatformDependentPreference(version).removeLauncher();
            System.out.println("Removed: " + appPrefs.absolutePath());
        } catch (BackingStoreException bse) {
            System.out.println(bse.getMessage());
        }
    }
    
    // Share of the total uninstallation work done by this action
    public int getPercentOfTotalInstallation() {
        // This action counts for the whole progress bar.
        return 100;
    }
}
//  end of RemovePreferencesAction
