package norterex;

import java.util.concurrent.CompletableFuture;

/**
 * The callback a {@link com.syntevo.norterex.graphql.github.SgGitHubClient} call completes; the caller waits
 * for it with {@link #get()}.
 */
public class CallbackFuture extends CompletableFuture<Object>
{
}
