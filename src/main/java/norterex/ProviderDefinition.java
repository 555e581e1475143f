package norterex;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * One entry of the hosting-provider settings: kind, id, name, API URL and token.
 */
public class ProviderDefinition {
  /**
   * The settings file in the settings directory: one provider a line, its five fields separated by
   * tabs; empty lines and lines starting with '#' are skipped.
   */
  public static final String FILE_NAME = "hosting-providers";

  private final HostingKind kind;
  private final String id;
  private final String name;
  private final String apiUrl;
  private final String token;

  public ProviderDefinition(@NotNull HostingKind kind, @NotNull String id, @NotNull String name, @NotNull String apiUrl, @NotNull String token) {
    this.kind = kind;
    this.id = id;
    this.name = name;
    this.apiUrl = apiUrl;
    this.token = token;
  }

  public static @NotNull List<ProviderDefinition> readAll(@NotNull Path settingsDirectory) throws IOException {
    Path file = settingsDirectory.resolve(FILE_NAME);
    List<ProviderDefinition> definitions = new ArrayList<>();
    if (!Files.exists(file)) {
      return definitions;
    }
    for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
      if (line.isBlank() || line.startsWith("#")) {
        continue;
      }
      String[] fields = line.split("\t", -1);
      if (fields.length != 5) {
        throw new IOException("Invalid hosting provider line in " + file + ": " + line);
      }
      try {
        definitions.add(new ProviderDefinition(HostingKind.valueOf(fields[0].trim()), fields[1].trim(), fields[2].trim(), fields[3].trim(), fields[4].trim()));
      } catch (IllegalArgumentException e) {
        throw new IOException("Unknown hosting kind in " + file + ": " + fields[0], e);
      }
    }
    return definitions;
  }

  /**
   * Whether this provider serves the remote URL: its API runs on the URL's host, or on "api." and
   * that host.
   */
  public boolean serves(@NotNull RemoteUrl url) {
    String apiHost = URI.create(apiUrl).getHost();
    return apiHost != null && (apiHost.equalsIgnoreCase(url.getHost()) || apiHost.equalsIgnoreCase("api." + url.getHost()));
  }

  public @NotNull HostingKind getKind() {
    return kind;
  }

  public @NotNull String getId() {
    return id;
  }

  public @NotNull String getName() {
    return name;
  }

  public @NotNull String getDisplayName() {
    return name;
  }

  public @NotNull String getApiUrl() {
    return apiUrl;
  }

  public @NotNull String getToken() {
    return token;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ProviderDefinition other && kind == other.kind && id.equals(other.id) && name.equals(other.name)
        && apiUrl.equals(other.apiUrl) && token.equals(other.token);
  }

  @Override
  public int hashCode() {
    return Objects.hash(kind, id);
  }
}
