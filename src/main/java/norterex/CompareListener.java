package norterex;

public class CompareListener {
}
