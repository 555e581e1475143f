package norterex;

public class DiffSide {
}
