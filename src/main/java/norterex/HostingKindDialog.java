package norterex;

public class HostingKindDialog {
}
