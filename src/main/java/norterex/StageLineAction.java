package norterex;

import org.eclipse.swt.custom.StyledText;

/**
 * Performs the side action for the given side on the host.
 */
class StageLineAction extends LineActionBase {
    final DiffSide line;

	final DiffHost host;

    StageLineAction(DiffHost host, StyledText topLineRenderer, DiffSide line) {
        this.host = host;
        this.line = line;
        super(topLineRenderer);
    }

    @Override
    protected void execute() {
        host.sideActions.perform(line);
    }
}
