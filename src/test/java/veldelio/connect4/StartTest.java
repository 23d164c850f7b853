package veldelio.connect4;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * Job 1: the game starts and goes through its splash screens to the main menu on its timer.
 */
public class StartTest {
	@Test
	public void splashScreensLeadToTheMainMenuOnTheTimer() throws Exception {
		Connect4Canvas c = Phone.start();
		Vector seen = new Vector();
		for (int i = 0; i < 600 && Phone.screen(c) != Phone.MAIN; i++) {
			Integer id = new Integer(Phone.screen(c));
			if (!seen.contains(id)) {
				seen.addElement(id);
			}
			Thread.sleep(50);
		}
		assertEquals("[1, 2, 3, 4]", seen.toString());
		assertEquals(Phone.MAIN, Phone.screen(c));
		Phone.waitFor("the main menu", () -> Phone.get(c, "screenMenu") != null);
		assertEquals("Solo Play", Phone.focused(c));
		Phone.keys(Phone.DOWN);
		assertEquals("Pass Play", Phone.focused(c));
	}
}
