package veldelio.j2me;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import veldelio.connect4.Connect4Canvas;

/**
 * A menu.
 */
public final class Menu
{
    /** The x delta. */
    private int xDelta;
    
    /** Width of the menu. */
    private int width;
    
    /** Height of the menu. */
    private int height;
    
    /** The image that highlights the currently selected menu item. */
    private Image imgSelector;
    
    /** list wich contains all menu items. */
    private Vector items;
    
    /**
     * Index of the focused item, kept within 0 to items.size() - 1.
     */
    private int currentItem;
    /**
     * Scroll window; lastVisibleItem is rewritten by every paint.
     */
    private int firstVisibleItem, lastVisibleItem;
    
    /**
     * Receives menuEvent after every processAction, whatever the action, so it must be set before
     * the first action.
     */
    private Connect4Canvas listener;
    
    /**
     * Constructor.
     * @param entries The string values of the menu items, each entry is a vector itself.
     * @param currentEntries Sets the current entries selected by the user.
     * If an entry is negative, the default entry is kept.
     * @param imgSelector The image that highlights the selected entry.
     * @param font The main font.
     * @param altFont The alternate font.
     * @param xDelta The x delta between the menu items.
     */
    public Menu(String[][] entries, int[] currentEntries, Image imgSelector, CustomFont font, CustomFont altFont, int xDelta)
    {
        init(entries, currentEntries, imgSelector, font, altFont);
        
        this.xDelta = xDelta;
    }
    
    /**
     * Returns the current selected menu item's index.
     * @return The index.
     */
    public int getCurrentItemIdx()
    {
        return currentItem;
    }
    
    /**
     * Returns the specified menu item.
     * @param index The menu item's index.
     * @return The menu item.
     */
    public MenuItem getItem(int index)
    {
        return (MenuItem) items.elementAt(index);
    }
    
    /**
     * Paints the menu.
     * @param x
     * @param y
     * @param graphics Graphics
     * @param anchor int one of Graphics.TOP... or Graphics.VCENTER...
     */
    public void paint(int x, int y, Graphics graphics, int anchor)
    {
        // draw the menu
        
        // position of the current item
        int curX = x;
        int curY = y;
        
        // max height before we have to stop
        int bottom = curY + height - 5; // -5 is just a small safe zone
        
        // The window end is recomputed here, and processAction scrolls using it, so scrolling only
        // tracks the screen if paint runs between actions.
        lastVisibleItem = firstVisibleItem;
        for (int index = firstVisibleItem; index < items.size(); index++)
        {
            lastVisibleItem = index;
            
            // paint the selection for this entry if given
            if (imgSelector != null && currentItem == index)
            {
                graphics.drawImage(imgSelector, curX, curY, Graphics.HCENTER | Graphics.VCENTER);
            }
            
            // paint the menu item
            MenuItem item = (MenuItem) items.elementAt(index);
            // Items are shifted right by the selector's width so the selector, centred on curX,
            // sits to the left of the text.
            item.paint(curX + (imgSelector != null ? imgSelector.getWidth() : 0), curY, graphics, anchor);
            
            // Each further item moves xDelta to the right and down by its own height.
            curX += xDelta;
            curY += item.getHeight();
            
            // The item that crosses bottom is still painted and counts as visible.
            if (curY >= bottom) break;
        }
    }
    
    /**
     * Sets the dimensions of the menu.
     * @param width 
     * @param height 
     */
    public void setDimension(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
    
    /**
     * Sets the parent listener. this is used to inform that an input occurred.
     * @param listener
     */
    public void setListener(Connect4Canvas listener)
    {
        this.listener = listener;
    }
    
    /**
     * Processes a user action.
     * @param action The action.
     */
    public void processAction(int action)
    {
        switch (action)
        {
            case Canvas.UP:
                ((MenuItem) items.elementAt(currentItem)).focus = false;
                
                // Moving above the top visible item scrolls the window up one, unless it already
                // starts at 0.
                if (currentItem == firstVisibleItem && firstVisibleItem > 0) firstVisibleItem--;
                
                // From the first item, wrap to the last only when the last item is visible. With 3
                // items all on screen, UP on item 0 goes to item 2; otherwise the next line clamps
                // to 0.
                if (--currentItem < 0 && lastVisibleItem >= items.size() - 1) currentItem = items.size() - 1; // spin
                if (currentItem <= 0) currentItem = 0;
                
                ((MenuItem) items.elementAt(currentItem)).focus = true;
                break;
            
            case Canvas.DOWN:
                ((MenuItem) items.elementAt(currentItem)).focus = false;
                
                // Moving past the last visible item scrolls the window down one.
                if (currentItem == lastVisibleItem && lastVisibleItem < items.size() - 1) firstVisibleItem++;
                
                // Past the end, wrap to 0 only when the window starts at 0; otherwise the next
                // line clamps to the last item.
                if (++currentItem >= items.size() && firstVisibleItem == 0) currentItem = 0; // spin
                if (currentItem >= items.size()) currentItem = items.size() - 1;
                
                ((MenuItem) items.elementAt(currentItem)).focus = true;
                break;
                
            case Canvas.FIRE:
                MenuItem item = (MenuItem) items.elementAt(currentItem);
                // FIRE cycles the focused item's entry, wrapping to 0 after the last.
                item.currentEntry++;
                if (item.currentEntry >= item.entries.size()) item.currentEntry = 0; // spin
                break;
        }
        
            
        // inform the listener
        listener.menuEvent(this, action);
    }
    
    /**
     * Initializes the menu.
     * @param itemEntries
     * @param currentEntries
     * @param imgSelector
     * @param font
     * @param altFont
     */
    private void init(String[][] itemEntries, int[] currentEntries, Image imgSelector, CustomFont font, CustomFont altFont)
    {
        this.imgSelector = imgSelector;
        
        items = new Vector(itemEntries.length);
        
        for (int i = 0; i < itemEntries.length; i++)
        {
            MenuItem newItem = new MenuItem(font, altFont);
            newItem.entries = new Vector();
            items.addElement(newItem);
            
            for (int j = 0; j < itemEntries[i].length; j++)
            {
                newItem.entries.addElement(itemEntries[i][j]);
                
                // currentEntries is indexed per item and needs an element for each one. The value
                // is set inside the entry loop, so an item with no entries keeps its default.
                if (currentEntries != null && currentEntries[i] >= 0)
                    newItem.currentEntry = currentEntries[i];
            }
        }
        
        // set the first and last index
        currentItem = 0;
        firstVisibleItem = 0;
        // Until the first paint, every item counts as visible. An empty entries array makes the
        // focus step below throw.
        lastVisibleItem = items.size() - 1;
        
        // set the first entry as focused
        ((MenuItem) items.elementAt(0)).focus = true;
    }
}
