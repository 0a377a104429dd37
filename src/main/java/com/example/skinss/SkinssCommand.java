package com.example.skinss;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SkinssCommand {
    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(
            Commands.m_82127_("skinss")
                .then(Commands.m_82127_("skin")
                    .then(Commands.m_82127_("classic")
                        .then(Commands.m_82129_("file", StringArgumentType.string())
                            .suggests((ctx, builder) -> {
                                // Suggestions are rebuilt from the directory on every request, so
                                // new files appear without a restart.
                                for (File file : SkinssClient.getSkinFiles()) builder.suggest(file.getName());
                                return builder.buildFuture();
                            })
                            .executes(ctx -> applySkin(ctx.getSource(), StringArgumentType.getString(ctx, "file"), "classic"))
                        )
                    )
                    .then(Commands.m_82127_("slim")
                        .then(Commands.m_82129_("file", StringArgumentType.string())
                            .suggests((ctx, builder) -> {
                                for (File file : SkinssClient.getSkinFiles()) builder.suggest(file.getName());
                                return builder.buildFuture();
                            })
                            .executes(ctx -> applySkin(ctx.getSource(), StringArgumentType.getString(ctx, "file"), "slim"))
                        )
                    )
                )
                .then(Commands.m_82127_("cape")
                    .then(Commands.m_82129_("file", StringArgumentType.string())
                        .suggests((ctx, builder) -> {
                            for (File file : SkinssClient.getCapeFiles()) builder.suggest(file.getName());
                            return builder.buildFuture();
                        })
                        .executes(ctx -> applyCape(ctx.getSource(), StringArgumentType.getString(ctx, "file")))
                    )
                )
                .then(Commands.m_82127_("remove")
                    .then(Commands.m_82127_("skin")
                        .executes(ctx -> {
                            // The config is cleared before the runtime maps, so the next loop pass
                            // finds no selected skin and does not load it back.
                            SkinssConfig.getInstance().removeSkin();
                            SkinssClient.removeMySkin();
                            ctx.getSource().m_81354_(Component.m_237113_("Skin removed!"), false);
                            // Returning 1 marks the command as successful.
                            return 1;
                        })
                    )
                    .then(Commands.m_82127_("cape")
                        .executes(ctx -> {
                            SkinssConfig.getInstance().removeCape();
                            SkinssClient.removeMyCape();
                            ctx.getSource().m_81354_(Component.m_237113_("Cape removed!"), false);
                            return 1;
                        })
                    )
                )
        );
    }

    private static int applySkin(CommandSourceStack src, String filename, String modelType) {
        File file = new File(SkinssMod.SKIN_DIR, filename);
        // The name is resolved under SKIN_DIR. A missing file sends "File not found" through
        // m_81352_, returns 0 and leaves the config unchanged.
        if (!file.exists()) { src.m_81352_(Component.m_237113_("File not found: " + filename)); return 0; }
        // "classic" becomes "default" for the texture maps, while the config receives the raw
        // modelType.
        String model = modelType.equals("slim") ? "slim" : "default";
        SkinssConfig.getInstance().setSkin(filename, modelType);
        Minecraft mc = Minecraft.m_91087_();
        // Without a local player the choice is only saved, no message is sent and 1 is still
        // returned. The loop applies it once a player exists.
        if (mc.f_91074_ != null) {
            SkinssClient.applySkinFromFile(file, mc.f_91074_.m_20148_(), model);
            src.m_81354_(Component.m_237113_("Skin set: " + filename + " (" + modelType + ")"), false);
        }
        return 1;
    }

    private static int applyCape(CommandSourceStack src, String filename) {
        File file = new File(SkinssMod.CAPE_DIR, filename);
        // Same check under CAPE_DIR. Whether the file is treated as GIF or PNG is decided later by
        // applyCapeFromFile.
        if (!file.exists()) { src.m_81352_(Component.m_237113_("File not found: " + filename)); return 0; }
        SkinssConfig.getInstance().setCape(filename);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            SkinssClient.applyCapeFromFile(file, mc.f_91074_.m_20148_());
            src.m_81354_(Component.m_237113_("Cape set: " + filename), false);
        }
        return 1;
    }
}
