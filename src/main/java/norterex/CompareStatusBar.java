package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Line under a compare panel: its view mode and the number of changes.
 */
class CompareStatusBar {
  private final TextComparePanel panel;
  private final Label label;

  CompareStatusBar(TextComparePanel panel, Composite parent) {
    this.panel = panel;
    this.label = new Label(parent, SWT.NONE);
  }

  Label getLabel() {
    return label;
  }

  void update() {
    final CompareOutcome outcome = panel.getOutcome();
    label.setText(panel.viewMode + " | " + (outcome == null ? "comparing" : outcome.getBlocks().size() + " changes"));
  }
}
