package norterex;

public class RowLayout {
}
