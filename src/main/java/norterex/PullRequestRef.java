package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A pull request ref "refs/pulls/name/id" with the commit it points at; for a two-parent commit
 * also its base and head.
 */
public class PullRequestRef {
    private static final String PREFIX = "refs/pulls/";

    private final String name;
    private final Long id;
    private final CommitId target;
    private final @Nullable CommitId base;
    private final CommitId head;

    public PullRequestRef(@NotNull String name, @NotNull Long id, @NotNull CommitId target, @NotNull GitRef reference, @NotNull CommitInfo object, @Nullable CommitId base, @NotNull CommitId head) {
        this.name = name;
        this.id = id;
        this.target = target;
        this.base = base;
        this.head = head;
    }

    /**
     * The part between "refs/pulls/" and the last "/", or null when there is none.
     */
    public static @Nullable String parseName(@NotNull GitRef reference) {
        String refName = reference.getName();
        if (!refName.startsWith(PREFIX)) {
            return null;
        }
        int slash = refName.lastIndexOf('/');
        if (slash <= PREFIX.length()) {
            return null;
        }
        return refName.substring(PREFIX.length(), slash);
    }

    /**
     * The last part of the ref name as a number, or null when it is not one.
     */
    public static @Nullable Long parseId(@NotNull GitRef reference) {
        String refName = reference.getName();
        String last = refName.substring(refName.lastIndexOf('/') + 1);
        if (last.isEmpty() || !last.chars().allMatch(Character::isDigit)) {
            return null;
        }
        try {
            return Long.parseLong(last);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean matches(@NotNull PullRequestId pullRequestId, @NotNull Long key) {
        return pullRequestId.getNumber() == key;
    }

    public @NotNull String getName() {
        return name;
    }

    public @NotNull Long getKey() {
        return id;
    }

    public @NotNull CommitId getTarget() {
        return target;
    }

    public @Nullable CommitId getBase() {
        return base;
    }

    public @NotNull CommitId getHead() {
        return head;
    }
}
