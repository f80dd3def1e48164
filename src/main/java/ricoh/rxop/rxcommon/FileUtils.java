/*
 * Wraps java.nio.file.Files to create a temp directory and copy a file.
 */
package ricoh.rxop.rxcommon;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers.
 */
public final class FileUtils {

	public static File createTempDir() throws IOException {
		return Files.createTempDirectory(null).toFile();
	}

	public static void copyFile(File from, File to) throws IOException {
		// REPLACE_EXISTING overwrites an existing target instead of failing.
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
