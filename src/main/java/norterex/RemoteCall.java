package norterex;

public class RemoteCall {
}
