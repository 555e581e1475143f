package norterex;

public class RenderSpecs {
}
