/*
 * Runs at the end of a zombie villager's conversion. It finds the nearest villager within 3 blocks
 * of the zombie's position and hands it, with the UUID of the player who started the conversion,
 * to GossipSync.shareFreshCureDiscount. If no starter is recorded, nothing happens.
 */
package julius.sharethespare.mixin;

import java.util.UUID;

import julius.sharethespare.GossipSync;
import julius.sharethespare.ShareTheSpare;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects into ZombieVillager.finishConversion() to broadcast the
 * MAJOR_POSITIVE gossip from the cure event to every other online player.
 */
@Mixin(ZombieVillager.class)
public abstract class ShareCureGossipMixin {

	/**
	 * This is the zombie's own field for the conversion starter. When it is null, there is no
	 * player to credit or exclude.
	 */
	@Shadow private UUID conversionStarter;

	@Inject(method = "finishConversion", at = @At("TAIL"))
	private void shareTheSpare$shareGossipWithAllPlayers(ServerLevel level, CallbackInfo ci) {
		// Conversions with no recorded starter are skipped, so no discount is shared.
		if (conversionStarter == null) return;

		ZombieVillager self = (ZombieVillager) (Object) this;
		// The injected method does not hand over the new villager, so it is found by position: the
		// nearest villager in a box around the zombie inflated by 3.0, within a range of 3.0.
		Villager villager = level.getNearestEntity(
			Villager.class,
			TargetingConditions.forNonCombat().range(3.0),
			null,
			self.getX(), self.getY(), self.getZ(),
			self.getBoundingBox().inflate(3.0)
		);

		// If no villager is found, a warning is logged with the integer coordinates and no
		// discount is shared.
		if (villager == null) {
			ShareTheSpare.LOGGER.warn("Could not find cured villager near [{}, {}, {}] to share cure discount.", (int) self.getX(), (int) self.getY(), (int) self.getZ());
			return;
		}

		GossipSync.shareFreshCureDiscount(level, villager, conversionStarter);
	}

}
