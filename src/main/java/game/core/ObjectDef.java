/*
 * Loads object definitions from a named archive entry into shared static arrays. loadAll reads a
 * count, then lets each definition parse its own opcode stream from the same buffer in order, so
 * each record must be read fully before the next begins. Definitions carrying opcode 3 have their
 * index collected in indices. Animation.guardFlag switches which parsing path runs, and loadAll
 * raises it at the end when tracking is enabled.
 */
package game.core;

public class ObjectDef {

   public static int objectCount;
   public int modelId;
   public int sizeX;
   public int flags;
   public int category;
   public String label;
   public static ObjectDef[] objects;
   /**
    * Next free slot in indices; it is reset per load, so afterwards it equals the number of
    * definitions that carried opcode 3.
    */
   public static int writeIndex;
   public static int[] indices;
   public int value;
   public boolean solid = false;
   private static final String[] strings;


   static {
      String[] decoded = new String[4];
      String[] encoded = {"", "", "", ""};

      for(int n = 0; n < encoded.length; ++n) {
         char[] chars = encoded[n].toCharArray();

         for(int pos = 0; pos < chars.length; ++pos) {
            int key;
            switch(pos % 5) {
               case 0:
                  key = 41;
                  break;
               case 1:
                  key = 7;
                  break;
               case 2:
                  key = 54;
                  break;
               case 3:
                  key = 79;
                  break;
               default:
                  key = 30;
            }

            chars[pos] = (char)(chars[pos] ^ key);
         }

         decoded[n] = (new String(chars)).intern();
      }

      strings = decoded;
   }

   public static void loadAll(ResourceArchive archive) {
      Buffer buffer = new Buffer(archive.getEntry(strings[2]));

      try {
         writeIndex = 0;
         objectCount = buffer.readUnsignedShort();
         // The arrays are allocated only when null, so a later load reuses the arrays sized by the
         // first load's count.
         if(Animation.guardFlag == 0 && objects == null) {
            objects = new ObjectDef[objectCount];
         }

         if(Animation.guardFlag == 0 && indices == null) {
            indices = new int[objectCount];
         }

         int i = 0;

         while(true) {
            if(i < objectCount) {
               // With the guard set, nothing is read and the length check is skipped.
               if(Animation.guardFlag != 0) {
                  break;
               }

               // Existing entries are reused and overwritten field by field, so fields a record
               // omits keep their earlier values.
               if(objects[i] == null) {
                  objects[i] = new ObjectDef();
               }

               ObjectDef.objects[i].readFields(buffer, i);
               ++i;
               continue;
            }

            // A mismatch between bytes consumed and data length is only printed, not treated as an
            // error.
            if(buffer.position != buffer.data.length) {
               System.out.println(strings[0] + buffer.position + strings[1] + buffer.data.length);
            }

            break;
         }

         if(LinkedNode.trackingEnabled) {
            Animation.guardFlag++;
         }

      } catch (RuntimeException e) {
         throw e;
      }
   }

   /**
    * Reads opcodes until a 0, and each opcode decides which field the bytes after it fill: for
    * bytes 1, 7, 8, 0 modelId becomes 7, solid becomes true, and parsing stops.
    */
   private void readFields(Buffer buffer, int index) {
      while(true) {
         try {
            int opcode = buffer.readUnsignedByte();
            if(Animation.guardFlag == 0 && opcode == 0) {
               return;
            }

            if(Animation.guardFlag == 0 && opcode == 1) {
               this.modelId = buffer.readUnsignedByte();
               if(Animation.guardFlag == 0) {
                  continue;
               }
            }

            if(Animation.guardFlag == 0 && opcode == 2) {
               this.sizeX = buffer.readUnsignedByte();
               if(Animation.guardFlag == 0) {
                  continue;
               }
            }

            if(Animation.guardFlag == 0 && opcode == 3) {
               // Opcode 3 has no payload; it only records this definition's index.
               indices[writeIndex++] = index;
               if(Animation.guardFlag == 0) {
                  continue;
               }
            }

            if(Animation.guardFlag == 0 && opcode == 5) {
               this.value = buffer.readUnsignedShort();
               if(Animation.guardFlag == 0) {
                  continue;
               }
            }

            if(Animation.guardFlag == 0 && opcode == 7) {
               this.flags = buffer.readInt();
               if(Animation.guardFlag == 0) {
                  continue;
               }
            }

            if(Animation.guardFlag == 0 && opcode == 8) {
               this.solid = true;
               if(Animation.guardFlag == 0) {
                  continue;
               }
            }

            if(Animation.guardFlag == 0 && opcode == 10) {
               this.label = buffer.readString();
               if(Animation.guardFlag == 0) {
                  continue;
               }
            }

            if(Animation.guardFlag == 0 && opcode == 11) {
               this.solid = true;
               if(Animation.guardFlag == 0) {
                  continue;
               }
            }

            // With the guard set, every earlier check is skipped and opcode 1 ends up here.
            if(Animation.guardFlag == 0 ? opcode == 12 : opcode == 1) {
               this.category = buffer.readInt();
               if(Animation.guardFlag == 0) {
                  continue;
               }
            }

            // Unknown opcodes are printed, and the next byte is then read as a new opcode.
            System.out.println(strings[3] + opcode);
         } catch (RuntimeException e) {
            throw e;
         }
      }
   }
}
