/*
 * Shares a zombie-villager cure discount with every online player. When a cure finishes, each
 * player other than the curer who has no MAJOR_POSITIVE gossip on that villager gets the same cure
 * reputation event. Villagers that already carry cure gossip are backfilled the same way. This
 * happens in a full scan 100 ticks after server start, for each villager as it loads, and in a
 * full scan whenever a player joins. Backfill totals build up in static counters and go out as one
 * broadcast 40 ticks after the last queued result.
 */
package julius.sharethespare;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.gossip.GossipType;
import net.minecraft.world.entity.ai.village.ReputationEventType;
import net.minecraft.world.entity.npc.villager.Villager;

public final class GossipSync {
	private static final int INITIAL_SYNC_DELAY_TICKS = 100;
	private static final int ANNOUNCEMENT_DELAY_TICKS = 40;
	/**
	 * A value of -1 means the countdown is off. The tick handler only counts down while the value
	 * is above zero.
	 */
	private static int ticksUntilInitialSync = -1;
	private static int ticksUntilAnnouncement = -1;
	/**
	 * These running totals add up across queued results until announceExistingShares broadcasts
	 * them and resets them to zero.
	 */
	private static int pendingExistingVillagers;
	private static int pendingExistingShares;

	private GossipSync() {
	}

	public static void registerEvents() {
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			ticksUntilInitialSync = INITIAL_SYNC_DELAY_TICKS;
			// Static fields outlive a stopped server in the same JVM, so each start clears any
			// leftover announcement state.
			ticksUntilAnnouncement = -1;
			pendingExistingVillagers = 0;
			pendingExistingShares = 0;
		});

		ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
			ticksUntilInitialSync = -1;
			ticksUntilAnnouncement = -1;
			pendingExistingVillagers = 0;
			pendingExistingShares = 0;
		});

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// The countdown hits zero once and then stays there, so the full scan runs once per
			// server start.
			if (ticksUntilInitialSync > 0) {
				ticksUntilInitialSync--;
				if (ticksUntilInitialSync == 0) {
					queueExistingSync(syncAllLoadedVillagers(server));
				}
			}
			// queueExistingSync sets this back to 40 each time it is called. A burst of syncs
			// therefore produces a single message.
			if (ticksUntilAnnouncement > 0) {
				ticksUntilAnnouncement--;
				if (ticksUntilAnnouncement == 0) {
					announceExistingShares(server);
				}
			}
		});

		// Villagers in chunks that load after the initial scan are synced one at a time here.
		ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
			if (entity instanceof Villager villager) {
				queueExistingSync(syncExistingVillager(level, villager));
			}
		});

		// A joining player may lack the discount on any loaded villager, so every loaded villager
		// is rescanned.
		ServerPlayerEvents.JOIN.register(player -> {
			MinecraftServer server = player.level().getServer();
			if (server != null) {
				queueExistingSync(syncAllLoadedVillagers(server));
			}
		});
	}

	/**
	 * Returns how many players got the discount. The curer is skipped by UUID, since the cure
	 * itself already gave them the gossip.
	 */
	public static int shareFreshCureDiscount(ServerLevel level, Villager villager, UUID curerUuid) {
		int shared = shareCureDiscounts(
			level.getServer().getPlayerList().getPlayers(),
			curerUuid,
			Entity::getUUID,
			player -> hasCureGossip(villager, player.getUUID()),
			player -> level.onReputationEvent(ReputationEventType.ZOMBIE_VILLAGER_CURED, player, villager)
		);

		if (shared > 0) {
			ShareTheSpare.LOGGER.info("Shared cure discount with {} other player(s).", shared);
			level.getServer().getPlayerList().broadcastSystemMessage(
				Component.literal("[ShareTheSpare] Cure discount shared with " + shared + " player(s)!"),
				false
			);
		} else {
			ShareTheSpare.LOGGER.info("No players needed the cure discount share (all already have it or server is solo).");
		}

		return shared;
	}

	/**
	 * The player type and callbacks are generic, so the skip-and-count loop needs no server. For
	 * example, with players A (the curer), B (already has gossip) and C, only C is passed to
	 * shareDiscount, and the result is 1.
	 */
	static <T> int shareCureDiscounts(
		Iterable<T> players,
		UUID curerUuid,
		Function<T, UUID> uuidGetter,
		Predicate<T> hasCureGossip,
		Consumer<T> shareDiscount
	) {
		int shared = 0;
		for (T player : players) {
			UUID playerUuid = uuidGetter.apply(player);
			// A null curerUuid excludes no one by identity, so only the gossip check filters. The
			// uuidGetter must not return null.
			if ((curerUuid != null && playerUuid.equals(curerUuid)) || hasCureGossip.test(player)) {
				continue;
			}

			shareDiscount.accept(player);
			shared++;
		}

		return shared;
	}

	/**
	 * Adds up the per-villager results for every villager entity in every level.
	 */
	private static SyncResult syncAllLoadedVillagers(MinecraftServer server) {
		SyncResult total = new SyncResult(0, 0);
		for (ServerLevel level : server.getAllLevels()) {
			for (Entity entity : level.getAllEntities()) {
				if (entity instanceof Villager villager) {
					total = total.plus(syncExistingVillager(level, villager));
				}
			}
		}
		return total;
	}

	/**
	 * Returns (1, n) when n > 0 players received the discount, otherwise (0, 0).
	 */
	private static SyncResult syncExistingVillager(ServerLevel level, Villager villager) {
		MinecraftServer server = level.getServer();
		if (server == null) {
			return new SyncResult(0, 0);
		}

		List<ServerPlayer> players = server.getPlayerList().getPlayers();
		// A villager only counts as cured if it holds MAJOR_POSITIVE gossip about at least one
		// player.
		if (players.isEmpty() || !hasAnyCureGossip(villager)) {
			return new SyncResult(0, 0);
		}

		// With no curer to exclude, players who already hold the gossip are skipped by the
		// predicate instead.
		int shared = shareCureDiscounts(
			players,
			null,
			Entity::getUUID,
			player -> hasCureGossip(villager, player.getUUID()),
			player -> level.onReputationEvent(ReputationEventType.ZOMBIE_VILLAGER_CURED, player, villager)
		);

		if (shared > 0) {
			ShareTheSpare.LOGGER.info("Synced 1 existing cured villager with {} player(s).", shared);
		}

		return new SyncResult(shared > 0 ? 1 : 0, shared);
	}

	private static boolean hasAnyCureGossip(Villager villager) {
		for (Object2IntMap<GossipType> gossips : villager.getGossips().getGossipEntries().values()) {
			if (gossips.getInt(GossipType.MAJOR_POSITIVE) > 0) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasCureGossip(Villager villager, UUID playerUuid) {
		Map<UUID, Object2IntMap<GossipType>> entries = villager.getGossips().getGossipEntries();
		Object2IntMap<GossipType> gossips = entries.get(playerUuid);
		// A player with no gossip entry counts as not having the cure gossip.
		return gossips != null && gossips.getInt(GossipType.MAJOR_POSITIVE) > 0;
	}

	private static void queueExistingSync(SyncResult result) {
		// Results where nothing was shared return early, so they neither add to the totals nor
		// restart the announcement timer.
		if (result.villagers() <= 0 || result.shares() <= 0) {
			return;
		}

		pendingExistingVillagers += result.villagers();
		pendingExistingShares += result.shares();
		ticksUntilAnnouncement = ANNOUNCEMENT_DELAY_TICKS;
	}

	private static void announceExistingShares(MinecraftServer server) {
		if (pendingExistingShares <= 0) {
			return;
		}

		server.getPlayerList().broadcastSystemMessage(
			Component.literal("[ShareTheSpare] Synced " + pendingExistingVillagers + " old cured villager(s), applying " + pendingExistingShares + " player-villager pair(s)."),
			false
		);
		// The counters are cleared after broadcasting, so the next message counts only shares made
		// after this one.
		pendingExistingVillagers = 0;
		pendingExistingShares = 0;
	}

	/**
	 * plus adds the two results field by field, for summing across villagers.
	 */
	private record SyncResult(int villagers, int shares) {
		private SyncResult plus(SyncResult other) {
			return new SyncResult(villagers + other.villagers, shares + other.shares);
		}
	}
}
