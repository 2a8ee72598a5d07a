package model;

/**
 * The one value of reply 62. No job of the app sends frame 62.
 */
public class Command62Result {
    /**
     * Public and final: set once at construction and read directly.
     */
    public final int value;

    public Command62Result(int value) {
        this.value = value;
    }
}
