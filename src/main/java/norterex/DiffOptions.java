package norterex;

public class DiffOptions {
}
