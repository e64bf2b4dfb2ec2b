/*
 * Reads a table of ints from a Buffer: a count, one value per entry, and for each entry a row of
 * ints whose length precedes it. The constructors differ in which read method they call: the first
 * uses readValue, the boolean one readLegacyValue, and the int one picks by rebuild and prints a
 * message if the legacy read throws. Each constructor reads Config2.colorFlag once at the start;
 * when it is false every loop runs to the end, and when it is true the loops break after their
 * first step.
 */
package game.core;

public final class IntTable {

   /**
    * Number of entries; values and rows are both allocated with this length.
    */
   public int size;
   public int[] values;
   /**
    * rows[i] has the length read for entry i, which may be 0.
    */
   public int[][] rows;


    /**
     * Decoded once in the static block by XORing each char with a key picked by its position mod
     * 5; it is used only as the start of the failure message in the rebuild constructor.
     */
    private static final String prefix;

    static {
        String encoded = "";
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for(int i = 0; length > i; ++i) {
            char[] target = chars;
            int index = i;
            char c = chars[i];
            byte key;
            switch(i % 5) {
            case 0:
                key = 38;
                break;
            case 1:
                key = 31;
                break;
            case 2:
                key = 101;
                break;
            case 3:
                key = 30;
                break;
            default:
                key = 54;
            }

            target[index] = (char)(c ^ key);
        }

        prefix = (new String(chars)).intern();
    }

    /**
     * Reads all values, then all row lengths, then the contents of each row in order, using
     * readValue for every read.
     */
    public IntTable(Buffer config) {
       boolean flag = Config2.colorFlag;
       this.size = config.readValue();
        this.values = new int[this.size];
        this.rows = new int[this.size][];

        int i;
        for(i = 0; i < this.size;) {
            this.values[i] = config.readValue();
            ++i;
            if(flag) {
                break;
            }

            if(!flag) {
                continue;
            }
        }

        // with the flag set, the next loop goes on where this one stopped
        if(!flag) {
            i = 0;
        }

        // The label lets the flag case jump past the reset of i to 0 below, so the contents loop
        // starts after the row just sized; without the flag the loop completes and i is reset to
        // 0.
        readRows:
        {
            for(; i < this.size; ++i) {
                this.rows[i] = new int[config.readValue()];
                if(flag) {
                    ++i;
                    break readRows;
                }
            }
            i = 0;
        }

        for(; i < this.size; ++i) {
           for(int j = 0; j < this.rows[i].length; ++j) {
               this.rows[i][j] = config.readValue();
               if(flag) {
                   break;
               }
           }

            if(flag) {
                break;
            }
        }

        // With Config2.flagsActive set, colorFlag is set to the opposite of the value read at the
        // start, so later reads of it see the other setting.
        if(Config2.flagsActive) {
            Config2.colorFlag = !flag;
        }
    }

    /**
     * With the flag clear, rebuild selects the format: for example, 1900 reads everything with
     * readValue and returns, while 1800 falls through to the readLegacyValue block below.
     */
    public IntTable(Buffer config, int rebuild) {
        boolean flag = Config2.colorFlag;
        if(!flag) {
            if (rebuild >= 1845) {
               this.size = config.readValue();
                this.values = new int[this.size];
                this.rows = new int[this.size][];

                int i;
                for (i = 0; i < this.size; ) {
                    this.values[i] = config.readValue();
                    i++;
                    if (flag) {
                        break;
                    }

                    if (!flag) {
                        continue;
                    }
                }

                for (i = 0; i < this.size; ++i) {
                    this.rows[i] = new int[config.readValue()];
                }

                for (i = 0; i < this.size; ++i) {
                    for (int j = 0; j < this.rows[i].length; ++j) {
                        this.rows[i][j] = config.readValue();
                    }
                }

                // Returning here keeps the legacy block from reading a second table from the same
                // buffer.
                return;
            }
        }

        try {
            // with the flag set, the header is skipped and reading starts at rebuild
            int i = rebuild;
            if(!flag) {
                this.size = config.readLegacyValue();
                this.values = new int[this.size];
                this.rows = new int[this.size][];
                i = 0;
            }

           // Without the flag this reads all size values; with it, at most one value is read, at
           // index rebuild.
           for(; i < this.size; ) {
                this.values[i] = config.readLegacyValue();
                if (flag) {
                    break;
                }

                if (!flag) {
                    i++;
                    continue;
                }

                i++;
                break;
            }

            // Row lengths and then contents follow, in the same order as the first constructor,
            // but through readLegacyValue.
            for (i = 0; i < this.size; ++i) {
                this.rows[i] = new int[config.readLegacyValue()];
            }

            for (i = 0; i < this.size; ++i) {
                for (int j = 0; j < this.rows[i].length; ++j) {
                    this.rows[i][j] = config.readLegacyValue();
                }

                if (flag) {
                    break;
                }
            }

            // Returning skips the message; it is printed only when a read or allocation above
            // throws, for example a negative size making the array allocation fail.
            return;
        } catch (Exception e) {
            // a table that fails to read is reported below
        }

        // Prints prefix followed by the rebuild value, so a failed read with rebuild 1800 ends
        // with 1800.
        System.out.println(prefix + rebuild);
    }

    /**
     * Always reads through readLegacyValue; the legacy argument is not read. Unlike the first
     * constructor, each row's length is followed directly by its contents.
     */
    public IntTable(Buffer dataInput, boolean legacy) {
        boolean flag = Config2.colorFlag;
        this.size = dataInput.readLegacyValue();
        this.values = new int[this.size];
        this.rows = new int[this.size][];

        int i;
        for (i = 0; i < this.size;) {
            this.values[i] = dataInput.readLegacyValue();
            ++i;
            if(flag) {
                break;
            }

            if(!flag) {
                continue;
            }
        }

        // with the flag set, the next loop goes on where this one stopped
        if(!flag) {
            i = 0;
        }

        // With the flag set, this reads one row starting where the values loop stopped, fills at
        // most one element, then stops.
        for (; i < this.size; ++i) {
           int length = dataInput.readLegacyValue();

            this.rows[i] = new int[length];

            for (int j = 0; j < length; ++j) {
                this.rows[i][j] = dataInput.readLegacyValue();
                if (flag) {
                    break;
                }
            }

            if (flag) {
                break;
            }
        }

    }
}
