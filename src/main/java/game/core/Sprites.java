/*
 * Loads sprite definitions from a gzip file of tagged fields. readDefinitions reads one byte per
 * field and maps it through FieldType and FieldSizes to a code. It keeps id, name, offsets and
 * byte count until a code-6 field reads the pixel bytes and builds a Position from them. Each
 * sprite then goes either to the definitions array or to the map that getDefinition searches.
 */
package game.core;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

public class Sprites {
   public static final String directoryName = "";
   public static final String filePath;
   public static String outputFile;
   public static final boolean debug = false;
   private static final String validNamePattern;
   public static Position[] definitions;
   private static HashMap definitionsByName;
   protected static ArrayList definitionList;

   public static void init() {
      loadDefinitions();
   }

   public static Position getDefinition(String name) {
      String key = name.replace("", "").toLowerCase();
      // The key is lowercased, but readDefinitions stores names exactly as read, so only names
      // stored in lower case can be found.
      return (Position)definitionsByName.get(key);
   }

   private static void loadDefinitions() {
      try (DataInputStream inputStream = new DataInputStream(new GZIPInputStream(new FileInputStream(filePath)))) {
         readDefinitions(inputStream);
      } catch (IOException e) {
         // If the file cannot be opened, the failure is only printed and definitions keeps its
         // previous value.
         e.printStackTrace();
      }
   }

   static void readDefinitions(DataInputStream inputStream) {
      ArrayList spriteList = new ArrayList();

      try {
         while(inputStream.available() > 0) {
            int id = 0;
            int offsetX = 0;
            int offsetY = 0;
            int byteCount = 0;
            String name = null;

            // This loop drains the whole stream, so the outer body runs once and values from one
            // record carry into the next unless a later field overwrites them.
            while(inputStream.available() > 0) {
               FieldType fieldType = FieldType.get(inputStream.readByte());
               int size = FieldSizes.sizes[fieldType.ordinal()];

               // A code outside 1 to 6 reads no value, so the next byte is taken as another field
               // type.
               switch (size) {
                  case 1:
                     id = inputStream.readInt();
                     break;
                  case 2:
                     name = inputStream.readUTF();
                     break;
                  case 3:
                     offsetX = inputStream.readInt();
                     break;
                  case 4:
                     offsetY = inputStream.readInt();
                     break;
                  case 5:
                     byteCount = inputStream.readInt();
                     break;
                  case 6:
                     // byteCount comes from an earlier code-5 field; if none was read, the array
                     // is empty.
                     byte[] data = new byte[byteCount];
                     inputStream.readFully(data);
                     // The flag is false only for ids 521 to 526 inclusive: id 523 gives false and
                     // id 520 gives true.
                     Position sprite = new Position(data, id < 521 || id > 526, id);
                     sprite.offsetX = offsetX;
                     sprite.offsetY = offsetY;
                     sprite.name = name;
                     if (sprite.id == 686L) {
                        sprite.useAlphaBlend = true;
                        // Id 686 replaces the offsets that were read from the file.
                        sprite.offsetX = -1;
                        sprite.offsetY = -1;
                     } else if (sprite.id == 1021L || sprite.id == 849L || sprite.id == 685L || sprite.id == 1023L || sprite.id == 1022L) {
                        sprite.useAlphaBlend = true;
                     }

                     // Sprites with a matching name are listed, all others are stored by name.
                     if (isValidName(name)) {
                        spriteList.add(sprite);
                     } else {
                        definitionsByName.put(name, sprite);
                     }
                     break;
               }
            }
         }
      } catch (EOFException e) {
      } catch (IOException e) {
         e.printStackTrace();
      }
      // The end of the stream, reported or not, finishes the list.
      definitions = new Position[spriteList.size()];
      definitions = (Position[])spriteList.toArray(definitions);
   }

   private static boolean isValidName(String name) {
      return name.matches(validNamePattern);
   }

   static {
      validNamePattern = "";
      filePath = Paths2.getBasePath() + directoryName;
      outputFile = filePath;
      definitionsByName = new HashMap();
      definitionList = new ArrayList();
   }
}
