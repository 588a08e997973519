/**
 * Abstract base for game objects that keeps no logic of its own. It holds byte type codes plus
 * public per-object fields for position, size, motion offsets, timers, animation frames, spawn
 * point and layer, which other code reads and writes directly. Concrete subclasses supply the
 * behavior through update and reset.
 */
public abstract class Entity {
    
    /**
     * The type codes are compile-time constants, so Java inlines them into every class that uses
     * them; after changing a value, those classes must be recompiled too.
     */
    public static final byte TYPE_NONE = 0;
	public static final byte TYPE_ENEMY = 1;
    public static final byte TYPE_ITEM = 2;
    public static final byte TYPE_PROJECTILE = 3;
    public static final byte TYPE_PLAYER = 4;
    public static final byte TYPE_DOOR = 5;
    public static final byte TYPE_SWITCH = 6;
    public static final byte TYPE_SPRING = 7;
    public static final byte TYPE_CRATE = 9;
    public static final byte TYPE_SPIKE = 10;
    public static final byte TYPE_FLAG = 11;
    public static final byte TYPE_COIN = 12;       
	public static final byte TYPE_PLATFORM = 13;   
	public static final byte TYPE_CHAIN = 14;      
	public static final byte TYPE_BARRIER = 15;    
	public static final byte TYPE_WATER = 17;      
	public static final byte TYPE_WIND = 18;      
	public static final byte TYPE_BOMB = 19;
	public static final byte TYPE_EXIT = 20;
	/**
	 * Holds the same value as TYPE_EXIT, so a type byte of 20 matches both names, and a switch
	 * cannot list both as case labels because the compiler rejects duplicate labels.
	 */
	public static final byte TYPE_EXIT_ALIAS = 20;  
	public static final byte TYPE_NPC = 21;         
	public static final byte TYPE_TRIGGER = 22;     
	public static final byte TYPE_SHOT = 23;
	public static final byte TYPE_ROPE = 24;        
	public static final byte TYPE_BLOCK = 25;
	public static final byte TYPE_ICE = 26;        
	public static final byte TYPE_ROCK = 27;
	public static final byte TYPE_SPAWNER            = 28;  
	public static final byte TYPE_GATE               = 29;  
	public static final byte TYPE_KEY                = 30;  
	public static final byte TYPE_LIFT               = 31;  
	public static final byte TYPE_MOVER              = 32;
	public static final byte TYPE_SLIDER             = 33;  
	public static final byte TYPE_BOSS_PART          = 34;  
	public static final byte TYPE_ORB                = 35;  
	public static final byte TYPE_BEAM               = 36;  
	public static final byte TYPE_TURRET             = 37;  
	public static final byte TYPE_MINE               = 38;  
	public static final byte TYPE_SENSOR             = 39;  
	public static final byte TYPE_PORTAL             = 40;  
	public static final byte TYPE_GEM                = 41;  
	public static final byte TYPE_WALKER             = 42;  
	public static final byte TYPE_FLYER              = 43;  
	public static final byte TYPE_SWIMMER            = 44;  
	public static final byte TYPE_HAZARD             = 45;  
	public static final byte TYPE_TOKEN              = 46;  

	
    /**
     * Each instance field starts at zero, false or null when an object is created, and keeps that
     * value until some code assigns it.
     */
    public byte state;

    /**
     * The position on the map: x across, y down.
     */
    public int x; 
    public int y;     
    public int reach;   
    public int hp;        
    public int frame;     
    public int ticks;      

    public short width;
    public short height;
    public short stepX;  
    public short stepY;   
 
    public short offsetX;
    public short offsetY;
    public boolean facingLeft; 
    public byte direction; 
    public int timer; 
    
    /**
     * Null until an array is assigned; reading an element before then throws NullPointerException.
     */
    public byte[] animFrames; 
    public short spawnX;       
    public short spawnY;
    
    public byte layer;         

    /**
     * Every concrete subclass must implement both abstract methods, and Entity itself cannot be
     * instantiated.
     */
    public abstract void update();

    public abstract void reset();

}
