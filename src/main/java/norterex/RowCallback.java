package norterex;

public class RowCallback {
}
