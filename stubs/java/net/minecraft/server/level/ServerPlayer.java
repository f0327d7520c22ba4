// Stand-in for Minecraft's player on the server.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity {
	public ServerPlayer(ServerLevel level) {
		super(level, 0);
	}
}
