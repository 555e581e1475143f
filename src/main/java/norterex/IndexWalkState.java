package norterex;

public class IndexWalkState {
}
