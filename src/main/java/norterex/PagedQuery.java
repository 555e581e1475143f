package norterex;

import com.syntevo.norterex.graphql.github.SgGitHubClient;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A query read page by page: each {@link #nextPage} call reads the page after the one it is given
 * (the first page for null) and collects what it holds.
 */
public abstract class PagedQuery
{
	private static final Logger LOG = LoggerFactory.getLogger("norterex.PagedQuery");

	/**
	 * The page size of connections whose size the caller does not choose.
	 */
	protected static final int PAGE_SIZE = 50;

	protected final SgGitHubClient client;
	@Nullable
	private final Runnable onFailure;

	protected PagedQuery(@NotNull SgGitHubClient client, @Nullable Runnable onFailure)
	{
		this.client = client;
		this.onFailure = onFailure;
	}

	public abstract @NotNull PageResult nextPage(@Nullable PageResult previous) throws PagingException;

	/**
	 * Runs one operation and waits for it; a failure runs the failure callback and ends the paging.
	 */
	protected Object fetch(@NotNull String operationName, @NotNull String document, @NotNull Map<String, Object> variables, @NotNull Type type,
						   @NotNull String... path) throws PagingException
	{
		final CallbackFuture future = new CallbackFuture();
		client.execute(operationName, document, variables, type, future, path);
		try {
			return future.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new PagingException(e);
		} catch (ExecutionException e) {
			LOG.error("Paging " + operationName + " failed", e.getCause());
			if (onFailure != null) {
				onFailure.run();
			}
			throw new PagingException(e.getCause());
		}
	}

	/**
	 * The cursor to continue connection {@code index} from; null for the first page.
	 */
	protected static @Nullable String cursor(@Nullable PageResult previous, int index)
	{
		return previous != null ? previous.getItems().get(index).cursor : null;
	}

	/**
	 * A GraphQL connection as read by Gson.
	 */
	protected static class Connection<T>
	{
		private PageInfo pageInfo;
		private List<T> nodes;

		public @NotNull List<T> getNodes()
		{
			return nodes != null ? nodes : List.of();
		}

		public @NotNull PageItem toPageItem()
		{
			return pageInfo != null ? new PageItem(pageInfo.endCursor, pageInfo.hasNextPage) : new PageItem(null, false);
		}
	}

	protected static class PageInfo
	{
		private String endCursor;
		private boolean hasNextPage;
	}
}
