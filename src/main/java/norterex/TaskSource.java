package norterex;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Where a task runner reads comments from.
 */
public interface TaskSource {

	/**
	 * The conversation comments of the repository's pull requests, each under the pull request's
	 * latest commit.
	 */
	@NotNull
	Map<GitHubTarget, List<CommentInfo>> readComments(int maxCount) throws IOException;
}
