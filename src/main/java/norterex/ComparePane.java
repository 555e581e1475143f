package norterex;

public class ComparePane {
}
