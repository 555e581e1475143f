/*
 * Tags a pull request with its direction relative to one repository, so the same pull request can
 * be held as an incoming and an outgoing entry. Equality covers both parts, so a set keeps the two
 * sides apart.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A pull request seen from one repository, with the direction it goes.
 */
public class PullRequestEntry {
    private final PullRequest data;
    private final PullRequestDirection direction;

    public PullRequestEntry(@NotNull PullRequest data, @NotNull PullRequestDirection direction) {
        this.data = data;
        this.direction = direction;
    }

    public @NotNull PullRequest getData() {
        return data;
    }

    public @NotNull PullRequestDirection getDirection() {
        return direction;
    }

    /**
     * For entries made by PullRequestLoader, this is the searched remote for in entries and the
     * head's repository for out entries.
     */
    public @NotNull HostingRepository getRepository() {
        return data.getRepository();
    }

    public @NotNull PullRequestEntry withDirection(@NotNull PullRequestDirection direction) {
        return new PullRequestEntry(data, direction);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PullRequestEntry other && data.equals(other.data) && direction == other.direction;
    }

    @Override
    public int hashCode() {
        return Objects.hash(data, direction);
    }

    @Override
    public String toString() {
        return direction + " " + data;
    }
}
