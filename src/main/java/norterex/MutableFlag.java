package norterex;

/**
 * A boolean that lambdas can change.
 */
public class MutableFlag {
	private boolean value;

	public MutableFlag(boolean value) {
		this.value = value;
	}

	public boolean get() {
		return value;
	}

	public void set(boolean value) {
		this.value = value;
	}
}
