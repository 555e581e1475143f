package norterex;

public class RemoteUrls {
}
