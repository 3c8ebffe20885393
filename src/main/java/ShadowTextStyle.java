import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class ShadowTextStyle extends TextRenderer
{

	/** the color of the shadow of this text */
	public int shadowColor;
	/** the x-offset of the shadow: points to the right for a positive offset, and to the left for a negative offset */
	public int shadowOffsetX = 1;
	/** the y-offset of the shadow: points top-down for a positive offset, bottom-up for a negative offset */
	public int shadowOffsetY = 1;
	
		
	/**
	 * Creates an empty style
	 *
	 */
	public ShadowTextStyle() {
		super();
	}
	
	public void setStyle(ItemStyle style) {
		super.setStyle( style );
		// Style attribute 89 sets the shadow color. If it is absent, the current color stays,
		// which is 0 by default; the offsets are never read from the style.
		Integer shadowCol = style.getInteger(89);
		if ( shadowCol != null ) {
			this.shadowColor = shadowCol.intValue();
		}
	}
	
	/**
	 * Draws the shadow first, then the text on top of it.
	 */
	public void drawText(String text, int textColor, int xLeft, int yTop, int anchor, Graphics g) {
		// The shadow is drawn first so the text covers it where the two overlap.
		g.setColor( this.shadowColor );
		g.drawString( text, xLeft + this.shadowOffsetX, yTop + this.shadowOffsetY, anchor );
		g.setColor( textColor );
		g.drawString( text, xLeft, yTop, anchor );
	}
	
	/**
	 * Must read in the same order writeTo writes: base fields first, then color, x-offset and
	 * y-offset as four-byte ints.
	 */
	public void readFrom(DataInputStream in) throws IOException {
		super.readFrom(in);
		this.shadowColor = in.readInt();
		this.shadowOffsetX = in.readInt();
		this.shadowOffsetY = in.readInt();
	}
	
	public void writeTo(DataOutputStream out) throws IOException {
		super.writeTo(out);
		out.writeInt( this.shadowColor );
		out.writeInt( this.shadowOffsetX );
		out.writeInt( this.shadowOffsetY );
	}

}
