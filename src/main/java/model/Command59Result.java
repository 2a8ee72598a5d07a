package model;

/**
 * The one value of reply 59. No job of the app sends frame 59.
 */
public class Command59Result {
    /**
     * Public and final: set once at construction and read directly.
     */
    public final int value;

    public Command59Result(int value) {
        this.value = value;
    }
}
