package norterex;

public class DiffBlock {
}
