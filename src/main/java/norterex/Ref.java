package norterex;

public class Ref {
}
