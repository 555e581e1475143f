package norterex;

public class DialogParent {
}
