/**
 * Таблица спрайтов
 */
public class MapData
{
	/** Массив индексов тайлов */
	public short[][] tiles;
	/** Массив атрибутов */
	public short[][] attributes;
	/** Палитра для спрайтов */
	public short[] palette; 
	/** Массив спрайтов */
	public short[][][] frames;
	/** ширина карты */	
	public int width;
	/** высота карты */	
	public int height;
}
