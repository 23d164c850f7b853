package veldelio.j2me;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a message box.
 */
public final class Dialog {
    
    /**
     * Draws a box with a border and one line of text in a system font.
     * @param text The text.
     * @param bgColor The box's fill colour, as 0xRRGGBB.
     * @param font The system font of the text.
     * @param image An image drawn at the box's left, or null.
     * @param fgColor The colour of the border and the text, as 0xRRGGBB.
     * @param x
     * @param y
     * @param width
     * @param height
     * @param graphics The destination graphics.
     * @param textX The x of the text inside the box, or -1 to centre it.
     */
    public static void showGeneral(String text, int bgColor, CustomFont font, Image image, int fgColor,
            int x, int y, int width, int height, Graphics graphics, int textX) {
        Font sysFont = font.getSystemFont();
        
        graphics.setColor(bgColor);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(fgColor);
        graphics.drawRect(x, y, width - 1, height - 1);
        if (image != null) {
            graphics.drawImage(image, x + 2, y + height / 2, Graphics.LEFT | Graphics.VCENTER);
        }
        if (textX < 0) {
            textX = (width - font.charsWidth(text.toCharArray(), 0, text.length())) / 2;
        }
        graphics.setFont(sysFont);
        graphics.drawString(text, x + textX, y + (height - sysFont.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
    }
}
