package norterex;

import org.eclipse.swt.widgets.Composite;

/**
 * Base of a compare panel: the pane controls and the flags its two panes read.
 */
public class ComparePanelBase extends Composite {
  final PaneControls controls;
  boolean compactMode;
  boolean editable;

  protected ComparePanelBase(Composite parent, int style, PaneControls controls, boolean editable) {
    super(parent, style);
    this.controls = controls;
    this.editable = editable;
  }
}
