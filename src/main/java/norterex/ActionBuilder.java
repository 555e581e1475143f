package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Records what an action did or asks for: drafts added, comments edited, targets to submit.
 */
public class ActionBuilder {

	private final List<GitHubComment> added = new ArrayList<>();
	private final Map<GitHubComment, String> edits = new LinkedHashMap<>();
	private final List<GitHubTarget> submitted = new ArrayList<>();

	public void added(final @NotNull GitHubComment comment) {
		added.add(comment);
	}

	/**
	 * Asks to change a comment's text; a null text deletes it.
	 */
	public void edit(final @NotNull GitHubComment comment, final @Nullable String text) {
		edits.put(comment, text);
	}

	public void submit(final @NotNull GitHubTarget target) {
		if (!submitted.contains(target)) {
			submitted.add(target);
		}
	}

	@NotNull
	public List<GitHubComment> getAdded() {
		return added;
	}

	@NotNull
	public Map<GitHubComment, String> getEdits() {
		return edits;
	}

	@NotNull
	public List<GitHubTarget> getSubmitted() {
		return submitted;
	}
}
