package norterex;

public class CompareAlgorithm {
}
