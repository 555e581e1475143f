/*
 * Lets the user settle which hosting provider to use for a repository's remotes. selectProviders
 * first asks for a hosting kind when the candidates span more than one kind/host pair. It then
 * groups the candidates by hosting repository and opens one dialog per group that still holds
 * several candidates. onProviderSelected turns each chosen candidate into a callback, and the
 * callbacks run together, followed by onComplete, only after every dialog has been answered. The
 * dialog lists one group's candidates sorted by name, may preselect one that matches an earlier
 * unambiguous choice, and records the confirmed item in selectedProvider.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProviderSelectorPage extends BaseDialog {

    /**
     * Selects providers by displaying a dialog with a provider selector.
     */
    public static List selectProviders(RepositoryRef repository, List repositoryRemotePairs,
                                              Function onProviderSelected, Runnable onComplete, DialogParent dialog) {

        boolean kindSelected = false;
        // Distinct (kind, host) pairs: two candidates with the same kind and host count once, so
        // they alone never open the kind dialog.
        Set kindHostPairs = collectKeys(repositoryRemotePairs);

        HostingKind selectedHostingKind = null;
        // With a single pair, selectedHostingKind stays null and groupByProvider filters nothing
        // out.
        if (kindHostPairs.size() > 1) {
            HostingKindDialog hostingSelector = DialogRunner.open(() -> new HostingKindDialog(kindHostPairs, repository.getRepository().getDirectory().getFileName().toString(), dialog));
            // Closing or cancelling the kind dialog ends the whole selection with an empty
            // immutable list, before any callback has run.
            if (hostingSelector == null || hostingSelector.selection == null) {
                return List.of();
            }
            selectedHostingKind = (HostingKind) hostingSelector.selection.first;
            kindSelected = true;
        }

        ProviderGrouping grouped = groupByProvider(repositoryRemotePairs, selectedHostingKind);
        List onSelectProvider = new ArrayList();

        if (kindSelected) {
            // candidates that need no choice are handled first
            for (ProviderCandidate providerRemotePair : (List<ProviderCandidate>) grouped.unambiguous) {

                // onProviderSelected only builds the callback here; the callback runs later, after
                // all dialogs are done.
                Runnable r =  (Runnable) onProviderSelected.apply(providerRemotePair);
                onSelectProvider.add(r);
            }
        }

        // for each ambiguous group, let the user choose a provider
        // if cancelled, returns empty list
        for (ValuePair providerRemotes : (Deque<ValuePair>) grouped.conflicts) {
            // Each dialog gets the calls of its group's first candidate for its description, plus
            // the unambiguous candidates to preselect from.
            ProviderSelectorPage page = DialogRunner.open(() -> new ProviderSelectorPage((List) providerRemotes.first, (List) providerRemotes.second, grouped.unambiguous, dialog));
            if (page != null && page.selectedProvider != null) {
                Runnable r = (Runnable) onProviderSelected.apply(page.selectedProvider);
                onSelectProvider.add(r);
                grouped.getSelected().add(page.selectedProvider);
            } else {
                // cancelled: clear the selection and return it
                grouped.getSelected().clear();
                return grouped.getSelected();
            }
        }

        // When no callback was collected, nothing runs, not even onComplete.
        if (!onSelectProvider.isEmpty()) {
            ((List<Runnable>) onSelectProvider).forEach(Runnable::run);
            onComplete.run();
        }

        return grouped.getSelected();
    }

    /**
     * Candidates of one group, sorted once in the constructor and given to the chooser as its
     * items.
     */
    private final List validProviders;
    /**
     * Holds the constructor's preselection until onConfirm overwrites it with the chooser's item;
     * selectProviders reads it after the dialog closes.
     */
    private ProviderCandidate selectedProvider;
    private ItemSelector providerControl;

    private ProviderSelectorPage(@NotNull List calls, @NotNull List providers, @NotNull List previouslySelectedRefProviders, @NotNull DialogParent dialog) {
        super(SWT.SHEET | SWT.DIALOG_TRIM, "sgProviderSelector", "Select which provider to use", "Select which provider you want to use for connecting to " + describeRemotes(calls) + ".", null, dialog);

        // Sort providers by display name and id
        this.validProviders = CollectionUtil.sorted(providers, Comparator.comparing((ProviderCandidate provider) -> provider.getProvider()
                .getDefinition().getDisplayName()+ "/" + provider.getProvider().getDefinition().getId()));

        // Preselect the provider matching one of the unambiguous candidates, starting with the last one
        for (ProviderCandidate providerRemotePair : (List<ProviderCandidate>) previouslySelectedRefProviders.reversed()) {
            Optional match = ((List<ProviderCandidate>) validProviders).stream()
                    .filter(validProvider -> {
                        // Candidates are compared by provider definition id, not by identity, so
                        // the match can be a different candidate with the same provider; the first
                        // hit ends the search.
                        return validProvider.getProvider().getDefinition().getId().equals(providerRemotePair.getProvider().getDefinition().getId());
                    })
                    .findFirst();
            if (match.isPresent()) {
                selectedProvider = (ProviderCandidate) match.get();
                break;
            }
        }

        setTitle("Select Provider");
        getConfirmButton().setLabel("Confirm");
    }

    @Override
    protected @NotNull Control createContents(@NotNull Composite parent) {
        Composite composite = Composites.create(parent);

        providerControl = new ProviderChooser(this, "Provider", composite);
        providerControl.setItems(validProviders);
        // Without a match, no item is preselected.
        if (selectedProvider != null) {
            providerControl.setSelection(selectedProvider);
        }
        // Using the chooser's default action confirms the dialog.
        providerControl.setDefaultAction(confirmAction);
        LayoutBuilder.of(composite).fill(providerControl.getControl());
        return composite;
    }

    @Override
    protected void onConfirm() {
        // Reads the chooser before the base confirm, so selectedProvider holds the user's final
        // choice rather than the preselection.
        selectedProvider = (ProviderCandidate) providerControl.getSelection();
        super.onConfirm();
    }

    /**
     * Reduces the candidates to a set of (kind, host) pairs; its size decides whether the kind
     * dialog opens.
     */
    private static Set collectKeys(List repositoryRemotePairs) {
        return (Set) ((List<ProviderCandidate>) repositoryRemotePairs).stream().map(repositoryRemotePair -> new ValuePair(
                repositoryRemotePair.getKind(), repositoryRemotePair.getHost())).collect(Collectors.toSet());
    }

    /**
     * Groups candidates by their provider's hosting repository and, when a kind is forced, first
     * drops the candidates of other kinds from each group. Example: a repository with candidates
     * of kinds A and B and forced kind A keeps one candidate, which is unambiguous; with no forced
     * kind, both stay and form a conflict. A group that the filter empties adds nothing.
     */
    private static @NotNull ProviderGrouping groupByProvider(List repositoryRemotePairs, @Nullable HostingKind forcedProviderKind) {
        Deque conflicts = new LinkedList();
        List unambiguous = new ArrayList();

        Map repositoryPairsWithSameProvider = ((List<ProviderCandidate>) repositoryRemotePairs).stream()
                .collect(Collectors.groupingBy(rp -> rp.getProvider().getRepository()));

        for (HostingRepository hostingRepository : (Set<HostingRepository>) repositoryPairsWithSameProvider.keySet()) {
            List repositoryPairs = (List)repositoryPairsWithSameProvider.get(hostingRepository);
            repositoryPairs.removeIf((Predicate<ProviderCandidate>) (pair) -> forcedProviderKind != null && !forcedProviderKind.equals(pair.getKind()));
            if (repositoryPairs.size() > 1) {
                // more than one candidate in this group, the user has to choose
                ValuePair cp = new ValuePair(((ProviderCandidate) repositoryPairs.getFirst()).getCalls(), repositoryPairs);
                conflicts.add(cp);
            } else {
                unambiguous.addAll(repositoryPairs);
            }
        }
        return new ProviderGrouping(conflicts, unambiguous);
    }

    /**
     * Builds text such as "remotes origin, upstream (u1, u2)" from the calls' remote names and
     * display URLs, each kept once in first-seen order. A single name reads "remote", remotes
     * without a URL add nothing inside the brackets, and an empty list gives an empty string.
     */
    private static String describeRemotes(List calls) {
        StringBuilder desc = new StringBuilder();

        List uris = new ArrayList();
        List remoteNames = new ArrayList();

        for (RemoteCall call : (List<RemoteCall>) calls) {
            if (!remoteNames.contains(call.getRemote().getName())) {
                remoteNames.add(call.getRemote().getName());
            }
            RemoteUrl remote = call.getRemote().getUrl();
            if (remote != null && !uris.contains(remote.toDisplayString())) {
                uris.add(remote.toDisplayString());
            }
        }

        if (!remoteNames.isEmpty()) {
            desc.append(remoteNames.size() == 1 ? "remote" : "remotes");
            desc.append(" ");
            desc.append(String.join(", ", remoteNames));
        }
        if (!uris.isEmpty()) {
            desc.append(" (");
            desc.append(String.join(", ", uris));
            desc.append(")");
        }
        return desc.toString();
    }
}
