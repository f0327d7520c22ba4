// Stand-in for Minecraft's zombie villager: a cure ends in finishConversion.
package net.minecraft.world.entity.monster.zombie;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.ReputationEventType;
import net.minecraft.world.entity.npc.villager.Villager;

public class ZombieVillager extends Entity {
	private UUID conversionStarter;

	public ZombieVillager(ServerLevel level, double x, UUID conversionStarter) {
		super(level, x);
		this.conversionStarter = conversionStarter;
	}

	public void finishConversion(ServerLevel level) {
		level.getAllEntities().remove(this);
		// The new villager starts with empty gossip; in Minecraft it takes over the zombie
		// villager's gossip.
		Villager villager = new Villager(level, getX());
		level.addFreshEntity(villager);
		for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
			if (player.getUUID().equals(conversionStarter)) {
				level.onReputationEvent(ReputationEventType.ZOMBIE_VILLAGER_CURED, player, villager);
			}
		}
	}
}
