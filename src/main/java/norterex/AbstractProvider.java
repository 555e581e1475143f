package norterex;

import java.io.IOException;
import java.net.URI;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of a hosting provider for one local repository and one of its remotes. It keeps a state
 * per connection; each public path below runs the template method it needs.
 */
public abstract class AbstractProvider implements Provider {

	private static final Logger LOG = LoggerFactory.getLogger("norterex.provider");

	private final HostingKind kind;
	private final String name;
	private final ProviderOptions options;
	private final Repository repository;
	private final RequestFactory requestFactory;
	private final CacheStore cacheStore;
	private final boolean selfHosted;
	private final String host;
	private final Map<Connection, GitHubState> states = new LinkedHashMap<>();

	protected AbstractProvider(final @NotNull HostingKind kind, final @NotNull String name, final @NotNull GitHubIcons icons,
			final @NotNull Icons kindIcons, final @NotNull ProviderOptions options, final @NotNull Repository repository,
			final @NotNull RequestFactory requestFactory, final @NotNull CacheStore cacheStore, final boolean selfHosted,
			final @NotNull String host) {
		this.kind = kind;
		this.name = name;
		this.options = options;
		this.repository = repository;
		this.requestFactory = requestFactory;
		this.cacheStore = cacheStore;
		this.selfHosted = selfHosted;
		this.host = host;
	}

	/**
	 * The GitHub provider for a remote of the repository, or null when the remote's URL
	 * ("https://github.com/owner/name.git" or "git@github.com:owner/name.git") is not on GitHub.
	 */
	@Nullable
	public static GitHubProvider createGitHubProvider(final @NotNull Repository repository, final @NotNull String remote,
			final @NotNull RequestFactory requestFactory) {
		final String url = repository.getJGit().getConfig().getString("remote", remote, "url");
		if (url == null) {
			return null;
		}
		final String hostAndPath = url.contains("://") ? URI.create(url).getHost() + URI.create(url).getPath()
				: url.substring(url.indexOf('@') + 1).replaceFirst(":", "/");
		final String[] parts = hostAndPath.replaceAll("\\.git$", "").replaceAll("/+$", "").split("/");
		if (parts.length != 3) {
			return null;
		}
		final GitHubRepository gitHubRepository = new GitHubRepository(Url.of("https://" + parts[0]), parts[1], parts[2]);
		final GitHubProvider provider = new GitHubProvider(repository, new ProviderOptions(remote, gitHubRepository), requestFactory, new CacheStore());
		return ((AbstractProvider) provider).acceptsHost(parts[0]) ? provider : null;
	}

	// Template methods, each run by one public path below.

	protected abstract GitHubState createRepositoryState(@NotNull SessionState sessionState, @NotNull Session session, @NotNull Settings settings,
			@Nullable GitHubState gitHubState);

	protected abstract void populateEntries(@NotNull GitHubState gitHubState, @NotNull RepoModel repoModel, @NotNull RepoConfig repoConfig);

	protected abstract TaskRunner createTaskRunner(@NotNull GitHubState gitHubState, boolean firstTime, @Nullable Set commitIds,
			@NotNull TaskSource source, @NotNull TaskOptions options, @NotNull Repository repository, @NotNull ProgressMonitor monitor);

	protected abstract List collectRefEntries(@NotNull GitHubState gitHubState, @NotNull Map refEntries, @NotNull Set refs,
			@NotNull Map refAndNodeMap, @NotNull RefFilter filter);

	protected abstract List createRenderers(Set repoPaths, @NotNull Settings settings);

	protected abstract boolean addComment(@NotNull Connection connection, @NotNull ObjectId commitId, @NotNull GitHubState gitHubState);

	@NotNull
	protected abstract ProviderTask createProviderTask(@NotNull ActionOptions actionOptions, @NotNull Repository repository,
			@NotNull ProviderKindDefaults providerKindDefaults);

	protected abstract TaskBase createCommentView(@NotNull GitHubComment comment, @NotNull Session session);

	protected abstract boolean supportsTarget(@NotNull Target target);

	protected abstract boolean supportsComment(@NotNull Comment item);

	protected abstract boolean isSpecialTarget(@NotNull Target target);

	@NotNull
	protected abstract ActionFactory actionFactory();

	// Public paths.

	/**
	 * Opens or renews the connection's state: its refs are this provider's remote-tracking refs,
	 * its comment entries carry over from an earlier state of the connection.
	 */
	@NotNull
	public final GitHubState connect(final @NotNull Connection connection, final @NotNull Settings settings) throws IOException {
		final SessionState sessionState = SessionState.open(connection.getSession(), connection.getRepository());
		final GitHubState state = createRepositoryState(sessionState, connection.getSession(), settings, (GitHubState) findState(connection));
		final String prefix = "refs/remotes/" + options.getRemote() + "/";
		for (final org.eclipse.jgit.lib.Ref ref : connection.getRepository().getJGit().getRefDatabase().getRefsByPrefix(prefix)) {
			if (!ref.isSymbolic() && ref.getObjectId() != null) {
				final ObjectId id = new ObjectId(ref.getObjectId());
				state.getRefs().put(id, new RefEntry(id, new Ref(ref.getName()), this));
			}
		}
		synchronized (states) {
			states.put(connection, state);
		}
		populateEntries(state, sessionState.getModel(), new RepoConfig());
		return state;
	}

	/**
	 * Reads the comments from GitHub into the connection's state: all of them on the first read,
	 * else those on the given commits (all when null).
	 */
	public final void refresh(final @NotNull Connection connection, final @Nullable Set commitIds, final @NotNull TaskOptions taskOptions)
			throws IOException {
		final GitHubState state = requireState(connection);
		createTaskRunner(state, !state.isLoaded(), commitIds, createView(), taskOptions, connection.getRepository(), requestFactory.getMonitor()).run();
		state.setLoaded();
		cacheStore.put(readKey(), Instant.now());
	}

	/**
	 * The entries listed for the connection's refs that the filter accepts.
	 */
	@NotNull
	public final List getRefEntries(final @NotNull Connection connection, final @NotNull Set refs, final @NotNull Map refAndNodeMap,
			final @NotNull RefFilter filter) {
		final GitHubState state = (GitHubState) findState(connection);
		if (state == null) {
			return new ArrayList();
		}
		final Map<ObjectId, RefEntry> refEntries = new LinkedHashMap<>();
		state.getRefs().forEach((id, entry) -> {
			if (filter.accept(entry.getValue())) {
				refEntries.put(id, entry);
			}
		});
		return collectRefEntries(state, refEntries, refs, refAndNodeMap, filter);
	}

	/**
	 * One renderer per comment of the connections whose repository work tree is in the set.
	 */
	@NotNull
	public final List getRenderers(final @NotNull Set repoPaths, final @NotNull Settings settings) {
		return createRenderers(repoPaths, settings);
	}

	/**
	 * Offers the comment dialog for the commit, when a comment can be added there.
	 */
	public final boolean addComment(final @NotNull Connection connection, final @NotNull ObjectId commitId) {
		final GitHubState state = (GitHubState) findState(connection);
		return state != null && canAddComment(connection, commitId) && addComment(connection, commitId, state);
	}

	/**
	 * Runs an action on the connection's entries, then sends what it recorded to GitHub.
	 */
	@NotNull
	public final ListenerResult perform(final @NotNull Connection connection, final @NotNull Action action, final @NotNull ActionOptions actionOptions)
			throws IOException {
		final GitHubState state = requireState(connection);
		final ActionBuilder builder = new ActionBuilder();
		final ListenerResult result = new ListenerResult();
		final GitHubView view = createView();
		action.run(connection, builder, state.getEntries(), actionOptions.getCompareSettings(), cacheStore.lookup(readKey()), result, view,
				actionOptions.getReviewOptions(), actionOptions.getFlagOptions(), requestFactory.getMonitor());
		createProviderTask(actionOptions, connection.getRepository(), ProviderKindDefaults.of(kind)).run(state, builder, view, result);
		return result;
	}

	/**
	 * The task that renders a comment's conversation, or null for a comment this provider does
	 * not show.
	 */
	@Nullable
	public final TaskBase openCommentView(final @NotNull Comment comment, final @NotNull Session session) {
		return supportsComment(comment) ? createCommentView((GitHubComment) comment, session) : null;
	}

	/**
	 * The factory of this provider's actions, or null when the target is not one of its own or
	 * is a special one.
	 */
	@Nullable
	public final ActionFactory getActionFactory(final @NotNull Target target) {
		return supportsTarget(target) && !isSpecialTarget(target) ? actionFactory() : null;
	}

	// Helpers for the subclasses.

	@Nullable
	protected final RepoState findState(final @NotNull Connection connection) {
		synchronized (states) {
			return states.get(connection);
		}
	}

	/**
	 * The connection's state while the provider is enabled for it, else null.
	 */
	@Nullable
	protected final RepoState getState(final @NotNull Connection connection) {
		return isEnabled(connection) ? findState(connection) : null;
	}

	/**
	 * Enabled for a connected connection to this provider's repository.
	 */
	protected final boolean isEnabled(final @NotNull Connection connection) {
		return connection.getRepository() == repository && findState(connection) != null;
	}

	@NotNull
	protected final String getRefGroup() {
		return getLabels().getRefGroup();
	}

	@NotNull
	protected final Map<Object, RefNode> getRefs(final @NotNull RefNode root) {
		return root.getChildren();
	}

	/**
	 * Lists an entry once per target commit; the ref maps to the entry listed for it.
	 */
	protected final void addEntry(final @NotNull RepoRefEntry entry, final @NotNull Set addedTargets, final @NotNull Map refAndNodeMap,
			final @NotNull List displayedEntries) {
		if (addedTargets.add(entry.getTarget())) {
			displayedEntries.add(entry);
			refAndNodeMap.put(entry.getRef(), entry);
		}
	}

	/**
	 * The comments of the connected states whose repository work tree is in the set.
	 */
	@NotNull
	protected final List<GitHubComment> getComments(final @NotNull Set repoPaths) {
		final List<GitHubComment> comments = new ArrayList<>();
		synchronized (states) {
			states.forEach((connection, state) -> {
				if (repoPaths.contains(connection.getRepository().getWorkTree())) {
					comments.addAll(state.getEntries().getAll());
				}
			});
		}
		return comments;
	}

	@NotNull
	protected final CacheStore getCacheStore() {
		return cacheStore;
	}

	/**
	 * A modal dialog with the comment answered and a text field starting with {@code text}. On OK
	 * with text, the action made by {@code actionCreator} runs on the first connected session
	 * state of the view.
	 */
	protected final void showCommentDialog(final @NotNull Supplier<CommentViewFactory> viewFactory, final @Nullable Shell parent,
			final @NotNull GitHubComment comment, final @NotNull String text, final @NotNull String title,
			final @NotNull CommentActionCreator actionCreator, final @NotNull ProgressMonitor monitor) {
		final CommentViewFactory view = viewFactory.get();
		final Display display = parent != null ? parent.getDisplay() : Display.getDefault();
		final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE;
		final Shell shell = parent != null ? new Shell(parent, style) : new Shell(display, style);
		shell.setText(title + " - " + view.getTitle());
		shell.setLayout(new GridLayout(2, true));
		final TextCanvas answered = new TextCanvas();
		Renderers.render(comment, answered);
		final Label label = new Label(shell, SWT.WRAP);
		label.setText(answered.getText());
		label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		final Text input = new Text(shell, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		input.setText(text);
		final GridData inputData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		inputData.widthHint = 400;
		inputData.heightHint = 120;
		input.setLayoutData(inputData);
		final String[] entered = new String[1];
		final Button ok = new Button(shell, SWT.PUSH);
		ok.setText("OK");
		ok.addListener(SWT.Selection, e -> {
			entered[0] = input.getText();
			shell.close();
		});
		final Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText("Cancel");
		cancel.addListener(SWT.Selection, e -> shell.close());
		shell.setDefaultButton(ok);
		shell.pack();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Cancel, an empty text or a cancelled monitor adds nothing.
		if (entered[0] == null || entered[0].isBlank() || monitor.isCanceled() || view.isCanceled()) {
			return;
		}
		for (final SessionState sessionState : view.getSessionStates()) {
			final Connection connection = new Connection(sessionState.getSession(), sessionState.getRepository());
			if (findState(connection) != null) {
				final Action action = actionCreator.create(options.getRepository(), entered[0], sessionState.getSession(), sessionState.getRepository());
				try {
					perform(connection, action, new ActionOptions(new CompareSettings(sessionState.getSession()), ReviewOptions.DEFAULT, FlagOptions.DEFAULT));
				}
				catch (IOException e) {
					LOG.error("Adding the comment failed", e);
				}
				return;
			}
		}
	}

	/**
	 * A self-hosted provider serves any host, the others only their own.
	 */
	private boolean acceptsHost(final @NotNull String remoteHost) {
		return selfHosted || host.equalsIgnoreCase(remoteHost);
	}

	@NotNull
	private GitHubState requireState(final @NotNull Connection connection) {
		final GitHubState state = (GitHubState) findState(connection);
		if (state == null) {
			throw new IllegalStateException(name + " has no state for this connection");
		}
		return state;
	}

	@NotNull
	private GitHubView createView() {
		return new GitHubView(options.getRepository(), requestFactory.createClient());
	}

	@NotNull
	private String readKey() {
		return "read:" + options.getRepository().getRepositoryId();
	}

	/**
	 * Makes the action that adds the dialog's text.
	 */
	@FunctionalInterface
	protected interface CommentActionCreator {

		@NotNull
		Action create(@NotNull GitHubRepository gitHubRepository, @NotNull String text, @NotNull Session session, @NotNull Repository repository);
	}
}
