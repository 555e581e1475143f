/*
 * Runs IndexSnapshot against a real Git repository, created with the git command line in a
 * temporary directory and opened through JGit's FileRepositoryBuilder. Each test starts from one
 * commit holding a/x.txt, a/y.txt, b/z.txt and top.txt. It then changes the work tree and index
 * with git commands and checks the snapshot's per-path change kinds, directory roll-ups,
 * freshness, conflict classification, reuse of unchanged entries across walks and case-insensitive
 * name folding. The helpers counts and changes flatten a snapshot into a string and a sorted map,
 * so the assertions compare plain values.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IndexSnapshotTest {

	/**
	 * Built with no setter calls and final, so every snapshot in these tests uses the same default
	 * walk options.
	 */
	private static final WalkOptions OPTIONS = new WalkOptions();

	@TempDir
	Path dir;
	/**
	 * Opened only after the first commit exists, so every snapshot has a HEAD tree to compare the
	 * index against.
	 */
	Repository repo;

	@BeforeEach
	void setUp() throws Exception {
		// The branch is named main so the conflict test can check main out again after working on
		// its own branch.
		git("init", "-q", "-b", "main");
		write("a/x.txt", "x\n");
		write("a/y.txt", "y\n");
		write("b/z.txt", "z\n");
		write("top.txt", "top\n");
		git("add", "-A");
		git("commit", "-q", "-m", "one");
		repo = new Repository(new FileRepositoryBuilder().setWorkTree(dir.toFile()).build());
	}

	@AfterEach
	void tearDown() {
		repo.getJGit().close();
	}

	@Test
	void walkGivesOneChangePerPathAgainstHead() throws Exception {
		IndexSnapshot clean = IndexSnapshot.create(repo, OPTIONS);
		assertFalse(clean.hasChanges());
		// In a first walk with nothing to reuse, the counts read "4 0 3": 4 entries created, one
		// per committed file, 0 dir-nodes for existing directories and 3 for new ones.
		assertEquals("4 0 3", counts(clean));

		write("a/x.txt", "changed\n");
		write("new.txt", "new\n");
		write("c/d/w.txt", "w\n");
		// After these steps the index differs from HEAD by one modified file, one deleted file and
		// two added files, and one of the added files sits in the new directories c and c/d.
		Files.delete(dir.resolve("b/z.txt"));
		git("add", "-A");
		IndexSnapshot snapshot = IndexSnapshot.create(repo, OPTIONS);

		// Each path found in HEAD or the index appears once: the deleted b/z.txt is still listed,
		// and untouched files are reported as unchanged rather than left out.
		assertEquals(Map.of("a/x.txt", ChangeKind.modified, "a/y.txt", ChangeKind.unchanged, "b/z.txt", ChangeKind.deleted,
				"c/d/w.txt", ChangeKind.added, "new.txt", ChangeKind.added, "top.txt", ChangeKind.unchanged), changes(snapshot, false));
		// With directories included, a directory's kind follows its contents: a holds a modified
		// file, b lost its only file, and c/d exists only in the index.
		Map<String, ChangeKind> dirs = changes(snapshot, true);
		assertEquals(List.of(ChangeKind.modified, ChangeKind.deleted, ChangeKind.added), List.of(dirs.get("a"), dirs.get("b"), dirs.get("c/d")));
		assertTrue(snapshot.hasChanges());
		assertTrue(snapshot.isDirty());
		assertFalse(snapshot.hasConflicts());
		// The timings vary from run to run, so only their digits are matched, and the actual text
		// is passed as the failure message.
		assertTrue(snapshot.describe().matches("6 entries created, 0 dir-nodes for existing directories created, 5 dir-nodes for new directories created, index read in \\d+ms, tree read in \\d+ms"), snapshot.describe());

		// HEAD:top.txt resolves to a blob, not a commit, so createFromTree must refuse it with
		// InvalidCommitException.
		ObjectId blob = new ObjectId(repo.getJGit().resolve("HEAD:top.txt"));
		assertThrows(InvalidCommitException.class, () -> IndexSnapshot.createFromTree(repo, blob, OPTIONS, null));
	}

	@Test
	void freshnessFollowsTheIndex() throws Exception {
		IndexSnapshot first = IndexSnapshot.create(repo, OPTIONS);
		// A snapshot stays up to date with the index it was read from until git add rewrites that
		// index.
		assertTrue(IndexSnapshot.isUpToDate(first, repo));
		write("a/x.txt", "changed\n");
		git("add", "a/x.txt");
		assertFalse(IndexSnapshot.isUpToDate(first, repo));
		// Passing the earlier index lets the new walk build on the previous one, and the result is
		// current again.
		IndexSnapshot second = IndexSnapshot.create(repo, OPTIONS, first.getIndex());
		assertTrue(IndexSnapshot.isUpToDate(second, repo));

		// For the snapshot built on a previous index, ensureFullIndex yields a different object,
		// while a second call on that result returns the very same object.
		IndexSnapshot full = IndexSnapshot.ensureFullIndex(second, repo, OPTIONS);
		assertNotSame(second, full);
		assertSame(full, IndexSnapshot.ensureFullIndex(full, repo, OPTIONS));

		// Without a hash, the index file time decides.
		repo.getJGit().getConfig().setBoolean("index", null, "skipHash", true);
		// With index.skipHash set, the snapshot records no index hash, as the next assertion
		// checks.
		IndexSnapshot timed = IndexSnapshot.create(repo, OPTIONS);
		assertNull(timed.getIndexHash());
		assertTrue(IndexSnapshot.isUpToDate(timed, repo));
		Path index = repo.getIndexFile();
		// Moving the file time 10 seconds ahead marks the snapshot stale even though the index
		// content is unchanged.
		Files.setLastModifiedTime(index, FileTime.fromMillis(Files.getLastModifiedTime(index).toMillis() + 10_000));
		assertFalse(IndexSnapshot.isUpToDate(timed, repo));
	}

	@Test
	void conflictKindFromStages() throws Exception {
		// One entry is reused for every stage, because only which stages are present matters to
		// changeKindFromStages.
		StoredTreeEntry entry = new StoredTreeEntry(null, Tree.REGULAR_FILE, 1, 2, 0100644);
		MergeStages ours = MergeStages.withStage(null, MergeStage.OURS, entry);
		// A path with only the ours stage yields no change type.
		assertNull(IndexSnapshot.changeKindFromStages(ours));
		MergeStages base = MergeStages.withStage(ours, MergeStage.BASE, entry);
		assertEquals(IndexChangeType.BASE_ONLY, IndexSnapshot.changeKindFromStages(base));
		assertEquals(IndexChangeType.THEIRS_BASE, IndexSnapshot.changeKindFromStages(MergeStages.withStage(base, MergeStage.THEIRS, entry)));
		// Each stage may be set only once, so adding BASE a second time throws
		// IllegalStateException.
		assertThrows(IllegalStateException.class, () -> MergeStages.withStage(base, MergeStage.BASE, entry));

		// both change top.txt, other deletes a/y.txt
		git("checkout", "-q", "-b", "other");
		write("top.txt", "other\n");
		Files.delete(dir.resolve("a/y.txt"));
		git("commit", "-q", "-a", "-m", "other");
		git("checkout", "-q", "main");
		write("top.txt", "mine\n");
		write("a/y.txt", "mine\n");
		git("commit", "-q", "-a", "-m", "mine");
		// The merge stops with conflicts and git exits non-zero, so run is used here instead of
		// git, which would fail the test.
		assertNotEquals(0, run("merge", "-q", "other"));

		IndexSnapshot snapshot = IndexSnapshot.create(repo, OPTIONS);
		assertTrue(snapshot.hasConflicts());
		Map<String, IndexChangeType> kinds = new TreeMap<>();
		// Each entry is cast to FileChange and classified; paths without a conflict store null,
		// which TreeMap accepts as a value.
		snapshot.forEachEntry(c -> kinds.put(((FileChange) c).getPath().toString(), IndexSnapshot.changeKindOfChange((FileChange) c)));
		// top.txt was changed on both branches and has a theirs stage; a/y.txt was deleted on the
		// other branch, so its kind has no THEIRS part.
		assertEquals(IndexChangeType.THEIRS_BASE_EXTRA, kinds.get("top.txt"));
		assertEquals(IndexChangeType.BASE_EXTRA, kinds.get("a/y.txt"));
		assertNull(kinds.get("a/x.txt"));
	}

	@Test
	void secondWalkReusesUnchangedEntries() throws Exception {
		IndexSnapshot first = IndexSnapshot.create(repo, OPTIONS);
		IndexSnapshot same = IndexSnapshot.create(repo, OPTIONS, first.getIndex());
		// Rebuilding from an unchanged index creates nothing and rereads neither the index nor the
		// tree.
		assertEquals("0 entries created, 0 dir-nodes for existing directories created, 0 dir-nodes for new directories created, index not reread, tree not reread", same.describe());

		write("a/x.txt", "changed\n");
		git("add", "a/x.txt");
		IndexSnapshot next = IndexSnapshot.create(repo, OPTIONS, first.getIndex());
		// After one staged change, only 1 entry is recreated, 2 dir-nodes for existing directories
		// are made and no new ones.
		assertEquals("1 2 0", counts(next));
		// Only the index is reread; the HEAD tree is taken over from the previous walk.
		assertTrue(next.getIndex().isIndexRead() && !next.getIndex().isTreeRead());
		MergeResult before = first.getIndex().getMergeResult();
		MergeResult after = next.getIndex().getMergeResult();
		// The untouched subtree b and the entry at index 3 are the same objects in both merge
		// results, while the entry at index 0 is rebuilt.
		assertSame(before.getTreeRoot(RepoPath.of("b")), after.getTreeRoot(RepoPath.of("b")));
		assertSame(before.getEntries()[3], after.getEntries()[3]);
		assertNotSame(before.getEntries()[0], after.getEntries()[0]);
		write("b/z.txt", "changed\n");
		git("add", "b/z.txt");
		// A change under b, built on next rather than first, gives the same counts, so each walk
		// compares only against the index it is given.
		assertEquals("1 2 0", counts(IndexSnapshot.create(repo, OPTIONS, next.getIndex())));
	}

	@Test
	void ignoreCaseFoldsNamesAndKeepsCaseRenamedTreeFile() throws Exception {
		// The file is renamed only in case: the old name leaves the index and the new name is
		// added.
		git("rm", "-q", "--cached", "top.txt");
		Files.move(dir.resolve("top.txt"), dir.resolve("Top.txt"));
		git("add", "Top.txt");
		IndexSnapshot sensitive = IndexSnapshot.create(repo, OPTIONS);
		// In case-sensitive mode the HEAD file top.txt counts as deleted, and looking up A finds
		// no tree root.
		assertEquals(ChangeKind.deleted, changes(sensitive, false).get("top.txt"));
		assertNull(sensitive.getIndex().getMergeResult().getTreeRoot(RepoPath.of("A")));

		repo.getJGit().getConfig().setBoolean("core", null, "ignorecase", true);
		// Turning on core.ignorecase and passing the previous index makes this walk fold names.
		IndexSnapshot insensitive = IndexSnapshot.create(repo, OPTIONS, sensitive.getIndex());
		assertTrue(insensitive.getIndex().isCaseInsensitive());
		// The counts match a first walk, with one more entry for the second spelling of the top
		// file: 5 created and 3 new dir-nodes.
		assertEquals("5 0 3", counts(insensitive));
		// Folded, the HEAD file keeps its tree spelling and stays unchanged, the new spelling is
		// added, and A resolves to the tree root for a.
		assertEquals(ChangeKind.unchanged, changes(insensitive, false).get("top.txt"));
		assertEquals(ChangeKind.added, changes(insensitive, false).get("Top.txt"));
		assertEquals(RepoPath.of("a"), insensitive.getIndex().getMergeResult().getTreeRoot(RepoPath.of("A")).getPath());
	}

	/**
	 * Joins entries created, existing dir-nodes and new dir-nodes with spaces, for example "4 0 3"
	 * after the first walk.
	 */
	private static String counts(IndexSnapshot snapshot) {
		IndexCounters c = snapshot.getIndex().getMergeResult().getCounters();
		return c.getEntriesCreated() + " " + c.getExistingDirNodes() + " " + c.getNewDirNodes();
	}

	/**
	 * A TreeMap keeps paths sorted, so comparing it with Map.of ignores order; every change,
	 * directory nodes included, is cast to FileChange.
	 */
	private static Map<String, ChangeKind> changes(IndexSnapshot snapshot, boolean directories) {
		Map<String, ChangeKind> result = new TreeMap<>();
		snapshot.entries(directories).forEach(change -> result.put(((FileChange) change).getPath().toString(), ((FileChange) change).getChangeKind()));
		return result;
	}

	private void write(String path, String text) throws Exception {
		// Parent directories are created first, so nested paths such as c/d/w.txt can be written.
		Files.createDirectories(dir.resolve(path).getParent());
		Files.writeString(dir.resolve(path), text);
	}

	private int run(String... args) throws Exception {
		// A user name and email are passed on every command, so commits and merges work without a
		// global Git identity.
		List<String> command = new java.util.ArrayList<>(List.of("git", "-c", "user.name=T", "-c", "user.email=t@example.com"));
		command.addAll(List.of(args));
		// Runs git in the repository directory and returns its exit code.
		return new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start().waitFor();
	}

	private void git(String... args) throws Exception {
		// Fails the test on any non-zero exit; run is used where a failure is expected.
		assertEquals(0, run(args));
	}
}
