package norterex;

import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the refs a hosting service keeps in its own namespace below "refs/".
 */
public final class HostingRefs {
    private HostingRefs() {
    }

    /**
     * The refs below "refs/namespace/", in name order.
     */
    public static @NotNull List findRefs(@NotNull String namespace, @NotNull RefStore references) throws RefReadException {
        List<GitRef> refs = references.getRefsByPrefix("refs/" + namespace + "/");
        refs.sort(Comparator.comparing(GitRef::getName));
        return refs;
    }
}
