package norterex;

public class Granularity {
}
