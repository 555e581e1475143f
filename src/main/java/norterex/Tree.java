package norterex;

public class Tree {
}
