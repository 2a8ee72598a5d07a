/*
 * Holds the unlock frame's register, register value and SMS mode, readable through getters only.
 */
package app.request;

/**
 * Unlocks (frame 1).
 */
public class ReadRequest extends Command {
    private int register;
    /**
     * registerValue is a long, unlike register, so it can hold values beyond the int range.
     */
    private long registerValue;
    private int smsMode;

    public int getRegister() {
        return register;
    }

    public long getRegisterValue() {
        return registerValue;
    }

    public int getSmsMode() {
        return smsMode;
    }
}
