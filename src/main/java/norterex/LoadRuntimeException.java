package norterex;

public class LoadRuntimeException {
}
