package norterex;

/**
 * The view: redraws after the model's rows changed.
 */
public interface EditorPanel {

    void refresh();
}
