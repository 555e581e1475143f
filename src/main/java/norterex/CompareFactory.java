/*
 * Finds one path's Git object, either in HEAD's tree, in the index, or at a given object id, and
 * reads its content only when loadContent runs. create and createRevisionContent choose the object
 * and its mode, and both go through fromCommit when they need a commit's tree entry. loadContent
 * returns one of three things: a submodule commit's description, the object id's name as UTF-8
 * bytes when the nested commit is not found, or the blob bytes, smudged by the session when Git
 * filters are on. Read failures are rethrown as InvalidCommitException with the path in the
 * message.
 */
package norterex;

import java.io.IOException;
import java.text.DateFormat;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Git content of one path, read when loaded: a blob (smudged when filters apply) or, for a submodule entry, the
 * description of its commit.
 */
public final class CompareFactory implements ContentSource {

  private final Session session;
  private final String path;
  /**
   * For GITLINK mode this names the submodule's commit, not a blob.
   */
  private final org.eclipse.jgit.lib.ObjectId objectId;
  private final FileMode mode;
  @Nullable
  private final DateFormat dateFormat;
  private final boolean applyGitFilters;

  private CompareFactory( Session session, String path, org.eclipse.jgit.lib.ObjectId objectId, FileMode mode, @Nullable DateFormat dateFormat, boolean applyGitFilters ) {
    this.session = session;
    this.path = path;
    this.objectId = objectId;
    this.mode = mode;
    this.dateFormat = dateFormat;
    this.applyGitFilters = applyGitFilters;
  }

  /**
   * Null when the path has no entry at HEAD or in the index, or HEAD has no commit yet.
   */
  @Nullable
  public static CompareFactory create( @NotNull Session session, @NotNull RepoPath repository, @NotNull ObjectRef objectRef, @Nullable DateFormat dateFormat, boolean applyGitFilters ) throws InvalidCommitException {
    final String path = Session.toPathString( repository );
    final org.eclipse.jgit.lib.Repository repo = session.getRepository();
    try {
      // A repository without commits resolves HEAD to null, and fromCommit turns that into a null
      // result.
      if ( objectRef == ObjectRef.HEAD ) {
        return fromCommit( session, path, repo.resolve( Constants.HEAD ), dateFormat, applyGitFilters );
      }
      if ( objectRef == ObjectRef.INDEX ) {
        // The index is looked up by the same slash path string, and a path not staged gives a null
        // entry.
        final DirCacheEntry entry = repo.readDirCache().getEntry( path );
        return entry != null ? new CompareFactory( session, path, entry.getObjectId(), entry.getFileMode(), dateFormat, applyGitFilters ) : null;
      }
      // Any other ref is read as a regular file at its own object id, with no tree lookup of the
      // path.
      return new CompareFactory( session, path, objectRef.getObjectId(), FileMode.REGULAR_FILE, dateFormat, applyGitFilters );
    } catch ( IOException e ) {
      throw new InvalidCommitException( "Cannot read '" + path + "'.", e );
    }
  }

  /**
   * The friendly path is Git's {@code <revision>:<path>}; without a revision it is HEAD.
   */
  @Nullable
  public static ContentSource createRevisionContent( @NotNull RepoPath friendlyPath, @NotNull DateFormat dateFormat, @NotNull Session session, boolean applyGitFilters ) throws InvalidCommitException {
    final String friendly = Session.toPathString( friendlyPath );
    // For "main:src/a.txt" the revision is "main" and the path is "src/a.txt". Without a colon,
    // colon + 1 is 0, so the whole string is the path at HEAD.
    final int colon = friendly.indexOf( ':' );
    final String revision = colon < 0 ? Constants.HEAD : friendly.substring( 0, colon );
    try {
      // The ^{commit} suffix peels a tag to its commit, and resolve gives null for an unknown
      // revision.
      final org.eclipse.jgit.lib.ObjectId commitId = session.getRepository().resolve( revision + "^{commit}" );
      if ( commitId == null ) {
        throw new InvalidCommitException( "Unknown revision '" + revision + "'." );
      }
      return fromCommit( session, friendly.substring( colon + 1 ), commitId, dateFormat, applyGitFilters );
    } catch ( IOException e ) {
      throw new InvalidCommitException( "Cannot read '" + friendly + "'.", e );
    }
  }

  @Override
  @NotNull
  public Object loadContent( @NotNull LoadProgress progress ) throws InvalidCommitException {
    // A submodule entry has no blob to read, so its commit is described instead.
    if ( mode == FileMode.GITLINK ) {
      final Commit commit = session.getNestedCommit( path, objectId );
      return commit != null ? CompareSide.describeCommit( commit, dateFormat ) : new ContentBytes( objectId.name().getBytes( java.nio.charset.StandardCharsets.UTF_8 ) );
    }
    final byte[] data;
    try {
      // Opening with OBJ_BLOB makes JGit reject an object of another type.
      data = session.getRepository().open( objectId, Constants.OBJ_BLOB ).getBytes();
    } catch ( IOException e ) {
      throw new InvalidCommitException( "Cannot read object '" + objectId.name() + "' of '" + path + "'.", e );
    }
    return new ContentBytes( applyGitFilters ? session.smudge( path, data ) : data );
  }

  @Nullable
  private static CompareFactory fromCommit( Session session, String path, @Nullable org.eclipse.jgit.lib.ObjectId commitId, @Nullable DateFormat dateFormat, boolean applyGitFilters ) throws IOException {
    if ( commitId == null ) {
      return null;
    }
    final org.eclipse.jgit.lib.Repository repo = session.getRepository();
    // Both walks are closed by try-with-resources, and forPath returns null when the path is
    // absent from the commit's tree.
    try ( RevWalk revWalk = new RevWalk( repo ) ) {
      final RevCommit commit = revWalk.parseCommit( commitId );
      try ( TreeWalk walk = TreeWalk.forPath( repo, path, commit.getTree() ) ) {
        return walk != null ? new CompareFactory( session, path, walk.getObjectId( 0 ), walk.getFileMode( 0 ), dateFormat, applyGitFilters ) : null;
      }
    }
  }
}
