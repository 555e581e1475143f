package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheBuilder;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An open Git repository on disk (JGit). Paths inside it are {@link RepoPath}s; the repository's own clean and smudge
 * filters ({@code .gitattributes} and {@code filter.<name>.clean/smudge}) run as shell commands in its working tree.
 */
public class Session {

  private final org.eclipse.jgit.lib.Repository repository;

  public Session( @NotNull org.eclipse.jgit.lib.Repository repository ) {
    this.repository = repository;
  }

  @NotNull
  public org.eclipse.jgit.lib.Repository getRepository() {
    return repository;
  }

  /**
   * The HEAD commit of the repository holding the directory: a nested repository, else this one. Null without a commit.
   */
  @Nullable
  public Commit getCommit( @NotNull RepoPath path ) throws InvalidCommitException {
    final Path dir = resolve( path );
    try {
      if ( !Files.exists( dir.resolve( Constants.DOT_GIT ) ) || dir.equals( getWorkTree() ) ) {
        return readCommit( this.repository, Constants.HEAD );
      }
      try ( org.eclipse.jgit.lib.Repository nested = new FileRepositoryBuilder().setWorkTree( dir.toFile() ).setMustExist( true ).build() ) {
        return readCommit( nested, Constants.HEAD );
      }
    } catch ( IOException e ) {
      throw new InvalidCommitException( "Cannot read HEAD of '" + dir + "'.", e );
    }
  }

  /**
   * A commit of the nested repository at the path, or null when it is not there.
   */
  @Nullable
  Commit getNestedCommit( @NotNull String path, @NotNull AnyObjectId commitId ) throws InvalidCommitException {
    final Path dir = getWorkTree().resolve( path );
    if ( !Files.exists( dir.resolve( Constants.DOT_GIT ) ) ) {
      return null;
    }
    try ( org.eclipse.jgit.lib.Repository nested = new FileRepositoryBuilder().setWorkTree( dir.toFile() ).setMustExist( true ).build() ) {
      return nested.getObjectDatabase().has( commitId ) ? readCommit( nested, commitId.name() ) : null;
    } catch ( IOException e ) {
      throw new InvalidCommitException( "Invalid commit '" + commitId.name() + "'.", e );
    }
  }

  /**
   * The file passes the clean filter of its path, then the smudge filter when asked; without a filter the bytes stay.
   */
  @NotNull
  public ContentBytes loadFilteredContent( @NotNull Path path, @NotNull RepoPath repoPath, boolean smudge, @NotNull LoadProgress progress ) throws InvalidCommitException {
    final String pathString = toPathString( repoPath );
    try {
      byte[] data = runFilter( filterCommand( pathString, Constants.ATTR_FILTER_TYPE_CLEAN ), Files.readAllBytes( path ) );
      if ( smudge ) {
        data = runFilter( filterCommand( pathString, Constants.ATTR_FILTER_TYPE_SMUDGE ), data );
      }
      return new ContentBytes( data );
    } catch ( IOException e ) {
      throw new UncheckedIOException( e );
    }
  }

  /**
   * Repository content as it would be checked out: through the smudge filter of its path.
   */
  @NotNull
  byte[] smudge( @NotNull String path, @NotNull byte[] data ) {
    try {
      return runFilter( filterCommand( path, Constants.ATTR_FILTER_TYPE_SMUDGE ), data );
    } catch ( IOException e ) {
      throw new UncheckedIOException( e );
    }
  }

  @NotNull
  static String toPathString( @NotNull RepoPath path ) {
    return path.toString();
  }

  private Path getWorkTree() {
    return repository.getWorkTree().toPath();
  }

  private Path resolve( RepoPath path ) {
    final String name = toPathString( path );
    return name.isEmpty() ? getWorkTree() : getWorkTree().resolve( name );
  }

  @Nullable
  private static Commit readCommit( org.eclipse.jgit.lib.Repository repository, String revision ) throws IOException {
    final org.eclipse.jgit.lib.ObjectId id = repository.resolve( revision );
    if ( id == null ) {
      return null;
    }
    try ( RevWalk walk = new RevWalk( repository ) ) {
      return new Commit( walk.parseCommit( id ) );
    }
  }

  @Nullable
  private String filterCommand( String path, String filterType ) throws IOException {
    try ( TreeWalk walk = new TreeWalk( repository ) ) {
      walk.addTree( new FileTreeIterator( repository ) );
      // The index, in memory with the path's own entry: the path and its folders reach the .gitattributes above them even where
      // they are in neither the work tree nor the index.
      final DirCache index = repository.readDirCache();
      if ( index.findEntry( path ) < 0 ) {
        final DirCacheBuilder builder = index.builder();
        builder.keep( 0, index.getEntryCount() );
        final DirCacheEntry entry = new DirCacheEntry( path );
        entry.setFileMode( FileMode.REGULAR_FILE );
        builder.add( entry );
        builder.finish();
      }
      walk.addTree( new DirCacheIterator( index ) );
      walk.setFilter( PathFilter.create( path ) );
      walk.setRecursive( true );
      while ( walk.next() ) {
        if ( walk.getPathString().equals( path ) ) {
          return walk.getFilterCommand( filterType );
        }
      }
    }
    return null;
  }

  private byte[] runFilter( @Nullable String command, byte[] data ) throws IOException {
    if ( command == null ) {
      return data;
    }
    final Process process = new ProcessBuilder( "sh", "-c", command ).directory( getWorkTree().toFile() ).start();
    final Thread writer = Thread.ofVirtual().start( () -> {
      try ( OutputStream in = process.getOutputStream() ) {
        in.write( data );
      } catch ( IOException ignored ) {
        // The filter may stop reading early; its exit code tells.
      }
    } );
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    try ( InputStream stdout = process.getInputStream() ) {
      stdout.transferTo( out );
    }
    try {
      writer.join();
      if ( process.waitFor() != 0 ) {
        throw new IOException( "Filter '" + command + "' failed: " + new String( process.getErrorStream().readAllBytes() ) );
      }
    } catch ( InterruptedException e ) {
      Thread.currentThread().interrupt();
      throw new IOException( "Interrupted while running filter '" + command + "'.", e );
    }
    return out.toByteArray();
  }
}
