package model;

/**
 * The unlock reply (1), as LevelFactory reads it.
 */
public class Levels {
    /**
     * Public and mutable. The fields are filled in after the object is constructed.
     */
    public int level;
    public int count;
}
