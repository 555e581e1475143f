package norterex;

public class UpdateController {
}
