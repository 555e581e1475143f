package norterex;

public class LineCopier {
}
