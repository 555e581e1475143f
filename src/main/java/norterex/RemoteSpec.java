package norterex;

public class RemoteSpec {
}
