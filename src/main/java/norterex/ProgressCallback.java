package norterex;

public class ProgressCallback {
}
