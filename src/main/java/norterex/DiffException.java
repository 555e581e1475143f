package norterex;

public class DiffException {
}
