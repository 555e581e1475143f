package norterex;

public class CompareOptionsPanel {
}
