/*
 * Turns health changes of nearby living entities into short-lived floating numbers or heart rows
 * drawn over the HUD. tick runs once per client tick and compares each entity's health with the
 * value remembered in seen. It classifies each drop or gain as a hit, crit, kill or heal, using
 * the crits map filled by markCrit and the player's own combo, then hands it to spawn, which picks
 * a world position and appends a Popup. draw runs each frame and ages popups by wall-clock
 * milliseconds. It turns expired popups into Shard pieces or removes them, projects each anchor to
 * the screen through Projector into OUT, and renders digits, hearts or shards. All state is static
 * and shared by both paths; a level change or disabling clears it.
 */
package dev.brilemex.damagenumbers;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DamageNumbers {
	public static final String MOD_ID = "brilemex_damagenumbers";
	public static final Logger LOG = LoggerFactory.getLogger(MOD_ID);

	// Pixel-digit colors, ARGB.
	static final int WHITE = 0xFFFFFFFF; // dealt to something
	static final int GOLD = 0xFFFFC52E; // critical hit
	static final int RED = 0xFFFF4B4B; // killing blow
	static final int GREEN = 0xFF6CF06C; // healing
	/**
	 * Holds only RGB, so (alpha << 24) | OUTLINE yields a valid ARGB color for any alpha the
	 * renderers compute.
	 */
	private static final int OUTLINE = 0x1A0E16; // dark edge around the glyphs (RGB; alpha is OR-ed in)
	/**
	 * When the list is full, spawn drops the oldest entry (index 0) before adding a new one.
	 */
	private static final int MAX_POPUPS = 160;
	/**
	 * Measured in counted client ticks (the ticks field), not milliseconds.
	 */
	private static final int COMBO_TICKS = 30; // hit-to-hit gap that keeps a combo going
	/**
	 * With the FADE ending, a non-heal popup is kept this many milliseconds past its life;
	 * drawNumber fades alpha over the same 400 ms.
	 */
	private static final int FADE_MS = 400;
	private static final float HEART_PX = 0.7777778f; // heart icon scale per unit
	/**
	 * Width of one heart slot in layout units; used for the row width, the icon positions and the
	 * burst layout alike.
	 */
	private static final float HEART_STEP = 6.2222223f; // heart-to-heart spacing in units
	/**
	 * Hearts use the blink variant for this long after the popup is born.
	 */
	private static final int FLASH_MS = 160;

	/**
	 * Selects lifetime, rise height, landing animation, and whether an expired popup fades,
	 * vanishes or shatters.
	 */
	enum Kind { HIT, CRIT, KILL, HEAL }

	/** Health we remember between ticks, per entity we've been in range of. */
	private static final class Seen {
		float health;
		/**
		 * Starts far in the past, so the first own hit is never within COMBO_TICKS of it and the
		 * combo starts at 1.
		 */
		long lastHit = -1000L;
		int combo;
	}

	/** One flying fragment: a heart piece or a pixel crumb. */
	private static final class Shard {
		float x;
		float y;        // gui-space offset from the popup anchor
		float vx;
		float vy;
		float rot;
		float spin;
		/**
		 * age and life are in milliseconds; tickShards removes the shard once age reaches life.
		 */
		float age;
		float life;
		int color;      // heart variant, or pixel color for crumbs
		boolean heart;  // draw a half/full heart icon; else a tiny pixel crumb
		boolean half;
		/**
		 * Added to vy every millisecond; screen y grows downward, so a positive value pulls the
		 * shard down.
		 */
		float grav = 0.00005f;
		float wait;     // ms to sit motionless before moving (crack-in-half pause)
		float sway;     // 0 = straight; >0 = side-to-side drift, depth = amplitude
		boolean whole;  // the un-split top half of the cracking heart
	}

	/** One floating number. */
	private static final class Popup {
		final double x;
		final double y;
		final double z;
		final int entity;
		final Kind kind;
		final boolean critMark;
		final List<PixelFont.Pixel> pixels;
		final List<PixelFont.Pixel> combo;
		final float comboWidth;
		final float width;
		final int color;
		final float size;
		final long born;
		final long life;
		final float drift;
		/** Half hit points shown as hearts; 0 in numbers mode. */
		final int halves;
		final int heartType;
		final float heartsWidth;
		/** Past the heart limit: shown as the count plus a single heart. */
		final boolean over;
		/** Flying pieces once the popup bursts or shatters; null while it's a plain number. */
		List<Shard> shards;
		long lastFrame;

		Popup(int entity, double x, double y, double z, Kind kind, boolean critMark,
			  String text, int color, float size, int combo, long born, int halves, int heartType) {
			this.entity = entity;
			this.x = x;
			this.y = y;
			this.z = z;
			this.kind = kind;
			this.critMark = critMark;
			// Overflow test: more half points than the limit allows, e.g. limit 10 with 25 halves.
			// That popup stores 20 halves and text format(12.5), which prints "13" because values
			// of 10 and above are rounded to whole numbers.
			int limit = Settings.heartLimit;
			boolean past = halves > 0 && limit > 0 && halves > limit * 2;
			// In heart modes the text becomes the heart count on overflow, stays as given only if
			// heartNumber is set, and is otherwise empty.
			if (halves > 0) text = past ? format(halves / 2f) : Settings.heartNumber ? text : "";
			this.over = past;
			this.halves = past ? limit * 2 : halves;
			this.heartType = heartType;
			// One icon per two half points, rounded up: 7 halves give 4 icons, the last drawn as a
			// half.
			int icons = (this.halves + 1) / 2;
			// Overflow reserves a single heart slot; otherwise at most ten slots, because rows
			// wrap at ten.
			this.heartsWidth = past ? HEART_STEP : Math.min(10, icons) * HEART_STEP;
			this.pixels = PixelFont.layout(text);
			// The 1.5-unit gap and the text width are added only when some text remains next to
			// the hearts.
			this.width = halves > 0 ? heartsWidth + (text.isEmpty() ? 0f : PixelFont.width(text) + 1.5f)
					: PixelFont.width(text);
			// The combo suffix appears only in numbers mode and from the second chained hit, e.g.
			// "x3".
			String comboText = combo >= 2 && halves == 0 ? "x" + combo : "";
			this.combo = PixelFont.layout(comboText);
			this.comboWidth = PixelFont.width(comboText);
			this.color = color;
			this.size = size;
			this.born = born;
			// Lifetime in milliseconds scaled by Settings.duration, e.g. a crit at duration 1.0
			// lives 1050 ms.
			this.life = Math.round(Settings.duration * switch (kind) {
				case HIT -> 850f;
				case CRIT -> 1050f;
				case KILL -> 1150f;
				case HEAL -> 1100f;
			});
			// In [-1, 1); the same value sets the sideways arc while rising and the start offset
			// of shards.
			this.drift = (RANDOM.nextFloat() - 0.5f) * 2f;
		}
	}

	private static final Random RANDOM = new Random();
	/**
	 * Keyed by entity id; an entry exists only after the entity was once seen within range.
	 */
	private static final Map<Integer, Seen> seen = new HashMap<>();
	/** Entity id -> tick of the most recent critical-looking hit (consumed shortly after). */
	private static final Map<Integer, Long> crits = new HashMap<>();
	/**
	 * Oldest first, which is why eviction removes index 0.
	 */
	private static final List<Popup> popups = new ArrayList<>();
	/**
	 * Reused output buffer for every projection; the third entry serves as the distance for size
	 * scaling.
	 */
	private static final float[] OUT = new float[3];

	/**
	 * Compared by identity so that entering a different level drops all per-entity state, since
	 * entity ids belong to a level.
	 */
	private static ClientLevel lastLevel;
	/**
	 * Advances only while enabled inside a level, so crit ages and combo gaps ignore paused or
	 * disabled time.
	 */
	private static long ticks;

	/**
	 * Counters bumped for every spawned popup and every drawn popup; nothing here resets them.
	 */
	static int madeCount;
	static int drawnCount;

	/** Toggle key; unbound by default, rebindable under Controls. */
	public static final KeyMapping TOGGLE_KEY = new KeyMapping(
			"key.brilemex_damagenumbers.toggle", InputConstants.UNKNOWN.getValue(), "key.categories.misc");

	private DamageNumbers() {}

	/**
	 * Records that the entity just took what looked like a critical hit; the next
	 * health drop seen within a few ticks is then shown as a crit.
	 */
	public static void markCrit(int entityId) {
		// Stores the current tick; tick consumes the mark and treats it as a crit only if the drop
		// arrives within 6 ticks.
		crits.put(entityId, ticks);
	}

	static void setEnabled(Minecraft client, boolean on) {
		// Settings are reloaded before the flag is changed and saved, so the save carries the
		// other values as just read.
		Settings.load(client.gameDirectory.toPath());
		Settings.enabled = on;
		Settings.save();
		if (!on) popups.clear();
		LOG.info("damage numbers {}", on ? "on" : "off");
		if (client.player != null) {
			Component msg = Component.translatable("brilemex_damagenumbers.toggle." + (on ? "on" : "off"));
			client.player.displayClientMessage(msg, true);
		}
	}

	public static void tick(Minecraft client) {
		ConfigScreen.tick(client);
		while (TOGGLE_KEY.consumeClick()) setEnabled(client, !Settings.enabled);
		ClientLevel level = client.level;
		if (level != lastLevel) {
			lastLevel = level;
			seen.clear();
			crits.clear();
			popups.clear();
		}
		// A null level has already cleared state above, so nothing leaks into the next level.
		if (level == null || client.player == null) return;
		Settings.load(client.gameDirectory.toPath());
		if (!Settings.enabled) {
			seen.clear();
			crits.clear();
			popups.clear();
			return;
		}
		// Counted only past the enabled check, so time spent disabled never ages crit marks or
		// combos.
		ticks++;

		Player me = client.player;
		// Squared range compared against squared distances, e.g. distance 24 gives 576.
		double max = (double) Settings.distance * Settings.distance; // square for cheap distance
		for (Entity e : level.entitiesForRendering()) {
			if (!(e instanceof LivingEntity living) || e instanceof ArmorStand) continue;
			if (me.distanceToSqr(e) > max) {
				// Forgetting an entity that leaves range makes its return set a fresh baseline
				// instead of reporting all the change since.
				seen.remove(e.getId());
				continue;
			}

			float health = living.getHealth();
			Seen s = seen.get(e.getId());
			// The first sighting only records a baseline; a popup needs a change between two
			// ticks.
			if (s == null) {
				s = new Seen();
				s.health = health;
				seen.put(e.getId(), s);
				continue;
			}
			float change = health - s.health;
			// The baseline moves before any filter below, so a change skipped by a setting is
			// consumed and never shown later.
			s.health = health;
			// Changes under 0.05 health are treated as no change.
			if (Math.abs(change) < 0.05f) continue;

			// Skip the player themself or other players when those are turned off.
			if (e == me ? !Settings.self : (e instanceof Player && !Settings.players)) continue;
			// Beyond 6 blocks, skip entities out of sight unless through-walls is on.
			if (!(Settings.throughWalls || me.distanceToSqr(e) <= 6 * 6 || me.hasLineOfSight(e))) continue;

			DamageSource source = living.getLastDamageSource();
			// With onlyMine set, heals never pass, and damage passes only when the player is the
			// source entity.
			if (Settings.onlyMine && (change > 0f || source == null || source.getEntity() != me)) continue;

			if (change > 0f) {
				if (Settings.healing) spawn(e, Kind.HEAL, false, "+" + format(change), GREEN, 0.85f, 0);
				continue;
			}
			float lost = -change;
			// The mark is removed even when stale, so an old crit mark cannot colour a later hit.
			Long crit = crits.remove(e.getId());
			// E.g. marked at tick 100, a drop seen at tick 106 is a crit; at tick 107 it is not.
			boolean critical = crit != null && ticks - crit <= 6;
			boolean lethal = health <= 0f;

			// A combo counts the player's own hits on one target within COMBO_TICKS of
			// each other; a hit from anything else resets it.
			boolean mine = source != null && source.getEntity() == me;
			// E.g. own hits at ticks 10, 30 and 70 give combos 1, 2 and 1; damage from any other
			// source sets 0.
			s.combo = mine ? (ticks - s.lastHit <= COMBO_TICKS ? s.combo + 1 : 1) : 0;
			s.lastHit = mine ? ticks : s.lastHit;

			// Grows with the log of the damage: 10 lost gives 1.22, 100 lost gives 1.44, and the
			// 0.45 cap applies from about 112.
			float size = 1.0f + Math.min(0.45f, (float) Math.log10(Math.max(1f, lost)) * 0.22f);
			// Half points are the rounded damage but at least one, so 0.3 still shows a half heart
			// and 7.4 shows seven halves.
			int halves = Settings.display == Settings.Display.NUMBERS ? 0 : Math.max(1, Math.round(lost));
			int type = heartType(living, source);
			// A killing blow wins over a crit, and a crit over the plain hit colour taken from the
			// damage type.
			if (lethal) {
				spawn(e, Kind.KILL, true, format(lost), RED, size * 1.3f, s.combo, halves, type);
			} else if (critical) {
				spawn(e, Kind.CRIT, true, format(lost) + "!", GOLD, size * 1.35f, s.combo, halves, type);
			} else {
				spawn(e, Kind.HIT, false, format(lost), colorOf(source), lost < 1f ? 0.8f : size, s.combo, halves, type);
			}
		}

		// Every 100 ticks, drop seen entries whose entity left the level and crit marks older than
		// 20 ticks that no drop consumed.
		if (ticks % 100 == 0) {
			seen.keySet().removeIf(id -> level.getEntity(id) == null);
			crits.values().removeIf(t -> ticks - t > 20);
		}
	}

	/** Heart variant for a hit: an effect type from {@code Hearts} wins, else
	 *  WITHERED for wither, POISONED for poison, FROZEN for freezing, NORMAL for plain. */
	private static int heartType(LivingEntity living, DamageSource source) {
		// Any non-negative result from Hearts.effectType overrides the checks below.
		int effect = Hearts.effectType(living);
		if (effect >= 0) return effect;
		if (living.hasEffect(MobEffects.WITHER)
				|| source != null && (source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL))) return Hearts.WITHERED;
		if (living.hasEffect(MobEffects.POISON)) return Hearts.POISONED;
		if (living.isFullyFrozen() || source != null && source.is(DamageTypeTags.IS_FREEZING)) return Hearts.FROZEN;
		return Hearts.NORMAL;
	}

	/**
	 * Number-only form with zero half points; heals use it, so they never show hearts.
	 */
	private static void spawn(Entity e, Kind kind, boolean critMark, String text, int color, float size, int combo) {
		spawn(e, kind, critMark, text, color, size, combo, 0, 0);
	}

	private static void spawn(Entity e, Kind kind, boolean critMark, String text, int color, float size, int combo, int halves, int heartType) {
		// At least 0.3 blocks wide times 0.6, so x and z are jittered by up to half of that around
		// the entity centre.
		double spread = Math.max(0.3, e.getBbWidth()) * 0.6;
		double x = e.getX() + (RANDOM.nextDouble() - 0.5) * spread;
		double z = e.getZ() + (RANDOM.nextDouble() - 0.5) * spread;
		double lift = e instanceof LivingEntity le ? HealthIndicatorsCompat.lift(le) : 0.0;
		Settings.Anchor at = Settings.anchor;
		// A positive lift makes AUTO pick FACE; without one, AUTO and ABOVE_HI_BARS both fall back
		// to ABOVE_HEAD.
		if (at == Settings.Anchor.AUTO) at = lift > 0 ? Settings.Anchor.FACE : Settings.Anchor.ABOVE_HEAD;
		else if (at == Settings.Anchor.ABOVE_HI_BARS && lift <= 0) at = Settings.Anchor.ABOVE_HEAD;
		// `height` is this number's own nudge, independent of any health-bar mod.
		double y = e.getY() + Settings.height + switch (at) {
			case FACE -> e.getBbHeight() * 0.78 + RANDOM.nextDouble() * 0.08;
			case CHEST -> e.getBbHeight() * 0.55 + RANDOM.nextDouble() * 0.08;
			case ABOVE_HI_BARS -> e.getBbHeight() + lift + RANDOM.nextDouble() * 0.10;
			default -> e.getBbHeight() + 0.15 + RANDOM.nextDouble() * 0.15;
		};
		// Stagger rapid successive hits on the same target so they don't overlap.
		long now = Util.getMillis();
		for (Popup p : popups) {
			// Each number popup on the same entity that is younger than 600 ms and not yet
			// shattered lifts this one 0.3 blocks; two such popups give 0.6.
			if (p.entity == e.getId() && p.shards == null && now - p.born < 600) y += 0.30;
		}
		if (popups.size() >= MAX_POPUPS) popups.remove(0);
		Popup p = new Popup(e.getId(), x, y, z, kind, critMark, text, color, size, combo, now, halves, heartType);
		madeCount++;
		// Burst mode turns the hearts into flying pieces right at spawn.
		if (p.halves > 0 && Settings.display == Settings.Display.HEARTS_BURST) {
			// Burst mode turns the hearts into shards at spawn, so the popup is never drawn as a
			// heart row; kills and crits burst harder.
			p.shards = heartShards(p, 0, 0, p.kind == Kind.KILL ? 1.5f : p.kind == Kind.CRIT ? 1.25f : 1f);
		}
		popups.add(p);
	}

	/** Color hinted by the damage type; white when nothing matches. */
	static int colorOf(DamageSource source) {
		if (source == null) return WHITE;
		if (source.is(DamageTypeTags.IS_FIRE)) return 0xFFFF8A2A;
		if (source.is(DamageTypeTags.IS_EXPLOSION)) return 0xFFFFB347;
		if (source.is(DamageTypeTags.IS_FREEZING)) return 0xFF8FE6FF;
		if (source.is(DamageTypeTags.IS_LIGHTNING)) return 0xFFFFF27A;
		if (source.is(DamageTypeTags.IS_DROWNING)) return 0xFF4FA8FF;
		if (source.is(DamageTypeTags.IS_FALL)) return 0xFFDDBB8E;
		if (source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL)) return 0xFF9C92AE;
		if (source.is(DamageTypes.MAGIC) || source.is(DamageTypes.INDIRECT_MAGIC) || source.is(DamageTypes.DRAGON_BREATH)) return 0xFFD08CFF;
		if (source.is(DamageTypes.SONIC_BOOM)) return 0xFF35E3D2;
		if (source.is(DamageTypes.THORNS) || source.is(DamageTypes.CACTUS) || source.is(DamageTypes.SWEET_BERRY_BUSH)) return 0xFFA6E36E;
		return WHITE;
	}

	/**
	 * Rounds to tenths, then prints whole values and anything from 10 up as integers: 3.04 gives
	 * "3", 3.26 gives "3.3", 12.5 gives "13".
	 */
	static String format(float v) {
		float r = Math.round(v * 10f) / 10f;
		if (Math.abs(r - Math.round(r)) < 0.05f || r >= 10f) return Integer.toString(Math.round(r));
		return String.format(Locale.ROOT, "%.1f", r);
	}

	public static void draw(GuiGraphics g) {
		if (popups.isEmpty() || !Settings.enabled) return;
		Minecraft client = Minecraft.getInstance();
		long now = Util.getMillis();
		// The shatter is an effect: reduce-motion (set to 0 to disable) tones it down.
		float effects = (float) client.options.screenEffectScale().get().doubleValue();

		// One screen-space pixel is too small to read at low GUI scale, so the number
		// is drawn as blocks of several pixels, each several screen pixels wide.
		float base = (g.guiHeight() / 240.0f) * 2.4f * Settings.scale;

		for (Iterator<Popup> it = popups.iterator(); it.hasNext(); ) {
			Popup p = it.next();
			long age = now - p.born;
			// The first frame gets dt 0, and stalls are capped at 100 ms so shards do not jump far
			// after a hitch.
			long dt = p.lastFrame == 0 ? 0 : Math.min(100, now - p.lastFrame);
			p.lastFrame = now;

			// Only popups still shown as numbers or heart rows expire here; shard popups end when
			// their last shard does.
			if (p.shards == null && age >= p.life) {
				boolean fading = Settings.ending == Settings.Ending.FADE && p.kind != Kind.HEAL;
				// Fading popups stay in the list until FADE_MS past their life while drawNumber
				// lowers their alpha.
				if (fading && age < p.life + FADE_MS) {
					// Still fading out.
				} else if (fading || p.kind == Kind.HEAL
						|| Settings.ending != Settings.Ending.SHATTER || effects < 0.05f) {
					// Faded out, a heal, not set to shatter, or reduce-motion:
					// these just vanish at the end of their life.
					it.remove();
					continue;
				} else if (p.over) {
					// Overflow: the count shatters into pixels while its single
					// heart flies off on its own.
					shatter(p, effects);
					// numW is the count text's own width; shifting the shards centres them over
					// the left part, where the count sat.
					float numW = p.width - HEART_STEP - 1.5f;
					for (Shard s : p.shards) s.x += (-p.width / 2f + numW / 2f) * p.size;
					Shard h = heartPiece(p, p.drift * 4 + (p.width / 2f - HEART_STEP / 2f) * p.size, -rise(p, 1f), false);
					// The lone heart drifts right and up, with its own fixed lifetime.
					h.vx = 0.004f;
					h.vy = -0.014f;
					h.life = 700;
					h.spin = Settings.heartSpin ? 0.005f : 0f;
					p.shards.add(h);
				} else if (p.halves > 0) {
					// Non-overflow heart rows burst at the height where the rise ended, with a
					// softer power of 0.8.
					p.shards = heartShards(p, p.drift * 4, -rise(p, 1f), 0.8f);
				} else {
					shatter(p, effects);
				}
			}
			if (p.shards != null) {
				tickShards(p, dt);
				if (p.shards.isEmpty()) {
					it.remove();
					continue;
				}
			}
			// A failed projection only skips drawing; the popup keeps ageing and expiring.
			if (!Projector.project(client, p.x, p.y, p.z, g.guiWidth(), g.guiHeight(), OUT)) continue;

			// Even out distance: nearer popups draw bigger, within limits; heart rows
			// are capped lower than numbers.
			float u = base * clamp(5f / Math.max(1f, OUT[2]), 0.6f, p.halves > 0 ? 0.8f : 1.15f);
			drawnCount++;

			if (p.shards != null) {
				drawShards(g, p, OUT[0], OUT[1], u);
				continue;
			}
			drawNumber(g, p, age, OUT[0], OUT[1], u, effects);
		}
	}

	private static float rise(Popup p, float t) {
		// Cubic ease-out: at t = 0.5 a non-heal popup has risen 0.875 × 7 = 6.125 units; at t = 1
		// it reaches 7, or 9 for heals.
		float ease = 1f - (1f - t) * (1f - t) * (1f - t);
		return (p.kind == Kind.HEAL ? 9f : 7f) * ease;
	}

	private static void drawNumber(GuiGraphics g, Popup p, long age, float sx, float sy, float u, float effects) {
		// t stops at 1, so after its life a fading number stays at the top of its rise.
		float t = Math.min(1f, (float) age / p.life);
		float e = 1f - (1f - t) * (1f - t) * (1f - t);
		float pop = popScale(p.kind, age);

		// Drift up, plus a slight sideways arc.
		float cx = sx + p.drift * 4f * e * u;
		float cy = sy - rise(p, t) * u;
		if (p.kind == Kind.CRIT || p.kind == Kind.KILL) {
			// Micro-impact: a small jitter that dies out in ~170ms.
			if (age < 170) {
				// Scaled by effects, so reduce motion at 0 removes the jitter entirely.
				float shake = (1f - age / 170f) * 0.9f * u * effects;
				cx += (RANDOM.nextFloat() - 0.5f) * 2f * shake;
				cy += (RANDOM.nextFloat() - 0.5f) * 2f * shake;
			}
		}

		int alpha = 0xFF;
		// Heals fade over the last 30 % of life, e.g. t = 0.85 gives alpha 128.
		if (p.kind == Kind.HEAL && t > 0.7f) alpha = Math.round(255f * (1f - (t - 0.7f) / 0.3f));
		if (age > p.life && p.kind != Kind.HEAL) {
			// Squared fall-off after life: 200 ms past gives f = 0.5 and alpha 64.
			float f = Math.max(0f, 1f - (age - p.life) / (float) FADE_MS);
			alpha = Math.round(255f * f * f); // quick fade-out instead of popping away
		}
		if (p.critMark && age < 260) {
			drawHitmarker(g, cx, cy, u * p.size, p.width / 2f, age / 260f,
					p.kind == Kind.KILL ? 0xFF8A7A : 0xFFF2B0);
		}

		if (p.halves > 0) {
			drawHeartRow(g, p, cx, cy, u * p.size * pop, alpha);
		} else {
			drawPixels(g, p.pixels, cx, cy, u * p.size * pop, p.color, alpha);
		}

		if (!p.combo.isEmpty()) {
			float cs = 0.8f;
			// Half the scaled main width plus a 1.5 gap plus half the combo width places the combo
			// just right of the number.
			float ox = (p.width / 2f * p.size * pop + 1.5f + p.comboWidth / 2f * cs) * u;
			drawPixels(g, p.combo, cx + ox, cy - 1.6f * u, u * cs * Math.min(1.3f, pop), GOLD, alpha);
		}
	}

	/** The little stamp on landing: crits and kills start big and settle, everything
	 *  else grows in with a slight overshoot. Returns a scale multiplier. */
	private static float popScale(Kind kind, long age) {
		// After 160 ms the scale is always 1. Before that, crits and kills fall from 1.9 to 1,
		// while other kinds rise from 0.35 and overshoot to about 1.07 at 80 ms.
		if (age >= 160) return 1f;
		float t = age / 160f;
		if (kind == Kind.CRIT || kind == Kind.KILL) {
			float e = 1f - (1f - t) * (1f - t);
			return 1.9f - 0.9f * e; // decelerating fall onto the number
		}
		float x = t - 1f;
		return 0.35f + 0.65f * (1f + 2.9f * x * x * x + 1.9f * x * x); // back-out
	}

	/** A quick 4-spoke impact flash around a crit/kill, growing and fading. */
	private static void drawHitmarker(GuiGraphics g, float cx, float cy, float u, float half, float t, int rgb) {
		float e = 1f - (1f - t) * (1f - t);
		// Alpha fades linearly from 230 to 0 over the 260 ms passed in as t.
		int alpha = Math.round(230f * (1f - t));
		int color = (alpha << 24) | rgb;
		int dark = (Math.round(alpha * 0.6f) << 24) | OUTLINE;
		float r0 = half + 1.5f + 3f * e; // starts just clear of the digits, grows out
		float r1 = r0 + 1.5f + 2.5f * (1f - e);
		for (int i = 0; i < 4; i++) {
			g.pose().pushPose();
			g.pose().translate(cx, cy, 0f);
			// Spokes point along the diagonals, 45° apart from the axes and 90° from each other.
			g.pose().mulPose(Axis.ZP.rotation((float) (Math.PI / 4 + i * Math.PI / 2)));
			// Half-unit scale doubles every coordinate, so radii round to half units; the dark rim
			// is one step larger on each side.
			g.pose().scale(u / 2f, u / 2f, 1f);
			g.fill(Math.round(r0 * 2) - 1, -2, Math.round(r1 * 2) + 1, 2, dark);
			g.fill(Math.round(r0 * 2), -1, Math.round(r1 * 2), 1, color);
			g.pose().popPose();
		}
	}

	/** Draws a pixel layout: a dark outline of the same glyphs, then the fill blocks
	 *  tinted by row for a subtle top-light/bottom-shadow. Alpha is folded into every
	 *  color up front. */
	private static void drawPixels(GuiGraphics g, List<PixelFont.Pixel> pixels, float cx, float cy, float unit, int color, int alpha) {
		// Nearly transparent draws are skipped entirely.
		if (alpha <= 4) return;
		int a = alpha << 24;
		int top = a | (lighten(color, 0.45f) & 0xFFFFFF);
		int mid = a | (color & 0xFFFFFF);
		int low = a | (darken(color, 0.28f) & 0xFFFFFF);

		g.pose().pushPose();
		g.pose().translate(cx, cy, 0f);
		// Coordinates are doubled under a half-unit scale, so a layout pixel at (x, y) fills a 2×2
		// block at (2x, 2y).
		g.pose().scale(unit / 2f, unit / 2f, 1f);
		// Outline: each block grown by half a unit on every side, drawn before the fill.
		int rim = (Math.round(alpha * 0.85f) << 24) | OUTLINE;
		for (PixelFont.Pixel px : pixels) {
			int x = Math.round(px.x() * 2f);
			int y = Math.round(px.y() * 2f);
			// A 4×4 dark square around each 2×2 block; the fill pass afterwards covers the middle,
			// leaving only the rim visible.
			g.fill(x - 1, y - 1, x + 3, y + 3, rim);
		}
		for (PixelFont.Pixel px : pixels) {
			int x = Math.round(px.x() * 2f);
			int y = Math.round(px.y() * 2f);
			// Row 0 gets the lightened colour and row 4 the darkened one; the other rows use the
			// plain colour.
			g.fill(x, y, x + 2, y + 2, px.row() == 0 ? top : px.row() == 4 ? low : mid);
		}
		g.pose().popPose();
	}

	/** Replaces the number with its pixels, which fly apart and fall with a little spin. */
	private static void shatter(Popup p, float effects) {
		float ox = p.drift * 4f;
		float oy = -rise(p, 1f); // start where the number ended its rise
		// Kills burst 1.7× and crits 1.35×; reduce motion scales power down to 0.4× at effects 0.
		float power = (p.kind == Kind.KILL ? 1.7f : p.kind == Kind.CRIT ? 1.35f : 1f) * (0.4f + 0.6f * effects);
		p.shards = new ArrayList<>(p.pixels.size());
		for (PixelFont.Pixel px : p.pixels) {
			// Sideways push grows with the pixel's x, the vertical one with its y.
			Shard s = new Shard();
			s.x = ox + (px.x() + 0.5f) * p.size;
			s.y = oy + (px.y() + 0.5f) * p.size;
			// A larger px.x gives a larger rightward push, plus up to ±0.006 random sideways.
			s.vx = (px.x() * 0.0025f + (RANDOM.nextFloat() - 0.5f) * 0.012f) * power;
			// Negative means upward: every pixel starts rising, and pixels lower in the glyph
			// start with less lift.
			s.vy = (-0.010f - RANDOM.nextFloat() * 0.012f + px.y() * 0.002f) * power;
			s.rot = RANDOM.nextFloat() * 6.28f;
			s.spin = (RANDOM.nextFloat() - 0.5f) * 0.03f;
			// Random lifetime of 420 to 799 ms, so pixels vanish one by one.
			s.life = 420 + RANDOM.nextInt(380);
			s.color = px.row() == 0 ? lighten(p.color, 0.45f) : px.row() == 4 ? darken(p.color, 0.28f) : p.color;
			p.shards.add(s);
		}
	}

	private static void tickShards(Popup p, long dt) {
		for (Iterator<Shard> it = p.shards.iterator(); it.hasNext(); ) {
			Shard s = it.next();
			// Age advances even during the wait, so a waiting shard's life includes its pause.
			s.age += dt;
			if (s.age >= s.life) {
				it.remove();
				continue;
			}
			if (s.age < s.wait) continue; // motionless until the pause ends
			// Velocity is updated before position, so gravity already acts in the step where it is
			// applied.
			s.vy += s.grav * dt;
			s.x += s.vx * dt;
			s.y += s.vy * dt;
			s.rot += s.spin * dt;
		}
	}

	private static void drawShards(GuiGraphics g, Popup p, float sx, float sy, float u) {
		boolean hearts = false;
		for (Shard s : p.shards) {
			if (s.heart) {
				hearts = true; // drawn afterwards by drawHeartShards
				continue;
			}
			// Crumbs stay invisible until their wait ends, hidden behind the cracking heart.
			if (s.age < s.wait) continue; // still waiting to move
			float t = s.age / s.life;
			// Full alpha until t ≈ 0.44, then a linear fade to zero at the end of life.
			int alpha = Math.round(255f * Math.min(1f, (1f - t) * 1.8f)); // lingers, then fades
			// Shrinks to 55 % of its size by the end of life.
			float k = u * p.size * (1f - 0.45f * t) / 2f;
			g.pose().pushPose();
			g.pose().translate(sx + s.x * u, sy + s.y * u, 0f);
			g.pose().mulPose(Axis.ZP.rotation(s.rot));
			g.pose().scale(k, k, 1f);
			g.fill(-2, -2, 2, 2, (Math.round(alpha * 0.85f) << 24) | OUTLINE);
			g.fill(-1, -1, 1, 1, (alpha << 24) | (s.color & 0xFFFFFF));
			g.pose().popPose();
		}
		if (hearts) drawHeartShards(g, p, sx, sy, u);
	}

	/** A hit as a small health bar: one heart icon per two half points, in rows of
	 *  ten, with the number (if any) to the right of the hearts. */
	private static void drawHeartRow(GuiGraphics g, Popup p, float cx, float cy, float unit, int alpha) {
		// Uses the wall clock rather than the popup's frame time, like drawHeartShards.
		boolean blink = Settings.hitFlash && Util.getMillis() - p.born < FLASH_MS;
		if (p.over) {
			drawCount(g, p, cx, cy, unit, alpha, blink);
			return;
		}
		int icons = (p.halves + 1) / 2;
		int perRow = Math.min(10, icons);
		// left is the row's left edge in screen units, with the whole popup centred on cx.
		float left = cx - p.width / 2f * unit;
		if (!p.pixels.isEmpty()) {
			float numW = p.width - p.heartsWidth - 1.5f;
			// The number sits right of the heart slots, centred in its own width after the 1.5
			// gap.
			drawPixels(g, p.pixels, left + (p.heartsWidth + 1.5f + numW / 2f) * unit, cy, unit, p.color, alpha);
		}
		for (int i = 0; i < icons; i++) {
			int row = i / 10;
			int col = i % 10;
			int inRow = Math.min(10, icons - row * 10);
			// Shorter rows are centered under the full first row.
			float rowLeft = left + (perRow - inRow) * HEART_STEP / 2f * unit;
			// Only the last icon can be a half, when the half-point count is odd.
			boolean half = i == icons - 1 && p.halves % 2 == 1;
			drawHeart(g, p.heartType, half, blink, rowLeft + (col * HEART_STEP + HEART_STEP / 2f) * unit,
					cy - row * HEART_STEP * 1.1f * unit, unit * HEART_PX, 0f, alpha);
		}
	}

	/** Overflow: the count followed by a single, slightly bigger heart. */
	private static void drawCount(GuiGraphics g, Popup p, float cx, float cy, float unit, int alpha, boolean blink) {
		// Width left for the count after removing the single heart slot and the 1.5 gap.
		float numW = p.width - HEART_STEP - 1.5f;
		float left = cx - p.width / 2f * unit;
		drawPixels(g, p.pixels, left + numW / 2f * unit, cy, unit, p.color, alpha);
		drawHeart(g, p.heartType, false, blink, left + (numW + 1.5f + HEART_STEP / 2f) * unit, cy,
				unit * HEART_PX * 1.15f, 0f, alpha);
	}

	private static void drawHeart(GuiGraphics g, int type, boolean half, boolean blink, float x, float y, float scale, float rot, int alpha) {
		drawHeart(g, type, half, blink, true, x, y, scale, rot, alpha);
	}

	private static void drawHeart(GuiGraphics g, int type, boolean half, boolean blink, boolean container, float x, float y, float scale, float rot, int alpha) {
		if (alpha <= 4) return;
		g.pose().pushPose();
		g.pose().translate(x, y, 0f);
		g.pose().mulPose(Axis.ZP.rotation(rot));
		g.pose().scale(scale, scale, 1f);
		// Applied after scaling, this shifts by half of a 9-unit square, so the icon is centred on
		// (x, y) and rotates about its middle.
		g.pose().translate(-4.5f, -4.5f, 0f);
		Hearts.draw(g, type, half, blink, container, alpha);
		g.pose().popPose();
	}

	/** Turns the heart row into flying pieces: BREAK cracks each full heart in two
	 *  with a few crumbs, FLOAT lets hearts drift upward, otherwise they pop out and fall. */
	private static List<Shard> heartShards(Popup p, float ox, float oy, float power) {
		int icons = (p.halves + 1) / 2;
		Settings.BurstStyle style = Settings.burstStyle;
		List<Shard> out = new ArrayList<>(icons * 2);
		for (int i = 0; i < icons; i++) {
			boolean half = i == icons - 1 && p.halves % 2 == 1;
			// -1..1 across the row: that heart's seat decides its share of the burst.
			float spread = icons == 1 ? 0f : ((float) i / (icons - 1) - 0.5f) * 2f;
			// Lay the pieces out like the heart row, centered on (ox, oy).
			int perRow = Math.min(10, icons);
			// Columns are centred on ox, so with a full row column 0 sits 4.5 steps left of
			// centre.
			float x = ox + ((i % 10) - (perRow - 1) / 2f) * HEART_STEP;
			float y = oy - (i / 10) * HEART_STEP * 1.1f;
			float sign = RANDOM.nextFloat() < 0.5f ? -1f : 1f;
			if (style == Settings.BurstStyle.BREAK && !half) {
				// Each full heart waits a beat (staggered along the row), then splits
				// into two halves plus three crumbs.
				float wait = 220 + i * 35;
				for (int k = 0; k < 2; k++) {
					Shard s = heartPiece(p, x + (k == 0 ? -0.6f : 0.6f), y, true);
					// The left half stands in for the whole heart until the split; drawHeartShards
					// hides the right half meanwhile.
					s.whole = k == 0;
					s.wait = wait;
					// Each half hops clear to its own side and turns over.
					float side = k == 0 ? -1f : 1f;
					s.vx = side * (0.0035f + RANDOM.nextFloat() * 0.0020f) * power;
					// Positive vy starts each half slightly downward; together with the heavier
					// gravity the halves drop away.
					s.vy = 0.0010f + RANDOM.nextFloat() * 0.0020f;
					s.grav = 0.00011f;
					// The right half starts turned by π, so it shows as the mirrored other half of
					// the heart.
					s.rot = k == 0 ? 0f : (float) Math.PI;
					s.spin = side * (0.0025f + RANDOM.nextFloat() * 0.0015f) * (Settings.heartSpin ? 1f : 0.4f);
					// Life includes the wait, so each half lives 70 % of the popup life, plus up
					// to 149 ms, after splitting.
					s.life = wait + p.life * 0.7f + RANDOM.nextInt(150);
					out.add(s);
				}
				for (int c = 0; c < 3; c++) {
					Shard crumb = new Shard();
					crumb.x = x + (RANDOM.nextFloat() - 0.5f) * 1.5f;
					crumb.y = y + 1f;
					crumb.wait = wait;
					crumb.vx = (RANDOM.nextFloat() - 0.5f) * 0.006f;
					crumb.vy = 0.0020f + RANDOM.nextFloat() * 0.0030f;
					crumb.grav = 0.00012f;
					crumb.spin = (RANDOM.nextFloat() - 0.5f) * 0.03f;
					crumb.life = wait + 500 + RANDOM.nextInt(200);
					// Crumb colour follows the heart variant: wither, poison, freezing, else plain.
					crumb.color = p.heartType == Hearts.WITHERED ? 0xFF2A2626 : p.heartType == Hearts.POISONED ? 0xFF8C8E2E : p.heartType == Hearts.FROZEN ? 0xFF8FD6F2 : 0xFFC81E1E;
					out.add(crumb);
				}
			} else {
				Shard s = heartPiece(p, x, y, half);
				if (style == Settings.BurstStyle.FLOAT) {
					s.vx = (spread * 0.0030f + (RANDOM.nextFloat() - 0.5f) * 0.0030f) * power;
					// Floating hearts start upward and, with no gravity, keep rising while sway
					// moves them side to side.
					s.vy = (-0.0055f - RANDOM.nextFloat() * 0.0030f) * power;
					s.grav = 0f; // no gravity: it keeps floating up
					s.sway = 1.2f + RANDOM.nextFloat() * 0.8f;
					s.life = p.life * 1.3f + 200 + RANDOM.nextInt(300);
				} else {
					// Popping hearts are thrown up and outward by their spread, then fall under
					// the default gravity.
					s.vx = (spread * 0.010f + (RANDOM.nextFloat() - 0.5f) * 0.0080f) * power;
					s.vy = (-0.016f - RANDOM.nextFloat() * 0.010f) * power;
					s.life = p.life + 150 + RANDOM.nextInt(250);
				}
				s.rot = Settings.heartSpin ? (RANDOM.nextFloat() - 0.5f) * 0.6f : 0f;
				s.spin = Settings.heartSpin ? sign * (0.004f + RANDOM.nextFloat() * 0.006f) * (style == Settings.BurstStyle.FLOAT ? 0.4f : 1f) : 0f;
				out.add(s);
			}
		}
		return out;
	}

	private static Shard heartPiece(Popup p, float x, float y, boolean half) {
		Shard s = new Shard();
		s.heart = true;
		s.half = half;
		s.color = p.heartType;
		s.x = x;
		s.y = y;
		return s;
	}

	private static void drawHeartShards(GuiGraphics g, Popup p, float sx, float sy, float u) {
		long age = Util.getMillis() - p.born;
		// Hearts flash for the first FLASH_MS after the hit.
		boolean blink = Settings.hitFlash && age < FLASH_MS;
		for (Shard s : p.shards) {
			if (!s.heart) continue;
			float t = s.age / s.life;
			// Hearts grow from 60 % to full size over their first 90 ms.
			float in = Math.min(1f, s.age / 90f);
			// Full alpha until t = 0.6, then a linear fade to zero at the end of life.
			int alpha = Math.round(255f * Math.min(1f, (1f - t) * 2.5f));
			float x = sx + s.x * u;
			// Sway shifts a floating heart sideways on a sine; sway also phase-shifts the wave, so
			// hearts move out of step.
			if (s.sway > 0) x += (float) Math.sin(s.age / 260f + s.sway * 3f) * s.sway * u;
			// Continuous scale like the rest of this renderer: no pixel grid to snap to.
			float k = u * p.size * HEART_PX * (0.6f + 0.4f * in);
			// Waiting pieces are drawn only through the whole marker, shaking during the last 120
			// ms before the split.
			if (s.age < s.wait) {
				// Before the split the left half stands in for the whole heart,
				// shaking during its last 120 ms.
				if (s.whole) {
					float shake = s.age > s.wait - 120 ? (float) Math.sin(s.age * 0.35f) * 0.7f * u : 0f;
					drawHeart(g, s.color, false, blink, x + 0.6f * u + shake, sy + s.y * u, k, 0f, alpha);
				}
				continue;
			}
			// Pieces from a split (wait > 0) are drawn without the container and without blinking;
			// unsplit hearts keep both.
			drawHeart(g, s.color, s.half, blink && s.wait == 0f, s.wait == 0f, x, sy + s.y * u, k, s.rot, alpha);
		}
		// The number keeps rising above the burst and fades out over its life.
		if (!p.over && !p.pixels.isEmpty() && age < p.life) {
			float t = (float) age / p.life;
			int alpha = t > 0.7f ? Math.round(255f * (1f - (t - 0.7f) / 0.3f)) : 255;
			float fx = sx + p.drift * 4 * u;
			float fy = sy - rise(p, t) * u - 9f * u * p.size; // above the hearts
			drawPixels(g, p.pixels, fx, fy, u * p.size, p.color, alpha);
		}
		// In burst mode an overflow popup keeps its count and single heart rising above the pieces
		// in the same way.
		if (p.over && p.halves > 0 && Settings.display == Settings.Display.HEARTS_BURST && age < p.life) {
			float t = (float) age / p.life;
			int alpha = t > 0.7f ? Math.round(255f * (1f - (t - 0.7f) / 0.3f)) : 255;
			float fx = sx + p.drift * 4 * u;
			float fy = sy - rise(p, t) * u - 9f * u * p.size;
			drawCount(g, p, fx, fy, u * p.size, alpha, blink);
		}
	}

	static int lighten(int c, float f) {
		int r = (c >> 16) & 0xFF;
		int gr = (c >> 8) & 0xFF;
		int b = c & 0xFF;
		// Moves each channel toward 255 by fraction f and keeps alpha, e.g. red 100 at f = 0.45
		// becomes 170.
		return (c & 0xFF000000) | (Math.round(r + (255 - r) * f) << 16)
				| (Math.round(gr + (255 - gr) * f) << 8) | Math.round(b + (255 - b) * f);
	}

	static int darken(int c, float f) {
		int r = (c >> 16) & 0xFF;
		int gr = (c >> 8) & 0xFF;
		int b = c & 0xFF;
		// Scales each channel by 1 − f and keeps alpha, e.g. 200 at f = 0.28 becomes 144.
		return (c & 0xFF000000) | (Math.round(r * (1f - f)) << 16)
				| (Math.round(gr * (1f - f)) << 8) | Math.round(b * (1f - f));
	}

	private static float clamp(float v, float min, float max) {
		return Math.max(min, Math.min(max, v));
	}
}
