package norterex;

public class RemoteUrl {
}
