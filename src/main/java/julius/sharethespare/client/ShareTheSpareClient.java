package julius.sharethespare.client;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client-side entry point.
 * ShareTheSpare requires no client-side changes.
 */
public class ShareTheSpareClient implements ClientModInitializer {
	/**
	 * Empty, because every hook this mod uses runs on the server.
	 */
	@Override
	public void onInitializeClient() {
	}
}
