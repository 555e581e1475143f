package norterex;

public class DiffDocument {
}
