package norterex;

public class RangeCopier {
}
