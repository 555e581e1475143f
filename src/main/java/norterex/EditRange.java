package norterex;

public class EditRange {
}
