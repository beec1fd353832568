/*
 * Persists progress in a single record of the RMS store "CityDoodle". The record holds seven ints
 * (gold, points, maxLevel, savedX, savedY, savedPans, savedStage), then one boolean per
 * GameView.owned entry, then GameView.ranking as ints row by row, then one boolean per
 * GalleryScreen.unlocked entry. When a record exists, load reads that layout back into the static
 * fields. When the store is empty, load instead writes the current in-memory values as the first
 * record. save only rewrites record 1 and writes nothing while the store is empty. Both methods
 * print any exception rather than rethrowing it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * 存档管理类
 * 负责游戏数据的存储和读取操作
 */
public class SaveManager {
    // 静态成员变量
    private static String storeName = "CityDoodle";         // 存储记录名称
    
    /**
     * 保存游戏数据到RMS存储
     * 将游戏相关数据序列化并写入存储记录
     */
    public static void save() {
        // openRecordStore is called with create set to true, so a missing store is created empty
        // rather than reported as an error.
        try {
            // 打开或创建记录存储
            RecordStore rs = RecordStore.openRecordStore(storeName, true);
            if (rs == null) {
                System.out.println("setnull");              // 调试输出：存储为空
            } else {
                // setRecord needs record ID 1 to exist already, so this method writes only after
                // load has added the first record.
                if (rs.getNumRecords() != 0) {
                    // 存储中已有记录，创建新的字节输出流
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The write order here must match load's read order field for field. No
                    // lengths or version are stored, so changing either side alone misaligns every
                    // value that follows.
                    DataOutputStream dos = new DataOutputStream(bos);
                    
                    // 写入游戏基本数据
                    dos.writeInt(GameView.gold);          // 分数
                    dos.writeInt(GameView.points);    // 奖励分数
                    dos.writeInt(GameView.maxLevel);       // 最高关卡
                    // Debug trace of the four saved values, separated by "|".
                    System.out.println(new StringBuffer().append(GameView.savedX).append("|").append(GameView.savedY).append("|").append(GameView.savedPans).append("|").append(GameView.savedStage).toString());  // 调试输出
                    dos.writeInt(GameView.savedX);         // 奖励A
                    dos.writeInt(GameView.savedY);         // 奖励B
                    dos.writeInt(GameView.savedPans);      // 金币数量
                    dos.writeInt(GameView.savedStage);     // 关卡索引
                    
                    // 写入关卡解锁状态数组
                    for (int i = 0; i < GameView.owned.length; i++) {
                        // writeBoolean uses one byte per entry, so the record's size follows the
                        // array lengths at the moment of writing.
                        dos.writeBoolean(GameView.owned[i]);      // 关卡解锁状态
                    }
                    
                    // 写入关卡奖励数组
                    for (int j = 0; j < GameView.ranking.length; j++) {
                        // Inner arrays are assumed to share the length of ranking[0].
                        for (int k = 0; k < GameView.ranking[0].length; k++) {
                            // Every row is written with ranking[0]'s length, so a longer row loses
                            // its extra entries, and a shorter row makes this loop throw
                            // ArrayIndexOutOfBoundsException.
                            dos.writeInt(GameView.ranking[j][k]);    // 关卡奖励
                        }
                    }
                    
                    // 写入画廊解锁状态
                    for (int l = 0; l < GalleryScreen.unlocked.length; l++) {
                        // The unlock flags come last, so their count must match
                        // GalleryScreen.unlocked.length when the record is read back.
                        dos.writeBoolean(GalleryScreen.unlocked[l]);      // 画廊解锁状态
                    }
                    
                    // Closing the DataOutputStream flushes it into bos, so toByteArray sees every
                    // field.
                    dos.close();                            // 关闭数据输出流
                    byte[] dataArray = bos.toByteArray();   // 获取字节数组
                    // The whole record is replaced in one call. Nothing is merged with the
                    // previous contents.
                    rs.setRecord(1, dataArray, 0, dataArray.length);     // 写入存储记录
                } else {
                    System.out.println("rs.getNumRecords()==0");         // 调试输出：无记录
                }
                // On the exception paths this call is skipped, because the catch blocks only
                // print.
                rs.closeRecordStore();                      // 关闭记录存储
            }
        } catch (RecordStoreNotOpenException ex) {
            // RecordStoreNotOpenException extends RecordStoreException, so it has to be caught
            // first for the code to compile.
            ex.printStackTrace();                           // 打印存储未打开异常
        } catch (RecordStoreException ex2) {
            ex2.printStackTrace();                          // 打印存储异常
        } catch (IOException ex3) {
            ex3.printStackTrace();                          // 打印IO异常
        }
    }
    
    /**
     * 从RMS存储中加载游戏数据
     * 读取存储记录并反序列化为游戏数据
     */
    public static void load() {
        try {
            // 打开记录存储
            RecordStore rs = RecordStore.openRecordStore(storeName, true);
            // The null check matches the one in save. The branch prints and leaves every field
            // unchanged.
            if (rs == null) {
                System.out.println("getnull");              // 调试输出：存储为空
            } else {
                // On first run there is nothing to read, so the current defaults are serialised in
                // the same layout save uses.
                if (rs.getNumRecords() == 0) {
                    // 存储中无记录，创建默认数据
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);
                    
                    // 写入默认游戏数据
                    dos.writeInt(GameView.gold);          // 分数
                    dos.writeInt(GameView.points);    // 奖励分数
                    dos.writeInt(GameView.maxLevel);       // 最高关卡
                    System.out.println(new StringBuffer().append(GameView.savedX).append("|").append(GameView.savedY).append("|").append(GameView.savedPans).append("|").append(GameView.savedStage).toString());  // 调试输出
                    dos.writeInt(GameView.savedX);         // 奖励A
                    dos.writeInt(GameView.savedY);         // 奖励B
                    dos.writeInt(GameView.savedPans);      // 金币数量
                    dos.writeInt(GameView.savedStage);     // 关卡索引
                    
                    // 写入默认关卡解锁状态
                    for (int i = 0; i < GameView.owned.length; i++) {
                        dos.writeBoolean(GameView.owned[i]);      // 关卡解锁状态
                    }
                    
                    // 写入默认关卡奖励
                    for (int j = 0; j < GameView.ranking.length; j++) {
                        for (int k = 0; k < GameView.ranking[0].length; k++) {
                            dos.writeInt(GameView.ranking[j][k]);    // 关卡奖励
                        }
                    }
                    
                    // 写入默认画廊解锁状态
                    for (int l = 0; l < GalleryScreen.unlocked.length; l++) {
                        dos.writeBoolean(GalleryScreen.unlocked[l]);      // 画廊解锁状态
                    }
                    
                    dos.close();                            // 关闭数据输出流
                    byte[] dataArray = bos.toByteArray();   // 获取字节数组
                    // In a store that has never held a record, the first added record gets ID 1,
                    // which is the ID that save and the read branch below use.
                    rs.addRecord(dataArray, 0, dataArray.length);        // 添加新记录
                } else {
                    // 存储中有记录，读取数据
                    byte[] dataArray = rs.getRecord(1);     // 获取存储记录
                    // Reads follow the exact order of the writes. For example, the fourth readInt
                    // always lands in savedX.
                    ByteArrayInputStream bis = new ByteArrayInputStream(dataArray);
                    DataInputStream dis = new DataInputStream(bis);
                    
                    // 读取游戏基本数据
                    GameView.gold = dis.readInt();         // 分数
                    GameView.points = dis.readInt();   // 奖励分数
                    GameView.maxLevel = dis.readInt();      // 最高关卡
                    GameView.savedX = dis.readInt();         // 奖励A
                    GameView.savedY = dis.readInt();         // 奖励B
                    GameView.savedPans = dis.readInt();      // 金币数量
                    GameView.savedStage = dis.readInt();     // 关卡索引
                    System.out.println(new StringBuffer().append(GameView.savedX).append("|").append(GameView.savedY).append("|").append(GameView.savedPans).append("|").append(GameView.savedStage).toString());  // 调试输出
                    
                    // 读取关卡解锁状态数组
                    for (int i = 0; i < GameView.owned.length; i++) {
                        // If the record is shorter than the current array lengths expect,
                        // readBoolean or readInt throws EOFException (an IOException). Fields read
                        // before that point are already overwritten, and the rest keep their
                        // in-memory values.
                        GameView.owned[i] = dis.readBoolean();
                    }
                    
                    // 读取关卡奖励数组
                    for (int j = 0; j < GameView.ranking.length; j++) {
                        for (int k = 0; k < GameView.ranking[0].length; k++) {
                            GameView.ranking[j][k] = dis.readInt();
                        }
                    }
                    
                    // 读取画廊解锁状态
                    for (int l = 0; l < GalleryScreen.unlocked.length; l++) {
                        GalleryScreen.unlocked[l] = dis.readBoolean();
                    }
                    
                    // The input stream wraps a byte array, so closing it only ends the read. The
                    // record store itself is closed on the next step.
                    dis.close();                            // 关闭数据输入流
                }
                // Closing here matters because every call opens the store again.
                rs.closeRecordStore();                      // 关闭记录存储
            }
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();                           // 打印存储未打开异常
        } catch (RecordStoreException ex2) {
            ex2.printStackTrace();                          // 打印存储异常
        } catch (IOException ex3) {
            ex3.printStackTrace();                          // 打印IO异常
        }
    }
}
