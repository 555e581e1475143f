/*
 * Connects GitHub-hosted repositories to the shared provider framework. It builds a GitHubState
 * per session, fills it with ref entries, lists those refs into a sink, and uses type checks to
 * decide which repositories, targets and comments it handles. Comment work passes through it:
 * canAddComment checks for state, addComment opens a dialog whose confirmation creates an
 * AddCommentAction, and createRenderers wraps each comment in a DraftPrefixRenderer. Web links for
 * commits and comments are built from the repository's host or web URL. The repository, request
 * factory and cache store given to the constructor are kept for the comment view task, the dialog
 * and the action factory.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.syntevo.norterex.Texts;

public class GitHubProvider extends AbstractProvider implements Provider {

	/**
	 * Display labels for groups, nodes and view titles, built once from Texts when the class loads
	 * and returned by getLabels.
	 */
	public static final Labels LABELS = new Labels(
			Texts.repoRefGroup(),
			Texts.repoRefNode(),
			Texts.blobViewTitle(),
			Texts.commitViewTitle(),
			Texts.refGroup(),
			Texts.refNode(),
			Texts.parentDir());

	/**
	 * The commit's target must be a GitHubRepository, or the cast throws. The link is the host path
	 * "commit/" followed by the commit id's name.
	 */
	public static final CommitUrlBuilder commitUrlBuilder = (commit, commitId) ->
			Url.of(CommitHelper.getRepo(commit.getItem()),
					((GitHubRepository) commit.getTarget()).getHost().resolvePath(RepoPath.of("commit/" + commitId.getName())));

	private final Repository repository;
	private final RequestFactory requestFactory;
	private final CacheStore cacheStore;

	/**
	 * Delegates to ActionBase.findSession and may return null when no session state matches.
	 */
	@Nullable
	public static SessionState findSession(final @NotNull Session session, final @NotNull Repository repository) {
		return ActionBase.findSession(session, repository);
	}

	public GitHubProvider(
			final @NotNull Repository repository, final @NotNull ProviderOptions options, final @NotNull RequestFactory requestFactory,
			final @NotNull CacheStore cacheStore
	) {
		// Registers as the github hosting kind named "GitHub" with host "github.com"; the fields
		// below keep references for later tasks and dialogs.
		super(HostingKind.github, "GitHub", GitHubIcons.DEFAULT, Icons.DEFAULT, options, repository, requestFactory, cacheStore, false, "github.com");
		this.repository = repository;
		this.requestFactory = requestFactory;
		this.cacheStore = cacheStore;
	}

	@Override
	protected GitHubState createRepositoryState(
			final @NotNull SessionState sessionState, final @NotNull Session session, final @NotNull Settings settings,
			final @Nullable GitHubState gitHubState
	) {
		// Reuses the previous state's entries when there is one, so rebuilding the state keeps
		// what was collected; otherwise it starts from an empty Entries.
		return new GitHubState(sessionState, session, settings, gitHubState != null ? gitHubState.getEntries() : new Entries());
	}

	@Override
	protected void populateEntries(
			final @NotNull GitHubState gitHubState, final @NotNull RepoModel repoModel, final @NotNull RepoConfig repoConfig
	) {
		// Each ref entry is wrapped in a GitHubRef whose source is this provider and stored under
		// the same key.
		for (final RefEntry refEntry : gitHubState.getRefs().values()) {
			gitHubState.put(refEntry.getKey(), new GitHubRef(refEntry.getValue(), refEntry.getKey(), this));
		}
	}

	@Override
	public void addRefs(final @NotNull RepoModel model, final @NotNull EntrySink sink) {
		// The group is added before any ref so each addRef call can name it.
		sink.addGroup(getRefGroup());
		for (final RefNode refNode : getRefs(model.getRoot()).values()) {
			if (refNode instanceof GitHubRef gitHubRef) {
				// Identity check: only refs created by this provider instance are listed, so
				// GitHubRefs from another provider in the same model are skipped.
				if (gitHubRef.getSource() == this) {
					final Ref refValue = gitHubRef.getRef();
					final ObjectId id = gitHubRef.getId();
					sink.addRef(RefLabels.of(refValue), id, getRefGroup(), refValue);
				}
			}
		}
	}

	@Override
	public boolean supportsRepository(final @NotNull HostedRepository repo) {
		return repo instanceof GitHubRepository;
	}

	@Override
	protected TaskRunner createTaskRunner(
			final @NotNull GitHubState gitHubState, final boolean firstTime, final @Nullable Set commitIds,
			final @NotNull TaskSource source, final @NotNull TaskOptions options, final @NotNull Repository repository,
			final @NotNull ProgressMonitor monitor
	) {
		return new GitHubTaskRunner(gitHubState, firstTime, commitIds, source, options, repository, monitor);
	}

	@Override
	protected List collectRefEntries(
			final @NotNull GitHubState gitHubState, final @NotNull Map refEntries, final @NotNull Set refs, final @NotNull Map refAndNodeMap,
			final @NotNull RefFilter filter
	) {
		final List displayedEntries = new ArrayList();
		final Set addedTargets = new HashSet();

		// Each ref entry becomes a RepoRefEntry with the default icon; addEntry, given
		// addedTargets, decides whether it joins displayedEntries.
		for (final RefEntry refEntry : (Collection<RefEntry>) refEntries.values()) {
			final RepoRefEntry entry = new RepoRefEntry(refEntry, refEntry.getSource(), Icons.DEFAULT);
			addEntry(entry, addedTargets, refAndNodeMap, displayedEntries);
		}

		// Mutates the caller's set: refs whose names start with refs/pulls/ are dropped, so
		// refs/pulls/12/head goes while refs/heads/main stays.
		refs.removeIf((Predicate<Ref>) ref -> ref.getName().startsWith("refs/pulls/"));

		return displayedEntries;
	}

	@Override
	public final boolean canAddComment(final @NotNull Connection connection, final @NotNull ObjectId id) {
		// Without state for the connection nothing can be commented; if the task runner is
		// available any commit qualifies, otherwise the commit must already have a comment in the
		// state.
		final GitHubState state = (GitHubState) findState(connection);
		if (state == null)
			return false;
		if (GitHubTaskRunner.isAvailable()) {
			return true;
		}
		return RepoState.findComment(id, state) != null;
	}

	@Override
	protected final List createRenderers(final Set repoPaths, final @NotNull Settings settings) {
		final List res = new ArrayList();

		final List<GitHubComment> comments = getComments(repoPaths);
		// One renderer per comment, in the order getComments returns them.
		for (final GitHubComment comment : comments) {
			res.add(new DraftPrefixRenderer(comment, settings));
		}

		return res;
	}

	@Override
	@Nullable
	public String getCommentUrl(final @NotNull Connection connection, final @NotNull Event event) {
		// Returns null when the provider is disabled for the connection, the event is not a
		// CommentEvent, or its repository is not a GitHubRepository.
		if (!isEnabled(connection))
			return null;

		if (event instanceof CommentEvent) {
			final CommentEvent commentEvent = (CommentEvent) event;
			final HostedRepository target = commentEvent.getRepository();
			if (!(target instanceof GitHubRepository)) {
				return null;
			}
			final CommentRef commentRef = commentEvent.getLocation().getCommentRef();
			final String sha = commentRef.getCommit().getHash();
			// The link resolves "<commit hash>/<comment id>" against the web URL, so hash abc and
			// comment id 7 give a path ending in abc/7.
			return target.getWebUrl().resolve(sha + "/" + commentRef.getCommentId()).asString();
		}

		return null;
	}

	@Override
	protected boolean addComment(final @NotNull Connection connection, final @NotNull ObjectId commitId, final @NotNull GitHubState gitHubState) {
		// Both the ref entry and an existing comment for the commit are required; if either is
		// missing no dialog opens and false is returned.
		final RefEntry refEntry = gitHubState.getRefs().get(commitId);
		final GitHubComment comment = (GitHubComment) RepoState.findComment(commitId, gitHubState);
		if (comment == null || refEntry == null) {
			return false;
		}

		final ProgressMonitor monitor = requestFactory.getMonitor();

		// The comment view is passed as a supplier built from all session states of the state's
		// session, leaving its creation to showCommentDialog; confirming the dialog yields an
		// AddCommentAction for the chosen repository and text, bound to the comment found above.
		showCommentDialog(
				() -> CommentViewFactory.create(new ArrayList(SessionState.getAll(gitHubState.getSession())), "GitHub",
						repository.getSettings().getTitle().getValue(),
						monitor),
				null, comment, gitHubState.getText(), "Add Comment",
				(gitHubRepository, text, session, repo) -> new AddCommentAction(this, repo, this, comment, text),
				monitor);

		// True means the dialog was shown, not that a comment was posted.
		return true;
	}

	@Override
	@Nullable
	public Url getCommitUrl(final @NotNull Commit commit, final @NotNull ObjectId id) {
		return commitUrlBuilder.createCommitUrl(commit, id);
	}

	@Override
	@NotNull
	protected ProviderTask createProviderTask(final @NotNull ActionOptions actionOptions, final @NotNull Repository repository,
			final @NotNull ProviderKindDefaults providerKindDefaults) {
		return new CommentTask(actionOptions, repository, this, providerKindDefaults);
	}

	@Override
	protected TaskBase createCommentView(final @NotNull GitHubComment comment, final @NotNull Session session) {
		// Draft comments get no view task, so callers receive null for them.
		if (comment.getData().isDraft())
			return null;
		return new CommentViewTask(comment, session, requestFactory, cacheStore, getCacheStore(), repository, this);
	}

	@Override
	protected boolean supportsTarget(final @NotNull Target target) {
		return target instanceof GitHubTarget;
	}

	@Override
	protected boolean supportsComment(final @NotNull Comment item) {
		return item instanceof GitHubComment;
	}

	@Override
	protected boolean isSpecialTarget(final @NotNull Target target) {
		return false;
	}

	@Override
	@NotNull
	protected ActionFactory actionFactory() {
		// A new factory is built on each call, bound to the stored repository and this provider.
		return new GitHubActionFactory(repository, this);
	}

	@Override
	@NotNull
	public Kind getKind() {
		return Icons.DEFAULT;
	}

	@Override
	public @NotNull Labels getLabels() {
		return LABELS;
	}

	@Override
	public Entries getEntries(final @NotNull Connection connection) {
		final GitHubState state = (GitHubState) getState(connection);
		// Gives a fresh empty Entries rather than null when the connection has no state.
		return state != null ? state.getEntries() : new Entries();
	}

	@Override
	public String getKindId(final @NotNull Connection connection) {
		// Does not depend on the connection and always returns the default kind's id.
		return Icons.DEFAULT.getId();
	}

	@Override
	public boolean isActive(final @NotNull Connection connection) {
		return isEnabled(connection);
	}

}
