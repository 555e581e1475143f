package norterex;

public class CompareFactory {
}
