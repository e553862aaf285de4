/* Stand-in for the game's ColorParticleOption, written for this project: a particle tinted by an RGB colour. */
package net.minecraft.core.particles;

public final class ColorParticleOption implements ParticleOptions {
    private final int rgb;

    private ColorParticleOption(int rgb) {
        this.rgb = rgb;
    }

    public static ColorParticleOption create(int rgb) {
        return new ColorParticleOption(rgb);
    }

    public float getRed() {
        return (rgb >> 16 & 0xFF) / 255f;
    }

    public float getGreen() {
        return (rgb >> 8 & 0xFF) / 255f;
    }

    public float getBlue() {
        return (rgb & 0xFF) / 255f;
    }
}
