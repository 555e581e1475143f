/*
 * A sheet dialog that lists (kind, host) pairs sorted by kind and then by host, labels each as
 * "kind (host)" and stores the chosen pair in selection when confirmed. The sorted list is built
 * in the constructor, put into the selector when contents are created, and read back in onConfirm;
 * the selector's default action is the confirm action.
 */
package norterex;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks which hosting kind and host to use when a repository's provider candidates span several.
 * After confirming, {@link #selection} holds the chosen (kind, host) pair.
 */
public class HostingKindDialog extends BaseDialog {
    private final List<ValuePair<HostingKind, String>> choices;
    private ItemSelector selector;
    public @Nullable ValuePair selection;

    public HostingKindDialog(@NotNull Set kindHostPairs, @NotNull String repositoryName, @NotNull DialogParent parent) {
        super(SWT.SHEET | SWT.DIALOG_TRIM, "sgHostingKindSelector", "Select which hosting kind to use", "The remotes of repository " + repositoryName + " point to several hosting kinds or hosts. Select the one to use.", null, parent);
        // The set has no order of its own, so it is sorted once here; two pairs of the same kind
        // with hosts y and x are shown with x first.
        this.choices = CollectionUtil.sorted((Set<ValuePair<HostingKind, String>>) kindHostPairs, Comparator.comparing((ValuePair<HostingKind, String> pair) -> pair.first).thenComparing((pair) -> pair.second));
        setTitle("Select Hosting Kind");
        getConfirmButton().setLabel("Confirm");
    }

    @Override
    protected @NotNull Control createContents(@NotNull Composite parent) {
        Composite composite = Composites.create(parent);
        selector = new ItemSelector("Hosting", composite) {
            @Override
            protected @NotNull String getLabel(@NotNull Object value) {
                ValuePair pair = (ValuePair) value;
                return pair.first + " (" + pair.second + ")";
            }
        };
        selector.setItems(choices);
        selector.setDefaultAction(confirmAction);
        LayoutBuilder.of(composite).fill(selector.getControl());
        return composite;
    }

    @Override
    protected void onConfirm() {
        // Taken before the base confirm handling runs; selection is null if no entry was selected.
        selection = (ValuePair) selector.getSelection();
        super.onConfirm();
    }
}
