/*
 * Draws a grid of byte cell codes from a sheet of equal-sized tiles, skipping the rows and columns
 * outside the current clip. The constructor precomputes each tile's pixel position in the sheet.
 * paintAt shifts by the map offset, works out the first visible cell and stores the clip bounds in
 * fields that drawCells reads, then restores the clip. addAnimatedCell swaps chosen codes for
 * negative stamps, so setAnimatedCell can retile every such cell at once.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {
	int offsetX, offsetY;
	int tileWidth, tileHeight;
	int tilesAcross, tilesDown;
	int pixelHeight, pixelWidth;
	boolean visible = true;

	boolean useAnimTable = false;
	int[] animTable = null;
	int animCapacity = 3;
	int animCount = 0;
	
	public Image tileImage;
	int columns, rows;	
	byte [] cells;
	int maxWidth,maxHeight,clipLeft,clipTop,clipRight,clipBottom;
	int[] tileOffsets;
	
	public TileMap(int columns, int rows, Image tile, int tileWidth, int tileHeight, byte []cells, int width, int height) {

		tileImage = tile;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;		
        tilesAcross = tileImage.getWidth() / tileWidth;
        tilesDown = tileImage.getHeight() / tileHeight;		
		int tileCount = tilesAcross * tilesDown;
        // Two ints per tile, x then y; for example, a 64-pixel-wide sheet of 16-pixel tiles has 4
        // across, so tile 5 sits at x 16, one tile height down.
        tileOffsets = new int[tileCount << 1];
        for(int i = 0 ; i < tileCount ; ++i) {
        	int tileRow = i / tilesAcross;
            tileOffsets[i << 1] = (i - tileRow * tilesAcross) * tileWidth;
            tileOffsets[(i << 1) + 1] = tileRow * tileHeight;
        }

		this.columns = columns;
		this.rows = rows;
		// A new map is all zeros, and code 0 draws nothing.
		if (cells == null) {
			cells = new byte[rows * this.columns];
		}
		this.cells = cells;
		this.maxWidth = width;
		this.maxHeight = height;
		this.pixelHeight = tileHeight * rows;
		this.pixelWidth = tileWidth * columns;

	}
	
	public void setCell(int col, int row, int code) {
		cells[row * columns + col] = (byte)code;
	}

	public int getCell(int col, int row) {
		return cells[row * columns + col];
	}

    public void paint(Graphics g) {
		paintAt(g, 0, 0);
	}
    
    void drawCells(Graphics g, int x0, int y0, int startColumn, int startRow, int numColumns, int numRows) {
        int cellIndex = startRow * columns + startColumn;
        
        for (int y = 0; y < numRows; ++y) {
        	
        	int left = x0;
        	
			int top = y0;
        	if (top < clipTop) {
        		top = clipTop;
        	}
        	else if (top > clipBottom) {
        		top = clipBottom;
        	} 
        	
        	int bottom = y0 + tileHeight;
        	if (bottom < clipTop) {
        		bottom = clipTop;
        	}
        	else if (bottom > clipBottom) {
        		bottom = clipBottom;
        	}
        	
        	int height = bottom - top;
        	
			for (int x = 0; x < numColumns; ++x) {
				int code;
				if (!useAnimTable) {
					// Stored codes are one above the tile index, so 0 gives -1, an empty cell.
					code = ((cells[cellIndex] & 0xFF) - 1);
				}
				else {
					// Negative bytes are stamps from addAnimatedCell, and their tile comes from
					// animTable.
					if(cells[cellIndex] < 0) {
					    code = animTable[-cells[cellIndex] - 1] - 1;
                    }
                    else {
					    code = cells[cellIndex] - 1;
                    }
				}
				if (code != -1) {
					
					int clippedLeft = left;
                	if (clippedLeft < clipLeft) {
                		clippedLeft = clipLeft;
                	}
                	else if (clippedLeft > clipRight) {
                		clippedLeft = clipRight;
                	} 

					int clippedRight = left + tileWidth;
                	if (clippedRight < clipLeft) {
                		clippedRight = clipLeft;
                	}
                	else if (clippedRight > clipRight) {
                		clippedRight = clipRight;
                	}

					g.setClip(clippedLeft, top, clippedRight - clippedLeft, height);
                    // The whole sheet is drawn shifted so the wanted tile lands at left, y0, and
                    // the clip set just before shows only that tile.
                    g.drawImage(tileImage, left - tileOffsets[code << 1], y0 - tileOffsets[(code << 1) + 1], Graphics.LEFT | Graphics.TOP);
				}
				left += tileWidth;
				cellIndex++;
			}
			// Skips the cells outside the drawn band to reach the next row's startColumn.
			cellIndex += columns - numColumns;
			y0 += tileHeight;
		}        
    }

    public void setOffset(int x, int y) {
    	offsetX = x;
    	offsetY = y;
    }

    public void paintAt(Graphics g, int px, int py) {
   		try {
        
   		px += offsetX;
   		py += offsetY;
		// Example: px -40 with 16-pixel tiles starts at column 2, and px %= 16 leaves -8, so that
		// tile shows from its ninth pixel.
		int startColumn = Math.max(0, -px / tileWidth);
		int startRow = Math.max(0, -py / tileHeight);
		
        if (px < 0) px %= tileWidth;
        if (py < 0) py %= tileHeight;

        clipLeft = g.getClipX();
        clipTop = g.getClipY();

        clipRight = clipLeft + g.getClipWidth();
        clipBottom = clipTop + g.getClipHeight();

        // Whole tiles left of the clip are skipped as well.
        int dx = (clipLeft - px) / tileWidth;
        if (dx > 0) {
            px += dx * tileWidth;
            startColumn += dx;
        }
        
        int dy = (clipTop - py) / tileHeight;
        if (dy > 0) {
            py += dy * tileHeight;
            startRow += dy;
        }        
        
        // Rounds up past the right edge of the clip or maxWidth, capped by the columns left in the
        // map.
        int columnCount = Math.min(columns - startColumn, ((Math.min(clipRight, maxWidth) - px + tileWidth + 1) / tileWidth));
        int rowCount = Math.min(rows - startRow, ((Math.min(clipBottom, maxHeight) - py + tileHeight + 1) / tileHeight));
        drawCells(g, px, py, startColumn, startRow, columnCount, rowCount);

        g.setClip(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop);
   		}
   		catch (Exception e) {
   			// Any exception is printed rather than passed to the caller.
   			e.printStackTrace();
   		}
	
	}


	public int addAnimatedCell(int code) {
		useAnimTable = true;
		if (animTable == null) {
			animTable = new int[animCapacity];
		}
		// Doubles the table when it is full.
		if (animCapacity == animCount) {
			int[] grown = new int[animCapacity <<= 1];
			System.arraycopy(animTable, 0, grown, 0, animCount);
			animTable = grown;
		}
		animCount++;
		// Example: the first call with code 7 rewrites every 7 to -1 and stores 7 at animTable[0],
		// so those cells still draw tile 6 until setAnimatedCell(-1, ...) changes it.
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				if (getCell(c, r) == code) {
					setCell(c, r, -animCount);
				}
			}
		}
		animTable[animCount - 1] = code;
		return -animCount;
	}

	public void setAnimatedCell(int stamp, int cell) {
		animTable[-stamp - 1] = cell; 
	}

	
	
}
