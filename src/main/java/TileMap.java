import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class TileMap {

	public int mapId;
	public int tilesetIndex; //id текущего тайлсета
	public int offsetX;
	public int offsetY;

	/* массив tileов: младшие 12 бит - id, следующие 3 бита - тип модификации */
	public short tiles[][]; 
	
	public void loadMap(int mapId) {
		loadMapFile("/" + mapId + ".bmap");
	}
	
	public void loadMapFile(String filename) {
		try {
			DataInputStream input = new DataInputStream(getClass().getResourceAsStream(filename));

			tilesetIndex = GameWorld.readInt(input);

			int W = GameWorld.readShort(input);
			int H = GameWorld.readShort(input);

			columns = W;
			rows = H;

			// Rows come first: tiles[h][w] is row h, column w, matching the file's row-by-row
			// order.
			tiles = new short[H][W];

			for (int h=0; h < H; h++) 
				for (int w=0; w < W; w++) 
					tiles[h][w] = GameWorld.readShort(input);
				
			input.close();
			input = null;
		}
		catch (Exception e) {
		    // A missing or short file is only logged, so tiles may keep the previous map or stay
		    // null.
		    System.out.println(filename + "error");
			e.printStackTrace();
		}		
	}
	
	/**
	 * рисуем карту на экране
	 * @param g
	 * @param x - смещение по X
	 * @param y - смещение по Y
	 */
	public void drawMap(Graphics g, int x, int y, int screenW, int screenH) {

		Tileset tileset = GameWorld.tilesets[tilesetIndex];

		//левая верхняя точку видимого окна на карте
		int fromX = x - offsetX ;
		int fromY = y - offsetY ;
		
		//правая нижняя граница участка карты, который попадет на экран
		int offX = fromX + screenW + tileset.tileWidth;
		int offY = fromY + screenH + tileset.tileHeight;

		for (int Y = fromY; Y <= offY; Y += tileset.tileHeight) {

			//если тайл за пределами карты, то продолжаем
			int h = Y / tileset.tileHeight;
			if ((h < 0) || (h >= tiles.length))
				continue;

			//вычислим Y координату следующего tileа
			int nextY =  h * tileset.tileHeight - fromY;

			for (int X = fromX; X <= offX; X += tileset.tileWidth) {

				int w = X / tileset.tileWidth;
				if ((w < 0) || (w >= tiles[h].length))
					continue; // за пределами карты

				//вычислим Х координату следующего tileа
				int nextX =  w * tileset.tileWidth  - fromX;
				
				int type = getTileType(h, w); 
				int index = getTileIndex(h, w);

				if (index>0) {
				
					//если тип tile равен 0, то рисуем обычным методом
					if (type == 0) {
						// Tile ids are stored 1-based: id 0 means an empty cell and nothing is
						// drawn, so id n is image n-1 in the tileset.
						g.drawImage(tileset.tiles[index-1], nextX, nextY, Graphics.LEFT | Graphics.TOP);
					} 
					else {
						//вызываем нашу функцию, для рисования tileов с фильтрами
						MediaGraphics.drawImageRegion(g, tileset.tiles[index-1], 0, 0, tileset.tileWidth, tileset.tileHeight, type, nextX, nextY, Graphics.LEFT | Graphics.TOP);
					}
				}
			}
		}
	}
	
	/**
	 * С помощью опираций битовых сдвигов возвращает тип отображения tileа, а именно его ориентацию
	 * @param h - y координата tileа
	 * @param w - x координата tileа
	 * @return тип отображения tileа
	 */
	public int getTileType(int h, int w) {
		if ((h >= 0) && (h < tiles.length))
			if ((w >= 0) && (w < tiles[h].length))
				return (tiles[h][w] >> 12) & 0x07;
		return -1;
	}
	
	/**
	 * Вернуть индекс типайла 
	 * @param h y координата tileа
	 * @param w x координата tileа
	 */
	public int getTileIndex(int h, int w) {
		if ((h >= 0) && (h < tiles.length))
			if ((w >= 0) && (w < tiles[h].length))
				return tiles[h][w] & 0x0FFF;
		return -1;
	}
	
	private int columns, rows;
	
	public int getColumns() {
		return columns;
	}
	
	public int getRows() {
		return rows;
	}
}
