/*
 * A menu entry with no nested options: the static block unmasks two strings when the class loads,
 * and the getters serve them as description and name, next to a size from SettingsPanel, the P
 * shortcut key and a fixed index pair.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class MinimapOption implements MenuItem
{

  private static final String[] TEXT;

  static
  {
    // strings are stored XOR-masked with a repeating five-value key
    final String[] encoded = { "", "" };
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
            mask = 86;
            break;
          case 1:
            mask = 63;
            break;
          case 2:
            mask = 117;
            break;
          case 3:
            mask = 7;
            break;
          default:
            mask = 67;
            break;
        }
        // XOR undoes itself, so applying the mask used when storing a char restores it.
        chars[pos] = (char) (chars[pos] ^ mask);
      }
      TEXT[index] = new String(chars).intern();
    }
  }

  @Override
  public Dimension getDimension()
  {
    return SettingsPanel.getNormalSize();
  }

  @Override
  public String getName()
  {
    return TEXT[1];
  }

  @Override
  public int getShortcutKey()
  {
    return KeyEvent.VK_P;
  }

  @Override
  public MenuItem[] getOptions()
  {
    // Null, not an empty array, marks the lack of a submenu, so looping over the result unchecked
    // throws.
    return null;
  }

  @Override
  public String getDescription()
  {
    return TEXT[0];
  }

  @Override
  public int[] getIndex()
  {
    return new int[] { 22, 1 };
  }

}
