package norterex;

/**
 * Switch whose activate and deactivate calls have no effect.
 */
class NoOpModeSwitch implements ModeSwitch {
    @Override
    public void activate() {
        // do nothing
    }

    @Override
    public void deactivate() {
        // do nothing
    }
}
