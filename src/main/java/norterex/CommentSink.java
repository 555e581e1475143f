package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the comments read for one pull request (or issue), identified by its node id.
 */
public interface CommentSink
{
	void onComments(@NotNull String nodeId, @NotNull List<CommentInfo> comments);
}
