/*
 * A settings screen for the damage numbers, plus the client command that opens it or switches the
 * numbers on and off. The constructor loads Settings from the game directory. init then lays out
 * nine rows in two 150-pixel columns, and every button and slider writes straight into a static
 * Settings field. removed saves those fields whenever the screen goes away. The command only
 * raises a flag, and tick turns that flag into the screen once nothing else is open, so tick must
 * be called every client tick. render can pretend the cursor sits on a chosen widget when
 * demoHover is set.
 */
package dev.brilemex.damagenumbers;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Locale;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public final class ConfigScreen extends Screen {
    /**
     * Prefix of every translation key; each widget appends its setting name, then ".tooltip" or a
     * value name.
     */
    private static final String KEY = "brilemex_damagenumbers.config.";
    /**
     * W is the column width, ROW the widget height, and GAP both the space between the columns and
     * the extra vertical room allowed per row.
     */
    private static final int W = 150, ROW = 20, GAP = 4;

    /**
     * Index into children() whose centre render uses as the cursor position; -1 or any
     * out-of-range index leaves the real cursor alone.
     */
    static int demoHover = -1;

    private final Screen parent;
    /**
     * Y of the first row, set in init and read by render to keep the title above the rows; 26 is
     * only used until init runs.
     */
    private int top = 26;

    public ConfigScreen(Screen parent) {
        super(Component.translatable(KEY + "title"));
        this.parent = parent;
        // Settings are loaded here, before init reads the static fields as the widgets' starting
        // values.
        Settings.load(Minecraft.getInstance().gameDirectory.toPath());
    }

    /**
     * Generic over the source type so any client dispatcher fits; each branch returns 1 as its
     * success count.
     */
    public static <S> void command(CommandDispatcher<S> dispatcher) {
        dispatcher.register(LiteralArgumentBuilder.<S>literal("damagenumbers")
                .executes(c -> {
                    openSoon = true;
                    return 1;
                })
                .then(LiteralArgumentBuilder.<S>literal("on")
                        .executes(c -> {
                            DamageNumbers.setEnabled(Minecraft.getInstance(), true);
                            return 1;
                        }))
                .then(LiteralArgumentBuilder.<S>literal("off")
                        .executes(c -> {
                            DamageNumbers.setEnabled(Minecraft.getInstance(), false);
                            return 1;
                        }))
                .then(LiteralArgumentBuilder.<S>literal("toggle")
                        .executes(c -> {
                            // Toggle inverts whatever Settings.enabled currently holds.
                            DamageNumbers.setEnabled(Minecraft.getInstance(), !Settings.enabled);
                            return 1;
                        })));
    }

    /** Set by the command; the screen opens on a later tick, once no other screen is shown. */
    private static boolean openSoon;

    /** Deferred opening: only opens once no screen (such as chat) is open. */
    static void tick(Minecraft client) {
        // The flag is cleared before setScreen so only one screen is created, and the null parent
        // makes closing it return straight to the game.
        if (openSoon && client.screen == null) {
            openSoon = false;
            client.setScreen(new ConfigScreen(null));
        }
    }

    @Override
    protected void init() {
        // The left column ends GAP/2 left of centre and the right one starts GAP/2 right of it;
        // for width 400 that gives left 48 and right 202.
        int left = width / 2 - W - GAP / 2;
        int right = width / 2 + GAP / 2;

        // two-column layout of nine rows, spaced to fit the screen height
        int rows = 9;
        // The step is the room left after 34 px of margin and the bottom button row, split over
        // nine rows and clamped to ROW+1..ROW+GAP. Height 240 gives 186/9 = 20, raised to 21;
        // height 480 gives 47, capped at 24.
        int step = Math.max(ROW + 1, Math.min(ROW + GAP, (height - 34 - ROW) / rows));
        // The block is centred but kept above height-34-rows*step and never above y 20. At height
        // 240 with step 21: centred is 120-94 = 26, the limit is 240-34-189 = 17, and the floor
        // lifts the result to 20.
        top = Math.max(20, Math.min(height / 2 - rows * step / 2, height - 34 - rows * step));

        int y = top;
        toggle(left, y, "enabled", Settings.enabled, v -> Settings.enabled = v);
        toggle(right, y, "only_mine", Settings.onlyMine, v -> Settings.onlyMine = v);
        y += step;

        // Cycle buttons advance the enum with next() and rebuild their label from the new value on
        // each click.
        addRenderableWidget(Button.builder(displayLabel(), b -> {
                            Settings.display = Settings.display.next();
                            b.setMessage(displayLabel());
                        })
                        .bounds(left, y, W, ROW)
                        .tooltip(Tooltip.create(Component.translatable(KEY + "display.tooltip")))
                        .build());
        addRenderableWidget(Button.builder(endingLabel(), b -> {
                            Settings.ending = Settings.ending.next();
                            b.setMessage(endingLabel());
                        })
                        .bounds(right, y, W, ROW)
                        .tooltip(Tooltip.create(Component.translatable(KEY + "ending.tooltip")))
                        .build());
        y += step;

        // Scale runs from 0.25 to 4 in 0.05 steps and is shown with two decimals and an x, such as
        // "1.00x".
        slider(left, y, "scale", Settings.SCALE_MIN, Settings.SCALE_MAX, 0.05, Settings.scale, v -> String.format(Locale.ROOT, "%.2fx", v), v -> Settings.scale = (float) v);
        // Distance is a whole number from 4 to 128, rounded before it is stored as an int.
        slider(
                right,
                y,
                "distance",
                Settings.DISTANCE_MIN,
                Settings.DISTANCE_MAX,
                1.0,
                Settings.distance,
                v -> String.format(Locale.ROOT, "%d", Math.round(v)),
                v -> Settings.distance = (int) Math.round(v));
        y += step;

        // %+ always prints the sign, so the height reads as "+0.50" or "-1.00".
        slider(left, y, "height", Settings.HEIGHT_MIN, Settings.HEIGHT_MAX, 0.05, Settings.height, v -> String.format(Locale.ROOT, "%+.2f", v), v -> Settings.height = (float) v);
        slider(right, y, "duration", Settings.DURATION_MIN, Settings.DURATION_MAX, 0.05, Settings.duration, v -> String.format(Locale.ROOT, "%.2fx", v), v -> Settings.duration = (float) v);
        y += step;

        // A value of 0 shows the translated "all" label instead of a number and is stored as 0.
        slider(
                left,
                y,
                "heart_limit",
                0.0,
                Settings.HEART_LIMIT_MAX,
                1.0,
                Settings.heartLimit,
                v -> Math.round(v) == 0
                ? Component.translatable(KEY + "heart_limit.all").getString()
                : String.format(Locale.ROOT, "%d", Math.round(v)),
                v -> Settings.heartLimit = (int) Math.round(v));
        addRenderableWidget(Button.builder(burstLabel(), b -> {
                            Settings.burstStyle = Settings.burstStyle.next();
                            b.setMessage(burstLabel());
                        })
                        .bounds(right, y, W, ROW)
                        .tooltip(Tooltip.create(Component.translatable(KEY + "burst_style.tooltip")))
                        .build());
        y += step;

        toggle(left, y, "heart_spin", Settings.heartSpin, v -> Settings.heartSpin = v);
        toggle(right, y, "hit_flash", Settings.hitFlash, v -> Settings.hitFlash = v);
        y += step;

        addRenderableWidget(Button.builder(placementLabel(), b -> {
                            Settings.anchor = Settings.anchor.next();
                            b.setMessage(placementLabel());
                        })
                        .bounds(left, y, W, ROW)
                        .tooltip(Tooltip.create(Component.translatable(KEY + "start_at.tooltip")))
                        .build());
        toggle(right, y, "heart_number", Settings.heartNumber, v -> Settings.heartNumber = v);
        y += step;

        toggle(left, y, "players", Settings.players, v -> Settings.players = v);
        toggle(right, y, "self", Settings.self, v -> Settings.self = v);
        y += step;

        toggle(left, y, "through_walls", Settings.throughWalls, v -> Settings.throughWalls = v);
        toggle(right, y, "healing", Settings.healing, v -> Settings.healing = v);

        // The bottom row sits 8 px above the screen edge, apart from the row block; the 34 px
        // margin in the layout math leaves room for it.
        int bottom = height - ROW - 8;
        addRenderableWidget(Button.builder(Component.translatable(KEY + "reset"), b -> {
                            Settings.reset();
                            // reset changes only the static fields, so the widgets are rebuilt to
                            // show them; toggles otherwise keep their own copy of the old value.
                            rebuildWidgets();
                        })
                        .bounds(left, bottom, W, ROW)
                        .tooltip(Tooltip.create(Component.translatable(KEY + "reset.tooltip")))
                        .build());
        // Done goes through onClose to the parent screen, and removed then saves.
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds(right, bottom, W, ROW)
                .build());
    }

    /**
     * Receives each new toggle state so it can be written into Settings.
     */
    private interface BoolSetter {
        void set(boolean v);
    }

    private void toggle(int x, int y, String key, boolean initial, BoolSetter set) {
        // The one-element array lets the click lambda flip its own state; it is copied from
        // initial, so outside changes show only after a rebuild.
        boolean[] value = {initial};
        Button b = Button.builder(label(key, value[0]), btn -> {
                    value[0] = !value[0];
                    set.set(value[0]);
                    btn.setMessage(label(key, value[0]));
                })
                .bounds(x, y, W, ROW)
                .tooltip(Tooltip.create(Component.translatable(KEY + key + ".tooltip")))
                .build();
        addRenderableWidget(b);
    }

    /**
     * Builds "name: value" through the vanilla generic_value key; the value key is the enum
     * constant's lowercased name under start_at.
     */
    private static Component placementLabel() {
        return Component.translatable(
                "options.generic_value",
                Component.translatable(KEY + "start_at"),
                Component.translatable(KEY + "start_at." + Settings.anchor.name().toLowerCase(Locale.ROOT)));
    }

    private static Component burstLabel() {
        return Component.translatable(
                "options.generic_value",
                Component.translatable(KEY + "burst_style"),
                Component.translatable(KEY + "burst_style." + Settings.burstStyle.name().toLowerCase(Locale.ROOT)));
    }

    private static Component displayLabel() {
        return Component.translatable(
                "options.generic_value",
                Component.translatable(KEY + "display"),
                Component.translatable(KEY + "display." + Settings.display.name().toLowerCase(Locale.ROOT)));
    }

    private static Component endingLabel() {
        return Component.translatable(
                "options.generic_value",
                Component.translatable(KEY + "ending"),
                Component.translatable(KEY + "ending." + Settings.ending.name().toLowerCase(Locale.ROOT)));
    }

    /**
     * On and off text uses the vanilla option keys.
     */
    private static Component label(String key, boolean on) {
        return Component.translatable(
                "options.generic_value",
                Component.translatable(KEY + key),
                Component.translatable(on ? "options.on" : "options.off"));
    }

    private void slider(
            int x,
            int y,
            String key,
            double lo,
            double hi,
            double step,
            double initial,
            DoubleFunction<String> show,
            DoubleConsumer set) {
        // the reported value is the slider position rounded to the step
        AbstractSliderButton s = new AbstractSliderButton(
                        x, y, W, ROW, Component.empty(), (initial - lo) / (hi - lo)) {
            {
                // Instance initializer: the label is filled in at once, because the constructor is
                // given an empty message.
                updateMessage();
            }

            private double current() {
                // Snaps the position to the nearest step. Scale at 0.2 gives 0.25 + round(15)*0.05
                // = 1.0, and distance at 0.5 gives 4 + round(62)*1 = 66.
                return lo + Math.round(value * (hi - lo) / step) * step;
            }

            @Override
            protected void updateMessage() {
                setMessage(Component.translatable(
                        "options.generic_value",
                        Component.translatable(KEY + key),
                        Component.literal(show.apply(current()))));
            }

            @Override
            protected void applyValue() {
                // Called as the slider moves; it stores the snapped value, not the raw position.
                set.accept(current());
            }
        };
        s.setTooltip(Tooltip.create(Component.translatable(KEY + key + ".tooltip")));
        addRenderableWidget(s);
    }

    /** Sets the scale and rebuilds the widgets so they show the new value. */
    void demoScale(float value) {
        Settings.scale = value;
        rebuildWidgets();
    }

    @Override
    public void removed() {
        // removed runs whenever this screen is replaced or closed, so changes are saved whether
        // the player leaves with Done, Escape or another screen.
        Settings.save();
    }

    @Override
    public void onClose() {
        // parent is null when the command opened the screen, which closes the GUI entirely.
        minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        if (demoHover >= 0 && demoHover < children().size()) { // demo: place the cursor over the chosen widget
            var c = children().get(demoHover);
            if (c instanceof AbstractWidget w) {
                // Using the widget's centre makes its hover highlight and tooltip appear as if the
                // mouse were there.
                mouseX = w.getX() + w.getWidth() / 2;
                mouseY = w.getY() + w.getHeight() / 2;
            }
        }
        super.render(g, mouseX, mouseY, partial);
        // The title sits at y 12, or 12 px above the first row when the rows start above y 24; the
        // colour is opaque white in ARGB.
        g.drawCenteredString(font, title, width / 2, Math.min(12, top - 12), 0xFFFFFFFF);
    }
}
