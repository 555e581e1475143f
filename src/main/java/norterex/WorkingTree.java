package norterex;

public class WorkingTree {
}
