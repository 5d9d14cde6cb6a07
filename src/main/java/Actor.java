/**
 * Moves game actors around a grid of cells by stepping wrapping counters on each update, and the
 * actor's type chooses the path. The second constructor fixes a coconut or bill to one column and
 * any other type to one row. update first runs any timed pause. Then it runs the coconut's climb,
 * rest and fall, the bill's fall, climb and wait, or the king and crown's walk back and forth.
 * canAttack combines position, pause and type for the cell a caller asks about.
 */
public class Actor {

	public static final byte TENTACLE_ACTOR = 8;
	public static final byte DESTINATION_ACTOR = 10;
	public static final byte COCONUT_ACTOR = 12;
	public static final byte BILL_ACTOR = 17;
	public static final byte ANT_ACTOR = 18;
	public static final byte KING_ACTOR = 19;
	public static final byte CROWN_ACTOR = 20;

	public static final byte STATE_FALLING = 0;
	public static final byte STATE_MOVING_UP = 1;
	public static final byte STATE_MOVING_LEFT = 2;
	public static final byte STATE_MOVING_RIGHT = 5;
	public static final byte STATE_MOVING_DOWN = 6;
	

	
	private byte originCol;
	private byte spanCols;
	private byte originRow;
	private byte spanRows;
	
	private byte type; 
	/**
	 * Matches none of the STATE_ constants, so update's switches do nothing until a rule there or
	 * setState picks a direction.
	 */
	private byte state = 10;
	private byte variant;
	
	public boolean holding = false;
	public boolean paused = false;
	public boolean mirrored = false;
	byte tag = 0x00;
	private int elapsed = 0;
	private WrappingCounter columnCounter;
	private WrappingCounter rowCounter; 
	/**
	 * Sub-step counter over 0, 1 and 2: the king and crown change column only when it wraps, so
	 * they move one cell per three updates.
	 */
	private WrappingCounter wobbleCounter= new WrappingCounter(0, 2, 0);
	private boolean armed = false;
	private boolean cycleDone = false;
	private int holdLimit = 1000;
		
    public Actor (byte row, byte col, byte var, byte t, boolean isMirrored) {
		columnCounter = new WrappingCounter(0, 16, col);
		rowCounter = new WrappingCounter(0, 16, row);
		variant = var;
		type = t;
		if (t == TENTACLE_ACTOR || DESTINATION_ACTOR == t) {
			mirrored = isMirrored;
			
		}
	
	}
    
    public Actor(byte originCol, byte spanCols, byte originRow, byte spanRows, byte type) {
    		this.originCol = originCol;
    		this.spanCols = spanCols;
    		this.originRow = originRow;
    		this.spanRows = spanRows;
    		this.type = type;
        if (type == Actor.COCONUT_ACTOR) {
        
			// The coconut starts at originRow + spanRows - 1, the lowest row its fall rule lets it
			// reach.
			rowCounter = new WrappingCounter(originRow, originRow + spanRows, originRow + spanRows - 1);
			columnCounter = new WrappingCounter(originCol, originCol, originCol);
		}
		else if (type == Actor.BILL_ACTOR) { 
			int startOffset = GameResources.randomBelow(spanRows);
      		paused = false;
			rowCounter = new WrappingCounter(originRow, originRow + spanRows, originRow + startOffset);
  			columnCounter = new WrappingCounter(originCol, originCol, originCol);
  			this.state = STATE_MOVING_DOWN;
		} else {
			rowCounter = new WrappingCounter(originRow, originRow, originRow);
			columnCounter = new WrappingCounter(originCol, originCol + spanCols - 1, originCol);
		}
      	paused = false;
    }

    public void update(long ticks) {
		// A pause only counts ticks; when holdLimit is reached, cycleDone tells the coconut branch
		// that its rest at originRow is over.
		if (paused) {
      		elapsed += ticks;
      		if (elapsed >= holdLimit) {
          		paused = false;
          		cycleDone = true;
      		}
			return;
		}
		if (type == COCONUT_ACTOR) {
  			if (state  == STATE_FALLING && !holding) {
				holding = true;
				elapsed = 0;
  			}
  			if (holding) {
  				elapsed += ticks;
  			}
    		// Example with originRow 2 and spanRows 5: it rests at row 2 for 1000 ticks, then
    		// cycleDone sends it through the next branch down to row 3, and later drops stop at
    		// row 6.
    		if (rowCounter.value == originRow && !cycleDone) {
				paused = true;
				holdLimit = 1000;
				elapsed = 0;
      			return;
    		} 
      		else if ((elapsed >= 50 && rowCounter.value < originRow + spanRows - 1) || rowCounter.value == originRow) {
        		cycleDone = false;
				state = STATE_MOVING_DOWN;
				elapsed = 0;
				holding = false;
      		}
      		switch (state) {
				case STATE_MOVING_DOWN:
					rowCounter.Next();
					state = STATE_FALLING;
					break;
				// Nothing in this branch sets STATE_MOVING_UP, so each one-row climb comes from
				// setState.
				case STATE_MOVING_UP:
					rowCounter.Previous();
					state = STATE_FALLING;
					elapsed = 0;
					holding = false;
					break;
			}
      		
			return;
		}
				
		if (!paused) {
			if (type == BILL_ACTOR) {
				// The bill bounces between minValue and maxValue - 1, and waits at minValue for
				// more than 1000 ticks before falling again.
				if (rowCounter.value == rowCounter.maxValue - 1) {
					state = STATE_MOVING_UP;
				}
				else if (rowCounter.value == rowCounter.minValue) {
					state = STATE_FALLING;
				}
				
				if (state != STATE_MOVING_UP) {
					holding = (rowCounter.value == rowCounter.minValue);
					if (holding) {
						elapsed += ticks;
					}
					if (elapsed > 1000) {
						state = STATE_MOVING_DOWN;
						elapsed = 0;
						holding = false;
					}									
				}
				switch (state) {
					case STATE_MOVING_UP:
						if (rowCounter.value > originRow) {
							this.rowCounter.Previous();
						}
						break;
					case STATE_MOVING_DOWN:
						if (rowCounter.value < rowCounter.maxValue) {
							this.rowCounter.Next();
						}						
						break;
				}				
			}
			else if (type == KING_ACTOR || type == CROWN_ACTOR) {
				// Same bounce by column, turning one short of maxValue.
				if (columnCounter.value == columnCounter.maxValue - 1) {
					state = STATE_MOVING_LEFT;
				}
				else if (columnCounter.value == columnCounter.minValue) {
					state = STATE_MOVING_RIGHT;
				}
				switch (state) {
					case STATE_MOVING_LEFT:
						wobbleCounter.Previous();
						if (wobbleCounter.value == wobbleCounter.maxValue) {
							this.columnCounter.Previous();	
						}
						break;
					case STATE_MOVING_RIGHT:
						wobbleCounter.Next();
						if (wobbleCounter.value == wobbleCounter.minValue) {
							this.columnCounter.Next();	
						}
						break;
				}
			}
		}
		
	}
  
    public int getRow() {
		return rowCounter.value;
	}

	public byte getColumn() {
		return (byte)this.columnCounter.value;
	}

	public boolean isType(byte kind) {
		return type == kind;
	}

	public void setState(int i) {
		this.state = (byte)i;
	}


	public byte getState() {
		return this.state;
	}

	public boolean isAt(int column, int row) {
		if (columnCounter.value == column && rowCounter.value == row) {
			return true;
		}
		return false;
	}

	public int getWobble() {
		return this.wobbleCounter.value;
	}

	/**
	 * Crowns count only when player1 is false; kings, bills and ants count for either player;
	 * paused actors never count.
	 */
	public boolean canAttack(int column, int row, boolean player1) {
		return isAt(column, row) 
			&& !this.paused
			&& ((type == CROWN_ACTOR && !player1) || type == KING_ACTOR || type == BILL_ACTOR || type == ANT_ACTOR);
	}
	
	/**
	 * Pauses for 5000 ticks; when it ends, update sets cycleDone as it does for any pause.
	 */
	public void startLongPause() {
		elapsed = 0;
		holdLimit = 5000;
		paused = true;
	}

	public byte getType() {
		return type;
	}

}
