/*
 * Keeps two current values, A and B, and fixed tables to pick them from. When
 * Settings.instanceDepth is 0, selectLevel and setSlot take a table index, map it to a table value
 * and mirror the index into the active profile's settings (brightnessLevel, volumeLevel).
 * Otherwise the raw argument is stored. The getters prefer the profile's stored index whenever a
 * profile with settings exists and fall back to the static fields. It also checks for the base
 * directory and for a save file inside it.
 */
package game.core;

import java.io.File;

public class LevelConfig {

  public static final int[] levelsA;
  public static final int[] levelsB;
  public static final int CHOICE_1 = 0x1;
  public static final int CHOICE_2 = 0x2;
  public static final int CHOICE_3 = 0x3;
  public static final int CHOICE_4 = 0x4;
  private static int currentA;
  private static int currentB;
  public static boolean enabled = false;
  public static int[] defaults = new int[] { 1, 1, 1, 1, 1 };
  public static int[] thresholdsK = new int[] { 474, 508, 602 };
  public static int[] thresholdsL = new int[] { 317, 474, 562, 634 };
  public static final String saveFileSuffix;

  static {
    // Each char is XORed with the five masks in turn, giving the file name that saveFileExists
    // appends to the base path.
    char[] name = "".toCharArray();
    int length = name.length;
    int masks[] = new int[] { 64, 79, 42, 58, 27 };
    for (int i = 0; i < length; i++)
      name[i] = (char) (name[i] ^ masks[i % masks.length]);
    saveFileSuffix = (new String(name)).intern();

    levelsA = new int[] { 474, 508, 562, 718 };
    levelsB = new int[] { 317, 562, 634, 717 };
    // Both current values start at index 1 of their tables: currentA 508, currentB 562.
    currentA = levelsA[1];
    currentB = levelsB[1];
  }

  /**
   * Indexes at or past the table length fall back to 0, so selectLevel(7) stores brightnessLevel 0
   * and sets currentA to 474. The client then refreshes when instanceDepth is nonzero or a profile
   * is active.
   */
  public static void selectLevel(int k) {
    if (Settings.instanceDepth == 0) {
      if (k >= levelsA.length) {
        k = 0;
      }
      // the settings keep the level index, as in setSlot
      if (GameClient.getInstance() != null && GameClient.getInstance().activeProfile != null && GameClient.getInstance().activeProfile.settings != null)
        GameClient.getInstance().activeProfile.settings.brightnessLevel = k;
      k = levelsA[k];
    }
    setCurrentA(k);
    if (Settings.instanceDepth != 0 || (GameClient.getInstance() != null && GameClient.getInstance().activeProfile != null)) GameClient.getInstance().refresh();
  }

  /**
   * Example: setSlot(2) sets currentB to levelsB[2] = 634 and volumeLevel to 2. setSlot(9) falls
   * back to index 0, giving 317 and volumeLevel 0.
   */
  public static void setSlot(int k) {
    int value = k;
    if (Settings.instanceDepth == 0) {
      if (k >= levelsB.length) {
        k = 0;
      }
      value = levelsB[k];
    }
    setCurrentB(value);
    // the settings keep the slot index, not the level value
    if (Settings.instanceDepth != 0 || (GameClient.getInstance() != null && GameClient.getInstance().activeProfile != null && GameClient.getInstance().activeProfile.settings != null))
      GameClient.getInstance().activeProfile.settings.volumeLevel = k;
  }

  /**
   * A profile's stored index wins over currentA, so setCurrentA has no visible effect while a
   * profile with settings is active. GameClient.getInstance() must be non-null here.
   */
  public static int getCurrentA() {
    if (GameClient.getInstance().activeProfile != null && GameClient.getInstance().activeProfile.settings != null) {
      return levelsA[GameClient.getInstance().activeProfile.settings.brightnessLevel];
    }
    return currentA;
  }

  public static void setCurrentA(int i) {
    if (currentA != i) {
      currentA = i;
    }
  }

  /**
   * Reads the field, not getCurrentA. With instanceDepth 0, it is true for 562 or more, which in
   * levelsA means the last two entries (562 and 718). Otherwise it tests currentA's low bit.
   */
  public static boolean isLastLevel() {
    if (Settings.instanceDepth != 0) {
      return (currentA & 1) != 0;
    }
    return currentA >= 562;
  }

  /**
   * Like getCurrentA, the profile's volumeLevel index overrides currentB when settings exist.
   */
  public static int getCurrentB() {
    if (GameClient.getInstance().activeProfile != null && GameClient.getInstance().activeProfile.settings != null) {
      return levelsB[GameClient.getInstance().activeProfile.settings.volumeLevel];
    }
    return currentB;
  }

  public static void setCurrentB(int i) {
    currentB = i;
  }

  /**
   * Creates only one directory level, and only when instanceDepth is 0. The result reports whether
   * the directory exists afterwards.
   */
  public static boolean ensureDirectory() {
    File file = new File(Paths2.getBasePath());
    if (!file.exists() && Settings.instanceDepth == 0) {
      file.mkdir();
    }
    return file.exists();
  }

  /**
   * With nonzero instanceDepth, the directory result is returned and the save file is not checked.
   */
  public static boolean saveFileExists() {
    boolean ready = ensureDirectory();
    if (Settings.instanceDepth != 0) return ready;
    if (!ready) return false;
    return new File(Paths2.getBasePath() + saveFileSuffix).exists();
  }

  public static void reset() {
  }

  public static void clear() {
  }

  /**
   * With instanceDepth 0, CHOICE_1 gives getCurrentA(), CHOICE_4 gives getCurrentB(), CHOICE_2 and
   * CHOICE_3 give a fixed 602, and any other choice gives 562. Otherwise the choice itself is
   * returned.
   */
  public static int getLevelValue(int choice) {
    if (Settings.instanceDepth == 0) {
      switch (choice) {
      case CHOICE_2:
        return 602;
      case CHOICE_1:
        return getCurrentA();
      case CHOICE_3:
        return 602;
      case CHOICE_4:
        return getCurrentB();
      }
      return 562;
    }
    return choice;
  }

  /**
   * With instanceDepth 0, CHOICE_1 sets only A, CHOICE_4 sets only B, and other choices do
   * nothing. Otherwise A takes choice and B takes value.
   */
  public static void setLevelPair(int choice, int value) {
    if (Settings.instanceDepth == 0) {
      switch (choice) {
      case CHOICE_1:
        setCurrentA(value);
        return;
      case CHOICE_4:
        break;
      default:
        return;
      }
    } else {
      setCurrentA(choice);
    }
    setCurrentB(value);
  }

}
