package net.minecraft.commands;

import net.minecraft.network.chat.Component;

// Stand-in for the game's CommandSourceStack: feedback goes to standard output
public class CommandSourceStack {
    public void m_81354_(Component message, boolean broadcast) { System.out.println(message.getString()); }
    public void m_81352_(Component message) { System.out.println("Error: " + message.getString()); }
}
