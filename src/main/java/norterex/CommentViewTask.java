package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Renders the conversation a comment belongs to, one line per comment read from GitHub, in order,
 * for the comment view. A conversation rendered before, unchanged, is taken from the cache.
 */
public class CommentViewTask extends TaskBase {

	private final GitHubComment comment;
	private final Session session;
	private final RequestFactory requestFactory;
	private final CacheStore cacheStore;
	private final Repository repository;
	private final AbstractProvider provider;
	private List<String> lines = List.of();

	public CommentViewTask(final @NotNull GitHubComment comment, final @NotNull Session session, final @NotNull RequestFactory requestFactory,
			final @NotNull CacheStore cacheStore, final @NotNull CacheStore providerCache, final @NotNull Repository repository,
			final @NotNull AbstractProvider provider) {
		this.comment = comment;
		this.session = session;
		this.requestFactory = requestFactory;
		this.cacheStore = cacheStore;
		this.repository = repository;
		this.provider = provider;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void runAction() {
		final GitHubTarget target = comment.getData().getTarget();
		final List<GitHubComment> thread = new ArrayList<>();
		final StringBuilder key = new StringBuilder("thread");
		for (final GitHubComment other : provider.getEntries(new Connection(session, repository)).getComments(target.getCommitId())) {
			final CommentInfo info = other.getData().getInfo();
			if (other.getData().getTarget().equals(target) && info != null) {
				thread.add(other);
				key.append(':').append(info.getNodeId()).append('@').append(info.getChangedDate().getTime());
			}
		}
		// The key names each comment and its last change, so an edited conversation is rendered anew.
		final CacheResult cached = cacheStore.lookup(key.toString());
		if (cached.isHit()) {
			lines = (List<String>) cached.value();
			return;
		}
		final List<String> rendered = new ArrayList<>();
		for (final GitHubComment other : thread) {
			if (requestFactory.getMonitor().isCanceled()) {
				return;
			}
			final TextCanvas canvas = new TextCanvas();
			Renderers.render(other, canvas);
			rendered.add(canvas.getText());
		}
		lines = List.copyOf(rendered);
		cacheStore.put(key.toString(), lines);
	}

	@NotNull
	public List<String> getLines() {
		return lines;
	}
}
