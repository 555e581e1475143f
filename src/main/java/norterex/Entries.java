package norterex;

public class Entries {
}
