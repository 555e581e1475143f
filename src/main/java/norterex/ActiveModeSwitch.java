package norterex;

/**
 * Mode switch that forwards activation and deactivation to the static ModeController.
 */
class ActiveModeSwitch implements ModeSwitch {
    @Override
    public void activate() {
        ModeController.activate();
    }

    @Override
    public void deactivate() {
        ModeController.deactivate();
    }
}
