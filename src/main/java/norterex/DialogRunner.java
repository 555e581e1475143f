package norterex;

public class DialogRunner {
}
