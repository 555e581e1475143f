package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the two text controls of a compare panel and tracks the pane that had the focus last.
 */
class PaneControls {
  private final String firstText;
  private final String secondText;
  @Nullable
  ComparePane activePane;

  PaneControls(String firstText, String secondText) {
    this.firstText = firstText;
    this.secondText = secondText;
  }

  StyledText createFirstControl(Composite composite) {
    return createText(composite, firstText);
  }

  StyledText createSecondControl(Composite composite) {
    return createText(composite, secondText);
  }

  private static StyledText createText(Composite composite, String content) {
    final StyledText text = new StyledText(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
    text.setText(content);
    return text;
  }
}
