package norterex;

import org.eclipse.swt.widgets.Composite;

/**
 * Base of a compare panel: the options its two panes read.
 */
public class CompareOptionsPanel extends Composite {
  final PaneControls controls;
  boolean compactMode;
  boolean editable;

  protected CompareOptionsPanel(Composite parent, int style, PaneControls controls, boolean editable) {
    super(parent, style);
    this.controls = controls;
    this.editable = editable;
  }
}
