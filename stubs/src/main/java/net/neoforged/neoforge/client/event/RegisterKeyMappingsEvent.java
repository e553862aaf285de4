/* Stand-in for NeoForge's RegisterKeyMappingsEvent, written for this project: posted on the mod bus to add key mappings. */
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Options;

import standin.RegisterKeyMappingsBase;

public class RegisterKeyMappingsEvent extends RegisterKeyMappingsBase {
    public RegisterKeyMappingsEvent(Options options) {
        super(options);
    }
}
