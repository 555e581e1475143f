/*
 * Turns a JGit repository's remote configuration into name-and-URL values that compare by both
 * parts. readAll reads every remote config, keeps those whose first URI parses as a RemoteUrl, and
 * returns them in the order JGit listed them; equals, hashCode and toString all work on the same
 * two fields, so remotes can serve as set or map keys.
 */
package norterex;

import java.io.IOException;
import java.net.URISyntaxException;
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
  public static @NotNull List<GitRemote> readAll(@NotNull Repository repository) throws IOException {
    List<GitRemote> remotes = new ArrayList<>();
    List<RemoteConfig> configs;
    try {
      configs = RemoteConfig.getAllRemoteConfigs(repository.getConfig());
    } catch (URISyntaxException e) {
      // A malformed URL in any remote stops the whole read, rethrown as IOException naming the
      // repository directory so callers handle one exception type.
      throw new IOException("Invalid remote URL in the configuration of " + repository.getDirectory() + ": " + e.getMessage(), e);
    }
    for (RemoteConfig config : configs) {
      List<URIish> uris = config.getURIs();
      // Only the first URI counts and any further URLs of the remote are ignored; a remote with no
      // URI, or whose first URI parse returns null for, is skipped rather than failing the read.
      RemoteUrl url = uris.isEmpty() ? null : RemoteUrl.parse(uris.getFirst().toString());
      if (url != null) {
        remotes.add(new GitRemote(config.getName(), url));
      }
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
