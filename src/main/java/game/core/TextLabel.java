/*
 * Holds a text, a label, an enabled flag and an index, which the constructor resets to empty
 * strings, false and -1.
 */
package game.core;

public class TextLabel {

    public String text;
    public String label;
    public boolean enabled;
    public int index;
    public int count;
    public boolean visible;
    public int level;

    public TextLabel() {
        this.reset();
    }

    /**
     * count, visible and level are left unchanged by reset.
     */
    public void reset() {
        this.text = "";
        this.label = "";
        this.enabled = false;
        this.index = -1;
    }

    public void setLabels(String text, String label) {
        this.text = text;
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getText() {
        return this.text;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
