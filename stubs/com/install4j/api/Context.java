/* Stand-in for the install4j runtime (the host program that loads these actions): only what the actions call. */
package com.install4j.api;

import java.io.File;

public interface Context {

	File getInstallationDirectory();

	/** Null when the variable is not set. */
	String getUserVariableValue(String name);
}
