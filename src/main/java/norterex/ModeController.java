package norterex;

public class ModeController {
}
