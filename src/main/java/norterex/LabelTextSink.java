/*
 * Label sink that writes each text value straight into an SWT Label.
 */
package norterex;

import org.eclipse.swt.widgets.Label;

class LabelTextSink extends LabelSinkBase {
    final Label label;

    LabelTextSink(DiffHost host, Label label) {
        this.label = label;
        super();
    }

    @Override
    protected void setTextValue(String text) {
        label.setText(text);
    }
}
