// Stand-in for the Fabric API's event: its handlers, called in order by the stand-in server.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;

public class Event<T> extends ArrayList<T> {
	public void register(T handler) {
		add(handler);
	}
}
