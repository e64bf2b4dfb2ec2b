package game.core;

public final class ScriptState {

	public int level;
	public int experience;
	public int amount;
	public Renderable first;
	public Renderable second;
	public Renderable third;
	public int width;
	public int height;
	public int depth;
}
