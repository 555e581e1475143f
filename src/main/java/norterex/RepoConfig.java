package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a repository's Git configuration (repository, user and system files) through JGit.
 */
public class RepoConfig {
	public static boolean getBoolean(@NotNull Repository repo, @NotNull String section, @NotNull String name, boolean defaultValue) {
		return repo.getJGit().getConfig().getBoolean(section, name, defaultValue);
	}
}
