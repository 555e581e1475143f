/*
 * Loads comparison content through CompareSide from a temporary Git repository whose .txt files
 * pass through two filters: a clean filter that upper-cases text and a smudge filter that appends
 * "!" to each line, so every expected string shows which filters ran. Settings live in a
 * properties file named by the norterex.settings system property. That file is emptied before each
 * test and rewritten by settings() during one. Because values are read again at each call, a
 * rewrite takes effect on objects already built. The cases cover working-tree files, HEAD, index,
 * blob and revision content, symbolic links and nested repositories.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.StoredConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompareSideTest {

  /**
   * Passed to every load; it overrides nothing.
   */
  private static final LoadProgress PROGRESS = new LoadProgress() {
  };
  /**
   * Fixed identities and instants make the commit times printed in the nested-repository test
   * predictable.
   */
  private static final PersonIdent ALICE = new PersonIdent( "Alice", "alice@x.org", Instant.parse( "2026-01-02T10:00:00Z" ), ZoneOffset.UTC );
  private static final PersonIdent BOB = new PersonIdent( "Bob", "bob@x.org", Instant.parse( "2026-01-03T11:00:00Z" ), ZoneOffset.UTC );

  @TempDir
  Path dir;
  Git git;
  Session session;
  DateFormat format;

  @BeforeEach
  void setUp() throws Exception {
    git = Git.init().setDirectory( dir.toFile() ).call();
    final StoredConfig config = git.getRepository().getConfig();
    // Clean runs at add, so stored blobs are upper case; smudge, when applied, adds "!" at each
    // line end.
    config.setString( "filter", "up", "clean", "tr a-z A-Z" );
    config.setString( "filter", "up", "smudge", "sed 's/$/!/'" );
    config.save();
    Files.writeString( dir.resolve( ".gitattributes" ), "*.txt filter=up\n" );
    Files.writeString( dir.resolve( "a.txt" ), "first\n" );
    git.add().addFilepattern( "." ).call();
    // The first commit stores the cleaned "FIRST\n", and the second stores "HELLO\n".
    git.commit().setMessage( "one" ).setAuthor( ALICE ).setCommitter( ALICE ).call();
    Files.writeString( dir.resolve( "a.txt" ), "hello\n" );
    git.add().addFilepattern( "a.txt" ).call();
    git.commit().setMessage( "two" ).setAuthor( BOB ).setCommitter( ALICE ).call();
    session = new Session( git.getRepository() );
    // Minute precision in UTC, matching the time lines in the nested commit text.
    format = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
    format.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
    // Starts each test with an empty settings file, so every property has its default.
    settings( "" );
  }

  @AfterEach
  void tearDown() {
    git.close();
    // Cleared so that later code does not read this temporary file.
    System.clearProperty( "norterex.settings" );
  }

  private void settings( String text ) throws Exception {
    final Path file = dir.resolve( "settings.properties" );
    Files.writeString( file, text );
    System.setProperty( "norterex.settings", file.toString() );
  }

  private static String text( ContentSource source ) throws Exception {
    // Loads the content and decodes its bytes as UTF-8; it expects the source to yield
    // ContentBytes.
    return new String( ( (ContentBytes) source.loadContent( PROGRESS ) ).getBytes(), StandardCharsets.UTF_8 );
  }

  @Test
  void workingTreeFileIsCleanedAndSmudgedAtEachLoadWhenSwitchedOn() throws Exception {
    final CompareSettings compareSettings = new CompareSettings( null, null, session );
    final WorkingTree participant = new WorkingTree( RepoPath.of( "a.txt" ) );
    final DiffFilter filter = new DiffFilter();
    final Path file = dir.resolve( "a.txt" );
    CompareSide side = CompareSide.forWorkingTree( RepoPath.ROOT, "l", file, "t", filter, new CompareOptions(), compareSettings, participant, format );
    // By default the working-tree file is read unchanged, as "hello\n".
    assertEquals( "hello\n", text( side.getContent() ) );
    assertSame( filter, side.getDiffFilter() );

    // With the switch on, clean and then smudge run on the file: "hello" becomes "HELLO", then
    // "HELLO!".
    settings( "compare.applyCleanSmudgeFilterForWorkingTreeFile=true" );
    side = CompareSide.forWorkingTree( RepoPath.ROOT, "l", file, "t", filter, new CompareOptions(), compareSettings, participant, format );
    assertEquals( "HELLO!\n", text( side.getContent() ) );
    // The file is read and filtered again at each getContent call, so the new text shows without a
    // new side.
    Files.writeString( file, "changed\n" );
    assertEquals( "CHANGED!\n", text( side.getContent() ) );
    // forFiles applies no filter, even with the switch on.
    assertEquals( "changed\n", text( CompareSide.forFiles( RepoPath.ROOT, "l", file, file, "t", new CompareOptions() ).getContent() ) );
  }

  @Test
  void gitContentAtHeadIndexObjectAndRevisionWithFiltersPerSetting() throws Exception {
    final RepoPath path = RepoPath.of( "a.txt" );
    Files.createDirectories( dir.resolve( "docs" ) );
    Files.writeString( dir.resolve( "docs/c.txt" ), "cool\n" );
    git.add().addFilepattern( "docs" ).call();
    git.commit().setMessage( "three" ).setAuthor( ALICE ).setCommitter( ALICE ).call();
    // HEAD holds the cleaned "HELLO\n", which smudge turns into "HELLO!\n".
    assertEquals( "HELLO!\n", text( CompareSide.loadDiffContent( session, path, ObjectRef.HEAD, format ) ) );
    Files.writeString( dir.resolve( "a.txt" ), "staged\n" );
    git.add().addFilepattern( "a.txt" ).call();
    // Staging runs clean, so the index holds "STAGED\n".
    assertEquals( "STAGED!\n", text( CompareSide.loadDiffContent( session, path, ObjectRef.INDEX, format ) ) );
    // After the third commit, HEAD~2 is the first commit, whose blob is "FIRST\n".
    final org.eclipse.jgit.lib.ObjectId blob = git.getRepository().resolve( "HEAD~2:a.txt" );
    assertEquals( "FIRST!\n", text( CompareSide.loadDiffContent( session, path, ObjectRef.of( blob ), format ) ) );
    // A path absent from HEAD gives null rather than an error.
    assertNull( CompareSide.loadDiffContent( session, RepoPath.of( "missing.txt" ), ObjectRef.HEAD, format ) );
    // Removal takes both files out of the index and working tree, and the emptied docs directory
    // goes too, yet HEAD content still loads for both paths.
    git.rm().addFilepattern( "a.txt" ).addFilepattern( "docs/c.txt" ).call();
    assertEquals( "HELLO!\n", text( CompareSide.loadDiffContent( session, path, ObjectRef.HEAD, format ) ) );
    assertFalse( Files.exists( dir.resolve( "docs" ) ) );
    assertEquals( "COOL!\n", text( CompareSide.loadDiffContent( session, RepoPath.of( "docs/c.txt" ), ObjectRef.HEAD, format ) ) );

    // With git filters off, the raw stored blob comes back without "!".
    settings( "compare.applyGitFilters=false" );
    assertEquals( "HELLO\n", text( CompareSide.loadDiffContent( session, path, ObjectRef.HEAD, format ) ) );
    assertEquals( "FIRST\n", text( CompareSide.loadRevisionContent( RepoPath.of( "HEAD~2:a.txt" ), format, session ) ) );
    // Even with the setting off, the result follows the argument in both cases.
    assertTrue( CompareSide.shouldApplyGitFilters( true ) );
    assertFalse( CompareSide.shouldApplyGitFilters( false ) );
    // A revision that does not resolve raises InvalidCommitException.
    assertThrows( InvalidCommitException.class, () -> CompareSide.loadRevisionContent( RepoPath.of( "nosuch:a.txt" ), format, session ) );
  }

  @Test
  void propertiesReadKeyThenAlternateThenDefaultAtEachCall() throws Exception {
    // With no settings file, every property has its default: git filters on and the other three
    // off.
    System.clearProperty( "norterex.settings" );
    assertTrue( new ApplyGitFiltersProperty().getValue() );
    assertFalse( new ApplyCleanSmudgeFilterProperty().getValue() );
    // Both options are built once and read again after each rewrite, showing that their values are
    // not cached.
    final IgnoreWhitespaceResetOption ignoreWhitespace = new IgnoreWhitespaceResetOption();
    final GotoNextPrevJustFocusOption justFocus = new GotoNextPrevJustFocusOption();
    assertFalse( ignoreWhitespace.getValue() );
    assertFalse( justFocus.getValue() );

    settings( "compare.applyGitFilters=false\ncompare.applyCleanSmudgeFilterForWorkingTreeFile=true\nchanges.autoResetIgnoreWhitespace=true\n" );
    assertFalse( new ApplyGitFiltersProperty().getValue() );
    assertTrue( new ApplyCleanSmudgeFilterProperty().getValue() );
    assertTrue( ignoreWhitespace.getValue() );
    assertFalse( justFocus.getValue() );

    // The option falls back to the changesView key only while the changes key is absent; when both
    // are set, the changes key wins.
    settings( "changesView.gotoNextPrev.justFocus=true\n" );
    assertTrue( justFocus.getValue() );
    settings( "changesView.gotoNextPrev.justFocus=true\nchanges.gotoNextPrev.justFocus=false\n" );
    assertFalse( justFocus.getValue() );
  }

  @Test
  void symlinkIsComparedByItsTargetText() throws Exception {
    // A relative link to a.txt: its content is the target path text rather than the file text, and
    // the flag comes back true.
    final Path link = Files.createSymbolicLink( dir.resolve( "link" ), Path.of( "a.txt" ) );
    final ValuePair<ContentSource, Boolean> result = CompareSide.loadContent( link, session, RepoPath.of( "link" ), format );
    assertEquals( "a.txt", text( result.first ) );
    assertTrue( result.second );
  }

  @Test
  void directoryIsItsRepositoryHeadCommitOrNothingWithoutCommit() throws Exception {
    final Path sub = dir.resolve( "sub" );
    try ( Git subGit = Git.init().setDirectory( sub.toFile() ).call() ) {
      Files.writeString( sub.resolve( "b" ), "b" );
      subGit.add().addFilepattern( "b" ).call();
      final String id = subGit.commit().setMessage( "sub commit\n" ).setAuthor( BOB ).setCommitter( ALICE ).call().getName();
      // A directory holding a repository becomes text describing its head commit, with the author
      // and committer times in the test's format, and the flag comes back false.
      final ValuePair<ContentSource, Boolean> result = CompareSide.loadContent( sub, session, RepoPath.of( "sub" ), format );
      assertEquals( "ID       : " + id + "\n\n"
          + "Author   : Bob <bob@x.org>\n           2026-01-03 11:00\n\n"
          + "Committer: Alice <alice@x.org>\n           2026-01-02 10:00\n\n"
          + "Message:\nsub commit\n", text( result.first ) );
      assertFalse( result.second );
    }
    final Path empty = dir.resolve( "empty" );
    Git.init().setDirectory( empty.toFile() ).call().close();
    // A repository with no commit gives null, from loadContent and from a forFiles side alike.
    assertNull( CompareSide.loadContent( empty, session, RepoPath.of( "empty" ), format ) );
    assertNull( CompareSide.forFiles( RepoPath.ROOT, "l", empty, empty, "t", new CompareOptions() ).getContent() );
  }
}
