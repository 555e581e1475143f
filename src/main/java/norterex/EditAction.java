/*
 * Posts a reply naming one changed file into a commit's GitHub conversation. execute looks up the
 * comments for the commit ref, takes the target of the first one, and has the entries apply a
 * reply to that target with text of the form path (kind): label.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Starts a draft about one changed file of a commit, in the commit's conversation.
 */
class EditAction extends ActionBase {

	final ObjectId ref;
	final String kind;
	final String label;
	final String path;

	EditAction(final GitHubProvider provider, final Repository repository, final ObjectId ref, final String kind, final String label,
			final String path) {
		super(repository, provider);
		this.ref = ref;
		this.kind = kind;
		this.label = label;
		this.path = path;
	}

	@Override
	protected void execute(final @NotNull Connection connection, final @NotNull ActionBuilder builder, final @NotNull Entries entries,
			final @NotNull CompareSettings compareSettings, final @NotNull CacheResult cacheResult, final @NotNull ListenerResult listenerResult,
			final @NotNull GitHubView gitHubView, final @NotNull ReviewOptions reviewOptions, final @NotNull FlagOptions flagOptions,
			final @NotNull ProgressMonitor monitor) throws IOException {
		// The draft goes into the conversation the commit's comments belong to.
		final List<GitHubComment> comments = entries.getComments(ref);
		// Without comments there is no conversation to reply in, so it fails with an IOException
		// naming the commit.
		if (comments.isEmpty()) {
			throw new IOException("No GitHub conversation for commit " + ref.getName());
		}
		final GitHubTarget target = comments.getFirst().getData().getTarget();
		// Example: path src/A.java, kind modified and label Rename give "src/A.java (modified):
		// Rename".
		entries.apply(it -> it.replyTo(target, path + " (" + kind + "): " + label), builder);
	}
}
