package norterex;

import com.syntevo.q.core.prop.PropertyStore;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches the latest build of a channel from the update server and compares it with the build set last. The server's
 * address is the setting {@link #URL_KEY}; it answers {@code GET <url>/latest?channel=<channel>} with the properties
 * {@code build} and {@code details}.
 */
public final class Updater {

  public static final String URL_KEY = "update.url";

  private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
  private volatile BuildVersion build;

  public void setBuild(@NotNull BuildVersion build) {
    this.build = build;
  }

  /**
   * True when a newer build was found: the callback gets a message and the listener the build. A build that is not newer
   * and a failed fetch go to {@link CheckCallback#onFetchFailed}.
   */
  public boolean check(boolean interactive, @NotNull String channel, @NotNull UpdateListener listener, @NotNull CheckCallback callback, @Nullable DialogParent parent) {
    final BuildVersion running = build;
    callback.onProgress("Fetching the latest build of channel '" + channel + "'", 0, 1);
    final BuildFetchResult result = fetch(channel);
    callback.onProgress("Fetching the latest build of channel '" + channel + "'", 1, 1);
    final BuildVersion latest = result.getBuild();
    if (latest == null) {
      callback.onFetchFailed(FetchStatus.FAILED, "Failed to fetch the latest build.", result.getDetails());
      return false;
    }
    final int comparison = running.compareTo(latest);
    if (comparison > 0) {
      callback.onFetchFailed(FetchStatus.LOCAL_BUILD_MORE_RECENT, "The running build " + running + " is newer than the latest build " + latest + ".", result.getDetails());
      return false;
    }
    if (comparison == 0) {
      callback.onFetchFailed(FetchStatus.LOCAL_BUILD_IDENTICAL, "The running build " + running + " is the latest build.", result.getDetails());
      return false;
    }
    callback.onMessage("Build " + latest + " is available (you are using build " + running + ").", 0);
    listener.onNewerBuild(result, interactive, parent);
    return true;
  }

  @NotNull
  private BuildFetchResult fetch(String channel) {
    final String url = PropertyStore.get(URL_KEY);
    if (url == null) {
      return new BuildFetchResult(null, "No update URL is set (" + URL_KEY + ").");
    }
    try {
      final URI uri = URI.create(url.replaceAll("/+$", "") + "/latest?channel=" + URLEncoder.encode(channel, StandardCharsets.UTF_8));
      final HttpResponse<String> response = client.send(HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(30)).GET().build(), HttpResponse.BodyHandlers.ofString());
      if (response.statusCode() != 200) {
        return new BuildFetchResult(null, "The update server answered " + response.statusCode() + ": " + response.body());
      }
      final Properties properties = new Properties();
      properties.load(new StringReader(response.body()));
      return new BuildFetchResult(new BuildVersion(Integer.parseInt(properties.getProperty("build").trim())), properties.getProperty("details", ""));
    } catch (IOException | RuntimeException e) {
      return new BuildFetchResult(null, e.toString());
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return new BuildFetchResult(null, e.toString());
    }
  }
}
