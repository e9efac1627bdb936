/* Stand-in for the install4j runtime (the host program that loads these actions): only what the actions call. */
package com.install4j.runtime.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {

	/** Replaces an existing target; a missing target folder is not created. */
	public static void copyFile(File source, File target) throws IOException {
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
