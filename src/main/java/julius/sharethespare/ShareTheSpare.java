/*
 * Mod entry point. On initialization it registers GossipSync's server event handlers once and logs
 * that startup finished.
 */
package julius.sharethespare;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareTheSpare implements ModInitializer {
	public static final String MOD_ID = "sharethespare";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		GossipSync.registerEvents();
		LOGGER.info("ShareTheSpare initialized.");
	}
}
