/*
 * Loads, animates and paints a sprite whose frames are cut from sheet images or stored as
 * palette-indexed pixel bytes. load reads a resource stream in one of two layouts and fills
 * per-sequence tables of frame numbers, offsets, durations and flip flags. update advances the
 * current sequence by elapsed time and copies the current frame's entries into the fields paint
 * uses. paint either clips a sheet image down to one frame, flipping it through DirectGraphics
 * when needed, or hands the frame's pixels and palette to a FrameDrawer, scaled when scale differs
 * from 0x100.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TiledSprite  {
    // current image and frame
    int imageIndex;
    int frameIndex;

    // position/transforms
    int offsetX, offsetY;
    int []frameWidths, frameHeights;
    int []framesPerRow;
    /**
     * The current frame's drawing offset, set by update from frameDx and frameDy.
     */
    int dx, dy;
    boolean compact, useSharedPalette;
    boolean flipX, flipY, visible = true;
    public Image[] images;
    public int baseImage, startFrame, frameWidth, frameHeight;
    public short[] sharedPalette, palette;
    public short[][] palettes;
    public byte[][] pixelData;
    /**
     * Fixed-point scale with 8 fraction bits: 0x100 is 1.0, so 0x80 halves frame offsets and
     * compact frame sizes.
     */
    int scale = 0x100;

    // animation
    boolean[] loops;
    boolean[][] frameFlipX, frameFlipY;
	byte[][] frameImage;
	short[][] frameDurations;
	short[][] frameDx;
	short[][] frameDy;
	short[][] frameIndices;
	/**
	 * -1 means no sequence is set, and update then does nothing.
	 */
	int sequence = -1;
	int sequenceFrame;
	int elapsed;

    DirectGraphics directGraphics;
    boolean[] smallPalette;

    public TiledSprite() {
    }

    public TiledSprite(Image image, int width, int height) {
        images = new Image[] { image };
        frameWidths = new int[] { width };
        frameHeights = new int[] { height };
        framesPerRow = new int[] { image.getWidth() / width };
        startFrame = 0;
        baseImage = 0;
        frameWidth = width;
        frameHeight = height;
    }
    
    public static TiledSprite load(GameResources resources, int resource) {
        InputStream in = null;
        try {
        	TiledSprite sprite;
        	int header, s;
        	in = GameResources.openStream(resource);
        	// If GameResources gives no stream, the same resource is looked up on the class path
        	// by a name built from its id in upper-case hex.
        	if(in == null) {
        	    in = "".getClass().getResourceAsStream("/_" + 
        	                    Integer.toHexString(resource).toUpperCase() + ".sex");
        	}
        	DataInputStream din = new DataInputStream(in);

            header = din.readInt();

            // Any header other than this marker is the short layout, whose four bytes are, from
            // the top, the image id, frame width, frame height and sequence count.
            if(header != 0x21524110) {
                sprite = new TiledSprite(resources.getImage((header >> 24) & 0xff), (header >> 16) & 0xff, (header >> 8) & 0xff);

                int sequences = header & 0xff;
                sprite.allocateFrames(sequences);

                for(s = 0; s < sequences; ++s) {
                	// Each sequence is a loop flag, a frame count and, per frame, a frame number
                	// byte and a duration short.
                	sprite.loops[s] = din.readBoolean();
                    int frames = din.readByte() & 0xff;
                    sprite.allocateRow(s, frames);

                    for(int f = 0; f < frames ; ++f) {
                        sprite.frameIndices[s][f] = (short)(din.readByte() & 0xff);
                        sprite.frameDurations[s][f] = din.readShort();
                    }
                }
            }
            else {
            	sprite = new TiledSprite();
            	
            	// Only layout version 0x1000 is read; for any other version the sprite keeps no
            	// frames and its update returns at once.
            	int version = din.readShort();
            	if(version == 0x1000) {
            		int p = 0;
            		// compact must be read before allocateFrames and allocateRow, which skip
            		// frameImage for compact sprites.
            		sprite.compact = din.readBoolean();
            		sprite.useSharedPalette = din.readBoolean();
            		
	                // load images
	                if(!sprite.compact) {
	                	// Non-compact sprites list sheet images, each as an image id, frame width
	                	// and frame height; framesPerRow is derived from the image width.
	                	int count = din.readByte() & 0xff;
	                	sprite.images = new Image[count];
	                	sprite.frameWidths = new int[count];
	                	sprite.frameHeights = new int[count];
	                	sprite.framesPerRow = new int[count];
	                    for(int i = 0 ; i < count ; ++i) {
	                    	sprite.images[i] = resources.getImage(din.readByte() & 0xff);
	                    	sprite.frameWidths[i] = din.readByte() & 0xff;
	                    	sprite.framesPerRow[i] = sprite.images[i].getWidth() / sprite.frameWidths[i];
	                    	sprite.frameHeights[i] = din.readByte() & 0xff;
	                    }
	                }
	                else {
                        // load palettes
                        if(sprite.useSharedPalette) {
                            // A palette of 16 or fewer colors marks 4-bit pixels: its array gets
                            // (p << 4) + 1 slots and each color i is also stored at i << 4, so p =
                            // 3 fills slots 0, 1, 2, 16 and 32 of 49.
                            p = din.readByte() & 0xff;
                            sprite.smallPalette = new boolean[] { p <= 16 };
                            if(sprite.smallPalette[0]) {
                                sprite.sharedPalette = new short[(p << 4) + 1];
                            }
                            else {
                                sprite.sharedPalette = new short[p];
                            }

                            for(int i = 0 ; i < p ; ++i) {
                            	sprite.sharedPalette[i] = din.readShort();
                                if(sprite.smallPalette[0]) {
                                	sprite.sharedPalette[i << 4] = sprite.sharedPalette[i];
                                }
                            }

                            sprite.palette = sprite.sharedPalette;
                        }

	                	// load sprite data
                        short sequences = din.readShort();
						// One entry per frame image: width, height, its own palette unless the
						// palette is shared, then the pixel bytes.
						sprite.pixelData = new byte[sequences][];
						if(!sprite.useSharedPalette) {
                            sprite.smallPalette = new boolean[sequences];
                            sprite.palettes = new short[sequences][]; 
                        }
						sprite.frameWidths = new int[sequences];
						sprite.frameHeights = new int[sequences];
						
                        for(s = 0 ; s < sequences; ++s) {
							sprite.frameWidths[s] = din.readByte() & 0xff;
    						int width = sprite.frameWidths[s];
							sprite.frameHeights[s] = din.readByte() & 0xff;
							int h = sprite.frameHeights[s];
							
							if(!sprite.useSharedPalette) {
								p = din.readByte() & 0xff;
								sprite.smallPalette[s] = p <= 16;
								if(sprite.smallPalette[s]) {
									sprite.palettes[s] = new short[(p << 4) + 1];
								}
								else {
									sprite.palettes[s] = new short[p];
								}
								
					        	for(int i = 0 ; i < p ; ++i) {
					        		sprite.palettes[s][i] = din.readShort();
                                    if(sprite.smallPalette[s]) {
                                    	sprite.palettes[s][i << 4] = sprite.palettes[s][i];
                                    }
					        	}
				        	}
                            // p is the shared palette's or this frame's palette size: 16 or fewer
                            // packs two pixels per byte, so a 5-wide, 3-high frame reads 9 bytes;
                            // a larger palette uses one byte each.
                            if(p <= 16) {
                                sprite.pixelData[s] = new byte[((width + 1) >> 1) * h];
                            }
                            else {
                                sprite.pixelData[s] = new byte[width * h];
                            }
                            din.readFully(sprite.pixelData[s]);
                        }
                    }

                    // load animation data
	                int sequences = din.readByte() & 0xff;
                    sprite.allocateFrames(sequences);
	                
	                for(s = 0 ; s < sequences; ++s) {
	                	sprite.loops[s] = din.readBoolean();
	                    int frames = din.readByte() & 0xff;
                        sprite.allocateRow(s, frames);

                        // Non-compact frames name a sheet image and a frame number in it; compact
                        // frames name an entry of pixelData.
                        for(int f = 0 ; f < frames ; ++f) {
	                        if(!sprite.compact) {
		                        sprite.frameImage[s][f] = din.readByte();
		                        sprite.frameIndices[s][f] = (short)(din.readByte() & 0xff);
	                        }
	                        else {
	                        	sprite.frameIndices[s][f] = din.readShort();
                            }

                        	sprite.frameDx[s][f] = din.readShort();
                        	sprite.frameDy[s][f] = din.readShort();
		                    sprite.frameDurations[s][f] = din.readShort();
		                    sprite.frameFlipX[s][f] = din.readBoolean();
		                    sprite.frameFlipY[s][f] = din.readBoolean();
                        }
	                }
	                
                    // Starting sequence 0 also applies its first frame.
                    if(sequences > 0) {
                        sprite.setSequence(0);
                    }
            	}
            }
            
            // Applies the current frame; with no sequence or no tables this does nothing.
            sprite.update(0);
            
            return sprite;
        }
        catch(Exception e) {
        }
        finally {
            try {
                if(in != null) in.close();
            }
            catch(IOException e) {
            }
        }

        // Any exception while reading ends in null, and the stream is closed either way.
        return null;
    }
    
    void allocateFrames(int sequences) {
    	loops = new boolean[sequences];
        if(!compact) {
        	frameImage = new byte[sequences][];
        }
    	frameIndices = new short[sequences][];
    	frameDx = new short[sequences][];
    	frameDy = new short[sequences][];
	    frameDurations = new short[sequences][];
	    frameFlipX = new boolean[sequences][];
	    frameFlipY = new boolean[sequences][];
    }
    
    void allocateRow(int s, int frames) {
        if(!compact) {
            frameImage[s] = new byte[frames];
        }
        frameIndices[s] = new short[frames];
        frameDx[s] = new short[frames];
        frameDy[s] = new short[frames];
        frameDurations[s] = new short[frames];
        frameFlipX[s] = new boolean[frames];
        frameFlipY[s] = new boolean[frames];
    }

    // frame control

    public int getCurrentFrame() {
        return frameIndex;
    }

    public void setCurrentFrame(int i) {
        frameIndex = i;
    }

    // position/sizes

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public int getFrameHeight() {
        // Compact sizes are per frame; others are per sheet image.
        return compact ? frameHeights[frameIndex] : frameHeights[imageIndex];
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
    
    // render

    public void paint(Graphics g, int x, int y) {
        // Passes no FrameDrawer, so it suits only non-compact sprites.
        paint(null, g, x, y, false);
    }

    public void paint(FrameDrawer frameDrawer, Graphics g, int px, int py, boolean useClipRect) {
        paint(frameDrawer, g, px, py, useClipRect, g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
    }    
    
    public void paint(FrameDrawer frameDrawer, Graphics g, int px, int py, boolean useClipRect, int clipX, int clipY, int clipW, int clipH) {
        if(!visible) {
            return;
        }

        // The frame offset is scaled but the sprite offset is not; for example, dx 10 at scale
        // 0x80 adds 5.
        int x = px + (offsetX + ((dx * scale) >> 8));
        int y = py + (offsetY + ((dy * scale) >> 8));
        
        if(!this.compact) {
            Image image = this.images[this.imageIndex];
            int flip = 0;
            int width = this.frameWidths[this.imageIndex];
            int height = this.frameHeights[this.imageIndex];
            // Frames run left to right, then down: with 4 per row and a 16-pixel width, frame 6
            // comes from x 32 in the second row.
            int srcX = (this.frameIndex % this.framesPerRow[this.imageIndex]) * width;
            int srcY = (this.frameIndex / this.framesPerRow[this.imageIndex]) * height;
            // clipRect narrows the caller's clip and setClip replaces it, either way to one frame
            // at x, y.
            if(useClipRect) {
                g.clipRect(x, y, width, height);
            }
            else {
                g.setClip(x, y, width, height);
            }
            // Only one flip applies, and flipX wins; the source position is mirrored because the
            // flipped image is drawn whole.
            if (flipX) {
            	srcX = image.getWidth() - srcX - width;
            	flip = DirectGraphics.FLIP_HORIZONTAL;
            }
            else if (flipY) {
            	srcY = image.getHeight() - srcY - height;
            	flip = DirectGraphics.FLIP_VERTICAL;
            }
            
            if(flip != 0) {
            	this.directGraphics = DirectUtils.getDirectGraphics(g);
            	this.directGraphics.drawImage(image, x - srcX, y - srcY, Graphics.LEFT | Graphics.TOP, flip);            	
            }
            else {
            	g.drawImage(image, x - srcX, y - srcY, Graphics.LEFT | Graphics.TOP);
            }
            // Puts back the clip passed in, which is the caller's own unless given explicitly.
            g.setClip(clipX, clipY, clipW, clipH);
        }
        else {
        	int w = frameWidths[frameIndex];
        	int h = frameHeights[frameIndex];
        	int sw = (w * scale) >> 8;
        	int sh = (h * scale) >> 8;
          
        	// The target rectangle at scaled size, narrowed to the given clip only when
        	// useClipRect is set.
        	int cx0 = x, cy0 = y, cx1 = x + sw, cy1 = y + sh;
                        
            if(useClipRect) {
                int cr = clipX + clipW;
                int cb = clipY + clipH;
                if(cx0 < clipX) {
                    cx0 = clipX;
                }

                if(cy0 < clipY) {
                    cy0 = clipY;
                }
                
                if(cx1 > cr) {
                    cx1 = cr;
                }

                if(cy1 > cb) {
                    cy1 = cb;
                }
        
                if(cx0 >= cx1 || cy0 >= cy1) {
                    // sprite is offscreen
                    return;
                }
            }

            // Unscaled frames use draw; any other scale uses drawScaled with the scaled size.
            if(scale == 0x100) {
                // With a shared palette, the single smallPalette entry at index 0 applies to every
                // frame.
                frameDrawer.draw(g, pixelData[frameIndex], smallPalette[useSharedPalette ? 0 : frameIndex], w, h, useSharedPalette ? sharedPalette : palettes[frameIndex], x, y, flipX, flipY, cx0, cy0, cx1, cy1);
            }
            else {
                frameDrawer.drawScaled(g, pixelData[frameIndex], smallPalette[useSharedPalette ? 0 : frameIndex], w, h, useSharedPalette ? sharedPalette : palettes[frameIndex], x, y, sw, sh, flipX, flipY, cx0, cy0, cx1, cy1);
            }
        }
    }

    // sequences/animation state

    public void update(long elapsedTime) {
        if (loops == null) { return; }
       	
		if (sequence == -1) {
			return;
		}
		
		elapsed += elapsedTime;
		// Consumes whole frame durations; durations 100 and 100 with elapsed 250 end on frame 0
		// with 50 left over when looping.
		while(elapsed >= frameDurations[sequence][sequenceFrame]) {
			elapsed -= frameDurations[sequence][sequenceFrame];

			if (++sequenceFrame == frameIndices[sequence].length) {
				if (loops[sequence]) {
					sequenceFrame %= frameIndices[sequence].length;
				} 
				else {
					// A non-looping sequence stays on its last frame, and the loop keeps
					// subtracting that frame's duration until elapsed is below it.
					--sequenceFrame;
				}
			}
		}
        
		// Copies the frame's table entries into the fields paint reads.
		if(!compact) {
            imageIndex = frameImage[sequence][sequenceFrame] & 0xff;
        }
        setCurrentFrame(frameIndices[sequence][sequenceFrame]);
        dx = frameDx[sequence][sequenceFrame];
        dy = frameDy[sequence][sequenceFrame];
        
        flipX = frameFlipX[sequence][sequenceFrame];
        flipY = frameFlipY[sequence][sequenceFrame];
    }

    public void setSequence(int s) {
        sequence = s;
        elapsed = 0;
        sequenceFrame = 0;
        // Applies frame 0 at once rather than on the next update.
        update(0);
    }
    
    public int getSequence() {
    	return sequence;
    }
    
    public int getSequenceFrame() {
    	return sequenceFrame;
    }
    
    public int getSequenceLength() {
    	return this.frameIndices[sequence].length;
    }

}
