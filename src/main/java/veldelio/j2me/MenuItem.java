package veldelio.j2me;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A menu item: one or more alternative entries, of which the current one is shown.
 */
public class MenuItem {
    /** The labels of the entries. */
    public Vector entries;
    
    /** Index of the entry shown. */
    public int currentEntry;
    
    /** Whether the item has the focus. */
    public boolean focus;
    
    /** The font without focus. */
    private CustomFont font;
    
    /** The font with focus. */
    private CustomFont altFont;
    
    /**
     * Constructor.
     * @param font The font without focus.
     * @param altFont The font with focus.
     */
    public MenuItem(CustomFont font, CustomFont altFont) {
        this.font = font;
        this.altFont = altFont;
    }
    
    /**
     * Returns the index of the entry shown.
     * @return The index.
     */
    public int getCurrentEntryIdx() {
        return currentEntry;
    }
    
    /**
     * Returns the label of the given entry.
     * @param index The entry's index.
     * @return The label.
     */
    public String getEntryName(int index) {
        return (String) entries.elementAt(index);
    }
    
    /**
     * Paints the current entry, from its top left corner.
     * @param x
     * @param y
     * @param graphics Graphics
     * @param anchor int as given to the menu; image fonts are not measured, so it is not applied
     */
    public void paint(int x, int y, Graphics graphics, int anchor) {
        (focus ? altFont : font).drawString(getEntryName(currentEntry), x, y, graphics);
    }
    
    /**
     * Returns the height of the item.
     * @return int the height of its font.
     */
    public int getHeight() {
        return (focus ? altFont : font).charHeight();
    }
}
