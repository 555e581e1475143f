package norterex;

public class RemoteCallRunner {
}
