/*
 * Named display profiles, kept in a static map keyed by name and saved to one binary file under
 * the base path. activate looks up or creates a profile, installs it as the client's active
 * settings and reapplies them. saveAll writes each profile field by field and loadAll reads the
 * fields back in the same order, so the two methods must change together. Several setters do more
 * than store: they push the value to client options, the overlay, LevelConfig or a render slider.
 * They also return the value, so the constructor can store it and apply it in one step. zoomIn and
 * panCamera move an index through zoomSteps and wrap around at either end.
 */
package game.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class Settings
{

  public String name;
  public boolean showNames;
  public boolean showLevels;
  public boolean showHealth;
  public boolean showStats;
  public boolean showBars;
  public int quality;
  public int zoomIndex;
  public int cameraIndex;
  public int brightnessLevel;
  public int volumeLevel;
  public DisplayMode displayMode;
  public boolean showNpcs;
  public boolean showOverlay;
  public int fadeLevel;
  private boolean showHitsplats;
  private boolean showInventory;
  private boolean showDamage;
  private boolean showPrayers;
  private boolean showMinimap;
  private boolean showChat;
  private boolean showTooltips;
  /**
   * Entries are added only by activate and loadAll; both map lookups and saving go through this
   * same map.
   */
  private static final Map<String, Settings> presets = new HashMap<>();
  public static final int STATE_OFF = 0;

  public static final int STATE_ON = 1;

  public static final int STATE_AUTO = 2;

  public static final int[] zoomSteps = {};

  /**
   * Counts constructions made while DebugFlags.debugEnabled is set. A nonzero count changes what
   * setShowNpcs sends and makes setDisplayMode return without doing anything.
   */
  public static int instanceDepth;

  private static final String[] TEXT;

  static
  {
    // strings are stored XOR-masked with a repeating five-value key
    final String[] encoded = { "", "" };
    // Entry 0 is the save file name added to the base path; entry 1 is the message printed for an
    // unknown zoom or pan direction.
    TEXT = new String[encoded.length];
    for(int index = 0; index < encoded.length; ++index)
    {
      final char[] chars = encoded[index].toCharArray();
      for(int pos = 0; pos < chars.length; ++pos)
      {
        final int mask;
        switch(pos % 5)
        {
          case 0:
            mask = 28;
            break;
          case 1:
            mask = 68;
            break;
          case 2:
            mask = 80;
            break;
          case 3:
            mask = 120;
            break;
          default:
            mask = 33;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ mask);
      }
      TEXT[index] = new String(chars).intern();
    }
  }

  public Settings(String name)
  {
    // Defaults for some fields go through the returning setters, so building a profile already
    // sends the NPC option to the client. instanceDepth is raised only at the end, so those calls
    // see the count from earlier constructions.
    showNames = setShowNames(false);
    showLevels = setShowLevels(false);
    showHealth = setShowHealth(true);
    showStats = setShowStats(true);
    showBars = setShowBars(false);
    // Assigned directly, so building a profile does not move the zoom slider.
    zoomIndex = 2;
    cameraIndex = 0;
    brightnessLevel = 2;
    volumeLevel = 2;
    displayMode = DisplayMode.NONE;
    showNpcs = setShowNpcs(true);
    showOverlay = setShowOverlay(false);
    fadeLevel = 2;
    showMinimap = false;
    showTooltips = true;
    showChat = true;
    showDamage = true;
    showPrayers = true;
    showInventory = false;
    showHitsplats = true;
    this.name = name;
    if(DebugFlags.debugEnabled)
      ++instanceDepth;
  }

  public static Settings getPreset(final String name)
  {
    return presets.get(name);
  }

  /**
   * Putting an existing profile back under its own name leaves the map as it was. A new profile
   * also starts a session login before it is stored.
   */
  public static void activate(final String name)
  {
    final Settings profile = getPreset(name);
    if(profile != null)
    {
      GameClient.getInstance().activeProfile.settings = profile;
      presets.put(name, profile);
    }
    else
    {
      final Settings created = new Settings(name);
      GameClient.getInstance().activeProfile.settings = created;
      GameClient.getInstance().getSession().login();
      presets.put(name, created);
    }
    // Runs in both branches, after the profile has been installed.
    GameClient.getInstance().applySettings();
  }

  public static void saveAll()
  {
    try
    {
      final DataOutputStream out = new DataOutputStream(
        new FileOutputStream(Paths2.getBasePath() + TEXT[0]));

      // The file starts with the profile count as a short. Records follow in HashMap iteration
      // order, not in insertion order.
      out.writeShort(presets.size());

      for (Iterator<Settings> iterator = presets.values().iterator(); iterator.hasNext();)
      {
        final Settings profile = iterator.next();
        out.writeUTF(profile.name);
        out.writeBoolean(profile.showNames);
        out.writeBoolean(profile.showLevels);
        out.writeBoolean(profile.showHealth);
        out.writeBoolean(profile.showStats);
        out.writeShort(profile.zoomIndex);
        // writeByte keeps only the low 8 bits and loadAll reads them back sign-extended, so a
        // level of 200 comes back as -56.
        out.writeByte(profile.brightnessLevel);
        out.writeByte(profile.volumeLevel);
        // The enum is stored by its name string, so renaming a DisplayMode constant makes older
        // files fail in valueOf when loaded.
        out.writeUTF(profile.displayMode.toString());
        out.writeBoolean(profile.showNpcs);
        out.writeBoolean(profile.showOverlay);
        out.writeByte(profile.getFadeLevel());
        out.writeBoolean(profile.isShowHitsplats());
        out.writeBoolean(profile.isShowInventory());
        out.writeBoolean(profile.showBars);
        out.writeBoolean(profile.isShowDamage());
        out.writeBoolean(profile.isShowPrayers());
        out.writeBoolean(profile.isShowMinimap());
        out.writeBoolean(profile.isShowChat());
        out.writeBoolean(profile.isShowTooltips());
        out.writeShort(profile.cameraIndex);
      }

      out.close();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void loadAll() throws IOException
  {
    File saveFile = new File(Paths2.getBasePath() + TEXT[0]);
    // A missing file loads no profiles and raises no error.
    if(!saveFile.exists())
      return;
    try(final DataInputStream in = new DataInputStream(new FileInputStream(saveFile)))
    {
      final short nrSets = in.readShort();
      for(int i = 0; i < nrSets; ++i)
      {
        try
        {
          // The constructor runs first with all its side effects, then the stored values overwrite
          // its defaults.
          Settings incomingSet = new Settings(in.readUTF());
          // The setters' return values are ignored here. Their side effects, such as client
          // options, LevelConfig and the zoom slider, run for every loaded profile and not only
          // for the active one.
          incomingSet.setShowNames(in.readBoolean());
          incomingSet.setShowLevels(in.readBoolean());
          incomingSet.setShowHealth(in.readBoolean());
          incomingSet.setShowStats(in.readBoolean());
          incomingSet.setZoomIndex(in.readShort());
          incomingSet.setBrightnessLevel(in.readByte());
          incomingSet.setVolumeLevel(in.readByte());
          // valueOf throws IllegalArgumentException for an unknown name, and that lands in the
          // catch below.
          incomingSet.setDisplayMode(DisplayMode.valueOf(in.readUTF()));
          incomingSet.setShowNpcs(in.readBoolean());
          incomingSet.setShowOverlay(in.readBoolean());
          incomingSet.setFadeLevel(in.readByte());
          incomingSet.setShowHitsplats(in.readBoolean());
          incomingSet.setShowInventory(in.readBoolean());
          incomingSet.setShowBars(in.readBoolean());
          incomingSet.setShowDamage(in.readBoolean());
          incomingSet.setShowPrayers(in.readBoolean());
          incomingSet.setShowMinimap(in.readBoolean());
          incomingSet.setShowChat(in.readBoolean());
          incomingSet.setShowTooltips(in.readBoolean());
          incomingSet.setCameraIndex(in.readShort());
          // A later record with the same name replaces an earlier one.
          presets.put(incomingSet.name, incomingSet);
        }
        catch(Exception e)
        {
          // an unreadable file is closed and rewritten from the presets read so far
          in.close();
          saveAll();
        }
      }
    }
  }

  public static Map<String, Settings> getPresets()
  {
    return presets;
  }

  public boolean isShowMinimap()
  {
    return showMinimap;
  }

  public void setShowMinimap(boolean showMinimap)
  {
    this.showMinimap = showMinimap;
  }

  public boolean isShowTooltips()
  {
    return showTooltips;
  }

  public void setShowTooltips(boolean showTooltips)
  {
    this.showTooltips = showTooltips;
  }

  public boolean isShowChat()
  {
    return showChat;
  }

  public void setShowChat(boolean showChat)
  {
    this.showChat = showChat;
  }

  public boolean isShowDamage()
  {
    return showDamage;
  }

  public void setShowDamage(boolean showDamage)
  {
    this.showDamage = showDamage;
  }

  public boolean isShowPrayers()
  {
    return showPrayers;
  }

  public void setShowPrayers(boolean showPrayers)
  {
    this.showPrayers = showPrayers;
  }

  public boolean isShowInventory()
  {
    return showInventory;
  }

  public void setShowInventory(boolean showInventory)
  {
    this.showInventory = showInventory;
  }

  public boolean isShowHitsplats()
  {
    return showHitsplats;
  }

  public void setShowHitsplats(boolean showHitsplats)
  {
    this.showHitsplats = showHitsplats;
  }

  public int getFadeLevel()
  {
    return this.fadeLevel;
  }

  public void setFadeLevel(int fadeLevel)
  {
    this.fadeLevel = fadeLevel;
  }

  public boolean setShowOverlay(boolean showOverlay)
  {
    this.showOverlay = showOverlay;
    return showOverlay;
  }

  /**
   * Worked case: when instanceDepth is 0, true gives 1, which is flipped to 0, so option 340 gets
   * 0. When the depth is nonzero, true sends 1.
   */
  public boolean setShowNpcs(boolean showNpcs)
  {
    this.showNpcs = showNpcs;
    int value = showNpcs ? 1 : 0;
    // the option value is inverted unless instances have been counted
    if(instanceDepth == 0)
      value = value != 0 ? 0 : 1;
    GameClient.getInstance().setOption(340, value);
    return showNpcs;
  }

  /**
   * When instanceDepth is nonzero, the mode is returned without being stored or shown, so the
   * field keeps its previous value. Otherwise the overlay, if one exists, is shown only for
   * SELF_STATUS.
   */
  public DisplayMode setDisplayMode(DisplayMode mode)
  {
    if(instanceDepth != 0)
      return mode;
    if(GameClient.getInstance().overlay != null)
      GameClient.getInstance().overlay.visibility =
      (mode == DisplayMode.SELF_STATUS) ? Visibility.SHOW : Visibility.INVISIBLE;
    this.displayMode = mode;
    return mode;
  }

  public int setBrightnessLevel(int brightnessLevel)
  {
    this.brightnessLevel = brightnessLevel;
    LevelConfig.selectLevel(brightnessLevel);
    return brightnessLevel;
  }

  public int setVolumeLevel(int volumeLevel)
  {
    this.volumeLevel = volumeLevel;
    LevelConfig.setSlot(volumeLevel);
    return volumeLevel;
  }

  public boolean setShowNames(boolean showNames)
  {
    this.showNames = showNames;
    return showNames;
  }

  public boolean setShowLevels(boolean showLevels)
  {
    this.showLevels = showLevels;
    return showLevels;
  }

  public boolean setShowHealth(boolean showHealth)
  {
    this.showHealth = showHealth;
    return showHealth;
  }

  public boolean setShowStats(boolean showStats)
  {
    this.showStats = showStats;
    return showStats;
  }

  public boolean setShowBars(boolean showBars)
  {
    this.showBars = showBars;
    return showBars;
  }

  /**
   * Moves the slider of render state 40099 to the step at the new index. The index must lie within
   * zoomSteps, or getZoomStep throws ArrayIndexOutOfBoundsException.
   */
  public int setZoomIndex(int zoomIndex)
  {
    this.zoomIndex = zoomIndex;
    RenderState.byId[40099].slider.setOffset(getZoomStep(zoomIndex));
    return zoomIndex;
  }

  /**
   * Only stores the index; the pan slider moves through panCamera, not here.
   */
  public int setCameraIndex(int cameraIndex)
  {
    this.cameraIndex = cameraIndex;
    return cameraIndex;
  }

  /**
   * -1 steps down and 1 steps up, and both wrap around. For example, with four steps, index 0
   * stepped down becomes 3 and index 3 stepped up becomes 0. Any other value only prints a
   * message.
   */
  public void zoomIn(final int zoomType)
  {
    switch(zoomType)
    {
      case -1:
        if(zoomIndex > 0) zoomIndex--; else zoomIndex = zoomSteps.length-1;
        RenderState.byId[40099].slider.setOffset(getZoomStep(zoomIndex));
        break;

      case 1:
        if(zoomIndex < zoomSteps.length-1) zoomIndex++; else zoomIndex = 0;
        RenderState.byId[40099].slider.setOffset(getZoomStep(zoomIndex));
        break;

      default:
        System.out.println(TEXT[1]);
    }
  }

  /**
   * Walks cameraIndex through the same zoomSteps table with the same wrapping, but moves the
   * slider of render state 40102; 1 steps up and -1 steps down.
   */
  public void panCamera(final int panType)
  {
    switch(panType)
    {
      case 1:
        if(cameraIndex < zoomSteps.length-1) cameraIndex++; else cameraIndex = 0;
        RenderState.byId[40102].slider.setOffset(getZoomStep(cameraIndex));
        break;

      case -1:
        if(cameraIndex > 0) cameraIndex--; else cameraIndex = zoomSteps.length-1;
        RenderState.byId[40102].slider.setOffset(getZoomStep(cameraIndex));
        break;

      default:
        System.out.println(TEXT[1]);
    }
  }

  /**
   * Bounds are checked only by the array itself; callers must keep the index within 0 to
   * zoomSteps.length - 1.
   */
  public int getZoomStep(final int index)
  {
    return zoomSteps[index];
  }

}
