package norterex;

public class CharClass {
}
