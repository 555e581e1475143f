/*
 * Keeps one pull request model per repository and page pair in a map guarded by the instance lock,
 * and storing null removes that pair's entry.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps one pull request model per repository and page; a newly stored model gets the page as its
 * listener.
 */
public class PullRequestModelStore implements HostingProviderFactory {
    private record Key(LocalRepository repository, AbstractPullRequestPage page) {
    }

    private final Map<Key, AbstractPullRequestModel> models = new HashMap<>();

    @Override
    public synchronized @Nullable AbstractPullRequestModel findModel(@NotNull LocalRepository repository, @NotNull AbstractPullRequestPage page) {
        return models.get(new Key(repository, page));
    }

    @Override
    public void storeModel(@NotNull LocalRepository repository, @NotNull AbstractPullRequestPage page, @Nullable AbstractPullRequestModel model) {
        AbstractPullRequestModel previous;
        synchronized (this) {
            previous = model != null ? models.put(new Key(repository, page), model) : models.remove(new Key(repository, page));
        }
        // This compares identity with the model held before, so storing the same instance again
        // does not attach it twice; attaching runs outside the lock.
        if (model != null && model != previous) {
            model.attach(page);
        }
    }
}
