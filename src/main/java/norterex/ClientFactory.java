package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Sets up the client environment a hosting command works with for a repository.
 */
public class ClientFactory {
  private final ClientEnvironmentFactory environments = new ClientEnvironmentFactory();

  public @NotNull ClientEnvironment createClientEnvironment(@NotNull RepositoryKey repository) throws ClientException {
    try {
      return environments.createClientEnvironment(new LocalRepository(repository.getPath()));
    } catch (ClientSetupException | CredentialsException | ConfigException e) {
      throw new ClientException(e.getMessage(), e);
    }
  }
}
