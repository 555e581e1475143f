/*
 * Holds one side of a comparison: its repository, label, paths, loaded content, optional diff
 * filter, options and optional working tree. The static factories build sides, and loadContent
 * chooses how to read a path by its kind. Files are read directly, or through the session when the
 * clean and smudge setting is on and both session and repository are given. Symlinks are read as
 * their target text, and directories as a text description of the repository's commit. The Boolean
 * in the returned pair tells forWorkingTree whether the diff filter may apply, and commit
 * descriptions report false.
 */
package norterex;

import com.syntevo.q.core.prop.BooleanProperty;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompareSide {

  private final RepoPath repository;
  private final String label;
  private final Path path;
  /**
   * Equals path for every factory except forFiles, which stores its second file here.
   */
  private final Path secondPath;
  private final ContentSource content;
  private final String title;
  /**
   * Null when the content was a commit description or when no filter was given.
   */
  private final DiffFilter diffFilter;
  private final CompareOptions options;
  private final WorkingTree workingTree;

  /**
   * Shared static settings that are read at each call, so changing them affects later loads
   * without rebuilding any side.
   */
  private final static BooleanProperty applyGitFilters = new ApplyGitFiltersProperty();
  private final static BooleanProperty applyCleanSmudgeFilter = new ApplyCleanSmudgeFilterProperty();

  /**
   * History views always apply filters, and otherwise the setting decides; for example, history
   * false with the setting off gives false.
   */
  public static boolean shouldApplyGitFilters( boolean history ) {
    return history || applyGitFilters.getValue();
  }

  /**
   * Returns null for any kind not handled below, for a directory lacking session, repository or
   * date format, and for a directory whose repository has no commit. The Boolean is true for file
   * and symlink content and false for commit descriptions.
   */
  @Nullable
  public static ValuePair loadContent( @NotNull Path path, @Nullable Session session, @Nullable RepoPath repository, @Nullable DateFormat dateFormat ) throws InvalidCommitException {
    ContentSource contentSource = null;
    final FileKind kind = FileKinds.getKind( path );
    if ( kind == FileKind.FILE ) {
      // Filtered loading needs both a session and a repository, and the returned source defers
      // reading until its loadContent is called.
      if ( session != null && repository != null && applyCleanSmudgeFilter.getValue() ) {
        return new ValuePair( new PathContentSource( session, path, repository ), true );
      } else {
        contentSource = ContentSource.of( ContentReader.fromPath( path ) );
      }
    } else if ( kind == FileKind.SYMLINK ) {
      // A symlink is compared by its target path text, encoded as UTF-8.
      final byte[] data = FileKinds.readLink( path ).getBytes( StandardCharsets.UTF_8 );
      contentSource = ContentSource.of( ContentReader.fromBytes( data ) );
    } else if ( kind == FileKind.DIR && session != null && repository != null && dateFormat != null ) {
      final Commit commit = session.getCommit( repository );
      if ( commit != null ) {
        // A directory is shown as the description of its commit, not as file content.
        return new ValuePair( ContentSource.of( ContentReader.fromContentBytes( describeCommit( commit, dateFormat ) ) ), false );
      } else {
        // No commit available.
        return null;
      }
    }

    if ( contentSource != null ) {
      return new ValuePair( contentSource, true );
    }

    return null;
  }

  /**
   * This loader and loadRevisionContent pass the current setting value directly instead of going
   * through shouldApplyGitFilters.
   */
  @Nullable
  public static CompareFactory loadDiffContent( Session session, RepoPath repository, @NotNull ObjectRef objectRef, @Nullable DateFormat dateFormat ) throws InvalidCommitException {
    return CompareFactory.create( session, repository, objectRef, dateFormat, applyGitFilters.getValue() );
  }

  @Nullable
  public static ContentSource loadRevisionContent( @NotNull RepoPath friendlyPath, @NotNull DateFormat dateFormat, @NotNull Session session ) throws InvalidCommitException {
    return CompareFactory.createRevisionContent( friendlyPath, dateFormat, session, applyGitFilters.getValue() );
  }

  /**
   * Loads only the first file, and without a session or repository, so the clean and smudge branch
   * and directory descriptions never apply; a directory yields null content. No diff filter or
   * working tree is kept.
   */
  public static CompareSide forFiles( @NotNull RepoPath repository, String label, Path file1, final Path file2, String title, CompareOptions options ) throws InvalidCommitException {
    final ValuePair<ContentSource, Boolean> loaded = loadContent( file1, null, null, null );
    return new CompareSide( repository, label, file1, file2, title, null, options, loaded != null ? loaded.first : null, null );
  }

  public static CompareSide forWorkingTree( @NotNull RepoPath repository, String label, Path workingTree, String title, @Nullable DiffFilter diffFilter, CompareOptions options, @NotNull CompareSettings compareSettings, @Nullable WorkingTree participant, @Nullable DateFormat dateFormat ) throws InvalidCommitException {
    // The participant's repository, not the repository argument, drives filtered loading and the
    // commit lookup for directories.
    final RepoPath participantRepository = participant != null ? participant.getRepository() : null;
    final ValuePair<ContentSource, Boolean> loaded = loadContent( workingTree, compareSettings.getSession( 2 ), participantRepository, dateFormat );
    final ContentSource content = loaded != null ? loaded.first : null;
    // The diff filter is kept only when content was loaded and is not a commit description, so a
    // null pair or a false flag drops it.
    final DiffFilter contentDiffFilter = loaded != null && Boolean.TRUE.equals( loaded.second ) ? diffFilter : null;
    return new CompareSide( repository, label, workingTree, workingTree, title, contentDiffFilter, options, content, participant );
  }

  /**
   * Uses the content exactly as supplied, without loading, and keeps the diff filter
   * unconditionally.
   */
  public static CompareSide forContent( @NotNull RepoPath repository, String label, @NotNull Path path, @NotNull String title, DiffFilter diffFilter, @NotNull CompareOptions options, @Nullable ContentSource content, @Nullable WorkingTree participant ) {
    return new CompareSide( repository, label, path, path, title, diffFilter, options, content, participant );
  }

  @NotNull
  public static ContentBytes describeCommit( @NotNull Commit commit, @Nullable DateFormat dateFormat ) {
    // Without a date format, the description is only the commit ID.
    if ( dateFormat == null ) {
      return new ContentBytes( commit.getId().getName().getBytes( StandardCharsets.UTF_8 ) );
    }

    final StringBuilder sb = new StringBuilder( 1000 );

    sb.append( "ID       : " );
    sb.append( commit.getId().getName() );
    sb.append( "\n\n" );

    final PersonIdent author = commit.getAuthor();
    if ( author != null ) {
      appendPerson( author, "Author   : ", dateFormat, sb );
    }

    final PersonIdent committer = commit.getCommitter();
    // The committer is listed only when it differs from the author; when the author is null, any
    // non-null committer is listed.
    if ( committer != null && !Objects.equals( author, committer ) ) {
      appendPerson( committer, "Committer: ", dateFormat, sb );
    }

    sb.append( "Message:\n" );
    sb.append( commit.getMessage() );

    return new ContentBytes( sb.toString().getBytes( StandardCharsets.UTF_8 ) );
  }

  private CompareSide( @NotNull RepoPath repository, @NotNull String label, @NotNull Path path, @NotNull Path secondPath, @NotNull String title, @Nullable DiffFilter diffFilter, @NotNull CompareOptions options, @Nullable ContentSource content, @Nullable WorkingTree participant ) {
    this.repository = repository;
    this.label = label;
    this.path = path;
    this.secondPath = secondPath;
    this.content = content;
    this.title = title;
    this.diffFilter = diffFilter;
    this.options = options;
    this.workingTree = participant;
  }

  public RepoPath getRepository() {
    return this.repository;
  }

  public String getLabel() {
    return this.label;
  }

  public String getTitle() {
    return this.title;
  }

  public ContentSource getContent() {
    return this.content;
  }

  public CompareOptions getOptions() {
    return this.options;
  }

  @Nullable
  public DiffFilter getDiffFilter() {
    return this.diffFilter;
  }

  public Path getPath() {
    return this.path;
  }

  public Path getSecondPath() {
    return this.secondPath;
  }

  @Nullable
  public WorkingTree getWorkingTree() {
    return this.workingTree;
  }

  private static void appendPerson( PersonIdent person, String prefix, DateFormat dateFormat, StringBuilder sb ) {
    sb.append( prefix );
    sb.append( person.getName() ).append( " " );
    sb.append( "<" );
    sb.append( person.getEmail() );
    sb.append( ">" );
    sb.append( "\n" );
    // Indent the date below the name by the width of the prefix.
    for ( int i = 0; i < prefix.length(); i++ ) {
      sb.append( " " );
    }
    sb.append( dateFormat.format( person.getDate() ) );
    sb.append( "\n\n" );
  }
}
