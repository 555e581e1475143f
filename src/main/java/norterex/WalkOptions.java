package norterex;

public class WalkOptions {
}
