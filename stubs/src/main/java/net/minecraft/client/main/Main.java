package net.minecraft.client.main;

import com.example.skinss.SkinssClient;
import com.example.skinss.SkinssMod;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Scanner;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

// Stand-in for the game's start, the example: the current folder is the game folder, its player is on an in-process
// server with the mod, and each input line is typed into the chat
public class Main {
    public static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();
    public static final ServerPlayer PLAYER = new ServerPlayer(UUID.nameUUIDFromBytes("Player".getBytes()));

    public static void main(String[] args) {
        start();
        // Reads standard input until it ends, where the game's main opens a window and runs its
        // render loop.
        for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) handle(in.nextLine());
    }

    public static Minecraft start() {
        Minecraft minecraft = new Minecraft();
        minecraft.f_91074_ = new LocalPlayer(PLAYER.m_20148_());
        minecraft.connection = new ClientPacketListener(new Connection(PLAYER, true));
        new SkinssMod();
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(DISPATCHER));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(PLAYER));
        return minecraft;
    }

    // Runs a command, or lists suggestions for a line ending in a tab; then prints what the game draws
    public static void handle(String line) {
        Minecraft.m_91087_().execute(() -> {
            String input = line.replaceFirst("^/", "");
            try {
                // A line with no slash and no tab is not sent anywhere, while the game's chat
                // would send it as a message.
                if (input.endsWith("\t")) System.out.println(DISPATCHER.getCompletionSuggestions(input.replace("\t", ""), new CommandSourceStack()));
                else if (line.startsWith("/")) DISPATCHER.execute(input, new CommandSourceStack());
            } catch (CommandSyntaxException e) { System.out.println("Error: " + e.getMessage()); }
            UUID uuid = PLAYER.m_20148_();
            System.out.println("skin " + SkinssClient.playerSkins.get(uuid) + ", model " + SkinssClient.playerModels.get(uuid) + ", cape " + SkinssClient.getCapeTexture(uuid));
        });
    }
}
