package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * One side of a compare panel: a header bar over a text control. As a DocumentSide it hands the
 * compare job the text as of the last edit and a stamp counting the edits.
 */
public abstract class ComparePane implements DocumentSide {
  private final String title;
  private final PaneLayout layout;
  private final DiffSettings settings;
  private final Composite area;
  private final PaneHeader header;
  private final StyledText text;
  private final PaneHighlights highlights;
  private final List<EditorAction> actions = new ArrayList<>();
  private volatile String snapshot;
  private volatile long stamp;

  protected ComparePane(String title, Composite composite, PaneLayout layout, DiffSettings settings, CompareSettings compareSettings, PaneActivationCallback callback) {
    this.title = title;
    this.layout = layout;
    this.settings = settings;
    this.area = new Composite(composite, SWT.NONE);
    this.area.setLayout(layout);
    this.header = createHeader(area);
    this.text = (StyledText) createContent(area);
    this.text.setEditable(isEditable());
    this.highlights = new PaneHighlights(text);
    this.snapshot = text.getText();
    this.text.addListener(SWT.Modify, event -> {
      snapshot = text.getText();
      stamp++;
    });
    this.text.addListener(SWT.FocusIn, event -> callback.paneActivated(this));
  }

  @NotNull
  protected abstract PaneHeader createHeader(@NotNull Composite composite);

  protected abstract Control createContent(@NotNull Composite composite);

  /**
   * Which side the pane stands for in compact mode (TRUE right, FALSE left), else null.
   */
  protected abstract Boolean getSideHint();

  protected abstract boolean isEditable();

  protected abstract boolean isWritable();

  public String getTitle() {
    return title;
  }

  public Composite getArea() {
    return area;
  }

  public StyledText getTextWidget() {
    return text;
  }

  public PaneHeader getHeader() {
    return header;
  }

  @Override
  @NotNull
  public TextLines getText() {
    return TextLines.fromText(snapshot);
  }

  @Override
  public long getStamp() {
    return stamp;
  }

  public void addAction(EditorAction action) {
    actions.add(action);
  }

  public List<EditorAction> getActions() {
    return actions;
  }

  public int getSelectionStartLine() {
    return text.getLineAtOffset(text.getSelection().x);
  }

  /**
   * A selection ending at the start of a line ends on the line before.
   */
  public int getSelectionEndLine() {
    final Point selection = text.getSelection();
    final int end = selection.y > selection.x ? selection.y - 1 : selection.y;
    return text.getLineAtOffset(end);
  }

  public PaneHighlights getHighlights() {
    return highlights;
  }

  public DiffSettings getDiffSettings() {
    return settings;
  }

  public HeaderStyle getPreferredStyle() {
    return getSideHint() != null ? HeaderStyle.COMPACT : HeaderStyle.NORMAL;
  }

  /**
   * Moves the caret to the first line of the first change and focuses the text.
   */
  public void focusFirstChange() {
    final List<DiffBlock> blocks = highlights.getBlocks();
    if (!blocks.isEmpty()) {
      final int line = Math.min(highlights.getStart(blocks.getFirst()), text.getLineCount() - 1);
      text.setCaretOffset(text.getOffsetAtLine(line));
      text.showSelection();
    }
    text.setFocus();
  }

  public Display getUiDisplay() {
    return area.getDisplay();
  }

  public boolean isDisposed() {
    return area.isDisposed();
  }

  public int getTopInset() {
    return text.getBorderWidth() + text.getTopMargin();
  }

  public boolean hasTopBar() {
    return layout.getHeaderHeight() > 0;
  }

  public int getTopBarHeight() {
    return layout.getHeaderHeight();
  }

  public int getBottomInset() {
    final int bar = text.getHorizontalBar() != null && text.getHorizontalBar().isVisible() ? text.getHorizontalBar().getSize().y : 0;
    return text.getBorderWidth() + text.getBottomMargin() + bar;
  }

  public Point getClientSize() {
    return area.getSize();
  }

  /**
   * Lines from..to (inclusive) of the text.
   */
  public String[] getLines(int from, int to) {
    final String[] lines = new String[to - from + 1];
    for (int i = from; i <= to; i++) {
      lines[i - from] = text.getLine(i);
    }
    return lines;
  }

  /**
   * Replaces lines from..to (inclusive; to = from - 1 inserts before from) with the given lines.
   */
  public void replaceLines(int from, int to, String[] lines) {
    replaceLines(text, from, to, lines);
  }

  static void replaceLines(StyledText text, int from, int to, String[] lines) {
    final int count = text.getLineCount();
    final String delimiter = text.getLineDelimiter();
    if (lines.length == 0) {
      // Removing the last lines also removes the line break before them.
      final int end = to + 1 < count ? text.getOffsetAtLine(to + 1) : text.getCharCount();
      final int start = to + 1 >= count && from > 0 ? text.getOffsetAtLine(from) - delimiter.length() : text.getOffsetAtLine(from);
      text.replaceTextRange(start, end - start, "");
      return;
    }
    String value = String.join(delimiter, lines);
    final int start;
    final int end;
    if (from >= count) {
      start = text.getCharCount();
      end = start;
      value = delimiter + value;
    }
    else {
      start = text.getOffsetAtLine(from);
      end = to + 1 < count ? text.getOffsetAtLine(to + 1) : text.getCharCount();
      if (to + 1 < count) {
        value = value + delimiter;
      }
    }
    text.replaceTextRange(start, end - start, value);
  }
}
