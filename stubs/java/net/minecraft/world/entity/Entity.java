// Stand-in for Minecraft's entity; the stand-in's entities stand on one line, so only x varies.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;

public class Entity {
	private final UUID uuid = UUID.randomUUID();
	private final ServerLevel level;
	private final double x;

	public Entity(ServerLevel level, double x) {
		this.level = level;
		this.x = x;
	}

	public UUID getUUID() {
		return uuid;
	}

	public ServerLevel level() {
		return level;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return 0;
	}

	public double getZ() {
		return 0;
	}

	public AABB getBoundingBox() {
		return new AABB(x - 0.3, x + 0.3);
	}
}
