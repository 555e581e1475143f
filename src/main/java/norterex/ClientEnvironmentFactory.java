/*
 * Opens a local repository with JGit, loads its stored configuration and wraps it in a
 * ClientEnvironment. JGit failures become setup or configuration exceptions.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Sets up the client environment of a local repository from its Git configuration.
 */
public class ClientEnvironmentFactory {
    public @NotNull ClientEnvironment createClientEnvironment(@NotNull LocalRepository repository) throws ClientSetupException, CredentialsException, ConfigException {
        // findGitDir searches from the directory upward, so a subfolder of a working tree also
        // finds its repository; a null git dir means none was found.
        FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(repository.getDirectory().toFile());
        if (builder.getGitDir() == null) {
            throw new ClientSetupException("No Git repository at " + repository.getDirectory());
        }
        // The repository is closed when this method returns, so the environment keeps only the
        // loaded config object, not the open repository.
        try (Repository gitRepository = builder.build()) {
            StoredConfig config = gitRepository.getConfig();
            config.load();
            return new ClientEnvironment(config);
        } catch (ConfigInvalidException | IllegalArgumentException e) {
            // JGit reports an unreadable config file while opening the repository as IllegalArgumentException.
            throw new ConfigException("Invalid configuration of " + repository.getDirectory(), e);
        } catch (IOException e) {
            throw new ClientSetupException("Cannot open " + repository.getDirectory(), e);
        }
    }
}
