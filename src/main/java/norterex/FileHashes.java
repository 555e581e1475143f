package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileHashes {
	/**
	 * SHA-1 of the file's bytes; null when the options skip hashing or the file cannot be read.
	 */
	@Nullable
	public static ObjectId compute(@NotNull Path file, @NotNull IndexOptions options) {
		if (options.isSkipHash()) {
			return null;
		}
		try {
			byte[] bytes = Files.readAllBytes(file);
			return new ObjectId(org.eclipse.jgit.lib.ObjectId.fromRaw(Constants.newMessageDigest().digest(bytes)));
		} catch (IOException e) {
			return null;
		}
	}
}
