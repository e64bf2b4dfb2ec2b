/*
 * Describes one menu entry with fixed answers: its size comes from SettingsPanel, its shortcut is
 * the K key, and its name and description come from a two-entry string table built once when the
 * class loads.
 */
package game.core;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

final class DefaultMenuItem implements MenuItem
{
	   private static final String[] strList;
	   static
	   {
	      String[] strs, strings;
	      strs = strings = new String[2];
	      int index = 0; int lastIndex = -1; String str = "";
	      // The loop runs exactly twice: lastIndex starts at -1, so the first pass fills slot 0
	      // and advances, and the second pass fills slot 1 and leaves through the labeled break.
	      decode:
	      while(true)
	      {
	         char[] chars = str.toCharArray();
	         int len = chars.length;
	         for(int j = 0; j < len; j++)
	         {
	            // Each character is XORed with one of five keys, chosen by its position modulo 5.
	            switch(j%5)
	            {
	            case 0: chars[j] ^= 46; break;
	            case 1: chars[j] ^= 100; break;
	            case 2: chars[j] ^= 33; break;
	            case 3: chars[j] ^= 20; break;
	            default: chars[j] ^= 94; break;
	            }
	         }
	         strs[index] = new String(chars).intern();
	         switch(lastIndex)
	         {
	         case 0:
	            break decode;
	         default:
	            str = "";
	            strs = strings;
	            index++;
	            lastIndex++;
	            break;
	         }
	      }
	      strList = strings;
	   }
	   @Override
	   public Dimension getDimension() 
	   {
	 	  return SettingsPanel.getNormalSize();
	   }

	   @Override
	   public String getName() 
	   {
	      return strList[0];
	   }
	   @Override
	   public int getShortcutKey() 
	   {
	 	  return KeyEvent.VK_K;
	   }
	   @Override
	   public String getDescription() 
	   {
	      return strList[1];
	   }
	   @Override
	   public int[] getIndex() 
	   {
	      // A new array is built on each call, so callers never share one.
	      return new int[]{22, 4};
	   }
	@Override
	public MenuItem[] getOptions() 
	{
		return null;
	}
}
