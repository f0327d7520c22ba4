// Stand-in for Fabric Loader: the Mixin service, the game class loader and the mod's start.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

public class Knot extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
	private static final ClassLoader LAUNCHER = Knot.class.getClassLoader();
	private static final Map<IPropertyKey, Object> properties = new HashMap<>();
	private static IMixinTransformer transformer;
	private static IConsumer<Phase> phases;
	private static ClassLoader gameLoader;

	public static void main(String[] args) throws Exception {
		gameLoader = new ClassLoader(LAUNCHER) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Names matching this pattern, including all of com and org, go to the parent
				// loader untransformed, so mod classes there get no mixins; Fabric Loader loads
				// mod classes through its game loader whatever their package.
				if (name.matches("(java|javax|jdk|sun|com|org|net\\.fabricmc\\.loader)\\..*")) {
					return super.loadClass(name, resolve);
				}
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					if (loaded == null) {
						byte[] bytes = transformer.transformClassBytes(name, name, readClass(name));
						loaded = defineClass(name, bytes, 0, bytes.length);
					}
					return loaded;
				}
			}
		};
		JsonObject mod = new JsonParser().parse(new InputStreamReader(LAUNCHER.getResourceAsStream("fabric.mod.json"))).getAsJsonObject();
		if (transformer == null) {
			System.setProperty("mixin.service", Knot.class.getName());
			MixinBootstrap.init();
			// Each mixins entry is read as a string, though fabric.mod.json also allows an object
			// naming the config.
			for (JsonElement config : mod.getAsJsonArray("mixins")) {
				Mixins.addConfiguration(config.getAsString());
			}
			phases.accept(Phase.DEFAULT);
		}
		// Only main entrypoints run, each read as a class name; Fabric Loader also runs server
		// entrypoints on a dedicated server and accepts entries with an adapter.
		for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
			Object initializer = gameLoader.loadClass(entrypoint.getAsString()).getConstructor().newInstance();
			initializer.getClass().getMethod("onInitialize").invoke(initializer);
		}
		String game = args.length > 0 ? args[0] : "net.minecraft.server.MinecraftServer";
		gameLoader.loadClass(game).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
	}

	private static byte[] readClass(String name) throws ClassNotFoundException {
		try (InputStream in = LAUNCHER.getResourceAsStream(name.replace('.', '/') + ".class")) {
			return in.readAllBytes();
		} catch (Exception e) {
			throw new ClassNotFoundException(name, e);
		}
	}

	@Override
	public void offer(IMixinInternal internal) {
		if (internal instanceof IMixinTransformerFactory factory) {
			transformer = factory.createTransformer();
		}
		super.offer(internal);
	}

	@Override
	public void wire(Phase phase, IConsumer<Phase> consumer) {
		super.wire(phase, consumer);
		phases = consumer;
	}

	@Override
	public String getName() {
		return "Knot";
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public IClassProvider getClassProvider() {
		return this;
	}

	@Override
	public IClassBytecodeProvider getBytecodeProvider() {
		return this;
	}

	@Override
	public ITransformerProvider getTransformerProvider() {
		return null;
	}

	@Override
	public IClassTracker getClassTracker() {
		return null;
	}

	@Override
	public IMixinAuditTrail getAuditTrail() {
		return null;
	}

	@Override
	public Collection<String> getPlatformAgents() {
		return List.of();
	}

	@Override
	public IContainerHandle getPrimaryContainer() {
		return new ContainerHandleVirtual(getName());
	}

	@Override
	public InputStream getResourceAsStream(String name) {
		return LAUNCHER.getResourceAsStream(name);
	}

	@Override
	public URL[] getClassPath() {
		return new URL[0];
	}

	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException {
		return findClass(name, true);
	}

	@Override
	public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
		return Class.forName(name, initialize, gameLoader);
	}

	@Override
	public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
		return Class.forName(name, initialize, LAUNCHER);
	}

	@Override
	public ClassNode getClassNode(String name) throws ClassNotFoundException {
		return getClassNode(name, true);
	}

	@Override
	public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException {
		return getClassNode(name, runTransformers, 0);
	}

	/**
	 * runTransformers is ignored and the raw class file is always returned, while Mixin asks for
	 * transformed bytes when it is true.
	 */
	@Override
	public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException {
		ClassNode node = new ClassNode();
		new ClassReader(readClass(name)).accept(node, readerFlags);
		return node;
	}

	@Override
	public IPropertyKey resolveKey(String name) {
		return new Key(name);
	}

	@Override
	public <T> T getProperty(IPropertyKey key) {
		return (T) properties.get(key);
	}

	@Override
	public void setProperty(IPropertyKey key, Object value) {
		properties.put(key, value);
	}

	@Override
	public <T> T getProperty(IPropertyKey key, T defaultValue) {
		return (T) properties.getOrDefault(key, defaultValue);
	}

	@Override
	public String getPropertyString(IPropertyKey key, String defaultValue) {
		Object value = properties.get(key);
		return value == null ? defaultValue : value.toString();
	}

	private record Key(String name) implements IPropertyKey {
	}
}
