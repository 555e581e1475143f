package norterex;

public class CompareUtil {
}
