package norterex;

public class Kind {
}
