/*
 * Builds a five-column SWT composite for a diff document: a ruler and a text for each side, then
 * an overview ruler, with a count label spanning the row beneath. The texts are filled with the
 * document's sides, and a ScrollSource over both feeds a synced scroll listener. Each side's stage
 * task, wrapped in an ActionTask, runs that side's StageLineAction and then the refresh task. The
 * block list starts as the document's and can be replaced with setBlocks; update reads it for the
 * label count and repaints the rulers, which read it again when painting.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Changes view of a diff document: both sides with a line number ruler each and an overview ruler,
 * a label counting the changes, and a side action per side that takes the change under the caret
 * across.
 */
public class DiffHost extends Composite {
    final StyledText leftText;
    final StyledText rightText;
    final DiffRuler leftRuler;
    final DiffRuler rightRuler;
    final DiffRuler overviewRuler;
    /**
     * A field initializer, so it runs after super() and before the constructor body creates any
     * child control.
     */
    final SideActions sideActions = new SideActions(this);
    final ScrollSource scrollSource;
    final LabelTextSink labelSink;
    final TaskBase refreshTask;
    final TaskBase stageLeftTask;
    final TaskBase stageRightTask;
    /**
     * Read by update and by the rulers when painting; setBlocks only stores it, and the new list
     * shows on the next update or paint.
     */
    private List<DiffBlock> blocks;

    public DiffHost(Composite parent, DiffDocument document) {
        super(parent, SWT.NONE);
        this.blocks = document.getBlocks();
        // Five columns: left ruler, left text, right ruler, right text, overview ruler, filled in
        // creation order.
        setLayout(new GridLayout(5, false));
        leftRuler = new DiffRuler(this, this, DiffSide.LEFT);
        leftText = createText(document, DiffSide.LEFT);
        rightRuler = new DiffRuler(this, this, DiffSide.RIGHT);
        rightText = createText(document, DiffSide.RIGHT);
        // A null side makes this the overview ruler.
        overviewRuler = new DiffRuler(this, this, null);
        for (DiffRuler ruler : List.of(leftRuler, rightRuler, overviewRuler)) {
            final GridData data = new GridData(SWT.FILL, SWT.FILL, false, true);
            // The three rulers keep a fixed width and take no extra horizontal space, while the
            // texts grab it.
            data.widthHint = 30;
            ruler.getControl().setLayoutData(data);
        }
        final Label label = new Label(this, SWT.NONE);
        // Spanning all five columns puts the label on its own row below.
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));
        labelSink = new LabelTextSink(this, label);
        scrollSource = new ScrollSource(leftText, rightText);
        new SyncedScrollListener(this, scrollSource);
        refreshTask = new ViewRefreshAction(this);
        final StageLineAction stageLeft = new StageLineAction(this, leftText, DiffSide.LEFT);
        final StageLineAction stageRight = new StageLineAction(this, rightText, DiffSide.RIGHT);
        // Staging runs first and the refresh after it, in one task.
        stageLeftTask = new ActionTask(this, () -> {
            stageLeft.run();
            refreshTask.run();
        });
        stageRightTask = new ActionTask(this, () -> {
            stageRight.run();
            refreshTask.run();
        });
        // Must come last, since update uses scrollSource, labelSink and all three rulers.
        update(true);
    }

    private StyledText createText(DiffDocument document, DiffSide side) {
        final StyledText text = new StyledText(this, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        text.setText(document.getLines(side).getText());
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return text;
    }

    StyledText getText(DiffSide side) {
        return side.isLeft() ? leftText : rightText;
    }

    List<DiffBlock> getBlocks() {
        return blocks;
    }

    void setBlocks(List<DiffBlock> blocks) {
        this.blocks = blocks;
    }

    /**
     * Writes the number of changes to the label and repaints the rulers; with toTop, both sides
     * scroll back to the first line first.
     */
    public void update(boolean toTop) {
        if (toTop) {
            scrollSource.scrollLeft(0);
            scrollSource.scrollRight(0);
        }
        // Example: three blocks give "3 changes".
        labelSink.write(blocks.size() + " changes");
        for (DiffRuler ruler : List.of(leftRuler, rightRuler, overviewRuler)) {
            ruler.getControl().redraw();
        }
    }
}
