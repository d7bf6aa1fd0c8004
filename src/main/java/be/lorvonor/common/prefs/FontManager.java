package be.lorvonor.common.prefs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * Finds the fonts of the system and reads their names from the fonts themselves.
 */
public class FontManager {

    static String[] fontFolders = { "/system/fonts", "/system/font", "/data/fonts" };

    /**
     * Maps the path of each TrueType font found to its full name. Fonts without a readable name
     * are left out.
     */
    public static HashMap<String, String> enumerateFonts() {
        HashMap<String, String> fonts = new HashMap<String, String>();
        for (String folder : fontFolders) {
            File[] files = new File(folder).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                try {
                    String name = getFontName(file);
                    if (name != null) {
                        fonts.put(file.getAbsolutePath(), name);
                    }
                } catch (IOException e) {
                    // not a readable font
                }
            }
        }
        return fonts;
    }

    /**
     * The full font name (name id 4) in the font's name table, or null.
     */
    static String getFontName(File file) throws IOException {
        RandomAccessFile font = new RandomAccessFile(file, "r");
        try {
            font.seek(4);
            int tables = font.readUnsignedShort();
            for (int t = 0; t < tables; t++) {
                font.seek(12 + 16 * t);
                byte[] tag = new byte[4];
                font.readFully(tag);
                font.skipBytes(4);
                long table = font.readInt() & 0xFFFFFFFFL;
                if (!new String(tag, "US-ASCII").equals("name")) {
                    continue;
                }
                font.seek(table + 2);
                int records = font.readUnsignedShort();
                long strings = table + font.readUnsignedShort();
                for (int r = 0; r < records; r++) {
                    font.seek(table + 6 + 12 * r);
                    int platform = font.readUnsignedShort();
                    font.skipBytes(4);
                    int nameId = font.readUnsignedShort();
                    int length = font.readUnsignedShort();
                    int offset = font.readUnsignedShort();
                    if (nameId == 4) {
                        byte[] name = new byte[length];
                        font.seek(strings + offset);
                        font.readFully(name);
                        // Windows and Unicode names are UTF-16, Macintosh names single bytes.
                        return new String(name, platform == 1 ? "ISO-8859-1" : "UTF-16BE");
                    }
                }
            }
            return null;
        } finally {
            font.close();
        }
    }
}
