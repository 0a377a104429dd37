/*
 * Injects at the head of three AbstractClientPlayer methods and looks up the player's UUID in
 * SkinssClient: playerSkins and getCapeTexture give ResourceLocations, and playerModels gives a
 * model name. A non-null result is returned in place of the game's value, while null lets the
 * original method run.
 */
package com.example.skinss.mixin;

import com.example.skinss.SkinssClient;

import java.util.UUID;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Draws each player with the skin, cape and model the mod has for them, else the game's own
@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerMixin {
    @Inject(method = "m_108560_", at = @At("HEAD"), cancellable = true, remap = false)
    private void skinss$getSkinTextureLocation(CallbackInfoReturnable<ResourceLocation> cir) { skinss$override(SkinssClient.playerSkins.get(skinss$uuid()), cir); }

    @Inject(method = "m_108561_", at = @At("HEAD"), cancellable = true, remap = false)
    private void skinss$getCloakTextureLocation(CallbackInfoReturnable<ResourceLocation> cir) { skinss$override(SkinssClient.getCapeTexture(skinss$uuid()), cir); }

    @Inject(method = "m_108564_", at = @At("HEAD"), cancellable = true, remap = false)
    private void skinss$getModelName(CallbackInfoReturnable<String> cir) { skinss$override(SkinssClient.playerModels.get(skinss$uuid()), cir); }

    /**
     * The cast goes through Object because the mixin class is not a subtype at compile time; at
     * run time this is the player.
     */
    private UUID skinss$uuid() { return ((AbstractClientPlayer) (Object) this).m_20148_(); }

    private static <T> void skinss$override(T value, CallbackInfoReturnable<T> cir) { if (value != null) cir.setReturnValue(value); }
}
