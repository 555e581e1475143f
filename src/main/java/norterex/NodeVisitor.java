package norterex;

public class NodeVisitor {
}
