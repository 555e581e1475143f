package norterex;

public class CompareHandlerBase {
}
