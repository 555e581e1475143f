package norterex;

public class ChangeKind {
}
