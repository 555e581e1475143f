package norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the API clients a provider reaches GitHub with: the API address and token, and the
 * monitor its requests report to.
 */
public class RequestFactory {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
		final Thread thread = new Thread(runnable, "github-requests");
		thread.setDaemon(true);
		return thread;
	});

	private final String apiUrl;
	private final String token;
	private final ProgressMonitor monitor;

	public RequestFactory(final @NotNull String apiUrl, final @NotNull String token, final @NotNull ProgressMonitor monitor) {
		this.apiUrl = apiUrl;
		this.token = token;
		this.monitor = monitor;
	}

	@NotNull
	public ProgressMonitor getMonitor() {
		return monitor;
	}

	@NotNull
	public GitHubApiClient createClient() {
		return new GitHubApiClient(apiUrl, token, null, null, null, null, new TlsConfig(null, null), () -> null, () -> null,
				null, null, EXECUTOR);
	}
}
