// Stand-in for Minecraft's server level: its entities, their loading, the nearest-entity search and reputation events.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.gossip.GossipType;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.ai.village.ReputationEventType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.phys.AABB;

public class ServerLevel {
	private final MinecraftServer server;
	private final List<Entity> entities = new ArrayList<>();

	public ServerLevel(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public List<Entity> getAllEntities() {
		return entities;
	}

	public void addFreshEntity(Entity entity) {
		entities.add(entity);
		ServerEntityEvents.ENTITY_LOAD.forEach(handler -> handler.accept(entity, this));
	}

	public <T extends Entity> T getNearestEntity(Class<T> type, TargetingConditions conditions, Entity source, double x, double y, double z, AABB box) {
		T nearest = null;
		for (Entity entity : entities) {
			double distance = Math.abs(entity.getX() - x);
			if (type.isInstance(entity) && box.contains(entity.getX()) && distance <= conditions.range()
					&& (nearest == null || distance < Math.abs(nearest.getX() - x))) {
				nearest = type.cast(entity);
			}
		}
		return nearest;
	}

	/**
	 * Ignores the event type and puts MAJOR_POSITIVE 20, replacing any earlier value; in Minecraft
	 * a cure adds MAJOR_POSITIVE 20 and MINOR_POSITIVE 25 to existing gossip.
	 */
	public void onReputationEvent(ReputationEventType type, Entity target, Villager villager) {
		villager.getGossips().getGossipEntries().computeIfAbsent(target.getUUID(), uuid -> new Object2IntOpenHashMap<>()).put(GossipType.MAJOR_POSITIVE, 20);
	}
}
