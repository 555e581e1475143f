/*
 * Follows paths, each seeded at a commit, back through commit parents taken from the tree index's
 * children, deciding for each commit whether each path changed and which parents to keep
 * following. Nodes leave a height-ordered set highest first. For each one, every tracked path is
 * compared level by level against each parent's tree, renames and copies are looked up through a
 * RenameDetector, matching entries are added to the parent nodes, and the merge strategy picks the
 * parents that enter the set. Each visited node goes to the visitor with its change entries and
 * followed parents, and the walk ends when the set is empty or the visitor returns false.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SubtreeDiff {
  /**
   * Read from the subtreeLog.assertion flag, which defaults to true unless the platform is a
   * release; it gates the path-tracking self check in mergeTrees.
   */
  private static final boolean assertionsEnabled = Flags.getBoolean("subtreeLog.assertion", !Platform.isRelease());
  private static final Logger log = LoggerFactory.getLogger("norterex.log.subtree");

  static {
    log.debug("Assertions enabled");
  }

  /**
   * Joins the segments with '/' and parses the result, so {"src","a.txt"} becomes src/a.txt;
   * segments are not escaped.
   */
  public static RepoPath joinPath(String[] path) {
    StringBuilder sb = new StringBuilder();
    for (String p : path) {
      if (sb.length() > 0) {
        sb.append("/");
      }
      sb.append(p);
    }
    return RepoPath.parse(sb.toString());
  }

  private final MergeStrategy strategy;
  private final NodeLookup nodeLookup;
  @NotNull
  private final DetectMode options;
  /**
   * When set, a path added in a commit that has no detected rename is not carried to that parent
   * but is traced along first parents by findRenamePath.
   */
  private final boolean pruneMissing;
  /**
   * Largest number of first-parent steps findRenamePath walks; 0 turns that search off.
   */
  private final int maxDepth;
  /**
   * When set, a deleted path whose entry is not relevant in the node is searched for as a copy,
   * and the copy targets are collected in copyPaths.
   */
  private final boolean keepDeleted;

  public SubtreeDiff(MergeStrategy strategy, NodeLookup nodeLookup, @NotNull DetectMode options, boolean pruneMissing, int maxDepth, boolean keepDeleted) {
    this.strategy = strategy;
    this.nodeLookup = nodeLookup;
    this.options = options;
    this.pruneMissing = pruneMissing;
    this.maxDepth = maxDepth;
    this.keepDeleted = keepDeleted;
  }

  public MergeResult mergeTrees(@NotNull Repository repository, @NotNull TreeIndex treeIndex, @NotNull Collection changedTrees, @NotNull SubtreeVisitor visitor, @NotNull WalkOptions walkOptions) throws InvalidCommitException {
    Counter moveCounter = new Counter(0);
    Set copyPaths = new HashSet();
    Counter nodeCount = new Counter(0);
    // With detection off there is no detector, so detectMove and detectCopy return null.
    RenameDetector renameDetector = options == DetectMode.NONE ? null : RenameDetector.create(repository);
    ObjectReader objectReader = repository.newObjectReader();

    Set exactFoundTrees = new HashSet();
    // Maps an index node to the Node object registered for its id in nodeLookup.
    Function<TreeNode, Node> nodeFactory = (tree) -> (Node) nodeLookup.lookup(tree.getId());
    NodeMap nodeMap = new NodeMap(nodeFactory);
    nodeMap.prepare(treeIndex.getNodes());

    // Greatest height first, then by index. Distinct nodes must differ in index, and returning 0
    // for the same node lets the set hold a queued node only once.
    TreeSet<TreeNode> sortedNodes = new TreeSet<>((n1, n2) -> {
      int order = -Integer.compare(n1.getHeight(), n2.getHeight());
      if (order != 0) {
        return order;
      }
      // Same height: order by index.
      if (n1 == n2) {
        return order;
      }
      int id = Integer.compare(n1.getIndex(), n2.getIndex());
      Assertions.check(id != 0);
      return id;
    });

    HashSet selectedChanges = new HashSet();      // assertion purpose only
    // The self check runs only with assertions on and at most one seed change; selectedChanges
    // then holds every (commit, path) pair reached so far.
    boolean collectChanges = assertionsEnabled && changedTrees.size() <= 1;
    // Seeds: each change whose commit is in the index and not missing gets a node, its loaded
    // commit and an entry for the change path; other changes are logged and skipped.
    for (TreeChange t : (Collection<TreeChange>) changedTrees) {
      ObjectId oid = t.getCommitId();
      TreeNode tn = treeIndex.getNode(oid);
      if (tn == null || tn.isMissing()) {
        log.debug("Node '" + oid + "' not found.");
        continue;
      }
      exactFoundTrees.add(oid);
      selectedChanges.add(t);
      Node node = (Node) nodeMap.getOrCreate(tn, nodeFactory);
      loadTree(node, repository);
      addEntry(node, new PathEntry(t.getPath().getSegments()));
      sortedNodes.add(tn);
    }

    TreeChildren children = treeIndex.getChildren();

    // Each round takes the highest remaining node; its parents are queued by collectNode below.
    while (sortedNodes.size() > 0) {
      walkOptions.checkCancelled();
      TreeNode list = (TreeNode) sortedNodes.pollFirst();
      nodeCount.increment();
      Node node = (Node) nodeMap.getOrCreate((TreeNode) Assertions.notNull(list), nodeFactory);
      // This holds because seeds get an entry and collectNode never queues a node without one.
      Assertions.check(node.entries.length > 0);
      for (PathEntry entry : node.entries) {
        // relevant is filled once per entry; it is true only if every level of the path resolves
        // in this commit's tree.
        if (entry.relevant == null) {
          entry.relevant = isComplete(entry, node, objectReader);
        }
      }
      List commits = new ArrayList();
      // For each parent, the strongest change over all entries by changeRank; null means that no
      // entry changed against that parent.
      ChangeType[] treeChanges = new ChangeType[children.getChildCount(list)];
      Node[] childNodes = new Node[treeChanges.length];
      // For each parent: reuse or create its Node, load its commit, and carry every entry of this
      // node across to it.
      children.forEachChild(list, (tree, index, size) -> {
        try {
          Node child = (Node) nodeMap.getOrCreate(tree, nodeFactory);
          childNodes[index] = child;
          loadTree(child, repository);
          for (PathEntry entry : node.entries) {
            PathEntry detectedPath = null;
            RenameInfo rename = null;
            // An existing entry for the same path in the parent is reused, so state set through
            // another child is shared.
            detectedPath = findEntry(child, entry.path);
            if (detectedPath == null) {
              detectedPath = new PathEntry(entry.path);
            }
            EntryCursor source = new EntryCursor(entry, rootKey(node), objectReader);
            EntryCursor matchingChild = new EntryCursor(detectedPath, rootKey(child), objectReader);
            // The source is this commit and the target is the parent, so ADDITION means the path
            // exists here but not in the parent, and DELETION means the reverse.
            ChangeType changeType = classifyChange(source, matchingChild, 0);
            // Example: one entry giving CHANGE and another giving ADDITION leave ADDITION for this
            // parent, because ADDITION ranks higher.
            treeChanges[index] = maxChange(changeType, treeChanges[index]);
            if (changeType == ChangeType.ADDITION) {
              // Parents after the first are only searched when the first parent changed as well.
              ValuePair detectedRename = (index == 0 || treeChanges[0] != null) ? detectMove(entry, rootKey(node), rootKey(child), renameDetector, moveCounter, options) : null;
              // A found rename points the parent entry at the source path; otherwise, with
              // pruneMissing, the entry is dropped here and traced by findRenamePath below.
              if (detectedRename != null) {
                rename = (RenameInfo) detectedRename.second;
                detectedPath = new PathEntry((String[]) detectedRename.first);
              } else if (pruneMissing) {
                detectedPath = null;
              }
            } else if (changeType == ChangeType.DELETION) {
              // A path that is missing here but present in the parent is relevant in the parent.
              detectedPath.relevant = true;
              // The copy search runs only when the entry was not already relevant in this commit.
              if (keepDeleted && (entry.relevant == null || !entry.relevant)) {
                String[] detectedCopy = detectCopy(detectedPath, node, child, renameDetector, moveCounter);
                if (detectedCopy != null) {
                  copyPaths.add(joinPath(detectedCopy));
                }
              }
            } else {
              // For an unchanged or changed path, the parent entry is relevant if it already was
              // or if this entry is.
              if (detectedPath.relevant == null) {
                detectedPath.relevant = false;
              }
              detectedPath.relevant = detectedPath.relevant || entry.relevant;
            }
            if (detectedPath != null) {
              addEntry(child, detectedPath);
            } else {
              // Walks this commit's first parents up to maxDepth; each step's commit gets the path
              // found there, and the last path becomes this entry's parent entry.
              var rp = findRenamePath(node, entry, renameDetector, repository, maxDepth, moveCounter, options, objectReader);
              if (rp != null) {
                for (ValuePair mv : (List<ValuePair>) rp) {
                  Node moveNode = (Node) nodeMap.getOrCreate((TreeNode) Assertions.notNull(treeIndex.getNode((ObjectId) mv.first)), nodeFactory);
                  addEntry(moveNode, (PathEntry) mv.second);
                }
                detectedPath = (PathEntry) ((ValuePair) rp.getLast()).second;
              }
            }
            // At the first parent parentEntry must still be unset; it then keeps the first parent
            // path found, together with its rename.
            Assertions.check(entry.parentEntry == null || index > 0);
            if (entry.parentEntry == null) {
              entry.parentEntry = detectedPath;
              entry.rename = rename;
            }
          }
          return true;
        } catch (IOException e) {
          throw new InvalidCommitException(e);
        }
      });
      // True if any entry is relevant in this commit.
      boolean startedChanges = false;
      for (PathEntry entry : node.entries) {
        startedChanges |= entry.relevant;
      }
      // True only when no entry found a path in any parent; then nothing is followed.
      boolean missingChange = true;
      for (PathEntry entry : node.entries) {
        missingChange &= entry.parentEntry == null;
      }
      // Passed to the visitor; set below when the node changed against a followed first parent or
      // against every parent, or when relevant paths reach no followed parent.
      boolean changeAssertion = false;
      if (missingChange || childNodes.length == 0) {
        // Nothing to follow into the parents.
      } else if (childNodes.length == 1 || strategy == MergeStrategy.FIRST_PARENT) {
        // Only the first parent is followed.
        collectNode(sortedNodes, childNodes, 0, commits, treeIndex);
        changeAssertion |= treeChanges[0] != null;
      } else {
        Node equalTree = null;
        int equalIndex = -1;
        // Find the single unchanged parent other than the first one.
        for (int i = 1; i < childNodes.length; i++) {
          if (treeChanges[i] == null) {
            // A second unchanged parent cancels the choice, so equalTree is set only when exactly
            // one exists: [CHANGE, null, CHANGE] picks index 1, while [CHANGE, null, null] picks
            // none.
            if (equalTree != null) {
              equalTree = null;
              equalIndex = -1;
              break;
            }
            equalTree = childNodes[i];
            equalIndex = i;
          }
        }
        // ALL_PARENTS follows every parent, whatever changes were found.
        if (strategy == MergeStrategy.ALL_PARENTS) {
          for (int i = 0; i < childNodes.length; i++) {
            collectNode(sortedNodes, childNodes, i, commits, treeIndex);
          }
          changeAssertion |= treeChanges.length > 0 ? treeChanges[0] != null : false;
        } else if (treeChanges[0] == null) {
          // Unchanged against the first parent.
          collectNode(sortedNodes, childNodes, 0, commits, treeIndex);
        } else if (equalTree != null) {
          // && binds first, so the condition reads FIRST_AND_UNCHANGED, or FIRST_UNLESS_ADDED when
          // the first parent's change is not ADDITION.
          if (strategy == MergeStrategy.FIRST_AND_UNCHANGED || strategy == MergeStrategy.FIRST_UNLESS_ADDED && treeChanges[0] != ChangeType.ADDITION) {
            collectNode(sortedNodes, childNodes, 0, commits, treeIndex);
            changeAssertion = true;
          }
          // Avoids listing the same Node twice when the unchanged parent is also the first parent.
          if (childNodes[0] != equalTree) {
            collectNode(sortedNodes, childNodes, equalIndex, commits, treeIndex);
          }
        } else {
          // Changed against every parent: follow all of them.
          changeAssertion = true;
          for (int i = 0; i < childNodes.length; i++) {
            collectNode(sortedNodes, childNodes, i, commits, treeIndex);
          }
        }
      }
      // Built after the parent pass, because isChanged reads the parent entries set there.
      ChangeEntry[] changeEntries = buildChanges(node);
      // No parent may appear twice among the followed ones.
      Assertions.check((new HashSet(commits)).size() == commits.size());
      // A relevant path whose history is followed no further is reported as a change at this node.
      if (commits.size() == 0 && startedChanges) {
        changeAssertion = true;
      }
      // Every entry of this node must already be recorded as reached; the entries of the followed
      // parents are then recorded for later nodes.
      if (collectChanges) {
        for (PathEntry entry : node.entries) {
          RepoPath e = joinPath(entry.path);
          TreeChange treeChange = new TreeChange(node.key, e);
          if (!selectedChanges.contains(treeChange)) {
            throw new AssertionFailure("linkedTreeAssertion", String.valueOf(treeChange));
          }
        }
        for (Node commitNode : (List<Node>) commits) {
          for (PathEntry entry : commitNode.entries) {
            RepoPath e = joinPath(entry.path);
            selectedChanges.add(new TreeChange(commitNode.key, e));
          }
        }
      }
      // A false return ends the walk, and the counts gathered so far are still returned.
      if (!visitor.visit(node, changeEntries, commits, changeAssertion)) {
        break;
      }
    }
    // DiffStats gets 0 and the number of visited nodes.
    return new MergeResult(nodeCount.get(), moveCounter.get(), copyPaths, new DiffStats(0, nodeCount.get()));
  }

  /**
   * A parent with no tracked entries is neither queued nor listed. Otherwise its index node is
   * queued, where repeats are ignored, and its Node is appended to result.
   */
  private void collectNode(Set heap, Node[] childNodes, int index, List result, @NotNull TreeIndex treeIndex) throws InvalidCommitException {
    Node child = childNodes[index];
    if (child.entries.length == 0) {
      return;
    }
    TreeNode childTree = (TreeNode) Assertions.notNull(treeIndex.getNode(child.key));
    heap.add(childTree);
    result.add(child);
  }

  @NotNull
  private static ChangeEntry[] buildChanges(@NotNull Node node) {
    int changedCount = 0;
    for (PathEntry e : node.entries) {
      if (isChanged(e)) {
        changedCount += 1;
      }
    }
    // Without changed entries, all entries are reported.
    int length = changedCount == 0 ? node.entries.length : changedCount;
    boolean skipFilter = changedCount == 0;
    ChangeEntry[] changeEntries = new ChangeEntry[length];
    int i = 0;
    for (PathEntry pe : node.entries) {
      if (isChanged(pe) || skipFilter) {
        String[] p = pe.path;
        int listLength = p.length;
        String[] l = pe.parentEntry != null ? pe.parentEntry.path : null;
        ObjectId id = pe.ids[listLength - 1];
        Tree type = pe.types[listLength - 1];
        changeEntries[i++] = new ChangeEntry(joinPath(p), l != null ? joinPath(l) : null, id, type, pe.rename);
      }
    }
    return changeEntries;
  }

  /**
   * Tree id of the node's commit; loadTree must have run for this node first.
   */
  private static ObjectId rootKey(Node node) {
    return node.tree.getTreeId();
  }

  /**
   * Loads the commit once and keeps it on the node for later calls.
   */
  private static void loadTree(Node node, Repository repository) throws RepositoryException {
    if (node.tree == null) {
      node.tree = repository.loadCommit(node.key);
    }
  }

  /**
   * Changed if the entry is relevant here or its parent entry is relevant in the parent; null
   * counts as false.
   */
  private static boolean isChanged(PathEntry entry) {
    PathEntry resolvedEntry = entry.parentEntry;
    return entry.relevant != null && entry.relevant || resolvedEntry != null && resolvedEntry.relevant != null && resolvedEntry.relevant;
  }

  /**
   * Adds only paths that are not already present, so the first entry for a path wins; the array is
   * copied one element larger on each add.
   */
  private static void addEntry(Node node, PathEntry value) {
    PathEntry entry = findEntry(node, value.path);
    if (entry != null) {
      return;
    }
    PathEntry[] a = node.entries;
    PathEntry[] b = new PathEntry[a.length + 1];
    System.arraycopy(a, 0, b, 0, a.length);
    b[b.length - 1] = value;
    node.entries = b;
  }

  @Nullable
  private static PathEntry findEntry(Node node, String[] filePath) {
    for (PathEntry entry : node.entries) {
      if (Arrays.equals(entry.path, filePath)) {
        return entry;
      }
    }
    return null;
  }

  /**
   * True only if every level of the path has an id in this commit's tree, that is, the whole path
   * exists there.
   */
  private static boolean isComplete(PathEntry entry, Node node, ObjectReader reader) throws InvalidCommitException {
    EntryCursor cursor = new EntryCursor(entry, rootKey(node), reader);
    for (int i = 0; i < cursor.levels.length; i++) {
      if (cursor.getId(i) == null) {
        return false;
      }
    }
    return true;
  }

  @Nullable
  private static List findRenamePath(@NotNull Node node, @NotNull PathEntry file, @Nullable RenameDetector detector, @NotNull Repository repository, int maxDepth, @NotNull Counter moveCounter, @NotNull DetectMode options, @NotNull ObjectReader reader) throws InvalidCommitException {
    if (maxDepth == 0) {
      return null;
    }
    List result = new ArrayList();
    ObjectId oid = node.getKey();
    for (int i = 0; i < maxDepth; i++) {
      Commit commit = repository.getCommit(oid);
      if (commit.getParentCount() == 0) {
        return null;
      }
      oid = (ObjectId) commit.getParents().getFirst();
      PathEntry parentFile = new PathEntry(file.path);
      Commit parent = repository.getCommit(oid);
      ChangeType changeType = classifyChange(new EntryCursor(file, rootKey(node), reader), new EntryCursor(parentFile, parent.getTreeId(), reader), 0);
      if (changeType != ChangeType.ADDITION) {
        result.add(new ValuePair(oid, parentFile));
        return result;
      }
      ValuePair rename = detectMove(file, rootKey(node), parent.getTreeId(), detector, moveCounter, options);
      if (rename != null) {
        result.add(new ValuePair(oid, new PathEntry((String[]) rename.first)));
        return result;
      }
      result.add(new ValuePair(oid, parentFile));
    }
    return null;
  }

  @Nullable
  private static ChangeType classifyChange(@NotNull EntryCursor a, @NotNull EntryCursor b, int depth) throws InvalidCommitException {
    Assertions.check(depth < a.levels.length && depth < b.levels.length);
    ObjectId aId = a.getId(depth);
    ObjectId bId = b.getId(depth);
    if (Objects.equals(aId, bId)) {
      Tree aTree = a.getType(depth);
      Tree bTree = b.getType(depth);
      if (Objects.equals(aId, bId) && Objects.equals(aTree, bTree)) {
        b.copyFrom(a, depth);
        return null;
      }
    }
    if (depth == a.levels.length - 1 || depth == b.levels.length - 1) {
      final ChangeType changeType;
      if (bId == null) {
        changeType = ChangeType.ADDITION;
      } else {
        changeType = aId == null ? ChangeType.DELETION : ChangeType.CHANGE;
      }
      return changeType;
    }
    // Descend only while one of both sides is a tree.
    boolean treeA = aId != null && ((EntryCursor) Assertions.notNull(a)).getType(depth) == Tree.TREE;
    boolean treeB = bId != null && ((EntryCursor) Assertions.notNull(b)).getType(depth) == Tree.TREE;
    if (!treeA && !treeB) {
      return null;
    }
    return classifyChange(a, b, depth + 1);
  }

  @Nullable
  private static ValuePair detectMove(@NotNull PathEntry node, @NotNull ObjectId from, @NotNull ObjectId to, @Nullable RenameDetector renameDetector, @NotNull Counter moveCounter, @NotNull DetectMode options) throws InvalidCommitException {
    if (renameDetector == null) {
      return null;
    }
    if (!isFileType(node.types[node.types.length - 1])) {
      return null;
    }
    moveCounter.increment();
    boolean useCopyDetection = options == DetectMode.COPIES;
    DetectResult result = renameDetector.findSource(new ObjectIdPair(to, from), joinPath(node.path), useCopyDetection);
    if (result == null) {
      return null;
    }
    return new ValuePair(result.getSourcePath().getSegments(), new RenameInfo(result.getSourceDetails(), result.getTargetDetails()));
  }

  @Nullable
  private static String[] detectCopy(@NotNull PathEntry node, @NotNull Node from, @NotNull Node to, @Nullable RenameDetector renameDetector, @NotNull Counter moveCounter) throws InvalidCommitException {
    if (renameDetector == null) {
      return null;
    }
    if (!isFileType(node.types[node.types.length - 1])) {
      return null;
    }
    moveCounter.increment();
    DetectResult result = renameDetector.findTarget(new ObjectIdPair(rootKey(to), rootKey(from)), joinPath(node.path));
    if (result == null) {
      return null;
    }
    return result.getTargetPath().getSegments();
  }

  @Nullable
  private static ChangeType maxChange(@Nullable ChangeType a, @Nullable ChangeType b) {
    return changeRank(a) >= changeRank(b) ? a : b;
  }

  /**
   * Ranks null 0, CHANGE 1, ADDITION 2 and DELETION 3, so a deletion outweighs every other result.
   */
  private static int changeRank(@Nullable ChangeType changeType) {
    if (changeType == null) {
      return 0;
    }
    switch (changeType) {
      case CHANGE:
        return 1;
      case ADDITION:
        return 2;
      case DELETION:
        return 3;
      default:
        throw new DiffRuntimeException();
    }
  }

  private static boolean isFileType(@Nullable Tree type) {
    return type == Tree.REGULAR_FILE || type == Tree.EXECUTABLE_FILE || type == Tree.GITLINK;
  }
}
