package norterex;

public class TargetIndex {
}
