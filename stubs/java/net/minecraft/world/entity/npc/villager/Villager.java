// Stand-in for Minecraft's villager: its gossip about each player.
package net.minecraft.world.entity.npc.villager;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.gossip.GossipType;

public class Villager extends Entity {
	private final GossipContainer gossips = new GossipContainer();

	public Villager(ServerLevel level, double x) {
		super(level, x);
	}

	public GossipContainer getGossips() {
		return gossips;
	}

	public static class GossipContainer {
		private final Map<UUID, Object2IntMap<GossipType>> entries = new HashMap<>();

		/**
		 * Returns the live map; Minecraft builds a new outer map each call.
		 */
		public Map<UUID, Object2IntMap<GossipType>> getGossipEntries() {
			return entries;
		}
	}
}
