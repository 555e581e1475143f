/*
 * Selector that labels each provider candidate with its provider definition's display name. Items
 * are cast to ProviderCandidate, so an item of any other type fails when it is labelled.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class ProviderChooser extends ItemSelector {

    ProviderChooser(ProviderSelectorPage target, String label, Composite parent) {
        super(label, parent);
    }

    @Override
    protected @NotNull String getLabel(@NotNull Object value) {
        return getProviderLabel((ProviderCandidate) value);
    }

    protected @NotNull String getProviderLabel(@NotNull ProviderCandidate provider) {
        return provider.getProvider().getDefinition().getDisplayName();
    }
}
