/*
 * Mirrors LeftComparePane for the right side, with the owner's second control as content; header,
 * editable and writable follow the same rules, and only the compact-mode side hint differs.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Right pane of a compare panel, whose content is the owner's second control.
 */
class RightComparePane extends ComparePane {
  final ComparePanelBase owner;

  /**
   * The owner is stored before the superclass constructor runs, so it is already set for any
   * override that constructor calls.
   */
  RightComparePane(final ComparePanelBase owner, final String title, final Composite composite, final PaneLayout layout, final DiffSettings settings, final CompareSettings compareSettings, final PaneActivationCallback callback) {
    this.owner = owner;
    super(title, composite, layout, settings, compareSettings, callback);
  }

  @Override
  @NotNull
  protected PaneHeader createHeader(@NotNull final Composite composite) {
    return new PaneHeaderBar(composite, this);
  }

  @Override
  protected Control createContent(@NotNull final Composite composite) {
    return this.owner.controls.createSecondControl(composite);
  }

  @Override
  protected Boolean getSideHint() {
    // TRUE in compact mode, the opposite of LeftComparePane; null otherwise.
    return this.owner.compactMode ? Boolean.TRUE : null;
  }

  /**
   * Editable and writable both read owner.editable, so the two never differ for this pane.
   */
  @Override
  protected boolean isEditable() {
    return this.owner.editable;
  }

  @Override
  protected boolean isWritable() {
    return this.owner.editable;
  }
}
