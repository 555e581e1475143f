/*
 * Defers reading a working tree file until loadContent is called, then asks the session for the
 * file's filtered content within the given repository and passes progress through.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PathContentSource implements ContentSource {

  final Session session;
  final Path path;
  final RepoPath repository;

  PathContentSource( Session session, Path path, RepoPath repository ) {
    this.session = session;
    this.path = path;
    this.repository = repository;
  }

  @Override
  @Nullable
  public Object loadContent( @NotNull LoadProgress progress ) throws InvalidCommitException {
    return session.loadFilteredContent( path, repository, true, progress );
  }
}
