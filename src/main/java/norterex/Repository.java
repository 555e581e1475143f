package norterex;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import com.syntevo.q.core.prop.PropertyStore;
import org.eclipse.jgit.errors.IncorrectObjectTypeException;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Git repository with its work tree, read through JGit.
 */
public class Repository {
	/**
	 * The setting "repository.showUnchanged", read at each call: when on, unchanged files are
	 * shown too.
	 */
	public static final EnabledCheck SHOW_UNCHANGED = () -> Boolean.parseBoolean(PropertyStore.get("repository.showUnchanged"));

	private final org.eclipse.jgit.lib.Repository repository;
	private final Settings settings = new Settings();

	public Repository(@NotNull org.eclipse.jgit.lib.Repository repository) {
		this.repository = repository;
	}

	/**
	 * The repository's own settings, such as its title.
	 */
	@NotNull
	public Settings getSettings() {
		return settings;
	}

	@NotNull
	public org.eclipse.jgit.lib.Repository getJGit() {
		return repository;
	}

	@NotNull
	public Path getWorkTree() {
		return repository.getWorkTree().toPath();
	}

	@NotNull
	public String getName() {
		return repository.getWorkTree().getName();
	}

	@NotNull
	public Path getIndexFile() {
		return repository.getIndexFile().toPath();
	}

	@NotNull
	public IndexOptions getIndexOptions() {
		return new IndexOptions(RepoConfig.getBoolean(this, "index", "skipHash", false));
	}

	/**
	 * The commit HEAD points to, or null for an unborn branch.
	 */
	@Nullable
	public ObjectId getHeadId() {
		try {
			org.eclipse.jgit.lib.ObjectId id = repository.resolve(Constants.HEAD);
			return id != null ? new ObjectId(id) : null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The checksum that Git writes at the end of the index file, or null when there is no index
	 * file or it carries no checksum.
	 */
	@Nullable
	public ObjectId getIndexId() {
		if (!repository.getIndexFile().isFile()) {
			return null;
		}
		try (RandomAccessFile file = new RandomAccessFile(repository.getIndexFile(), "r")) {
			if (file.length() < Constants.OBJECT_ID_LENGTH) {
				return null;
			}
			byte[] raw = new byte[Constants.OBJECT_ID_LENGTH];
			file.seek(file.length() - raw.length);
			file.readFully(raw);
			org.eclipse.jgit.lib.ObjectId id = org.eclipse.jgit.lib.ObjectId.fromRaw(raw);
			return id.equals(org.eclipse.jgit.lib.ObjectId.zeroId()) ? null : new ObjectId(id);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The commit with the given id, or null when there is no such commit.
	 */
	@Nullable
	public Commit getCommit(@NotNull ObjectId id) throws IOException {
		try (RevWalk walk = new RevWalk(repository)) {
			RevCommit commit = walk.parseCommit(id.toJGit());
			return new Commit(commit);
		} catch (MissingObjectException | IncorrectObjectTypeException e) {
			return null;
		}
	}
}
