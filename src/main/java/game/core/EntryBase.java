package game.core;

public abstract class EntryBase implements Task {
    @Override
    public int[] getIndex() {
        return null;
    }
}
