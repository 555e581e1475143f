package norterex;

public class MatchedBlock {
}
