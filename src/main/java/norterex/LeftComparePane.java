/*
 * Builds the left pane from its owner's state: a PaneHeaderBar created with this pane as header, a
 * side hint of FALSE in compact mode and null otherwise, and both editable and writable following
 * the owner's editable flag.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Left pane of a compare panel, whose content is the owner's first control.
 */
class LeftComparePane extends ComparePane {
  final ComparePanelBase owner;

  /**
   * The owner is stored before the superclass constructor runs, so it is already set for any
   * override that constructor calls.
   */
  LeftComparePane(ComparePanelBase owner, String title, Composite composite, PaneLayout layout, DiffSettings settings, CompareSettings compareSettings, PaneActivationCallback callback) {
    this.owner = owner;
    super(title, composite, layout, settings, compareSettings, callback);
  }

  @Override
  @NotNull
  protected PaneHeader createHeader(@NotNull Composite composite) {
    return new PaneHeaderBar(composite, this);
  }

  @Override
  protected Control createContent(@NotNull Composite composite) {
    return owner.controls.createFirstControl(composite);
  }

  @Override
  protected Boolean getSideHint() {
    return owner.compactMode ? Boolean.FALSE : null;
  }

  @Override
  protected boolean isEditable() {
    return owner.editable;
  }

  @Override
  protected boolean isWritable() {
    return owner.editable;
  }
}
