package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A pull request as the pull request pages show it: id, node reference, repository, title and the
 * URL of its base repository, plus what the API read when it came from there.
 */
public class PullRequest {
    private final PullRequestId id;
    private final String reference;
    private final HostingRepository repository;
    private final @Nullable String title;
    private final @Nullable String baseUrl;
    private final @Nullable PullRequestInfo info;

    public PullRequest(@NotNull PullRequestId id, @NotNull String reference, @NotNull HostingRepository repository, @Nullable String title, @Nullable String baseUrl, @Nullable PullRequestInfo info) {
        this.id = id;
        this.reference = reference;
        this.repository = repository;
        this.title = title;
        this.baseUrl = baseUrl;
        this.info = info;
    }

    /**
     * The pull request as the API read it, filed under the given repository.
     */
    public static @NotNull PullRequest from(@NotNull PullRequestInfo info, @NotNull HostingRepository repository) {
        RemoteUrls urls = info.getTargetAnchor().getUrls();
        String baseUrl = urls != null ? urls.get(UrlKind.HTTPS).toString() : null;
        return new PullRequest(info.getId(), info.getNodeId(), repository, info.getTitle(), baseUrl, info);
    }

    public @NotNull PullRequestId getId() {
        return id;
    }

    /**
     * The pull request's node id on the hosting service.
     */
    public @NotNull String getReference() {
        return reference;
    }

    public @NotNull HostingRepository getRepository() {
        return repository;
    }

    public @Nullable String getTitle() {
        return title;
    }

    public @Nullable String getBaseUrl() {
        return baseUrl;
    }

    public @Nullable PullRequestInfo getInfo() {
        return info;
    }

    public @NotNull PullRequest withTitle(@Nullable String title) {
        return new PullRequest(id, reference, repository, title, baseUrl, info);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PullRequest other && id.equals(other.id) && reference.equals(other.reference) && repository.equals(other.repository)
                && Objects.equals(title, other.title) && Objects.equals(baseUrl, other.baseUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, reference, repository, title);
    }

    @Override
    public String toString() {
        return "#" + id.getNumber() + " " + title + " (" + repository + ")";
    }
}
