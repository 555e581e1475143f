/*
 * Line action on a StyledText that, when executed, has the host's side actions perform for its
 * fixed side.
 */
package norterex;

import org.eclipse.swt.custom.StyledText;

class StageLineAction extends LineActionBase {
    final DiffSide side;

	final DiffHost host;

    StageLineAction(DiffHost host, StyledText text, DiffSide side) {
        this.host = host;
        this.side = side;
        super(text);
    }

    @Override
    protected void execute() {
        host.sideActions.perform(side);
    }
}
