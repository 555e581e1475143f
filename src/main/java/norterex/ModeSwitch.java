/*
 * ON forwards to ModeController; OFF does nothing.
 */
package norterex;

public interface ModeSwitch {
    ModeSwitch ON = new ActiveModeSwitch();
    ModeSwitch OFF = new NoOpModeSwitch();

    void activate();
    void deactivate();
}
