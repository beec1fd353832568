/**
 * Plain holder: tile and collision grids, a count, selection starting -1.
 */
public class LevelData {

    public int selection = -1;
    public int count;
    public short[][] tileGrid;
    public short[][] collisionGrid;

}
