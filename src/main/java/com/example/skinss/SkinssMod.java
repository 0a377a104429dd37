/*
 * On construction it makes the skin and cape folders, registers the network messages and
 * subscribes to the mod bus, so that client setup starts SkinssClient.
 */
package com.example.skinss;

import com.example.skinss.network.SkinssNetworking;

import java.io.File;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("skinss")
public final class SkinssMod {
    public static final Logger LOGGER = LoggerFactory.getLogger("skinss");
    public static final File SKIN_DIR = new File("config/skinss/skin");
    public static final File CAPE_DIR = new File("config/skinss/cape");

    public SkinssMod() {
        // mkdirs also creates config/skinss, the folder where SkinssConfig writes settings.json.
        SKIN_DIR.mkdirs();
        CAPE_DIR.mkdirs();
        SkinssNetworking.register();
        FMLJavaModLoadingContext.get().getModEventBus().register(this);
    }

    @SubscribeEvent
    public void onClientSetup(FMLClientSetupEvent event) { SkinssClient.initClient(); }
}
