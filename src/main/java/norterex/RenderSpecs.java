package norterex;

/**
 * How a renderer is asked to render. There are no choices yet.
 */
public final class RenderSpecs {

	public static final RenderSpecs DEFAULT = new RenderSpecs();
}
