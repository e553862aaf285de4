/* Stand-in for Forge's RegisterKeyMappingsEvent, written for this project: posted on the mod bus to add key mappings. */
package net.minecraftforge.client.event;

import net.minecraft.client.Options;

import standin.RegisterKeyMappingsBase;

public class RegisterKeyMappingsEvent extends RegisterKeyMappingsBase {
    public RegisterKeyMappingsEvent(Options options) {
        super(options);
    }
}
