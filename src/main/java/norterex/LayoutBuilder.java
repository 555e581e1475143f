package norterex;

public class LayoutBuilder {
}
