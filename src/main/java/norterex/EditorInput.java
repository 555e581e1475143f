package norterex;

import org.eclipse.swt.custom.StyledTextContent;
import org.jetbrains.annotations.NotNull;

/**
 * The edited input: its text document.
 */
public interface EditorInput {

    @NotNull
    StyledTextContent getDocument();
}
