// Stand-in for Minecraft's dedicated server: one level, its players and ticks; its main plays the example.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.village.ReputationEventType;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.Villager;

public class MinecraftServer {
	private final ServerLevel level = new ServerLevel(this);
	private final PlayerList playerList = new PlayerList();

	public static void main(String[] args) {
		MinecraftServer server = new MinecraftServer();
		ServerLifecycleEvents.SERVER_STARTED.forEach(handler -> handler.accept(server));
		ServerPlayer alex = server.join();
		server.loadCuredEarlier(alex, 0);
		ServerPlayer sam = server.join();
		ServerPlayer kim = server.join();
		server.loadCuredEarlier(kim, 20);
		server.cure(sam, 40);
		server.cure(sam, 0);
		for (int tick = 0; tick < 140; tick++) {
			ServerTickEvents.END_SERVER_TICK.forEach(handler -> handler.accept(server));
		}
		ServerLifecycleEvents.SERVER_STOPPING.forEach(handler -> handler.accept(server));
	}

	private ServerPlayer join() {
		ServerPlayer player = new ServerPlayer(level);
		level.addFreshEntity(player);
		playerList.players.add(player);
		ServerPlayerEvents.JOIN.forEach(handler -> handler.accept(player));
		return player;
	}

	private void loadCuredEarlier(ServerPlayer curer, double x) {
		Villager villager = new Villager(level, x);
		level.onReputationEvent(ReputationEventType.ZOMBIE_VILLAGER_CURED, curer, villager);
		level.addFreshEntity(villager);
	}

	private void cure(ServerPlayer curer, double x) {
		ZombieVillager zombie = new ZombieVillager(level, x, curer.getUUID());
		level.addFreshEntity(zombie);
		zombie.finishConversion(level);
	}

	/**
	 * Always one level here, where a real server has several.
	 */
	public List<ServerLevel> getAllLevels() {
		return List.of(level);
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public static class PlayerList {
		private final List<ServerPlayer> players = new ArrayList<>();

		public List<ServerPlayer> getPlayers() {
			return players;
		}

		/**
		 * Ignores overlay and only prints to standard output; Minecraft sends the message to every
		 * player.
		 */
		public void broadcastSystemMessage(Component message, boolean overlay) {
			System.out.println("[Server] " + message.text());
		}
	}
}
