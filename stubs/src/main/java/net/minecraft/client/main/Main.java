/*
 * The stand-in game's own start, written for this project: it plays the host's part for the mod. It
 * takes the loader (fabric, forge or neoforge) and a game directory, loads the mod as that loader does
 * from the mod's metadata on the class path, posts the loader's registration events and creates the
 * client with the player at the origin facing +Z. Then it reads the player's and the world's actions
 * from standard input, one a line, and prints what the game shows. Each client tick moves the game
 * clock 50 ms on, fires the loader's end-of-tick event and renders one frame: the level as plain
 * boxes, the level-render event, the HUD event and the open screen.
 */
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

import org.joml.Matrix4f;
import org.joml.Vector4f;

import standin.ClassPathEntries;

public final class Main {
    private static final int GUI_WIDTH = 480;
    private static final int GUI_HEIGHT = 270;

    /** What each loader does for the game: its ticks, its render events and its mod list. */
    private interface Host {
        void tick(Minecraft client);

        void renderLevel(Matrix4f projection, Matrix4f view, Camera camera, GuiGraphics hud);

        void modList(Minecraft client);
    }

    private static Minecraft client;
    private static double mouseX = -1;
    private static double mouseY = -1;

    private Main() {}

    public static void main(String[] args) throws Exception {
        // Takes the loader and a directory as its only arguments, unlike the game's start, which
        // parses named options such as --gameDir.
        if (args.length != 2) {
            System.err.println("usage: Main fabric|forge|neoforge GAME_DIRECTORY");
            System.exit(2);
        }
        System.setProperty("java.awt.headless", "true");
        client = new Minecraft(new File(args[1]), GUI_WIDTH, GUI_HEIGHT);
        CommandDispatcher<Object> commands = new CommandDispatcher<>();
        client.level = new ClientLevel();
        client.player = new LocalPlayer(new ClientPacketListener(commands));
        client.level.addEntity(client.player);
        Host host = switch (args[0]) {
            case "fabric" -> fabric(commands);
            case "forge" -> forge(commands);
            case "neoforge" -> neoforge(commands);
            default -> throw new IllegalArgumentException("unknown loader " + args[0]);
        };
        System.out.println("[player] " + client.player);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (client.isRunning() && (line = in.readLine()) != null) {
            try {
                act(host, line.trim());
            } catch (RuntimeException e) {
                System.out.println("[error] " + line + ": " + e);
            }
        }
    }

    private static void act(Host host, String line) {
        String[] a = line.split("\\s+");
        if (line.startsWith("/")) {
            client.player.connection.sendCommand(line.substring(1));
            return;
        }
        switch (a[0]) {
            case "", "#" -> { }
            case "spawn" -> {
                float health = Float.parseFloat(a[5]);
                LivingEntity e = switch (a[1]) {
                    case "husk" -> new Husk();
                    case "player" -> new Player();
                    case "armor_stand" -> new ArmorStand();
                    default -> new LivingEntity(a[1], 0.6f, 1.8f, health);
                };
                e.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                e.setMaxHealth(health);
                e.setHealth(health);
                client.level.addEntity(e);
                System.out.println("[spawn] " + e);
            }
            case "hurt" -> {
                Entity by = a.length > 5 && a[4].equals("by") ? client.level.getEntity(Integer.parseInt(a[5])) : null;
                living(a[1]).hurt(new DamageSource(DamageTypes.key(a[3]), by), Float.parseFloat(a[2]));
                System.out.println("[health] " + living(a[1]) + " " + living(a[1]).getHealth());
            }
            case "heal" -> {
                living(a[1]).heal(Float.parseFloat(a[2]));
                System.out.println("[health] " + living(a[1]) + " " + living(a[1]).getHealth());
            }
            case "effect" -> living(a[1]).addEffect(a[2].equals("wither") ? MobEffects.WITHER : MobEffects.POISON);
            case "freeze" -> living(a[1]).setTicksFrozen(LivingEntity.FREEZE_TICKS);
            case "hide" -> living(a[1]).setHidden(true);
            case "tick" -> {
                for (int i = Integer.parseInt(a[1]); i > 0 && client.isRunning(); i--) tick(host);
            }
            case "key" -> {
                InputConstants.Key key = InputConstants.getKey(a[1]);
                if (client.screen != null) {
                    client.screen.keyPressed(key.getValue());
                } else {
                    KeyMapping.click(key);
                }
            }
            case "bind" -> {
                for (KeyMapping m : client.options.keyMappings) {
                    if (m.getName().equals(a[1])) m.setKey(InputConstants.getKey(a[2]));
                }
                KeyMapping.resetMapping();
                System.out.println("[controls] " + a[1] + " = " + a[2]);
            }
            case "click" -> {
                mouseX = Double.parseDouble(a[1]);
                mouseY = Double.parseDouble(a[2]);
                if (client.screen != null) client.screen.mouseClicked(mouseX, mouseY, 0);
            }
            case "screen" -> {
                System.out.println("[screen] " + (client.screen == null ? "none" : client.screen.getTitle().getString()));
                if (client.screen != null) {
                    for (var c : client.screen.children()) {
                        if (c instanceof AbstractWidget w) {
                            Class<?> type = w.getClass().isAnonymousClass() ? w.getClass().getSuperclass() : w.getClass();
                            System.out.printf("  %s %d,%d %dx%d %s%n", type.getSimpleName(), w.getX(), w.getY(),
                                    w.getWidth(), w.getHeight(), w.getMessage().getString());
                        }
                    }
                }
            }
            case "mods" -> host.modList(client);
            case "shot" -> Screenshot.grab(client.gameDirectory, a[1] + ".png", client.getMainRenderTarget(),
                    m -> System.out.println("[shot] " + m.getString()));
            case "quit" -> client.stop();
            default -> System.out.println("[error] unknown action: " + line);
        }
    }

    private static LivingEntity living(String id) {
        if (client.level.getEntity(Integer.parseInt(id)) instanceof LivingEntity e) return e;
        throw new IllegalArgumentException("no living entity " + id);
    }

    /** One client tick, then one frame. */
    private static void tick(Host host) {
        // The clock moves only here, 50 ms per tick as at the game's 20 ticks a second; the game's
        // clock follows real time.
        Util.advance(50);
        client.level.tick();
        host.tick(client);

        // One frame per tick, unlike the game, which renders frames apart from ticks, as often as
        // it can.
        GuiGraphics g = new GuiGraphics(client.getMainRenderTarget().clear());
        LocalPlayer p = client.player;
        Vec3 eye = new Vec3(p.getX(), p.getEyeY(), p.getZ());
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70), (float) GUI_WIDTH / GUI_HEIGHT, 0.05f, 1000f);
        // Yaw 0 looks along +Z, and the camera looks down its own -Z.
        Matrix4f view = new Matrix4f().rotateX((float) Math.toRadians(p.getXRot()))
                .rotateY((float) (Math.toRadians(p.getYRot()) + Math.PI));
        drawLevel(g, new Matrix4f(projection).mul(view), eye);
        host.renderLevel(projection, view, new Camera(eye), g);
        if (client.screen != null) client.screen.render(g, (int) mouseX, (int) mouseY, 0f);
    }

    /** Sky, ground up to the horizon, and every other entity as a box, far ones first. */
    private static void drawLevel(GuiGraphics g, Matrix4f m, Vec3 eye) {
        g.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF8DB6E8);
        double yaw = Math.toRadians(client.player.getYRot());
        float[] horizon = toScreen(m, eye, eye.x - Math.sin(yaw) * 1000, eye.y, eye.z + Math.cos(yaw) * 1000);
        g.fill(0, horizon == null ? 0 : Math.round(horizon[1]), GUI_WIDTH, GUI_HEIGHT, 0xFF5E8C3A);
        List<Entity> entities = new ArrayList<>();
        client.level.entitiesForRendering().forEach(entities::add);
        entities.remove(client.player);
        entities.sort(Comparator.comparingDouble((Entity e) -> e.distanceToSqr(client.player)).reversed());
        for (Entity e : entities) {
            float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
            boolean seen = true;
            for (int corner = 0; corner < 8; corner++) {
                double half = e.getBbWidth() / 2;
                float[] s = toScreen(m, eye, e.getX() + ((corner & 1) == 0 ? -half : half),
                        e.getY() + ((corner & 2) == 0 ? 0 : e.getBbHeight()), e.getZ() + ((corner & 4) == 0 ? -half : half));
                if (s == null) {
                    seen = false;
                    break;
                }
                x0 = Math.min(x0, s[0]);
                y0 = Math.min(y0, s[1]);
                x1 = Math.max(x1, s[0]);
                y1 = Math.max(y1, s[1]);
            }
            int color = switch (e.getKind()) {
                case "husk" -> 0xFFB39A62;
                case "player" -> 0xFF3B64C4;
                case "armor_stand" -> 0xFF8A6A3C;
                default -> 0xFF7C7C7C;
            };
            if (seen) g.fill(Math.round(x0), Math.round(y0), Math.round(x1), Math.round(y1), e.isAlive() ? color : 0xFF9E2B2B);
        }
    }

    private static float[] toScreen(Matrix4f m, Vec3 eye, double x, double y, double z) {
        Vector4f v = m.transform(new Vector4f((float) (x - eye.x), (float) (y - eye.y), (float) (z - eye.z), 1f));
        if (v.w < 0.05f) return null;
        return new float[] {(v.x / v.w + 1) / 2 * GUI_WIDTH, (1 - v.y / v.w) / 2 * GUI_HEIGHT};
    }

    /** Fabric: every `client` entrypoint of each fabric.mod.json, then ModMenu's `modmenu` ones on demand. */
    private static Host fabric(CommandDispatcher<Object> commands) throws Exception {
        List<String> modMenu = new ArrayList<>();
        for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
            JsonObject mod;
            try (InputStream s = url.openStream()) {
                mod = JsonParser.parseReader(new InputStreamReader(s, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            System.out.println("[fabric] loading " + mod.get("id").getAsString());
            // Only client entrypoints run here; Fabric Loader first runs each mod's main ones.
            for (JsonElement e : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(e.getAsString()).getConstructor().newInstance()).onInitializeClient();
            }
            if (entrypoints.has("modmenu")) {
                for (JsonElement e : entrypoints.getAsJsonArray("modmenu")) modMenu.add(mod.get("id").getAsString() + " " + e.getAsString());
            }
        }
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, null);
        return new Host() {
            @Override
            public void tick(Minecraft client) {
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            }

            @Override
            public void renderLevel(Matrix4f projection, Matrix4f view, Camera camera, GuiGraphics hud) {
                WorldRenderEvents.LAST.invoker().onLast(new WorldRenderContext(projection, view, camera));
                // The HUD callback gets a tick delta of 0 here, where the game passes the frame's
                // partial tick.
                HudRenderCallback.EVENT.invoker().onHudRender(hud, 0f);
            }

            @Override
            public void modList(Minecraft client) {
                // ModMenu lists each mod with a config entry; this opens the first one's screen.
                for (String entry : modMenu) {
                    String[] idAndClass = entry.split(" ");
                    System.out.println("[mods] " + idAndClass[0] + " (config)");
                    try {
                        ModMenuApi api = (ModMenuApi) Class.forName(idAndClass[1]).getConstructor().newInstance();
                        // Opens the config screens straight away, unlike ModMenu, which first
                        // shows its own list of mods; with several entries the last one stays
                        // open.
                        client.setScreen(api.getModConfigScreenFactory().create(client.screen));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        };
    }

    /** Forge: the @Mod class of each mod id in META-INF/mods.toml, built with its container active. */
    private static Host forge(CommandDispatcher<Object> commands) throws Exception {
        for (Class<?> type : modClasses("META-INF/mods.toml", net.minecraftforge.fml.common.Mod.class,
                c -> c.getAnnotation(net.minecraftforge.fml.common.Mod.class).value())) {
            String id = type.getAnnotation(net.minecraftforge.fml.common.Mod.class).value();
            var container = new net.minecraftforge.fml.ModContainer(id, BusBuilder.builder().build());
            net.minecraftforge.fml.ModList.get().add(container);
            net.minecraftforge.fml.ModLoadingContext.get().setActiveContainer(container);
            type.getConstructor().newInstance();
            container.getEventBus().post(new net.minecraftforge.client.event.RegisterKeyMappingsEvent(client.options));
        }
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RegisterClientCommandsEvent(commands));
        IEventBus bus = net.minecraftforge.common.MinecraftForge.EVENT_BUS;
        return new Host() {
            @Override
            public void tick(Minecraft client) {
                bus.post(new net.minecraftforge.event.TickEvent.ClientTickEvent(net.minecraftforge.event.TickEvent.Phase.START));
                bus.post(new net.minecraftforge.event.TickEvent.ClientTickEvent(net.minecraftforge.event.TickEvent.Phase.END));
            }

            @Override
            public void renderLevel(Matrix4f projection, Matrix4f view, Camera camera, GuiGraphics hud) {
                PoseStack pose = new PoseStack();
                pose.last().pose().set(view);
                bus.post(new net.minecraftforge.client.event.RenderLevelStageEvent(pose, projection, camera));
                bus.post(new net.minecraftforge.client.event.RenderGuiEvent.Post(hud));
            }

            @Override
            public void modList(Minecraft client) {
                client.setScreen(new net.minecraftforge.client.gui.ModListScreen(client.screen));
            }
        };
    }

    /** NeoForge: the @Mod class of each mod id in META-INF/neoforge.mods.toml, given its mod bus and container. */
    private static Host neoforge(CommandDispatcher<Object> commands) throws Exception {
        for (Class<?> type : modClasses("META-INF/neoforge.mods.toml", net.neoforged.fml.common.Mod.class,
                c -> c.getAnnotation(net.neoforged.fml.common.Mod.class).value())) {
            var mod = type.getAnnotation(net.neoforged.fml.common.Mod.class);
            if (!List.of(mod.dist()).contains(net.neoforged.api.distmarker.Dist.CLIENT)) continue;
            var container = new net.neoforged.fml.ModContainer(mod.value());
            net.neoforged.fml.ModList.get().add(container);
            IEventBus modBus = BusBuilder.builder().build();
            Constructor<?> constructor = type.getConstructors()[0];
            Object[] args = Stream.of(constructor.getParameterTypes())
                    .map(p -> p == IEventBus.class ? modBus : p == net.neoforged.fml.ModContainer.class ? container
                            : net.neoforged.api.distmarker.Dist.CLIENT)
                    .toArray();
            constructor.newInstance(args);
            modBus.post(new net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent(client.options));
        }
        IEventBus bus = net.neoforged.neoforge.common.NeoForge.EVENT_BUS;
        bus.post(new net.neoforged.neoforge.client.event.RegisterClientCommandsEvent(commands));
        return new Host() {
            @Override
            public void tick(Minecraft client) {
                bus.post(new net.neoforged.neoforge.client.event.ClientTickEvent.Pre());
                bus.post(new net.neoforged.neoforge.client.event.ClientTickEvent.Post());
            }

            @Override
            public void renderLevel(Matrix4f projection, Matrix4f view, Camera camera, GuiGraphics hud) {
                bus.post(new net.neoforged.neoforge.client.event.RenderLevelStageEvent(view, projection, camera));
                bus.post(new net.neoforged.neoforge.client.event.RenderGuiEvent.Post(hud));
            }

            @Override
            public void modList(Minecraft client) {
                client.setScreen(new net.neoforged.neoforge.client.gui.ModListScreen(client.screen));
            }
        };
    }

    /**
     * The classes beside each copy of the metadata file that carry the loader's @Mod annotation with
     * one of the mod ids the file declares, as a loader finds them by scanning the mod's jar.
     */
    private static <A extends java.lang.annotation.Annotation> List<Class<?>> modClasses(
            String metadata, Class<A> annotation, java.util.function.Function<Class<?>, String> idOf) throws Exception {
        List<Class<?>> found = new ArrayList<>();
        // Ids come from modId lines with double-quoted values, where FML reads the whole file as
        // TOML.
        Pattern modId = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
        for (URL url : Collections.list(Main.class.getClassLoader().getResources(metadata))) {
            List<String> ids = new ArrayList<>();
            try (InputStream s = url.openStream()) {
                Matcher m = modId.matcher(new String(s.readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) ids.add(m.group(1));
            }
            System.out.println("[loader] " + metadata + " declares " + ids);
            for (String file : ClassPathEntries.names(url, metadata)) {
                if (!file.endsWith(".class")) continue;
                try {
                    Class<?> c = Class.forName(file.substring(0, file.length() - 6).replace('/', '.'), false,
                            Main.class.getClassLoader());
                    if (c.isAnnotationPresent(annotation) && ids.contains(idOf.apply(c))) found.add(c);
                } catch (ClassNotFoundException | LinkageError e) {
                    // a class that can't load here is no mod entry
                }
            }
        }
        return found;
    }
}
