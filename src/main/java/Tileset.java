/*
 * Loads a tileset resource named "/" + id + ".btileset" into an Image array. The resource holds a
 * header with the tile width, tile height and tile count. A palette of ints follows, then each
 * tile as a length-prefixed block of bytes. Every block is handed with the shared palette and the
 * tile size to GameWorld.createImage. Any exception is printed, leaving tiles null or partly
 * filled and the size fields holding whatever was read before the failure.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * 瓦片集类
 * 负责加载和管理二进制瓦片集文件
 */
public class Tileset {
    // 公共成员变量
    public Image[] tiles;                               // 瓦片图片数组
    /**
     * The size fields are set from the header before any tile is built, and the same values are
     * passed for every tile.
     */
    public int tileWidth;                              // 瓦片宽度
    public int tileHeight;                             // 瓦片高度
    
    /**
     * 根据瓦片集ID加载瓦片集
     * @param tilesetId 瓦片集ID
     */
    public void loadTilesetById(int tilesetId) {
        // 构建瓦片集文件路径
        String filePath = new StringBuffer().append("/").append(tilesetId).append(".btileset").toString();
        this.loadTilesetFromFile(filePath);             // 从文件加载瓦片集
    }
    
    /**
     * 从文件加载瓦片集
     * 读取二进制瓦片集文件并解析瓦片数据
     * @param filePath 瓦片集文件路径
     */
    public void loadTilesetFromFile(String filePath) {
        try {
            // Resources are looked up on this class's classpath, so the leading "/" from
            // loadTilesetById names a root-level entry.
            DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream(filePath));
            
            // 读取瓦片尺寸信息
            this.tileWidth = GameWorld.readByte(in);      // 读取瓦片宽度
            this.tileHeight = GameWorld.readByte(in);     // 读取瓦片高度
            int tileCount = GameWorld.readInt(in);        // 读取瓦片数量
            
            // 读取调色板数据
            int paletteSize = GameWorld.readByte(in) & 255;   // 读取调色板大小
            // Masking with 255 keeps the size in the range 0 to 255. A byte read as -56 gives 200
            // entries rather than a negative array size.
            int[] palette = new int[paletteSize];       // 创建调色板数组
            for (int i = 0; i < paletteSize; i++) {
                palette[i] = GameWorld.readInt(in);       // 读取调色板颜色
            }
            
            // 读取并创建瓦片图片
            this.tiles = new Image[tileCount];          // 创建瓦片图片数组
            for (int j = 0; j < tileCount; j++) {
                // Each tile carries its own byte length, so tiles can use blocks of different
                // sizes.
                int tPixelByteData = GameWorld.readShort(in);  // 读取瓦片像素数据长度
                byte[] dataPixel = new byte[tPixelByteData];  // 创建像素数据数组
                // readFully reads the full tile length that createImage expects.
                in.readFully(dataPixel);                 // 读取像素数据
                // 创建瓦片图片
                this.tiles[j] = GameWorld.createImage(palette, dataPixel, this.tileWidth, this.tileHeight, true);
            }
            
            in.close();                                 // 关闭输入流
            in = null;                                  // 清空引用
        } catch (Exception exc) {
            // The file path is printed with "error" appended. The method returns normally, so the
            // caller gets no signal beyond this output.
            System.out.println(new StringBuffer().append(filePath).append("error").toString());  // 调试输出：加载错误
            exc.printStackTrace();                      // 打印异常堆栈
        }
    }
}
