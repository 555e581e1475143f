package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Binds an editor to a repository: drops change items whose kind the display settings hide, and
 * refreshes the view on each notification of the subscription.
 */
public final class RepositoryBinding implements EditorRowFilter {

    private final Subscription subscription;
    private final DisplaySettings displaySettings;

    public RepositoryBinding(@NotNull Repository repository, @NotNull Subscription subscription, @NotNull DisplaySettings displaySettings) {
        this.subscription = subscription;
        this.displaySettings = displaySettings;
    }

    void attach(@NotNull AbstractEditorController controller) {
        subscription.subscribe(controller::updateView);
    }

    @Nullable
    @Override
    public List filter(@NotNull Object item) {
        if (item instanceof ChangeItem && !displaySettings.isShown(((ChangeItem) item).getChange().getChangeKind())) {
            return null;
        }
        return Collections.singletonList(item);
    }
}
