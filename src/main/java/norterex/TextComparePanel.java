package norterex;

public class TextComparePanel {
}
