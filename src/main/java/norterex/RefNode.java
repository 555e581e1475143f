package norterex;

public class RefNode {
}
