package game.core;
public class Checks { public void request(int type, int id) {} }
