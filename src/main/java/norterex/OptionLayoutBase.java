package norterex;

public class OptionLayoutBase {
}
