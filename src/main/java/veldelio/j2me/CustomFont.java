package veldelio.j2me;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text either from a font image cut into rows of glyphs or, with the other constructor,
 * holds a system font. Only one of imgFont and sysFont is ever set.
 */
public class CustomFont {
    /** The system font to use if the image isn't set. */
    private Font sysFont;
    
    /** The image of the font. */
    private Image imgFont;
    
    /** the first drawable character. */
    private char charAlpha;
    
    /** the last drawable character. */
    private char charOmega;
    
    /** the width of the characters. */
    private int[] charWidths;
    
    /** The beginning of each line in a character table. */
    private int[] charLine;
    
    /** The height of the characters. */
    private int charHeight;
    
    /**
     * Constructor to use an image.
     * 
     * @param imgFont The font image.
     * @param charAlpha The first character.
     * @param charOmega The last character.
     * @param charWidths The width of the single characters.
     * @param charHeight The height of the characters.
     */
    public CustomFont(Image imgFont, char charAlpha, char charOmega, int[] charWidths, int charHeight) {
        this.imgFont = imgFont;
        this.charAlpha = charAlpha;
        this.charOmega = charOmega;
        this.charWidths = charWidths;
        this.charHeight = charHeight;
        
        // calculate the table lines
        
        this.charLine = new int[this.imgFont.getHeight() / charHeight];
        // charLine[n] is the index of the first character in image row n, and a row wraps once its
        // widths exceed 255 pixels. With widths 100, 100, 100, the third brings the sum to 300, so
        // charLine[1] = 2.
        int lineIdx = 0, lineWidth = 0;
        charLine[lineIdx++] = 0;
        for (int i = 0; i < this.charWidths.length; i++) {
            lineWidth += this.charWidths[i];
            if (lineWidth > 255) {
                charLine[lineIdx++] = i;
                // The overflowing character opens the new row, so the running width restarts with
                // its own width.
                lineWidth = this.charWidths[i];
            }
        }
    }
    
    /**
     * Constructor to use a system font.
     * @param sysFont
     */
    public CustomFont(Font sysFont) {
        this.sysFont = sysFont;
    }
    
    /**
     * Draws a string in the given graphics.
     * @param str The string.
     * @param x
     * @param y
     * @param graphics The destination graphics.
     */
    public void drawString(String str, int x, int y, Graphics graphics) {
        /* Instead of the system font, we have to do all the text positioning
         * manually.
         */
        
        // backup the clip
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();

        int charIndex;
        int charWidth;
        int imgX = 0;
        int imgY = 0;
        
        // draw each character
        int curX = x;
        int curY = y;
        int length = str.length();
        for (int index = 0; index < length; index++) {
            // Characters are indexed from charAlpha; one below it gives a negative index, and
            // charWidths throws ArrayIndexOutOfBoundsException.
            charIndex = str.charAt(index) - charAlpha;
            charWidth = charWidths[charIndex];
            
            // Clipping to the glyph's cell lets only that slice of the full image show.
            graphics.setClip(curX, curY, charWidth, charHeight);
            
            // find out the x and y coordinates
            imgX = 0;
            // Searching from the last row down, the first row that starts at or before charIndex
            // holds the character.
            for (int line = charLine.length - 1; line >= 0; line--) {
                if (charIndex >= charLine[line]) {
                    // we found the line!
                    imgY = curY - (charHeight * line);
                    // The image is shifted up by charHeight per row (20 pixels for row 2 with
                    // height 10) and left by the widths of the row's earlier glyphs.
                    for (int k = charLine[line]; k < charIndex; k++) {
                        imgX += charWidths[k];
                    }
                    break;
                }
            }
            
            // The whole image is drawn, offset so that the wanted glyph lands inside the clip at
            // curX.
            graphics.drawImage(imgFont, curX - imgX, imgY, Graphics.LEFT | Graphics.TOP);
            curX += charWidth;
            curY = y; // reset 
        }
        
        // restore clip
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    /**
     * Returns the system font.
     * @return <code>javax.microedition.lcdui.Font</code>
     */
    public Font getSystemFont() {
        return sysFont;
    }
    
    /** 
     * Returns the height of the font.
     * @return int the height of the font.
     */
    public int charHeight() {
        return charHeight;
    }
    
    /**
     * Returns the width of the given characters in pixels, if using the system font.
     * @param ch
     * @param offset
     * @param length
     * @return int the width of the system font, in pixels. -1 if not using the system font.
     */
    public int charsWidth(char[] ch, int offset, int length) {
        // In image mode this returns -1, because no width is measured from the glyph table.
        if (sysFont != null) {
            return sysFont.charsWidth(ch, offset, length);
        }
        return -1;
    }

}
