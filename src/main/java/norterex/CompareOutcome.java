package norterex;

public class CompareOutcome {
}
