package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.RemoteConfig;
import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;

/**
 * A remote of a Git repository with its fetch URL.
 */
public class GitRemote {
  private final String name;
  private final RemoteUrl url;

  public GitRemote(@NotNull String name, @NotNull RemoteUrl url) {
    this.name = name;
    this.url = url;
  }

  /**
   * The repository's remotes whose first URL is a hosting URL, read through JGit.
   */
  public static @NotNull List<GitRemote> readAll(@NotNull Repository repository) {
    List<GitRemote> remotes = new ArrayList<>();
    try {
      for (RemoteConfig config : RemoteConfig.getAllRemoteConfigs(repository.getConfig())) {
        List<URIish> uris = config.getURIs();
        RemoteUrl url = uris.isEmpty() ? null : RemoteUrl.parse(uris.getFirst().toString());
        if (url != null) {
          remotes.add(new GitRemote(config.getName(), url));
        }
      }
    } catch (java.net.URISyntaxException e) {
      // A remote with an invalid URL in the configuration makes JGit give up on all of them.
    }
    return remotes;
  }

  public @NotNull String getName() {
    return name;
  }

  public @NotNull RemoteUrl getUrl() {
    return url;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof GitRemote other && name.equals(other.name) && url.equals(other.url);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, url);
  }

  @Override
  public String toString() {
    return name + " " + url;
  }
}
