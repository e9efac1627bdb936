/* Stand-in for the install4j runtime (the host program that loads these actions): only what the actions call. */
package com.install4j.api;

public interface ProgressInterface {

	void setStatusMessage(String message);
}
