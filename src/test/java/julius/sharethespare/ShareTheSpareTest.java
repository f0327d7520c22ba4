/*
 * Boots the mod through Knot.main with System.out redirected to a buffer, then checks that exactly
 * these three server broadcasts were printed, in this order.
 */
package julius.sharethespare;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import net.fabricmc.loader.Knot;
import org.junit.jupiter.api.Test;

class ShareTheSpareTest {
	@Test
	void exampleSharesEveryCure() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		// An empty args array makes Knot run MinecraftServer's main after the mod's main
		// entrypoints.
		Knot.main(new String[0]);
		System.setOut(out);
		assertEquals("""
			[Server] [ShareTheSpare] Cure discount shared with 2 player(s)!
			[Server] [ShareTheSpare] Synced 3 old cured villager(s), applying 4 player-villager pair(s).
			[Server] [ShareTheSpare] Synced 1 old cured villager(s), applying 2 player-villager pair(s).
			""", printed.toString());
	}
}
