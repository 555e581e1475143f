/*
 * Diff source for a single file status entry. Depending on the entry's type and status, it loads
 * the two sides of a diff from HEAD, the index, a blob object, a copy source or the working tree,
 * and it writes revisions back into a text buffer. Entry types other than WORKING_TREE are treated
 * as blob entries with an object id. Unsupported combinations throw DiffRuntimeException, and
 * InvalidCommitException from loading is rethrown as IOException. createState and snapshot both
 * turn the entry's current fields into a CacheKey.
 */
package norterex;

import java.io.IOException;
import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RevisionEntryLoader implements DiffSource {

    /**
     * Holds the status entry whose path, type, status, revision and copy source drive every
     * method.
     */
    private final FileStatusEntry repository;
    private final FileRevision revision;
    /**
     * Handed to the ContentLoader calls in loadEntries.
     */
    private final DateFormat dateFormat;

    public RevisionEntryLoader(FileStatusEntry repository, FileRevision revision, DateFormat dateFormat) {
        this.repository = repository;
        this.revision = revision;
        this.dateFormat = dateFormat;
    }

    @Override
    public FileRevision getRevision() {
        return revision;
    }

    @Override
    public RepoPath getRef() {
        return this.repository.getPath();
    }

    @Override
    public Object createState() {
        // A new key is built on each call from the entry's fields, so two calls give equal keys as
        // long as those fields, with the revision compared under Revisions.isSame, are unchanged.
        return new CacheKey(this.repository.getRevision(), this.repository.getPath(), this.repository.getKey(), this.repository.getType(), this.repository.getParentType(), this.repository.getStatus());
    }

    @Override
    public Object snapshot() {
        return createState();
    }

    @Override
    @Nullable
    public CachedDiff findCachedEntry(CompareSettings settings) throws RepositoryException {
        RepoPath ref = this.repository.getPath();
        EntryType entry = this.repository.getType();
        EntryStatus state = this.repository.getStatus();
        // A cached diff is offered only for a WORKING_TREE entry with working-tree status that
        // reports one; every other case returns null.
        if (entry != EntryType.WORKING_TREE || !EntryStatus.isWorkingTree(state) || !this.repository.hasCachedDiff()) {
            return null;
        }
        return CachedDiff.create(ref, settings.getDiffOptions());
    }

    @Override
    @Nullable
    public ValuePair loadDiff(Session options) throws IOException {
        try {
            RepoPath ref = this.repository.getPath();
            EntryType entry = this.repository.getType();
            EntryStatus state = this.repository.getStatus();
            // Working-tree status pairs the HEAD side with a side loaded against it; any other
            // status of a WORKING_TREE entry pairs the index side with HEAD.
            if (entry == EntryType.WORKING_TREE) {
                if (EntryStatus.isWorkingTree(state)) {
                    DiffSide head = DiffSide.load(ref, this.revision, ObjectRef.HEAD, options);
                    return DiffSide.combine(head, DiffSide.loadAgainst(ref, this.revision, options, head));
                } else {
                    DiffSide head = DiffSide.load(ref, this.revision, ObjectRef.HEAD, options);
                    return DiffSide.combine(DiffSide.load(ref, this.revision, ObjectRef.INDEX, options), head);
                }
            } else {
                // Any other type must be a BlobEntryType, or the cast throws ClassCastException.
                // With no copy source, the second side is loaded with a null object ref.
                DiffSide head = DiffSide.load(ref, this.revision, ObjectRef.of(((BlobEntryType) entry).getObjectId()), options);
                Pair copy = FileStatusEntry.getCopySource(this.repository);
                ObjectRef copyRef = copy != null ? ObjectRef.of(((BlobEntryType) copy.second).getObjectId()) : null;
                return DiffSide.combine(DiffSide.load(ref, this.revision, copyRef, options), head);
            }
        } catch (InvalidCommitException ex) {
            throw new IOException(ex);
        }
    }

    @Override
    public DiffEntries loadEntries(Session options, boolean ignoreWhitespace, boolean disabled) throws IOException {
        try {
            RepoPath ref = this.repository.getPath();
            EntryType entry = this.repository.getType();
            EntryStatus state = this.repository.getStatus();
            ContentSource head;
            boolean existsInFilesystem;
            int staged;
            int isStagedEntry;
            // Working-tree status reads the file on disk. staged becomes 1 only when the loader's
            // pair carries Boolean.TRUE, and a null pair leaves head null and staged 0.
            if (EntryStatus.isWorkingTree(state)) {
                existsInFilesystem = true;
                isStagedEntry = 1;
                Pair copy = ContentLoader.loadWithStagedFlag(FileKinds.resolve(options.getRepository().getRoot(), ref), options, ref, this.dateFormat);
                head = copy != null ? (ContentSource) copy.first : null;
                staged = copy != null && Boolean.TRUE.equals(copy.second) ? 1 : 0;
            } else {
                existsInFilesystem = false;
                isStagedEntry = 0;
                // Otherwise head comes from resolveEntry, and staged is 1 only for index status.
                head = this.resolveEntry(ref, entry, state, options, this.dateFormat);
                staged = state == EntryStatus.index ? 1 : 0;
            }
            Pair copy = FileStatusEntry.getCopySource(this.repository);
            ContentSource copyEntry;
            if (copy != null) {
                // The copy source is resolved with a null status, so a copy source of WORKING_TREE
                // type always throws; only blob copy sources load.
                copyEntry = this.resolveEntry((RepoPath) copy.first, (EntryType) copy.second, null, options, this.dateFormat);
            } else if (entry == EntryType.WORKING_TREE) {
                // Without a copy source, the base path is preferred, and the entry's own path is
                // used when there is none.
                RepoPath baseRef = this.repository.getBasePath();
                RepoPath useRef = baseRef != null ? baseRef : this.repository.getPath();
                if (EntryStatus.isWorkingTree(state)) {
                    copyEntry = ContentLoader.loadFile(useRef, this.dateFormat, options);
                } else if (state == EntryStatus.index) {
                    copyEntry = ContentLoader.loadObject(options, useRef, ObjectRef.INDEX, this.dateFormat);
                } else {
                    throw new DiffRuntimeException();
                }
            } else {
                copyEntry = null;
            }
            // Example: working-tree status, loader flag TRUE, both sources loaded and
            // ignoreWhitespace false gives showDiffs, forceText and indexDiff all true. Setting
            // ignoreWhitespace, or either source being null, makes all three false.
            boolean showDiffs = copyEntry != null && head != null && !ignoreWhitespace;
            boolean forceText = isStagedEntry != 0 && showDiffs;
            boolean indexDiff = staged != 0 && showDiffs;
            return new DiffEntries(copyEntry, head, forceText, indexDiff, existsInFilesystem, disabled, options);
        } catch (InvalidCommitException ex) {
            throw new IOException(ex);
        }
    }

    @Override
    public void applyRevision(@NotNull TextLines buffer, @NotNull ProgressMonitor progress, @NotNull MergePolicy policy, @NotNull CompareSettings settings) throws IOException {
        if (buffer == null) {
            throwArgumentNull(0);
        }
        if (progress == null) {
            throwArgumentNull(1);
        }
        if (policy == null) {
            throwArgumentNull(2);
        }
        if (settings == null) {
            throwArgumentNull(3);
        }
        EntryStatus state = this.repository.getStatus();
        if (this.repository.getType() == EntryType.WORKING_TREE) {
            if (EntryStatus.isWorkingTree(state)) {
                RevisionRef revision = new RevisionRef(this.repository.getRevision(), this.repository.getPath());
                DiffSource.writeRevision(revision, this.repository.getBasePath(), buffer, progress, policy, settings);
            } else {
                throw new DiffRuntimeException();
            }
        } else {
            throw new DiffRuntimeException();
        }
    }

    @Override
    public void reapplyRevision(@NotNull TextLines buffer, @NotNull ProgressMonitor progress, @NotNull MergePolicy policy, @NotNull CompareSettings settings) throws IOException {
        if (buffer == null) {
            throwArgumentNull(4);
        }
        if (progress == null) {
            throwArgumentNull(5);
        }
        if (policy == null) {
            throwArgumentNull(6);
        }
        if (settings == null) {
            throwArgumentNull(7);
        }
        EntryStatus state = this.repository.getStatus();
        if (this.repository.getType() == EntryType.WORKING_TREE) {
            if (EntryStatus.isWorkingTree(state)) {
                RevisionRef revision = new RevisionRef(this.repository.getRevision(), this.repository.getPath());
                DiffSource.writeWorkingCopy(revision, buffer, progress, policy);
            } else {
                RevisionRef revision = new RevisionRef(this.repository.getRevision(), this.repository.getPath());
                DiffSource.writeRevision(revision, null, buffer, progress, policy, settings);
            }
        } else {
            throw new DiffRuntimeException();
        }
    }

    public FileStatusEntry getRepositoryHandle() {
        return repository;
    }

    @Nullable
    private static ContentSource resolveEntry(@NotNull RepoPath version, @NotNull EntryType entry, @Nullable EntryStatus state, @NotNull Session options, @NotNull DateFormat dateFormat) throws InvalidCommitException {
        if (version == null) {
            throwArgumentNull(8);
        }
        if (entry == null) {
            throwArgumentNull(9);
        }
        if (options == null) {
            throwArgumentNull(10);
        }
        if (dateFormat == null) {
            throwArgumentNull(11);
        }
        if (entry == EntryType.WORKING_TREE) {
            if (EntryStatus.isWorkingTree(state)) {
                throw new DiffRuntimeException();
            } else if (state == EntryStatus.index) {
                ContentSource contentSource = ContentLoader.loadFile(version, dateFormat, options);
                return contentSource;
            } else {
                throw new DiffRuntimeException();
            }
        } else if (!(entry instanceof BlobEntryType)) {
            throw new DiffRuntimeException();
        } else {
            ObjectHash id = ((BlobEntryType) entry).getObjectId();
            return resolveFromBlob(new BlobLocation(id, version), options, dateFormat);
        }
    }

    @Nullable
    private static ContentSource resolveFromBlob(@NotNull BlobLocation target, @NotNull Session options, @NotNull DateFormat dateFormat) throws InvalidCommitException {
        if (target == null) {
            throwArgumentNull(12);
        }
        if (options == null) {
            throwArgumentNull(13);
        }
        if (dateFormat == null) {
            throwArgumentNull(14);
        }
        return ContentLoader.loadObject(options, target.getPath(), ObjectRef.of(target.getObjectId()), dateFormat);
    }

    /**
     * Check indices map to parameter positions: 0-3 and 4-7 cover the four apply arguments, and
     * 12-14 cover resolveFromBlob. 8-11 cover resolveEntry, where options is position 3 because
     * the nullable state at position 2 is never checked.
     */
    private static void throwArgumentNull(int index) {
        Object[] args = new Object[1];
        switch (index) {
            case 1:
            case 5:
            case 9:
            case 13:
                args[0] = "1";
                break;
            case 2:
            case 6:
            case 14:
                args[0] = "2";
                break;
            case 3:
            case 7:
            case 10:
                args[0] = "3";
                break;
            case 11:
                args[0] = "4";
                break;
            default:
                args[0] = "0";
        }
        String message = String.format("Argument %s for @NotNull parameter must not be null", args);

        throw new IllegalArgumentException(message);
    }
}
