// Stand-in for FML's mod loading and the game's start-up: finds the mod on the class path, fires the mod bus, starts servers and the client.
package net.neoforged.fml;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.jetbrains.annotations.Nullable;

public final class HostBoot {
    private static final String MOD_PACKAGE = "com.example.rs2ae2bridge";
    private static final List<String> CONTENT = List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
            "net.minecraft.world.level.material.Fluids", "appeng.core.definitions.AEBlocks", "appeng.core.definitions.AEItems",
            "com.refinedmods.refinedstorage.common.content.Items");
    private static IEventBus modBus;
    private static final List<Class<?>> clientSubscribers = new ArrayList<>();
    private static boolean clientLoaded;
    @Nullable
    private static HostBoot current;

    private final CompoundTag worldStorage = new CompoundTag();
    private final boolean withClient;
    private MinecraftServer server;
    @Nullable
    private ServerPlayer player;

    private HostBoot(boolean withClient) { this.withClient = withClient; }

    public static synchronized HostBoot start(boolean withClient) {
        if (modBus == null) loadMods();
        if (withClient && !clientLoaded) loadClient();
        if (current != null) current.server.stopServer();
        current = new HostBoot(withClient);
        current.startServer();
        return current;
    }

    public MinecraftServer server() { return server; }
    public ServerLevel overworld() { return server.overworld(); }

    public ServerPlayer player() {
        if (player == null) player = addPlayer("Player");
        return player;
    }

    public ServerPlayer addPlayer(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer added = new ServerPlayer(server, server.overworld(), profile);
        server.overworld().addNewPlayer(added);
        return added;
    }

    /**
     * Ticks run only when this is called, on the caller's thread, while a real server advances
     * them on its own thread.
     */
    public void tick(int n) { for (int i = 0; i < n; i++) server.tickServer(() -> true); }

    public MinecraftServer restartServer() {
        // The new server gets the same in-memory world tag, so saved data comes back through it
        // and not through files on disk.
        server.saveEverything(false, true, true);
        server.stopServer();
        startServer();
        return server;
    }

    private void startServer() {
        server = new MinecraftServer(worldStorage);
        player = withClient ? addPlayer("Dev") : null;
        Minecraft.init(withClient ? server : null, player);
    }

    private static void loadMods() {
        try {
            for (String name : CONTENT) Class.forName(name);
            Class<?> modClass = null;
            List<Class<?>> subscribers = new ArrayList<>();
            for (String name : scanClassPath()) {
                Class<?> c = Class.forName(name, false, HostBoot.class.getClassLoader());
                if (c.isAnnotationPresent(Mod.class)) modClass = c;
                if (c.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(c);
            }
            if (modClass == null) throw new IllegalStateException("No @Mod class under " + MOD_PACKAGE);
            String modId = modClass.getAnnotation(Mod.class).value();
            for (String id : List.of("minecraft", "neoforge", "ae2", "refinedstorage", modId)) ModList.get().add(id);
            modBus = BusBuilder.builder().markerType(IModBusEvent.class).allowPerPhasePost().build();
            // Only a constructor taking exactly an IEventBus and a ModContainer is accepted, while
            // FML also allows a Dist or FMLModContainer among the parameters, in any order.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(modId));
            for (Class<?> c : subscribers) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
                List<Dist> dists = Arrays.asList(sub.value());
                // A subscriber whose sides include DEDICATED_SERVER is registered at once, even
                // when a client is loaded later, and one listing only CLIENT waits for loadClient,
                // while FML registers only subscribers whose sides include the side it runs on.
                if (dists.contains(Dist.DEDICATED_SERVER)) subscribe(c);
                else if (dists.contains(Dist.CLIENT)) clientSubscribers.add(c);
            }
            List<Registry<?>> registries = new ArrayList<>();
            BuiltInRegistries.REGISTRY.forEach(registries::add);
            List<Object> first = List.of(Registries.BLOCK, Registries.FLUID, Registries.ITEM);
            registries.sort(Comparator.comparingInt(r -> first.contains(r.key()) ? first.indexOf(r.key()) : first.size()));
            for (Registry<?> r : registries) modBus.post(new RegisterEvent(r.key(), r));
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new RegisterCapabilitiesEvent());
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    private static void loadClient() {
        clientSubscribers.forEach(HostBoot::subscribe);
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        clientLoaded = true;
    }

    private static void subscribe(Class<?> c) { (c.getAnnotation(EventBusSubscriber.class).bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c); }

    private static List<String> scanClassPath() throws IOException, URISyntaxException {
        String dir = MOD_PACKAGE.replace('.', '/');
        List<String> found = new ArrayList<>();
        for (URL url : Collections.list(HostBoot.class.getClassLoader().getResources(dir))) {
            if (url.getProtocol().equals("jar")) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    jar.stream().map(JarEntry::getName).filter(n -> n.startsWith(dir + "/") && n.endsWith(".class")).forEach(found::add);
                }
            } else {
                Path root = Path.of(url.toURI());
                try (Stream<Path> files = Files.walk(root)) {
                    files.map(p -> dir + "/" + root.relativize(p).toString().replace(File.separatorChar, '/')).filter(n -> n.endsWith(".class")).forEach(found::add);
                }
            }
        }
        return found.stream().map(n -> n.substring(0, n.length() - 6).replace('/', '.')).distinct().toList();
    }
}
