package norterex;

public class FlagOptions {
}
