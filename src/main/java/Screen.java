/**
 * Marker for the classes that draw a screen or a part of one.
 */
public interface Screen {
}
